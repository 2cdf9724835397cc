/*
 * Checks the static pages (policy, privacy and user clause) that show a title and load an HTML
 * asset into a WebView, plus the feedback screen's send. One helper asserts a page's title, loaded
 * asset URL and asset presence, then taps back and expects the page to finish. The feedback test
 * types text and follows the send button to a chooser that wraps an ACTION_SEND intent carrying
 * that text.
 */
package com.cytemex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Checks the title, the asset URL given to the WebView, that the asset opens with at least one
     * byte (read returns -1 only at end of stream) and that back finishes the page.
     */
    private static void assertPage(Activity page, String title, String asset) throws Exception {
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.link_webview);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(in.read() >= 0);
        }
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void policyAndClausePagesLoadTheirAssetsAndBackCloses() throws Exception {
        assertPage(Robolectric.setupActivity(PolicyActivity.class), "隐私政策", "yszc2.html");
        // Policy and privacy screens show the same title and asset.
        assertPage(Robolectric.setupActivity(PrivacyActivity.class), "隐私政策", "yszc2.html");
        assertPage(Robolectric.setupActivity(UserClauseActivity.class), "用户协议", "yhxy.html");
    }

    @Test
    public void feedbackSendsTheWrittenText() {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("列表加载太慢");
        activity.findViewById(R.id.btn_send).performClick();

        // The send goes through a chooser, so the text sits inside its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("列表加载太慢", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
