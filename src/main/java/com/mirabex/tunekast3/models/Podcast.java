/*
 * Holds one page of a podcast list: the podcast items, the paging state, header and page name, and
 * the ad settings for the list and for interstitial images, every ad value kept as a raw string.
 * The list screen reads it through the provider methods at the bottom, and the ad strings are
 * turned into an AdRequestProperties only when listGetAdProperties is called. The item list is
 * created once in the constructor and then only grows, shrinks or is cleared, so paging fills the
 * same list. listCopy merges a newly loaded page into this object, and isEol combines nextListUrl
 * and eol to decide when paging stops.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.activities.PodcastActivity;
import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Podcast implements Serializable, JsonStorable, PodcastActivity.PodcastListItemProvider
{
	/**
	 * Fixed so that serialized instances keep matching this class after fields or methods change.
	 */
	private static final long serialVersionUID = 5504053100898586133L;

	/**
	 * Bundle key for the video flag; PodcastItem.setupBundle writes it when opening an episode
	 * screen.
	 */
	public final static String IS_VIDEO = "isVideo";

	/**
	 * Raw JSON this page was built from, stored and returned unchanged through the JsonStorable
	 * methods.
	 */
	private String jsonData;
	private boolean isLoadComplete;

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
	private String eol;
	private String nextListUrl;
	private String headerImageUrl;
	private String pageName;
	/**
	 * Created once in the constructor and never reassigned here, so callers of getPodcastItems and
	 * listGetItems all share the same list.
	 */
	private List<PodcastItem> podcastItems;

	@Override
	public boolean getLoadComplete()
	{
		return isLoadComplete;
	}

	@Override
	public void setLoadComplete(boolean isLoadComplete)
	{
		this.isLoadComplete = isLoadComplete;
	}

	/**
	 * The context is ignored; the stored string is returned as is, and it is null until
	 * setJsonData runs.
	 */
	@Override
	public String getJsonData(Context context)
	{
		return jsonData;
	}

	@Override
	public void setJsonData(String jsonData)
	{
		this.jsonData = jsonData;
	}

	/**
	 * Returns the raw flag string; isEol is what turns it into a decision.
	 */
	public String getEol()
	{
		return eol;
	}

	/**
	 * Paging ends when there is no next URL or the flag is exactly "1". For example, nextListUrl
	 * "" gives true whatever eol holds; a non-empty URL with eol "1" gives true; a non-empty URL
	 * with eol "0" or null gives false.
	 */
	public boolean isEol()
	{
		return TextUtils.isEmpty(nextListUrl) || (!TextUtils.isEmpty(eol) && "1".equals(eol));
	}

	public void setEol(String eol)
	{
		this.eol = eol;
	}

	public Podcast()
	{
		super();
		podcastItems = new ArrayList<PodcastItem>();
	}

	public String getAdListSiteId()
	{
		return adListSiteId;
	}

	public void setAdListSiteId(String adListSiteId)
	{
		this.adListSiteId = adListSiteId;
	}

	public String getAdListPartnerId()
	{
		return adListPartnerId;
	}

	public void setAdListPartnerId(String adListPartnerId)
	{
		this.adListPartnerId = adListPartnerId;
	}

	public String getAdListParameters()
	{
		return adListParameters;
	}

	public void setAdListParameters(String adListParameters)
	{
		this.adListParameters = adListParameters;
	}

	public String getAdListWidth()
	{
		return adListWidth;
	}

	public void setAdListWidth(String adListWidth)
	{
		this.adListWidth = adListWidth;
	}

	public String getAdListHeight()
	{
		return adListHeight;
	}

	public void setAdListHeight(String adListHeight)
	{
		this.adListHeight = adListHeight;
	}

	public String getAdListPollTime()
	{
		return adListPollTime;
	}

	public void setAdListPollTime(String adListPollTime)
	{
		this.adListPollTime = adListPollTime;
	}

	public String getAdInterstitialImageSiteId()
	{
		return adInterstitialImageSiteId;
	}

	public void setAdInterstitialImageSiteId(String adInterstitialImageSiteId)
	{
		this.adInterstitialImageSiteId = adInterstitialImageSiteId;
	}

	public String getAdInterstitialImagePartnerId()
	{
		return adInterstitialImagePartnerId;
	}

	public void setAdInterstitialImagePartnerId(String adInterstitialImagePartnerId)
	{
		this.adInterstitialImagePartnerId = adInterstitialImagePartnerId;
	}

	public String getAdInterstitialImageParameters()
	{
		return adInterstitialImageParameters;
	}

	public void setAdInterstitialImageParameters(String adInterstitialImageParameters)
	{
		this.adInterstitialImageParameters = adInterstitialImageParameters;
	}

	public String getAdInterstitialImageWidth()
	{
		return adInterstitialImageWidth;
	}

	public void setAdInterstitialImageWidth(String adInterstitialImageWidth)
	{
		this.adInterstitialImageWidth = adInterstitialImageWidth;
	}

	public String getAdInterstitialImageHeight()
	{
		return adInterstitialImageHeight;
	}

	public void setAdInterstitialImageHeight(String adInterstitialImageHeight)
	{
		this.adInterstitialImageHeight = adInterstitialImageHeight;
	}

	public List<PodcastItem> getPodcastItems()
	{
		return podcastItems;
	}

	/**
	 * Gives 0 rather than throwing when the list is null, for example when a deserialized object
	 * has no list.
	 */
	public int getSize()
	{
		return podcastItems != null ? podcastItems.size() : 0;
	}

	public String getNextListUrl()
	{
		return nextListUrl;
	}

	public void setNextListUrl(String nextListUrl)
	{
		this.nextListUrl = nextListUrl;
	}

	public String getPageName()
	{
		return pageName;
	}

	public void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	/**
	 * Appends without checking for duplicates, so adding an item that is already present stores it
	 * twice.
	 */
	public void addPodcastItem(PodcastItem item)
	{
		if (podcastItems != null)
			podcastItems.add(item);
	}

	/**
	 * An index outside 0 to size-1 gives null instead of an exception; with 3 items, index 3 or -1
	 * both return null.
	 */
	public PodcastItem getPodcastItem(int index)
	{
		if (podcastItems != null && index >= 0 && index < podcastItems.size())
		{
			return podcastItems.get(index);
		}

		return null;
	}

	public String getHeaderImageUrl()
	{
		return headerImageUrl;
	}

	public void setHeaderImageUrl(String headerImageUrl)
	{
		this.headerImageUrl = headerImageUrl;
	}

	/**
	 * Empties the shared list in place, so anyone holding the list from listGetItems sees it empty
	 * too.
	 */
	public void clearPodcasts()
	{
		if (podcastItems != null)
		{
			podcastItems.clear();
		}

	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Podcast [ ");

		builder.append("adListSiteId=").append(adListSiteId);
		builder.append(", ");

		builder.append("adListPartnerId=").append(adListPartnerId);
		builder.append(", ");

		builder.append("adListParameters=").append(adListParameters);
		builder.append(", ");

		builder.append("adListWidth=").append(adListWidth);
		builder.append(", ");

		builder.append("adListHeight=").append(adListHeight);
		builder.append(", ");

		builder.append("adListPollTime=").append(adListPollTime);
		builder.append(", ");

		builder.append("adInterstitialImageSiteId=").append(adInterstitialImageSiteId);
		builder.append(", ");

		builder.append("adInterstitialImagePartnerId=").append(adInterstitialImagePartnerId);
		builder.append(", ");

		builder.append("adInterstitialImageParameters=").append(adInterstitialImageParameters);
		builder.append(", ");

		builder.append("adInterstitialImageWidth=").append(adInterstitialImageWidth);
		builder.append(", ");

		builder.append("adInterstitialImageHeight=").append(adInterstitialImageHeight);
		builder.append(", ");

		// Logs only the item count, not the items.
		builder.append("podcastItems=").append(podcastItems.size());
		builder.append("]");
		return builder.toString();
	}
	
	// implement PodcastListItemProvider
	@Override
	public List<? extends PodcastActivity.PodcastListItem> listGetItems()
	{
		return podcastItems;
	}

	@Override
	public boolean listIsEol()
	{
		return isEol();
	}

	@Override
	public String listGetNextListUrl()
	{
		return getNextListUrl();
	}

	/**
	 * Builds a new properties object from the list ad strings on each call, so later setter
	 * changes show up on the next call. The interstitial settings are not used here.
	 */
	@Override
	public AdRequestProperties listGetAdProperties()
	{
		AdRequestProperties properties = new AdRequestProperties();

		properties.setPartnerId(getAdListPartnerId());
		properties.setSiteId(getAdListSiteId());
		properties.setAdParameters(getAdListParameters());

		properties.setHeightFromString(getAdListHeight());
		properties.setWidthFromString(getAdListWidth());
		properties.setPollTimeFromString(getAdListPollTime());

		return properties;
	}

	@Override
	public void listCopy(PodcastActivity.PodcastListItemProvider that)
	{
		if (that instanceof Podcast)
		{
			Podcast thatPodcast = (Podcast) that;
			// Appends rather than replaces, so repeated calls add each loaded page after the
			// previous ones.
			podcastItems.addAll(thatPodcast.getPodcastItems());
			setNextListUrl(thatPodcast.getNextListUrl());
			setEol(thatPodcast.getEol());
			setAdListPartnerId(thatPodcast.getAdListPartnerId());
			setAdListParameters(thatPodcast.getAdListParameters());
			setAdListSiteId(thatPodcast.getAdListSiteId());
			setAdListPollTime(thatPodcast.getAdListPollTime());
		}
		else
		{
			// Other provider types supply no PodcastItems, so the old items are dropped.
			podcastItems.clear();
			AdRequestProperties properties = that.listGetAdProperties();

			setAdListPartnerId(properties.getPartnerId());
			setAdListParameters(properties.getAdParameters());
			setAdListSiteId(properties.getSiteId());
			// The numeric poll time is stored back as its decimal text, e.g. 30 becomes "30".
			setAdListPollTime(Long.toString(properties.getPollTime()));
		}
	}

	@Override
	public String headerUrl()
	{
		return getHeaderImageUrl();
	}

	@Override
	public String listPageName()
	{
		return getPageName();
	}
}
