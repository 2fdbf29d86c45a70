package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A digital or analog port reading; Veiculo keeps one list of each.
 */
public class DigitalAnalog implements Serializable {

    private String description;
    private String value;

    /**
     * Reads "description" then "value"; like Battery, a missing key is printed, not rethrown, and
     * the fields after it stay null.
     */
    public DigitalAnalog(JSONObject json) {
        try {
            this.description = json.getString("description");
            // Read only after description succeeds, so a missing description leaves both fields
            // null.
            this.value = json.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * Null when "value" or "description" was missing from the JSON.
     */
    public String getValue() {
        return value;
    }
}
