/*
 * Shows a bundled privacy policy HTML asset in a WebView with JavaScript and DOM storage enabled,
 * pinch zoom allowed and on-screen zoom buttons hidden. The back key first steps back through the
 * WebView's history, then destroys the view and closes. The toolbar back button destroys the view
 * and closes at once. Links tapped in the page load inside the same WebView.
 */
package com.cytemex.appmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;


import app.appmanager.ThemeHelper;

public class PolicyActivity extends Activity {

    private WebView webView;
    private TextView titleView;
    ImageView backButton;

    @Override
    public void onBackPressed() {
        // Page history is used up first, so Back leaves the screen only from the first page
        // loaded.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }

        // Destroying the WebView before closing releases its resources, and nulling the field
        // keeps later calls from using a destroyed view.
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        ThemeHelper.applyStatusBar(this, R.color.status_bar);

        this.backButton = findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PolicyActivity.this.webView != null) {
                    PolicyActivity.this.webView.destroy();
                    PolicyActivity.this.webView = null;
                }
                PolicyActivity.this.finish();
            }
        });

        this.titleView = findViewById(R.id.title);
        this.titleView.setText("隐私政策");

        this.webView = findViewById(R.id.link_webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);

        // Together with wide viewport and overview mode, the 1 percent initial scale lets the page
        // open zoomed out to the screen width.
        this.webView.setInitialScale(1);
        this.webView.getSettings().setDomStorageEnabled(true);

        this.webView.loadUrl("file:///android_asset/yszc2.html");
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
            }

            // Returning true after loading the URL here keeps every link inside this WebView. An
            // empty URL is ignored but still counted as handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.isEmpty()) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }
}
