/*
 * Loads an image through the given loader and decoder, crops it to the smallest rectangle holding
 * every pixel with non-zero alpha, and wraps the result as a BitmapDrawable.
 */
package com.mirabex.tunekast3.optimization;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;

/**
 * A menu image with its transparent margins trimmed off.
 */
public class SimpleTrimDrawable extends BitmapDrawable {

    public SimpleTrimDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    /** Loads (with the disk cache), decodes and trims the image; null when it can't be loaded. */
    public static SimpleTrimDrawable loadSimpleTrimDrawable(Context context, String url, String name, String md5,
                                                            ImageLoader imageLoader, ImageDecoder imageDecoder) {
        ImageLoader.ImageLoaderResult result = imageLoader.loadImage(url, name, md5, true);
        if (!result.hasRawImage()) {
            return null;
        }
        // ARGB_8888 keeps an alpha byte per pixel, which trim reads. A failed decode also returns
        // null.
        Bitmap bitmap = imageDecoder.decode(result.getRawImage(), false, false, Bitmap.Config.ARGB_8888);
        return bitmap != null ? new SimpleTrimDrawable(context.getResources(), trim(bitmap)) : null;
    }

    /**
     * Copies all pixels into one int array (width × height entries) and widens a bounding box over
     * every pixel whose top byte, the alpha, is non-zero. Example: in a 10×10 image with visible
     * pixels only at (2,3) and (5,7), left=2, right=5, top=3 and bottom=7, giving a 4×5 crop.
     */
    private static Bitmap trim(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 when every pixel is transparent. In that case, or when the box already
        // covers the whole image, the original bitmap is returned instead of a copy.
        if (right < 0 || (left == 0 && top == 0 && right == width - 1 && bottom == height - 1)) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
