/*
 * A mutable holder filled through its setters, then turned into the three forms the media session
 * needs: a menu entry, a playback state and metadata. The two static helpers only format states
 * and metadata for logs. Unset fields keep the defaults below: unknown position, no state and no
 * actions.
 */
package com.mirabex.tunekast3.auto;

import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

/**
 * What Android Auto shows for a media id: menu entry (title, subtitle, icon) or now-playing screen
 * (image, playback state, actions, position).
 */
public class DisplayInfo {
	private final String mediaId;
	private String title;
	private String subTitle;
	private String iconUrl;
	private String imageUrl;
	private long playPosition = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
	private long playActions;
	private int playState = PlaybackStateCompat.STATE_NONE;

	public DisplayInfo(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPlayPosition(long playPosition) {
		this.playPosition = playPosition;
	}

	public void setPlayActions(long playActions) {
		this.playActions = playActions;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public MediaMenuItem toMenuItem(boolean browsable) {
		// The menu prefers the icon and falls back to the image; toMetadata prefers them the other
		// way round.
		return new MediaMenuItem(mediaId, title, subTitle, TextUtils.isEmpty(iconUrl) ? imageUrl : iconUrl, browsable);
	}

	public PlaybackStateCompat toPlaybackState() {
		// Play from media id and play from search are always added, so a menu tap or a voice
		// search can start playback whatever the current state. Speed 1.0 and the current
		// elapsedRealtime let the session advance the shown position while playing.
		return new PlaybackStateCompat.Builder()
				.setActions(playActions | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH)
				.setState(playState, playPosition, 1.0f, SystemClock.elapsedRealtime())
				.build();
	}

	public MediaMetadataCompat toMetadata() {
		// Without a title the subtitle becomes the title, for example a lone podcast name, and it
		// is then not repeated as a subtitle.
		String t = TextUtils.isEmpty(title) ? subTitle : title;
		MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
				.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
				.putString(MediaMetadataCompat.METADATA_KEY_TITLE, t)
				.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, t);
		// A subtitle is added only when both texts exist, so it never duplicates the title.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
			builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subTitle);
		}
		// Image first, icon as fallback; the same uri serves as both display icon and album art,
		// and none is put when both are empty.
		String image = TextUtils.isEmpty(imageUrl) ? iconUrl : imageUrl;
		if (!TextUtils.isEmpty(image)) {
			builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, image)
					.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, image);
		}
		return builder.build();
	}

	public static String playBackToString(PlaybackStateCompat state) {
		if (state == null) {
			return "PlaybackState: null";
		}
		return "PlaybackState: state=" + state.getState() + " actions=" + state.getActions() + " position=" + state.getPosition();
	}

	public static String mediaMetadataToString(MediaMetadataCompat metadata) {
		if (metadata == null) {
			return "Metadata: null";
		}
		return "Metadata: id=" + metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
				+ " title=" + metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
				+ " subtitle=" + metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
				+ " image=" + metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
	}
}
