/*
 * Sets up the app process at start: it configures logging, starts a periodic timer, registers
 * broadcast receivers, builds injector objects up front and copies older stored data from temp
 * storage into files. It then reads Config properties to decide which optional modules to add to
 * ApplicationModuleFactory and initialize. Each optional module goes through the same steps: add
 * it, fetch and initialize it, and remove it again if any Throwable escapes, so one failing module
 * does not stop startup. A custom default uncaught-exception handler records the crash and clears
 * running flags. It then passes the handler that was installed before it a copy of the exception,
 * with the most recent log lines appended to its message.
 */
package com.mirabex.tunekast3;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.media.MediaServiceFacade;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.YoutubeChannelActivity;
import com.mirabex.tunekast3.auto.AndroidAutoConnectedReceiver;
import com.mirabex.tunekast3.auto.AutoHelper;
import com.mirabex.tunekast3.auto.MediaMenuItem;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.EpisodeHistoryController;
import com.mirabex.tunekast3.controllers.ObjectManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.models.TrafficMaster;
import com.mirabex.tunekast3.modules.ApplicationModuleFactory;
import com.mirabex.tunekast3.modules.FileUploader;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.AfterNotificationReceiver;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.LogCollector;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.ads.AdSyncController;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.amazon.device.ads.AdRegistration;
import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.ContextGetter;
import com.axhive.logging.LogFactory;
import com.axhive.logging.SaveLastLogger;
import com.axhive.utils.CustomToast;
import com.axhive.utils.StringUtils;
import com.axhive.utils.TesterServiceAccessor;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.lang.reflect.Constructor;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.RoboGuice;

public class Application extends MultiDexApplication implements ContextGetter
{
	/**
	 * Passed to logCollector.saveLog from the crash handler, and only when DEBUG_LOG is true.
	 */
	public static boolean WRITE_HPROF = false;
	/**
	 * Decides whether onCreate builds logCollector and what it stores under SHARED_IS_DEBUG; the
	 * crash handler uses logCollector only under this same flag, so the flag must not turn true
	 * after onCreate has run.
	 */
	public static boolean DEBUG_LOG = true;

	/**
	 * Stays null until onCreate assigns it.
	 */
	public static Application instance;

	/**
	 * Registered in onCreate for the car media status broadcast and unregistered in onTerminate.
	 */
	private AndroidAutoConnectedReceiver androidAutoConnectedReceiver = new AndroidAutoConnectedReceiver();

	/**
	 * The handler that ourHandler delegates to after recording a crash; it is replaced whenever
	 * setOurUncaughtedExceptionsHandlerBeforeCurrent finds another handler installed.
	 */
	private Thread.UncaughtExceptionHandler previousHandler;
	private Thread.UncaughtExceptionHandler ourHandler;
	private LogCollector logCollector;

	private Timer periodicActionsTimer;

	/**
	 * The first periodic run comes 10,000 ms after onCreate, and later runs follow every 120,000
	 * ms (2 minutes).
	 */
	public static final long FIRST_START_PERIODIC_ACTIONS_TIMEOUT = 10 * 1000;
	public static final long PERIODIC_ACTION_TIMEOUT = 2 * 60 * 1000;

	public final static String packageName = "com.mirabex.WNTQFM";

