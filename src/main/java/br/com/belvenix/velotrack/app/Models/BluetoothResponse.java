/*
 * Holds one telemetry reading as strings parsed from a JSON object with short Portuguese keys,
 * such as "vel" and "odom". Missing keys fall back to "0". toJSON re-emits a subset of the reading
 * under longer Portuguese keys. DriverModeDataProvider uses that output to build and refresh its
 * rows, so the set of keys toJSON writes decides which rows exist.
 */
package br.com.belvenix.velotrack.app.Models;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothResponse {
    /**
     * Every field is text, even numeric readings. Callers parse them as needed.
     */
    public String acceleration;
    public String alert;
    public String driverId;
    public String hdop;
    public String hourMeter;
    public String ignicion;
    public String odometer;
    public String onWithoutGps;
    public String satelites;
    public String speed;
    public String timeRunning;
    public String timeStopped;
    public String type;
    public String vehicleBattery;
    public String velmax;

    /**
     * Defaults every field that toJSON writes to "0", along with ignicion and driverId. type and
     * alert stay null here, unlike in the JSON constructor, where they default to "0".
     */
    public BluetoothResponse() {
        this.speed = "0";
        this.odometer = "0";
        this.hourMeter = "0";
        this.timeRunning = "0";
        this.timeStopped = "0";
        this.ignicion = "0";
        this.vehicleBattery = "0";
        this.driverId = "0";
        this.onWithoutGps = "0";
        this.satelites = "0";
        this.hdop = "0";
        this.velmax = "0";
        this.acceleration = "0";
    }

    /**
     * Each key sits in its own try, so one missing key only defaults its own field and does not
     * stop the rest. For example, {"vel":"80"} yields speed "80" and every other field "0",
     * including type and alert.
     */
    public BluetoothResponse(JSONObject json) {
        try {
            this.type = json.getString("tipo");
        } catch (JSONException e) {
            this.type = "0";
        }
        try {
            this.speed = json.getString("vel");
        } catch (JSONException e) {
            this.speed = "0";
        }
        try {
            this.odometer = json.getString("odom");
        } catch (JSONException e) {
            this.odometer = "0";
        }
        try {
            this.hourMeter = json.getString("horim");
        } catch (JSONException e) {
            this.hourMeter = "0";
        }
        try {
            this.timeRunning = json.getString("tempAnd");
        } catch (JSONException e) {
            this.timeRunning = "0";
        }
        try {
            this.timeStopped = json.getString("tempPara");
        } catch (JSONException e) {
            this.timeStopped = "0";
        }
        try {
            this.ignicion = json.getString("ign");
        } catch (JSONException e) {
            this.ignicion = "0";
        }
        try {
            this.vehicleBattery = json.getString("batVei");
        } catch (JSONException e) {
            this.vehicleBattery = "0";
        }
        try {
            this.driverId = json.getString("idmot");
        } catch (JSONException e) {
            this.driverId = "0";
        }
        try {
            this.onWithoutGps = json.getString("ligSemGps");
        } catch (JSONException e) {
            this.onWithoutGps = "0";
        }
        try {
            this.satelites = json.getString("sat");
        } catch (JSONException e) {
            this.satelites = "0";
        }
        try {
            this.hdop = json.getString("hdop");
        } catch (JSONException e) {
            this.hdop = "0";
        }
        try {
            this.velmax = json.getString("velMax");
        } catch (JSONException e) {
            this.velmax = "0";
        }
        try {
            this.alert = json.getString("tipoalerta");
        } catch (JSONException e) {
            this.alert = "0";
        }
        try {
            // This key is read with a capital A, unlike the lowercase keys above. toJSON writes it
            // back under the same "Acel" name.
            this.acceleration = json.getString("Acel");
        } catch (JSONException e) {
            this.acceleration = "0";
        }
    }

    /**
     * Writes eleven keys and leaves out type, ignicion, driverId and alert. Those four never reach
     * the driver-mode rows. The exception is printed rather than thrown, so whatever was put
     * before the failure is still returned.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("velocidade", this.speed);
            json.put("odometro", this.odometer);
            json.put("horimetro", this.hourMeter);
            json.put("tempo_andando", this.timeRunning);
            json.put("tempo_parado", this.timeStopped);
            json.put("bateria_veiculo", this.vehicleBattery);
            json.put("ligado_sem_gps", this.onWithoutGps);
            json.put("satelites", this.satelites);
            json.put("hdop", this.hdop);
            json.put("velmax", this.velmax);
            json.put("Acel", this.acceleration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
