/*
 * Hosts one WebView that is built on the first onCreateView, reused across view recreations, and
 * destroyed in onDestroy. getInstance packs a signed URL, a user-agent suffix and a zoom flag into
 * the arguments, and setupWebView reads them back. The WebViewClient tracks page completion, shows
 * or hides the options menu from the back history, sends non-http links to other apps, and swaps
 * in a bundled offline page on errors. The back key and the home button both go through
 * webViewGoBack. onResume loads the argument URL until a page has finished, and a JS bridge named
 * "JSInterface" can trigger processReloadUrl.
 */
package im.priredor.topnews.activities.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.priredor.kkadvertise.platform.AdManagerHolder;

import app.activity.WebFileChooserClient;
import app.upgrade.UpgradeHelper2;
import app.update.download.NetworkUtils;
import app.common.Logger;
import app.common.AppInfo2;
import app.common.AppUtils;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.main.webview.MyJSInterface;
import im.priredor.widgets.views.LollipopFixedWebView;

import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class WebViewFragment extends Fragment {

    public static final String TAG = WebViewFragment.class.getName();
    public static final String URL_KEY = "URL";
    public static final String USER_AGENT = "USER_AGENT";
    public static final String JS_BRIDGE = "JSInterface";
    public static final String DEFAULT_OFFLINE_URL = "file:///android_asset/offnet1.html";
    public static final String SUPPORT_ZOOM = "SUPPORT_ZOOM";
    /**
     * Created lazily in onCreateView and only detached in onDestroyView, so page state survives
     * view recreation; onDestroy destroys it and sets it to null, which the posted reload checks
     * for.
     */
    public WebView mWebView;
    /**
     * Must exist before setupWebView runs, because setupWebView installs it as the chrome client;
     * it also receives activity results so file-chooser picks reach the page.
     */
    public WebFileChooserClient mMyWebChromeClient;
    /**
     * Set to true by onPageFinished and never cleared, so once any page finishes, onResume stops
     * reloading the argument URL.
     */
    public boolean mPageFinished;

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * The cast throws when the host is not a SuperActivity; that error is swallowed and null is
     * returned, so every caller must check for null.
     */
    private ActionBar actionBar() {
        AppCompatActivity activity = null;
        try {
            activity = (SuperActivity) getActivity();
        } catch (Throwable ignore) {
        }
        if (null == activity) {
            return null;
        } else {
            return activity.getSupportActionBar();
        }
    }

    public static WebViewFragment getInstance(String url) {
        // Zoom is enabled by default.
        return getInstance(url, true);
    }

    /**
     * @param url         要加载的连接地址
     * @param supportZoom 是否支持缩放
     */
    public static WebViewFragment getInstance(@NonNull String url, boolean supportZoom) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The URL is stored already signed, and the user agent is stored as a suffix that
        // setupWebView appends to the WebView's default string.
        bundle.putString(URL_KEY, AppInfo2.signUrl(url));
        bundle.putString(USER_AGENT, AppInfo2.getUserAgent());
        bundle.putBoolean(SUPPORT_ZOOM, supportZoom);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * After 100 ms this blanks the current document through a javascript: URL, then loads the
     * bundled offline asset. Posting moves the swap out of the client callback that requested it.
     */
    private void loadDefaultOfflineUrl(final WebView webView) {
        if (webView != null) {
            webView.postDelayed((Runnable) () -> {
                webView.loadUrl("javascript:document.body.innerHTML=\" \"");
                webView.loadUrl(DEFAULT_OFFLINE_URL);
                Logger.logInfo(TAG, "loadDefaultOfflineUrl successfully.");
            }, 100);
        }
    }

    /**
     * Title-based error check, used only below API 23. An empty title is ignored, and a title
     * containing "404", "500" or "Error" (case-sensitive, e.g. "404 Not Found") shows the offline
     * page.
     */
    private void processError6_0(WebView webView, String errorMsg) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (TextUtils.isEmpty(errorMsg)) {
                return;
            }
            if (errorMsg.contains("404") || errorMsg.contains("500") || errorMsg.contains("Error")) {
                // show offline web page here.
                loadDefaultOfflineUrl(webView);
            }
        }
    }

    /**
     * Called from the JS bridge, whose methods run off the UI thread, so the work is posted to the
     * WebView. Inside the runnable the null check is repeated, because onDestroy may have cleared
     * mWebView before it runs.
     */
    private void processReloadUrl() {
        if (null == mWebView) {
            return;
        }

        mWebView.post((Runnable) () -> {
            if (null == mWebView) {
                return;
            }

            // With no network the call does nothing. Otherwise it goes back a page if it can, or
            // reloads the argument URL.
            if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
                return;
            }

            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (getArguments() != null) {
                    mWebView.loadUrl(getArguments().getString(URL_KEY));
                }
            }
        });
    }

    /**
     * With no arguments this returns true, but if arguments exist without the key, getBoolean
     * returns false.
     */
    private boolean supportZoom() {
        if (getArguments() != null) {
            return getArguments().getBoolean(SUPPORT_ZOOM);
        }
        return true;
    }

    /**
     * Reads goBackType from the query string of the current page to decide how far back to go.
     */
    private void webViewGoBack() {

		if (mWebView == null) {
			return;
		}

        //获取当前页面的url
        String currentUrl = mWebView.getUrl();
        Uri currentUri = Uri.parse(currentUrl);

        String queryParameter = null;
		int goBackType = 0;
		try {
			queryParameter = currentUri.getQueryParameter("goBackType");
			// requireNonNull throws when the parameter is missing, and a non-numeric value throws
			// in parseInt; both land in the catch, which leaves goBackType at 0 and leads to a
			// plain goBack.
			goBackType = Integer.parseInt(Objects.requireNonNull(queryParameter));
		} catch (Exception e) {
			e.printStackTrace();
		}

        // On the offline page, back leaves the screen: MainActivity gets onBackPressed, and any
        // other host is finished.
        if (DEFAULT_OFFLINE_URL.equals(currentUrl) && getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                getActivity().onBackPressed();
            } else {
                getActivity().finish();
            }
        } else if (goBackType == 1) {
            //如果goBackType等于1，就清除该页面的历史记录，并重新跳转到原来的页面
            mWebView.clearHistory();
            Bundle arguments = getArguments();
            mWebView.loadUrl(arguments.getString(URL_KEY));
        } else if (goBackType == 2 && mWebView.canGoBackOrForward(-2)) {
            //如果goBackType等于2，就返回到上上个页面
            mWebView.goBackOrForward(-2);
        } else if (goBackType == 3 && getActivity() != null) {
            //如果goBackType等于3，就关闭该页面
            getActivity().finish();
        } else {
            mWebView.goBack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mMyWebChromeClient != null) {
            mMyWebChromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() == null) {
            return;
        }
        // Uses the activity's inflater rather than the one passed in; the menu only appears after
        // onPageStarted enables it with setHasOptionsMenu(true).
        getActivity().getMenuInflater().inflate(R.menu.new_information_detail, menu);
        MenuItem item = menu.findItem(R.id.action_close);
        item.setIcon(R.drawable.ic_cancel);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ActionBar actionBar = actionBar();
        if (null != actionBar) {
            // Clears the title until the page reports its own through onReceivedTitle.
            actionBar.setTitle("");
        }

        if (null == mWebView) {
            Context context = getContext();
            // The container's context is preferred, the fragment's context is the fallback, and
            // the application context is the last resort.
            if (null != container) {
                context = container.getContext();
            }
            if (null == context) {
                context = AppUtils.getAppContext();
            }
            mWebView = new LollipopFixedWebView(context);
            mMyWebChromeClient = new WebFileChooserClient(getActivity(), mWebView) {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    ActionBar actionBar = actionBar();
                    if (null == getActivity() || actionBar == null) {
                        return;
                    }

                    if (!TextUtils.isEmpty(title)) {
                        // we dont need the url as the title.
                        if (!title.startsWith("http://") && !title.startsWith("https://")) {
                            actionBar.setTitle(title);
                        }
                    }
                    processError6_0(webView, title);
                }
            };
            setupWebView(mWebView);
        } else {
            // A reused WebView may still be attached to its old parent, and Android throws if a
            // view with a parent is added to another container, so it is detached first.
            ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mWebView);
            }
        }

        mWebView.setOnKeyListener((v, keyCode, event) -> {
            // Only the first, non-repeated ACTION_DOWN of the back key is handled. The key is
            // consumed only when the WebView has history; otherwise it falls through to the
            // activity.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mWebView.canGoBack()) {
                    webViewGoBack();
                    return true;
                }
            }
            return false;
        });

        return mWebView;
    }

    @Override
    public void onDestroy() {

		if (mWebView != null) {
			// JavaScript is disabled and loading stopped before destroy, and the field is set to
			// null so later posted work skips the dead view.
			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}

        super.onDestroy();
        // The ad manager is told about each lifecycle step: destroy here, and pause and resume
        // below.
        AdManagerHolder.Companion.getInstance().onDestroy(null);
    }

    @Override
    public void onDestroyView() {
        // The WebView is only detached here, not destroyed, so the next onCreateView can reuse it
        // with its history.
        if (null != mWebView) {
            ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mWebView);
            }
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home is taken over only when there is history; otherwise super handles it.
        if (id == android.R.id.home && mWebView.canGoBack()) {
            webViewGoBack();
            return true;
        } else if (id == R.id.action_close && getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        mWebView.onPause();

        AdManagerHolder.Companion.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();
        // No other lifecycle step loads the page, so the first resume performs the initial load,
        // and later resumes retry until a page finishes.
        if (!mPageFinished) {
            Bundle arguments = getArguments();
            mWebView.loadUrl(arguments.getString(URL_KEY));
        }
        AdManagerHolder.Companion.getInstance().onResume(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(final WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewFragment.this.mPageFinished = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A failed copy is treated the same as having no history.
                WebBackForwardList queue = null;
                try {
                    queue = view.copyBackForwardList();
                } catch (Exception e) {
                }

                if (queue != null) {
                    final int size = queue.getSize();
                    // The back menu is enabled only when an earlier entry exists: size 3 at index
                    // 2 enables it, while size 1 or index 0 disables it.
                    if (size > 1) {
                        int currentIndex = queue.getCurrentIndex();

                        // If there are least than two WebItem in the history,
                        // then theres no need to allow to go back.
                        if (currentIndex < 1) {
                            // disable going back.
                            setHasOptionsMenu(false);
                        } else {
                            // enable going back.
                            setHasOptionsMenu(true);
                        }
                    } else {
                        // disable going back.
                        setHasOptionsMenu(false);
                    }

                } else {
                    // disable going back.
                    setHasOptionsMenu(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // This older callback shows the offline page for any reported error.
                if (view != null) {
                    loadDefaultOfflineUrl(view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (view != null) {
                    Logger.logInfo(TAG, "shouldOverrideUrlLoading url is: " + url + ", view is:"
                            + view.getUrl());
                }
                boolean shouldOverrideUrl = false;
                if (!TextUtils.isEmpty(url)) {
                    // Any URL without an http prefix, such as "tel:123", is handed to the system
                    // as ACTION_VIEW; an empty URL stays in the WebView.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        shouldOverrideUrl = true;
                    }
                }
                if (shouldOverrideUrl) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // True is returned even if starting the activity failed, so the WebView never
                    // tries to load that scheme itself.
                    return true;
                } else {
                    // http and https links keep the default WebView handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                    WebResourceError webResourceError) {
                if (webView != null && webResourceRequest != null
                        && webResourceRequest.isForMainFrame()) {
                    loadDefaultOfflineUrl(webView);
                }
            }
        });

        webView.setDownloadListener(
                (DownloadListener) (url, userAgent, contentDisposition, mimetype,
                        contentLength) -> {
                    // A download that arrives after the fragment has detached is dropped;
                    // otherwise it goes to UpgradeHelper2 with the app name as its label.
                    if (getContext() == null || !isAdded()) {
                        return;
                    }
                    UpgradeHelper2.startDownload(getContext(), getString(R.string.app_name), url);
                });
        webView.setWebChromeClient(mMyWebChromeClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Both zoom flags follow the arguments; the on-screen controls are hidden, leaving pinch
        // zoom.
        webSettings.setSupportZoom(supportZoom());
        webSettings.setBuiltInZoomControls(supportZoom());
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources on Lollipop and
            // later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        Bundle bundle = getArguments();
        // The stored suffix is appended to the default user agent with no separator added here.
        if (null != bundle && null != bundle.getString(USER_AGENT)) {
            String userAgentString = webSettings.getUserAgentString();
            userAgentString += bundle.getString(USER_AGENT);
            webSettings.setUserAgentString(userAgentString);
        }

        webView.addJavascriptInterface(new MyJSInterface(getContext(), webView, this) {
            @JavascriptInterface
            @Override
            public void reloadData(String value) {
                super.reloadData(value);
                // After the base reloadData runs, the WebView goes back a page or reloads the
                // argument URL through processReloadUrl.
                processReloadUrl();
            }
        }, JS_BRIDGE);
    }
}
