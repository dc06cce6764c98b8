/*
 * Copies this process's logcat lines into a timestamped text file under the app's files/logs
 * directory. When asked, it also writes a heap dump beside that file with the same base name.
 * Failures are logged rather than thrown, and a failed logcat copy does not stop the heap dump.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.os.Debug;
import android.os.Process;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the process's logcat (and on request a heap dump) beside the app's log files
 * (files/logs, "log_" prefix), from where the log sharing and upload in Settings take them.
 */
@Singleton
public class LogCollector {
    private final File logDir;

    @Inject
    public LogCollector(Context context) {
        logDir = new File(context.getApplicationContext().getFilesDir(), "logs");
    }

    public void saveLog(boolean writeHprof) {
        // The Locale.US format keeps the digits ASCII whatever the device locale; two saves within
        // the same second get the same name, and the later one overwrites the earlier file.
        String name = "log_crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        logDir.mkdirs();
        try {
            // logcat -d prints the current buffer and exits instead of streaming, and --pid limits
            // the output to this process.
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{
                    "logcat", "-d", "-v", "time", "--pid=" + Process.myPid()});
            InputStream in = logcat.getInputStream();
            OutputStream out = new FileOutputStream(new File(logDir, name + ".txt"));
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            LogFactory.get().e(LogCollector.class, "can't save logcat", e);
        }
        if (writeHprof) {
            try {
                Debug.dumpHprofData(new File(logDir, name + ".hprof").getAbsolutePath());
            } catch (IOException e) {
                LogFactory.get().e(LogCollector.class, "can't write hprof", e);
            }
        }
    }
}
