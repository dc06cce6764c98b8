// Stand-in for the maker's com.axhive.logging library: the logger every LogFactory logger extends.
package com.axhive.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class Log {

	public void i(String msg) { i(null, msg, null); }
	public void i(Object tag, String msg) { i(tag, msg, null); }
	public void i(Object tag, String msg, Throwable t) { write(android.util.Log.INFO, tagOf(tag), msg, t); }

	public void w(String msg) { w(null, msg, null); }
	public void w(Object tag, String msg) { w(tag, msg, null); }
	public void w(Object tag, String msg, Throwable t) { write(android.util.Log.WARN, tagOf(tag), msg, t); }

	public void e(String msg) { e(null, msg, null); }
	public void e(Object tag, String msg) { e(tag, msg, null); }
	public void e(String msg, Throwable t) { e(null, msg, t); }
	public void e(Object tag, String msg, Throwable t) { write(android.util.Log.ERROR, tagOf(tag), msg, t); }

	public void close() {
	}

	protected abstract void write(int level, String tag, String msg, Throwable t);

	private static String tagOf(Object tag) {
		return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : tag == null ? "App" : tag.toString();
	}

	protected static String format(int level, String tag, String msg, Throwable t) {
		String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		return time + " " + "??VDIWEA".charAt(level) + "/" + tag + ": " + msg
				+ (t != null ? "\n" + android.util.Log.getStackTraceString(t) : "");
	}
}
