// Stand-in for the maker's com.axhive.logging library: the configured loggers (logcat, last lines, files).
package com.axhive.logging;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LogFactory {

	public enum LogNames { SAVE_LAST, SAVE_TO_FILE_NO_ENCRYPT, SPECIAL_AD, DUMMY }

	public static boolean justNowStarted;

	private static ContextGetter contextGetter;
	private static volatile Map<LogNames, Log> loggers = new EnumMap<LogNames, Log>(LogNames.class);

	private static final Log DUMMY = new Log() {
		@Override
		protected void write(int level, String tag, String msg, Throwable t) {
		}
	};

	private static final Log ROOT = new Log() {
		@Override
		protected void write(int level, String tag, String msg, Throwable t) {
			android.util.Log.println(level, tag, t != null ? msg + "\n" + android.util.Log.getStackTraceString(t) : msg);
			for (Map.Entry<LogNames, Log> entry : loggers.entrySet())
				if (entry.getKey() != LogNames.SPECIAL_AD)
					entry.getValue().write(level, tag, msg, t);
		}

		@Override
		public void close() {
			for (Log log : loggers.values())
				log.close();
			justNowStarted = false;
		}
	};

	public static void setContextGetter(ContextGetter getter) {
		contextGetter = getter;
	}

	public static Context getContext() {
		return contextGetter.getContext();
	}

	public static synchronized void configure() {
		ConfigurationHelper config = new ConfigurationHelper();
		Map<LogNames, Log> old = loggers;
		Map<LogNames, Log> result = new EnumMap<LogNames, Log>(LogNames.class);
		result.put(LogNames.SAVE_LAST, old.containsKey(LogNames.SAVE_LAST) ? old.get(LogNames.SAVE_LAST) : new SaveLastLogger());
		File dir = new File(getContext().getFilesDir(), "logs");
		if (config.isLoggerEnabled(LogNames.SAVE_TO_FILE_NO_ENCRYPT))
			result.put(LogNames.SAVE_TO_FILE_NO_ENCRYPT, new ToFileLoggerNoEncrypt(dir, "log"));
		if (config.isLoggerEnabled(LogNames.SPECIAL_AD))
			result.put(LogNames.SPECIAL_AD, new ToFileLoggerNoEncrypt(dir, "ad"));
		loggers = result;
		for (Map.Entry<LogNames, Log> entry : old.entrySet())
			if (result.get(entry.getKey()) != entry.getValue())
				entry.getValue().close();
		justNowStarted = true;
	}

	public static Log get() {
		return ROOT;
	}

	public static Log getBy(LogNames name) {
		return name == LogNames.DUMMY ? DUMMY : loggers.get(name);
	}

	public static void e(String msg) {
		ROOT.e(msg);
	}

	public static class ConfigurationHelper {
		private final Set<String> enabled;

		public ConfigurationHelper() {
			enabled = new HashSet<String>(prefs().getStringSet("enabled", new HashSet<String>()));
		}

		public boolean isLoggerEnabled(LogNames name) {
			return enabled.contains(name.name());
		}

		public void enableLogger(LogNames name) {
			enabled.add(name.name());
		}

		public void changeLoggerState(LogNames name, boolean enable) {
			if (enable)
				enabled.add(name.name());
			else
				enabled.remove(name.name());
			saveConfig();
		}

		public void saveConfig() {
			prefs().edit().putStringSet("enabled", enabled).commit();
		}

		private static SharedPreferences prefs() {
			return getContext().getSharedPreferences("axhive_logging", Context.MODE_PRIVATE);
		}
	}
}
