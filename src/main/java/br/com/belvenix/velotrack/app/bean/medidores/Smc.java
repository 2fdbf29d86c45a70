/*
 * Serializable holder for one sensor reading parsed from JSON; its fuel, fuel-value, transaction
 * and original-value fields are filled in later by callers through setters.
 */
package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Smc implements Serializable {

    private long idFuel;
    private String total;
    private String value;
    private String originalValue;
    private long idTransaction;
    private long sensorId;
    private long idFuelValue;

    public Smc() {

    }

    public Smc(JSONObject json) {
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so "total" is
            // optional and stays null in either case.
            if(!json.isNull("total")) {
                setTotal(json.getString("total"));
            }
            // "value" and "sensor_id" are required. A missing key throws, the trace is printed and
            // the object is returned with whatever was set before the failure. For example,
            // sensorId is left at 0 when only "sensor_id" is absent.
            setValue(json.getString("value"));
            setSensorId(json.getLong("sensor_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getIdTransaction() {
        return idTransaction;
    }

    public void setIdTransaction(long idTransaction) { this.idTransaction = idTransaction; }

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

    public long getIdFuel() {
        return idFuel;
    }

    public void setIdFuel(long idFuel) {
        this.idFuel = idFuel;
    }

    public long getIdFuelValue() {
        return idFuelValue;
    }

    public void setIdFuelValue(long idFuelValue) {
        this.idFuelValue = idFuelValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }
}
