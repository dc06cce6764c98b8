/*
 * Pairs an Episode with the local download state of its audio file: path, hash, byte counts,
 * completion flag and error code. It also carries podcast-level display, ad and pre-roll fields.
 * The item's identity is its episode's id, which DownloadMaster uses to find, replace and remove
 * entries. An item whose episode is null, or whose episode id is null, is never matched there.
 */
package com.mirabex.tunekast3.models;

/**
 * A podcast episode kept for playing, downloaded or not, with the podcast it belongs to.
 */
public class DownloadItem extends BaseModel {
	private static final long serialVersionUID = -8857313716591004561L;

	/**
	 * The wrapped episode, whose id is also this item's id.
	 */
	private Episode episode;
	/**
	 * DownloadMaster.checkItemsLoadingCompleteCorrectly resets this to false when filePath is
	 * empty or names a missing file, so true alone does not prove the file is there.
	 */
	private boolean downloadComplete;
	/**
	 * Zero means no error, and any other value, negative ones included, makes hasDownloadErrors
	 * return true.
	 */
	private int errorCode;
	private String fileMd5;
	private String filePath;
	/**
	 * Both byte counts are int, so they range up to Integer.MAX_VALUE, and both are 0 until set.
	 */
	private int totalBytes;
	private int downloadedBytes;
	private String podcastId;
	private String podcastImgUrl;
	private String podcastImgMd5;
	/**
	 * Image width and height are held as strings, so callers must parse them before using them as
	 * numbers.
	 */
	private String podcastImgWidth;
	private String podcastImgHeight;
	private String podcastName;
	private String podcastDescription;
	private String trackName;
	private AdInterstitialData adInterstitialData;
	private String podcastPreRollAudioUrl;
	/**
	 * Plain int with no range check here, 0 until set; the same holds for the video period below.
	 */
	private int podcastPreRollAudioVideoState;
	private int podcastPreRollVideoPeriod;
	private String podcastUrl;

	/**
	 * Returns null, rather than throwing, when no episode is set. DownloadMaster.getItemById never
	 * matches a null id, so addItem then removes nothing before appending.
	 */
	public String getId() {
		return episode != null ? episode.getId() : null;
	}

	/**
	 * Only 0 counts as success.
	 */
	public boolean hasDownloadErrors() {
		return errorCode != 0;
	}

	public Episode getEpisode() {
		return episode;
	}

	public void setEpisode(Episode episode) {
		this.episode = episode;
	}

	public boolean isDownloadComplete() {
		return downloadComplete;
	}

	public void setDownloadComplete(boolean downloadComplete) {
		this.downloadComplete = downloadComplete;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	public int getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(int downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public String getPodcastId() {
		return podcastId;
	}

	public void setPodcastId(String podcastId) {
		this.podcastId = podcastId;
	}

	public String getPodcastImgUrl() {
		return podcastImgUrl;
	}

	public void setPodcastImgUrl(String podcastImgUrl) {
		this.podcastImgUrl = podcastImgUrl;
	}

	public String getPodcastImgMd5() {
		return podcastImgMd5;
	}

	public void setPodcastImgMd5(String podcastImgMd5) {
		this.podcastImgMd5 = podcastImgMd5;
	}

	public String getPodcastImgWidth() {
		return podcastImgWidth;
	}

	public void setPodcastImgWidth(String podcastImgWidth) {
		this.podcastImgWidth = podcastImgWidth;
	}

	public String getPodcastImgHeight() {
		return podcastImgHeight;
	}

	public void setPodcastImgHeight(String podcastImgHeight) {
		this.podcastImgHeight = podcastImgHeight;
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

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public AdInterstitialData getAdInterstitialData() {
		return adInterstitialData;
	}

	public void setAdInterstitialData(AdInterstitialData adInterstitialData) {
		this.adInterstitialData = adInterstitialData;
	}

	public String getPodcastPreRollAudioUrl() {
		return podcastPreRollAudioUrl;
	}

	public void setPodcastPreRollAudioUrl(String podcastPreRollAudioUrl) {
		this.podcastPreRollAudioUrl = podcastPreRollAudioUrl;
	}

	public int getPodcastPreRollAudioVideoState() {
		return podcastPreRollAudioVideoState;
	}

	public void setPodcastPreRollAudioVideoState(int podcastPreRollAudioVideoState) {
		this.podcastPreRollAudioVideoState = podcastPreRollAudioVideoState;
	}

	public int getPodcastPreRollVideoPeriod() {
		return podcastPreRollVideoPeriod;
	}

	public void setPodcastPreRollVideoPeriod(int podcastPreRollVideoPeriod) {
		this.podcastPreRollVideoPeriod = podcastPreRollVideoPeriod;
	}

	public String getPodcastUrl() {
		return podcastUrl;
	}

	public void setPodcastUrl(String podcastUrl) {
		this.podcastUrl = podcastUrl;
	}

	@Override
	public String toString() {
		// The episode is printed through Episode.toString, and the podcast display fields and byte
		// counts are left out.
		return "DownloadItem{episode=" + episode + ", podcastId='" + podcastId + "', filePath='" + filePath + "', downloadComplete=" + downloadComplete + ", errorCode=" + errorCode + "}";
	}
}
