/*
 * WebView that can round its corners and reports touches and reloads to an optional listener. When
 * cornerRadius is positive, draw renders the page into an offscreen bitmap, paints a corner shape
 * over each of the four corners with borderPaint, then copies the bitmap to the real canvas with
 * bitmapPaint; otherwise it draws normally. The width and height fields are not set here and must
 * be assigned before a rounded draw, while scrollX and scrollY are refreshed inside draw before
 * the corner methods read them.
 */
package im.priredor.topnews.activities.common.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import h.a.b.g.z.webview.WebViewListener;

public class MyWebView extends WebView {
    public float cornerRadius;
    public Paint bitmapPaint;
    public Paint borderPaint;
    public int width;
    public int height;

    public WebViewListener listener;

    public int scrollX;
    public int scrollY;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The path runs from r above the bottom-left point down to it, right by r, then along the
     * quarter arc of the 2r square from 90 to 180 degrees back to the start, outlining the area
     * outside the rounded corner. With r = 10 and height 100 at zero scroll, the square spans y 80
     * to 100.
     */
    public final void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX, scrollY + height - cornerRadius);
        path.lineTo(scrollX, scrollY + height);
        path.lineTo(scrollX + cornerRadius, scrollY + height);
        RectF rectF = new RectF(scrollX, scrollY + height - cornerRadius * 2, scrollX + cornerRadius * 2,
                scrollY + height);
        path.arcTo(rectF, 90, 90);
        path.close();
        canvas.drawPath(path, borderPaint);
    }

    /**
     * Same shape at the top-left: the arc starts at the top of the 2r square (-90 degrees) and
     * sweeps counterclockwise to its left side.
     */
    public final void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX, scrollY + cornerRadius);
        path.lineTo(scrollX, scrollY);
        path.lineTo(scrollX + cornerRadius, scrollY);
        RectF rectF = new RectF(scrollX, scrollY, scrollX + cornerRadius * 2, scrollY + cornerRadius * 2);
        path.arcTo(rectF, -90, -90);
        path.close();
        canvas.drawPath(path, borderPaint);
    }

    public final void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX + width - cornerRadius, scrollY + height);
        path.lineTo(scrollX + width, scrollY + height);
        path.lineTo(scrollX + width, scrollY + height - cornerRadius);
        RectF rectF = new RectF(scrollX + width - cornerRadius * 2, scrollY + height - cornerRadius * 2, scrollX + width,
                scrollY + height);
        path.arcTo(rectF, 0, 90);
        path.close();
        canvas.drawPath(path, borderPaint);
    }

    public final void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX + width, scrollY + cornerRadius);
        path.lineTo(scrollX + width, scrollY);
        path.lineTo(scrollX + width - cornerRadius, scrollY);
        RectF rectF = new RectF(scrollX + width - cornerRadius * 2, scrollY, scrollX + width, scrollY + cornerRadius *
                2);
        path.arcTo(rectF, -90, 90);
        path.close();
        canvas.drawPath(path, borderPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            // Render into an offscreen bitmap, then paint over the four corners
            scrollX = getScrollX();
            scrollY = getScrollY();
            // The bitmap reaches from the origin to the scroll offset plus the view size, so
            // content drawn at the scrolled position fits; createBitmap throws if either dimension
            // is not positive, so width and height must be set first. RGB_565 stores no alpha.
            Bitmap b = Bitmap.createBitmap(scrollX + width, scrollY + height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(b);
            super.draw(c);

            drawTopLeftCorner(c);
            drawTopRightCorner(c);
            drawBottomLeftCorner(c);
            drawBottomRightCorner(c);

            canvas.drawBitmap(b, 0, 0, bitmapPaint);

            // A new bitmap is allocated and freed on every rounded frame.
            b.recycle();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onWebTouch(this, event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press reports the current scroll position through onScrollChanged with identical
            // old and new values before the WebView handles the touch.
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void reload() {
        if (listener != null) {
            // The listener sees the current URL before the reload starts.
            listener.onWebUrl(this, getUrl());
        }
        super.reload();
    }
}
