/*
 * Describes one menu button from a JSON object: its ids, label, target URL, icon and whether
 * Android should open it in a browser.
 */
package br.com.belvenix.velotrack.app.Models;

import org.json.JSONObject;

public class MenuItem {
    public int idSellerButton;
    public int idSeller;
    public String buttonLabel;
    public String buttonUrl;
    public String iconFilename;
    public String iconUrl;
    public String urlFunction;
    public Boolean isBrowser;


    public MenuItem(JSONObject jsonObject) {
        // One try covers every key, in order. If one key fails, that field and all later ones keep
        // their defaults: 0 for the ints, null for the strings and for the boxed isBrowser.
        try {
            this.idSellerButton = jsonObject.getInt("idsellerbutton");
            this.idSeller = jsonObject.getInt("idseller");
            this.buttonLabel = jsonObject.getString("button_label");
            this.buttonUrl = jsonObject.getString("button_url");
            this.iconFilename = jsonObject.getString("icon_filename");
            this.iconUrl = jsonObject.getString("icon_url");
            this.urlFunction = jsonObject.getString("url_function");
            this.isBrowser = jsonObject.getBoolean("is_browser_android");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
