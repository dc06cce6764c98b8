package com.mirabex.tunekast3.models;

import android.net.Uri;

/**
 * One picture or video of the device's media library.
 */
public class MediaModel {
	private final Uri uri;
	private final int mediaType;

	public MediaModel(Uri uri, int mediaType) {
		this.uri = uri;
		this.mediaType = mediaType;
	}

	public Uri getUri() {
		return uri;
	}

	public int getMediaType() {
		return mediaType;
	}
}
