/*
 * Holds one position and status record for a device, read from a JSON object: coordinates, speed,
 * course, driver and address, vehicle details and flags for which sensors the device has. It has
 * only a JSON constructor, and every field is both public and exposed through a getter and setter.
 * The constructor reads the keys in order and, on any exception, logs a fixed debug message and
 * stops. Fields from the failing key onward stay null, and the caller gets the object without any
 * sign of failure. Checking for null fields is the only way to tell a partly read record. Only
 * driver and alert turn the literal text "null" into "".
 */
package br.com.belvenix.velotrack.app.bean;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class Coordinate implements Serializable {

    /**
     * Every field is a reference type, so null marks a value the constructor never reached.
     */
    public String description;
    public String connected;
    /**
     * connected (text) and is_connected (boolean) come from separate keys and are not checked
     * against each other.
     */
    public Boolean is_connected;
    public Integer speed;
    public Double latitude;
    public Double longitude;
    public Boolean valid;
    public String start_date;
    public String hour;
    public String driver;
    public String address;
    /**
     * idtransaction is kept as text, while iddevice and grouped are read as Long.
     */
    public String idtransaction;
    public String online;
    public Long iddevice;
    public String vehicle_code;
    public Long grouped;
    public String record_type;
    public Boolean has_battery;
    public Boolean has_analog_ports;
    public Boolean has_digital_ports;
    public Boolean has_tpms;
    public Boolean has_fuel;
    public Boolean has_temperature;
    public Boolean sat;
    public String point_interest;
    /**
     * The odometer is kept as text exactly as the JSON gives it, with no numeric parsing.
     */
    public String odometer;
    public String alert;
    public String mark_vehicle;
    public String color_vehicle;
    public String renavam;
    public String code;
    public String chassi;
    public Integer course;

    /**
     * For example, if valid is missing, description through longitude are set, while valid and
     * every field after it stay null.
     */
    public Coordinate(JSONObject jsonObject) {

        try {
            this.description = jsonObject.getString("description");
            this.connected = jsonObject.getString("connected");
            this.is_connected = jsonObject.getBoolean("is_connected");
            // org.json getInt takes the int value of a number, so a speed of 42.7 is stored as 42.
            this.speed = jsonObject.getInt("speed");
            this.latitude = jsonObject.getDouble("latitude");
            this.longitude = jsonObject.getDouble("longitude");
            this.valid = jsonObject.getBoolean("valid");
            this.start_date = jsonObject.getString("start_date");
            this.hour = jsonObject.getString("hour");
            // The literal text "null" is stored as "". getString is called twice, and a missing
            // driver key throws on the first call.
            this.driver = jsonObject.getString("driver").equals("null") ? "" : jsonObject.getString("driver");
            this.address = jsonObject.getString("address");
            this.idtransaction = jsonObject.getString("idtransaction");
            this.online = jsonObject.getString("online");
            this.iddevice = jsonObject.getLong("iddevice");
            this.vehicle_code = jsonObject.getString("vehicle_code");
            this.grouped = jsonObject.getLong("grouped");
            this.record_type = jsonObject.getString("record_type");
            this.has_battery = jsonObject.getBoolean("has_battery");
            this.has_analog_ports = jsonObject.getBoolean("has_analog_ports");
            this.has_digital_ports = jsonObject.getBoolean("has_digital_ports");
            this.has_tpms = jsonObject.getBoolean("has_tpms");
            this.has_fuel = jsonObject.getBoolean("has_fuel");
            this.has_temperature = jsonObject.getBoolean("has_temperature");
            this.sat = jsonObject.getBoolean("sat");
            this.point_interest = jsonObject.getString("point_interest");
            this.odometer = jsonObject.getString("odometer");
            // Treated the same way as driver: the text "null" becomes "".
            this.alert = jsonObject.getString("alert").equals("null") ? "" : jsonObject.getString("alert");
            this.mark_vehicle = jsonObject.getString("mark_vehicle");
            this.color_vehicle = jsonObject.getString("color_vehicle");
            this.renavam = jsonObject.getString("renavam");
            this.code = jsonObject.getString("code");
            this.chassi = jsonObject.getString("chassi");
            // course is the last key read, so any earlier failure leaves it null.
            this.course = jsonObject.getInt("course");

        } catch (Exception e) {
            // Only a fixed debug message is logged; the exception and the key that failed are not
            // recorded.
            Log.d("Coordinate", "falha ao ler o json de entrada");
        }

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getConnected() {
        return connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    public Boolean getIs_connected() {
        return is_connected;
    }

    public void setIs_connected(Boolean is_connected) {
        this.is_connected = is_connected;
    }

    /**
     * May return null after a partial parse, so unboxing the result to int would throw.
     */
    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    /**
     * Latitude and longitude are boxed Doubles; both are null if parsing failed at or before the
     * latitude key.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdtransaction() {
        return idtransaction;
    }

    public void setIdtransaction(String idtransaction) {
        this.idtransaction = idtransaction;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Null when parsing stopped before the iddevice key.
     */
    public Long getIddevice() {
        return iddevice;
    }

    public void setIddevice(Long iddevice) {
        this.iddevice = iddevice;
    }

    public String getVehicle_code() {
        return vehicle_code;
    }

    public void setVehicle_code(String vehicle_code) {
        this.vehicle_code = vehicle_code;
    }

    public Long getGrouped() {
        return grouped;
    }

    public void setGrouped(Long grouped) {
        this.grouped = grouped;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public Boolean getHas_battery() {
        return has_battery;
    }

    public void setHas_battery(Boolean has_battery) {
        this.has_battery = has_battery;
    }

    public Boolean getHas_analog_ports() {
        return has_analog_ports;
    }

    public void setHas_analog_ports(Boolean has_analog_ports) {
        this.has_analog_ports = has_analog_ports;
    }

    public Boolean getHas_digital_ports() {
        return has_digital_ports;
    }

    public void setHas_digital_ports(Boolean has_digital_ports) {
        this.has_digital_ports = has_digital_ports;
    }

    public Boolean getHas_tpms() {
        return has_tpms;
    }

    public void setHas_tpms(Boolean has_tpms) {
        this.has_tpms = has_tpms;
    }

    public Boolean getHas_fuel() {
        return has_fuel;
    }

    public void setHas_fuel(Boolean has_fuel) {
        this.has_fuel = has_fuel;
    }

    public Boolean getHas_temperature() {
        return has_temperature;
    }

    public void setHas_temperature(Boolean has_temperature) {
        this.has_temperature = has_temperature;
    }

    public Boolean getSat() {
        return sat;
    }

    public void setSat(Boolean sat) {
        this.sat = sat;
    }

    public String getPoint_interest() {
        return point_interest;
    }

    public void setPoint_interest(String point_interest) {
        this.point_interest = point_interest;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getMark_vehicle() {
        return mark_vehicle;
    }

    public void setMark_vehicle(String mark_vehicle) {
        this.mark_vehicle = mark_vehicle;
    }

    public String getColor_vehicle() {
        return color_vehicle;
    }

    public void setColor_vehicle(String color_vehicle) {
        this.color_vehicle = color_vehicle;
    }

    public String getRenavam() {
        return renavam;
    }

    public void setRenavam(String renavam) {
        this.renavam = renavam;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChassi() {
        return chassi;
    }

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    /**
     * Null whenever any earlier key failed, since course is read last.
     */
    public Integer getCourse() {
        return course;
    }

    public void setCourse(Integer course) {
        this.course = course;
    }
}
