/*
 * Serializable news entry: text fields and the publication date, kept both as a Date and as the
 * original text. It also holds an optional video address and a list of images, each with its
 * address, checksum and pixel size.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * An item of an RSS channel.
 */
public class RssItem implements Serializable {
	private static final long serialVersionUID = -5046419938466519958L;

	/**
	 * Plain public fields with no checks; width and height stay 0 when the source gave no size.
	 */
	public static class ImageInfo implements Serializable {
		private static final long serialVersionUID = 2054815950787946513L;

		public String url;
		public String md5;
		public int width;
		public int height;
	}

	private String title;
	private String link;
	private String guid;
	private String source;
	private Date pubDate;
	private String sPubDate;
	/**
	 * Starts as "", and setVideoUrl turns null into "", so getVideoUrl never returns null. Callers
	 * test for an empty string rather than null.
	 */
	private String videoUrl = "";
	/**
	 * Final and created empty; it is filled through the live list that getImages returns.
	 */
	private final ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the publication date, or null when sPubDate could not be read as a date
	 */
	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public String getsPubDate() {
		return sPubDate;
	}

	public void setsPubDate(String sPubDate) {
		this.sPubDate = sPubDate;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl == null ? "" : videoUrl;
	}

	public ArrayList<ImageInfo> getImages() {
		return images;
	}

	@Override
	public String toString() {
		// Prints the date as its original text, so entries whose date did not read as a Date still
		// show one.
		return "RssItem{title='" + title + "', link='" + link + "', pubDate='" + sPubDate + "'}";
	}
}
