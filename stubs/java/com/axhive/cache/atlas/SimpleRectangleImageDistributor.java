// Stand-in for the maker's com.axhive.cache.atlas library: a grid of equal image places.
package com.axhive.cache.atlas;

import android.graphics.Rect;

public class SimpleRectangleImageDistributor implements AtlasImageDistributor {
	private final int columns;
	private final int rows;
	private final int width;
	private final int height;

	public SimpleRectangleImageDistributor(int columns, int rows, int width, int height) {
		this.columns = columns;
		this.rows = rows;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getAtlasWidth() {
		return columns * width;
	}

	@Override
	public int getAtlasHeight() {
		return rows * height;
	}

	@Override
	public int getCount() {
		return columns * rows;
	}

	@Override
	public Rect getRect(int index) {
		int left = index % columns * width;
		int top = index / columns * height;
		return new Rect(left, top, left + width, top + height);
	}
}
