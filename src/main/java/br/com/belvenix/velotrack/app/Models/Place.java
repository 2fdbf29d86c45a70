/*
 * Holds one located transaction, with its id, address, date and coordinates, read from JSON.
 */
package br.com.belvenix.velotrack.app.Models;

import java.io.Serializable;

import org.json.JSONObject;

public class Place implements Serializable {
    public String address;
    public String date;
    public long id;
    public double latitude;
    public double longitude;

    /**
     * Each key has its own try, so one missing key leaves only its own field at its default: 0 for
     * id, 0.0 for the coordinates, or null for the strings.
     */
    public Place(JSONObject jsonObject) {
        try {
            this.id = jsonObject.getLong("idtransaction");
        } catch (Exception e) {
        }
        try {
            this.address = jsonObject.getString("address");
        } catch (Exception e) {
        }
        try {
            this.date = jsonObject.getString("date");
        } catch (Exception e) {
        }
        try {
            this.latitude = jsonObject.getDouble("latitude");
        } catch (Exception e) {
        }
        try {
            this.longitude = jsonObject.getDouble("longitude");
        } catch (Exception e) {
        }
    }
}
