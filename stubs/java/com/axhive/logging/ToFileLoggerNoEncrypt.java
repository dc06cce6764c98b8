// Stand-in for the maker's com.axhive.logging library: writes the log as plain text files (one per session).
package com.axhive.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ToFileLoggerNoEncrypt extends Log {
	private final File dir;
	private final String prefix;
	private Writer writer;

	public ToFileLoggerNoEncrypt(File dir, String prefix) {
		this.dir = dir;
		this.prefix = prefix;
	}

	@Override
	protected synchronized void write(int level, String tag, String msg, Throwable t) {
		try {
			if (writer == null) {
				dir.mkdirs();
				String name = prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
				writer = new FileWriter(new File(dir, name), true);
			}
			writer.write(format(level, tag, msg, t) + "\n");
			writer.flush();
		} catch (IOException e) {
			android.util.Log.e("ToFileLogger", "Can't write log", e);
		}
	}

	@Override
	public synchronized void close() {
		try {
			if (writer != null)
				writer.close();
		} catch (IOException e) {
			android.util.Log.e("ToFileLogger", "Can't close log", e);
		}
		writer = null;
	}

	public synchronized List<File> listLogFiles() {
		List<File> result = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.getName().startsWith(prefix + "_"))
					result.add(f);
		return result;
	}
}
