/*
 * Holds one podcast's details, ad settings and the episodes gathered so far. A later page of the
 * list, held in another instance, is merged in with copyFrom. copyFrom appends that page's
 * episodes and takes over its paging and list-ad fields, and isEol tells from those fields whether
 * more pages remain. getJsonData re-emits the stored JSON text with the search URL added.
 * extractPreRollVideoData turns the pre-roll video fields into an AdInterstitialData, or null when
 * they are incomplete.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A podcast with a page of its episodes; further pages are at nextListUrl.
 */
public class PodcastEpisode extends BaseModel {
	private static final long serialVersionUID = -2480106700656934735L;


	private String podcastId;
	private String podcastName;
	private String podcastDescription;
	private String imgUrl;
	private String imgUrlMd5;
	private String imgWidth;
	private String imgHeight;
	private String pageName;
	private String nextListUrl;
	/**
	 * Kept as text; isEol compares it with "1" exactly, so values such as "true" or " 1" do not
	 * end the list.
	 */
	private String eol;
	private String searchUrl;
	private String adListSiteId;
	private String adListPartnerId;
	private String adListParameters;
	private String adListWidth;
	private String adListHeight;
	private String adListPollTime;
	private String preRollAudioUrl;
	private int preRollVideoPreRollAudio;
	private int preRollVideoRestartTimeout;
	private String preRollVideoSiteId;
	private String preRollVideoPartnerId;
	private String preRollVideoParameters;
	private int preRollVideoLibType;
	/**
	 * Final and created empty; it only grows through copyFrom or through the live list that
	 * getEpisodes returns, so callers that change that list change this object.
	 */
	private final ArrayList<Episode> episodes = new ArrayList<Episode>();

	/**
	 * The received data, with the search url set here.
	 */
	@Override
	public String getJsonData(Context context) {
		// jsonData is the inherited raw text; when none is stored there is nothing to add the
		// search URL to.
		if (jsonData == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonData);
			// With org.json, putting a null value removes the key, so a null searchUrl leaves
			// "internal_search_url" out of the result instead of writing null.
			json.put("internal_search_url", searchUrl);
			return json.toString();
		} catch (JSONException e) {
			LogFactory.get().e(PodcastEpisode.class, "fail to get json", e);
			return jsonData;
		}
	}

	public ArrayList<Episode> getEpisodes() {
		return episodes;
	}

	public int getSize() {
		return episodes.size();
	}

	/**
	 * The list is finished when there is no next page to fetch (null or empty nextListUrl), or
	 * when eol is "1" whatever the URL says. Example: a non-empty nextListUrl with eol "0" is not
	 * the end; the same URL with eol "1" is.
	 */
	public boolean isEol() {
		return TextUtils.isEmpty(nextListUrl) || "1".equals(eol);
	}

	/**
	 * The podcast's name, under which its episodes are queued.
	 */
	public String getName() {
		return podcastName;
	}

	/**
	 * Appends the next page of episodes.
	 */
	public void copyFrom(PodcastEpisode that) {
		// New episodes go after the ones already held, so the list keeps page order. Nothing
		// checks for duplicates, so merging the same page twice lists its episodes twice.
		episodes.addAll(that.episodes);
		// Paging fields come from the newer page, so the next request and isEol follow it; they
		// are taken even when null, which makes isEol true. The list-ad site, partner, parameters
		// and poll time are replaced too. The list-ad width and height, podcast details and
		// pre-roll settings keep their first-page values.
		nextListUrl = that.nextListUrl;
		eol = that.eol;
		adListSiteId = that.adListSiteId;
		adListPartnerId = that.adListPartnerId;
		adListParameters = that.adListParameters;
		adListPollTime = that.adListPollTime;
	}

	/**
	 * Same rule as the feed cell: null unless both site id and partner id are non-empty. The
	 * result is marked loaded at once and filled from this object's own pre-roll fields.
	 */
	public AdInterstitialData extractPreRollVideoData() {
		if (!TextUtils.isEmpty(preRollVideoSiteId) && !TextUtils.isEmpty(preRollVideoPartnerId)) {
			AdInterstitialData data = new AdInterstitialData();
			data.setLoadComplete(true);
			data.setSiteId(preRollVideoSiteId);
			data.setPartnerId(preRollVideoPartnerId);
			data.setParameters(preRollVideoParameters);
			data.setAdLibType(preRollVideoLibType);
			return data;
		}
		return null;
	}

	public String getPodcastId() {
		return podcastId;
	}

	public void setPodcastId(String podcastId) {
		this.podcastId = podcastId;
	}

	public String getPodcastName() {
		return podcastName;
	}

	public void setPodcastName(String podcastName) {
		this.podcastName = podcastName;
	}

	public String getPodcastDescription() {
		return podcastDescription;
	}

	public void setPodcastDescription(String podcastDescription) {
		this.podcastDescription = podcastDescription;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrlMd5() {
		return imgUrlMd5;
	}

	public void setImgUrlMd5(String imgUrlMd5) {
		this.imgUrlMd5 = imgUrlMd5;
	}

	public String getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}

	public String getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getNextListUrl() {
		return nextListUrl;
	}

	public void setNextListUrl(String nextListUrl) {
		this.nextListUrl = nextListUrl;
	}

	public void setEol(String eol) {
		this.eol = eol;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public String getAdListSiteId() {
		return adListSiteId;
	}

	public void setAdListSiteId(String adListSiteId) {
		this.adListSiteId = adListSiteId;
	}

	public String getAdListPartnerId() {
		return adListPartnerId;
	}

	public void setAdListPartnerId(String adListPartnerId) {
		this.adListPartnerId = adListPartnerId;
	}

	public String getAdListParameters() {
		return adListParameters;
	}

	public void setAdListParameters(String adListParameters) {
		this.adListParameters = adListParameters;
	}

	public String getAdListWidth() {
		return adListWidth;
	}

	public void setAdListWidth(String adListWidth) {
		this.adListWidth = adListWidth;
	}

	public String getAdListHeight() {
		return adListHeight;
	}

	public void setAdListHeight(String adListHeight) {
		this.adListHeight = adListHeight;
	}

	public String getAdListPollTime() {
		return adListPollTime;
	}

	public void setAdListPollTime(String adListPollTime) {
		this.adListPollTime = adListPollTime;
	}

	public String getPreRollAudioUrl() {
		return preRollAudioUrl;
	}

	public void setPreRollAudioUrl(String preRollAudioUrl) {
		this.preRollAudioUrl = preRollAudioUrl;
	}

	public int getPreRollVideoPreRollAudio() {
		return preRollVideoPreRollAudio;
	}

	public void setPreRollVideoPreRollAudio(int preRollVideoPreRollAudio) {
		this.preRollVideoPreRollAudio = preRollVideoPreRollAudio;
	}

	public int getPreRollVideoRestartTimeout() {
		return preRollVideoRestartTimeout;
	}

	public void setPreRollVideoRestartTimeout(int preRollVideoRestartTimeout) {
		this.preRollVideoRestartTimeout = preRollVideoRestartTimeout;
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

	@Override
	public String toString() {
		// Logs only the number of episodes, not their contents, which keeps the line short for
		// long lists.
		return "PodcastEpisode{podcastId='" + podcastId + "', podcastName='" + podcastName + "', episodes=" + episodes.size() + ", nextListUrl='" + nextListUrl + "'}";
	}

	/** The name of a pre-roll state: 0 both video and audio, 1 one of them, otherwise none. */
	public static String stateName(int state) {
		switch (state) {
			case 0: return "BOTH";
			case 1: return "ONE";
			default: return "NONE";
		}
	}
}
