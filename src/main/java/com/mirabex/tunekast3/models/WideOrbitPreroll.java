package com.mirabex.tunekast3.models;

/**
 * A WideOrbit pre-roll video ad (a VAST answer): the video and the urls to call once it is shown.
 */
public class WideOrbitPreroll extends BaseModel {
	private static final long serialVersionUID = 2736196419286364218L;

	private String videoUrl;
	private String[] tracingUrl;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String[] getTracingUrl() {
		return tracingUrl;
	}

	public void setTracingUrl(String[] tracingUrl) {
		this.tracingUrl = tracingUrl;
	}
}
