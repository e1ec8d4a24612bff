// Stand-in for Google's push service (Firebase), which can't be had here: only the members the app
// calls. The token is made once per process at random.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; Firebase's getToken can return null.
     */
    public String getToken() {
        return token;
    }
}
