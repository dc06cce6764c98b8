/*
 * Keeps a list of DownloadItem entries, and addItem keeps at most one entry for each non-null
 * episode id. The object is turned to and from JSON through the parser that RoboGuice's
 * ParserFactory supplies for this class, and the copy constructor works by serializing the source
 * and parsing the result. checkItemsLoadingCompleteCorrectly brings the completion flags back in
 * line with the files on disk.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.parsers.Parser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.Serializer;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import roboguice.RoboGuice;

/**
 * The downloaded (and downloading) podcast episodes; kept locally.
 */
public class DownloadMaster extends BaseModel {
	private static final long serialVersionUID = -1420655617290779442L;

	private final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();

	public DownloadMaster() {
	}

	/**
	 * A deep copy of source, made through its JSON.
	 */
	public DownloadMaster(Context context, DownloadMaster source) {
		// Only items and isLoadComplete are taken over from the parsed copy.
		DownloadMaster copy = parser(context).parse(source.getJsonData(context));
		items.addAll(copy.items);
		isLoadComplete = copy.isLoadComplete;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getJsonData(Context context) {
		// The parser is cast to Serializer, so it must also implement Serializer<DownloadMaster,
		// JSONObject> or a ClassCastException is thrown. A null JSON result is returned as a null
		// string.
		JSONObject json = ((Serializer<DownloadMaster, JSONObject>) parser(context)).serialize(this, null);
		return json != null ? json.toString() : null;
	}

	private static Parser<DownloadMaster> parser(Context context) {
		// The parser is looked up on each call rather than kept in a field, so a Context is needed
		// every time the model is copied or serialized.
		return RoboGuice.getInjector(context).getInstance(ParserFactory.class).getParser(DownloadMaster.class);
	}

	public ArrayList<DownloadItem> getItems() {
		return items;
	}

	public void addItem(DownloadItem item) {
		// Removing first keeps one entry per id, and the new item goes to the end rather than to
		// the old item's place; for example, [A, B, C] plus a new B gives [A, C, B].
		removeItemWithId(item.getId());
		items.add(item);
	}

	public DownloadItem getItemById(String id) {
		for (DownloadItem item : items) {
			// Items with a null id are skipped, so a null argument never matches, and the first
			// match wins.
			if (item.getId() != null && item.getId().equals(id)) {
				return item;
			}
		}
		return null;
	}

	public DownloadItem removeItemWithId(String id) {
		DownloadItem item = getItemById(id);
		if (item != null) {
			items.remove(item);
		}
		return item;
	}

	/**
	 * An item marked complete whose file is gone is marked not complete.
	 */
	public void checkItemsLoadingCompleteCorrectly() {
		for (DownloadItem item : items) {
			// A complete item is reset when its path is null or empty or names a file that no
			// longer exists; incomplete items are left as they are.
			if (item.isDownloadComplete() && (TextUtils.isEmpty(item.getFilePath()) || !new File(item.getFilePath()).exists())) {
				item.setDownloadComplete(false);
			}
		}
	}

	@Override
	public String toString() {
		return "DownloadMaster{items=" + items + "}";
	}
}
