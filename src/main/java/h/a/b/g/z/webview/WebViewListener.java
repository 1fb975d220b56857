/*
 * Callback interface receiving a WebView with a URL string or a touch event.
 */
package h.a.b.g.z.webview;

import android.view.MotionEvent;
import android.webkit.WebView;

public interface WebViewListener  {

    public void onWebUrl(WebView view, String url);
    public void onWebTouch(WebView view, MotionEvent event);
}
