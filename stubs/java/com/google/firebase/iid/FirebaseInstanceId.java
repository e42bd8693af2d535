/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId, with only the members this
 * app calls. The real SDK needs Google Play services and a Firebase project, neither of which can
 * be had here, so no push registration happens: the token is this install's own id.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * A random id made once per process and kept in the instance; the same value on every call.
     */
    public String getToken() {
        return token;
    }
}
