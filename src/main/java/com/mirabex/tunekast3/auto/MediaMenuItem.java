/*
 * An immutable id, title, subtitle and icon plus an optional mutable child list, converted to a
 * media browser item that is playable or browsable depending on whether that list exists.
 */
package com.mirabex.tunekast3.auto;

import android.net.Uri;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An Android Auto menu entry; the menu tree is kept in storage under "AUTO_MENU_STORAGE".
 * A null sub list means a playable item, otherwise it is browsable.
 */
public class MediaMenuItem implements Serializable {
	/**
	 * A fixed id, so reading stored menus back does not depend on a computed one.
	 */
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String title;
	private final String subTitle;
	private final String iconUrl;
	/**
	 * The caller adds children through getSub; an empty list still marks a browsable entry.
	 */
	private ArrayList<MediaMenuItem> sub;

	public MediaMenuItem(String id, String title, String subTitle, String iconUrl, boolean browsable) {
		this.id = id;
		this.title = title;
		this.subTitle = subTitle;
		this.iconUrl = iconUrl;
		if (browsable) {
			sub = new ArrayList<MediaMenuItem>();
		}
	}

	public String getId() {
		return id;
	}

	public ArrayList<MediaMenuItem> getSub() {
		return sub;
	}

	public MediaBrowserCompat.MediaItem toMediaItem() {
		MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
				.setMediaId(id)
				.setTitle(title)
				.setSubtitle(subTitle);
		// An empty or null icon url leaves the item without an icon.
		if (!TextUtils.isEmpty(iconUrl)) {
			builder.setIconUri(Uri.parse(iconUrl));
		}
		return new MediaBrowserCompat.MediaItem(builder.build(),
				sub == null ? MediaBrowserCompat.MediaItem.FLAG_PLAYABLE : MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
	}

	@Override
	public String toString() {
		// Shows the child count, or "playable", for logs.
		return "MediaMenuItem{" + id + ", " + title + ", " + (sub == null ? "playable" : sub.size() + " sub") + "}";
	}
}
