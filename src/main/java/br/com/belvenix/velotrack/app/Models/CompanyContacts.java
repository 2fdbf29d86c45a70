/*
 * Wraps one company phone contact parsed from JSON and keeps the source object alongside the
 * extracted strings. Equality and hashing use only the phone, so sets or lists that rely on equals
 * treat contacts with the same phone as duplicates.
 */
package br.com.belvenix.velotrack.app.Models;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

public class CompanyContacts implements Serializable {
    public String description;
    public String idseller;
    public String idsellerphone;
    /**
     * The same object passed in, kept for later access to keys not copied into fields.
     */
    public JSONObject jsonObject;
    public String phone;
    public String sequence;

    public CompanyContacts(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        // A missing key leaves only its own field null.
        try {
            this.description = jsonObject.optString("description", null);
            this.idseller = jsonObject.optString("idseller", null);
            this.idsellerphone = jsonObject.optString("idsellerphone", null);
            this.phone = jsonObject.optString("phone", null);
            this.sequence = jsonObject.optString("sequence", null);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof CompanyContacts)) {
            return false;
        }
        // Two contacts without a phone are equal, as their hashes are.
        return Objects.equals(this.phone, ((CompanyContacts) obj).phone);
    }

    @Override
    public int hashCode() {
        // Hashes only the phone to stay consistent with equals. A null phone hashes to 31, the
        // same as Objects.hash applied to a single null.
        return Objects.hash(this.phone);
    }
}
