/*
 * Serializable model holding a single pre-roll audio address, set and read through plain accessors
 * and printed by toString for logging.
 */
package com.mirabex.tunekast3.models;

/**
 * The audio played before the live stream (pre_roll_audio_url).
 */
public class PrerollAudio extends BaseModel {
	private static final long serialVersionUID = -3424795722493522474L;

	private String audioUrl;

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	@Override
	public String toString() {
		return "PrerollAudio{audioUrl='" + audioUrl + "'}";
	}
}
