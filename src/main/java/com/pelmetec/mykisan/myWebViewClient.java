/*
 * Attached to a WebView together with the dialog that covers page loads. Every navigation, link
 * taps included, loads in the same view, and the dialog shows from page start until page finish.
 */
package com.pelmetec.mykisan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView and shows the dialog while a page loads.
 */
public class myWebViewClient extends WebViewClient {

    private ProgressDialog progressDialog;

    public myWebViewClient(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the url here and returning true keeps the navigation in this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressDialog.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The check only dismisses a dialog that is currently showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
