/*
 * Serializable traffic report: an id, two text lines, audio and image addresses with an image
 * checksum, and a road-condition number. Two reports are matched by id alone through hasSameId.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * A traffic report of the traffic screen, with its audio.
 */
public class TrafficItem implements Serializable {
	private static final long serialVersionUID = -6981712658542186453L;

	private String id;
	private String line1;
	private String line2;
	private String audioUrl;
	private String imageUrl;
	private String imageMd5;
	/**
	 * An int that stays 0 until set; this class gives its values no meaning.
	 */
	private int roadCondition;

	/**
	 * False when the other item is null or this id is null, even if both ids are null. Only ids
	 * are compared, so items with equal ids but different text still match.
	 */
	public boolean hasSameId(TrafficItem that) {
		return that != null && id != null && id.equals(that.id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageMd5() {
		return imageMd5;
	}

	public void setImageMd5(String imageMd5) {
		this.imageMd5 = imageMd5;
	}

	public int getRoadCondition() {
		return roadCondition;
	}

	public void setRoadCondition(int roadCondition) {
		this.roadCondition = roadCondition;
	}

	@Override
	public String toString() {
		// Logs only id, first line and road condition.
		return "TrafficItem{id='" + id + "', line1='" + line1 + "', roadCondition=" + roadCondition + "}";
	}
}
