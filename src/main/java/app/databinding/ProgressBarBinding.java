/*
 * Base binding for a loading layout with a ProgressBar and a message TextView.
 * ProgressBarBindingImpl fills them from the pbLoading and tvEnd views.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressBarBinding extends ViewDataBinding {
  public final ProgressBar loadingBar;

  public final TextView messageText;

  public ProgressBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar loadingBar, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingBar = loadingBar;
    this.messageText = messageText;
  }
}
