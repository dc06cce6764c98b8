/*
 * Holds the settings of one interstitial ad request as a serializable model with plain getters and
 * setters: site id, partner id, a free-form parameter string and an ad library type code. No field
 * is checked or given a default, so adLibType stays 0 until it is set, and toString prints every
 * field for logging.
 */
package com.mirabex.tunekast3.models;

/**
 * Parameters of an interstitial (pre-roll video or image) ad request.
 */
public class AdInterstitialData extends BaseModel {
	private static final long serialVersionUID = -5283157785196830375L;

	private String siteId;
	private String partnerId;
	private String parameters;
	/**
	 * Integer code that picks the ad library; this class gives the codes no meaning of its own.
	 */
	private int adLibType;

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

	public int getAdLibType() {
		return adLibType;
	}

	public void setAdLibType(int adLibType) {
		this.adLibType = adLibType;
	}

	@Override
	public String toString() {
		return "AdInterstitialData{siteId='" + siteId + "', partnerId='" + partnerId + "', parameters='" + parameters + "', adLibType=" + adLibType + "}";
	}
}
