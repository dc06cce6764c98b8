/*
 * Base for the app's atlas caches. The constructor stores the context, runs the subclass preInit
 * hook, and only then calls init, so subclass sizes exist before the cache sets up. It draws a raw
 * loading drawable into slots that are still loading, and it fixes the queue size, thread count
 * and empty bitmap format shared by every subclass.
 */
package com.mirabex.tunekast3.utils.atlas;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mirabex.tunekast3.R;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class TunekastAtlasCache extends AtlasCache {

	protected Context context;

	public TunekastAtlasCache(Context context, ImageDecoder imageDecoder, ImageLoader imageLoader) {
		// Assigned before preInit so subclasses can read context there.
		this.context = context;
		preInit();
		init(imageLoader, imageDecoder);
	}
	
	protected abstract void preInit();

	@Override
	protected void drawLoadingImage(Canvas canvas, Rect rect) {
		// The key is removed here, and the edit is committed in the finally block, so the removal
		// is stored even if decoding or drawing throws.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.remove("SHARED_NO_COVER_USED_MD5");

		InputStream stream;
		String path = "";
		if (TextUtils.isEmpty(path))
			stream = context.getResources().openRawResource(R.drawable.loading);
		else
			try {
				// If the file can't be opened, it falls back to the bundled loading drawable.
				stream = new FileInputStream(path);
			} catch (Exception e) {
				stream = context.getResources().openRawResource(R.drawable.loading);
			}
		
		Bitmap image = null;
		try {
			image = BitmapFactory.decodeStream(stream);
			// Scales the whole decoded bitmap into the target rect.
			canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), rect, null);
			if (!TextUtils.isEmpty(path))
				editor.putString("SHARED_NO_COVER_USED_MD5", path);
			image.recycle();
			System.gc();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				LogFactory.get().w(TunekastAtlasCache.class, "Can't close stream", e);
			}
			editor.commit();
		}
	}
	
	/**
	 * Max starts at 0, so an empty or all-negative argument list returns 0, e.g. (3, -1, 7) gives
	 * 7 and (-2) gives 0.
	 */
	protected int getMaxValue(int ... values) {
		int max = 0;
		for (int i = 0; i < values.length; i++)
			if (values[i] > max)
				max = values[i];
		return max;
	}
	
	@Override
	protected Context getContext() {
		return context;
	}

	@Override
	protected int getMaxRequestQueueSize() {
		return 15;
	}

	@Override
	protected int getThreadPoolSize() {
		return 5;
	}

	@Override
	protected Bitmap.Config getEmptyBitmapFormat() {
		// ARGB_4444 stores each pixel in 2 bytes, which is half the memory of ARGB_8888.
		return Bitmap.Config.ARGB_4444;
	}
}
