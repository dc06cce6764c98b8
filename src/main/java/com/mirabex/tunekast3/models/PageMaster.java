/*
 * Holds one page's name, its list of PageMasterItem blocks, an md5 for those items and the
 * settings for display ads and video ads. Fields are set one by one and read back unchanged. Only
 * the items list is built in place, through the list that getItems returns.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;

/**
 * The main screen of the station (page_url): its blocks (items[]) and its ad settings.
 */
public class PageMaster extends BaseModel {
	private static final long serialVersionUID = -617414616417434047L;

	private String pageName;
	/**
	 * Ad width and height are held as strings, so callers must parse them.
	 */
	private String adWidth;
	private String adHeight;
	/**
	 * 0 until set; this class fixes no unit for it.
	 */
	private long adPoll;
	private String adParamaters;
	private String adSiteId;
	private String adPartnerId;
	/**
	 * The video ad has its own site id, partner id and parameters, separate from the display ad
	 * fields above.
	 */
	private String adVideoSiteId;
	private String adVideoPartnerId;
	private String adVideoParameters;
	private int adVideoLibType;
	/**
	 * Stored as given; nothing here checks it against items.
	 */
	private String itemsMd5;
	/**
	 * Final and never replaced; getItems hands out this same list, so callers add blocks through
	 * it.
	 */
	private final ArrayList<PageMasterItem> items = new ArrayList<PageMasterItem>();

	public ArrayList<PageMasterItem> getItems() {
		return items;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getAdWidth() {
		return adWidth;
	}

	public void setAdWidth(String adWidth) {
		this.adWidth = adWidth;
	}

	public String getAdHeight() {
		return adHeight;
	}

	public void setAdHeight(String adHeight) {
		this.adHeight = adHeight;
	}

	public long getAdPoll() {
		return adPoll;
	}

	public void setAdPoll(long adPoll) {
		this.adPoll = adPoll;
	}

	public String getAdParamaters() {
		return adParamaters;
	}

	public void setAdParamaters(String adParamaters) {
		this.adParamaters = adParamaters;
	}

	public String getAdSiteId() {
		return adSiteId;
	}

	public void setAdSiteId(String adSiteId) {
		this.adSiteId = adSiteId;
	}

	public String getAdPartnerId() {
		return adPartnerId;
	}

	public void setAdPartnerId(String adPartnerId) {
		this.adPartnerId = adPartnerId;
	}

	public String getAdVideoSiteId() {
		return adVideoSiteId;
	}

	public void setAdVideoSiteId(String adVideoSiteId) {
		this.adVideoSiteId = adVideoSiteId;
	}

	public String getAdVideoPartnerId() {
		return adVideoPartnerId;
	}

	public void setAdVideoPartnerId(String adVideoPartnerId) {
		this.adVideoPartnerId = adVideoPartnerId;
	}

	public String getAdVideoParameters() {
		return adVideoParameters;
	}

	public void setAdVideoParameters(String adVideoParameters) {
		this.adVideoParameters = adVideoParameters;
	}

	public int getAdVideoLibType() {
		return adVideoLibType;
	}

	public void setAdVideoLibType(int adVideoLibType) {
		this.adVideoLibType = adVideoLibType;
	}

	public String getItemsMd5() {
		return itemsMd5;
	}

	public void setItemsMd5(String itemsMd5) {
		this.itemsMd5 = itemsMd5;
	}

	@Override
	public String toString() {
		// Prints every block through PageMasterItem.toString, so the output grows with the page.
		return "PageMaster{pageName='" + pageName + "', itemsMd5='" + itemsMd5 + "', items=" + items + "}";
	}
}
