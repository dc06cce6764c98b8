/*
 * Atlas cache for wide, short title images, injected under the "head_titles" name. It sizes its
 * slots from the large image size in preInit, which the base constructor calls before init. Every
 * URI is cached and fitted, centred, on an opaque white background.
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

import java.util.EnumSet;

public class HeadTitlesAtlasCache extends TunekastAtlasCache {
	private int width;
	private int height;
	private AtlasImageDistributor imageDistributor;

	@Override
	protected void preInit() {
		// Runs inside the superclass constructor, after context is set. The fields have no
		// initializers, so these values are not reset when this constructor body runs.
		width = UiCalculations.getLargeImagesSize(context);
		// Slot height is 7/64 of the width, e.g. width 640 gives (int) 70.0 = 70.
		height = (int) (width * 7f / 64); 
	}

	@Override
	protected boolean lazyInitialization() {
		return false;
	}

	@Inject
	public HeadTitlesAtlasCache(Context context, ImageDecoder imageDecoder, ImageLoader imageLoader) {
		super(context, imageDecoder, imageLoader);
	}

	@Override
	protected boolean needCache(String uri) {
		// No URI is excluded from caching.
		return true;
	}

	@Override
	protected EnumSet<ImageDecoder.CenteringOptions> getCenteringOptions(String uri) {
		return EnumSet.of(ImageDecoder.CenteringOptions.Fit, ImageDecoder.CenteringOptions.CenterHorizontal, ImageDecoder.CenteringOptions.CenterVertical);
	}

	@Override
	protected Integer getClearColor() {
		// Opaque white, used as the clear colour.
		return Color.argb(255, 255, 255, 255);
	}

	@Override
	public AtlasImageDistributor getImageDistributor() {
		// Built on first call and then reused, using the width and height set in preInit.
		if (imageDistributor == null)
			imageDistributor = new SimpleRectangleImageDistributor(1, 3, width, height);
		return imageDistributor;
	}
	
}
