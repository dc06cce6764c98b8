/*
 * Atlas cache laid out as a grid of 4 columns and 8 rows, giving 32 square slots, each a quarter
 * of the screen's short side; 1080 pixels gives 270-pixel slots. Images are fitted and centered on
 * an opaque white background, needCache returns true for every uri, and the request queue is
 * capped at 30.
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
 * The small images of list rows (podcasts, playlist, stations, traffic), a screen's worth at a time.
 */
@Singleton
public class PodcastsPlaylistAtlasCache extends TunekastAtlasCache {
	private static final int COLUMNS_COUNT = 4;
	private static final int ROWS_COUNT = 8;
	private int width;
	/**
	 * Created on the first getImageDistributor call and then reused, so width must be set by then.
	 */
	private AtlasImageDistributor imageDistributor;

	@Override
	protected void preInit() {
		width = UiCalculations.getLargeImagesSize(context) / COLUMNS_COUNT;
	}

	@Override
	protected boolean lazyInitialization() {
		return true;
	}

	@Inject
	public PodcastsPlaylistAtlasCache(Context context, ImageDecoder imageDecoder, ImageLoader imageLoader) {
		super(context, imageDecoder, imageLoader);
	}

	@Override
	protected boolean needCache(String uri) {
		return true;
	}

	@Override
	protected EnumSet<ImageDecoder.CenteringOptions> getCenteringOptions(String uri) {
		return EnumSet.of(ImageDecoder.CenteringOptions.Fit, ImageDecoder.CenteringOptions.CenterHorizontal, ImageDecoder.CenteringOptions.CenterVertical);
	}

	@Override
	protected Integer getClearColor() {
		return Color.argb(255, 255, 255, 255);
	}

	@Override
	public AtlasImageDistributor getImageDistributor() {
		if (imageDistributor == null)
			imageDistributor = new SimpleRectangleImageDistributor(COLUMNS_COUNT, ROWS_COUNT, width, width);
		return imageDistributor;
	}

	@Override
	protected int getMaxRequestQueueSize() {
		// Two fewer than the 32 slots of the grid.
		return 30;
	}
}
