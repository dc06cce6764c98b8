/*
 * Drives StationLoaderHelper entirely through reflection, using the name of each method. start()
 * builds the loader with a context and a ClosableEntity that never reports closed. It then passes
 * each listed collaborator from the rule's injector to its setter and installs callbacks that
 * append event names to events. Finally it calls start and idles the main looper until either
 * openMainActivity or onShowErrorMessage has been recorded. The tests then compare the recorded
 * events in order and check what was stored along the way.
 */
package com.mirabex.tunekast3.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.axhive.cache.atlas.AtlasCache;
import com.axhive.utils.RunnableWithParams;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.parsers.ParserFactory;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The loading sequence the splash screen drives, for the sample single station, with the collaborators the
 * splash screen gives it taken from the injector. StationLoaderHelper compiles once the controllers of the
 * other steps are in the build; it is reached by name, and the test is skipped while it is not there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StationLoaderHelperTest {
	/**
	 * Each name X must have a public method setX on the loader. Its single parameter type is the
	 * key used to ask the injector for the collaborator.
	 */
	private static final String[] COLLABORATORS = {"MirabexHttpUtils", "AdIdProviderHelper", "ImageLoader",
			"CurrentMasterAtlasCache", "ImageDecoder", "Config", "InterstitialController", "AdManager", "AdSyncController",
			"StorageDAO", "DataManager", "UiManager", "AnalyticsHelper", "OmnitureHelper", "TrafficHelper", "TestingHelper", "GigyaHelper"};

	@Rule
	public final StationServerRule station = new StationServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> events = new ArrayList<String>();
	/**
	 * Kept in a field so that the callbacks below can call back into the loader.
	 */
	private Object loader;
	private StationProfile selected;

	@Test
	public void singleStationReachesMainActivity() throws Exception {
		start();
		// The expected order for a single station. The profile load continues, the splash image
		// arrives, the profile is selected, and only then does the main activity open.
		assertEquals(Arrays.asList("continueStartMaster", "splashImage", "onStationProfileSelected", "openMainActivity"), events);
		assertEquals("Sample FM", selected.getDisplayStationName());
		StorageDAO storage = station.injector.getInstance(StorageDAO.class);
		// The loading sequence must have backed up the navigation, the home page and the profile
		// through StorageDAO, and the test reads each of them back.
		assertEquals("Recently Played", storage.restoreData(NavigationControl.class).getMenuItems().get(0).getName());
		assertEquals("Home", storage.restoreData(PageMaster.class).getPageName());
		assertEquals("Sample FM", storage.restoreDataFromFilesWithParam(StationProfile.class, "StationProfile_Master", false).getDisplayStationName());
		// getCallSign is called on the class, so call invokes it as a static method with the
		// application as its argument.
		assertEquals("WSMP", call(loader.getClass(), "getCallSign", app));
	}

	@Test
	public void failingProfileUrlShowsTheError() throws Exception {
		// The rule's Config reads profilePath each time it is asked, so changing it after the
		// server has started still takes effect.
		station.profilePath("/missing.json");
		start();
		// The profile request fails, so the error must be the only event, with no splash image and
		// no selection.
		assertEquals(Arrays.asList("onShowErrorMessage"), events);
	}

	private void start() throws Exception {
		Class<?> type;
		try {
			type = Class.forName("com.mirabex.tunekast3.utils.StationLoaderHelper");
		} catch (ClassNotFoundException e) {
			// assumeNoException throws and skips the test. The return only satisfies the compiler,
			// which needs type to be assigned.
			Assume.assumeNoException(e);
			return;
		}
		Assume.assumeNotNull(station.injector.getInstance(ParserFactory.class).getParser(StationProfile.class));
		loader = type.getConstructor(Context.class, ClosableEntity.class).newInstance(app, new ClosableEntity() {
			@Override
			public boolean isClosed() {
				return false;
			}
		});
		for (String name : COLLABORATORS) {
			Method setter = method(type, "set" + name);
			Class<?> collaborator = setter.getParameterTypes()[0];
			// AtlasCache parameters get null rather than an injected instance; every other
			// collaborator comes from the injector.
			setter.invoke(loader, collaborator == AtlasCache.class ? null : station.injector.getInstance(collaborator));
		}
		call(loader, "setContext", app);
		call(loader, "setExecutor", Executors.newSingleThreadExecutor());
		call(loader, "setContinueStartMaster", new Runnable() {
			@Override
			public void run() {
				events.add("continueStartMaster");
				// Stands in for the splash screen continuing the sequence: it reads the loader's
				// current profile and passes it back to continueLoadSelectedStationProfile.
				call(loader, "continueLoadSelectedStationProfile", call(loader, "getStationProfile"));
			}
		});
		call(loader, "setOnStationProfileSelected", new RunnableWithParams<StationProfile>() {
			@Override
			public void run() {
				events.add("onStationProfileSelected");
				selected = getParam();
			}
		});
		call(loader, "setOpenMainActivity", event("openMainActivity"));
		call(loader, "setOnShowErrorMessage", event("onShowErrorMessage"));
		Class<?> imageLoaded = method(type, "setStationProfileImageLoaded").getParameterTypes()[0];
		// The image callback type is read from the setter, and a dynamic proxy implements it.
		// Whatever method is called, the proxy records whether its first argument is an image or
		// null.
		call(loader, "setStationProfileImageLoaded", Proxy.newProxyInstance(imageLoaded.getClassLoader(), new Class<?>[]{imageLoaded}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				events.add(args[0] != null ? "splashImage" : "noSplashImage");
				return null;
			}
		}));
		call(loader, "start");
		// Both end events are checked, so the wait finishes on success and on failure alike,
		// within the rule's 10-second limit.
		StationServerRule.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return events.contains("openMainActivity") || events.contains("onShowErrorMessage");
			}
		});
	}

	private Runnable event(final String name) {
		return new Runnable() {
			@Override
			public void run() {
				events.add(name);
			}
		};
	}

	/**
	 * Returns the first public method, including inherited ones, whose name matches, without
	 * checking the parameter types. Loader setters therefore must not be overloaded by name.
	 */
	private static Method method(Class<?> type, String name) {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name)) {
				return method;
			}
		}
		throw new AssertionError("no method " + name);
	}

	/** Calls the method of the object (or the static method of the class) by name. */
	private static Object call(Object target, String name, Object... args) {
		try {
			Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
			return method(type, name).invoke(target instanceof Class ? null : target, args);
		} catch (Exception e) {
			// Checked reflection exceptions are wrapped as unchecked, so call can be used inside
			// Runnable callbacks. The method name is kept as the message.
			throw new IllegalStateException(name, e);
		}
	}
}
