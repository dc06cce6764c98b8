/*
 * Plain data holder for one episode cell, adding episode, show and image fields to CommonCellItem.
 * Every field is a String that starts null, and the setters store values without any checks, so
 * sizes and IDs keep whatever text the source gave. The class has no logic beyond its accessors,
 * so anything that needs numbers must convert them itself.
 */
package com.mirabex.tunekast3.models;

public class PodcastCellItem extends CommonCellItem
{

	/**
	 * Episode identifier kept as text, so IDs are compared as strings.
	 */
	private String	episodeId;
	private String	podcastName;

	private String	episodeTitle;
	private String	episodeDescription;
	private String	episodeSubtitle;

	private String	episodeImageUrl;
	/**
	 * Hash string stored next to episodeImageUrl; it is only meaningful when kept in step with
	 * that URL.
	 */
	private String	episodeImageMd5;
	/**
	 * Width and height are strings, not numbers, so a missing size stays null and is never turned
	 * into 0 here.
	 */
	private String	episodeImageWidth;
	private String	episodeImageHeight;

	private String	episodeTag;
	private String	episodeCategoryName;

	/**
	 * Field names keep their spelling, and that spelling is part of the getter and setter names
	 * callers use.
	 */
	private String	episodeNextScreemUrl;
	private String	episodePodcastId;
	private String	episodeUrl;
	private String	episodePodcastShow;
	private String	episodePodcastHost;

	public String getEpisodeId()
	{
		return episodeId;
	}

	public void setEpisodeId(String episodeId)
	{
		this.episodeId = episodeId;
	}

	public String getPodcastName()
	{
		return podcastName;
	}

	public void setPodcastName(String podcastName)
	{
		this.podcastName = podcastName;
	}

	public String getEpisodeTitle()
	{
		return episodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle)
	{
		this.episodeTitle = episodeTitle;
	}

	public String getEpisodeDescription()
	{
		return episodeDescription;
	}

	public void setEpisodeDescription(String episodeDescription)
	{
		this.episodeDescription = episodeDescription;
	}

	public String getEpisodeSubtitle()
	{
		return episodeSubtitle;
	}

	public void setEpisodeSubtitle(String episodeSubtitle)
	{
		this.episodeSubtitle = episodeSubtitle;
	}

	public String getEpisodeImageUrl()
	{
		return episodeImageUrl;
	}

	public void setEpisodeImageUrl(String episodeImageUrl)
	{
		this.episodeImageUrl = episodeImageUrl;
	}

	public String getEpisodeImageMd5()
	{
		return episodeImageMd5;
	}

	public void setEpisodeImageMd5(String episodeImageMd5)
	{
		this.episodeImageMd5 = episodeImageMd5;
	}

	public String getEpisodeImageWidth()
	{
		return episodeImageWidth;
	}

	public void setEpisodeImageWidth(String episodeImageWidth)
	{
		this.episodeImageWidth = episodeImageWidth;
	}

	public String getEpisodeImageHeight()
	{
		return episodeImageHeight;
	}

	public void setEpisodeImageHeight(String episodeImageHeight)
	{
		this.episodeImageHeight = episodeImageHeight;
	}

	public String getEpisodeTag()
	{
		return episodeTag;
	}

	public void setEpisodeTag(String episodeTag)
	{
		this.episodeTag = episodeTag;
	}

	public String getEpisodeCategoryName()
	{
		return episodeCategoryName;
	}

	public void setEpisodeCategoryName(String episodeCategoryName)
	{
		this.episodeCategoryName = episodeCategoryName;
	}

	public String getEpisodeNextScreemUrl()
	{
		return episodeNextScreemUrl;
	}

	public void setEpisodeNextScreemUrl(String episodeNextScreemUrl)
	{
		this.episodeNextScreemUrl = episodeNextScreemUrl;
	}

	public String getEpisodePodcastId()
	{
		return episodePodcastId;
	}

	public void setEpisodePodcastId(String episodePodcastId)
	{
		this.episodePodcastId = episodePodcastId;
	}

	public String getEpisodeUrl()
	{
		return episodeUrl;
	}

	public void setEpisodeUrl(String episodeUrl)
	{
		this.episodeUrl = episodeUrl;
	}

	public String getEpisodePodcastShow()
	{
		return episodePodcastShow;
	}

	public void setEpisodePodcastShow(String episodePodcastShow)
	{
		this.episodePodcastShow = episodePodcastShow;
	}

	public String getEpisodePodcastHost()
	{
		return episodePodcastHost;
	}

	public void setEpisodePodcastHost(String episodePodcastHost)
	{
		this.episodePodcastHost = episodePodcastHost;
	}

}
