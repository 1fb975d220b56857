/*
 * Base binding for a refreshable list with a container, a recycler view and two text views.
 * RefreshListBindingImpl fills container from flBannerContainer, recyclerView from rvStar,
 * retryText from tvAdd and tipText from tvEmpty.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView;

public abstract class RefreshListBinding extends ViewDataBinding {
  public final FrameLayout container;

  public final BaseRefreshRecyclerView recyclerView;

  public final TextView retryText;

  public final TextView tipText;

  public RefreshListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, BaseRefreshRecyclerView recyclerView, TextView retryText,
      TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.recyclerView = recyclerView;
    this.retryText = retryText;
    this.tipText = tipText;
  }
}
