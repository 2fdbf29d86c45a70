package br.com.belvenix.velotrack.app.Models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * A trip of a vehicle, from where and when it started to where and when it ended. Each field is
 * parsed on its own, like Place; the places' dates come as "yyyy-MM-dd HH:mm:ss".
 */
public class Trip implements Serializable {
    public Place startPlace;
    public Place endPlace;
    private String costEstimate;
    private String fuelEstimate;
    /**
     * Minutes.
     */
    private long durationTime;

    public Trip(JSONObject jsonObject) {
        // A missing place still gives a Place, with every field at its default.
        this.startPlace = new Place(jsonObject.optJSONObject("start_place"));
        this.endPlace = new Place(jsonObject.optJSONObject("end_place"));
        // Missing estimates come back as "" from optString, never null.
        this.costEstimate = jsonObject.optString("cost_estimate");
        this.fuelEstimate = jsonObject.optString("fuel_estimate");
        // optLong gives 0 when "duration_time" is missing or not a number.
        this.durationTime = jsonObject.optLong("duration_time");
    }

    /**
     * Throws ParseException when the start date is missing or not in the "yyyy-MM-dd HH:mm:ss"
     * form.
     */
    public String getStartHour() throws ParseException {
        return hora(startPlace.date);
    }

    public String getEndHour() throws ParseException {
        return hora(endPlace.date);
    }

    /**
     * Keeps only the time of day: "... 14:07:30" gives "14:07". Both formats use the default time
     * zone, so the hour shown is the one in the string.
     */
    private String hora(String data) throws ParseException {
        // A missing date is reported as ParseException, so callers handle a single exception type.
        if (data == null)
            throw new ParseException("sem data", 0);
        return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data));
    }

    public String getCostEstimate() {
        return costEstimate;
    }

    public String getFuelEstimate() {
        return fuelEstimate;
    }

    public long getDurationTime() {
        return durationTime;
    }
}
