/*
 * Atlas cache with one square slot as wide as the notification_player_normal_image_size dimension.
 * Images are fitted and centered over a fully transparent background, and needCache returns true
 * for every uri.
 */
package com.mirabex.tunekast3.utils.atlas;

import android.content.Context;
import android.graphics.Color;

import com.mirabex.tunekast3.R;
import com.axhive.cache.atlas.AtlasImageDistributor;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.cache.atlas.SimpleRectangleImageDistributor;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.EnumSet;

/**
 * The image of the audio notification.
 */
@Singleton
public class NotificationAtlasCache extends TunekastAtlasCache {
	private int width;
	/**
	 * Created on the first getImageDistributor call and then reused, so width must be set by then;
	 * a later change to width is not picked up.
	 */
	private AtlasImageDistributor imageDistributor;

	@Override
	protected void preInit() {
		width = context.getResources().getDimensionPixelSize(R.dimen.notification_player_normal_image_size);
	}

	@Override
	protected boolean lazyInitialization() {
		return true;
	}

	@Inject
	public NotificationAtlasCache(Context context, ImageDecoder imageDecoder, ImageLoader imageLoader) {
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
		return Color.argb(0, 0, 0, 0);
	}

	@Override
	public AtlasImageDistributor getImageDistributor() {
		if (imageDistributor == null)
			imageDistributor = new SimpleRectangleImageDistributor(1, 1, width, width);
		return imageDistributor;
	}
}
