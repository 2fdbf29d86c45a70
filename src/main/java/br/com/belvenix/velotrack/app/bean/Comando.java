/*
 * Holds one command entry for a device, read from a JSON object with snake_case keys into fields
 * set through the setters. The JSON constructor reads the keys in a fixed order and catches any
 * exception. A failure therefore still yields an object, with every field from the failing key
 * onward left at its default (null, 0 or false). The class is not Serializable, unlike the other
 * beans here, and blocked and loading are plain mutable flags that the setters can change after
 * parsing.
 */
package br.com.belvenix.velotrack.app.bean;

import org.json.JSONObject;

public class Comando {

    private String description;
    private String icon;
    private String commandText;
    private String parameter;
    private String accessLevel;
    private String message;
    private long idModelCommand;
    private long idDeviceModel;
    private String btnClass;
    private long idDevice;
    private boolean hasParameter;
    private String commandDate;
    private String buttonCollor;
    private boolean blocked;
    private boolean loading;
    private String textConfirm;

    public Comando() {
        super();
    }

    /**
     * For example, if idmodelcommand is missing, getLong throws: description through message are
     * already set, idModelCommand and every later field keep their defaults, and the stack trace
     * is printed.
     */
    public Comando(JSONObject jsonObject) {
        try {
            this.setDescription(jsonObject.getString("description"));
            this.setIcon(jsonObject.getString("icon"));
            this.setCommandText(jsonObject.getString("command_text"));
            // isNull is true both for a missing key and for a JSON null, so in either case
            // parameter stays null.
            if (!jsonObject.isNull("parameter"))
                this.setParameter(jsonObject.getString("parameter"));
            this.setAccessLevel(jsonObject.getString("access_level"));
            this.setMessage(jsonObject.getString("message"));
            this.setIdModelCommand(jsonObject.getLong("idmodelcommand"));
            this.setIdDeviceModel(jsonObject.getLong("iddevicemodel"));
            this.setBtnClass(jsonObject.getString("btnclass"));
            this.setIdDevice(jsonObject.getLong("iddevice"));
            // A missing or null has_parameter gives false. A value that getBoolean cannot read as
            // a boolean throws instead, and that aborts every read after it.
            if (jsonObject.isNull("has_parameter"))
                this.setHasParameter(false);
            else
                this.setHasParameter(jsonObject.getBoolean("has_parameter"));
            this.setCommandDate(jsonObject.getString("command_date"));
            // The value comes from the key buttoncolor.
            this.setButtonCollor(jsonObject.getString("buttoncolor"));
            // blocked and loading are required booleans; if either is missing, textConfirm is
            // never read and stays null.
            this.setBlocked(jsonObject.getBoolean("blocked"));
            this.setLoading(jsonObject.getBoolean("loading"));
            // optString returns "" when the key is absent instead of throwing, so this is the only
            // string read that cannot abort the constructor.
            this.setTextConfirm(jsonObject.optString("text_confirm"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCommandText() {
        return commandText;
    }

    public void setCommandText(String commandText) {
        this.commandText = commandText;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getIdModelCommand() {
        return idModelCommand;
    }

    public void setIdModelCommand(long idModelCommand) {
        this.idModelCommand = idModelCommand;
    }

    public long getIdDeviceModel() {
        return idDeviceModel;
    }

    public void setIdDeviceModel(long idDeviceModel) {
        this.idDeviceModel = idDeviceModel;
    }

    public String getBtnClass() {
        return btnClass;
    }

    public void setBtnClass(String btnClass) {
        this.btnClass = btnClass;
    }

    public long getIdDevice() {
        return idDevice;
    }

    public void setIdDevice(long idDevice) {
        this.idDevice = idDevice;
    }

    public boolean isHasParameter() {
        return hasParameter;
    }

    public void setHasParameter(boolean hasParameter) {
        this.hasParameter = hasParameter;
    }

    public String getCommandDate() {
        return commandDate;
    }

    public void setCommandDate(String commandDate) {
        this.commandDate = commandDate;
    }

    public String getButtonCollor() {
        return buttonCollor;
    }

    public void setButtonCollor(String buttonCollor) {
        this.buttonCollor = buttonCollor;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getTextConfirm() {
        return textConfirm;
    }

    public void setTextConfirm(String textConfirm) {
        this.textConfirm = textConfirm;
    }

}
