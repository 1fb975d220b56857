/*
 * A WebView chrome client that answers a page's file-input requests with the system picker for
 * images and shows JavaScript alerts as native dialogs. onShowFileChooser or openFileChooser
 * stores the WebView's callback and launches the picker with request code 100. The owning activity
 * must forward its onActivityResult to handleActivityResult, which answers whichever callback is
 * pending and then clears it. Request code 101 instead sends login info back to the page through
 * MyJSInterface.nativeCallBackJS.
 */
package app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import im.priredor.topnews.activities.main.webview.MyJSInterface;

public class WebFileChooserClient extends WebChromeClient {
    /**
     * Both request codes appear as literals 100 and 101 in the methods below, so changing a
     * constant here does not change the routing.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 100;
    public static final int LOGIN_SUCCESS_REQUEST_CODE = 101;
    public Activity activity;
    /**
     * Pending array callback from onShowFileChooser; it is null again once a result has been
     * delivered.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Pending single-URI callback from openFileChooser, answered with at most one URI.
     */
    public ValueCallback<Uri> uploadMessage;
    public WebView webView;

    public WebFileChooserClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @TargetApi(21)
    public final void handleFileResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uriArr = null;
        if (requestCode != 100 || this.filePathCallback == null) {
            return;
        }
        if (resultCode == -1 && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                uriArr = new Uri[clipData.getItemCount()];
                for (int index = 0; index < clipData.getItemCount(); index++) {
                    uriArr[index] = clipData.getItemAt(index).getUri();
                }
            }
            // A single data URI replaces any clip data.
            if (dataString != null) {
                uriArr = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered even with null so the page's pending chooser finishes, then
        // dropped so a later request can store a new one.
        this.filePathCallback.onReceiveValue(uriArr);
        this.filePathCallback = null;
    }

    public final void launchFileChooser() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        // Request code 100 brings the picker's result back through handleActivityResult.
        this.activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 100);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100 && (this.uploadMessage != null || this.filePathCallback != null)) {
            Uri uri = null;
            if (intent != null && resultCode == -1) {
                uri = intent.getData();
            }
            // If both callbacks are set, only filePathCallback is answered and uploadMessage stays
            // pending.
            if (this.filePathCallback != null) {
                handleFileResult(requestCode, resultCode, intent);
            } else if (this.uploadMessage != null) {
                this.uploadMessage.onReceiveValue(uri);
                this.uploadMessage = null;
            }
        }
        // This check is separate from the chooser branch: after the login screen returns, the
        // page's showLoginPanelCallBack receives the current login info whatever the result code.
        if (requestCode == 101) {
            WebView view = this.webView;
            MyJSInterface.nativeCallBackJS(view, "showLoginPanelCallBack", MyJSInterface.getLoginInfo());
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        if (this.activity == null) {
            return true;
        }
        AlertDialog.Builder aVar = new AlertDialog.Builder(this.activity);
        aVar.setTitle("提示");
        aVar.setMessage(message);
        aVar.setPositiveButton("确定", (dialog, which) -> jsResult.confirm());
        // Not cancelable, so the dialog closes only through the button, whose click confirms
        // jsResult and lets the page's script continue.
        aVar.setCancelable(false);
        aVar.create().show();
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = valueCallback;
        launchFileChooser();
        // Returning true promises the WebView that valueCallback will be answered later through
        // handleActivityResult.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.uploadMessage = valueCallback;
        launchFileChooser();
    }
}
