/*
 * Holds one banner request's settings with numeric width, height and poll time. It implements the
 * storage interface: toJson writes it as a JSONObject with snake_case keys, fromJson rebuilds it
 * from the same keys, and getTagName supplies the key it is kept under. The string setters parse
 * text into numbers and fall back to 0.
 */
package com.mirabex.tunekast3.models;

import com.mirabex.tunekast3.utils.JSONSharedPreferencesStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a banner request is made with; kept in preferences under its tag name.
 */
public class AdRequestProperties implements JSONSharedPreferencesStorage.Storable {
	private String tagName;
	private String siteId;
	private String partnerId;
	private String adParameters;
	private int width;
	private int height;
	private long pollTime;

	@Override
	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getAdParameters() {
		return adParameters;
	}

	public void setAdParameters(String adParameters) {
		this.adParameters = adParameters;
	}

	public int getWidth() {
		return width;
	}

	public void setWidthFromString(String value) {
		// Parsed as a long and narrowed to int, so a value beyond the int range wraps instead of
		// failing.
		width = (int) parse(value);
	}

	public int getHeight() {
		return height;
	}

	public void setHeightFromString(String value) {
		height = (int) parse(value);
	}

	public long getPollTime() {
		return pollTime;
	}

	public void setPollTime(long pollTime) {
		this.pollTime = pollTime;
	}

	public void setPollTimeFromString(String value) {
		pollTime = parse(value);
	}

	/**
	 * Trims before parsing, so padded numbers work: " 60 " gives 60. Null, empty or non-numeric
	 * text all end in the catch and give 0, so "abc" gives 0.
	 */
	private static long parse(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("tag_name", tagName);
		json.put("site_id", siteId);
		json.put("partner_id", partnerId);
		json.put("ad_parameters", adParameters);
		json.put("width", width);
		json.put("height", height);
		json.put("poll_time", pollTime);
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		tagName = json.optString("tag_name", null);
		siteId = json.optString("site_id", null);
		partnerId = json.optString("partner_id", null);
		adParameters = json.optString("ad_parameters", null);
		width = json.optInt("width", 0);
		height = json.optInt("height", 0);
		pollTime = json.optLong("poll_time", 0);
	}

	@Override
	public String toString() {
		return "AdRequestProperties{tagName='" + tagName + "', siteId='" + siteId + "', partnerId='" + partnerId
				+ "', adParameters='" + adParameters + "', width=" + width + ", height=" + height + ", pollTime=" + pollTime + "}";
	}
}
