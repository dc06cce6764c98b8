/*
 * Extends the shared feed-cell model with pre-roll audio and video settings. The video settings
 * have setters but no getters. They are read back only by extractPreRollVideoData, which packs
 * them into an AdInterstitialData for the ad code.
 */
package com.mirabex.tunekast3.models;

import android.text.TextUtils;

/**
 * The content of a podcast block of the main-screen feed, with its pre-roll settings.
 */
public class PodcastCellMaster extends CommonCellMaster {
	private static final long serialVersionUID = -6297151925683766432L;

	private String adPreRollAudioUrl;
	private int preRollAudioVideo;
	private int preRollAudioVideoRestartTimeout;
	private String preRollVideoSiteId;
	private String preRollVideoPartnerId;
	private String preRollVideoParameters;
	private int preRollVideoLibType;

	public String getAdPreRollAudioUrl() {
		return adPreRollAudioUrl;
	}

	public void setAdPreRollAudioUrl(String adPreRollAudioUrl) {
		this.adPreRollAudioUrl = adPreRollAudioUrl;
	}

	public int getPreRollAudioVideo() {
		return preRollAudioVideo;
	}

	public void setPreRollAudioVideo(int preRollAudioVideo) {
		this.preRollAudioVideo = preRollAudioVideo;
	}

	public int getPreRollAudioVideoRestartTimeout() {
		return preRollAudioVideoRestartTimeout;
	}

	public void setPreRollAudioVideoRestartTimeout(int preRollAudioVideoRestartTimeout) {
		this.preRollAudioVideoRestartTimeout = preRollAudioVideoRestartTimeout;
	}

	public void setPreRollVideoSiteId(String preRollVideoSiteId) {
		this.preRollVideoSiteId = preRollVideoSiteId;
	}

	public void setPreRollVideoPartnerId(String preRollVideoPartnerId) {
		this.preRollVideoPartnerId = preRollVideoPartnerId;
	}

	public void setPreRollVideoParameters(String preRollVideoParameters) {
		this.preRollVideoParameters = preRollVideoParameters;
	}

	public void setPreRollVideoLibType(int preRollVideoLibType) {
		this.preRollVideoLibType = preRollVideoLibType;
	}

	/**
	 * Returns null unless both site id and partner id are non-empty; TextUtils.isEmpty treats null
	 * and "" alike. Parameters and library type are copied as they stand, so unset parameters stay
	 * null and an unset library type is 0.
	 */
	public AdInterstitialData extractPreRollVideoData() {
		if (!TextUtils.isEmpty(preRollVideoSiteId) && !TextUtils.isEmpty(preRollVideoPartnerId)) {
			AdInterstitialData data = new AdInterstitialData();
			// Marked loaded as soon as it is built, because its values come straight from this
			// cell's own fields.
			data.setLoadComplete(true);
			data.setSiteId(preRollVideoSiteId);
			data.setPartnerId(preRollVideoPartnerId);
			data.setParameters(preRollVideoParameters);
			data.setAdLibType(preRollVideoLibType);
			return data;
		}
		return null;
	}
}
