/*
 * Atlas cache with a single square slot for the large cover of the current item. The slot is sized
 * from the screen's short side and capped at 640 pixels, so 1080 gives 640 and 480 gives 480.
 * Images are fitted and centered in the slot on a fully transparent background, and needCache
 * returns false for every uri.
 */
package com.mirabex.tunekast3.utils.atlas;

import android.content.Context;
import android.graphics.Color;

import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.cache.atlas.AtlasImageDistributor;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.cache.atlas.SimpleRectangleImageDistributor;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.EnumSet;

/**
 * One large image at a time: the cover of what is playing (song, episode); not kept on disk.
 */
@Singleton
public class CurrentMasterAtlasCache extends TunekastAtlasCache {
	private int width;
	/**
	 * Created on the first getImageDistributor call and then reused, so width must be set by then;
	 * a later change to width is not picked up.
	 */
	private AtlasImageDistributor imageDistributor;

	@Override
	protected void preInit() {
		width = Math.min(UiCalculations.getLargeImagesSize(context), 640);
	}

	@Override
	protected boolean lazyInitialization() {
		return true;
	}

	@Inject
	public CurrentMasterAtlasCache(Context context, ImageDecoder imageDecoder, ImageLoader imageLoader) {
		super(context, imageDecoder, imageLoader);
	}

	@Override
	protected boolean needCache(String uri) {
		return false;
	}

	@Override
	protected EnumSet<ImageDecoder.CenteringOptions> getCenteringOptions(String uri) {
		return EnumSet.of(ImageDecoder.CenteringOptions.Fit, ImageDecoder.CenteringOptions.CenterHorizontal, ImageDecoder.CenteringOptions.CenterVertical);
	}

	@Override
	protected Integer getClearColor() {
		return Color.argb(0, 0, 0, 0);
	}

	@Override
	public AtlasImageDistributor getImageDistributor() {
		if (imageDistributor == null)
			imageDistributor = new SimpleRectangleImageDistributor(1, 1, width, width);
		return imageDistributor;
	}
}
