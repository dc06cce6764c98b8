/*
 * Fetches image bytes over HTTP for the atlas caches, optionally keeping each image on disk next
 * to a ".md5" sidecar that holds the checksum it was saved with. loadImage serves the stored bytes
 * when the given md5 matches the sidecar. Otherwise it calls download and, when needCache is set,
 * rewrites both files. Any IOException falls back to the stored copy when caching was requested.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.text.TextUtils;

import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Loads images over HTTP. With needCache an image is kept in the cache folder under its name and loaded
 * again only when its md5 changes (or when the cached copy is all there is).
 */
@Singleton
public class TunekastImageLoader extends ImageLoader {
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    private final File folder;

    @Inject
    public TunekastImageLoader(Context context) {
        folder = new File(context.getCacheDir(), "images");
    }

    @Override
    public ImageLoaderResult loadImage(String url, String name, String md5, boolean needCache) {
        if (TextUtils.isEmpty(url)) {
            return new ImageLoaderResult(null);
        }
        // Uses the name, or the url's hash when there is no name, with every character other than
        // letters, digits, underscore, dot and hyphen turned into an underscore, so "cover 1.jpg"
        // becomes "cover_1.jpg".
        File file = new File(folder, (name != null ? name : String.valueOf(url.hashCode())).replaceAll("[^\\w.-]", "_"));
        File md5File = new File(folder, file.getName() + ".md5");
        try {
            // An empty md5 never hits the cache, so such images are downloaded on every call; a
            // failing read of the sidecar goes to the catch below.
            if (needCache && !TextUtils.isEmpty(md5) && file.exists() && md5File.exists()
                    && md5.equals(Files.asCharSource(md5File, StandardCharsets.UTF_8).read())) {
                return new ImageLoaderResult(Files.toByteArray(file));
            }
            byte[] data = download(url);
            if (needCache) {
                folder.mkdirs();
                Files.write(data, file);
                // A null md5 is written as an empty sidecar, which the check above never matches.
                Files.asCharSink(md5File, StandardCharsets.UTF_8).write(md5 != null ? md5 : "");
            }
            return new ImageLoaderResult(data);
        } catch (IOException e) {
            LogFactory.get().w(TunekastImageLoader.class, "Fail to load image " + url, e);
            try {
                // A failed download or disk write falls back to the stored copy when caching was
                // requested; if that read also fails, the result is empty.
                return new ImageLoaderResult(needCache && file.exists() ? Files.toByteArray(file) : null);
            } catch (IOException e1) {
                return new ImageLoaderResult(null);
            }
        }
    }

    private byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // Any status other than 200 is thrown as an IOException carrying the code, so
            // loadImage takes its fallback path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                return ByteStreams.toByteArray(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
