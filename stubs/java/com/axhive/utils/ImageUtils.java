// Stand-in for the maker's com.axhive.utils library: image helpers.
package com.axhive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	public static Drawable loadDrawableFromAssets(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				return Drawable.createFromResourceStream(context.getResources(), null, in, name);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
