package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mirabex.tunekast3.R;
import com.axhive.cache.atlas.ImageDecoder;
import com.google.inject.Singleton;

/**
 * Decodes loaded images; data that is no image decodes to the "not available" image (the station's
 * no-cover image, else the loading image) once it has been preloaded.
 */
@Singleton
public class TunekastImageDecoder extends ImageDecoder {
    private volatile Bitmap notAvailable;

    public void preloadNotAvalableImage(Context context) {
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString("SHARED_NO_COVER_FILE_NAME", "");
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        notAvailable = bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), R.drawable.loading);
    }

    @Override
    public Bitmap decode(byte[] data, boolean purgeable, boolean inputShareable, Bitmap.Config config) {
        Bitmap bitmap = super.decode(data, purgeable, inputShareable, config);
        if (bitmap == null && data != null && notAvailable != null) {
            bitmap = notAvailable.copy(config, false);
        }
        return bitmap;
    }
}
