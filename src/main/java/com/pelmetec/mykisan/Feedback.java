/*
 * Checks the typed feedback and, when it is not blank, opens a mail app with the recipient,
 * subject and body filled in; nothing is sent from this screen. A blank entry instead shows
 * R.string.feedback_error on the input layout.
 */
package com.pelmetec.mykisan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Takes the user's feedback and hands it to an email app, addressed to R.string.feedback_email.
 */
public class Feedback extends AppCompatActivity {

    private EditText mFeedback;
    private TextInputLayout mInputFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mFeedback = (EditText) findViewById(R.id.feedback_text);
        mInputFeedback = (TextInputLayout) findViewById(R.id.input_feedback);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input made only of spaces or newlines count as empty.
                String text = mFeedback.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    // Setting the error shows R.string.feedback_error on the input layout.
                    mInputFeedback.setError(getString(R.string.feedback_error));
                } else {
                    // ACTION_SENDTO with a mailto: uri limits the choice to apps that handle that
                    // scheme.
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                    email.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(email);
                }
            }
        });
    }
}
