/*
 * Plain stand-in for com.google.firebase.iid.FirebaseInstanceId (not Google's code). Real
 * instance tokens are issued by Google's servers, which cannot be had here; this one makes a
 * random token once per process and keeps it, as an installed app keeps its token.
 * Only the members the app calls: getInstance() and getToken().
 */
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private static String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here, unlike Firebase, which gives null until a token exists.
     */
    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
        }
        return token;
    }
}
