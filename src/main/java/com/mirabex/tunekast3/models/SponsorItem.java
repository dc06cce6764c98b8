/*
 * Serializable sponsor entry holding page, image address, title, target address and titleHex. It
 * is built either with the five-value constructor or with the no-argument one followed by setters,
 * and every field can be changed later.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * A sponsor of a screen (sponsor[] of the station profile).
 */
public class SponsorItem implements Serializable {
	private static final long serialVersionUID = -1705936286127426325L;

	/**
	 * Public page-type strings for other code to use; nothing in this class compares sponsorPage
	 * with them.
	 */
	public static final String TYPE_SPLASH = "splash";
	public static final String TYPE_SPEAKUP = "speakup";

	private String sponsorPage;
	private String sponsorImageUrl;
	private String sponsorTitle;
	private String sponsorUrl;
	private String titleHex;

	/**
	 * Leaves every field null, for callers that fill the item through setters.
	 */
	public SponsorItem() {
	}

	/**
	 * Arguments go in the order page, image URL, title, URL, titleHex. All five are Strings, so
	 * swapping two still compiles and stores them in the wrong fields.
	 */
	public SponsorItem(String sponsorPage, String sponsorImageUrl, String sponsorTitle, String sponsorUrl, String titleHex) {
		this.sponsorPage = sponsorPage;
		this.sponsorImageUrl = sponsorImageUrl;
		this.sponsorTitle = sponsorTitle;
		this.sponsorUrl = sponsorUrl;
		this.titleHex = titleHex;
	}

	public String getSponsorPage() {
		return sponsorPage;
	}

	public void setSponsorPage(String sponsorPage) {
		this.sponsorPage = sponsorPage;
	}

	public String getSponsorImageUrl() {
		return sponsorImageUrl;
	}

	public void setSponsorImageUrl(String sponsorImageUrl) {
		this.sponsorImageUrl = sponsorImageUrl;
	}

	public String getSponsorTitle() {
		return sponsorTitle;
	}

	public void setSponsorTitle(String sponsorTitle) {
		this.sponsorTitle = sponsorTitle;
	}

	public String getSponsorUrl() {
		return sponsorUrl;
	}

	public void setSponsorUrl(String sponsorUrl) {
		this.sponsorUrl = sponsorUrl;
	}

	public String getTitleHex() {
		return titleHex;
	}

	public void setTitleHex(String titleHex) {
		this.titleHex = titleHex;
	}

	@Override
	public String toString() {
		// Prints all five fields, titleHex included, in the same order as the constructor takes
		// them.
		return "SponsorItem{page='" + sponsorPage + "', title='" + sponsorTitle + "', imageUrl='" + sponsorImageUrl + "', url='" + sponsorUrl + "', titleHex='" + titleHex + "'}";
	}
}
