/*
 * Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage, with only the members this
 * app calls. The real SDK needs Google Play services and a Firebase project, neither of which can
 * be had here. This one is just the message's data payload.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /**
     * The map given to the constructor, not a copy.
     */
    public Map<String, String> getData() {
        return data;
    }
}
