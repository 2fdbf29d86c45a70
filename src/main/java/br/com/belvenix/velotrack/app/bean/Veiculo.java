/*
 * Holds one tracked vehicle's latest state, filled from a JSON object by update(), which the JSON
 * constructor calls and which can be called again on later payloads. update() assigns only the
 * keys that are present and appends sensor entries to the six reading lists, so those lists grow
 * on each call instead of being replaced. getLocation() and getColor() turn stored fields into
 * display text and a marker colour. criaRotas() reads the stored route JSON and decodes its
 * polyline into mPolylineList for drawing on a map. The object is Serializable, but mPolylineList
 * is transient.
 */
package br.com.belvenix.velotrack.app.bean;

import android.graphics.Color;

import br.com.belvenix.velotrack.app.bean.medidores.Battery;
import br.com.belvenix.velotrack.app.bean.medidores.DigitalAnalog;
import br.com.belvenix.velotrack.app.bean.medidores.Smc;
import br.com.belvenix.velotrack.app.bean.medidores.Smpt;
import br.com.belvenix.velotrack.app.bean.medidores.Temperature;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java deserialization does not run this class's field initializers, so a deserialized instance
 * has mPolylineList null until criaRotas() or other code assigns it.
 */
public class Veiculo implements Serializable {
    private String address;
    private Integer angle;
    private String bluetoothMac;
    private String bluetoothPassword;
    private String commandDate;
    private String connected;
    private String description;
    private String deviceBattery;
    private String driveIcon;
    private String driver;
    public String fence;
    public boolean fenceFromUser;
    /**
     * Set to true by update() when the "analog" array is present and never reset to false
     * afterwards, unlike hasSmc.
     */
    public boolean hasAnalog;
    private boolean hasAnalogPorts;
    private boolean hasBattery;
    /**
     * Set by the presence of a "battery" array, while hasBattery is copied from the "has_battery"
     * boolean; the two can disagree.
     */
    public boolean hasBatteryInfo;
    public boolean hasDigital;
    private boolean hasDigitalPorts;
    private boolean hasFuel;
    public boolean hasSmc;
    public boolean hasSmpt;
    private boolean hasTemperature;
    public boolean hasTemperatureInfo;
    private boolean hasTpms;
    private String hour;
    private Long idDevice;
    /**
     * Kept non-negative by setIdTransaction(); stays 0 until a non-null "idtransaction" arrives.
     */
    private long idTransaction;
    public String interestPoint;
    public boolean interestPointFromUser;
    public boolean isBlocked;
    private double latitude;
    private double longitude;
    public boolean move;
    public double moveFromLatitude;
    public double moveFromLongitude;
    private String odometer;
    /**
     * Boxed, so it stays null until "offline_hours" is received.
     */
    private Long offlineHours;
    private String online;
    private String recordType;
    public String route;
    private String speed;
    private String startDate;
    private String vehicleBattery;
    private String vehicleCode;
    /**
     * Each list accumulates entries across update() calls. For example, two updates that each
     * carry three "smpt" objects leave six entries.
     */
    private List<Smpt> smpt = new ArrayList();
    private List<Smc> smc = new ArrayList();
    private List<DigitalAnalog> digital = new ArrayList();
    private List<DigitalAnalog> analog = new ArrayList();
    private List<Battery> battery = new ArrayList();
    private List<Temperature> temperature = new ArrayList();
    public transient List<LatLng> mPolylineList = new ArrayList();

    public Veiculo(JSONObject json){
        update(json);
    }

    /**
     * Leaves every String and boxed field null, so getLocation() and getColor() throw
     * NullPointerException until the needed fields are set.
     */
    public Veiculo(){

    }

