/*
 * Holds a user's id and customer id, the customer's display settings (color text, logo, banner
 * URL, message and active flag), a token and an is-new flag, all read from one JSON object. Both
 * ids use -1 for no id, both as the field default and when the JSON value is null. Apart from
 * those two ids, every key is required, and a missing one throws JSONException to the caller.
 * getColorDrawable turns the color text into a ColorDrawable and falls back to black if the text
 * cannot be parsed.
 */
package br.com.belvenix.velotrack.app.bean;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Usuario implements Serializable {

    private String descUid;
    private String descData;
    private String descUserAgent;
    private String descIp;
    private String descUidRetorno;
    /**
     * -1 stands for no id, both on a Usuario made with the no-argument constructor and after a
     * JSON null.
     */
    private long id = -1;
    private long customerId = -1;
    private String color;
    private String logo;
    private Boolean isActive;
    private String loginMessage;
    private String bannerUrl;
    private boolean isNew;
    private String token;

    public Usuario() {
        super();
    }

    /**
     * Apart from iduser and idcustomer, each key must be present with a readable value, or the
     * JSONException from its getter ends construction.
     */
    public Usuario(JSONObject jsonObject) throws JSONException {

        this.descUid = jsonObject.getString("desc_uid");
        this.descData = jsonObject.getString("desc_data");
        this.descUserAgent = jsonObject.getString("desc_useragent");
        this.descIp = jsonObject.getString("desc_ip");
        this.descUidRetorno = jsonObject.getString("desc_uid_retorno");
        // isNull is true for a missing key or a JSON null, so either gives -1 rather than an
        // exception; for example, "iduser": 42 gives 42.
        this.id = jsonObject.isNull("iduser") ? -1 : jsonObject.getLong("iduser");
        this.customerId = jsonObject.isNull("idcustomer") ? -1 : jsonObject.getLong("idcustomer");
        this.color = jsonObject.getString("color");
        this.logo = jsonObject.getString("logo");
        // Stored as a boxed Boolean, so getActive returns null on a Usuario made with the
        // no-argument constructor until setActive is called.
        this.isActive = jsonObject.getBoolean("customer_active");
        this.loginMessage = jsonObject.getString("customer_message");
        this.bannerUrl = jsonObject.getString("url_banner");
        // isNew and token have no setters, so only this constructor gives them values.
        this.isNew = jsonObject.getBoolean("is_new");
        this.token = jsonObject.getString("token");
    }

    public boolean getIsNew() {
        return isNew;
    }

    public String getToken() {
        return token;
    }

    public String getDescUid() {
        return descUid;
    }

    public void setDescUid(String descUid) {
        this.descUid = descUid;
    }

    public String getDescData() {
        return descData;
    }

    public void setDescData(String descData) {
        this.descData = descData;
    }

    public String getDescUserAgent() {
        return descUserAgent;
    }

    public void setDescUserAgent(String descUserAgent) {
        this.descUserAgent = descUserAgent;
    }

    public String getDescIp() {
        return descIp;
    }

    public void setDescIp(String descIp) {
        this.descIp = descIp;
    }

    public String getDescUidRetorno() {
        return descUidRetorno;
    }

    public void setDescUidRetorno(String descUidRetorno) {
        this.descUidRetorno = descUidRetorno;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getColor() {
        return color;
    }

    /**
     * Starts with black so that a failed parse still returns a drawable. Color.parseColor accepts
     * forms such as "#FF0000", or a small set of color names, and gives red for that example;
     * unreadable text such as "xyz" throws, the error is logged, and black is kept.
     */
    public ColorDrawable getColorDrawable() {
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        try {
            colorDrawable = new ColorDrawable(Color.parseColor(this.getColor()));
        } catch (Exception e) {
            // Log.e with a null message would itself throw.
            Log.e("Usuario", e.getMessage());
        }
        return colorDrawable;
    }


    public void setColor(String color) {
        this.color = color;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns the boxed flag, which may be null, so callers must check before unboxing.
     */
    public Boolean getActive() {
        return isActive;
    }

    public String getLoginMessage() {
        return loginMessage;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public void setLoginMessage(String loginMessage) {
        this.loginMessage = loginMessage;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
