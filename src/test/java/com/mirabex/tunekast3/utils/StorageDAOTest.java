/*
 * Tests StorageDAO against the real app directories of the Robolectric application, with an
 * injector that binds only the Context. roundTrip backs up models through each store, reads them
 * back, and removes them again. upgradeFromTempToFiles first writes raw JSON files into the "temp"
 * directory. It then repeats the copy steps of the upgrade, from temp to the files store, and
 * checks what the files store then returns. Parsers come from the same injector as StorageDAO, so
 * both use the same parser for each model.
 */
package com.mirabex.tunekast3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.models.TrafficMaster;
import com.mirabex.tunekast3.models.UserInfo;
import com.mirabex.tunekast3.parsers.ParserFactory;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Models kept between runs, and the upgrade (as Application runs it) of what an older version left in temp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageDAOTest {
	private Application app;
	private StorageDAO storage;
	private ParserFactory parsers;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Injector injector = Guice.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(Context.class).toInstance(app);
			}
		});
		storage = injector.getInstance(StorageDAO.class);
		parsers = injector.getInstance(ParserFactory.class);
	}

	@Test
	public void roundTrip() {
		// Before any backup, restoreData does not return null. It returns a model whose
		// getLoadComplete is false.
		assertTrue(storage.hasEmptyRestore(UserInfo.class));
		assertFalse(storage.restoreData(UserInfo.class).getLoadComplete());

		UserInfo user = new UserInfo();
		user.setFirstName("Ann");
		user.setEmail("ann@example.com");
		storage.backupData(UserInfo.class, user);
		assertFalse(storage.hasEmptyRestore(UserInfo.class));
		assertEquals("ann@example.com", storage.restoreData(UserInfo.class).getEmail());

		PageMaster page = parsers.getParser(PageMaster.class).parse("{\"page_name\":\"Home\",\"items\":[]}");
		// The persistence store is keyed by the model class alone, so no key is passed here.
		storage.backupDataToPersistence(page);
		assertEquals("Home", storage.restoreDataFromPersistence(PageMaster.class).getPageName());

		storage.backupSerializableToPersistence("state", new ArrayList<String>(Arrays.asList("a", "b")));
		assertEquals(Arrays.asList("a", "b"), storage.restoreSerialazableFromPersistence("state"));
		// An unknown key gives null.
		assertNull(storage.restoreSerialazableFromPersistence("none"));

		// After removeData the class counts as empty again, the same as before any backup.
		storage.removeData(UserInfo.class);
		assertTrue(storage.hasEmptyRestore(UserInfo.class));
	}

	@Test
	public void upgradeFromTempToFiles() throws Exception {
		writeTemp("TrafficEditorData", "{\"page_name\":\"Traffic\",\"city\":\"Springfield\",\"items\":[]}");
		writeTemp("StationProfile_Master", "{\"display_station_name\":\"Sample FM\",\"stream_urls\":[\"http://127.0.0.1/live\"]}");
		// "Other" does not match the pattern used on 838, so it must not be returned with the
		// station profile keys.
		writeTemp("Other", "{}");

		String key = "TrafficEditorData";
		// Copies only when the files store does not have the key yet and temp does. Running the
		// upgrade again would leave newer data in the files store alone.
		if (!storage.hasInFiles(key) && storage.hasInTemp(key)) {
			storage.backupDataToFiles(key, storage.restoreDataFromTemp(TrafficMaster.class, key));
		}
		// The first argument is a regular expression matched against file names. Here only
		// "StationProfile_Master" matches.
		String[] keys = storage.getKeysInTemp("StationProfile.*", 0).toArray(new String[0]);
		assertEquals(Arrays.asList("StationProfile_Master"), Arrays.asList(keys));

		assertTrue(storage.hasInFiles(key));
		// The traffic data, written to temp as raw JSON, must come out of the files store with its
		// city intact.
		assertEquals("Springfield", storage.restoreDataFromFilesWithParam(TrafficMaster.class, key, null).getCity());

		Assume.assumeNotNull(parsers.getParser(StationProfile.class));
		for (String k : keys) {
			// Each matching profile is read from temp and written to the files store under the
			// same key.
			storage.backupDataToFiles(k, storage.restoreDataFromTempWithParam(StationProfile.class, k, false));
		}
		StationProfile profile = storage.restoreDataFromFilesWithParam(StationProfile.class, "StationProfile_Master", false);
		assertEquals("Sample FM", profile.getDisplayStationName());
		assertEquals(Arrays.asList("http://127.0.0.1/live"), profile.getStreamUrls());
		// After the copy, the files store must list the same single profile key that temp listed.
		assertEquals(Arrays.asList("StationProfile_Master"), storage.getKeysInFiles("StationProfile.*", 0));
	}

	/** What an older version left in its temp store. */
	private void writeTemp(String key, String json) throws Exception {
		// Mode 0 is Context.MODE_PRIVATE. The file name is the storage key, and the content is the
		// raw JSON.
		FileOutputStream out = new FileOutputStream(new File(app.getDir("temp", 0), key));
		out.write(json.getBytes("UTF-8"));
		out.close();
	}
}
