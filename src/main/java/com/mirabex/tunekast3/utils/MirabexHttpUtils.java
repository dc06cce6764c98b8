/*
 * Builds backend URLs, performs HTTP GETs and form posts with HttpURLConnection, and turns the
 * answers into model objects through their parsers. Most calls wrap a fetch in a Request run on a
 * shared cached thread pool, which catches any failure and reports ready, timeout or error through
 * the caller's HandlerWrapper. The string exchanges run on the caller's thread and post their
 * runnables to a main-thread Handler, while the uploads post theirs through the given
 * HandlerWrapper. lastStationProfileUrl and the two first-request flags are state shared by the
 * profile calls.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.models.PrerollAudio;
import com.mirabex.tunekast3.models.SongInfo;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.models.TextStation;
import com.mirabex.tunekast3.models.UserInfo;
import com.mirabex.tunekast3.models.WideOrbitPreroll;
import com.mirabex.tunekast3.parsers.Parser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.UploadAudioResultParser.UploadAudioResult;
import com.axhive.logging.Log;
import com.axhive.logging.LogFactory;
import com.axhive.logging.SaveLastLogger;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The station backend client. Documents are read by their model's parser (ParserFactory); the
 * asynchronous calls answer through the caller's HandlerWrapper, the ones without it on the main thread.
 * The first (master) station profile comes from the config key stationProfileUrl.
 */
@Singleton
public class MirabexHttpUtils {
	/**
	 * Both in milliseconds: the connect limit applies to every request, and the read limit to all
	 * except the WideOrbit preroll, which passes its own.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * Package prefix joined with a simple class name in getModel to load a model class by name.
	 */
	private static final String MODELS = "com.mirabex.tunekast3.models.";
	/**
	 * Static, so every instance shares one pool that creates threads as needed and reuses idle
	 * ones.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	@Inject
	private Config config;
	@Inject
	private ParserFactory parserFactory;

	/**
	 * Written on a pool thread by the asynchronous profile call and read from other threads, hence
	 * volatile; it holds the url before the common dynamic parameters are added.
	 */
	private volatile String lastStationProfileUrl;
	private boolean firstRequestForMultistation;
	private boolean firstRequestForAdId;

	@Inject
	public MirabexHttpUtils(Context context) {
		this.context = context;
	}

	/**
	 * Result delivery for the asynchronous calls: load runs on the pool thread, then one of the
	 * three callback methods is run through handler.
	 */
	private abstract class Request<T> implements Runnable {
		private final HandlerWrapper handler;
		private final DataCallback<T> callback;

		Request(HandlerWrapper handler, DataCallback<T> callback) {
			this.handler = handler;
			this.callback = callback;
		}

		abstract T load() throws Exception;

