/*
 * Feeds small hand-written JSON strings to the parsers that a Guice-built ParserFactory hands out,
 * then checks the returned models field by field. Each test gets its parser through parser(model),
 * which skips the test instead of failing it when the factory has no parser for that model class.
 * Beyond plain parsing, the tests cover a serialize and deserialize round trip for menu items, and
 * a station profile whose stream playlists are fetched from a local HTTP server. They also check
 * that broken input still yields a model marked as not loaded.
 */
package com.mirabex.tunekast3.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.BottomBarControl;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.models.StationProfile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Parsers fed with small documents. A parser whose file is not in the build yet (see pom excludes) is skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsersTest {
	/**
	 * Rebuilt by setUp before each test, so no parser instance is shared between tests.
	 */
	private ParserFactory factory;

	@Before
	public void setUp() {
		// The module binds Context to the Robolectric application, so ParserFactory and whatever
		// it injects can be given a Context.
		factory = Guice.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(Context.class).toInstance(RuntimeEnvironment.getApplication());
			}
		}).getInstance(ParserFactory.class);
	}

	private <T> Parser<T> parser(Class<T> model) {
		Parser<T> parser = factory.getParser(model);
		// assumeNotNull turns a null parser into a skipped test rather than a failure or a later
		// NullPointerException.
		Assume.assumeNotNull(parser);
		return parser;
	}

	@Test
	public void adMaster() {
		// The document touches each part the parser reads: a top-level timeout, the preroll_audio
		// object, an ad_marvel parameter object, and an ad list with one type holding two
		// providers.
		AdMaster master = parser(AdMaster.class).parse("{\"preroll_video_timeout\":7,"
				+ "\"preroll_audio\":{\"pre_roll_video_pre_roll_audio\":1,\"pre_roll_audio_url\":\"http://127.0.0.1/pre\"},"
				+ "\"ad_marvel\":{\"k\":\"v\"},"
				+ "\"ad\":[{\"type\":\"Interstitial\",\"delay\":30,\"providers\":[{\"provider\":\"google\",\"params\":{\"interstitial_id\":\"/1/x\"}},{\"provider\":\"nimbus\"}]}]}");
		assertTrue(master.getLoadComplete());
		assertEquals(7, master.getRequestInterstitialTimeout());
		assertTrue(master.getPrerollAudioParameters().isPrerollVideoPrerollAudioEnabled());
		assertEquals("http://127.0.0.1/pre", master.getPrerollAudioParameters().getPreRollAudioUrl());
		// The JSON key is ad_marvel but the map is read with admarvel, so the parser is expected
		// to store these init params under that name.
		assertEquals("v", master.getIntiParams().get("admarvel").getParams().optString("k"));
		// The JSON says Interstitial and the lookup says interstitial, so lookup by type name is
		// expected to ignore case, as nameIs with GOOGLE does for providers below.
		AdMaster.AdType type = master.byName("interstitial");
		assertEquals(30, type.getData().optInt("delay"));
		assertEquals(2, type.getProviders().size());
		assertTrue(type.getProviders().get(0).nameIs("GOOGLE"));
		assertEquals("/1/x", type.getProviders().get(0).getParams().optString("interstitial_id"));
		// The ad list has no banner entry, so byName is expected to return null rather than throw.
		assertNull(master.byName("banner"));
	}

	@Test
	public void currentMasterWithItems() {
		CurrentMaster master = parser(CurrentMaster.class).parse("{\"get_curr_poll\":15,\"get_curr_url\":\"http://127.0.0.1/curr\","
				+ "\"items_md5\":\"abc\",\"ad_interstitial_poll\":60,\"ad_interstitial_image_site_id\":\"s\","
				+ "\"items\":[{\"line1\":\"Now playing\",\"line2\":\"Song\",\"line3\":\"Artist\",\"cell_image_url\":\"http://127.0.0.1/c.jpg\"},{\"line2\":\"Next\"}]}");
		assertTrue(master.getLoadComplete());
		// get_curr_poll is 15 in the document and 15000 here, so polling times come out in
		// milliseconds; ad_interstitial_poll 60 becomes 60000 the same way.
		assertEquals(15000, master.getPollingTime());
		assertEquals(60000, master.getAdInterstitialPoll());
		assertEquals(3, master.getAdInterstitialImageLibType());
		assertEquals("abc", master.getItemsMd5());
		assertEquals(2, master.getSize());
		// The title is expected to come from line2, not line1.
		assertEquals("Song", master.getCurrentMasterItem(0).playDisplayableGetTitle());
		assertEquals("Artist", master.getCurrentMasterItem(0).getLine3());
		assertEquals("http://127.0.0.1/c.jpg", master.getCurrentMasterItem(0).getCellImageUrl());
		// Index 2 is one past the two items, and the getter is expected to return null instead of
		// throwing.
		assertNull(master.getCurrentMasterItem(2));
	}

	/**
	 * Shared by the menu and bottom bar tests: one plain item, and one item with ad fields that is
	 * expected to count as an ad.
	 */
	private static final String MENU = "{\"polling\":30,\"items\":["
			+ "{\"name\":\"Listen\",\"event_name\":\"listen\",\"nxt_scrn_url\":\"http://127.0.0.1/l\",\"view_type\":\"web\",\"enabled_url\":\"http://127.0.0.1/i.png\",\"enabled_md5\":\"m\"},"
			+ "{\"name\":\"ad\",\"ad_site_id\":\"site\",\"ad_width\":\"320\"}]}";

	@Test
	public void menu() throws Exception {
		NavigationControl navigation = parser(NavigationControl.class).parse(MENU);
		assertEquals(2, navigation.getSize());
		// One of the two items is counted, because the ad is left out.
		assertEquals(1, navigation.getSizeWithoutAd());
		MenuItem item = navigation.getMenuItems().get(0);
		assertEquals("Listen", item.getName());
		// The document gives no login type, so token is the value expected when the key is
		// missing.
		assertEquals("token", item.getLoginType());
		assertTrue(item.getEventName().supported());
		MenuItem ad = navigation.getMenuItems().get(1);
		assertTrue(ad.isAd());
		assertEquals("site", ad.getAdProperties().getSiteId());
		// ad_width arrives as the string 320 and is expected as the int 320 once turned into ad
		// request properties.
		assertEquals(320, ad.getAdProperties().toAdRequestProperties().getWidth());

		MenuItemParser itemParser = (MenuItemParser) parser(MenuItem.class);
		// The serialized item goes through toString and back into a new JSONObject, so the round
		// trip covers the textual JSON form as well as the in-memory object.
		MenuItem copy = itemParser.deserialize(new JSONObject(itemParser.serialize(item, null).toString()), null);
		assertEquals("http://127.0.0.1/l", copy.getNextScreenUrl());
		assertEquals("listen", copy.getEventName().getAnalyticsEventName());
		// After the round trip, the ad properties' own width is compared with the string 320,
		// while toAdRequestProperties above gave an int.
		assertEquals("320", itemParser.deserialize(itemParser.serialize(ad, null), null).getAdProperties().getWidth());
	}

	@Test
	public void bottomBar() {
		// The same MENU text parses as a bottom bar: polling 30 becomes 30000, and both items, the
		// ad included, stay in its list.
		BottomBarControl bar = parser(BottomBarControl.class).parse(MENU);
		assertEquals(30000, bar.getPollingTime());
		assertEquals(2, bar.getMenuItems().size());
	}

	@Test
	public void pageMaster() {
		// ad_poll 25 is expected back as 25, not scaled to milliseconds as get_curr_poll is.
		PageMaster master = parser(PageMaster.class).parse("{\"page_name\":\"Main\",\"ad_poll\":25,\"ad_width\":\"320\",\"items_md5\":\"x\","
				+ "\"items\":[{\"layout_title\":\"News\",\"layout_content\":\"rss\",\"layout_share\":1,\"layout_align\":\"right\",\"layout_more_urls\":[\"a\",\"b\"]}]}");
		assertEquals("Main", master.getPageName());
		assertEquals(25, master.getAdPoll());
		assertEquals(3, master.getAdVideoLibType());
		assertEquals(1, master.getItems().size());
		assertTrue(master.getItems().get(0).isLayoutShare());
		assertEquals(1, master.getItems().get(0).getParsedLayoutAlign());
		assertEquals(2, master.getItems().get(0).getLayoutMoreUrls().size());
		// This item has no event_name, so its event is expected to be unsupported, unlike the menu
		// item with event_name listen.
		assertFalse(master.getItems().get(0).getEventName().supported());
	}

	@Test
	public void multistationMaster() {
		// tabs is a single pipe-separated string that is expected to split into two names; the
		// second station carries a podcast object instead of a next-screen url.
		MultistationMaster master = parser(MultistationMaster.class).parse("{\"list_md5\":\"m5\",\"tabs\":\"Name|Genre\",\"page_title\":\"Stations\","
				+ "\"items\":[{\"station_id\":\"1\",\"display_station_name\":\"One\",\"genre\":\"Rock\",\"nxt_scrn_url\":\"http://127.0.0.1/p1\"},"
				+ "{\"station_id\":\"2\",\"genre\":\"Jazz\",\"podcast\":{\"podcast_id\":\"p\",\"line1\":\"Show\"}}]}");
		assertTrue(master.getLoadComplete());
		assertEquals("m5", master.getListMd5());
		assertEquals(2, master.getTabs().length);
		assertEquals(2, master.getStations().size());
		assertEquals("http://127.0.0.1/p1", master.getStationByStationId("1").getNxtSrnUrl());
		assertTrue(master.getStationByStationId("2").isPodcast());
		// Genres are expected sorted, Jazz before Rock, even though the stations list Rock first.
		assertEquals("[Jazz, Rock]", master.getGenres().toString());
		// Right after parsing, nothing has been selected, so the last selection is null.
		assertNull(master.getLastSelectedMultistationItem());
	}

	@Test
	public void episodes() {
		// With next_list_url present, isEol is expected to be false; the second episode has only
		// an id and still counts toward the size of 2.
		PodcastEpisode podcast = parser(PodcastEpisode.class).parse("{\"podcast_id\":\"9\",\"podcast_name\":\"Show\",\"next_list_url\":\"http://127.0.0.1/next\","
				+ "\"pre_roll_video_site_id\":\"s\",\"pre_roll_video_partner_id\":\"p\","
				+ "\"items\":[{\"podcast_episode_id\":\"e1\",\"line2\":\"First\",\"audio_url\":\"http://127.0.0.1/e1.mp3\",\"duration\":\"60\"},{\"podcast_episode_id\":\"e2\"}]}");
		assertEquals("Show", podcast.getName());
		assertFalse(podcast.isEol());
		assertEquals(2, podcast.getSize());
		assertEquals("First", podcast.getEpisodes().get(0).getEpisodeTitle());
		assertEquals("http://127.0.0.1/e1.mp3", podcast.getEpisodes().get(0).getAudioUrl());
		// The pre-roll video data is built from the top-level pre_roll_video_* keys.
		assertEquals("s", podcast.extractPreRollVideoData().getSiteId());
	}

	@Test
	public void stationProfile() throws Exception {
		Parser<StationProfile> profileParser = parser(StationProfile.class);
		// Port 0 lets the system choose a free port, which is read back below to build base.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Paths ending in .pls get a two-entry PLS file; any other path gets a plain url
				// list with a blank line between its two urls.
				String body = exchange.getRequestURI().getPath().endsWith(".pls")
						? "[playlist]\nNumberOfEntries=2\nFile1=http://127.0.0.1/a.mp3\nTitle1=A\nFile2=http://127.0.0.1/b.mp3\n"
						: "http://127.0.0.1/c.aac\n\nhttp://127.0.0.1/d.aac\n";
				byte[] bytes = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// stream_src_url points at the local .pls file, so parsing fetches the playlist over
			// HTTP and fills the stream urls from its File entries, each expected to carry
			// stream_params sid=7.
			StationProfile profile = profileParser.parse("{\"station_type\":0,\"station_id\":\"42\",\"display_station_name\":\"Test FM\","
					+ "\"stream_src_url\":\"" + base + "/live.pls\",\"stream_params\":\"sid=7\",\"rss_url\":\"http://127.0.0.1/rss\","
					+ "\"sponsor\":[{\"sponsor_page\":\"splash\",\"sponsor_title\":\"Sponsor\",\"sponsor_image_url\":\"http://127.0.0.1/s.png\",\"sponsor_title_hex\":\"FF0000\"}]}");
			assertTrue(profile.getLoadComplete());
			assertEquals("Test FM", profile.getDisplayStationName());
			assertTrue(profile.isRadioAutoOn());
			assertTrue(profile.getStreamUrl().contains("sid=7"));
			assertEquals(2, profile.getStreamUrls().size());
			assertTrue(profile.getStreamUrls().get(1).startsWith("http://127.0.0.1/b.mp3"));
			assertTrue(profile.getStreamUrls().get(1).contains("sid=7"));
			// sponsor_title_hex FF0000 is expected back with a leading #.
			assertEquals("#FF0000", profile.getSponsorItems().get(0).getTitleHex());

			// getJsonData serializes the profile again and parseWithParams rebuilds it; the stream
			// url list must survive that trip unchanged.
			StationProfile restored = ((ParserWithParams<StationProfile>) profileParser).parseWithParams(profile.getJsonData(null), false);
			assertEquals(profile.getStreamUrls(), restored.getStreamUrls());

			// For the .m3u path the blank line is expected to be skipped, so d.aac is the second
			// url rather than the third.
			StationProfile m3u = profileParser.parse("{\"stream_src_url\":\"" + base + "/live.m3u\"}");
			assertEquals(2, m3u.getStreamUrls().size());
			assertEquals("http://127.0.0.1/d.aac", m3u.getStreamUrls().get(1));
		} finally {
			// Stops the server even when an assertion fails, so it does not outlive the test.
			server.stop(0);
		}
	}

	@Test
	public void malformedDocument() {
		// Truncated JSON and non-JSON text must not throw; the parser still returns a model with
		// getLoadComplete false and no items or ad types.
		CurrentMaster master = parser(CurrentMaster.class).parse("{\"items\":[");
		assertNotNull(master);
		assertFalse(master.getLoadComplete());
		assertEquals(0, master.getSize());
		AdMaster adMaster = parser(AdMaster.class).parse("not json");
		assertFalse(adMaster.getLoadComplete());
		assertNull(adMaster.byName("interstitial"));
	}
}
