/*
 * Hosts one WebViewFragment that loads a URL passed in the launching Intent. The static launchers
 * put the URL under the "url" extra, and optionally a title and intent flags. onCreate copies the
 * URL and the app's user agent into the fragment's arguments and adds the fragment under
 * fragmentTag. Activity results and options-menu selections are looked up by that tag and
 * forwarded to the fragment, and back presses call goBack.
 */
package im.priredor.topnews.activities.common;


import im.priredor.topnews.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.AppInfo2;
import app.crop.BaseFragment;

import androidx.fragment.app.FragmentTransaction;

import im.priredor.topnews.activities.SuperActivity;

public class WebViewActivity extends SuperActivity {
    /**
     * The same tag is used to add the fragment and to find it again. Changing it in only one of
     * those places makes the lookups return null.
     */
    public final String fragmentTag = WebViewFragment.class.getSimpleName();

    /**
     * Starting from the fragment sends the result back to that fragment's onActivityResult.
     */
    public static void startForResultFromFragment(BaseFragment baseFragment, String url, int requestCode) {
        Intent intent = new Intent(baseFragment.getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        baseFragment.startActivityForResult(intent, requestCode);
    }

    public static void invoke(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null lookup, when no fragment has been added under the tag, skips forwarding.
        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On recreation the fragment manager restores the existing fragment.
        if (bundle != null) {
            // When bundle is null, a new fragment is added.
            return;
        }
        String stringExtra = getIntent().getStringExtra("url");
        Fragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        // The fragment reads the URL under "URL", a different key from the intent's "url".
        arguments.putString("URL", stringExtra);
        arguments.putString("USER_AGENT", AppInfo2.getUserAgent());
        fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(com.netease.nim.uikit.R.id.container, fragment, this.fragmentTag);
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
        // The fragment handles the item first; items it does not consume fall through to the
        // activity's default handling.
        if (webViewFragment == null || !webViewFragment.onOptionsItemSelected(menuItem)) {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    public static void startForResult(FragmentActivity fragmentActivity, String url, int requestCode) {
        Intent intent = new Intent(fragmentActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        fragmentActivity.startActivityForResult(intent, requestCode);
    }

    public static void startWithTitleAndFlags(Context context, String url, String title, int flags) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // A flags value of 0 is skipped, so startWithTitle adds no flags.
        if (flags != 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String url, String title) {
        startWithTitleAndFlags(context, url, title, 0);
    }

    // Layout resource of this screen.
    @Override
    public int getContentViewId() {
        return R.layout.activity_web_view;
    }
}
