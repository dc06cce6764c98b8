// Stand-in for the maker's com.axhive.cache.atlas library: images loaded in a thread pool and kept in the places of one atlas bitmap.
package com.axhive.cache.atlas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AtlasCache {

	public interface LoadDrawableCallback {
		void loaded(Drawable drawable, Object tag);
	}

	private ImageLoader imageLoader;
	private ImageDecoder imageDecoder;
	private ExecutorService executor;
	private final LinkedList<Request> queue = new LinkedList<Request>();
	private final LinkedHashMap<String, Integer> places = new LinkedHashMap<String, Integer>(16, 0.75f, true);
	private Bitmap atlas;
	private Bitmap emptyBitmap;
	private volatile boolean active = true;

	protected abstract Context getContext();

	protected abstract boolean lazyInitialization();

	protected abstract boolean needCache(String uri);

	protected abstract EnumSet<ImageDecoder.CenteringOptions> getCenteringOptions(String uri);

	protected abstract Integer getClearColor();

	protected abstract int getMaxRequestQueueSize();

	protected abstract int getThreadPoolSize();

	protected abstract Bitmap.Config getEmptyBitmapFormat();

	protected abstract void drawLoadingImage(Canvas canvas, Rect rect);

	public abstract AtlasImageDistributor getImageDistributor();

	protected void init(ImageLoader imageLoader, ImageDecoder imageDecoder) {
		this.imageLoader = imageLoader;
		this.imageDecoder = imageDecoder;
		executor = Executors.newFixedThreadPool(getThreadPoolSize());
		if (!lazyInitialization())
			getAtlas();
	}

	public void activate() {
		active = true;
	}

	public void cancelAll() {
		active = false;
		synchronized (queue) {
			queue.clear();
		}
	}

	public synchronized Bitmap getEmptyBitmap() {
		if (emptyBitmap == null) {
			Rect rect = getImageDistributor().getRect(0);
			emptyBitmap = Bitmap.createBitmap(rect.width(), rect.height(), getEmptyBitmapFormat());
			reDrawLoadingImage();
		}
		return emptyBitmap;
	}

	public synchronized void reDrawLoadingImage() {
		if (emptyBitmap == null)
			return;
		Integer clear = getClearColor();
		emptyBitmap.eraseColor(clear != null ? clear : Color.TRANSPARENT);
		drawLoadingImage(new Canvas(emptyBitmap), new Rect(0, 0, emptyBitmap.getWidth(), emptyBitmap.getHeight()));
	}

	/** keepInAtlas: keep the image in the atlas for later calls; otherwise it gets a bitmap of its own. */
	public void loadOrGetDrawable(String url, String name, String md5, Integer width, Integer height, boolean keepInAtlas,
			Object tag, LoadDrawableCallback callback, Handler handler) {
		Request request = new Request(url, name, md5, width, height, keepInAtlas, tag, callback, handler);
		Integer place;
		synchronized (this) {
			place = places.get(request.key);
		}
		if (place != null) {
			callback.loaded(new ImageDrawable(getAtlas(), getImageDistributor().getRect(place), width, height), tag);
			return;
		}
		Request dropped = null;
		synchronized (queue) {
			queue.addFirst(request);
			if (queue.size() > getMaxRequestQueueSize())
				dropped = queue.removeLast();
		}
		if (dropped != null)
			dropped.deliver(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Request next;
				synchronized (queue) {
					next = queue.poll();
				}
				if (next != null)
					next.deliver(load(next));
			}
		});
	}

	private synchronized Bitmap getAtlas() {
		if (atlas == null) {
			AtlasImageDistributor distributor = getImageDistributor();
			atlas = Bitmap.createBitmap(distributor.getAtlasWidth(), distributor.getAtlasHeight(), getEmptyBitmapFormat());
		}
		return atlas;
	}

	private Drawable load(Request request) {
		ImageLoader.ImageLoaderResult result = imageLoader.loadImage(request.url, request.name, request.md5, needCache(request.url));
		Bitmap image = result.hasRawImage() ? imageDecoder.decode(result.getRawImage(), false, false, Bitmap.Config.ARGB_8888) : null;
		if (image == null)
			return null;
		try {
			if (!request.keepInAtlas) {
				Rect rect = getImageDistributor().getRect(0);
				rect.offsetTo(0, 0);
				Bitmap own = Bitmap.createBitmap(rect.width(), rect.height(), getEmptyBitmapFormat());
				draw(image, own, rect, request.url);
				return new ImageDrawable(own, rect, request.width, request.height);
			}
			synchronized (this) {
				Integer place = places.get(request.key);
				if (place == null) {
					if (places.size() < getImageDistributor().getCount()) {
						place = places.size();
					} else {
						Iterator<Integer> eldest = places.values().iterator();
						place = eldest.next();
						eldest.remove();
					}
					places.put(request.key, place);
				}
				Rect rect = getImageDistributor().getRect(place);
				draw(image, getAtlas(), rect, request.url);
				return new ImageDrawable(getAtlas(), rect, request.width, request.height);
			}
		} finally {
			image.recycle();
		}
	}

	private void draw(Bitmap image, Bitmap target, Rect rect, String uri) {
		Canvas canvas = new Canvas(target);
		canvas.save();
		canvas.clipRect(rect);
		Integer clear = getClearColor();
		canvas.drawColor(clear != null ? clear : Color.TRANSPARENT, PorterDuff.Mode.SRC);
		EnumSet<ImageDecoder.CenteringOptions> options = getCenteringOptions(uri);
		Rect dst = new Rect(rect);
		if (options.contains(ImageDecoder.CenteringOptions.Fit)) {
			float scale = Math.min((float) rect.width() / image.getWidth(), (float) rect.height() / image.getHeight());
			int w = Math.round(image.getWidth() * scale);
			int h = Math.round(image.getHeight() * scale);
			int left = rect.left + (options.contains(ImageDecoder.CenteringOptions.CenterHorizontal) ? (rect.width() - w) / 2 : 0);
			int top = rect.top + (options.contains(ImageDecoder.CenteringOptions.CenterVertical) ? (rect.height() - h) / 2 : 0);
			dst.set(left, top, left + w, top + h);
		}
		canvas.drawBitmap(image, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
		canvas.restore();
	}

	private class Request {
		final String url, name, md5, key;
		final Integer width, height;
		final boolean keepInAtlas;
		final Object tag;
		final LoadDrawableCallback callback;
		final Handler handler;

		Request(String url, String name, String md5, Integer width, Integer height, boolean keepInAtlas,
				Object tag, LoadDrawableCallback callback, Handler handler) {
			this.url = url;
			this.name = name;
			this.md5 = md5;
			this.key = (name != null ? name : url) + "#" + md5;
			this.width = width;
			this.height = height;
			this.keepInAtlas = keepInAtlas;
			this.tag = tag;
			this.callback = callback;
			this.handler = handler;
		}

		void deliver(final Drawable drawable) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (active)
						callback.loaded(drawable, tag);
				}
			});
		}
	}

	private static class ImageDrawable extends Drawable {
		private final Bitmap bitmap;
		private final Rect src;
		private final int width;
		private final int height;
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		ImageDrawable(Bitmap bitmap, Rect src, Integer width, Integer height) {
			this.bitmap = bitmap;
			this.src = src;
			this.width = width != null ? width : src.width();
			this.height = height != null ? height : src.height() * this.width / src.width();
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawBitmap(bitmap, src, getBounds(), paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return width;
		}

		@Override
		public int getIntrinsicHeight() {
			return height;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
