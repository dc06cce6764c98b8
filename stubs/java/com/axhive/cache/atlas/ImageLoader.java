// Stand-in for the maker's com.axhive.cache.atlas library: loads image bytes; the app supplies loadImage.
package com.axhive.cache.atlas;

import com.axhive.utils.HandlerInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ImageLoader {

	public interface LoadedCallback {
		void loaded(ImageLoaderResult result);
	}

	public static class ImageLoaderResult {
		private final byte[] rawImage;

		public ImageLoaderResult(byte[] rawImage) {
			this.rawImage = rawImage;
		}

		public byte[] getRawImage() {
			return rawImage;
		}

		public boolean hasRawImage() {
			return rawImage != null && rawImage.length > 0;
		}
	}

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** Never returns null; needCache asks to keep the image (checked by md5) on disk. */
	public abstract ImageLoaderResult loadImage(String url, String name, String md5, boolean needCache);

	public void asyncLoadImage(final String url, final String name, final String md5, final boolean needCache,
			final LoadedCallback callback, final HandlerInterface handler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final ImageLoaderResult result = loadImage(url, name, md5, needCache);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.loaded(result.hasRawImage() ? result : null);
					}
				});
			}
		});
	}
}
