/*
 * Holds one point of interest parsed from JSON: its center, radius and name, a deleted flag, and
 * which entry, exit and speed alerts it raises over email, SMS and WhatsApp.
 */
package br.com.belvenix.velotrack.app.Models;

import java.io.Serializable;

import org.json.JSONObject;

public class PointInterest implements Serializable {
    public boolean alertIn;
    public String alertEmail;
    public String alertSms;
    public String alertWhatsapp;
    public boolean alertOut;
    public boolean alertSpeed;
    public String speed;
    public boolean deleted;
    public JSONObject object;
    public int id;
    public String name;
    public int radius;
    public Double latitude;
    public Double longitude;

    public PointInterest(JSONObject jsonObject) {
        try {
            // Stored before any lookup, so the source object is kept even when a later key fails.
            this.object = jsonObject;
            // One try covers all keys. The first failing key leaves it and all later fields at
            // their defaults. The boxed latitude and longitude stay null rather than 0.0.
            this.id = jsonObject.getInt("idinterestpoint");
            this.name = jsonObject.getString("interest_point");
            this.radius = jsonObject.getInt("radius");
            this.latitude = jsonObject.getDouble("latitude");
            this.longitude = jsonObject.getDouble("longitude");
            this.deleted = jsonObject.getBoolean("deleted");
            this.alertIn = jsonObject.getBoolean("alert_in");
            this.alertOut = jsonObject.getBoolean("alert_out");
            this.alertSpeed = jsonObject.getBoolean("alert_speed");
            // speed is kept as text, while alertSpeed is a boolean.
            this.speed = jsonObject.getString("speed");
            this.alertEmail = jsonObject.getString("alert_email");
            this.alertSms = jsonObject.getString("alert_sms");
            this.alertWhatsapp = jsonObject.getString("alert_whatsapp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
