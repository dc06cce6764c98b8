/*
 * Fills a SongInfo from JSON: the page name, seven text lines, cover art and media urls as
 * strings, plus each entry of the songs array as text.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.SongInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongInfoParser extends SimpleJsonParserSerializer<SongInfo> {

	@Override
	protected SongInfo newModel() {
		return new SongInfo();
	}

	@Override
	protected void doDeserialize(SongInfo model, JSONObject json) {
		// Unlike every other field here, the url stays null, not empty, when internal_url is
		// absent.
		model.setUrl(json.optString("internal_url", null));
		model.setPageName(json.optString("page_name", ""));
		model.setLine1(json.optString("line1", ""));
		model.setLine2(json.optString("line2", ""));
		model.setLine3(json.optString("line3", ""));
		model.setLine4(json.optString("line4", ""));
		model.setLine5(json.optString("line5", ""));
		model.setLine6(json.optString("line6", ""));
		model.setLine7(json.optString("line7", ""));
		model.setCoverArt(json.optString("cover_art", ""));
		model.setAudioUrl(json.optString("audio_url", ""));
		model.setVideoUrl(json.optString("video_url", ""));
		model.setMercSongUrl(json.optString("merc_song_url", ""));
		JSONArray songs = json.optJSONArray("songs");
		if (songs != null) {
			for (int i = 0; i < songs.length(); i++) {
				// optString turns non-string entries into text, so a numeric entry 5 is stored as
				// "5".
				model.getSongs().add(songs.optString(i));
			}
		}
	}
}
