/*
 * Keeps the cells of a block in the order they were added. addItem skips nulls, and getItem
 * returns null for an index outside 0..size-1 instead of throwing.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;

/**
 * The content of a playlist-like block of the main-screen feed (items[]).
 */
public class CommonCellMaster extends BaseModel {
	private static final long serialVersionUID = 4476434391810954004L;

	private final ArrayList<CommonCellItem> items = new ArrayList<CommonCellItem>();

	public void addItem(CommonCellItem item) {
		if (item != null) {
			items.add(item);
		}
	}

	public CommonCellItem getItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public int getSize() {
		return items.size();
	}

	@Override
	public String toString() {
		// getSimpleName makes a subclass print under its own class name.
		return getClass().getSimpleName() + "{items=" + items + "}";
	}
}
