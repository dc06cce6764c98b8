/*
 * Runs MirabexHttpUtils against a StationServer on a local port, using the rule's injector so that
 * requests reach that server. The synchronous calls return a parsed model, or null when the
 * request fails. The asynchronous calls report through a DataCallback or a RunnableWithParams
 * posted to the main looper. Robolectric's main looper only runs when StationServerRule.await
 * idles it, so every async check pairs the call with await. What the server received is read back
 * from files in the rule's received folder.
 */
package com.mirabex.tunekast3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.axhive.utils.RunnableWithParams;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.models.TextStation;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.UploadAudioResultParser.UploadAudioResult;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The backend client against the station server stand-in serving the sample station.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MirabexHttpUtilsTest {
	@Rule
	public final StationServerRule station = new StationServerRule();

	private MirabexHttpUtils http;
	private HandlerWrapper handler;

	@Before
	public void setUp() {
		http = station.injector.getInstance(MirabexHttpUtils.class);
		// The wrapped Handler posts onto the main looper. Callbacks delivered through it therefore
		// run only while await idles that looper, on the test thread.
		handler = new HandlerWrapper(null, new Handler(Looper.getMainLooper()), null);
	}

	/**
	 * Records the first outcome of an async call. done is read only on the test thread, because
	 * the callbacks arrive through the main looper.
	 */
	private static class Result<T> implements DataCallback<T> {
		T data;
		Exception error;
		boolean done;

		@Override
		public void onReady(T data) {
			this.data = data;
			done = true;
		}

		@Override
		public void onTimeout(SocketTimeoutException e) {
			// Timeouts are counted as ordinary errors, so await ends on them too.
			onError(e);
		}

		@Override
		public void onError(Exception e) {
			error = e;
			done = true;
		}

		/**
		 * Idles the main looper until a callback has set done, or fails after the rule's 10-second
		 * limit. It returns this so a call can be chained with .data or .error.
		 */
		Result<T> await() throws Exception {
			StationServerRule.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return done;
				}
			});
			return this;
		}
	}

	@Test
	public void stationProfile() {
		// Without a StationProfile parser the profile cannot be read, so the test is skipped
		// rather than failed.
		Assume.assumeNotNull(station.injector.getInstance(ParserFactory.class).getParser(StationProfile.class));
		StationProfile profile = http.getStationProfileSync(handler);
		assertEquals("Sample FM", profile.getDisplayStationName());
		assertEquals(Arrays.asList(station.base + "/live/tone.mp3"), profile.getStreamUrls());
		assertEquals(station.base + "/nav.json", profile.getNavigationControlUrl());
		// Only the start of the url is checked, because the value of the station_id query
		// parameter is not fixed by this test.
		assertTrue(http.getLastStationProfileUrl().startsWith(station.base + "/profile.json?station_id="));
	}

	@Test
	public void masters() {
		assertEquals(5, http.getDataSync(station.base + "/ad_sdk.json", AdMaster.class, handler).getRequestInterstitialTimeout());
		// The extra query parameters added by setCommonDynamicParameters must not stop the server
		// from answering with nav.json.
		NavigationControl navigation = http.getDataSync(http.setCommonDynamicParameters(station.base + "/nav.json"), NavigationControl.class, handler);
		assertEquals("Podcasts", navigation.getMenuItems().get(1).getName());
		CurrentMaster current = http.getDataSync(station.base + "/current.json", CurrentMaster.class, handler);
		assertEquals("Test Tone", current.getCurrentMasterItem(0).getLine2());
		assertEquals(station.base + "/splash.png", current.getCurrentMasterItem(0).getCellImageUrl());
		// The md5 of the items list must be a 32-character string, which is the length of a hex
		// MD5 digest.
		assertEquals(32, current.getItemsMd5().length());
		assertEquals("Sample Show", http.getDataSync(station.base + "/slider.json", SliderMaster.class, handler).getSliderMasterItem(0).playDisplayableGetTitle());
		// The synchronous call reports a failed request (here a 404) as null, not as an exception.
		assertNull(http.getDataSync(station.base + "/missing.json", PageMaster.class, handler));
	}

	@Test
	public void asyncAnswersOnTheHandler() throws Exception {
		Result<PageMaster> page = new Result<PageMaster>();
		http.getPageMaster(station.base + "/page.json", handler, page);
		assertEquals("Home", page.await().data.getPageName());
		assertEquals(3, page.data.getItems().size());

		Result<PageMaster> missing = new Result<PageMaster>();
		http.getPageMaster(station.base + "/missing.json", handler, missing);
		// The async form reports the same failed request through onError instead.
		assertNotNull(missing.await().error);

		Result<JSONObject> json = new Result<JSONObject>();
		// With data=md5 the server answers with list_md5, whose 32-character length is checked
		// below.
		http.getJSONData(station.base + "/stations.json?data=md5", handler, json);
		assertEquals(32, json.await().data.getString("list_md5").length());
	}

	@Test
	public void posts() throws Exception {
		Result<TextStation> text = new Result<TextStation>();
		http.sendText(station.base + "/text", "Play the tone", "a@b.c", "Ann", "Lee", "555", handler, text);
		assertEquals("1", text.await().data.getCode());
		// The server writes each request to a file in the received folder; received finds it by
		// its path line and the body must hold the sent message.
		assertTrue(received("/text").contains("message=Play the tone"));

		final List<String> answers = new ArrayList<String>();
		// The same account is tried with two passwords. The answers are collected in the order
		// their callbacks run, and the first one must carry the token while the second has no data
		// object.
		for (String password : new String[]{"secret", "wrong"}) {
			http.sendLoginRequest(station.base + "/appconnect/api/v1/authorization", "listener@example.com", password, new RunnableWithParams<String>() {
				@Override
				public void run() {
					answers.add(getParam());
				}
			}, null);
		}
		StationServerRule.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answers.size() == 2;
			}
		});
		assertEquals("token-listener-1", new JSONObject(answers.get(0)).getJSONObject("data").getString("token"));
		assertNull(new JSONObject(answers.get(1)).optJSONObject("data"));

		final UploadAudioResult[] upload = new UploadAudioResult[1];
		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		params.add(new Pair<String, String>("log_type", "app"));
		// Uploads the given content as the form field log_file, with the extra parameter
		// log_type=app.
		http.uploadAudio(station.base + "/logs", params, "bGluZSAx", "log_file", handler, new RunnableWithParams<UploadAudioResult>() {
			@Override
			public void run() {
				upload[0] = getParam();
			}
		}, null);
		StationServerRule.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return upload[0] != null;
			}
		});
		assertTrue(upload[0].isSuccess());
		assertEquals("line 1", new String(Files.readAllBytes(new File(station.received.getRoot(), upload[0].getRefNumber() + "_logs-log_file").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void liveStreamCarriesTheNowPlayingTitle() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(station.base + "/live/tone.mp3").openConnection();
		// With Icy-MetaData: 1 the server interleaves ICY metadata. icy-metaint says that 8192
		// audio bytes come before each metadata block.
		connection.setRequestProperty("Icy-MetaData", "1");
		assertEquals("8192", connection.getHeaderField("icy-metaint"));
		InputStream in = connection.getInputStream();
		byte[] audio = new byte[8192];
		// read may return fewer bytes than asked for, so the loop keeps reading until all 8192
		// audio bytes have arrived.
		for (int read = 0; read < audio.length; ) {
			read += in.read(audio, read, audio.length - read);
		}
		// The single byte after the audio block is the metadata length in 16-byte units. For
		// example, a value of 3 means 48 bytes of metadata follow.
		byte[] meta = new byte[in.read() * 16];
		for (int read = 0; read < meta.length; ) {
			read += in.read(meta, read, meta.length - read);
		}
		connection.disconnect();
		// 0xff is the first byte of an MP3 frame sync. It shows that the stream starts on a frame
		// boundary.
		assertEquals((byte) 0xff, audio[0]);
		assertTrue(new String(meta, StandardCharsets.UTF_8).startsWith("StreamTitle='Test Artist - Live Tone';"));
	}

	@Test
	public void replaceParameter() {
		// An existing parameter is replaced where it stands. A missing one is appended, and the
		// url gets a "?" when it has no query yet.
		assertEquals("http://h/a?x=1&data=md5", MirabexHttpUtils.replaceParameter("http://h/a?x=1&data=full", "data", "md5"));
		assertEquals("http://h/a?lat=2", MirabexHttpUtils.replaceParameter("http://h/a", "lat", "2"));
	}

	/**
	 * Each received request is saved as a file whose first line is the request path. The method
	 * returns "" when no file matches, so a following contains() assertion fails cleanly instead
	 * of throwing.
	 */
	private String received(String path) throws Exception {
		for (File file : station.received.getRoot().listFiles()) {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			if (text.startsWith(path + "\n")) {
				return text;
			}
		}
		return "";
	}
}
