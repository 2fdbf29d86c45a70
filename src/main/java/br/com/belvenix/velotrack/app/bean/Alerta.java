/*
 * Models one alert on a vehicle, built from a JSON object whose keys differ from the field names:
 * idalert becomes id, alert_date becomes date and alert_type becomes type. The JSON constructor
 * has no defaults beyond the two null checks below, so a missing key or a wrong type throws
 * JSONException to the caller and no object is made. Read and muted state are not stored as flags
 * but derived from strings: isReaded looks at readDate and isMuted looks at
 * deactivationAlertMotive, with the empty string meaning no. getAddress hides the literal text
 * "null".
 */
package br.com.belvenix.velotrack.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Alerta implements Serializable {

    private long id;
    private long iddevice;
    private long idalerttype;
    private String alert;
    private String date;
    private String type;
    private String priority;
    private String readDate;
    private String vehicleCode;
    private String vehiclePlate;
    private String vehicleDescription;
    private String vehicleDriver;
    private String address;

    private String deactivationAlertMotive;
    private String deactivationDescription;
    private String deactivationEndDate;
    private String deactivationIdAlertMotive;

    public Alerta() {
        super();
    }

    /**
     * Each getLong and getString call throws when its key is missing, so every key read here must
     * be present, even deactivation fields on an alert that was never muted.
     */
    public Alerta(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getLong("idalert");
        this.iddevice = jsonObject.getLong("iddevice");
        this.idalerttype = jsonObject.getLong("idalerttype");
        this.alert = jsonObject.getString("alert");
        this.date = jsonObject.getString("alert_date");
        this.type = jsonObject.getString("alert_type");
        this.priority = jsonObject.getString("priority");
        // A JSON null read date means unread, like an empty one.
        this.readDate = JSONObject.NULL.equals(jsonObject.get("read_date")) ? "" : jsonObject.getString("read_date");
        this.vehicleCode = jsonObject.getString("vehicle_code");
        this.vehiclePlate = jsonObject.getString("vehicle_plate");
        this.vehicleDescription = jsonObject.getString("vehicle_description");
        this.vehicleDriver = jsonObject.getString("vehicle_driver");
        this.address = jsonObject.getString("address");

        // The four deactivation_* fields are all kept as strings, including the id in
        // deactivation_idalertmotive. A JSON null motive means not muted, like an empty one.
        this.deactivationAlertMotive = JSONObject.NULL.equals(jsonObject.get("deactivation_alertmotive")) ? "" : jsonObject.getString("deactivation_alertmotive");
        this.deactivationDescription = jsonObject.getString("deactivation_description");
        this.deactivationEndDate = jsonObject.getString("deactivation_end_date");
        this.deactivationIdAlertMotive = jsonObject.getString("deactivation_idalertmotive");
    }

    /**
     * Returns true when readDate holds any text; for example, "" gives false. readDate must not be
     * null, so on an Alerta made with the no-argument constructor, setReadDate has to be called
     * before this method.
     */
    public boolean isReaded() {
        return !this.getReadDate().equals("");
    }

    /**
     * Returns true when a motive text is present; for example, "" gives false. As in isReaded, the
     * field must be set first on an Alerta made with the no-argument constructor.
     */
    public boolean isMuted() {
        return !this.getDeactivationAlertMotive().equals("");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public String getVehicleDescription() {
        return vehicleDescription;
    }

    public void setVehicleDescription(String vehicleDescription) {
        this.vehicleDescription = vehicleDescription;
    }

    public String getVehicleDriver() {
        return vehicleDriver;
    }

    public void setVehicleDriver(String vehicleDriver) {
        this.vehicleDriver = vehicleDriver;
    }

    /**
     * Maps the literal text "null" to "" and returns any other text unchanged; for example, "null"
     * gives "" and "Main St 12" stays the same. address must not be null, because equals is called
     * on it.
     */
    public String getAddress() {
        return !address.equals("null") ? address : "";
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getIddevice() {
        return iddevice;
    }

    public void setIddevice(long iddevice) {
        this.iddevice = iddevice;
    }

    public long getIdalerttype() {
        return idalerttype;
    }

    public void setIdalerttype(long idalerttype) {
        this.idalerttype = idalerttype;
    }

    public String getDeactivationEndDate() {
        return deactivationEndDate;
    }

    public void setDeactivationEndDate(String deactivationEndDate) {
        this.deactivationEndDate = deactivationEndDate;
    }

    public String getDeactivationIdAlertMotive() {
        return deactivationIdAlertMotive;
    }

    public void setDeactivationIdAlertMotive(String deactivationIdAlertMotive) {
        this.deactivationIdAlertMotive = deactivationIdAlertMotive;
    }

    public String getDeactivationAlertMotive() {
        return deactivationAlertMotive;
    }

    public void setDeactivationAlertMotive(String deactivationAlertMotive) {
        this.deactivationAlertMotive = deactivationAlertMotive;
    }

    public String getDeactivationDescription() {
        return deactivationDescription;
    }

    public void setDeactivationDescription(String deactivationDescription) {
        this.deactivationDescription = deactivationDescription;
    }
}
