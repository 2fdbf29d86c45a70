/*
 * Serializable holder for one sensor entry. The JSON constructor fills sequence, name, pressure,
 * temperature and the three status flags, while sensor id, original readings, flag text and the
 * transaction and tpms ids are left for callers to set.
 */
package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Smpt implements Serializable {

    /**
     * Pressure and temperature are kept as the strings received, with no numeric parsing, so any
     * number formatting is preserved exactly as it arrived.
     */
    private String temperature;
    private String pressure;
    private String sensorId;
    private String originalPressure;
    private String originalTemperature;
    private String flag;
    private boolean active;
    private int tpmsSequence;
    private String tpmsName;
    private boolean batery;
    private boolean leak;
    /**
     * idTransaction and idTransactionFirst are separate ids, and neither is set from JSON; both
     * stay 0 until their setters run.
     */
    private long idTransaction;
    private long idTransactionFirst;
    private long idTpms;

    public Smpt() {

    }

    /**
     * Keys are read in a fixed order, and the first missing or mistyped one throws, is printed and
     * skips every later key. For example, if "temperature" is absent, sequence, name and pressure
     * are set but active, batery and leak keep false.
     */
    public Smpt(JSONObject json) {
        try {
            // getInt also accepts a numeric string such as "3" and converts it, because org.json
            // coerces numbers from strings.
            setTpmsSequence(json.getInt("tpms_sequence"));
            setTpmsName(json.getString("tpms_name"));
            setPressure(json.getString("pressure"));
            setTemperature(json.getString("temperature"));
            // getBoolean accepts JSON booleans or the strings "true" and "false" in any case;
            // anything else throws.
            setActive(json.getBoolean("active"));
            setBatery(json.getBoolean("batery"));
            setLeak(json.getBoolean("leak"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getIdTpms() {
        return idTpms;
    }

    public void setIdTpms(long idTpms) {
        this.idTpms = idTpms;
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

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getOriginalPressure() {
        return originalPressure;
    }

    public void setOriginalPressure(String originalPressure) {
        this.originalPressure = originalPressure;
    }

    public long getIdTransactionFirst() {
        return idTransactionFirst;
    }

    public void setIdTransactionFirst(long idTransactionFirst) {
        this.idTransactionFirst = idTransactionFirst;
    }

    public String getOriginalTemperature() {
        return originalTemperature;
    }

    public void setOriginalTemperature(String originalTemperature) {
        this.originalTemperature = originalTemperature;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getTpmsSequence() {
        return tpmsSequence;
    }

    public void setTpmsSequence(int tpmsSequence) {
        this.tpmsSequence = tpmsSequence;
    }

    public String getTpmsName() {
        return tpmsName;
    }

    public void setTpmsName(String tpmsName) {
        this.tpmsName = tpmsName;
    }

    public boolean isBatery() {
        return batery;
    }

    public void setBatery(boolean batery) {
        this.batery = batery;
    }

    public boolean isLeak() {
        return leak;
    }

    public void setLeak(boolean leak) {
        this.leak = leak;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }
}
