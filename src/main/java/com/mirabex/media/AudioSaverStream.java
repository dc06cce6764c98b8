/*
 * Passes reads through from a wrapped InputStream and appends every byte read to a .raw file under
 * external storage. The file is opened in the constructor. Any failure to open or write is only
 * logged, and reads keep working without saving.
 */
package com.mirabex.media;

import android.content.Context;
import android.os.Environment;

import com.axhive.logging.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a stream and saves a copy of what it read (for testers) to
 * &lt;external storage&gt;/stream-snapshot/&lt;package-name&gt;/&lt;date&gt;.raw,
 * the file MediaPlayerService can play back.
 */
public class AudioSaverStream {
    private final InputStream stream;
    private OutputStream file = null;

    public AudioSaverStream(InputStream stream, Context context, String url, int metaDataOffset) {
        this.stream = stream;
        File dir = new File(Environment.getExternalStorageDirectory(), "stream-snapshot/" + context.getPackageName());
        // The file name is day-month-year_hour-minute-second followed by .raw.
        String name = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.US).format(new Date()) + ".raw";
        try {
            dir.mkdirs();
            // If the directory or file can't be created, file stays null and read just passes data
            // through.
            file = new FileOutputStream(new File(dir, name));
            LogFactory.get().i(AudioSaverStream.class, "Saving " + url + " (metadata offset " + metaDataOffset + ") to " + name);
        } catch (IOException e) {
            LogFactory.get().e(AudioSaverStream.class, "Can't save stream", e);
        }
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = stream.read(buffer, offset, length);
        // Only positive counts are written; -1 at the end of the stream and 0 pass through
        // untouched.
        if (read > 0 && file != null) {
            try {
                file.write(buffer, offset, read);
            } catch (IOException e) {
                LogFactory.get().e(AudioSaverStream.class, "Can't save stream", e);
                // A failed write closes the file and sets it to null, so later reads stop saving
                // but still return data.
                close();
            }
        }
        return read;
    }

    /**
     * Closes only the saved copy; the wrapped stream is left open. Setting file to null makes a
     * second call a no-op.
     */
    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                LogFactory.get().e(AudioSaverStream.class, "Can't close saved stream", e);
            }
            file = null;
        }
    }
}
