/*
 * Wraps a PopupWindow whose content is a RecyclerView driven by the PopupAdapter the constructor
 * fills from the params. show() builds the window on its first call and reuses it afterwards, so
 * size, background, padding, focus and animation are read from the params only once. Items can
 * still change later through setItems. Dimming is applied after each show and undone by the
 * dismiss listener.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A popup menu built from PopupParams: a list of PopupModel rows shown under the anchor view (or
 * at the params' gravity), optionally dimming the window behind it.
 */
public class Popup {

    public final PopupParams params;
    public final PopupAdapter adapter;
    public PopupWindow window;

    public Popup(PopupParams params) {
        this.params = params;
        this.adapter = new PopupAdapter(this);
        this.adapter.setTextSize(params.getTextSize());
        this.adapter.setItems(params.getItems());
    }

    public final PopupAdapter getAdapter() {
        return adapter;
    }

    public final void setItems(List<PopupModel> items) {
        adapter.setItems(items);
    }

    private View createContent() {
        Context context = params.getActivity();
        RecyclerView list = null;
        View content = null;
        // A layout res of 0 means none. When the inflated layout holds a RecyclerView anywhere
        // inside, that list gets the adapter. Otherwise a bare RecyclerView becomes the whole
        // content and the inflated layout is dropped.
        if (params.getLayoutRes() != 0) {
            content = LayoutInflater.from(context).inflate(params.getLayoutRes(), null, false);
            list = findRecycler(content);
        }
        if (list == null) {
            list = new RecyclerView(context);
            list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content = list;
        }
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        if (params.getBackground() != null) {
            content.setBackground(params.getBackground());
        }
        // Padding goes on the content, whether it is the inflated layout or the bare list, so a
        // padding of 0 clears any padding set in the layout resource.
        int padding = params.getPadding();
        content.setPadding(padding, padding, padding, padding);
        return content;
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView it meets, which is the
     * view itself when the view is one.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void show() {
        if (window == null) {
            // Only a positive size is used as it stands. A width of 0, or MATCH_PARENT (-1), falls
            // back to WRAP_CONTENT.
            int width = params.getWidth() > 0 ? params.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = params.getHeight() > 0 ? params.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            window = new PopupWindow(createContent(), width, height, true);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setOutsideTouchable(params.getTouchOutside());
            // This overrides the focusable=true passed to the constructor, so a popup that is not
            // cancelable does not take key input.
            window.setFocusable(params.getCancelable());
            if (params.getAnimStyle() != 0) {
                window.setAnimationStyle(params.getAnimStyle());
            }
            // Resets the Activity window alpha to 1 on every dismiss, whether or not dimming was
            // applied.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setDim(1f);
                }
            });
        }
        View anchor = params.getAnchorView() != null ? params.getAnchorView().get() : null;
        if (anchor != null) {
            window.showAsDropDown(anchor);
        } else if (params.getActivity() instanceof Activity) {
            View root = ((Activity) params.getActivity()).getWindow().getDecorView();
            // A gravity of -1 means none was set and maps to CENTER.
            int gravity = params.getGravity() == -1 ? Gravity.CENTER : params.getGravity();
            window.showAtLocation(root, gravity, 0, 0);
        } else {
            // With neither an anchor nor an Activity, nothing is shown and nothing is dimmed,
            // although the window has already been built.
            return;
        }
        if (params.isDim()) {
            setDim(params.getDimValue());
        }
    }

    /**
     * Changes the alpha of the whole Activity window, so everything behind the popup fades.
     * Contexts that are not an Activity are ignored.
     */
    private void setDim(float alpha) {
        if (params.getActivity() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) params.getActivity()).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) params.getActivity()).getWindow().setAttributes(lp);
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /**
     * Keeps the window, so the next show() reuses it without building it again.
     */
    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
