/*
 * Holds one menu entry as mutable string properties set one by one through setters, plus two
 * nested objects built with the item and never replaced. Callers change those two objects in place
 * through their getters, since neither has a setter. isAd decides only from the name, and the two
 * string methods assemble log text from a fixed subset of the fields.
 */
package com.mirabex.tunekast3.models;

/**
 * A menu entry (items[] of the navigation control and of the bottom bar); name "ad" marks an ad entry.
 */
public class MenuItem extends BaseModel {
	private static final long serialVersionUID = 1734032526458452011L;

	private String name;
	private String nextScreenTitle;
	private String enableUrl;
	private String enableMd5;
	private String appRefName;
	private String nextScreenUrl;
	private String srcUrl;
	private String viewScreen;
	private String viewType;
	private String baseMenuPosition;
	private String focusUrl;
	private String overlayImageUrl;
	private String focusMd5;
	private String loginUrl;
	private String loginTitle;
	private String loginType;
	private String loginCheckToken;
	/**
	 * Created with the item and final, so getEventName never returns null; the getter hands out
	 * this same instance, so changes made through it stay on this item.
	 */
	private final AnalyticsEventSupport eventName = new AnalyticsEventSupport();
	/**
	 * Same rule as eventName: always present and changed only in place.
	 */
	private final AdProperties adProperties = new AdProperties();

	public boolean isAd() {
		// Calling equals on the literal keeps a null name from throwing and yields false; the
		// match is exact and case-sensitive, so a name of "Ad" or " ad" is not an ad.
		return "ad".equals(name);
	}

	public AnalyticsEventSupport getEventName() {
		return eventName;
	}

	public AdProperties getAdProperties() {
		return adProperties;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNextScreenTitle() {
		return nextScreenTitle;
	}

	public void setNextScreenTitle(String nextScreenTitle) {
		this.nextScreenTitle = nextScreenTitle;
	}

	public String getEnableUrl() {
		return enableUrl;
	}

	public void setEnableUrl(String enableUrl) {
		this.enableUrl = enableUrl;
	}

	public String getEnableMd5() {
		return enableMd5;
	}

	public void setEnableMd5(String enableMd5) {
		this.enableMd5 = enableMd5;
	}

	public String getAppRefName() {
		return appRefName;
	}

	public void setAppRefName(String appRefName) {
		this.appRefName = appRefName;
	}

	public String getNextScreenUrl() {
		return nextScreenUrl;
	}

	public void setNextScreenUrl(String nextScreenUrl) {
		this.nextScreenUrl = nextScreenUrl;
	}

	public String getSrcUrl() {
		return srcUrl;
	}

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	public String getViewScreen() {
		return viewScreen;
	}

	public void setViewScreen(String viewScreen) {
		this.viewScreen = viewScreen;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getBaseMenuPosition() {
		return baseMenuPosition;
	}

	public void setBaseMenuPosition(String baseMenuPosition) {
		this.baseMenuPosition = baseMenuPosition;
	}

	public String getFocusUrl() {
		return focusUrl;
	}

	public void setFocusUrl(String focusUrl) {
		this.focusUrl = focusUrl;
	}

	public String getOverlayImageUrl() {
		return overlayImageUrl;
	}

	public void setOverlayImageUrl(String overlayImageUrl) {
		this.overlayImageUrl = overlayImageUrl;
	}

	public String getFocusMd5() {
		return focusMd5;
	}

	public void setFocusMd5(String focusMd5) {
		this.focusMd5 = focusMd5;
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

	public String toSimpleString() {
		// Null fields appear as the text null; for example name "news" with nothing else set gives
		// "name=news, viewType=null, appRefName=null, nextScreenUrl=null".
		return "name=" + name + ", viewType=" + viewType + ", appRefName=" + appRefName + ", nextScreenUrl=" + nextScreenUrl;
	}

	@Override
	public String toString() {
		// Builds on toSimpleString and adds srcUrl and enableUrl, giving for example
		// "MenuItem{name=news, viewType=null, appRefName=null, nextScreenUrl=null, srcUrl=null,
		// enableUrl=null}"; the login, focus and overlay fields never appear in it.
		return "MenuItem{" + toSimpleString() + ", srcUrl=" + srcUrl + ", enableUrl=" + enableUrl + "}";
	}
}
