/*
 * Holds a fence id, a name text and a list of Ponto objects, filled from JSON through update. Both
 * constructors create an empty list first, so update can always append to it. Latitude and
 * longitude are not read from JSON and change only through their setters.
 */
package br.com.belvenix.velotrack.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cerca implements Serializable {

    private Long idfence;
    private String fence;
    private double latitude;
    private double longitude;
    private List<Ponto> points;

    public Cerca() {
        super();
        this.points = new ArrayList<Ponto>();
    }

    public Cerca(JSONObject jsonObject) {
        // The list must exist before update appends to it.
        this.points = new ArrayList<Ponto>();
        update(jsonObject);
    }

    /**
     * Sets only the keys that are present, so absent keys keep their earlier values. Points are
     * appended and not replaced: calling this twice with two points each gives four. A
     * JSONException stops the loop at the failing entry, keeps the points added before it, and is
     * printed, not thrown.
     */
    public void update(JSONObject jsonObject) {
        try {
            if (jsonObject.has("idfence"))
                setIdfence(jsonObject.getLong("idfence"));
            if (jsonObject.has("fence"))
                setFence(jsonObject.getString("fence"));
            if (jsonObject.has("points")) {
                JSONArray jsonPoints = jsonObject.getJSONArray("points");
                for (int i = 0; i < jsonPoints.length(); i++) {
                    Ponto ponto = new Ponto(jsonPoints.getJSONObject(i));
                    this.points.add(ponto);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Long getIdfence() {
        return idfence;
    }

    public void setIdfence(Long idfence) {
        this.idfence = idfence;
    }

    public String getFence() {
        return fence;
    }

    public void setFence(String fence) {
        this.fence = fence;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<Ponto> getPoints() {
        return points;
    }

    /**
     * Replaces the list reference. Later update calls append to the list passed here, so that list
     * must allow add.
     */
    public void setPoints(List<Ponto> points) {
        this.points = points;
    }

}
