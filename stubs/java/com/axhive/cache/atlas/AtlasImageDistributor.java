// Stand-in for the maker's com.axhive.cache.atlas library: splits an atlas bitmap into image places.
package com.axhive.cache.atlas;

import android.graphics.Rect;

public interface AtlasImageDistributor {
	int getAtlasWidth();

	int getAtlasHeight();

	int getCount();

	Rect getRect(int index);
}
