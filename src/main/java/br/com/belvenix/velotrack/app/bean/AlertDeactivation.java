/*
 * Holds the ids of an alert motive, a user, a device and an alert type, together with a
 * description and start and end dates, and getJson turns most of these fields into one JSON
 * object.
 */
package br.com.belvenix.velotrack.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AlertDeactivation implements Serializable{
	private long idalertmotive;
	private long iduser;
	private long iddevice;
	private long idalerttype;
	private long id;
	private String description;
	private String start_date;
	private String end_date;

	/**
	 * Writes six keys: idalertmotive, iduser, iddevice, idalerttype, description and end_date; id
	 * and start_date are never written. In org.json, putting a null value removes the key, so a
	 * null description or end_date leaves that key out. Any exception is swallowed, so a failed
	 * put returns the keys written before it.
	 */
	public JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("idalertmotive", this.getIdalertmotive());
			jsonObject.put("iduser", this.getIduser());
			jsonObject.put("iddevice", this.getIddevice());
			jsonObject.put("idalerttype", this.getIdalerttype());
			jsonObject.put("description", this.getDescription());
			jsonObject.put("end_date", this.getEnd_date());
		} catch (Exception e) {
		}
		return jsonObject;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIdalertmotive() {
		return idalertmotive;
	}

	public void setIdalertmotive(long idalertmotive) {
		this.idalertmotive = idalertmotive;
	}

	public long getIduser() {
		return iduser;
	}

	public void setIduser(long iduser) {
		this.iduser = iduser;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

}
