/*
 * Shows the page named by the webview_url string in a WebView with images and JavaScript enabled,
 * handing a progress dialog to myWebViewClient; going back clears the WebView's cache and destroys
 * it.
 */
package com.pelmetec.mykisan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

public class CropScheduleActivity extends AppCompatActivity {
    ProgressDialog progressBar;
    WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_schedule);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = new ProgressDialog(CropScheduleActivity.this);
        // Created hidden and passed to myWebViewClient at construction.
        progressBar.hide();

        webview = (WebView) findViewById(R.id.activity_crop_schedule_Webview);
        webview.setWebViewClient(new myWebViewClient(progressBar));
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.loadUrl(getString(R.string.webview_url));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        webview.clearCache(true);
        // Destroyed after the cache is cleared, since a destroyed WebView can no longer be used.
        webview.destroy();
    }
}
