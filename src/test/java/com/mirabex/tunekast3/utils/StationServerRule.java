/*
 * A JUnit rule that starts a StationServer on stubs/station before each test and stops it
 * afterwards. Requests the server receives are written into a temporary folder that the tests
 * read. The rule also builds an injector for the test. In it, Config answers stationProfileUrl
 * with the server's address plus profilePath, and ImageLoader fetches image bytes directly from
 * the url. base and injector are only set once before() has run. await lets tests wait for
 * callbacks posted to the main looper.
 */
package com.mirabex.tunekast3.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.axhive.cache.atlas.ImageLoader;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import stationserver.StationServer;

/**
 * The station server stand-in on a free port, serving the sample station (stubs/station), and an injector
 * whose Config points the first station profile at it and whose ImageLoader reads the image's url.
 */
public class StationServerRule extends ExternalResource {
	/**
	 * Created in before() and deleted in after(). The server writes the files for received
	 * requests here.
	 */
	public final TemporaryFolder received = new TemporaryFolder();
	public String base;
	public Injector injector;
	private StationServer server;
	/**
	 * Read by Config each time it is asked, so it can be changed at any point before the profile
	 * is requested.
	 */
	private String profilePath = "/profile.json";

	public StationServerRule profilePath(String path) {
		profilePath = path;
		return this;
	}

	@Override
	protected void before() throws Throwable {
		received.create();
		server = new StationServer(new File("stubs/station"), received.getRoot());
		// Port 0 lets the server pick a free port. The returned base url is the prefix for every
		// request in the tests.
		base = server.start(0);
		final Application app = RuntimeEnvironment.getApplication();
		// Only stationProfileUrl is overridden; every other key falls through to the real Config.
		final Config config = new Config(app) {
			@Override
			public String getProperty(String key) {
				return "stationProfileUrl".equals(key) ? base + profilePath : super.getProperty(key);
			}
		};
		injector = Guice.createInjector(new com.mirabex.tunekast3.utils.media.MediaServiceModule(), new AbstractModule() {
			@Override
			protected void configure() {
				bind(Context.class).toInstance(app);
				bind(Config.class).toInstance(config);
				// Reads the whole response at the given url into memory and ignores the name, md5
				// and cache flag. Any IOException gives a result with null bytes instead of
				// throwing.
				bind(ImageLoader.class).toInstance(new ImageLoader() {
					@Override
					public ImageLoaderResult loadImage(String url, String name, String md5, boolean needCache) {
						try {
							InputStream in = new URL(url).openStream();
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							byte[] buffer = new byte[4096];
							for (int read; (read = in.read(buffer)) > 0; ) {
								out.write(buffer, 0, read);
							}
							in.close();
							return new ImageLoaderResult(out.toByteArray());
						} catch (IOException e) {
							return new ImageLoaderResult(null);
						}
					}
				});
			}
		});
	}

	@Override
	protected void after() {
		server.stop();
		received.delete();
	}

	/** Runs the main looper until the condition holds (the network work runs on other threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Waits at most 10 seconds. Each pass runs whatever has been posted to the main looper,
		// then sleeps 10 ms so the worker threads can make progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
