/*
 * Layout holding a custom web view and a progress bar; getProgressBar removes the bar from this
 * layout on every call, and setConfiguration ignores its marker.
 */
package im.priredor.topnews.activities.common.browser;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import h.a.b.g.z.webview.WebViewMarker;

public class BrowserView extends RelativeLayout {
    public MyWebView webView;
    public ProgressBar progressBar;

    // Detaches the progress bar from this layout before handing it out
    public ProgressBar getProgressBar() {
        removeView(progressBar);
        return progressBar;
    }

    public MyWebView getWebView() {
        return webView;
    }

    public void setConfiguration(WebViewMarker marker) {

    }

    protected BrowserView() {
        super(null);
    }
}
