/*
 * Base binding for a progress row with five views. ProgressItemBindingImpl fills bottomLine from
 * background, loadingBar from pbImport, retryText from tvImport, titleText from tvImporting and
 * tvMessage from tvProgress.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressItemBinding extends ViewDataBinding {
  public final View bottomLine;

  public final ProgressBar loadingBar;

  public final TextView retryText;

  public final TextView titleText;

  public final TextView tvMessage;

  public ProgressItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomLine, ProgressBar loadingBar, TextView retryText, TextView titleText,
      TextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLine = bottomLine;
    this.loadingBar = loadingBar;
    this.retryText = retryText;
    this.titleText = titleText;
    this.tvMessage = tvMessage;
  }
}
