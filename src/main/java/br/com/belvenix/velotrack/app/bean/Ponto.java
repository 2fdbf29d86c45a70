package br.com.belvenix.velotrack.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One vertex of a fence (Cerca). Both keys are required: a missing or non-numeric value throws
 * JSONException, which Cerca.update catches.
 */
public class Ponto implements Serializable {

    private double latitude;
    private double longitude;

    /**
     * Latitude is read first; if either key fails the constructor throws, so no Ponto with only
     * one coordinate is ever made.
     */
    public Ponto(JSONObject jsonObject) throws JSONException {
        this.latitude = jsonObject.getDouble("latitude");
        this.longitude = jsonObject.getDouble("longitude");
    }
}
