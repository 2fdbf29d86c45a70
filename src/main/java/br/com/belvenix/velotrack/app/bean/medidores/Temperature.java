/*
 * Serializable holder for one temperature reading and its sequence number parsed from JSON, with
 * the transaction id set separately by callers.
 */
package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Temperature implements Serializable {

    private long idTransaction;
    private String temperature;
    private long temperatureSequence;

    public Temperature() {

    }

    /**
     * Reads "temperature" first, then "temperature_sequence". If the first is missing nothing is
     * set, and if only the second is missing the sequence stays 0. Exceptions are printed, not
     * thrown.
     */
    public Temperature(JSONObject json) {
        try {
            setTemperature(json.getString("temperature"));
            setTemperatureSequence(json.getLong("temperature_sequence"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getIdTransaction() {
        return idTransaction;
    }

    public void setIdTransaction(long idTransaction) {
        this.idTransaction = idTransaction;

    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public long getTemperatureSequence() {
        return temperatureSequence;
    }

    public void setTemperatureSequence(long temperatureSequence) {
        this.temperatureSequence = temperatureSequence;
    }
}
