/*
 * Shows a text field and a send button. Each click packs the current text into a plain-text send
 * intent with a fixed subject and offers it through the system chooser.
 */
package com.cytemex.appmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * The feedback screen: the text the user writes is handed to a share chooser (mail or any app that
 * takes text).
 */
public class FeedbackActivity extends Activity {

    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        feedbackText = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
                // Read when the button is clicked, so an empty field sends an empty body.
                intent.putExtra(Intent.EXTRA_TEXT, feedbackText.getText().toString());
                startActivity(Intent.createChooser(intent, "发送反馈"));
            }
        });
    }
}
