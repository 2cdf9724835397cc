/*
 * Reuses PolicyActivity's page; once super.onCreate has run, it replaces the title text and loads
 * the user agreement asset into the web view.
 */
package com.cytemex.appmanager;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * The user agreement page, shown on PolicyActivity's page with its own title and asset.
 */
public class UserClauseActivity extends PolicyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("用户协议");
        ((WebView) findViewById(R.id.link_webview)).loadUrl("file:///android_asset/yhxy.html");
    }
}
