/*
 * Builds the about screen from its layout and sets the version line from the installed package's
 * versionName, which is read again each time the activity is created.
 */
package com.pelmetec.mykisan;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The about screen: the app's name, its version and what it does.
 */
public class ActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            ((TextView) findViewById(R.id.about_version)).setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the failure is only logged and the version view keeps
            // whatever text the layout gives it.
            e.printStackTrace();
        }
    }
}
