/*
 * Detail page for one song: seven display lines, cover art, audio, video and mercSongUrl
 * addresses, plus a list of song strings. getJsonData re-emits the stored JSON text with the url
 * field added, so saved text keeps that address alongside the data.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;

import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A song of the playlist with its artist and album (the playlist item's next screen).
 */
public class SongInfo extends BaseModel {
	private static final long serialVersionUID = 6026357216403580052L;

	private String url;
	private String pageName;
	private String line1;
	private String line2;
	private String line3;
	private String line4;
	private String line5;
	private String line6;
	private String line7;
	private String coverArt;
	private String audioUrl;
	private String videoUrl;
	private String mercSongUrl;
	/**
	 * Final and created empty; it is filled through the live list from getSongs and read with
	 * getSize and getSong.
	 */
	private final ArrayList<String> songs = new ArrayList<String>();

	/**
	 * The received data, with the url it came from.
	 */
	@Override
	public String getJsonData(Context context) {
		// Returns null when no raw text is stored, instead of building an object that holds only
		// the url.
		if (jsonData == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonData);
			// With org.json a null url removes "internal_url" rather than writing a null into the
			// text.
			json.put("internal_url", url);
			return json.toString();
		} catch (JSONException e) {
			LogFactory.get().e(SongInfo.class, "fail to get json", e);
			return jsonData;
		}
	}

	public ArrayList<String> getSongs() {
		return songs;
	}

	public int getSize() {
		return songs.size();
	}

	/**
	 * Unlike the slide and traffic lookups, an index outside 0 to size-1 throws
	 * IndexOutOfBoundsException. Check it against getSize first.
	 */
	public String getSong(int index) {
		return songs.get(index);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getLine3() {
		return line3;
	}

	public void setLine3(String line3) {
		this.line3 = line3;
	}

	public String getLine4() {
		return line4;
	}

	public void setLine4(String line4) {
		this.line4 = line4;
	}

	public String getLine5() {
		return line5;
	}

	public void setLine5(String line5) {
		this.line5 = line5;
	}

	public String getLine6() {
		return line6;
	}

	public void setLine6(String line6) {
		this.line6 = line6;
	}

	public String getLine7() {
		return line7;
	}

	public void setLine7(String line7) {
		this.line7 = line7;
	}

	public String getCoverArt() {
		return coverArt;
	}

	public void setCoverArt(String coverArt) {
		this.coverArt = coverArt;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getMercSongUrl() {
		return mercSongUrl;
	}

	public void setMercSongUrl(String mercSongUrl) {
		this.mercSongUrl = mercSongUrl;
	}

	@Override
	public String toString() {
		// Logs the url, the first two lines and every song string; the other lines and media
		// addresses are left out.
		return "SongInfo{url='" + url + "', line1='" + line1 + "', line2='" + line2 + "', songs=" + songs + "}";
	}
}
