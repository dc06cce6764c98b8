/*
 * Acts as the media browser service that car clients bind to, publishing a media session and a
 * browse tree whose content and playback are handled by a UiInterfecce controller. onCreate
 * fetches collaborators from the injector, restarts the object manager, creates the session with a
 * MediaSessionCallback, publishes its token and goes foreground before it builds the controller.
 * Session commands and onLoadChildren requests are forwarded to that controller, and playback
 * state and metadata come back through update, which posts to the main-looper handler. onDestroy
 * leaves the foreground state, and dispose releases the session, unregisters the controller, stops
 * audio and finalizes the object manager.
 */
package com.mirabex.tunekast3.auto;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.BroadcastManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.modules.ApplicationModuleFactory;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.axhive.logging.LogFactory;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class AndroidAutoService extends MediaBrowserServiceCompat implements ClosableEntity {
	/**
	 * Fixed id given to startForeground, so each call updates the same ongoing notification
	 * instead of adding another.
	 */
	public static final int ANDROID_AUTO_NOTIFICATION_ID = 4446;
	private MediaSessionCompat mediaSession;
	private MediaBrowserCompat mediaBrowser;
    private HandlerWrapper handler;

    private LocationProvider locationProvider;
    /**
     * False from onCreate until the last step of dispose sets it true; volatile so that isClosed
     * sees the latest write from whichever thread calls it.
     */
    private volatile boolean isStopped;
    private StorageDAO storageDAO;
    private ObjectManagerHelper objectManager;
    private TestingHelper testingHelper;
    private DataManager dataManager;
    private AudioServiceController audioServiceController;
	/**
	 * Every browse request and session command is forwarded to this controller; it is assigned
	 * only at the end of onCreate, so it is null before that step.
	 */
	private UiInterfecce uiController;
	private UiManager uiManager;
	private MirabexHttpUtils mirabexHttpUtils;

    private Config config;

    
    // Broadcast group adapter of this service
	private BroadcastManager.BroadcastGroupAdapter broadcastGroupAdapter = new BroadcastManager.BroadcastGroupAdapter() {
		@Override
		public String getName() {
			// Name under which this service's broadcast group is identified for anyone holding the
			// adapter from getBroadcastGroupAdapter.
			return "AutoMusicService";
		}

	};


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogFactory.get().i(getClass(),"On Start Command");
		// The system restarts a sticky service with a null intent, so only real intents go to
		// MediaButtonReceiver, which dispatches a media button key event to the session callback
		// and ignores intents without that action.
		if(intent != null) {
			MediaButtonReceiver.handleIntent(mediaSession, intent);
		}
		// START_STICKY asks the system to recreate the service after it is killed without
		// redelivering the intent, which is why the null check above exists.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogFactory.get().i(getClass(),"--- Start Android Auto Service ---");

		// All collaborators below are fetched from the application context's injector before any
		// later step uses them.
		final RoboInjector injector = RoboGuice.getInjector(getApplicationContext());

		storageDAO = injector.getInstance(StorageDAO.class);
		objectManager = injector.getInstance(ObjectManagerHelper.class);
		dataManager = injector.getInstance(DataManager.class);
		locationProvider = injector.getInstance(LocationProvider.class);
		uiManager = injector.getInstance(UiManager.class);
		mirabexHttpUtils = injector.getInstance(MirabexHttpUtils.class);
		config = injector.getInstance(Config.class);
		testingHelper = injector.getInstance(TestingHelper.class);
		final ApplicationModuleFactory applicationModuleFactory = injector.getInstance(ApplicationModuleFactory.class);
		LogFactory.get().i(getClass(), MirabexAppUtils.collectSystemInformation(this, applicationModuleFactory, config));


		audioServiceController = injector.getInstance(AudioServiceController.class);


		LogFactory.get().i(AutoMusicService.class, "RESTART Object Manager");
		// Finalizes the object manager and then rebuilds it with prepareAll further down;
		// reInitialize repeats the same finalize-then-prepare pair.
		objectManager.manager().finalization();
		isStopped = false;
		// Handler on the main looper; it must exist before the UI controller is built, because the
		// controller receives it through getHandler, and update posts session changes through it.
		handler = new HandlerWrapper(this, new Handler(getMainLooper()), this);
		ObjectManagerHelper.Builder.create(this.getApplicationContext(), objectManager, 3).setStorageDAO(storageDAO).prepareAll();
		LogFactory.get().i(AutoMusicService.class, "Object Manager Restarted");

		mediaSession = new MediaSessionCompat(this, "TKMusicService");
		// The callback is set before the token is published, so clients connecting through the
		// token find a session that already routes their commands.
		mediaSession.setCallback(new MediaSessionCallback());
		mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		// Publishing the token lets browser clients connect to this session; onGetRoot and
		// onLoadChildren then serve the browse tree.
		setSessionToken(mediaSession.getSessionToken());

		// An empty message falls back to the default title string, and the call puts the service
		// into the foreground during creation.
		showNotification("");

		locationProvider.startUpdateIfNotStarted(null);
		LogFactory.get().i(AutoMusicService.class, "Create Ui Controller");
		// Built last because the controller is wired to the handler and to this service's getters,
		// which the steps above fill.
		uiController = createUiControllerStub();
		LogFactory.get().i(AutoMusicService.class, "Launch Android Auto.");
	}

	/**
	 * Creates a TestAndroidAutoUiStub, injects its fields and registers that single instance in
	 * the ui manager under its own category and under categories 10, 25, 20, 60, 50 and 100;
	 * dispose removes it from the same six numeric categories.
	 */
	private UiInterfecce createUiControllerStub() {
		TestAndroidAutoUiStub autoUiController = new TestAndroidAutoUiStub();
		LogFactory.get().i(AndroidAutoService.class, "Create UiController class : " + autoUiController.getClass().getSimpleName());

		RoboGuice.injectMembers(getApplicationContext(), autoUiController);
		getUiManager().addPlayer(autoUiController.getCategory(), autoUiController);
		getUiManager().addPlayer(10, autoUiController);
		getUiManager().addPlayer(25, autoUiController);
		getUiManager().addPlayer(20, autoUiController);
		getUiManager().addPlayer(60, autoUiController);
		getUiManager().addPlayer(50, autoUiController);
		getUiManager().addPlayer(100, autoUiController);

		// Service and handler are set first so both are in place when initialize and setupView
		// run.
		autoUiController.setService(this);
		autoUiController.setHandler(getHandler());
		autoUiController.initialize();
		autoUiController.setupView();

		return autoUiController;
	}

	/**
	 * Reuses an AutoUiController already registered under category 100, calling finalize to reset
	 * it; otherwise creates one, injects it and registers it under its own category and categories
	 * 10 and 20. Either way it is rebound to this service and handler and initialized again.
	 */
	private UiInterfecce createUiController() {
		AutoUiController autoUiController = (AutoUiController) uiManager.playerOfClass(100, AutoUiController.class);
		if (autoUiController == null) {
			// Create instance of a UI controller
			autoUiController = new AutoUiController();

			// Set injector dependencies
            RoboGuice.injectMembers(getApplicationContext(), autoUiController);

			// Register the controller in the ui manager
			uiManager.addPlayer(autoUiController.getCategory(), autoUiController);
			uiManager.addPlayer(10, autoUiController);
			uiManager.addPlayer(20, autoUiController);
		} else {
			// Reset current Instance state of controller for prepare it for reuse
			autoUiController.finalize();
		}

		autoUiController.setService(this);
		// handler used to post work to the UI thread
		autoUiController.setHandler(handler);
		autoUiController.initialize();
		autoUiController.setupView();

		return autoUiController;
	}

	public HandlerWrapper getHandler() {
        return handler;
    }

    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

	@Nullable
	@Override
	public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
		// Provide a root node ID for the list of top-level categories.
		return new BrowserRoot("root",null);
	}

	@Override
	public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
		// Hands result to the controller, whose getChildrenFor is marked async, so the list may be
		// sent after this method returns; parentId is whatever id the client browses, starting
		// from "root".
		LogFactory.get().i(getClass(), "Load children for : " + parentId);
		// Children are provided by the UI controller
		uiController.getChildrenFor(parentId, result);
	}

	@Override
	public boolean isClosed() {
		return isStopped;
	}

    /**
     * Swaps in a new main-looper handler and rebuilds the object manager as onCreate does, without
     * touching the media session or the UI controller; the controller is not handed the new
     * handler here.
     */
    public void reInitialize() {
        LogFactory.get().i(getClass(), "reInitialize Android Auto Service ");
        objectManager.manager().finalization();
        this.handler = new HandlerWrapper(this, new Handler(getMainLooper()), AndroidAutoService.this);
        ObjectManagerHelper.Builder.create(this.getApplicationContext(), this.objectManager, 3).setStorageDAO(this.storageDAO).prepareAll();
    }

	@Override
	public IBinder onBind(Intent intent) {
		LogFactory.get().i(getClass(), "on Bind service");
		return super.onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogFactory.get().i(getClass(), "on Unbind service");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		LogFactory.get().i(getClass(), "on Rebind service");
		super.onRebind(intent);
	}

	@Override
	public void onLowMemory() {
		LogFactory.get().i(getClass(), "on Low memory");
		super.onLowMemory();
	}

	@Override
	public void onSearch(@NonNull String query, Bundle extras, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
		LogFactory.get().i(getClass(), "on Search query : " + query);
		super.onSearch(query, extras, result);
	}

	/**
	 * Releases the session first, deactivating it and dropping its callback so no session command
	 * reaches the controller during teardown, then finalizes and unregisters the controller, stops
	 * audio, finalizes the object manager and finally marks the service closed.
	 */
	private void dispose() {
		LogFactory.get().i(getClass(), "dispose");
		// The null check and the null assignment below make a second call skip the session
		// release.
		if (mediaSession != null) {
			mediaSession.setActive(false);
			mediaSession.setCallback(null);
			mediaSession.release();
			mediaSession = null;
		}

        uiController.finalize();
        // Removes the controller from the six numeric categories createUiControllerStub added; the
        // cast needs the controller to be a UiController.
        uiManager.removePlayer(10, (UiController) uiController);
        uiManager.removePlayer(25, (UiController) uiController);
        uiManager.removePlayer(20, (UiController) uiController);
        uiManager.removePlayer(60, (UiController) uiController);
        uiManager.removePlayer(50, (UiController) uiController);
        uiManager.removePlayer(100, (UiController)uiController);
        audioServiceController.stopAnyAudio();

        objectManager.manager().finalization();

        isStopped = true;
        LogFactory.get().i(AndroidAutoService.class, "Service stopped");
	}


	private void showNotification(String message) {
		LogFactory.get().i(getClass(), "On showNotification with title = "+message);
		NotificationCompat.Builder builder;
		// From API 26 a notification needs a channel; creating a channel whose id already exists
		// keeps the existing one, so this runs safely on every call. Sound, lights, vibration and
		// badge are turned off.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) 
		{
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			String NOTIFICATION_CHANNEL_ID = "tk_channel_id";
			String channelName = getString(R.string.notification_category_name);
			String channelDescription = getString(R.string.notification_category_description);
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setDescription(channelDescription);
			notificationChannel.setSound(null, null);
			notificationChannel.enableLights(false);
			notificationChannel.enableVibration(false);
			notificationChannel.setShowBadge(false);
			if (mNotificationManager != null) {
				mNotificationManager.createNotificationChannel(notificationChannel);
			}
			builder = new NotificationCompat.Builder(this, notificationChannel.getId());
		} else 
		{
			// Before API 26 the builder is created without a channel id.
			builder = new NotificationCompat.Builder(this);
		}
		// Tapping the notification starts this service again with an explicit intent;
		// onStartCommand passes it to MediaButtonReceiver, which ignores it because it has no
		// media button action.
		Intent intent = new Intent();
		intent.setClass(this, AndroidAutoService.class);
		intent.setPackage(this.getPackageName());
		PendingIntent pendingIntent;
		// FLAG_IMMUTABLE exists from API 23 and recent platforms require a mutability flag; older
		// versions use FLAG_UPDATE_CURRENT instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// A null or empty message shows the notification_message string as the title; setOngoing
		// keeps the user from swiping the notification away.
		Notification notification = builder.setContentTitle(TextUtils.isEmpty(message) ? getString(R.string.notification_message) : message).setContentText("").setSmallIcon(R.drawable.icon_notifications).setContentIntent(pendingIntent).setOngoing(true).build();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 the foreground types are passed explicitly; the platform requires each
			// type in this mask to be declared for the service in the manifest.
			startForeground(ANDROID_AUTO_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
		} else {
			startForeground(ANDROID_AUTO_NOTIFICATION_ID, notification);
		}
	}
	
	private void hideNotification() {
		LogFactory.get().i(getClass(), "On hideNotification");	
		// The true argument removes the notification along with leaving the foreground state.
		stopForeground(true);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		LogFactory.get().i(AndroidAutoService.class, "Configuration changed");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		LogFactory.get().i(AndroidAutoService.class, "Start Destroy");

		// Leaves the foreground state before dispose releases the session and controller;
		// super.onDestroy runs last, after all teardown.
		hideNotification();

		dispose();
		stopForeground(true);
		super.onDestroy();
	}

	public TestingHelper getTestingHelper() {
        return testingHelper;
    }

    public AudioServiceController getAudioServiceController() {
        return audioServiceController;
    }

    public DataManager getDataManager() {
    	return dataManager;
    }

    public ObjectManagerHelper getObjectManager() {
    	return objectManager;
    }

    public StorageDAO getStorageDAO() {
    	return storageDAO;
    }

    public UiManager getUiManager() {
		return uiManager;
	}

	public Config getConfig() {
        return config;
    }

	public MirabexHttpUtils getMirabexHttpUtils() {
        return mirabexHttpUtils;
    }

	public MediaSessionCompat getMediaSession() {
		return mediaSession;
	}

	/**
	 * Safe to call from any thread: the work is posted through the main-looper handler, so the
	 * session is changed on the main thread. After setting state and metadata it tells clients
	 * that "root" changed, which makes them call onLoadChildren again.
	 */
	public void update(final PlaybackStateCompat state, final MediaMetadataCompat metadata) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The log lines are built inside the posted task, from the same state and metadata
				// that are then applied.
				LogFactory.get().i(AndroidAutoService.class, DisplayInfo.playBackToString(state));
				LogFactory.get().i(AndroidAutoService.class, DisplayInfo.mediaMetadataToString(metadata));

				mediaSession.setPlaybackState(state);
				mediaSession.setMetadata(metadata);

				// reloading whole list of items, can be performance issue
				notifyChildrenChanged("root");
			}
		});
	}

	public BroadcastManager.BroadcastGroupAdapter getBroadcastGroupAdapter() {
        return broadcastGroupAdapter;
    }

	// MediaBrowserService callback to process commands received from different clients
	public class MediaSessionCallback extends MediaSessionCompat.Callback {
		@Override
		public void onFastForward() {
			LogFactory.get().i(AutoMusicService.class,"MediaCallback : onFastForward");


		}
		@Override
		public void onRewind() {
			LogFactory.get().i(AutoMusicService.class,"MediaCallback : onRewind");
		}
		@Override
		public void onCommand(String command, Bundle extras, ResultReceiver cb) {
			super.onCommand(command, extras, cb);
			LogFactory.get().i(AutoMusicService.class,"MediaCallback : onCommand = "+command + " ("+extras.toString()+")");
		}

		@Override
		public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
			LogFactory.get().i(AndroidAutoService.class,"onMediaButton ");
			return super.onMediaButtonEvent(mediaButtonEvent);
		}
		@Override
		public void onPlay() {
			// Play acts as a toggle only while the session is already active: the first play after
			// creation just activates the session without calling the controller, and later plays
			// call playPause.
			if (mediaSession.isActive()) {
				uiController.playPause();;
			}
			mediaSession.setActive(true);

			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onPlay");
		}
		@Override
		public void onSkipToQueueItem(long queueId) {
			mediaSession.setActive(true);

			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onSkipToQueueItem");
		}
		@Override
		public void onPlayFromMediaId(String mediaId, Bundle extras) {
			// Activates the session before the controller starts the requested item.
			mediaSession.setActive(true);

			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onPlayFromMediaId = "+mediaId);
			// The mediaId used here is the same one set earlier on the
			// MEDIA_BROWSER_CHILDREN query in the app's "onLoadChildren" method.
			uiController.playPauseWithId(mediaId);
		}
		@Override
		public void onPause() {
			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onPause");
			// Pause and stop both map to pauseOrStop and leave the session active.
			uiController.pauseOrStop();
		
		}
		@Override
		public void onStop() {
			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onStop");
			uiController.pauseOrStop();
		
		}
		@Override
		public void onSkipToNext() {
			// Skipping, searching and seeking each activate the session before forwarding, so a
			// command that arrives while it is inactive also makes it active.
			mediaSession.setActive(true);
			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onSkipToNext");
			uiController.playNextItem();

		}
		@Override
		public void onSkipToPrevious() {
			mediaSession.setActive(true);
			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onSkipToPrevious");
			uiController.playPreviousItem();

		}
		@Override
		public void onCustomAction(@NonNull String action, Bundle extras) {
			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onCustomAction = "+action);
		}

		@Override
		public void onPlayFromSearch(final String query, final Bundle extras) {
			mediaSession.setActive(true);
			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onPlayFromSearch = "+query);
			uiController.playFromQuery(query, extras);
		}

		@Override
		public void onSeekTo(long position) {
			mediaSession.setActive(true);
			LogFactory.get().i(AutoMusicService.class,"MediaCallback: onSeekTo = "+position);
			uiController.seekTo(position);
		}
	
	}

	/**
	 * Contract between this service and its UI controller: the session callback maps transport
	 * commands onto these methods, onLoadChildren calls getChildrenFor, and dispose calls
	 * finalize.
	 */
	public interface UiInterfecce {

		// async call
		void getChildrenFor(String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result);

		/**
		 * Position in milliseconds, as delivered by the media session's seek command.
		 */
		void seekTo(long position);

		void playFromQuery(String query, Bundle extras);

		void playPreviousItem();

		void playNextItem();

		void pauseOrStop();

		/**
		 * mediaId is one of the ids the controller returned from getChildrenFor.
		 */
		void playPauseWithId(String mediaId);

		void playPause();

		/**
		 * Called by dispose and by createUiController on reuse to reset the controller's state.
		 */
		void finalize();
	}
}
