/*
 * Holds one podcast episode's ids, titles, audio link, duration and image, each set separately,
 * and can write itself out as a JSONObject. getJson maps every field to a fixed snake_case key,
 * with the three titles written as line1 to line3. Several fields have setters only, so getJson is
 * their sole reader in this class.
 */
package com.mirabex.tunekast3.models;

import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A podcast episode.
 */
public class Episode extends BaseModel {
	private static final long serialVersionUID = 1932306493924113318L;

	/**
	 * Written out as podcast_episode_id; it is also the id DownloadItem and DownloadMaster match
	 * entries on.
	 */
	private String id;
	/**
	 * vpodcastEpisodeId, vpodcastId, premiumId and searchIndex have no getters, so getJson is
	 * their only reader here.
	 */
	private String vpodcastEpisodeId;
	private String vpodcastId;
	private String nxtScrnUrl;
	/**
	 * podcastTitle, episodeTitle and episodeDescription are written out as line1, line2 and line3
	 * respectively.
	 */
	private String podcastTitle;
	private String episodeTitle;
	private String episodeDescription;
	private String audioUrl;
	/**
	 * Duration is kept as a string and is not parsed here.
	 */
	private String duration;
	private String premiumId;
	private String searchIndex;
	private String imageUrl;
	private String imageMd5;

	/**
	 * @return the episode as EpisodeParser reads it
	 */
	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
			// For a null value, JSONObject.put removes the key instead of storing it, so unset
			// fields are simply absent from the result.
			json.put("podcast_episode_id", id);
			json.put("vpodcast_episode_id", vpodcastEpisodeId);
			json.put("vpodcast_id", vpodcastId);
			json.put("nxt_scrn_url", nxtScrnUrl);
			json.put("line1", podcastTitle);
			json.put("line2", episodeTitle);
			json.put("line3", episodeDescription);
			json.put("audio_url", audioUrl);
			json.put("duration", duration);
			json.put("premium_id", premiumId);
			json.put("search_index", searchIndex);
			json.put("img_url", imageUrl);
			json.put("img_md5", imageMd5);
		} catch (JSONException e) {
			// The error is logged and the partly filled object is still returned; the method never
			// returns null.
			LogFactory.get().e(Episode.class, "Fail to build json", e);
		}
		return json;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVpodcastEpisodeId(String vpodcastEpisodeId) {
		this.vpodcastEpisodeId = vpodcastEpisodeId;
	}

	public void setVpodcastId(String vpodcastId) {
		this.vpodcastId = vpodcastId;
	}

	public String getNxtScrnUrl() {
		return nxtScrnUrl;
	}

	public void setNxtScrnUrl(String nxtScrnUrl) {
		this.nxtScrnUrl = nxtScrnUrl;
	}

	public String getPodcastTitle() {
		return podcastTitle;
	}

	public void setPodcastTitle(String podcastTitle) {
		this.podcastTitle = podcastTitle;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	public String getEpisodeDescription() {
		return episodeDescription;
	}

	public void setEpisodeDescription(String episodeDescription) {
		this.episodeDescription = episodeDescription;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setPremiumId(String premiumId) {
		this.premiumId = premiumId;
	}

	public void setSearchIndex(String searchIndex) {
		this.searchIndex = searchIndex;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageMd5() {
		return imageMd5;
	}

	public void setImageMd5(String imageMd5) {
		this.imageMd5 = imageMd5;
	}

	@Override
	public String toString() {
		// Leaves out the vpodcast ids, premium id, search index and image fields.
		return "Episode{id='" + id + "', podcastTitle='" + podcastTitle + "', episodeTitle='" + episodeTitle + "', audioUrl='" + audioUrl + "', duration='" + duration + "'}";
	}
}
