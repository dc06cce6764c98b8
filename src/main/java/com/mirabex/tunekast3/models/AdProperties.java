/*
 * Holds an ad request exactly as text: site, partner and parameter string, plus width, height and
 * poll, also as strings. toAdRequestProperties turns it into AdRequestProperties, where the three
 * numeric strings are parsed into numbers. copyFrom overwrites all six fields from another
 * instance, and toString lists them for logging.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * Ad request fields as the backend sends them (prefix_site_id, prefix_partner_id, ...).
 */
public class AdProperties implements Serializable {
	private static final long serialVersionUID = -2906443104712095376L;

	private String siteId;
	private String partnerId;
	private String parameters;
	private String width;
	private String height;
	private String poll;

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

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPoll() {
		return poll;
	}

	public void setPoll(String poll) {
		this.poll = poll;
	}

	/**
	 * Overwrites every field, nulls included, so no earlier value survives the copy; a null
	 * argument throws NullPointerException.
	 */
	public void copyFrom(AdProperties that) {
		siteId = that.siteId;
		partnerId = that.partnerId;
		parameters = that.parameters;
		width = that.width;
		height = that.height;
		poll = that.poll;
	}

	/**
	 * Width, height and poll go through the string setters of AdRequestProperties, which turn
	 * unparsable or null text into 0. For example, width " 320 " becomes 320 and height "auto"
	 * becomes 0. The tag name is left unset, so the caller has to supply it before the result is
	 * stored.
	 */
	public AdRequestProperties toAdRequestProperties() {
		AdRequestProperties properties = new AdRequestProperties();
		properties.setSiteId(siteId);
		properties.setPartnerId(partnerId);
		properties.setAdParameters(parameters);
		properties.setWidthFromString(width);
		properties.setHeightFromString(height);
		properties.setPollTimeFromString(poll);
		return properties;
	}

	@Override
	public String toString() {
		return "AdProperties{siteId='" + siteId + "', partnerId='" + partnerId + "', parameters='" + parameters
				+ "', width='" + width + "', height='" + height + "', poll='" + poll + "'}";
	}
}
