/*
 * Holds a context only to pass it to JsonUtils.isNetworkAvailable, which is true when an active
 * network reports itself connected.
 */
package com.pelmetec.mykisan;

import android.content.Context;

/**
 * Tells whether the device is connected, by the same check as JsonUtils.isNetworkAvailable.
 */
public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return JsonUtils.isNetworkAvailable(context);
    }
}
