/*
 * Describes one row of a podcast search result, which is either a podcast whose episode list can
 * be opened (type 1) or a single episode (type 2). It carries the row's text, image, audio and
 * pre-roll ad fields. The list screen reads it through the PodcastListItem interface, and the type
 * decides whether the main or square image or the cell image is shown. To open a row,
 * getActivityClass chooses the screen and setupBundle fills the launch extras using the same type
 * and enqueued flag. For an episode that is not enqueued, setupBundle builds an Episode and a
 * DownloadItem and stores them as text serialized by the parser that ParserFactory supplies.
 * Equality compares the podcast and episode ids, while the hash uses only the podcast id.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirabex.tunekast3.activities.EpisodeActivity;
import com.mirabex.tunekast3.activities.PodcastActivity;
import com.mirabex.tunekast3.activities.PodcastEpisodeActivity;
import com.mirabex.tunekast3.activities.VideoActivity;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;

public class PodcastSearchResultItem implements Serializable, JsonStorable, PodcastActivity.PodcastListItem {

    private String podcastId;
    private String podcastEpisodeId;
    /**
     * Passed on as the next screen link for podcast rows and as the "uri" extra for enqueued
     * episodes.
     */
    private String nxtScrnUrl;

    private String titleImageUrl;

    /**
     * Only these two values are named. Each method here tests just for TYPE_PODCAST_EPISODES, so
     * any other value, including the default 0, takes the episode path.
     */
    public static final int TYPE_PODCAST_EPISODES = 1;
    public static final int TYPE_EPISODE = 2;


    /**
     * Stays 0 until setType is called, which makes a fresh item behave as an episode row.
     */
    private int type;

    private String lineName;
    private String lineDescription;
    private String lineAdditionalDescription;

    private String imageUrl;
    private String imageUrlMd5;
    /**
     * Preferred over imageUrl when non-empty; see getAnyImageUrl.
     */
    private String imageSquareUrl;
    private String imageSquareMd5;
    /**
     * Width and height are kept as the text they arrive in and are passed on unchanged.
     */
    private String imageWidth;
    private String imageHeight;
    private String imageTagId;

    private String categoryName;
    private String cellImageUrl;
    private String cellImageMd5;
    private String cellText;
    private String cellAtn;
    private String audioUrl;
    private String cellDest;

    private String podcastHost;
    private String podcastShow;
    private String podcastEpisodeDescription;


    /**
     * Pre-roll settings are copied into the DownloadItem built in setupBundle. Site id and partner
     * id must both be non-empty for extractPreRollVideoData to produce anything.
     */
    private int preRollVideoRestartTimeout;
    private int preRollVideoPreRollAudio;
    private String preRollVideoSiteId;
    private int preRollVideoLibType;
    private String preRollVideoPartnerId;
    private String preRollVideoParameters;
    private String preRollAudioUrl;

    private String viewType;

    private String jsonData;

    private boolean isLoadComplete;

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

    public String getPodcastId() {
        return podcastId;
    }

    public void setPodcastId(String podcastId) {
        this.podcastId = podcastId;
    }

    public String getPodcastEpisodeId() {
        return podcastEpisodeId;
    }

    public void setPodcastEpisodeId(String podcastEpisodeId) {
        this.podcastEpisodeId = podcastEpisodeId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String podcastTitle) {
        this.lineName = podcastTitle;
    }

    public String getLineDescription() {
        return lineDescription;
    }

    public void setLineDescription(String description) {
        this.lineDescription = description;
    }

    public String getLineAdditionalDescription() {
        return lineAdditionalDescription;
    }

    public void setLineAdditionalDescription(String additionalDescription) {
        this.lineAdditionalDescription = additionalDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlMd5() {
        return imageUrlMd5;
    }

    public void setImageUrlMd5(String imageUrlMd5) {
        this.imageUrlMd5 = imageUrlMd5;
    }

    public String getImageSquareUrl() {
        return imageSquareUrl;
    }

    public void setImageSquareUrl(String imageSquareUrl) {
        this.imageSquareUrl = imageSquareUrl;
    }

    public String getImageSquareMd5() {
        return imageSquareMd5;
    }

    public void setImageSquareMd5(String imageSquareMd5) {
        this.imageSquareMd5 = imageSquareMd5;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getImageTagId() {
        return imageTagId;
    }

    public void setImageTagId(String imageTagId) {
        this.imageTagId = imageTagId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCellImageUrl() {
        return cellImageUrl;
    }

    public void setCellImageUrl(String cellImageUrl) {
        this.cellImageUrl = cellImageUrl;
    }

    public String getCellImageMd5() {
        return cellImageMd5;
    }

    public void setCellImageMd5(String cellImageMd5) {
        this.cellImageMd5 = cellImageMd5;
    }

    public String getCellText() {
        return cellText;
    }

    public void setCellText(String cellText) {
        this.cellText = cellText;
    }

    public String getCellAtn() {
        return cellAtn;
    }

    public void setCellAtn(String cellAtn) {
        this.cellAtn = cellAtn;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCellDest() {
        return cellDest;
    }

    public void setCellDest(String cellDest) {
        this.cellDest = cellDest;
    }

    public String getPodcastHost() {
        return podcastHost;
    }

    public void setPodcastHost(String podcastHost) {
        this.podcastHost = podcastHost;
    }

    public String getPodcastShow() {
        return podcastShow;
    }

    public void setPodcastShow(String podcastShow) {
        this.podcastShow = podcastShow;
    }

    public String getPodcastEpisodeDescription() {
        return podcastEpisodeDescription;
    }

    public void setPodcastEpisodeDescription(String podcastEpisodeDescription) {
        this.podcastEpisodeDescription = podcastEpisodeDescription;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getNxtScrnUrl() {
        return nxtScrnUrl;
    }

    public void setNxtScrnUrl(String nxtScrnUrl) {
        this.nxtScrnUrl = nxtScrnUrl;
    }


    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    /**
     * Square image first, else the main image. For example, imageSquareUrl "" and imageUrl "a.jpg"
     * gives "a.jpg". If both are empty, the result is imageUrl as it is, which may be null.
     */
    public String getAnyImageUrl() {
        return TextUtils.isEmpty(imageSquareUrl) ? imageUrl : imageSquareUrl;
    }

    /**
     * The checksum is chosen only by whether imageSquareMd5 is empty, separately from the URL
     * choice in getAnyImageUrl. A non-empty square URL with an empty square checksum therefore
     * yields imageUrlMd5.
     */
    public String getMd5ForAnyImage() {
        if (TextUtils.isEmpty(imageSquareMd5)) {
            return imageUrlMd5;
        } else {
            return imageSquareMd5;
        }
    }

    /**
     * Hashes only podcastId, which keeps it consistent with equals, since equal items share
     * podcastId. Episodes of the same podcast collide in hash but stay unequal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((podcastId == null) ? 0 : podcastId.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass is never equal to this
     * one. Two null ids count as a match, and a null id never matches a non-null one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PodcastSearchResultItem other = (PodcastSearchResultItem) obj;
        if (podcastId == null) {
            if (other.podcastId != null)
                return false;
        } else if (!podcastId.equals(other.podcastId))
            return false;
        if (podcastEpisodeId == null) {
            if (other.podcastEpisodeId != null)
                return false;
        } else if (!podcastEpisodeId.equals(other.podcastEpisodeId))
            return false;
        return true;
    }

    public int getType() {
        return type;
    }

    public boolean isPodcastEpisodesType() {
        return type == TYPE_PODCAST_EPISODES;
    }

    public boolean isEpidodesType() {
        return type == TYPE_EPISODE;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Includes the whole jsonData text; type, titleImageUrl and preRollAudioUrl are not shown.
     */
    @Override
    public String toString() {
        return "PodcastSearchResultItem{" +
                "podcastId='" + podcastId + '\'' +
                ", podcastEpisodeId='" + podcastEpisodeId + '\'' +
                ", lineName='" + lineName + '\'' +
                ", lineDescription='" + lineDescription + '\'' +
                ", lineAdditionalDescription='" + lineAdditionalDescription + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageUrlMd5='" + imageUrlMd5 + '\'' +
                ", imageSquareUrl='" + imageSquareUrl + '\'' +
                ", imageSquareMd5='" + imageSquareMd5 + '\'' +
                ", imageWidth='" + imageWidth + '\'' +
                ", imageHeight='" + imageHeight + '\'' +
                ", imageTagId='" + imageTagId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", cellImageUrl='" + cellImageUrl + '\'' +
                ", cellImageMd5='" + cellImageMd5 + '\'' +
                ", cellText='" + cellText + '\'' +
                ", cellAtn='" + cellAtn + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", cellDest='" + cellDest + '\'' +
                ", podcastHost='" + podcastHost + '\'' +
                ", podcastShow='" + podcastShow + '\'' +
                ", podcastEpisodeDescription='" + podcastEpisodeDescription + '\'' +
                ", preRollVideoRestartTimeout=" + preRollVideoRestartTimeout +
                ", preRollVideoPreRollAudio=" + preRollVideoPreRollAudio +
                ", preRollVideo (SiteId='" + preRollVideoSiteId + '\'' + ", LibType='" + preRollVideoLibType + '\'' + ", PartnerId='" + preRollVideoPartnerId + '\'' +
                ", Parameters='" + preRollVideoParameters + '\'' + " )" +
                ", viewType='" + viewType + '\'' +
                ", jsonData='" + jsonData + '\'' +
                ", nxtScrnUrl='" + nxtScrnUrl + '\'' +
                '}';
    }

    @Override
    public String listGetName() {
        return getLineName();
    }

    @Override
    public String listGetDescription() {
        return getLineDescription();
    }

    /**
     * Podcast rows use the square or main image; episode rows, and any other type, use the cell
     * image.
     */
    @Override
    public String listGetImageUrl() {
        return isPodcastEpisodesType() ? getAnyImageUrl() : getCellImageUrl();
    }

    @Override
    public String listGetImageMd5() {
        // Uses the same type split as listGetImageUrl, so the checksum belongs to the image source
        // that was picked.
        return isPodcastEpisodesType() ? getMd5ForAnyImage() : getCellImageMd5();
    }

    @Override
    public String listGetImageWidth() {
        // Only podcast rows report a size; other rows get an empty string rather than null.
        return isPodcastEpisodesType() ? getImageWidth() : "";
    }

    @Override
    public String listGetImageHeight() {
        return isPodcastEpisodesType() ? getImageHeight() : "";
    }

    @Override
    public String listGetTitleImage() {
        return titleImageUrl;
    }

    /**
     * Fills launch extras in one of three ways, matching the screens chosen by getActivityClass:
     * podcast rows, enqueued episodes and episodes played directly.
     */
    @Override
    public void setupBundle(ParserFactory parserFactory, Bundle bundle, boolean toBeEnqueued) {
        if (isPodcastEpisodesType()) {
            // Podcast rows pass only text and the next screen link; the key names are used exactly
            // as written here.
            bundle.putString("EXTRA_PODCAST_ADDITONAL_DESCRIPTION", getLineAdditionalDescription());
            bundle.putString("EXTRA_PODCAST_DESCRIPTION", getLineDescription());
            bundle.putString("SHARED_NEXT_SCREEN_URL", getNxtScrnUrl());
        } else {
            // Enqueued episodes pass just the next screen link and ask for the screen to finish
            // when playback completes.
            if (toBeEnqueued) {
                bundle.putString("uri", getNxtScrnUrl());
                bundle.putBoolean("finish_on_completion", true);
            } else {

                // Direct episode: the show name becomes the episode title, the row name becomes
                // the podcast title, and the duration is set to an empty string.
                Episode episode = new Episode();
                episode.setAudioUrl(getAudioUrl());
                episode.setDuration("");
                episode.setPodcastTitle(getLineName());
                episode.setEpisodeTitle(getPodcastShow());
                episode.setEpisodeDescription(getPodcastEpisodeDescription());
                episode.setId(getPodcastEpisodeId());

                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setEpisode(episode);
                downloadItem.setPodcastId(getPodcastId());
                downloadItem.setPodcastImgUrl(getAnyImageUrl());
                downloadItem.setPodcastImgMd5(getMd5ForAnyImage());
                downloadItem.setPodcastImgHeight(getImageHeight());
                downloadItem.setPodcastImgWidth(getImageWidth());
                // The podcast name also comes from podcastShow rather than lineName.
                downloadItem.setPodcastName(getPodcastShow());
                // null when the pre-roll site or partner id is missing.
                downloadItem.setAdInterstitialData(extractPreRollVideoData());
                downloadItem.setPodcastPreRollVideoPeriod(getPreRollVideoRestartTimeout());
                downloadItem.setPodcastPreRollAudioVideoState(getPreRollVideoPreRollAudio());
                downloadItem.setPodcastPreRollAudioUrl(getPreRollAudioUrl());

                // Falls back from the episode description to the row description, then to "", so
                // the stored value is never null. For example, an empty episode description with
                // lineDescription "Talk" gives "Talk".
                String reultDescription = getPodcastEpisodeDescription();
                if (TextUtils.isEmpty(reultDescription)) {
                    reultDescription = getLineDescription();
                    if (TextUtils.isEmpty(reultDescription)) {
                        reultDescription = "";
                    }
                }
                downloadItem.setPodcastDescription(reultDescription);
                downloadItem.setTrackName(getLineAdditionalDescription());

                // Downloads are not used and next/previous navigation is turned off for this
                // single episode.
                bundle.putBoolean("EXTRA_USE_DOWNLOADS", false);
                bundle.putBoolean("EXTRA_DISABLE_NEXT_PREV_EPISODE", true);

                // The cast needs the factory to return a DownloadItemParser for
                // DownloadItem.class; any other parser type throws ClassCastException. The
                // serialized result is stored through its toString.
                DownloadItemParser parser = (DownloadItemParser) parserFactory.getParser(DownloadItem.class);
                bundle.putString("DownloadItem", parser.serialize(downloadItem, null).toString());
            }
        }
    }

    public int getPreRollVideoRestartTimeout() {
        return preRollVideoRestartTimeout;
    }

    public void setPreRollVideoRestartTimeout(int preRollVideoRestartTimeout) {
        this.preRollVideoRestartTimeout = preRollVideoRestartTimeout;
    }

    public int getPreRollVideoPreRollAudio() {
        return preRollVideoPreRollAudio;
    }

    public void setPreRollVideoPreRollAudio(int preRollVideoPreRollAudio) {
        this.preRollVideoPreRollAudio = preRollVideoPreRollAudio;
    }

    public String getPreRollVideoSiteId() {
        return preRollVideoSiteId;
    }

    public void setPreRollVideoSiteId(String preRollVideoSiteId) {
        this.preRollVideoSiteId = preRollVideoSiteId;
    }

    public String getPreRollVideoPartnerId() {
        return preRollVideoPartnerId;
    }

    public int getPreRollVideoLibType() {
        return preRollVideoLibType;
    }

    public void setPreRollVideoLibType(int preRollVideoLibType) {
        this.preRollVideoLibType = preRollVideoLibType;
    }

    public void setPreRollVideoPartnerId(String preRollVideoPartnerId) {
        this.preRollVideoPartnerId = preRollVideoPartnerId;
    }

    public String getPreRollVideoParameters() {
        return preRollVideoParameters;
    }

    public void setPreRollVideoParameters(String preRollVideoParameters) {
        this.preRollVideoParameters = preRollVideoParameters;
    }

    /**
     * Podcast rows open PodcastEpisodeActivity. Other rows open VideoActivity when enqueued and
     * EpisodeActivity when not. For example, type 2 with enqueued false gives EpisodeActivity.
     */
    @Override
    public Class getActivityClass(boolean enqueued) {
        return isPodcastEpisodesType() ? PodcastEpisodeActivity.class : enqueued ? VideoActivity.class : EpisodeActivity.class;
    }

    public String getPreRollAudioUrl() {
        return preRollAudioUrl;
    }

    public void setPreRollAudioUrl(String preRollAudioUrl) {
        this.preRollAudioUrl = preRollAudioUrl;
    }

    /**
     * Returns a new AdInterstitialData, already marked load-complete, only when both the pre-roll
     * site id and partner id are non-empty, and null otherwise. Parameters and library type are
     * copied as they are, so parameters may be null.
     */
    public AdInterstitialData extractPreRollVideoData() {
        if (!TextUtils.isEmpty(preRollVideoSiteId) && !TextUtils.isEmpty(preRollVideoPartnerId)) {
            AdInterstitialData interstitalData = new AdInterstitialData();
            interstitalData.setLoadComplete(true);
            interstitalData.setPartnerId(preRollVideoPartnerId);
            interstitalData.setSiteId(preRollVideoSiteId);
            interstitalData.setParameters(preRollVideoParameters);
            interstitalData.setAdLibType(preRollVideoLibType);
            return interstitalData;
        }
        return null;
    }
}
