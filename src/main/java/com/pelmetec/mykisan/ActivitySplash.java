/*
 * Chooses the first screen from the "firstRun" preference and then finishes itself, so pressing
 * Back on the next screen does not return here.
 */
package com.pelmetec.mykisan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The launcher: registration on the first run, the main screen after that.
 */
public class ActivitySplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences(getString(R.string.prefrence), MODE_PRIVATE);
        if (preferences.getBoolean("firstRun", true)) {
            // The flag is cleared before the registration screen even opens. As a result, leaving
            // registration unfinished still sends the next launch to MainActivity.
            preferences.edit().putBoolean("firstRun", false).commit();
            startActivity(new Intent(this, ActivityDistricSelection.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
