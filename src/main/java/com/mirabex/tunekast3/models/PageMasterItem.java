/*
 * Describes one block of a page: its title, content and content type, images, more-links, login
 * settings, alignment, per-line cell layout and an analytics event holder. Most fields are plain
 * values that are set and returned unchanged. The alignment is kept as text and turned into
 * ALIGN_LEFT or ALIGN_RIGHT only when read through getParsedLayoutAlign. The three collection
 * fields are final and are filled in place through their getters.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;

/**
 * A block of the main-screen feed (items[] of the page master).
 */
public class PageMasterItem extends BaseModel {
	private static final long serialVersionUID = 2519140913541385007L;

	/**
	 * Only two alignments exist, and any layoutAlign other than "right", in any letter case, maps
	 * to ALIGN_LEFT.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;

	private String layoutTitle;
	private String layoutTitleImageUrl;
	private String layoutContent;
	private String layoutContentType;
	private String layoutContentUrl;
	/**
	 * layoutShare is false, and layoutDisplayText and layoutPauseDuration are 0, until set.
	 */
	private boolean layoutShare;
	private int layoutDisplayText;
	private String layoutImageUrl;
	private String layoutImageMd5;
	private String layoutMoreUrl;
	private String layoutNxtScrnTitle;
	/**
	 * A plain int with no unit or range enforced here.
	 */
	private int layoutPauseDuration;
	/**
	 * The four login fields are stored as given, and nothing in this class checks them against
	 * each other.
	 */
	private String loginUrl;
	private String loginTitle;
	private String loginType;
	private String loginCheckToken;
	/**
	 * Raw alignment text, turned into a constant only by getParsedLayoutAlign.
	 */
	private String layoutAlign;
	/**
	 * Kept alongside the single layoutMoreUrl, so setting one does not replace the other; starts
	 * empty and is filled through getLayoutMoreUrls.
	 */
	private final ArrayList<String> layoutMoreUrls = new ArrayList<String>();
	/**
	 * Starts empty and is filled through getLayoutStyle; for example, [1, 2] means one cell on the
	 * first line and two on the second.
	 */
	private final ArrayList<Integer> layoutStyle = new ArrayList<Integer>();
	/**
	 * Created with the item and never replaced, so callers fill it through getEventName.
	 */
	private final AnalyticsEventSupport eventName = new AnalyticsEventSupport();

	public String getLayoutTitle() {
		return layoutTitle;
	}

	public void setLayoutTitle(String layoutTitle) {
		this.layoutTitle = layoutTitle;
	}

	public String getLayoutTitleImageUrl() {
		return layoutTitleImageUrl;
	}

	public void setLayoutTitleImageUrl(String layoutTitleImageUrl) {
		this.layoutTitleImageUrl = layoutTitleImageUrl;
	}

	public String getLayoutContent() {
		return layoutContent;
	}

	public void setLayoutContent(String layoutContent) {
		this.layoutContent = layoutContent;
	}

	public String getLayoutContentType() {
		return layoutContentType;
	}

	public void setLayoutContentType(String layoutContentType) {
		this.layoutContentType = layoutContentType;
	}

	public String getLayoutContentUrl() {
		return layoutContentUrl;
	}

	public void setLayoutContentUrl(String layoutContentUrl) {
		this.layoutContentUrl = layoutContentUrl;
	}

	public boolean isLayoutShare() {
		return layoutShare;
	}

	public void setLayoutShare(boolean layoutShare) {
		this.layoutShare = layoutShare;
	}

	public int getLayoutDisplayText() {
		return layoutDisplayText;
	}

	public void setLayoutDisplayText(int layoutDisplayText) {
		this.layoutDisplayText = layoutDisplayText;
	}

	public String getLayoutImageUrl() {
		return layoutImageUrl;
	}

	public void setLayoutImageUrl(String layoutImageUrl) {
		this.layoutImageUrl = layoutImageUrl;
	}

	public String getLayoutImageMd5() {
		return layoutImageMd5;
	}

	public void setLayoutImageMd5(String layoutImageMd5) {
		this.layoutImageMd5 = layoutImageMd5;
	}

	public String getLayoutMoreUrl() {
		return layoutMoreUrl;
	}

	public void setLayoutMoreUrl(String layoutMoreUrl) {
		this.layoutMoreUrl = layoutMoreUrl;
	}

	public String getLayoutNxtScrnTitle() {
		return layoutNxtScrnTitle;
	}

	public void setLayoutNxtScrnTitle(String layoutNxtScrnTitle) {
		this.layoutNxtScrnTitle = layoutNxtScrnTitle;
	}

	public int getLayoutPauseDuration() {
		return layoutPauseDuration;
	}

	public void setLayoutPauseDuration(int layoutPauseDuration) {
		this.layoutPauseDuration = layoutPauseDuration;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getLoginTitle() {
		return loginTitle;
	}

	public void setLoginTitle(String loginTitle) {
		this.loginTitle = loginTitle;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginCheckToken() {
		return loginCheckToken;
	}

	public void setLoginCheckToken(String loginCheckToken) {
		this.loginCheckToken = loginCheckToken;
	}

	public ArrayList<String> getLayoutMoreUrls() {
		return layoutMoreUrls;
	}

	/** Cells per line of the block, one entry a line. */
	public ArrayList<Integer> getLayoutStyle() {
		return layoutStyle;
	}

	public void setLayoutAlign(String layoutAlign) {
		this.layoutAlign = layoutAlign;
	}

	public int getParsedLayoutAlign() {
		// Null-safe and case-insensitive: "Right" and "RIGHT" give ALIGN_RIGHT, while null, "" or
		// "center" give ALIGN_LEFT.
		return "right".equalsIgnoreCase(layoutAlign) ? ALIGN_RIGHT : ALIGN_LEFT;
	}

	public AnalyticsEventSupport getEventName() {
		return eventName;
	}

	@Override
	public String toString() {
		// Leaves out the urls, the login fields and the layout settings.
		return "PageMasterItem{title='" + layoutTitle + "', content='" + layoutContent + "', contentType='" + layoutContentType + "'}";
	}
}
