// Stand-in for Umeng push (com.umeng.umsdk:push, not served by any registry): only what the app calls.
// Opened by a vendor-channel notification; an Intent carrying the message JSON in "body" goes to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("body") != null) {
            onMessage(intent);
        }
    }

    public void onMessage(Intent intent) {
        Log.i("UmengNotifyClick", "onMessage " + intent.getStringExtra("body"));
    }
}
