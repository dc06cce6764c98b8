/*
 * Holds the live now-playing response: a list of CurrentMasterItem entries with no nulls, an md5
 * of those items, and the polling period and URL. It also carries banner, pre-roll audio and
 * interstitial image ad settings. Ad fields stay the strings they arrive as, except the
 * interstitial poll (long) and library type (int). Items are reached by index through
 * getCurrentMasterItem, which returns null when the index is out of range, and toString logs only
 * the items and the polling data.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;

/**
 * The "now playing" data of the live station (get_curr_url), with its ad and polling settings.
 */
public class CurrentMaster extends BaseModel {
	private static final long serialVersionUID = -4431540781574432150L;

	/**
	 * Banner size and the other banner ad fields stay raw strings; nothing here converts them to
	 * numbers.
	 */
	private String adHeight;
	private String adWidth;
	private String preRollAudioUrl;
	private String preRollAudioInterval;
	private String adSiteId;
	private String adPartherId;
	private String adParameters;
	private String adPoll;
	private String adInterstitialImageSiteId;
	/**
	 * The only ad timing held as a number; the banner poll above stays a string.
	 */
	private long adInterstitialPoll;
	private String adInterstitialImagePartnerId;
	private String adInterstitialImageParameters;
	private String adInterstitialImageWidth;
	private String adInterstitialImageHeight;
	private int adInterstitialImageLibType;
	/**
	 * Checksum of the item list as handed to the setter; this class never computes or compares it.
	 */
	private String itemsMd5;
	/**
	 * Polling period as an int, with no unit or range checked here; it is 0 when never set.
	 */
	private int pollingTime;
	private String pollingURL;
	private final ArrayList<CurrentMasterItem> items = new ArrayList<CurrentMasterItem>();

	/**
	 * Null items are dropped, so getSize counts only real entries.
	 */
	public void addCurrentMasterItem(CurrentMasterItem item) {
		if (item != null) {
			items.add(item);
		}
	}

	/**
	 * Bounds-checked: an index below 0, or at or past getSize, gives null, so with 3 items index 3
	 * gives null.
	 */
	public CurrentMasterItem getCurrentMasterItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public int getSize() {
		return items.size();
	}

	public void setAdHeight(String adHeight) {
		this.adHeight = adHeight;
	}

	public void setAdWidth(String adWidth) {
		this.adWidth = adWidth;
	}

	public void setPreRollAudioUrl(String preRollAudioUrl) {
		this.preRollAudioUrl = preRollAudioUrl;
	}

	public void setPreRollAudioInterval(String preRollAudioInterval) {
		this.preRollAudioInterval = preRollAudioInterval;
	}

	public void setAdSiteId(String adSiteId) {
		this.adSiteId = adSiteId;
	}

	public void setAdPartherId(String adPartherId) {
		this.adPartherId = adPartherId;
	}

	public void setAdParameters(String adParameters) {
		this.adParameters = adParameters;
	}

	public void setAdPoll(String adPoll) {
		this.adPoll = adPoll;
	}

	public String getAdInterstitialImageSiteId() {
		return adInterstitialImageSiteId;
	}

	public void setAdInterstitialImageSiteId(String adInterstitialImageSiteId) {
		this.adInterstitialImageSiteId = adInterstitialImageSiteId;
	}

	public long getAdInterstitialPoll() {
		return adInterstitialPoll;
	}

	public void setAdInterstitialPoll(long adInterstitialPoll) {
		this.adInterstitialPoll = adInterstitialPoll;
	}

	public String getAdInterstitialImagePartnerId() {
		return adInterstitialImagePartnerId;
	}

	public void setAdInterstitialImagePartnerId(String adInterstitialImagePartnerId) {
		this.adInterstitialImagePartnerId = adInterstitialImagePartnerId;
	}

	public String getAdInterstitialImageParameters() {
		return adInterstitialImageParameters;
	}

	public void setAdInterstitialImageParameters(String adInterstitialImageParameters) {
		this.adInterstitialImageParameters = adInterstitialImageParameters;
	}

	public void setAdInterstitialImageWidth(String adInterstitialImageWidth) {
		this.adInterstitialImageWidth = adInterstitialImageWidth;
	}

	public void setAdInterstitialImageHeight(String adInterstitialImageHeight) {
		this.adInterstitialImageHeight = adInterstitialImageHeight;
	}

	public int getAdInterstitialImageLibType() {
		return adInterstitialImageLibType;
	}

	public void setAdInterstitialImageLibType(int adInterstitialImageLibType) {
		this.adInterstitialImageLibType = adInterstitialImageLibType;
	}

	public String getItemsMd5() {
		return itemsMd5;
	}

	public void setItemsMd5(String itemsMd5) {
		this.itemsMd5 = itemsMd5;
	}

	public int getPollingTime() {
		return pollingTime;
	}

	public void setPollingTime(int pollingTime) {
		this.pollingTime = pollingTime;
	}

	public String getPollingURL() {
		return pollingURL;
	}

	public void setPollingURL(String pollingURL) {
		this.pollingURL = pollingURL;
	}

	@Override
	public String toString() {
		return "CurrentMaster{items=" + items + ", itemsMd5='" + itemsMd5 + "', pollingTime=" + pollingTime + ", pollingURL='" + pollingURL + "'}";
	}
}
