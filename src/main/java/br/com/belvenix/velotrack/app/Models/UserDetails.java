package br.com.belvenix.velotrack.app.Models;

import org.json.JSONObject;

/**
 * Masked e-mail and mobile of the user asking for a password recovery.
 */
public class UserDetails {
    private String email;
    private String mobile;

    public UserDetails(JSONObject jsonObject) {
        // optString never returns null, so both getters give "" for a missing key.
        this.email = jsonObject.optString("email");
        this.mobile = jsonObject.optString("mobile");
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
