package h.a.b.g.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import kotlin.jvm.internal.Intrinsics;

/**
 * Draws an ImageSpan's drawable vertically centred on the middle of the text glyphs instead of on
 * the baseline.
 */
public final class CenteredImageSpan extends ImageSpan {
  public CenteredImageSpan(Drawable drawable) {
    super(drawable);
    Intrinsics.checkNotNullParameter(drawable, "drawable");
  }

  @Override
  public void draw(Canvas canvas,
                   CharSequence text,
                   int start,
                   int end,
                   float x,
                   int top,
                   int y,
                   int bottom,
                   Paint paint) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    Intrinsics.checkNotNullParameter(text, "text");
    Intrinsics.checkNotNullParameter(paint, "paint");
    // Decide where to draw
    Drawable b = getDrawable();
    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
    // This is y plus (ascent + descent) / 2, the midpoint between the top of the glyphs and their
    // bottom. For example, y=100, ascent=-40 and descent=10 give (200-30)/2 = 85.
    int transY =
        (y
        + y
        + fm.descent
        + fm.ascent)
        / 2;
    Intrinsics.checkNotNullExpressionValue(b, "b");
    // This assumes the drawable's bounds start at top 0. With a bottom of 30, transY becomes 85-15
    // = 70, so the image spans 70 to 100 and is centred on 85.
    transY -= b.getBounds().bottom / 2;

    // save and restore keep the translate from affecting later drawing on the shared canvas.
    canvas.save();
    canvas.translate(x, transY);
    b.draw(canvas);
    canvas.restore();
  }
}