		@Override
		public void run() {
			T data = null;
			Exception error = null;
			try {
				// Any exception from load, parser failures included, is caught so the callback
				// still hears of it; SocketTimeoutException, though an IOException, is singled out
				// below for onTimeout.
				data = load();
			} catch (Exception e) {
				LogFactory.get().e(MirabexHttpUtils.class, "request failed", e);
				error = e;
			}
			final T result = data;
			final Exception failure = error;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (failure instanceof SocketTimeoutException) {
						callback.onTimeout((SocketTimeoutException) failure);
					} else if (failure != null) {
						callback.onError(failure);
					} else {
						callback.onReady(result);
					}
				}
			});
		}
	}

	// ---- station profile

	public void setFirstRequestForMultistation(boolean firstRequestForMultistation) {
		this.firstRequestForMultistation = firstRequestForMultistation;
	}

	public void setFirstRequestForAdId(boolean firstRequestForAdId) {
		this.firstRequestForAdId = firstRequestForAdId;
	}

	public String getLastStationProfileUrl() {
		// Before any profile has been requested this falls back to the master url, which is
		// rebuilt from config on each call.
		return lastStationProfileUrl != null ? lastStationProfileUrl : masterProfileUrl();
	}

	private String masterProfileUrl() {
		// With firstRequestForMultistation set, the config's stationGroupId is written as
		// group_id, otherwise stationId as station_id; e.g. a stationId of 42 gives
		// ...?station_id=42.
		return firstRequestForMultistation
				? replaceParameter(config.getProperty("stationProfileUrl"), "group_id", config.getProperty("stationGroupId"))
				: replaceParameter(config.getProperty("stationProfileUrl"), "station_id", config.getProperty("stationId"));
	}

	/** The master profile url; the first request after the start says so. */
	private String nextMasterProfileUrl() {
		String url = masterProfileUrl();
		// The flag is cleared on first use, so only one master request carries first=1:
		// ...?station_id=42 becomes ...?station_id=42&first=1 once, and later calls leave it off.
		if (firstRequestForAdId) {
			firstRequestForAdId = false;
			url = replaceParameter(url, "first", "1");
		}
		return url;
	}

	public void getStationProfile(HandlerWrapper handler, DataCallback<StationProfile> callback) {
		getStationProfileNoInitMaster(nextMasterProfileUrl(), handler, callback);
	}

	public StationProfile getStationProfileSync(HandlerWrapper handler) {
		return getStationProfileNoInitMasterSync(nextMasterProfileUrl(), handler);
	}

	public void getStationProfileNoInitMaster(final String url, HandlerWrapper handler, DataCallback<StationProfile> callback) {
		executor.execute(new Request<StationProfile>(handler, callback) {
			@Override
			StationProfile load() throws Exception {
				// Recorded when the pooled task runs, not when the call is made, and before the
				// fetch, so it changes even if the fetch then fails.
				lastStationProfileUrl = url;
				return fetch(setCommonDynamicParameters(url), StationProfile.class);
			}
		});
	}

	/**
	 * Unlike the asynchronous form, the url is recorded and fetched at once on the caller's
	 * thread, and any failure comes back as null through getDataSync.
	 */
	public StationProfile getStationProfileNoInitMasterSync(String url, HandlerWrapper handler) {
		lastStationProfileUrl = url;
		return getDataSync(setCommonDynamicParameters(url), StationProfile.class, handler);
	}

	// ---- documents

	public <T> T getDataSync(String url, Class<T> model, HandlerWrapper handler) {
		// Any failure, an HTTP error status or an unreadable document included, is logged and
		// becomes null, the same value as a document its parser rejected.
		try {
			return fetch(url, model);
		} catch (Exception e) {
			LogFactory.get().e(MirabexHttpUtils.class, "fail to load " + model.getSimpleName() + " from " + url, e);
			return null;
		}
	}

	private <T> void getData(final String url, final Class<T> model, HandlerWrapper handler, DataCallback<T> callback) {
		executor.execute(new Request<T>(handler, callback) {
			@Override
			T load() throws Exception {
				return fetch(url, model);
			}
		});
	}

	public void getAdSdkMaster(String url, HandlerWrapper handler, DataCallback<AdMaster> callback) {
		getData(url, AdMaster.class, handler, callback);
	}

	public void getPageMaster(String url, HandlerWrapper handler, DataCallback<PageMaster> callback) {
		getData(url, PageMaster.class, handler, callback);
	}

	public void getMultistationItem(String url, HandlerWrapper handler, DataCallback<MultistationItem> callback) {
		getData(url, MultistationItem.class, handler, callback);
	}

	public void getLocalMultistations(String listUrl, String lon, String lat, HandlerWrapper handler, DataCallback<MultistationMaster> callback) {
		// Common parameters first, then lat and lon; the coordinates go in as given, without
		// encoding.
		String url = replaceParameter(setCommonDynamicParameters(listUrl), "lat", lat);
		getData(replaceParameter(url, "lon", lon), MultistationMaster.class, handler, callback);
	}

	public void getPlaylist(String url, HandlerWrapper handler, DataCallback<Playlist> callback) {
		getData(url, Playlist.class, handler, callback);
	}

	public <T> void getPodcast(String url, HandlerWrapper handler, DataCallback<T> callback) {
		getModel(url, "Podcast", handler, callback);
	}

	public <T> void serachPodcasts(String searchUrl, String text, HandlerWrapper handler, DataCallback<T> callback) {
		getModel(search(searchUrl, text), "PodcastSearchResult", handler, callback);
	}

	/** Podcast and PodcastSearchResult are named here by class name: they implement an interface of PodcastActivity. */
	private <T> void getModel(final String url, final String model, HandlerWrapper handler, DataCallback<T> callback) {
		executor.execute(new Request<T>(handler, callback) {
			@Override
			@SuppressWarnings("unchecked")
			T load() throws Exception {
				// Class.forName throws when the named class is absent, which Request reports
				// through onError; the cast is unchecked, so T has to be the type that model class
				// produces.
				return (T) fetch(url, Class.forName(MODELS + model));
			}
		});
	}

	public void getPodcastEpisodes(String url, HandlerWrapper handler, DataCallback<PodcastEpisode> callback) {
		getData(url, PodcastEpisode.class, handler, callback);
	}

	public void serachPodcastsEpisodes(String searchUrl, String text, HandlerWrapper handler, DataCallback<PodcastEpisode> callback) {
		getData(search(searchUrl, text), PodcastEpisode.class, handler, callback);
	}

	private static String search(String searchUrl, String text) {
		// replaceParameter writes values as given, so the search text is encoded here; e.g. rock &
		// roll becomes rock%20%26%20roll.
		return replaceParameter(searchUrl, "search", Uri.encode(text));
	}

	public void getSongInfo(String url, HandlerWrapper handler, DataCallback<SongInfo> callback) {
		getData(url, SongInfo.class, handler, callback);
	}

	public void getPrerollAudio(String url, HandlerWrapper handler, DataCallback<PrerollAudio> callback) {
		getData(url, PrerollAudio.class, handler, callback);
	}

	public void getWideOrbitPreroll(String baseUrl, String host, String site, HandlerWrapper handler,
			DataCallback<WideOrbitPreroll> callback, final int timeoutMillis) {
		// host and site are inserted without encoding; timeoutMillis replaces READ_TIMEOUT as the
		// read limit, while the connect limit stays at CONNECT_TIMEOUT.
		final String url = replaceParameter(replaceParameter(baseUrl, "host", host), "site", site);
		executor.execute(new Request<WideOrbitPreroll>(handler, callback) {
			@Override
			WideOrbitPreroll load() throws Exception {
				return parse(WideOrbitPreroll.class, response(open(url, timeoutMillis), false));
			}
		});
	}

	public void getJSONData(final String url, HandlerWrapper handler, DataCallback<JSONObject> callback) {
		executor.execute(new Request<JSONObject>(handler, callback) {
			@Override
			JSONObject load() throws Exception {
				// An answer that is not a JSON object throws JSONException, which Request hands to
				// onError.
				return new JSONObject(response(open(url, READ_TIMEOUT), false));
			}
		});
	}

	// ---- posts

	public void sendText(final String url, String message, String email, String firstName, String lastName, String phone,
			HandlerWrapper handler, DataCallback<TextStation> callback) {
		// Posted as form fields in this order; encode sends a null value as an empty field.
		final List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		params.add(new Pair<String, String>("message", message));
		params.add(new Pair<String, String>("email", email));
		params.add(new Pair<String, String>("fname", firstName));
		params.add(new Pair<String, String>("lname", lastName));
		params.add(new Pair<String, String>("phone", phone));
		executor.execute(new Request<TextStation>(handler, callback) {
			@Override
			TextStation load() throws Exception {
				return parse(TextStation.class, post(url, params, null, null, false));
			}
		});
	}

	public void sendLoginRequest(String url, String email, String password, RunnableWithParams<String> onResult, Runnable onFail) {
		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		params.add(new Pair<String, String>("email", email));
		params.add(new Pair<String, String>("password", password));
		// anyStatus is set, so an error status that has a body still reaches onResult as that body
		// instead of going to onFail.
		exchange(url, params, false, true, onResult, onFail);
	}

	public void sendDeleteRequest(String url, String password, String token, RunnableWithParams<String> onResult, Runnable onFail) {
		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		params.add(new Pair<String, String>("password", password));
		params.add(new Pair<String, String>("token", token));
		exchange(url, params, false, true, onResult, onFail);
	}

	public void uploadStringOverGet(String url, List<Pair<String, String>> params, RunnableWithParams<String> onResult, Runnable onFail) {
		exchange(url, params, true, true, onResult, onFail);
	}

	/** Runs on the caller's thread; the answer or the failure (an HTTP error status too) is handed over on the main thread. */
	public void getString(String url, RunnableWithParams<String> onResult, Runnable onFail) {
		exchange(url, new ArrayList<Pair<String, String>>(), true, false, onResult, onFail);
	}

	public void uploadStringOverGet2(String url, List<Pair<String, String>> params, RunnableWithParams<String> onResult, Runnable onFail) {
		uploadStringOverGet(url, params, onResult, onFail);
	}

	/**
	 * Runs on the caller's thread; the answer or the failure is handed over on the main thread. With anyStatus the body
	 * of an HTTP error answer is handed over too, else the error goes to onFail.
	 */
	private void exchange(String url, List<Pair<String, String>> params, boolean overGet, boolean anyStatus, RunnableWithParams<String> onResult, Runnable onFail) {
		try {
			// Over GET each parameter is written into the query with its value encoded, replacing
			// any parameter of the same name; e.g. ...?q=x with q set to a b becomes ...?q=a+b.
			if (overGet) {
				for (Pair<String, String> param : params) {
					url = replaceParameter(url, param.getLeftValue(), encode(param.getRightValue()));
				}
				onResult.setParam(response(open(url, READ_TIMEOUT), anyStatus));
			} else {
				onResult.setParam(post(url, params, null, null, anyStatus));
			}
			mainHandler.post(onResult);
		} catch (IOException e) {
			// Timeouts, connection failures and refused HTTP statuses all arrive here as
			// IOException and are logged before onFail is posted.
			LogFactory.get().e(MirabexHttpUtils.class, "request to " + url + " failed", e);
			mainHandler.post(onFail);
		}
	}

	public void uploadAudio(final String url, List<Pair<String, String>> params, String base64, String fileParam,
			final HandlerWrapper handler, final RunnableWithParams<UploadAudioResult> onResult, final Runnable onFail) {
		// A copy, so the caller's list is left as it was; the base64 text is sent from memory as
		// the fileParam form field rather than read from a file.
		final List<Pair<String, String>> all = new ArrayList<Pair<String, String>>(params);
		all.add(new Pair<String, String>(fileParam, base64));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				upload(url, all, null, null, handler, onResult, onFail);
			}
		});
	}

	private void upload(String url, List<Pair<String, String>> params, String fileParam, File file,
			HandlerWrapper handler, RunnableWithParams<UploadAudioResult> onResult, Runnable onFail) {
		try {
			UploadAudioResult result = parse(UploadAudioResult.class, post(url, params, fileParam, file, false));
			// A parser that cannot read the answer, or a JsonStorable it leaves incomplete, gives
			// null, which is turned into the onFail path.
			if (result == null) {
				throw new IOException("unreadable answer");
			}
			onResult.setParam(result);
			handler.post(onResult);
		} catch (IOException e) {
			LogFactory.get().e(MirabexHttpUtils.class, "upload to " + url + " failed", e);
			handler.post(onFail);
		}
	}

	/** Sends the app's log files (or, without them, the last log lines). */
	public void uploadLogs(final HandlerWrapper handler, final String url, final String logType,
			final RunnableWithParams<UploadAudioResult> onResult, final Runnable onFail) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ByteArrayOutputStream logs = new ByteArrayOutputStream();
				// listFiles gives null when the logs folder is missing or cannot be listed, which
				// is checked below.
				File[] files = new File(context.getFilesDir(), "logs").listFiles();
				try {
					if (files != null) {
						for (File file : files) {
							// Only files named log_*.txt are joined, in the order listFiles
							// returns; an IOException stops the joining but keeps what was already
							// copied.
							if (file.getName().startsWith("log_") && file.getName().endsWith(".txt")) {
								copy(new FileInputStream(file), logs);
							}
						}
					}
				} catch (IOException e) {
					LogFactory.get().e(MirabexHttpUtils.class, "fail to read logs", e);
				}
				Log last = LogFactory.getBy(LogFactory.LogNames.SAVE_LAST);
				// The in-memory last log lines are used only when no file gave any bytes and the
				// SAVE_LAST logger is a SaveLastLogger.
				if (logs.size() == 0 && last instanceof SaveLastLogger) {
					String lastLogs = ((SaveLastLogger) last).getLastLogs();
					logs.write(lastLogs.getBytes(), 0, lastLogs.getBytes().length);
				}
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("log_type", logType));
				// NO_WRAP gives one unbroken base64 line, which post then URL-encodes as the
				// log_file value.
				params.add(new Pair<String, String>("log_file", Base64.encodeToString(logs.toByteArray(), Base64.NO_WRAP)));
				upload(url, params, null, null, handler, onResult, onFail);
			}
		});
	}

	/** Writes the recording as base64 to base64Path, then posts it with the sender's details. */
	public void uploadRecordedAudio(final HandlerWrapper handler, final UserInfo userInfo, final String url, final String path,
			final String base64Path, final Runnable onSuccess, final Runnable onEncoderFail, final Runnable onNetworkFail) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File base64 = new File(base64Path);
				try {
					// copy closes the Base64OutputStream, which writes the last encoded bytes and
					// closes the file before upload reads it.
					copy(new FileInputStream(path), new Base64OutputStream(new FileOutputStream(base64), Base64.NO_WRAP));
				} catch (IOException e) {
					LogFactory.get().e(MirabexHttpUtils.class, "fail to encode " + path, e);
					handler.post(onEncoderFail);
					return;
				}
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("fname", userInfo.getFirstName()));
				params.add(new Pair<String, String>("lname", userInfo.getLastName()));
				params.add(new Pair<String, String>("email", userInfo.getEmail()));
				params.add(new Pair<String, String>("phone", userInfo.getTelephone()));
				// The answer's isSuccess picks onSuccess or onNetworkFail; both run from this
				// runnable, which upload posts through handler.
				upload(url, params, "audio_file", base64, handler, new RunnableWithParams<UploadAudioResult>() {
					@Override
					public void run() {
						if (getParam().isSuccess()) {
							onSuccess.run();
						} else {
							onNetworkFail.run();
						}
					}
				}, onNetworkFail);
			}
		});
	}

	// ---- urls

	/** Sets the parameters every backend request carries: the app's language and version. */
	public String setCommonDynamicParameters(String url) {
		// An empty or null url comes back unchanged instead of gaining a bare query.
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String version = "";
		try {
			// If the package info cannot be read, app_ver is still set, to an empty value.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogFactory.get().e(MirabexHttpUtils.class, "no package info", e);
		}
		// Neither value is encoded; e.g. ...?lang=xx under a German locale becomes
		// ...?lang=de&app_ver= followed by the versionName.
		return replaceParameter(replaceParameter(url, "lang", Locale.getDefault().getLanguage()), "app_ver", version);
	}

	/** Sets the query parameter name to value (already encoded), adding it when the url has none. */
	public static String replaceParameter(String url, String name, String value) {
		if (value == null) {
			value = "";
		}
		// Pattern.quote makes the name match literally, and the leading ? or & stops site from
		// matching inside website; only the first occurrence is replaced. E.g. h/p?a=1&lang=en
		// with lang set to de gives h/p?a=1&lang=de, while h/p gives h/p?lang=de.
		Matcher matcher = Pattern.compile("([?&])" + Pattern.quote(name) + "=[^&#]*").matcher(url);
		if (matcher.find()) {
			return url.substring(0, matcher.start()) + matcher.group(1) + name + "=" + value + url.substring(matcher.end());
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + name + "=" + value;
	}

	public static String loadStringFromFileInAssets(Context context, String path) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(context.getAssets().open(path), out);
			// The asset is decoded as UTF-8; a missing or unreadable asset is logged and gives
			// null.
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogFactory.get().e(MirabexHttpUtils.class, "fail to read asset " + path, e);
			return null;
		}
	}

	// ---- http

	/** A document that its parser could not read gives null. */
	private <T> T fetch(String url, Class<T> model) throws IOException {
		return parse(model, response(open(url, READ_TIMEOUT), false));
	}

	private <T> T parse(Class<T> model, String data) throws IOException {
		Parser<T> parser = parserFactory.getParser(model);
		if (parser == null) {
			throw new IOException("no parser for " + model.getSimpleName());
		}
		T result = parser.parse(data);
		// A JsonStorable whose getLoadComplete is false counts as unreadable and becomes null; any
		// other result, null included, passes through.
		return result instanceof JsonStorable && !((JsonStorable) result).getLoadComplete() ? null : result;
	}

	/**
	 * The connection is only configured here; it connects when its output stream or response code
	 * is first requested.
	 */
	private static HttpURLConnection open(String url, int readTimeout) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(readTimeout);
		return connection;
	}

	/** Form post; the content of file (if any) is sent as the value of fileParam. */
	private static String post(String url, List<Pair<String, String>> params, String fileParam, File file, boolean anyStatus) throws IOException {
		HttpURLConnection connection = open(url, READ_TIMEOUT);
		connection.setDoOutput(true);
		// The body is key=value pairs joined by &, with each side URL-encoded as UTF-8.
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		Writer out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
		try {
			String separator = "";
			for (Pair<String, String> param : params) {
				out.write(separator + encode(param.getLeftValue()) + "=" + encode(param.getRightValue()));
				separator = "&";
			}
			if (file != null) {
				out.write(separator + encode(fileParam) + "=");
				// The file is read as UTF-8 text in 8192-char chunks, and each chunk is
				// URL-encoded on its own, so the whole content becomes the fileParam value.
				Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
				try {
					char[] buffer = new char[8192];
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(encode(new String(buffer, 0, read)));
					}
				} finally {
					in.close();
				}
			}
		} finally {
			// Closing the writer ends the request body before the answer is read.
			out.close();
		}
		return response(connection, anyStatus);
	}

	private static String response(HttpURLConnection connection, boolean anyStatus) throws IOException {
		try {
			int code = connection.getResponseCode();
			// Codes below 400 read the normal stream, higher ones the error stream, which may be
			// null; e.g. a 404 throws when anyStatus is false, but with anyStatus true and a body
			// it returns that body.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (code >= 400 && (!anyStatus || in == null)) {
				throw new IOException("HTTP " + code + " from " + connection.getURL());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} finally {
			// Disconnect runs whether reading succeeded or threw.
			connection.disconnect();
		}
	}

	private static String encode(String value) throws IOException {
		// A null value becomes an empty string; otherwise spaces become + and reserved characters
		// are percent-encoded.
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			// A ByteArrayOutputStream is left open because callers read it afterwards; any other
			// output, such as a file or encoder, is closed here along with the input.
			if (!(out instanceof ByteArrayOutputStream)) {
				out.close();
			}
		}
	}
}
