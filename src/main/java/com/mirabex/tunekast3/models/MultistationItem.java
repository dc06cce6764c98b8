/*
 * Describes one entry of a station list: a station with its id, name, icon, genre and city, a
 * divider row, or a podcast entry that carries its own id, image and three text lines. The podcast
 * flag selects which group of fields applies, and the podcast group is read and written through
 * the accessors with a leading underscore. MultistationMaster looks these items up by stationId,
 * genre and city.
 */
package com.mirabex.tunekast3.models;

/**
 * A station of the multistation list; an item with a "podcast" object is a podcast.
 */
public class MultistationItem extends BaseModel {
	private static final long serialVersionUID = -1062418453806223470L;

	/**
	 * Matched exactly by MultistationMaster.getStationByStationId; an item with a null stationId
	 * is never found there.
	 */
	private String stationId;
	private String displayStationName;
	private String address;
	private String icon;
	private String iconMd5;
	/**
	 * The station's next-screen url; podcastNextScreenUrl below is the podcast entry's own
	 * counterpart.
	 */
	private String nxtSrnUrl;
	/**
	 * Genre and city feed MultistationMaster's genre and city lists and filters, and null or empty
	 * values are left out of those lists.
	 */
	private String genre;
	private String city;
	private String text1;
	/**
	 * divider, noAvailable and podcast are all false until set.
	 */
	private boolean divider;
	private boolean noAvailable;
	/**
	 * When true, the podcast fields below describe the entry instead of the station fields.
	 */
	private boolean podcast;
	private String podcastId;
	private String podcastImgUrl;
	private String podcastImgMd5;
	private String podcastLine1;
	private String podcastLine2;
	private String podcastLine3;
	private String podcastNextScreenUrl;

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getDisplayStationName() {
		return displayStationName;
	}

	public void setDisplayStationName(String displayStationName) {
		this.displayStationName = displayStationName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconMd5() {
		return iconMd5;
	}

	public void setIconMd5(String iconMd5) {
		this.iconMd5 = iconMd5;
	}

	public String getNxtSrnUrl() {
		return nxtSrnUrl;
	}

	public void setNxtSrnUrl(String nxtSrnUrl) {
		this.nxtSrnUrl = nxtSrnUrl;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public boolean isDivider() {
		return divider;
	}

	public void setDivider(boolean divider) {
		this.divider = divider;
	}

	public boolean isNoAvailable() {
		return noAvailable;
	}

	public void setNoAvailable(boolean noAvailable) {
		this.noAvailable = noAvailable;
	}

	public boolean isPodcast() {
		return podcast;
	}

	public void setPodcast(boolean podcast) {
		this.podcast = podcast;
	}

	/**
	 * The podcast-group accessors carry a leading underscore in their names, unlike the station
	 * accessors above.
	 */
	public String get_podcastId() {
		return podcastId;
	}

	public void set_podcastId(String podcastId) {
		this.podcastId = podcastId;
	}

	public String get_podcastImgUrl() {
		return podcastImgUrl;
	}

	public void set_podcastImgUrl(String podcastImgUrl) {
		this.podcastImgUrl = podcastImgUrl;
	}

	public String get_podcastImgMd5() {
		return podcastImgMd5;
	}

	public void set_podcastImgMd5(String podcastImgMd5) {
		this.podcastImgMd5 = podcastImgMd5;
	}

	public String get_podcastLine1() {
		return podcastLine1;
	}

	public void set_podcastLine1(String podcastLine1) {
		this.podcastLine1 = podcastLine1;
	}

	public String get_podcastLine2() {
		return podcastLine2;
	}

	public void set_podcastLine2(String podcastLine2) {
		this.podcastLine2 = podcastLine2;
	}

	public String get_podcastLine3() {
		return podcastLine3;
	}

	public void set_podcastLine3(String podcastLine3) {
		this.podcastLine3 = podcastLine3;
	}

	public String get_podcastNextScreenUrl() {
		return podcastNextScreenUrl;
	}

	public void set_podcastNextScreenUrl(String podcastNextScreenUrl) {
		this.podcastNextScreenUrl = podcastNextScreenUrl;
	}

	@Override
	public String toString() {
		// Leaves out genre, city and all the podcast fields.
		return "MultistationItem{stationId='" + stationId + "', name='" + displayStationName + "', podcast=" + podcast + ", nxtSrnUrl='" + nxtSrnUrl + "'}";
	}
}
