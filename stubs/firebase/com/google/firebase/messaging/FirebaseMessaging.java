// Stand-in for Google's push service (Firebase), which can't be had here: with no push server
// there is nothing to subscribe a topic with, so a subscription does nothing.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
