/*
 * Serializable holder for one battery reading, whose value and description come from a JSON object
 * while the port and transaction ids are assigned afterwards through setters.
 */
package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Battery implements Serializable {

    private long idPort;
    private long idTransaction;
    private String value;
    private String description;

    public Battery() {

    }

    /**
     * Reads "value" and then "description" as strings. If either key is missing, org.json throws,
     * the trace is printed and construction still completes. For example, a missing "description"
     * leaves value set and description null. idPort and idTransaction stay 0 here.
     */
    public Battery(JSONObject json) {
        try {
            setValue(json.getString("value"));
            setDescription(json.getString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getIdPort() {
        return idPort;
    }

    public void setIdPort(long idPort) {
        this.idPort = idPort;
    }

    public long getIdTransaction() {
        return idTransaction;
    }

    public void setIdTransaction(long idTransaction) {
        this.idTransaction = idTransaction;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
