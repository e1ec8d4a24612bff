/*
 * Loads the saved user id once, when the process starts. An id saved later in the same process is
 * not seen here unless something sets UserRegId again.
 */
package com.pelmetec.mykisan;

import android.app.Application;

/**
 * The application object. UserRegId holds the registered user's id, loaded from the preference
 * "userId" that registration saves ("" when none).
 */
public class Global extends Application {
    public String UserRegId;

    @Override
    public void onCreate() {
        super.onCreate();
        UserRegId = getSharedPreferences(getString(R.string.prefrence), MODE_PRIVATE).getString("userId", "");
    }
}
