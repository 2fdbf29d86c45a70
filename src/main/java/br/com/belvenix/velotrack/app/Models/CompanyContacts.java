package br.com.belvenix.velotrack.app.Models;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Contact entry whose equality and hash depend only on phone.
 */
public class CompanyContacts implements Serializable {
    public String description;
    public String idseller;
    public String idsellerphone;
    public JSONObject jsonObject;
    public String phone;
    public String sequence;

    public CompanyContacts(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        // The first missing key stops the parse, so later fields stay null.
        try {
            this.description = jsonObject.getString("description");
            this.idseller = jsonObject.getString("idseller");
            this.idsellerphone = jsonObject.getString("idsellerphone");
            this.phone = jsonObject.getString("phone");
            this.sequence = jsonObject.getString("sequence");
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompanyContacts)) {
            return false;
        }
        // Throws NullPointerException when this contact's phone is null.
        return this.phone.equals(((CompanyContacts) obj).phone);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.phone);
    }
}
