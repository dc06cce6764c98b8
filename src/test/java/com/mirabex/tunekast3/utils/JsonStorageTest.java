/*
 * Round-trips models through the three storage paths and checks that each parser reads back what
 * was written. For JsonStorable models, roundTrip feeds getJsonData(context) straight back into
 * the registered parser. For preferences, JSONSharedPreferencesStorage saves a model under its tag
 * name and reads it back. For serializers, a parser that also implements Serializer turns a model
 * into JSONObject text, which is parsed again. Each test builds its own models; only the factory
 * and context from setUp are shared.
 */
package com.mirabex.tunekast3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Guice;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.AlarmSetup;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.DownloadMaster;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.models.SongInfo;
import com.mirabex.tunekast3.models.TrafficItem;
import com.mirabex.tunekast3.models.TrafficMaster;
import com.mirabex.tunekast3.models.UserInfo;
import com.mirabex.tunekast3.parsers.Parser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.Serializer;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What a model gives to storage (getJsonData, serializers, preferences) its parser reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonStorageTest {
	private ParserFactory factory;
	private Context context;

	@Before
	public void setUp() {
		// Parsers come from an injector with no modules, the same way the production code gets
		// them.
		factory = Guice.createInjector().getInstance(ParserFactory.class);
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes the model with getJsonData and parses it with the parser registered for its class. If
	 * no parser is registered, Assume skips the test instead of failing it. getLoadComplete must
	 * be true, so a parse that silently failed cannot pass.
	 */
	private <T extends JsonStorable> T roundTrip(Class<T> modelClass, T model) {
		Parser<T> parser = factory.getParser(modelClass);
		Assume.assumeNotNull(parser);
		T result = parser.parse(model.getJsonData(context));
		assertTrue(result.getLoadComplete());
		return result;
	}

	@Test
	public void preferences() {
		AdRequestProperties properties = new AdRequestProperties();
		// The tag name is the key that save stores under, and the same string is the one get reads
		// with on 204.
		properties.setTagName("SHARED_PAGE_MASTER_AD_PROPERTIES");
		properties.setSiteId("site");
		// The width is given as a string and must come back as the int 320 through getWidth.
		properties.setWidthFromString("320");
		properties.setPollTime(25);
		SharedPreferences preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
		JSONSharedPreferencesStorage.save(properties, preferences);
		AdRequestProperties restored = JSONSharedPreferencesStorage.get("SHARED_PAGE_MASTER_AD_PROPERTIES", AdRequestProperties.class, preferences);
		assertEquals("site", restored.getSiteId());
		assertEquals(320, restored.getWidth());
		assertEquals(25, restored.getPollTime());
		// A key that was never saved gives null, not an empty model.
		assertNull(JSONSharedPreferencesStorage.get("missing", AdRequestProperties.class, preferences));
	}

	@Test
	public void localModels() {
		AlarmSetup alarm = new AlarmSetup();
		alarm.setAlarmSetExternal(true);
		alarm.setShutdownSetTime(1234L);
		alarm = roundTrip(AlarmSetup.class, alarm);
		assertTrue(alarm.isAlarmSetExternal());
		// The shutdown delay was never set, and it must come back as -1 rather than 0.
		assertEquals(-1, alarm.getShutdownDelay());
		assertEquals(1234L, alarm.getShutdownSetTime());

		UserInfo user = new UserInfo();
		user.setFirstName("Ann");
		user.setTelephone("555");
		user = roundTrip(UserInfo.class, user);
		assertEquals("Ann", user.getFirstName());
		assertEquals("555", user.getTelephone());

		// The second item is the only one with a road_condition (2), so it can be told apart after
		// it is moved.
		TrafficMaster traffic = factory.getParser(TrafficMaster.class).parse("{\"city\":\"Town\",\"items\":[{\"id\":\"a\"},{\"id\":\"b\",\"road_condition\":2}]}");
		// Moving item "b" to the front checks that getJsonData writes the items in their current
		// list order, not the order in which they were parsed.
		TrafficItem moved = traffic.getItems().remove(1);
		traffic.getItems().add(0, moved);
		traffic = roundTrip(TrafficMaster.class, traffic);
		assertEquals("Town", traffic.getCity());
		assertEquals("b", traffic.getTrafficItem(0).getId());
		assertEquals(2, traffic.getTrafficItem(0).getRoadCondition());
	}

	@Test
	public void receivedModelsKeepLocalFields() {
		// The model starts from parsed server JSON. The url set afterwards is a local field that
		// must survive getJsonData and the reparse. The two songs must also survive, which getSize
		// checks.
		SongInfo song = factory.getParser(SongInfo.class).parse("{\"line1\":\"Song\",\"songs\":[\"a\",\"b\"]}");
		song.setUrl("http://127.0.0.1/song");
		song = roundTrip(SongInfo.class, song);
		assertEquals("http://127.0.0.1/song", song.getUrl());
		assertEquals(2, song.getSize());

		Parser<MultistationMaster> parser = factory.getParser(MultistationMaster.class);
		Assume.assumeNotNull(parser);
		// The single item has station_id "7". Setting the last played id to "7" must let
		// getLastSelectedMultistationItem find that item after the round trip.
		MultistationMaster master = parser.parse("{\"list_md5\":\"m\",\"items\":[{\"station_id\":\"7\"}]}");
		master.setLastPlayedStationId("7");
		master = roundTrip(MultistationMaster.class, master);
		assertEquals("7", master.getLastSelectedMultistationItem().getStationId());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void serializers() throws Exception {
		AdInterstitialData data = new AdInterstitialData();
		data.setSiteId("s");
		data.setAdLibType(2);
		// The AdInterstitialData parser is cast to a Serializer producing JSONObject, and
		// serialize is called with a null second argument. The serialized text is parsed back with
		// the same parser's parse method.
		Serializer<AdInterstitialData, JSONObject> adParser = (Serializer<AdInterstitialData, JSONObject>) factory.getParser(AdInterstitialData.class);
		AdInterstitialData copy = factory.getParser(AdInterstitialData.class).parse(adParser.serialize(data, null).toString());
		assertEquals("s", copy.getSiteId());
		assertEquals(2, copy.getAdLibType());

		Parser<DownloadMaster> parser = factory.getParser(DownloadMaster.class);
		Assume.assumeNotNull(parser);
		Episode episode = new Episode();
		episode.setId("e1");
		episode.setAudioUrl("http://127.0.0.1/e1.mp3");
		DownloadItem item = new DownloadItem();
		item.setEpisode(episode);
		item.setAdInterstitialData(data);
		// A non-zero error code (3) must be written out, and after reparsing it must make
		// hasDownloadErrors true.
		item.setErrorCode(3);
		DownloadMaster master = new DownloadMaster();
		master.addItem(item);
		// The whole DownloadMaster is serialized and reparsed, including the nested Episode and
		// the ad data of each item.
		DownloadMaster restored = parser.parse(((Serializer<DownloadMaster, JSONObject>) parser).serialize(master, null).toString());
		// The item is found by "e1", the id of its episode, since the DownloadItem itself was
		// given no id.
		DownloadItem restoredItem = restored.getItemById("e1");
		assertEquals("http://127.0.0.1/e1.mp3", restoredItem.getEpisode().getAudioUrl());
		assertTrue(restoredItem.hasDownloadErrors());
		assertEquals("s", restoredItem.getAdInterstitialData().getSiteId());
	}
}
