/*
 * Plain stand-in for Firebase Cloud Messaging's RemoteMessage, with only the members the app calls.
 * Push delivery needs Google's servers, which cannot be had here: the host (a test) builds the
 * message from the data map it would have received.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /**
     * Takes a map here; Firebase's constructor takes a Bundle.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    /**
     * The message's data payload: key/value pairs as sent.
     */
    public Map<String, String> getData() {
        return data;
    }
}
