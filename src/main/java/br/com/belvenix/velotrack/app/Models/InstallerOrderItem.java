/*
 * A plain serializable record of one installer-order item. It links the order, the device (code,
 * model and Bluetooth MAC and password) and the vehicle (code, make, model, color, RENAVAM and
 * chassis). Each field is a String with a matching getter and setter, and no accessor validates or
 * converts its value.
 */
package br.com.belvenix.velotrack.app.Models;

import java.io.Serializable;

public class InstallerOrderItem implements Serializable {
    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors. All start null until set.
     */
    String bluetooth_mac;
    String bluetooth_password;
    String device_code;
    String device_model;
    String iddevice;
    String idinstallerorder;
    String idinstallerorderitem;
    String vehicle;
    String vehicle_chassi;
    String vehicle_code;
    String vehicle_color;
    String vehicle_mark;
    String vehicle_model;
    String vehicle_renavam;

    /**
     * Ids are kept as strings, exactly as supplied.
     */
    public String getIdinstallerorderitem() {
        return this.idinstallerorderitem;
    }

    public void setIdinstallerorderitem(String idinstallerorderitem) {
        this.idinstallerorderitem = idinstallerorderitem;
    }

    public String getIdinstallerorder() {
        return this.idinstallerorder;
    }

    public void setIdinstallerorder(String idinstallerorder) {
        this.idinstallerorder = idinstallerorder;
    }

    public String getIddevice() {
        return this.iddevice;
    }

    public void setIddevice(String iddevice) {
        this.iddevice = iddevice;
    }

    public String getVehicle_code() {
        return this.vehicle_code;
    }

    public void setVehicle_code(String vehicle_code) {
        this.vehicle_code = vehicle_code;
    }

    public String getVehicle() {
        return this.vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getVehicle_mark() {
        return this.vehicle_mark;
    }

    public void setVehicle_mark(String vehicle_mark) {
        this.vehicle_mark = vehicle_mark;
    }

    public String getVehicle_model() {
        return this.vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getVehicle_color() {
        return this.vehicle_color;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    public String getVehicle_renavam() {
        return this.vehicle_renavam;
    }

    public void setVehicle_renavam(String vehicle_renavam) {
        this.vehicle_renavam = vehicle_renavam;
    }

    public String getVehicle_chassi() {
        return this.vehicle_chassi;
    }

    public void setVehicle_chassi(String vehicle_chassi) {
        this.vehicle_chassi = vehicle_chassi;
    }

    public String getDevice_code() {
        return this.device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getDevice_model() {
        return this.device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    /**
     * The MAC and password pair travel together in this object, so both go wherever the object is
     * serialized.
     */
    public String getBluetooth_mac() {
        return this.bluetooth_mac;
    }

    public void setBluetooth_mac(String bluetooth_mac) {
        this.bluetooth_mac = bluetooth_mac;
    }

    public String getBluetooth_password() {
        return this.bluetooth_password;
    }

    public void setBluetooth_password(String bluetooth_password) {
        this.bluetooth_password = bluetooth_password;
    }
}
