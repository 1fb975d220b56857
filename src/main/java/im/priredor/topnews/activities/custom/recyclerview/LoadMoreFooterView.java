/*
 * Shows the bottom footer of a paged list, a progress bar and a message line, and tracks whether
 * another page may be requested. Callers either pass a ResultState, a hasMore flag and a retry
 * callback to onStatusChanged, or hand two LiveData streams to observe, which feeds each change
 * into onStatusChanged. onStatusChanged picks a footer State, setState redraws from it, and a
 * fresh click action is set on the message text each time. The state field is shared with
 * canLoadMore, which the list consults before asking for more.
 */
package im.priredor.topnews.activities.custom.recyclerview;


import im.priredor.topnews.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;

import androidx.databinding.DataBindingUtil;

import app.databinding.ProgressBarBinding;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.result.CommonUtilKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 脚部加载更多和末尾提示
 */
public final class LoadMoreFooterView extends FrameLayout {
    /**
     * Footer modes: LOADING and HAS_MORE look the same on screen; they differ only in canLoadMore.
     */
    public enum State {
        LOADING, ERROR, END, HAS_MORE
    }

    public final ProgressBarBinding binding;

    /**
     * Stays null until the first non-null status arrives, and canLoadMore treats null as HAS_MORE.
     */
    public State state;

    /**
     * Each constructor inflates item_load_more and attaches it to this view, so binding is ready
     * right after construction.
     */
    public LoadMoreFooterView(@NonNull Context context) {
        super(context);
        binding = (ProgressBarBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_load_more,
                this, true);
    }

    public LoadMoreFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = (ProgressBarBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_load_more,
                this, true);
    }

    public LoadMoreFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = (ProgressBarBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_load_more,
                this, true);
    }

    /**
     * INVISIBLE rather than GONE keeps the text's space, so the footer height does not jump.
     */
    public final void setEndVisible(boolean visible) {
        if (visible) {
            TextView tvEnd = binding.messageText;
            tvEnd.setVisibility(VISIBLE);
        } else {
            TextView tvEnd = binding.messageText;
            tvEnd.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only LOADING, ERROR and END block a new request; a retry must first move the state back
     * through onStatusChanged.
     */
    public final boolean canLoadMore() {
        return this.state == null || this.state == State.HAS_MORE;
    }

    /**
     * A null status is ignored and leaves the state and click action as they were.
     */
    public final void onStatusChanged(ResultState status, Boolean hasMore, Function0<Unit> retry) {
        if (status == null) {
            return;
        }
        switch (status) {
            case LOADING:
                setState(State.LOADING);
                TextView tvLoading = binding.messageText;
                CommonUtilKt.setOnThrottledClickListener(tvLoading, LoadingEmptyClickListener.INSTANCE);
                break;
            case SUCCESS:
                // Only an explicit false ends the list; hasMore of true or null gives HAS_MORE, so
                // an unset flag still allows loading.
                if (Intrinsics.areEqual(hasMore, false)) {
                    setState(State.END);
                } else {
                    setState(State.HAS_MORE);
                }
                TextView tvSuccess = binding.messageText;
                CommonUtilKt.setOnThrottledClickListener(tvSuccess, SuccessEmptyClickListener.INSTANCE);
                break;
            case ERROR:
                setState(State.ERROR);
                TextView tvError = binding.messageText;
                // Only the error case makes the message clickable for real, by running the
                // caller's retry.
                CommonUtilKt.setOnThrottledClickListener(tvError, new RetryClickListener(retry));
                break;
        }
    }

    /**
     * LOADING and HAS_MORE show the spinner and hide the text; END and ERROR hide the spinner and
     * show text from a string resource.
     */
    private void setState(State newState) {
        this.state = newState;
        switch (this.state) {
            case LOADING:
                ProgressBar pbLoading = binding.loadingBar;
                pbLoading.setVisibility(VISIBLE);
                TextView tvEnd = binding.messageText;
                tvEnd.setVisibility(INVISIBLE);
                break;
            case HAS_MORE:
                ProgressBar pbLoading2 = binding.loadingBar;
                pbLoading2.setVisibility(VISIBLE);
                TextView tvEnd2 = binding.messageText;
                tvEnd2.setVisibility(INVISIBLE);
                break;
            case END:
                ProgressBar pbLoading3 = binding.loadingBar;
                pbLoading3.setVisibility(INVISIBLE);
                TextView tvEnd3 = binding.messageText;
                tvEnd3.setVisibility(VISIBLE);
                TextView tvEnd4 = binding.messageText;
                tvEnd4.setText(getStringRes(R.string.list_end));
                break;
            case ERROR:
                ProgressBar pbLoading4 = binding.loadingBar;
                pbLoading4.setVisibility(INVISIBLE);
                TextView tvEnd5 = binding.messageText;
                tvEnd5.setVisibility(VISIBLE);
                TextView tvEnd6 = binding.messageText;
                tvEnd6.setText(getStringRes(R.string.list_error));
                break;
            default:
                break;
        }
    }

    /**
     * Resolves through the root view's context, so the string follows that context's locale and
     * configuration.
     */
    public final String getStringRes(int resId) {
        final View v = binding.getRoot();
        final String result = v.getContext().getString(resId);
        return result;
    }

    /**
     * Both streams are observed and each callback reads the other's current value. For example,
     * SUCCESS arriving while hasMore is still null gives HAS_MORE; a later false on hasMore
     * re-runs the same status and gives END.
     */
    public final <T> void observe(@NotNull LifecycleOwner lifecycleOwner,
                                  @NotNull LiveData<Resource2<T>> status,
                                  @NotNull LiveData<Boolean> hasMore,
                                  @NotNull Function0<Unit> retry) {
        // Gives the bound layout the same lifecycle as the observers.
        binding.setLifecycleOwner(lifecycleOwner);
        status.observe(lifecycleOwner, new Observer<Resource2<T>>() {
            @Override
            public void onChanged(Resource2<T> resource) {
                onStatusChanged(resource != null ? resource.status : null,
                        hasMore.getValue(), retry);
            }
        });
        hasMore.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasMore) {
                Resource2<T> resource = status.getValue();
                onStatusChanged(resource != null ? resource.status : null,
                        hasMore, retry);
            }
        });
    }

}
