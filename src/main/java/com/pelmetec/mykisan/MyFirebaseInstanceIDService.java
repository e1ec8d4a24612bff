/*
 * Receives Firebase token refresh callbacks but ignores them, since onTokenRefresh does nothing.
 */
package com.pelmetec.mykisan;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh()
    {
    }
}
