/*
 * Describes one podcast in a list: its ID, text, images, category and the URL of its next screen.
 * For list cells it picks the square image when present, and the MD5 that belongs to it, otherwise
 * the plain image. Equality and hashing use only podcastId, so items with the same ID count as the
 * same podcast in sets, maps and list lookups. When tapped it opens the episode screen with its
 * name, descriptions, next-screen URL and a video flag placed in a Bundle.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirabex.tunekast3.activities.PodcastActivity;
import com.mirabex.tunekast3.activities.PodcastEpisodeActivity;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;

public class PodcastItem implements Serializable, JsonStorable, PodcastActivity.PodcastListItem
{
	private static final long	serialVersionUID	= 1396423422925049854L;

	/**
	 * Raw JSON of this item, kept unchanged for the JsonStorable methods.
	 */
	private String jsonData;
	private boolean isLoadComplete;

	private String	podcastId;
	private String	podcastName;
	private String	podcastDescription;
	private String	podcastAdditionalDescription;

	/**
	 * imgUrl and imgUrlMd5 belong together, as do imgSquareUrl and imgSquareMd5; the "any image"
	 * getters rely on this pairing.
	 */
	private String	imgUrl;
	private String	imgSquareUrl;
	private String	imgUrlMd5;
	private String	imgSquareMd5;

	private String	imgWidth;
	private String	imgHeight;

	private String	tagId;
	private String	categoryName;

	private String	nxtScrnUrl;

	private String titleImageUrl;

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
	
	public String getPodcastId()
	{
		return podcastId;
	}

	public void setPodcastId(String podcastId)
	{
		this.podcastId = podcastId;
	}

	public String getPodcastName()
	{
		return podcastName;
	}

	public void setPodcastName(String podcastName)
	{
		this.podcastName = podcastName;
	}

	public String getPodcastDescription()
	{
		return podcastDescription;
	}

	public void setPodcastDescription(String podcastDescription)
	{
		this.podcastDescription = podcastDescription;
	}

	public String getPodcastAdditionalDescription()
	{
		return podcastAdditionalDescription;
	}

	public void setPodcastAdditionalDescription(String podcastAdditionalDescription)
	{
		this.podcastAdditionalDescription = podcastAdditionalDescription;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	/**
	 * Prefers the square image. For example, imgSquareUrl "" or null with imgUrl "a.png" gives
	 * "a.png", and a non-empty square URL is returned even when imgUrl is also set.
	 */
	public String getAnyImageUrl()
	{
		return TextUtils.isEmpty(imgSquareUrl) ? imgUrl : imgSquareUrl;

	}

	/**
	 * Tests imgSquareUrl rather than either hash, so the hash returned always matches the URL
	 * returned by getAnyImageUrl, even if that hash is null.
	 */
	public String getMd5ForAnyImage()
	{
		return TextUtils.isEmpty(imgSquareUrl) ? imgUrlMd5 : imgSquareMd5;
	}

	
	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public String getImgSquareUrl()
	{
		return imgSquareUrl;
	}

	public void setImgSquareUrl(String imgSquareUrl)
	{
		this.imgSquareUrl = imgSquareUrl;
	}

	public String getImgUrlMd5()
	{
		return imgUrlMd5;
	}

	public void setImgUrlMd5(String imgUrlMd5)
	{
		this.imgUrlMd5 = imgUrlMd5;
	}

	public String getImgSquareMd5()
	{
		return imgSquareMd5;
	}

	public void setImgSquareMd5(String imgSquareMd5)
	{
		this.imgSquareMd5 = imgSquareMd5;
	}

	public String getImgWidth()
	{
		return imgWidth;
	}

	public void setImgWidth(String imgWidth)
	{
		this.imgWidth = imgWidth;
	}

	public String getImgHeight()
	{
		return imgHeight;
	}

	public void setImgHeight(String imgHeight)
	{
		this.imgHeight = imgHeight;
	}

	public String getTagId()
	{
		return tagId;
	}

	public void setTagId(String tagId)
	{
		this.tagId = tagId;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public String getNxtScrnUrl()
	{
		return nxtScrnUrl;
	}

	public void setNxtScrnUrl(String nxtScrnUrl)
	{
		this.nxtScrnUrl = nxtScrnUrl;
	}
	
	public String getTitleImageUrl()
	{
		return titleImageUrl;
	}
	
	public void setTitleImageUrl(String titleImageUrl)
	{
		this.titleImageUrl = titleImageUrl;
	}

	/**
	 * Uses only podcastId, to stay in line with equals. The result is 31 + podcastId.hashCode(),
	 * and exactly 31 when the ID is null.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((podcastId == null) ? 0 : podcastId.hashCode());
		return result;
	}

	/**
	 * Two items are equal when they are the same class and have the same podcastId, whatever their
	 * other fields hold. Two items that both have null IDs are also equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PodcastItem other = (PodcastItem) obj;
		if (podcastId == null)
		{
			if (other.podcastId != null)
				return false;
		}
		else if (!podcastId.equals(other.podcastId))
			return false;
		return true;
	}

	/**
	 * Leaves out image sizes, the square image MD5 and the title image URL.
	 */
	@Override
	public String toString()
	{
		return "PodcastItem [podcastId=" + podcastId + ", podcastName=" + podcastName + ", podcastDescription="
				+ podcastDescription + ", podcastAdditionalDescription=" + podcastAdditionalDescription + ", imgUrl="
				+ imgUrl + ", imgSquareUrl=" + imgSquareUrl + ", imgUrlMd5=" + imgUrlMd5 + ", tagId=" + tagId
				+ ", categoryName=" + categoryName + ", nxtScrnUrl=" + nxtScrnUrl + "]";
	}

	// implement PodcastListItem
	@Override
	public String listGetName()
	{
		return getPodcastName();
	}

	@Override
	public String listGetDescription()
	{
		return getPodcastDescription();
	}

	@Override
	public String listGetImageUrl()
	{
		return getAnyImageUrl();
	}

	@Override
	public String listGetImageMd5()
	{
		return getMd5ForAnyImage();
	}

	@Override
	public String listGetImageWidth()
	{
		return getImgWidth();
	}

	@Override
	public String listGetImageHeight()
	{
		return getImgHeight();
	}

	@Override
	public String listGetTitleImage()
	{
		return titleImageUrl;
	}

	/**
	 * Fills the Bundle for the screen this item opens. The string keys must match the ones the
	 * receiving screen reads, and the video flag uses the shared Podcast.IS_VIDEO key.
	 */
	@Override
	public void setupBundle(ParserFactory factory, Bundle bundle, boolean isVideo)
	{
		bundle.putBoolean(Podcast.IS_VIDEO, isVideo);

		bundle.putString("EXTRA_PODCAST_ADDITONAL_DESCRIPTION", getPodcastAdditionalDescription());
		bundle.putString("EXTRA_PODCAST_DESCRIPTION", getPodcastDescription());
		bundle.putString("EXTRA_PODCAST_NAME", getPodcastName());
		bundle.putString("SHARED_NEXT_SCREEN_URL", getNxtScrnUrl());

	}

	/**
	 * Opens the same screen whether or not isMyPodcast is set.
	 */
	@Override
	public Class getActivityClass(boolean isMyPodcast)
	{
		return PodcastEpisodeActivity.class;
	}


}
