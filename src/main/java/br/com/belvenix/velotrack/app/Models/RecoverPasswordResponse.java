package br.com.belvenix.velotrack.app.Models;

import org.json.JSONObject;

/**
 * Reply of the password-recovery request: an empty message means success and data holds the
 * masked e-mail and mobile; otherwise the message says why and data is null.
 */
public class RecoverPasswordResponse {
    private String message;
    private UserDetails data;

    public RecoverPasswordResponse(JSONObject jsonObject) {
        // optString gives "" when "message" is absent, so a reply without it reads as success.
        this.message = jsonObject.optString("message");
        JSONObject details = jsonObject.optJSONObject("data");
        // data stays null when "data" is missing or not an object, so callers must check getData()
        // for null.
        if (details != null)
            this.data = new UserDetails(details);
    }

    public String getMessage() {
        return message;
    }

    public UserDetails getData() {
        return data;
    }
}
