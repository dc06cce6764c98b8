/*
 * Holds one page of podcast search results: ad settings for the list and for an interstitial
 * image, a link to the next page, an end-of-list marker and the list of result items.
 * PodcastActivity reads it through the list-provider interface. listGetItems exposes the items,
 * listIsEol and listGetNextListUrl decide whether and where to load more, and listGetAdProperties
 * turns the list ad strings into an AdRequestProperties. listCopy merges a newly loaded page into
 * this object, so the same item list grows in place across pages. The load-complete flag and raw
 * JSON text are held for the JsonStorable contract.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.activities.PodcastActivity;
import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PodcastSearchResult implements Serializable, JsonStorable, PodcastActivity.PodcastListItemProvider {

    private String adListSiteId;
    private String adListPartnerId;
    private String adListParameters;
    private String adListWidth;
    private String adListHeight;
    private String adListPollTime;

    private String adInterstitialImageSiteId;
    private String adInterstitialImagePartnerId;
    private String adInterstitialImageParameters;
    private String adInterstitialImageWidth;
    private String adInterstitialImageHeight;

    /**
     * End-of-list marker kept as text; listIsEol treats exactly "1" as the last page.
     */
    private String eol;

    /**
     * Link to the following page; a null or empty value also ends paging in listIsEol.
     */
    private String nextListUrl;

    private String pageName;

    /**
     * Created with the object and never reassigned, so getPodcastItems and listGetItems both hand
     * out this live list and listCopy appends to it.
     */
    private List<PodcastSearchResultItem> podcastItems = new ArrayList<PodcastSearchResultItem>();

    private boolean isLoadComplete;

    private String jsonData;

    @Override
    public boolean getLoadComplete() {
        return isLoadComplete;
    }

    @Override
    public void setLoadComplete(boolean loadCompleted) {
        this.isLoadComplete = loadCompleted;
    }

    @Override
    public String getJsonData(Context context) {
        return jsonData;
    }

    @Override
    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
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

    public String getAdInterstitialImageSiteId() {
        return adInterstitialImageSiteId;
    }

    public void setAdInterstitialImageSiteId(String adInterstitialImageSiteId) {
        this.adInterstitialImageSiteId = adInterstitialImageSiteId;
    }

    public String getAdInterstitialImagePartnerId() {
        return adInterstitialImagePartnerId;
    }

    public void setAdInterstitialImagePartnerId(String adInterstitialImagePartnerId) {
        this.adInterstitialImagePartnerId = adInterstitialImagePartnerId;
    }

    public String getAdInterstitialImageParameters() {
        return adInterstitialImageParameters;
    }

    public void setAdInterstitialImageParameters(String adInterstitialImageParameters) {
        this.adInterstitialImageParameters = adInterstitialImageParameters;
    }

    public String getAdInterstitialImageWidth() {
        return adInterstitialImageWidth;
    }

    public void setAdInterstitialImageWidth(String adInterstitialImageWidth) {
        this.adInterstitialImageWidth = adInterstitialImageWidth;
    }

    public String getAdInterstitialImageHeight() {
        return adInterstitialImageHeight;
    }

    public void setAdInterstitialImageHeight(String adInterstitialImageHeight) {
        this.adInterstitialImageHeight = adInterstitialImageHeight;
    }

    public String getEol() {
        return eol;
    }

    public void setEol(String eol) {
        this.eol = eol;
    }

    public String getNextListUrl() {
        return nextListUrl;
    }

    public void setNextListUrl(String nextListUrl) {
        this.nextListUrl = nextListUrl;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove items change this
     * result directly.
     */
    public List<PodcastSearchResultItem> getPodcastItems() {
        return podcastItems;
    }

    /**
     * pageName and jsonData are left out of this text.
     */
    @Override
    public String toString() {
        return "PodcastSearchResult{" +
                "adListSiteId='" + adListSiteId + '\'' +
                ", adListPartnerId='" + adListPartnerId + '\'' +
                ", adListParameters='" + adListParameters + '\'' +
                ", adListWidth='" + adListWidth + '\'' +
                ", adListHeight='" + adListHeight + '\'' +
                ", adListPollTime='" + adListPollTime + '\'' +
                ", adInterstitialImageSiteId='" + adInterstitialImageSiteId + '\'' +
                ", adInterstitialImagePartnerId='" + adInterstitialImagePartnerId + '\'' +
                ", adInterstitialImageParameters='" + adInterstitialImageParameters + '\'' +
                ", adInterstitialImageWidth='" + adInterstitialImageWidth + '\'' +
                ", adInterstitialImageHeight='" + adInterstitialImageHeight + '\'' +
                ", eol='" + eol + '\'' +
                ", nextListUrl='" + nextListUrl + '\'' +
                ", podcastItems=" + podcastItems +
                ", isLoadComplete=" + isLoadComplete +
                '}';
    }

    /**
     * Returns null whatever pageName holds; the field is not consulted here.
     */
    @Override
    public String listPageName() {
        return null;
    }

    @Override
    public String headerUrl() {
        return null;
    }

    @Override
    public List<? extends PodcastActivity.PodcastListItem> listGetItems() {
        return podcastItems;
    }

    /**
     * True when there is no next link or the marker is "1". For example, nextListUrl "p2" with eol
     * null gives false; nextListUrl "p2" with eol "1" gives true; an empty nextListUrl gives true
     * whatever eol holds.
     */
    @Override
    public boolean listIsEol() {
        return TextUtils.isEmpty(nextListUrl) || (!TextUtils.isEmpty(eol) && "1".equals(eol));
    }

    @Override
    public String listGetNextListUrl() {
        return getNextListUrl();
    }

    /**
     * Builds a new object on each call from the list ad strings only; the interstitial image
     * fields play no part. Height, width and poll time go in as raw strings through the FromString
     * setters.
     */
    @Override
    public AdRequestProperties listGetAdProperties() {
        AdRequestProperties adRequestProperties = new AdRequestProperties();
        adRequestProperties.setPartnerId(getAdListPartnerId());
        adRequestProperties.setSiteId(getAdListSiteId());
        adRequestProperties.setAdParameters(getAdListParameters());
        adRequestProperties.setHeightFromString(getAdListHeight());
        adRequestProperties.setWidthFromString(getAdListWidth());
        adRequestProperties.setPollTimeFromString(getAdListPollTime());
        return adRequestProperties;
    }

    /**
     * Merges another provider into this one. The branch depends on the source's type, and each
     * branch changes different state.
     */
    @Override
    public void listCopy(PodcastActivity.PodcastListItemProvider source) {
        // Same type: append the source's items after the current ones and take over its next link
        // and end marker, so the next listIsEol and listGetNextListUrl calls reflect the newest
        // page.
        if (source instanceof PodcastSearchResult) {
            PodcastSearchResult listResult = ((PodcastSearchResult) source);
            podcastItems.addAll(listResult.getPodcastItems());
            setNextListUrl(listResult.getNextListUrl());
            setEol(listResult.getEol());

            // Only partner id, parameters, site id and poll time are copied; the list ad width and
            // height keep their earlier values.
            setAdListPartnerId(listResult.getAdListPartnerId());
            setAdListParameters(listResult.getAdListParameters());
            setAdListSiteId(listResult.getAdListSiteId());
            setAdListPollTime(listResult.getAdListPollTime());
        } else {
            // Any other provider type empties the item list and contributes only its ad settings;
            // nextListUrl and eol are left as they were.
            podcastItems.clear();
            AdRequestProperties listAdProperties = source.listGetAdProperties();
            setAdListPartnerId(listAdProperties.getPartnerId());
            setAdListParameters(listAdProperties.getAdParameters());
            setAdListSiteId(listAdProperties.getSiteId());
            // The numeric poll time is turned back into text so it fits the string field, e.g. 30
            // becomes "30".
            setAdListPollTime(Long.toString(listAdProperties.getPollTime()));
        }
    }
}
