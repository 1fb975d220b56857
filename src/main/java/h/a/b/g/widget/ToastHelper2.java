/*
 * Builds centred toasts that use a custom text layout, through a static companion instance.
 */
package h.a.b.g.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import im.priredor.topnews.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ToastHelper2 {


  public static final ToastHelper2.ToastCompanion companion = new ToastHelper2.ToastCompanion((DefaultConstructorMarker) null);

  public static final class ToastCompanion {

    /**
     * The toast is only built and returned here, so the caller still has to call show(). The
     * duration is passed straight to Toast.setDuration.
     */
    public final Toast makeToast(Context context, CharSequence text, int duration) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(text, "text");
      View toastView = View.inflate(context, R.layout.view_toast_text, null);
      Intrinsics.checkExpressionValueIsNotNull(toastView, "toastView");
      TextView tv_toast = (TextView) toastView.findViewById(R.id.tv_toast);
      Intrinsics.checkExpressionValueIsNotNull(tv_toast, "toastView.tv_toast");
      tv_toast.setText(text);
      Toast toast = new Toast(context);
      toast.setDuration(duration);
      // 17 is Gravity.CENTER (CENTER_VERTICAL | CENTER_HORIZONTAL), so the toast appears in the
      // middle of the screen with no offset.
      toast.setGravity(17, 0, 0);
      toast.setView(toastView);
      return toast;
    }

    public ToastCompanion() {
    }

    /**
     * The marker argument is ignored, and this constructor just runs the no-arg one.
     */
    public ToastCompanion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
