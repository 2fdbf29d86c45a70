/*
 * Tells whether a splash image should be shown and where it is located.
 */
package br.com.belvenix.velotrack.app.Models;

import java.io.Serializable;

import org.json.JSONObject;

public class Splash implements Serializable {
    public boolean hasSplash;
    public String splashUrl;

    public Splash(JSONObject jsonObject) {
        try {
            // A missing has_splash leaves it false and the URL null. A missing url_splash alone
            // can leave hasSplash true with a null URL.
            this.hasSplash = jsonObject.getBoolean("has_splash");
            this.splashUrl = jsonObject.getString("url_splash");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
