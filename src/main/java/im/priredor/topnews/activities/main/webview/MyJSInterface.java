/*
 * Exposes methods, each marked @JavascriptInterface, that let JavaScript in a WebView read login
 * state, open other apps, QQ chats and groups, WeChat mini programs, web screens and the login
 * screen, play video ads and close the page. Results go back to the page either as return values
 * or by running a named global page function through a "javascript:" URL loaded into the WebView.
 * The context, WebView and optional fragment are set once at construction and shared by every
 * bridge method. The context must be an Activity for the video ad path, and finishPage acts only
 * when a fragment with an attached activity was given.
 */
package im.priredor.topnews.activities.main.webview;


import im.priredor.topnews.R;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.priredor.kkadvertise.platform.AdManagerHolder;
import com.priredor.kkadvertise.platform.LoadVideoAdvertListener;
import com.priredor.kkadvertise.repository.def.ThreeAdvert;

import com.google.gson.Gson;

import app.rx.schedule.MainThreadTasks;
import app.share.MiniProgramLauncher;
import com.priredor.kkadvertise.upgrade.utils.ApkUtils;
import app.common.Logger;
import app.result.CommonUtilKt;

import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.common.WebViewActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJSInterface {

    /**
     * Shared by all bridge methods; the context starts activities and shows toasts, and the
     * WebView receives the callbacks into the page.
     */
    public Context mContext;
    public WebView mWebView;
    public Fragment fragment;
    /**
     * Name of the global page function that autoLogin calls with the login JSON.
     */
    public static final String autoLoginCallBack = "autoLoginCallBack";
    public static final String showLoginPanelCallBack = "showLoginPanelCallBack";

    public MyJSInterface(Context context, WebView webView) {
       // With a null fragment, finishPage does nothing and the login panel has no fragment to
       // start from.
       this(context,webView,null);
    }
    public MyJSInterface(Context context, WebView webView,Fragment fragment) {
        this.mContext = context;
        this.mWebView = webView;
        this.fragment = fragment;
    }

    /**
     * isLogin is "true" only when the stored access token is non-empty, and all three values are
     * strings. Example: uid "42" and token "abc" give an object with isLogin "true", uid "42" and
     * token "abc"; a HashMap sets no fixed key order.
     */
    public static String getLoginInfo() {
        String uid = UserPreference.INSTANCE.getUserId();
        String token = UserPreference.INSTANCE.getAccessToken();
        boolean isLogin = !TextUtils.isEmpty(token);

        Map<String, String> obj = new HashMap<>();
        obj.put("isLogin", String.valueOf(isLogin));
        obj.put("uid", uid);
        obj.put("token", token);
        Gson json = new Gson();
        return json.toJson(obj);
    }

    /**
     * The call runs later on the main looper, not before this method returns. text goes into the
     * call unquoted, so it must already be a JS expression; JSON from getLoginInfo is an object
     * literal, giving autoLoginCallBack({...}).
     */
    public static void nativeCallBackJS(final WebView webView, final String methodName, final String text){
        // the WebView may only be touched on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (null != webView){
                webView.loadUrl("javascript:" + methodName + "(" + text + ")");
            }
        });
    }

    /**
     * 判断是否登录
     */
    @JavascriptInterface
    public String autoLogin(String methodName) {
        // The login JSON is both returned to the caller and pushed to the fixed callback name; the
        // methodName argument is not used.
        String info = getLoginInfo();
        nativeCallBackJS(mWebView, autoLoginCallBack, info);
        return info;
    }

    @JavascriptInterface
    public String autoLogin() {
        // The page can call autoLogin with or without an argument; the bridge picks the overload
        // by argument count.
        return autoLogin("");
    }

    @JavascriptInterface
    public void openApp(String packageName, String componentName) {
        // A null or empty package name does nothing and shows no toast.
        if (packageName == null || packageName.isEmpty()) {
            return;
        }

        boolean hasInstalled = ApkUtils.checkAppInstalled(mContext, packageName);
        if (hasInstalled) {
            Intent intent;
            if (componentName != null && !componentName.isEmpty()) {
                intent = new Intent();
                ComponentName cn = new ComponentName(packageName, componentName);
                intent.setComponent(cn);
                // A page may open an app at one of its launcher entries only; any other component
                // opens the app's start screen instead.
                Intent entries = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
                boolean listed = false;
                for (ResolveInfo info : mContext.getPackageManager().queryIntentActivities(entries, 0)) {
                    // The flag only turns true on a match and never back to false, so one matching
                    // launcher activity is enough.
                    listed |= cn.getClassName().equals(info.activityInfo.name);
                }
                if (!listed) {
                    intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                }
            } else {
                // Without a component name the app opens at its default launch activity.
                intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            mContext.startActivity(intent);
        } else {
            CommonUtilKt.showToast("该应用尚未安装");
        }
    }

    @JavascriptInterface
    public void openWechatMicroProgram(String appId, String oriId, String addChannel) {
        // The request goes out under the app's own registered WeChat id; the page's appId is not needed for it.
        MiniProgramLauncher.launch(mContext, oriId, appId, addChannel);
    }

    @JavascriptInterface
    public void openVideoAdvert(String advert) {
        // The page passes JSON with two objects, "first" and "seconds", each holding "adname" and
        // "adid"; optString yields an empty string for a missing field.
        JSONObject firstObj = null;
        JSONObject secondObj = null;
        try {
            JSONObject advertObj = new JSONObject(advert);
            firstObj = advertObj.optJSONObject("first");
            secondObj = advertObj.optJSONObject("seconds");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON or a missing object ends here silently, and the page gets no status
        // callback.
        if (firstObj == null || secondObj == null) {
            return;
        }
        final JSONObject firstAdvert = firstObj;
        final JSONObject secondAdvert = secondObj;

        // Ad loading and every WebView call after it run on the main thread, and mContext is cast
        // to Activity there.
        MainThreadTasks.runOnMainThread(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ThreeAdvert threeAdvert1 = new ThreeAdvert(firstAdvert.optString("adname"),
                        null, null, 1, firstAdvert.optString("adid"), null, null, null, null, null, 0);

                ThreeAdvert threeAdvert2 = new ThreeAdvert(secondAdvert.optString("adname"),
                        null, null, 1, secondAdvert.optString("adid"), null, null, null, null, null, 0);

                // The page learns the ad state through onVideoAdStatusChange: '0' when loaded, '2'
                // when loading fails, '1' when the ad is closed.
                AdManagerHolder.Companion.getInstance().webLoadVideoAd(threeAdvert1, threeAdvert2,
                        (Activity) mContext, new LoadVideoAdvertListener() {
                            @Override
                            public void onLoadSuccess() {
                                mWebView.loadUrl("javascript:onVideoAdStatusChange('0')");
                            }

                            @Override
                            public void onLoadFailed() {
                                mWebView.loadUrl("javascript:onVideoAdStatusChange('2')");
                            }

                            @Override
                            public void onClose() {
                                mWebView.loadUrl("javascript:onVideoAdStatusChange('1')");
                            }
                        });
                return null;
            }
        });
    }

    @JavascriptInterface
    public void showFansGruopInQQ(String data) {
        String key = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The "key" value is appended as is to the end of the already encoded URL; a missing
            // key gives an empty string.
            key = jsonObject.optString("key");
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON shows the unknown-error toast; any other failure, such as no app
            // handling the mqqopensdkapi scheme, shows the uninstalled-or-outdated message.
            CommonUtilKt.showToast(mContext.getString(R.string.unknown_error));
        } catch (Exception e) {
            CommonUtilKt.showToast(mContext.getString(R.string.uninstall_or_to_lower));
        }
    }

    @JavascriptInterface
    public void showLoginPanel() {
        showLoginPanel("");
    }

    @JavascriptInterface
    public boolean checkLoginStatus() {
        return checkLoginStatus("");
    }

    @JavascriptInterface
    public void reloadData() {
        // Both overloads only log the data; nothing is reloaded.
        reloadData(null);
    }

    @JavascriptInterface
    public void reloadData(String data) {
        Logger.d("WebJSBridge", "reloadData->" + data);
    }


    @JavascriptInterface
    public void showLoginPanel(String redirectUrl) {
        try{
            // Request code 101 lets the fragment recognise the login result; any failure here is
            // dropped without feedback to the page.
            LoginActivity.companion.startFromFragment(fragment, 101);
        }catch (Throwable throwable){

        }
    }

    @JavascriptInterface
    public boolean checkLoginStatus(String methodName) {
        // The methodName argument is not used; the answer is true when an access token is stored.
        return UserPreference.INSTANCE.hasAccessToken();
    }

    @JavascriptInterface
    public void showWeb(String url) {
        String link = null;
        try {
            JSONObject jsonObject = new JSONObject(url);
            // The page passes a JSON object with a "url" field; bad JSON or an empty url opens
            // nothing.
            link = jsonObject.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(link)) {
            return;
        }
        WebViewActivity.invoke(mContext, link);
    }


    @JavascriptInterface
    public void showQQChat(String url) {
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(url);
            // "value" is put into the mqqwpa URL as the chat's uin; errors are handled as in
            // showFansGruopInQQ.
            value = jsonObject.optString("value");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + value));
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtilKt.showToast(mContext.getString(R.string.unknown_error));
        } catch (Exception e) {
            CommonUtilKt.showToast(mContext.getString(R.string.uninstall_or_to_lower));
        }
    }

    @JavascriptInterface
    public void finishPage() {
        // Finishing the fragment's activity closes the whole screen hosting the WebView, not just
        // the fragment.
        if (fragment != null && fragment.getActivity() != null){
            fragment.getActivity().finish();
        }
    }
}