    public void update(JSONObject json){
        JSONArray array;
        int x;
        // A JSONException from any key stops the walk at that key: fields assigned before it keep
        // their new values, later ones keep their old values, and the error is only printed.
        try {
            if (json.has("odometer")) {
                String odometer;
                // Android's getString returns the text "null" for a JSON null, so this check
                // stores "" instead.
                if (json.getString("odometer").equals("null")) {
                    odometer = "";
                } else {
                    odometer = json.getString("odometer");
                }
                setOdometer(odometer);
            }
            if (json.has("description")) {
                setDescription(json.getString("description"));
            }
            if (json.has("connected")) {
                setConnected(json.getString("connected"));
            }
            if (json.has("speed")) {
                setSpeed(json.getString("speed"));
            }
            // getString also accepts a JSON number and returns its text. A non-numeric string
            // makes parseDouble throw NumberFormatException, which the JSONException catch does
            // not handle.
            if (json.has("latitude")) {
                setLatitude(Double.parseDouble(json.getString("latitude")));
            }
            if (json.has("longitude")) {
                setLongitude(Double.parseDouble(json.getString("longitude")));
            }
            if (json.has("idtransaction")) {
                // A JSON null here leaves the previous transaction id in place, whereas "iddevice"
                // below has no such guard. There, a null makes getLong throw and ends the update.
                if (!(json.isNull("idtransaction"))) {
                    setIdTransaction(json.getLong("idtransaction"));
                }
            }
            if (json.has("iddevice")) {
                setIdDevice(json.getLong("iddevice"));
            }
            if (json.has("vehicle_code")) {
                setVehicleCode(json.getString("vehicle_code"));
            }
            if (json.has("command_date")) {
                setCommandDate(json.getString("command_date"));
            }
            if (json.has("driver")) {
                setDriver(json.getString("driver"));
            }
            if (json.has("record_type")) {
                setRecordType(json.getString("record_type"));
            }
            if (json.has("start_date")) {
                setStartDate(json.getString("start_date"));
            }
            if (json.has("address")) {
                setAddress(json.getString("address"));
            }
            if (json.has("hour")) {
                setHour(json.getString("hour"));
            }
            if (json.has("online")) {
                setOnline(json.getString("online"));
            }
            // These flags come straight from the payload. They do not depend on whether the
            // matching reading arrays are present.
            if (json.has("has_battery")) {
                setHasBattery(json.getBoolean("has_battery"));
            }
            if (json.has("has_analog_ports")) {
                setHasAnalogPorts(json.getBoolean("has_analog_ports"));
            }
            if (json.has("has_digital_ports")) {
                setHasDigitalPorts(json.getBoolean("has_digital_ports"));
            }
            if (json.has("has_tpms")) {
                setHasTpms(json.getBoolean("has_tpms"));
            }
            if (json.has("has_fuel")) {
                setHasFuel(json.getBoolean("has_fuel"));
            }
            if (json.has("offline_hours")) {
                setOfflineHours(json.getLong("offline_hours"));
            }
            if (json.has("fence_from_user")) {
                setFenceFromUser(json.getBoolean("fence_from_user"));
            }
            if (json.has("interestpoint_from_user")) {
                setInterestPointFromUser(json.getBoolean("interestpoint_from_user"));
            }
            if (json.has("fence")) {
                setFence(json.getString("fence"));
            }
            if (json.has("interest_point")) {
                setInterestPoint(json.getString("interest_point"));
            }
            if (json.has("move")) {
                this.move = json.getBoolean("move");
            }
            if (json.has("route")) {
                this.route = json.getString("route");
            }
            if (json.has("senha_bluetooth")) {
                this.bluetoothPassword = json.getString("senha_bluetooth");
            }
            if (json.has("mac_bluetooth")) {
                this.bluetoothMac = json.getString("mac_bluetooth");
            }
            if (json.has("battery_voltage_device")) {
                setDeviceBattery(json.getString("battery_voltage_device"));
            }
            if (json.has("battery_voltage_vehicle")) {
                setVehicleBattery(json.getString("battery_voltage_vehicle"));
            }
            // getInt also coerces numeric strings and truncates decimals, so a course of 87.9 is
            // stored as 87.
            if (json.has("course")) {
                setAngle(json.getInt("course"));
            }
            if (json.has("map_icon")) {
                setDriveIcon(json.getString("map_icon"));
            }
            // Presence alone sets hasSmpt true. A later payload without "smpt" does not clear the
            // flag or the list.
            if (json.has("smpt")) {
                this.hasSmpt = true;
                array = json.getJSONArray("smpt");
                for (x = 0; x < array.length(); x++) {
                    this.smpt.add(new Smpt(array.getJSONObject(x)));
                }
            }
            if (json.has("smc")) {
                this.hasSmc = true;
                array = json.getJSONArray("smc");
                for (x = 0; x < array.length(); x++) {
                    this.smc.add(new Smc(array.getJSONObject(x)));
                }
            } else {
                this.hasSmc = false;
            }
            if (json.has("digital")) {
                this.hasDigital = true;
                array = json.getJSONArray("digital");
                for (x = 0; x < array.length(); x++) {
                    this.digital.add(new DigitalAnalog(array.getJSONObject(x)));
                }
            }
            if (json.has("analog")) {
                this.hasAnalog = true;
                array = json.getJSONArray("analog");
                for (x = 0; x < array.length(); x++) {
                    this.analog.add(new DigitalAnalog(array.getJSONObject(x)));
                }
            }
            if (json.has("battery")) {
                this.hasBatteryInfo = true;
                array = json.getJSONArray("battery");
                // Entries are added one by one, so if getJSONObject fails part-way, the entries
                // added so far remain in the list.
                for (x = 0; x < array.length(); x++) {
                    this.battery.add(new Battery(array.getJSONObject(x)));
                }
            }
            if (json.has("temperature")) {
                this.hasTemperatureInfo = true;
                array = json.getJSONArray("temperature");
                for (x = 0; x < array.length(); x++) {
                    this.temperature.add(new Temperature(array.getJSONObject(x)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Precedence is interest point, then fence, then address. For example, interestPoint "" and
     * fence "Depot" give "Depot", whatever the address. Throws NullPointerException if address,
     * interestPoint or fence was never set.
     */
    public String getLocation() {
        String address = getAddress();
        if (address.equals("null")) {
            address = "";
        }
        if (!getInterestPoint().equals("")) {
            address = getInterestPoint();
        } else if (!getFence().equals("")) {
            address = getFence();
        }
        return address;
    }

    public int getColor() {
        int color = Color.parseColor("#2E7D32");
        // Only the exact text "false" turns the colour red; "true", "0" or any other value stays
        // green. For example, connected "false" with 5 offline hours gives red, and with 30
        // offline hours gives black.
        if (getConnected().equals("false")) {
            color = Color.parseColor("#D32F2F");
        }
        // The offline rule is checked last, so it overrides the connected colour: black once the
        // vehicle has been offline for 24 hours or more. It unboxes offlineHours, which throws
        // NullPointerException if "offline_hours" was never received.
        if (getOfflineHours().longValue() >= 24) {
            return Color.BLACK;
        }
        return color;
    }

    public String getDriveIcon() {
        return this.driveIcon;
    }

    public void setDriveIcon(String driveIcon) {
        this.driveIcon = driveIcon;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the same String as getConnected(), not a boolean.
     */
    public String isConnected() {
        return this.connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    public String getSpeed() {
        return this.speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCommandDate() {
        return this.commandDate;
    }

    public void setCommandDate(String commandDate) {
        this.commandDate = commandDate;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDriver() {
        return this.driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getIdTransaction() {
        return this.idTransaction;
    }

    /**
     * Stores the magnitude, so -42 becomes 42. Long.MIN_VALUE times -1 overflows back to itself
     * and stays negative.
     */
    public void setIdTransaction(long idtransaction) {
        if (idtransaction < 0) {
            idtransaction *= -1;
        }
        this.idTransaction = idtransaction;
    }

    public String getOnline() {
        return this.online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Null until "iddevice" is received.
     */
    public Long getIdDevice() {
        return this.idDevice;
    }

    public void setIdDevice(Long idDevice) {
        this.idDevice = idDevice;
    }

    public String getVehicleCode() {
        return this.vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getHour() {
        return this.hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getRecordType() {
        return this.recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public boolean isHasBattery() {
        return this.hasBattery;
    }

    public void setHasBattery(boolean hasBattery) {
        this.hasBattery = hasBattery;
    }

    public boolean isHasAnalogPorts() {
        return this.hasAnalogPorts;
    }

    public void setHasAnalogPorts(boolean hasAnalogPorts) {
        this.hasAnalogPorts = hasAnalogPorts;
    }

    public boolean isHasDigitalPorts() {
        return this.hasDigitalPorts;
    }

    public void setHasDigitalPorts(boolean hasDigitalPorts) {
        this.hasDigitalPorts = hasDigitalPorts;
    }

    public boolean isHasTpms() {
        return this.hasTpms;
    }

    public void setHasTpms(boolean hasTpms) {
        this.hasTpms = hasTpms;
    }

    public boolean isHasFuel() {
        return this.hasFuel;
    }

    public void setHasFuel(boolean hasFuel) {
        this.hasFuel = hasFuel;
    }

    public boolean isHasTemperature() {
        return this.hasTemperature;
    }

    public void setHasTemperature(boolean hasTemperature) {
        this.hasTemperature = hasTemperature;
    }

    public String getConnected() {
        return this.connected;
    }

    public List<Smpt> getSmpt() {
        return this.smpt;
    }

    /**
     * Replaces the list reference. A later update() then appends to the list passed in here.
     */
    public void setSmpt(List<Smpt> smpt) {
        this.smpt = smpt;
    }

    public List<Smc> getSmc() {
        return this.smc;
    }

    public void setSmc(List<Smc> smc) {
        this.smc = smc;
    }

    public List<DigitalAnalog> getDigital() {
        return this.digital;
    }

    public void setDigital(List<DigitalAnalog> digital) {
        this.digital = digital;
    }

    public List<DigitalAnalog> getAnalog() {
        return this.analog;
    }

    public void setAnalog(List<DigitalAnalog> analog) {
        this.analog = analog;
    }

    public List<Battery> getBattery() {
        return this.battery;
    }

    public void setBattery(List<Battery> battery) {
        this.battery = battery;
    }

    public List<Temperature> getTemperature() {
        return this.temperature;
    }

    public void setTemperature(List<Temperature> temperature) {
        this.temperature = temperature;
    }

    public String getOdometer() {
        return this.odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getInterestPoint() {
        return this.interestPoint;
    }

    public void setInterestPoint(String interestPoint) {
        this.interestPoint = interestPoint;
    }

    public String getFence() {
        return this.fence;
    }

    public void setFence(String fence) {
        this.fence = fence;
    }

    public boolean isInterestPointFromUser() {
        return this.interestPointFromUser;
    }

    public void setInterestPointFromUser(boolean interestPointFromUser) {
        this.interestPointFromUser = interestPointFromUser;
    }

    public boolean isFenceFromUser() {
        return this.fenceFromUser;
    }

    public void setFenceFromUser(boolean fenceFromUser) {
        this.fenceFromUser = fenceFromUser;
    }

    /**
     * Null until "offline_hours" arrives; getColor() unboxes it without a check.
     */
    public Long getOfflineHours() {
        return this.offlineHours;
    }

    public void setOfflineHours(Long offlineHours) {
        this.offlineHours = offlineHours;
    }

    public String getBluetoothPassword() {
        return this.bluetoothPassword;
    }

    public String getBluetoothMac() {
        return this.bluetoothMac;
    }

    public void setBluetoothPassword(String bluetoothPassword) {
        this.bluetoothPassword = bluetoothPassword;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    public String getVehicleBattery() {
        return this.vehicleBattery;
    }

    public void setVehicleBattery(String vehicleBattery) {
        this.vehicleBattery = vehicleBattery;
    }

    public String getDeviceBattery() {
        return this.deviceBattery;
    }

    public void setDeviceBattery(String deviceBattery) {
        this.deviceBattery = deviceBattery;
    }

    public Integer getAngle() {
        return this.angle;
    }

    public void setAngle(Integer angle) {
        this.angle = angle;
    }

    /**
     * Expects route to be a JSON object holding a "routes" array whose items each have
     * overview_polyline.points. Each pass overwrites mPolylineList, so only the last route's
     * points remain. An empty array leaves the list unchanged. Any exception, including one thrown
     * by decodePoly() on a malformed string, is swallowed, and whatever was assigned before it
     * stays in place.
     */
    public void criaRotas() {
        try {
            JSONArray routes = new JSONObject(this.route).getJSONArray("routes");
            for (int i = 0; i < routes.length(); i++) {
                this.mPolylineList = decodePoly(routes.getJSONObject(i).getJSONObject("overview_polyline").getString("points"));
            }
        } catch (Exception unused) {
        }
    }

    // Decodes an encoded polyline string into a list of LatLng points
    private List decodePoly(String encoded) {
        // Uses a raw List. Callers receive LatLng objects and the field assignment in criaRotas()
        // is unchecked.
        List poly = new ArrayList();
        // lat and lng hold running totals in units of 1e-5 degrees, because each encoded pair is a
        // delta from the previous point.
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;
        while (index < len) {
            int shift = 0;
            int result = 0;
            int chunk;
            // Each character minus 63 yields a 6-bit chunk. The low 5 bits are payload, placed
            // least significant first, and a value of 32 or more means another chunk follows. For
            // example, '_' (95) gives chunk 32, which is payload 0 with a continuation. '@' (64)
            // then gives chunk 1, contributing 1 shifted left 5, so the result is 32.
            do {
                chunk = encoded.charAt(index) - 63;
                index++;
                result |= (chunk & 31) << shift;
                shift += 5;
            } while (chunk >= 32);
            // The lowest bit carries the sign. An even result becomes result/2, and an odd one
            // becomes the bitwise complement of result/2. For example, 'A' gives result 2, a delta
            // of +1. 'B' gives result 3, a delta of ~1, which is -2.
            lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            shift = 0;
            result = 0;
            do {
                // No bounds check here. A string that ends after the latitude, or mid-value,
                // throws StringIndexOutOfBoundsException to the caller.
                chunk = encoded.charAt(index) - 63;
                index++;
                result |= (chunk & 31) << shift;
                shift += 5;
            } while (chunk >= 32);
            lng += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            // Dividing by 1e5 restores degrees from the integer totals. A lat total of 1 becomes
            // 0.00001.
            poly.add(new LatLng(((double) lat) / 1.0E5d, ((double) lng) / 1.0E5d));
        }

        // An empty input string yields an empty list, since the loop never runs.
        return poly;
    }
}
