/*
 * Shows a crop schedule page in a WebView and offers a button that opens the phone dialer with a
 * fixed number. onCreate builds the page URL from a string resource and the "crop_id" intent
 * extra, and passes a hidden progress dialog to the web view client. A tap on the dial text calls
 * callOnPhone directly. A separate CALL_PHONE permission path is reached only from the RE-TRY
 * button in alertView: checkRuntimePermissionCall asks with request code 22222, and
 * onRequestPermissionsResult then shows a settings dialog or a retry dialog for each denial, or
 * dials when permission is granted.
 */
package com.pelmetec.mykisan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class ActivityCropSchedule extends AppCompatActivity {
    /**
     * Set by onRequestPermissionsResult to whether the last result it looked at was granted; null
     * until the first result arrives.
     */
    Boolean isPermitted;
    WebView webview;
    ProgressDialog progressBar;
    Activity activity;
    /**
     * message holds the text that alertView shows; onRequestPermissionsResult sets it before it
     * opens any dialog.
     */
    String message,alert;
    TextView tvKisanDailNumber;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_schedule_new);
        activity = this;

        // Created but not shown; this same instance goes to myWebViewClient on the next lines.
        progressBar = new ProgressDialog(this);
        progressBar.hide();

        webview = (WebView) findViewById(R.id.activity_crop_schedule_Webview);
        webview.setWebViewClient(new myWebViewClient(progressBar));
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.loadUrl(getString(R.string.webview_url)+"?id="+getIntent().getStringExtra("crop_id"));

        tvKisanDailNumber = (TextView)findViewById(R.id.tvKisanDialNumber);
        tvKisanDailNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes straight to the dialer and skips the permission request path.
                callOnPhone();
            }
        });
    }

    /**
     * On API 23+ this asks for CALL_PHONE with code 22222, and the answer arrives in
     * onRequestPermissionsResult; older versions grant permissions at install, so it dials at
     * once.
     */
    private void checkRuntimePermissionCall()
    {
        String[] permissionArrays = new String[]{Manifest.permission.CALL_PHONE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(permissionArrays,22222);

        else
            callOnPhone();
    }

    /**
     * Marked for API 23 because shouldShowRequestPermissionRationale exists on Activity only from
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean openDialogOnce = true;
        switch (requestCode) {
            case 22222:
                message = getString(R.string.alert_msz_phone);
                for (int i = 0; i < grantResults.length; i++) {
                    String permission = permissions[i];
                    // Overwritten on each pass, so after the loop it reflects the last entry; with
                    // the single permission requested here, that is the only entry.
                    isPermitted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean showRationale = shouldShowRequestPermissionRationale(permission);
                        if (!showRationale) {

                            // "Never ask again" was chosen: offer to open the app settings
                            new AlertDialog.Builder(activity)
                                    .setTitle("Permission Require")
                                    .setInverseBackgroundForced(true)
                                    .setMessage("App require permission to call phone, otherwise you won't be able to call a number from this app.")
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialoginterface, int i) {

                                            dialoginterface.dismiss();
                                        }
                                    })
                                    .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialoginterface, int i) {

                                            dialoginterface.dismiss();
                                            goToAppSetting();
                                        }
                                    }).show();
                        } else if (openDialogOnce) {
                            // A true rationale means a plain denial, so the user gets the retry
                            // dialog instead of being sent to settings.
                            alertView();
                        }
                    }
                }
            // Runs only for code 22222 because it sits inside the switch after that case. An empty
            // grantResults (an interrupted request) skips the loop, so isPermitted keeps its
            // earlier value.
            if (isPermitted != null && isPermitted == true) {
                callOnPhone();
            }
        }
    }
    /**
     * RE-TRY starts the request again, so the cycle repeats until the user grants the permission
     * or picks I'M SURE.
     */
    private void alertView()
    {
        new AlertDialog.Builder(activity)
                .setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage(message)
                .setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {

                        dialoginterface.dismiss();

                    }
                })
                .setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {

                        dialoginterface.dismiss();
                        checkRuntimePermissionCall();
                    }
                }).show();
    }

    /**
     * Opens the system details page for this app's package ("package:" plus the name), where the
     * user can grant the permission by hand.
     */
    public void goToAppSetting()
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public void callOnPhone()
    {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent call = new Intent(Intent.ACTION_DIAL);
        call.setData(Uri.parse("tel:5550100123"));
        startActivity(call);
    }
}