	static
	{
		// Runs once when the class loads, which is before onCreate, so the media service static
		// values already exist when the rest of startup touches it.
		MediaPlayerService.initializeStaticValues(packageName);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Assigned first so that code called during the rest of onCreate can already reach the
		// instance through getInstance.
		instance = this;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The context getter must be set before configure, and configure must run before the first
		// log call below.
		LogFactory.setContextGetter(this);
		LogFactory.configure();
		LogFactory.get().i(Application.class, "----------------------------");
		LogFactory.get().i(Application.class, "\t\t\tStart application");
		LogFactory.get().i(Application.class, "----------------------------");

		TesterServiceAccessor.get().setAppContext(this);
		TesterServiceAccessor.get().start();

		// Cancelling any earlier timer keeps at most one periodic schedule alive.
		if (periodicActionsTimer != null)
		{
			periodicActionsTimer.cancel();
		}
		periodicActionsTimer = new Timer("AppPeriodicActions");

		periodicActionsTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the timer's own background thread, not on the main thread.
				periodicActions();
			}
		}, FIRST_START_PERIODIC_ACTIONS_TIMEOUT, PERIODIC_ACTION_TIMEOUT);

		MirabexAppUtils.registerReceiver(this, androidAutoConnectedReceiver, new IntentFilter("com.google.android.gms.car.media.STATUS"));

		MediaPlayerService.ICON_FOR_NOTIFICATION_RES = R.drawable.icon_notifications;
		MediaPlayerService.DEFAULT_NOTIFICATION_TITLE = getString(R.string.notification_message);

		MirabexAppUtils.registerReceiver(this, new AfterNotificationReceiver(), new IntentFilter(MediaPlayerService.AFTER_NOTIFICATION_ACTION));
		CustomToast.carModeInformationProvider = AutoHelper.getCarModeInformationProvider();

		preloadSingletonObjects();

		upgradeStorageFromPreviousVersion();

		if (DEBUG_LOG)
		{
			logCollector = RoboGuice.getBaseApplicationInjector(this).getInstance(LogCollector.class);
			// commit writes synchronously, so the flag is on disk before startup goes on.
			preferences.edit().putBoolean("SHARED_IS_DEBUG", true).commit();
		}
		else
		{
			preferences.edit().putBoolean("SHARED_IS_DEBUG", false).commit();
		}

		// Must run before the next line, because it captures the current default handler as
		// previousHandler and creates ourHandler; without it the default would be set to null.
		CreateHandlerForUncaughtedExceptions();

		Thread.setDefaultUncaughtExceptionHandler(ourHandler);

		Config config = RoboGuice.getBaseApplicationInjector(this).getInstance(Config.class);
		ApplicationModuleFactory moduleFactory = RoboGuice.getBaseApplicationInjector(this).getInstance(ApplicationModuleFactory.class);

		// youtube
		YoutubeChannelActivity.storeYoutubeDeveloperKey(this, config.getProperty("youtubeDeveloperKey"));

		UiManager uiManager = RoboGuice.getInjector(this).getInstance(UiManager.class);
		uiManager.setTvMode(config.isEnabled("tvMode"));

		String youtubeTestChannel = config.getProperty("youtubeTestChannel");
		YoutubeChannelActivity.storeYoutubeTestChannel(this, youtubeTestChannel);

		{
			String item = config.getProperty("supportComScore");

			String com_score_customer_c2 = "";
			String com_score_publisher_secret = "";
			String com_score_app_name = "";
			boolean support_com_score = false;

			// The other properties are read whenever the flag property is non-empty, even if it
			// says false. Boolean.valueOf is true only for "true" in any case, so "TRUE" gives
			// true and "1" or "yes" give false.
			if (StringUtils.isNotEmpty(item))
			{
				support_com_score = Boolean.valueOf(item).booleanValue();
				com_score_customer_c2 = config.getProperty("comScoreCustomerC2");
				com_score_publisher_secret = config.getProperty("comScorePublisherSecret");
				com_score_app_name = config.getProperty("comScoreAppName");
			}

			item = config.getProperty("supportOmniture");

			String omniture_rsid = "";
			String omniture_xml = "";
			boolean support_omniture = false;

			if (StringUtils.isNotEmpty(item))
			{
				support_omniture = Boolean.valueOf(item).booleanValue();
				if (support_omniture)
				{
					omniture_rsid = config.getProperty("omnitureRsid");
					omniture_xml = config.getProperty("omnitureServer");
				}
			}

			item = config.getProperty("supportNielsen");

			String nielsen_app_id = "";
			String nielsen_station_type = "";
			boolean support_nielsen = false;
			// Stays false unless nielsenDebug is set; an unrecognised value also parses to false.
			Boolean nielsen_debug = false;

			if (StringUtils.isNotEmpty(item))
			{
				support_nielsen = Boolean.valueOf(item).booleanValue();
				if (support_nielsen)
				{
					nielsen_app_id = config.getProperty("nielsenAppId");
					nielsen_station_type = config.getProperty("nielsenStationType");

					item = config.getProperty("nielsenDebug");
					if (!TextUtils.isEmpty(item))
					{
						nielsen_debug = Boolean.valueOf(item);
					}
				}
			}

			item = config.getProperty("supportAdIdProvider");

			boolean support_ad_id_provider = false;

			if (StringUtils.isNotEmpty(item))
			{
				support_ad_id_provider = Boolean.valueOf(item).booleanValue();
			}

			item = config.getProperty("supportOneSignal");

			String one_signal_app_id = "";
			boolean support_one_signal = false;

			if (!TextUtils.isEmpty(item))
			{
				support_one_signal = Boolean.valueOf(item).booleanValue();
				one_signal_app_id = config.getProperty("oneSignalAppId");
			}

			item = config.getProperty("supportTesting");
			// Read even when testing is off, but only used inside the testing branch below.
			String testerClass = config.getProperty("testerClass");
			String str_testing = "";
			boolean support_Testing = false;

			if (StringUtils.isNotEmpty(item))
			{
				support_Testing = Boolean.valueOf(item).booleanValue();
				if (support_Testing)
				{
					str_testing = config.getProperty("testingProperties");

					// The fake location is applied only when testing is enabled.
					TestingHelper.setFakeLocation(config.getProperty("fakeLatitude"), config.getProperty("fakeLongitude"));
				}
			}

			item = config.getProperty("supportAmazonS3");

			boolean support_uploader = false;

			// Falls back to "Mirabex" when the property is absent and is then lower-cased.
			String uploader = config.getProperty("uploader", "Mirabex");
			uploader = uploader.toLowerCase();

			{
				if (!TextUtils.isEmpty(item))
				{
					support_uploader = Boolean.valueOf(item).booleanValue();
				}
			}

			item = config.getProperty("supportGigya");

			String gigya_api_key = "";
			String gigya_screen_set_login = "";
			String gigya_screen_set_update_profile = "";
			String gigya_reg_source = "";
			String gigya_site_id = "";
			boolean gigya_close_app_when_back_pressed = false;

			boolean support_gigya = false;
			if (!TextUtils.isEmpty(item))
			{
				support_gigya = Boolean.valueOf(item).booleanValue();
				if (support_gigya)
				{
					gigya_api_key = config.getProperty("gigyaApiKey");
					gigya_screen_set_login = config.getProperty("gigyaScreenSetLogin");
					gigya_screen_set_update_profile = config.getProperty("gigyaScreenSetUpdateProfile");
					gigya_reg_source = config.getProperty("gigyaRegSource");
					gigya_site_id = config.getProperty("gigyaSiteID");
					try
					{
						// An empty value gives true with a warning, and a set value goes through
						// parseBoolean, so "yes" gives false.
						String value_s = config.getProperty("gigyaCloseAppWhenBackPressed");
						if (!StringUtils.isEmpty(value_s))
						{
							gigya_close_app_when_back_pressed = Boolean.parseBoolean(value_s);
						}
						else
						{
							gigya_close_app_when_back_pressed = true;
							LogFactory.get().w(Application.class, "Value is not set: " + "closeAppWhenBackPressed" + " - use default value = " + gigya_close_app_when_back_pressed + " ");
						}
					}
					catch (Exception e)
					{
						gigya_close_app_when_back_pressed = true;
						LogFactory.get().e(Application.class, "Fail to parse closeAppWhenBackPressed - use default value = " + gigya_close_app_when_back_pressed, e);
					}
				}
			}

			// The unnumbered ID is added as is, then the numbered ones with suffixes 0 to 9 are
			// trimmed and added. For example GoogleAnalyticsId=A and GoogleAnalyticsId3=" B " give
			// [A, B], while GoogleAnalyticsId10 is never read.
			String ga_id = config.getProperty("GoogleAnalyticsId");
			if (!TextUtils.isEmpty(ga_id))
			{
				GoogleAnalytics.GA_TRACKING_IDS.add(ga_id);
			}

			for (int i = 0; i < 10; i++)
			{
				ga_id = config.getProperty("GoogleAnalyticsId" + i);
				if (!TextUtils.isEmpty(ga_id))
				{
					GoogleAnalytics.GA_TRACKING_IDS.add(ga_id.trim());
				}
			}

			{
				// Stays null when the property is empty, and null is then what
				// GoogleAnalytics.initialize receives.
				Boolean need_send_ga_hits_immediately = null;

				String item1 = config.getProperty("sendGAHitsImmediately");
				if (!TextUtils.isEmpty(item1))
				{
					try
					{
						need_send_ga_hits_immediately = Boolean.parseBoolean(item1);
					}
					catch (Exception e)
					{
						// do nothing
					}
				}

				Integer ga_period = null;
				item1 = config.getProperty("GAUpdatePeriod");
				if (!TextUtils.isEmpty(item1))
				{
					try
					{
						// A non-numeric value such as "abc" throws NumberFormatException, which is
						// swallowed, leaving ga_period null.
						ga_period = Integer.parseInt(item1);
					}
					catch (Exception e)
					{
						// do nothing
					}
				}

				// Catches Throwable rather than Exception, so even linkage errors from the library
				// do not abort onCreate.
				try
				{
					log(Application.class, "initialize Google analytics");
					GoogleAnalytics.initialize(this, need_send_ga_hits_immediately, ga_period);
				}
				catch (Throwable e)
				{
					log(Application.class, "Can`t initialize Google analytics, reson:" + e);
				}
			}

			if (support_com_score)
			{
				try
				{
					log(Application.class, "initialize module: " + "ComScore");
					// The module is registered before it is fetched, and the catch removes it
					// again so that a module that failed to initialize is not left in the factory.
					moduleFactory.addModule("ComScore");
					moduleFactory.getModule("ComScore").initialize(getApplicationContext(), com_score_customer_c2, com_score_app_name);
				}
				catch (Throwable e)
				{
					log(Application.class, "Can`t initialize or get module: " + "ComScore" + " reson:" + e);
					moduleFactory.removeModule("ComScore");
				}
			}
			else
			{
				log(Application.class, "module not used: " + "ComScore");
			}

			if (support_omniture)
			{
				try
				{
					log(Application.class, "initialize module: " + "Omniture");
					moduleFactory.addModule("Omniture");
					moduleFactory.getModule("Omniture").initialize(getApplicationContext(), omniture_rsid, omniture_xml);
				}
				catch (Throwable e)
				{
					log(Application.class, "Can`t initialize or get module: " + "Omniture" + " reson:" + e);
					moduleFactory.removeModule("Omniture");
				}
			}
			else
			{
				log(Application.class, "module not used: " + "Omniture");
			}

			if (support_nielsen)
			{
				try
				{
					log(Application.class, "initialize module: " + "Nielsen");
					moduleFactory.addModule("Nielsen");
					moduleFactory.getModule("Nielsen").initialize(nielsen_app_id, nielsen_station_type, nielsen_debug);
				}
				catch (Throwable e)
				{
					log(Application.class, "Can`t initialize or get module: " + "Nielsen" + " reson:" + e);
					moduleFactory.removeModule("Nielsen");
				}
			}
			else
			{
				log(Application.class, "module not used: " + "Nielsen");
			}

			if (support_ad_id_provider)
			{
				try
				{
					String store = config.getProperty("store");

					log(Application.class, "initialize module: " + "AdIdProvider");
					moduleFactory.addModule("AdIdProvider");
					moduleFactory.getModule("AdIdProvider").initialize(store);
				}
				catch (Throwable e)
				{
					log(Application.class, "Can`t initialize or get module: " + "AdIdProvider" + " reson:" + e);
					moduleFactory.removeModule("AdIdProvider");
				}
			}
			else
			{
				log(Application.class, "module not used: " + "AdIdProvider");
			}

			// This module is started only once NOTIFICATION_SHOWED is true in the default
			// preferences; while that flag is false it is skipped even when enabled in Config.
			boolean notificationShowed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("NOTIFICATION_SHOWED", false);

			if (support_one_signal && notificationShowed)
			{
				try
				{
					log(Application.class, "initialize module: " + "OneSignal");
					moduleFactory.addModule("OneSignal");
					moduleFactory.getModule("OneSignal").initialize(getApplicationContext(), one_signal_app_id);
				}
				catch (Throwable e)
				{
					log(Application.class, "Can`t initialize or get module: " + "OneSignal" + " reson:" + e);
					moduleFactory.removeModule("OneSignal");
				}
			}
			else
			{
				log(Application.class, "module not used: One Signal");
			}

			if (support_gigya)
			{
				try
				{
					log(Application.class, "initialize module: " + "Gigya");
					moduleFactory.addModule("Gigya");
					moduleFactory.getModule("Gigya")
							.initialize(getApplicationContext(), gigya_api_key, gigya_screen_set_login, gigya_screen_set_update_profile,
									gigya_reg_source, gigya_site_id, gigya_close_app_when_back_pressed);
				}
				catch (Throwable e)
				{
					log(Application.class, "Can`t initialize or get module: " + "Gigya" + " reson:" + e);
					moduleFactory.removeModule("Gigya");
				}
			}
			else
			{
				log(Application.class, "module not used: " + "Gigya");
			}

			FileUploader fileUploader = RoboGuice.getInjector(this).getInstance(FileUploader.class);
			// The uploader type is set to the fixed value here, not to the uploader property read
			// above.
			fileUploader.setUploaderType("Mirabex");

			// Any exception thrown while setting up Twitter is caught and logged inside this call.
			initializeTwitter(config);

			if (support_Testing)
			{
				try
				{
					log(Application.class, "initialize module: " + "Testing");
					moduleFactory.addModule("Testing");
					moduleFactory.getModule("Testing").initialize(getApplicationContext(), str_testing);

					// A tester object is created only when testerClass is non-empty. If creating
					// it throws, the Testing module is removed as well.
					if (!TextUtils.isEmpty(testerClass))
					{
						TestingHelper testingHelper = TestingHelper.getInstance(this);
						testingHelper.createAndSetTesterForName(this, testerClass);
					}
				}
				catch (Throwable e)
				{
					log(Application.class, "Can`t initialize or get module: " + "Testing" + " reson:" + e);
					moduleFactory.removeModule("Testing");
				}
			}
			else
			{
				log(Application.class, "module not used: " + "Testing");
			}
		}

		try
		{
			// Plugins have to be added before Amplify.configure. A configuration failure is logged
			// and startup carries on without Amplify.
			Amplify.addPlugin(new AWSCognitoAuthPlugin());
			Amplify.addPlugin(new AWSS3StoragePlugin());

			Amplify.configure(getApplicationContext());

			log(Application.class, "Initialized Amplify");
		}
		catch (AmplifyException error)
		{
			log(Application.class, "Could not initialize Amplify");
			log(Application.class, "Amplify error: " + error);
		}

		{
			String value = config.getProperty("apsEnabled");
			if (!TextUtils.isEmpty(value))
			{
				if (Boolean.valueOf(value))
				{
					String appKey = config.getProperty("apsAppId");
					// Ad registration happens only when apsEnabled parses to true and apsAppId is
					// non-null and non-empty; otherwise nothing is logged.
					if (appKey != null && !appKey.isEmpty())
					{
						log(Application.class, "Initialized APS");
						AdRegistration.getInstance(appKey, this);
						AdRegistration.enableTesting(false);
					}
				}
			}
		}

		{
			String value = config.getProperty("oneTrustEnabled");
			if (!TextUtils.isEmpty(value))
			{
				// An absent property and an explicit false both log the same "not used" line.
				if (Boolean.valueOf(value))
				{
					try
					{
						String domainUrl = config.getProperty("oneTrustDomainURL");
						String domainId = config.getProperty("oneTrustDomainID");
						String languageCode = config.getProperty("oneTrustLanguageCode");

						log(Application.class, "initialize module: " + "OneTrust");
						moduleFactory.addModule("OneTrust");
						moduleFactory.getModule("OneTrust").initialize(getApplicationContext(), domainUrl, domainId, languageCode);
					}
					catch (Throwable e)
					{
						log(Application.class, "Can`t initialize or get module: " + "OneTrust" + " reson:" + e);
						moduleFactory.removeModule("OneTrust");
					}
				}
				else
				{
					log(Application.class, "module not used: One Trust");
				}
			}
			else
			{
				log(Application.class, "module not used: One Trust");
			}
		}
	}

	/**
	 * Copies each object that is still only in temp storage into file storage, and skips keys
	 * already in files, so repeated starts change nothing. The temp copies are left in place. The
	 * method covers three groups: the TrafficEditorData key, every temp key matching the
	 * StationProfile pattern, and AUTO_MENU_STORAGE.
	 */
	private void upgradeStorageFromPreviousVersion()
	{
		StorageDAO storageDAO = RoboGuice.getBaseApplicationInjector(this).getInstance(StorageDAO.class);

		boolean needLog = true;

		if (needLog) log(Application.class, "upgradeStorageFromPreviousVersion");

		String key = "TrafficEditorData";

		if (!storageDAO.hasInFiles(key))
		{
			if (needLog) log(Application.class, key + " not found in files");

			if (storageDAO.hasInTemp(key))
			{
				if (needLog) log(Application.class, key + " found in temp");

				TrafficMaster obj = storageDAO.restoreDataFromTemp(TrafficMaster.class, key);
				if (needLog) log(Application.class, key + " read from temp" + (obj != null ? obj : "<null>"));

				// Whatever the restore returned is written, including null.
				storageDAO.backupDataToFiles(key, obj);

				if (needLog) log(Application.class, key + " saved to files");
			}
		}

		// The matching keys are copied into an array before the loop, so writes to files during
		// the loop do not affect which keys are visited.
		String[] keys = storageDAO.getKeysInTemp("StationProfile.*", 0).toArray(new String[0]);

		for (String k : keys)
		{
			if (needLog) log(Application.class, "found stationProfile key in temp: " + k);

			if (!storageDAO.hasInFiles(k))
			{
				if (needLog) log(Application.class, k + " not found in files");

				if (storageDAO.hasInTemp(k))
				{
					if (needLog) log(Application.class, k + " found in temp");

					StationProfile obj = storageDAO.restoreDataFromTempWithParam(StationProfile.class, k, false);
					if (needLog) log(Application.class, k + " read from temp" + (obj != null ? obj : "<null>"));

					storageDAO.backupDataToFiles(k, obj);

					if (needLog) log(Application.class, k + " saved to files");
				}
			}
		}

		keys = new String[] {"AUTO_MENU_STORAGE"};

		for (String k : keys)
		{
			if (!storageDAO.hasInFiles(k))
			{
				if (needLog) log(Application.class, k + " not found in files");

				if (storageDAO.hasInTemp(k))
				{
					if (needLog) log(Application.class, k + " found in temp");

					// If the stored object is of another type, the cast throws ClassCastException,
					// which is not caught here and so reaches onCreate.
					MediaMenuItem obj = (MediaMenuItem) storageDAO.restoreSerialazableFromTemp(k);
					if (needLog) log(Application.class, k + " read from temp" + (obj != null ? obj : "<null>"));

					storageDAO.backupSerializableToFiles(k, obj);

					if (needLog) log(Application.class, k + " saved to files");
				}
			}
		}
	}

	/**
	 * Called from the timer thread every two minutes after the first 10 seconds.
	 */
	private void periodicActions()
	{
		TesterServiceAccessor.get().checkAndStartService();
		checkLoggerAndTesting();
	}

	private void checkLoggerAndTesting()
	{
		Config config = RoboGuice.getBaseApplicationInjector(this).getInstance(Config.class);
		// parseBoolean returns false for null, so an unset sharingLogs leaves the loggers as they
		// are.
		boolean sharing_logs = Boolean.parseBoolean(config.getProperty("sharingLogs"));

		if (sharing_logs)
		{
			LogFactory.ConfigurationHelper helper = new LogFactory.ConfigurationHelper();
			boolean saveToFileEnabled = helper.isLoggerEnabled(LogFactory.LogNames.SAVE_TO_FILE_NO_ENCRYPT);
			// After the logger is enabled and the config saved, later runs find it enabled, so the
			// close-and-reconfigure restart happens at most once per saved config.
			if (!saveToFileEnabled)
			{
				LogFactory.get().i(Application.class, "-------- Stop loggers, enable save to file and restart --------");
				helper.enableLogger(LogFactory.LogNames.SAVE_TO_FILE_NO_ENCRYPT);
				helper.saveConfig();
				LogFactory.get().close();
				LogFactory.configure();
			}
		}
	}

	/**
	 * Writes the same message to LogFactory and to the Android log; the Android tag is the class's
	 * simple name, or "(no class)" when c is null.
	 */
	private void log(Class c, String str)
	{
		LogFactory.get().i(c, str);
		if (c != null)
		{
			Log.d(c.getSimpleName(), str);
		}
		else
		{
			Log.d("(no class)", str);
		}
	}

	/**
	 * Reinstalls ourHandler when some other code has replaced the default and keeps that
	 * replacement as previousHandler, so both still run. When ourHandler is already the default it
	 * does nothing, which stops ourHandler from ever delegating to itself.
	 */
	public void setOurUncaughtedExceptionsHandlerBeforeCurrent()
	{
		Thread.UncaughtExceptionHandler currentUncaughtedExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (currentUncaughtedExceptionHandler != ourHandler)
		{
			previousHandler = currentUncaughtedExceptionHandler;
			Thread.setDefaultUncaughtExceptionHandler(ourHandler);
		}
	}

	/**
	 * Creates ourHandler but does not install it; onCreate installs it right after this call. The
	 * handler clears running flags, saves debug logs if enabled, cancels the main notification and
	 * closes LogFactory, then delegates.
	 */
	private void CreateHandlerForUncaughtedExceptions()
	{
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		ourHandler = new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread t, Throwable e)
			{
				Log.e(getPackageName(), "Unhandled exception", e);

				// Cleared first so that, after the crash, the running-instance flag and
				// mainActivityRunning do not report a live instance.
				MirabexAppUtils.setRunningInstance(getApplicationContext(), false);
				MainActivity.mainActivityRunning = false;

				if (DEBUG_LOG)
				{
					Log.e(getPackageName(), "Unhandled exception", e);
					logCollector.saveLog(WRITE_HPROF);
				}

				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if (notificationManager != null)
				{
					// Cancels the notification posted under the id R.layout.main_screen.
					notificationManager.cancel(R.layout.main_screen);
				}

				LogFactory.get().e(Application.class, "---------------");
				LogFactory.get().e(Application.class, "    !CRASH!");
				LogFactory.get().e(Application.class, "Uncaught Exception", e);
				LogFactory.get().close();

				// When no earlier handler exists, the method returns after logging and does not
				// pass the exception on.
				if (previousHandler != null)
				{
					Throwable exToPrevThrows = null;

					// Re-create the exception with the last saved logs appended to its message
					try
					{
						// The recent log lines come from the SAVE_LAST logger; if that logger is
						// missing or of another type, exToPrevThrows stays null and the original
						// exception is passed on.
						com.axhive.logging.Log aLog = LogFactory.getBy(LogFactory.LogNames.SAVE_LAST);
						if (aLog != null && aLog instanceof SaveLastLogger)
						{
							String logs = ((SaveLastLogger) aLog).getLastLogs();

							Class exC = e.getClass();

							Constructor constructor = null;

							try
							{
								// Constructors are tried in order: (String, Throwable) first, then
								// (String), then a plain Throwable. For example, an exception with
								// message "bad" becomes one with message "bad\nlogs:\n" plus the
								// saved lines, with the original as its cause where the
								// constructor allows it.
								constructor = exC.getConstructor(String.class, Throwable.class);
							}
							catch (Throwable th)
							{
								// do nothing
							}

							if (constructor == null)
							{
								try
								{
									constructor = exC.getConstructor(String.class);
								}
								catch (Throwable th)
								{
									// do nothing
								}
								if (constructor != null)
								{
									exToPrevThrows = (Throwable) constructor.newInstance(new Object[]{e.getMessage() + "\nlogs:\n" + logs});
								}
								else
								{
									// This fallback keeps the original exception as the cause, so
									// its type is not lost even though the new object is a plain
									// Throwable.
									exToPrevThrows = new Throwable(e.getMessage() + "\nlogs:\n" + logs, e);
								}
							}
							else
							{
								exToPrevThrows = (Throwable) constructor.newInstance(new Object[]{e.getMessage() + "\nlogs:\n" + logs, e});
							}

							// Copying the stack trace makes the rebuilt exception point at the
							// original throw site rather than at this handler.
							exToPrevThrows.setStackTrace(e.getStackTrace());
						}
					}
					catch (Throwable th)
					{
						// do nothing
					}

					if (exToPrevThrows != null)
					{
						previousHandler.uncaughtException(t, exToPrevThrows);
					}
					else
					{
						previousHandler.uncaughtException(t, e);
					}
				}
			}
		};
	}

	/**
	 * Asks the base injector for each type and discards the result, so that for types bound as
	 * singletons the object is built here during onCreate instead of on first use.
	 */
	private void preloadSingletonObjects()
	{
		RoboGuice.getBaseApplicationInjector(this).getInstance(ApplicationModuleFactory.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(ObjectManager.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(ObjectManagerHelper.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(ParserFactory.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(MediaServiceFacade.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(AudioServiceController.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(LocationProvider.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(InterstitialController.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(AdSyncController.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(MirabexHttpUtils.class);
		// The four AtlasCache requests differ only by binding name, and each name selects its own
		// binding.
		RoboGuice.getBaseApplicationInjector(this).getInstance(Key.get(AtlasCache.class, Names.named("podcasts_playlist")));
		RoboGuice.getBaseApplicationInjector(this).getInstance(Key.get(AtlasCache.class, Names.named("current_master")));
		RoboGuice.getBaseApplicationInjector(this).getInstance(Key.get(AtlasCache.class, Names.named("titles")));
		RoboGuice.getBaseApplicationInjector(this).getInstance(Key.get(AtlasCache.class, Names.named("head_titles")));
		RoboGuice.getBaseApplicationInjector(this).getInstance(Config.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(LogCollector.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(StorageDAO.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(UiCalculations.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(EpisodeHistoryController.class);
		RoboGuice.getBaseApplicationInjector(this).getInstance(AdBannerRequestController.class);

		// AutoHelper is requested only on API level 21 and above.
		if (Build.VERSION.SDK_INT >= 21)
		{
			RoboGuice.getBaseApplicationInjector(this).getInstance(AutoHelper.class);
		}
	}

	@Override
	public Context getContext()
	{
		// Lets LogFactory get the application context through the ContextGetter interface
		// registered in onCreate.
		return getApplicationContext();
	}

	@Override
	public void onTerminate()
	{
		// Undoes the onCreate setup: it unregisters the car receiver, clears the running flags,
		// closes logging, cancels the timer and stops the tester service.
		super.onTerminate();

		unregisterReceiver(androidAutoConnectedReceiver);

		MirabexAppUtils.setRunningInstance(getApplicationContext(), false);
		MainActivity.mainActivityRunning = false;

		LogFactory.get().close();

		if (periodicActionsTimer != null)
		{
			periodicActionsTimer.cancel();
			periodicActionsTimer = null;
		}

		TesterServiceAccessor.get().stop();
	}

	private void initializeTwitter(Config config)
	{
		// The app id and secret come from Config. Any exception from building the config or from
		// Twitter.initialize is logged and not rethrown, so startup continues.
		try
		{
			TwitterConfig twitterConfig = new TwitterConfig.Builder(this)
					.logger(new DefaultLogger(Log.INFO))
					.twitterAuthConfig(new TwitterAuthConfig(config.getProperty("twitterAppId"), config.getProperty("twitterAppSecret")))
					.debug(true)
					.build();

			Twitter.initialize(twitterConfig);
		}
		catch (Exception e)
		{
			LogFactory.get().e(Application.class, "Initialize twitter error", e);
		}
	}

	public static Application getInstance()
	{
		// Returns null if called before onCreate has run.
		return instance;
	}
}
