/*
 * Upgrade prompt view that inflates upgrade_dialog_main into itself, keeps its content text, tips
 * text, upgrade button and dismiss view, and passes clicks on the last two to one
 * MainUpgradeListener. Every constructor calls initViews, so the child fields are set before any
 * setter can run. The setters write straight into those child views, and clicks are ignored while
 * no listener is set.
 */
package im.priredor.topnews.upgrade;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.update.download.ViewUtils;
import im.priredor.topnews.R;

/**
 * @Description 主界面Upgrade 视图容器 View
 */
public class MainUpgradeView extends FrameLayout {
    public static final String TAG = MainUpgradeView.class.getSimpleName();
    public TextView contentText;
    public TextView tipsText;
    public TextView upgradeButton;
    public View dismissView;
    /**
     * Holds at most one listener; setting another replaces it, and null turns click handling off.
     */
    public MainUpgradeView.MainUpgradeListener upgradeListener;

    /**
     * 主动更新监听器
     */
    public interface MainUpgradeListener {
        /**
         * Receives the dismiss view as the anchor.
         */
        void onDismissClick(@NonNull View anchor);

        /**
         * Receives the upgrade button as the anchor.
         */
        void onUpgradeClick(@NonNull View anchor);
    }

    public MainUpgradeView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MainUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 设置更新提示框 中间区域文字内容
     *
     * @param content
     */
    public void setContentText(String content) {
        contentText.setText(content);
    }

    /**
     * 可设置主动更新按钮点击事件监听器
     *
     * @param listener
     */
    public void setMainUpgradeListener(MainUpgradeView.MainUpgradeListener listener) {
        this.upgradeListener = listener;
    }

    /**
     * 设置 升级按钮控件 上文字内容
     *
     * @param text
     */
    public void setUpgradeButtonText(String text) {
        upgradeButton.setText(text);
    }

    public void setTipsText(String text) {
        tipsText.setText(text);
    }

    public void setTipsTextColor(@ColorInt int color) {
        tipsText.setTextColor(color);
    }

    /**
     * GONE removes the tips text from layout, so the space it used closes up, unlike INVISIBLE.
     */
    public void setTipsVisibility(boolean visible) {
        tipsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each constructor runs this exactly once; a further call would inflate the layout a second
     * time into this view.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.upgrade_dialog_main, this);

        contentText = findViewById(R.id.dialog_upgrade_content_text);
        // Lets long content scroll inside the TextView itself instead of growing the dialog.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipsText = findViewById(R.id.dialog_upgrade_tips_text);
        upgradeButton = findViewById(R.id.dialog_button_upgrade);
        // The dp amounts below are converted and cast to int, so any fraction of a pixel is
        // dropped.
        dismissView = findViewById(R.id.dialog_button_dismiss);
        // 扩大关闭按钮的点击区域
        ViewUtils.expandTouchArea(dismissView,
                (int) ViewUtils.dpToPx(getContext(), 24), (int) ViewUtils.dpToPx(getContext(), 10),
                (int) ViewUtils.dpToPx(getContext(), 10), (int) ViewUtils.dpToPx(getContext(), 24));

        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (upgradeListener != null) {
                    // Passes the dismissView field, which is the same view this listener is
                    // attached to.
                    upgradeListener.onDismissClick(dismissView);
                }
            }
        });

        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (upgradeListener != null) {
                    // Passes the upgradeButton field, the same view that was clicked.
                    upgradeListener.onUpgradeClick(upgradeButton);
                }
            }
        });
    }

}
