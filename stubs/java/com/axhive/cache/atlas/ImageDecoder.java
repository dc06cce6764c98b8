// Stand-in for the maker's com.axhive.cache.atlas library: decodes loaded image bytes.
package com.axhive.cache.atlas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageDecoder {

	public enum CenteringOptions { Fit, CenterHorizontal, CenterVertical }

	public Bitmap decode(byte[] data, boolean purgeable, boolean inputShareable, Bitmap.Config config) {
		if (data == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = purgeable;
		options.inInputShareable = inputShareable;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
