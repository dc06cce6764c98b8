/*
 * Drives an Android Auto media browser and playback session for the station app. A StartHelper
 * boot sequence calls back into the listener built by createListener, which fills a tree of
 * TestMenuItem nodes under root and pushes MediaSession metadata and playback state.
 * getChildrenFor answers the car's browse requests from that tree, while playPauseWithId,
 * playPause, pauseOrStop, playFromQuery and the skip and seek methods turn car commands into
 * audioController calls. Playback events come back through onMessage, which routes them by
 * category to handlers that rebuild the session state through setState. Shared fields such as
 * profile, slider, podcasts, the last selected episode and the weather and traffic strings carry
 * data from the boot callbacks to the command and event handlers, and setService must be called
 * before setupView because both read service.
 */
package com.mirabex.tunekast3.auto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.SplashActivity;
import com.mirabex.tunekast3.auto.controllers.PodcastsMediaItemController;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.CurrentPlayingManager;
import com.mirabex.tunekast3.location.LocationPair;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.CurrentMasterItem;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.Podcast;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.models.PodcastItem;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.SliderMasterItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.models.TrafficItem;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.NewRadioPlayer;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.GlideRequest;
import com.mirabex.tunekast3.utils.StartHelper;
import com.mirabex.tunekast3.utils.TrafficHelper;
import com.mirabex.tunekast3.utils.weather.WeatherAudioListener;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Implements the interface that AndroidAutoService calls into and extends UiController; the
 * audioController, handler, uiManager, controls and listenersByAction fields used below come from
 * that base class and are not declared here.
 */
public class TestAndroidAutoUiStub extends UiController implements AndroidAutoService.UiInterfecce {
    /**
     * Caps the episodes loadPodcasts keeps per podcast: 15 for podcast indices 0 through 9,
     * lowered by the formula in loadPodcasts for later indices.
     */
    public static final int MAX_EPISODES = 15;
    /**
     * Caps how many podcasts loadPodcasts returns; podcasts whose episode fetch fails or comes
     * back empty do not count toward it.
     */
    public static final int MAX_PODCASTS = 10;
    /**
     * Milliseconds the not-available notice stays on screen; sayNotAvailable adds it to
     * DELAY_BEFORE_STOP before it repaints the previous state.
     */
    public static final int NOT_AVAILABLE_LENGTH = 3000;
    /**
     * Milliseconds sayNotAvailable waits before it replaces the session state with the
     * command-not-available notice.
     */
    public static final int DELAY_BEFORE_STOP = 400;
    private StartHelper startHelper;
    private SliderMaster slider;
    private AdMaster adMaster;
    private StationProfile profile;
    /**
     * Filled in onNavigationLoaded and searched by podcast id in playPodcast; it is reset to null
     * when the first loaded podcast has no episodes.
     */
    private ArrayList<AutoUiController.MenuPodcastItem> podcasts = null;
    /**
     * Created only for live stations in onCurrentMasterLoaded; handleRadio reads its last loaded
     * now-playing data, and finalize stops it and clears the reference.
     */
    private CurrentPlayingManager currentPlayingManager = null;
    /**
     * Set on a buffering event and cleared by playing, paused, stopped or a progress of 100 or
     * more; handleRadio repaints progress only while it is true.
     */
    private boolean isBuffering = false;
    /**
     * Last buffer percent shown, paired with the wall-clock time of that repaint; handleRadio uses
     * both to drop repeated or too-frequent progress updates.
     */
    private int lastProgress;
    private long lastProgressUpdateTime;
    /**
     * Written by playPodcast and by the episode-switch callbacks in the skip methods, and read by
     * handlePodcast to rebuild the playing episode's media id; volatile so a write on one thread
     * is seen on another.
     */
    private volatile Episode lastSelectedEpisode;
    private volatile AutoUiController.MenuPodcastItem lastSelectedPodcast;
    /**
     * The weather and traffic values are filled in onNavigationLoaded from the station profile or
     * the navigation menu, and playWeather and playTraffic add location parameters to the audio
     * URLs again before each play.
     */
    private String weatherImageUrl;
    private String weatherAudioUrl;
    private String weatherTitle;
    private String trafficImageUrl;
    private String trafficAudioUrl;
    private String trafficTitle;
    /**
     * Title and image of whichever of weather or traffic audio was started last; handleWeather and
     * handleTraffic show these on every state change.
     */
    private String currentImageUrl;
    private String currentTitle;
    private AndroidAutoService service;
    /**
     * Top of the browse tree; its children are the car's root entries, and getChildrenFor,
     * findMenuItem, the boot callbacks and the station-switch methods all read or rebuild it.
     */
    public TestMenuItem root;
    /**
     * Minimum milliseconds between two buffering-progress repaints in handleRadio; an update is
     * shown only when strictly more time than this has passed.
     */
    public static final int UPDATE_PROGRESS_INTERVAL = 1000;
    @Inject
    private Config config;
    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    @Override
    public void initialize() {
        super.initialize();
    }

    public void setService(AndroidAutoService service) {
        this.service = service;
    }

    /**
     * Returns an empty or null url unchanged. Otherwise it first adds the common dynamic
     * parameters, then sets lat and lon from the current location, or from the fixed test
     * coordinates when the fake-location testing feature is on. When the location provider has no
     * location yet, lat and lon are left as the common step produced them and even the fake values
     * are not applied.
     */
    private String setLocationAndDynamicPropertiesForUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = mirabexHttpUtils.setCommonDynamicParameters(url);

            // set lat - lon parameters
            LocationPair locationPair = service.getLocationProvider().location();
            // The testing switch is checked only inside the non-null location branch, so fake
            // coordinates still need some real location to be available.
            if (locationPair != null) {
                if (service.getTestingHelper().isEnabled(TestingHelper.FEATURE_FAKE_LOCATION)) {
                    url = MirabexHttpUtils.replaceParameter(url, "lat", TestingHelper.FAKE_LATITUDE);
                    url = MirabexHttpUtils.replaceParameter(url, "lon", TestingHelper.FAKE_LONNGITUDE);
                } else {
                    url = MirabexHttpUtils.replaceParameter(url, "lat", locationPair.getLat());
                    url = MirabexHttpUtils.replaceParameter(url, "lon", locationPair.getLon());
                }
            }
        }
        return url;
    }

    /**
     * Builds the callback set that StartHelper drives through boot. setupView and
     * changeMultistation each make a fresh one, and every callback writes into the shared fields
     * and the root tree of this instance.
     */
    private StartHelper.Listener createListener() {
        return new StartHelper.Listener() {
            @Override
            public void onStarted() {
                // Shows the waiting title as root metadata as soon as boot begins, before any
                // splash image or menu entry exists.
                LogFactory.get().i("AndroidAutoUiTest", "on Started");
                setMetadata("root", "", service.getString(R.string.auto_wait_menu_title), "");
            }

            @Override
            public void checkAppVersion(boolean isMasterStation) {
                LogFactory.get().i("AndroidAutoUiTest", "on checkAppVersion");
                int result;
                if (isMasterStation) {
                    result = MirabexAppUtils.checkAppVersionSync(service, startHelper.getMasterStationProfile());
                    LogFactory.get().i("AndroidAutoUiTest", "on checkAppVersion isMasterStation");
                } else {
                    result = MirabexAppUtils.checkAppVersionSync(service, startHelper.getMultistationStationProfile());
                    LogFactory.get().i("AndroidAutoUiTest", "on checkAppVersion in not masterstation");
                }
                if (result == 0 || result == 1) {
                    // continue
                    startHelper.versionCheckedContinueRun(true, isMasterStation);
                    LogFactory.get().i("AndroidAutoUiTest", "on checkAppVersion canContinueLoad");
                } else {
                    startHelper.versionCheckedContinueRun(false, isMasterStation);
                    LogFactory.get().i("AndroidAutoUiTest", "on checkAppVersion can't continue load");
                }
            }

            @Override
            public void onSplashImageLoaded(ImageLoader.ImageLoaderResult imageLoaderResult, final String title) {
                LogFactory.get().i("AndroidAutoUiTest", "on splashImageLoaded");
                // Decodes the raw splash bytes into an ARGB_8888 bitmap on the calling thread,
                // then posts the metadata update and the root refresh to the handler so they run
                // on its thread.
                final Bitmap bitmap = startHelper.getImageDecoder().decode(imageLoaderResult.getRawImage(), false, false, Bitmap.Config.ARGB_8888);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setMetadata("root", title,
                                service.getString(R.string.auto_wait_menu_title),
                                bitmap);
                        service.notifyChildrenChanged("root");
                    }
                });

            }

            @Override
            public void onSplashImageLoaded(GlideRequest<Bitmap> glideRequest, final String title) {
                LogFactory.get().i("AndroidAutoUiTest", "on splashImageLoaded");
                // Glide variant of the splash callback: the bitmap arrives in onResourceReady,
                // which sets the root metadata with the splash and makes browsers reload the root
                // list; onLoadCleared does nothing.
                glideRequest.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        setMetadata("root", title, service.getString(R.string.auto_wait_menu_title), resource);
                        service.notifyChildrenChanged("root");

                    }
                });
            }

            @Override
            public void onNeedToShowRegistration(boolean isMasterStation) {
                LogFactory.get().i("AndroidAutoUiTest", "on needToShowRegistration");
                // Skips any registration step in the car and lets boot go on directly for the same
                // station kind.
                startHelper.continueAfterRegistration(isMasterStation);

            }

            @Override
            public void onStationProfileSelected(boolean isMasterStation) {
                LogFactory.get().i("AndroidAutoUiTest", "on stationProfileSelected");
                if (isMasterStation) {
                    profile = startHelper.getMasterStationProfile();
                } else {
                    profile = startHelper.getMultistationStationProfile();
                }
                adMaster = startHelper.getAdManager().getAdMaster();
                // 0 - live station
                if (profile.getStationType() == 0) {
                    if (null == profile.getStreamUrls()) {
                        LogFactory.get().w(SplashActivity.class, "onStationProfileSelected: type = live, stream urls is null");
                    } else {
                        LogFactory.get().i(SplashActivity.class, "onStationProfileSelected: type = live, stream urls count: " + profile.getStreamUrls().size());
                    }
                    // The old controller is disposed before a new audio service controller is
                    // prepared for this profile; the first controller held by the object manager
                    // is then taken as the current one.
                    audioController.dispose();
                    service.getObjectManager().prepareAudioServiceController(service, 4,
                            false, service.getStorageDAO(), adMaster, profile, null);
                    AudioServiceController currentController = (AudioServiceController) service.getObjectManager().manager().get(0);
                    // Pre-buffering happens only when the useTriton property does not parse as
                    // true, the controller exists and is initialized, and the profile enables both
                    // radio auto-on and pre-buffering; a missing property parses as false.
                    if (!Boolean.parseBoolean(config.getProperty("useTriton"))
                            && currentController != null && currentController.isInitialized() && profile.isRadioAutoOn() && profile.isPreBufferAudioStream()) {
                        currentController.prepareStream(handler, profile.getStreamUrls());
                    }
                    // Removes the player registered under 25, the category number that onMessage
                    // routes to handlePodcastApp.
                    uiManager.removePlayer(25, TestAndroidAutoUiStub.this);
                    // The entry gets no sub list, so getChildrenFor reports it as playable; its
                    // media id "stream" is the one playPauseWithId and handleRadio use.
                    TestMenuItem item = new TestMenuItem();
                    item.id = "stream";
                    item.description = new MediaDescriptionCompat.Builder()
                            .setTitle(profile.getDisplayStationName())
                            .setSubtitle(service.getString(R.string.auto_title_play_radio))
                            .setIconUri(Uri.parse(profile.getIconUrl()))
                            .setMediaId("stream")
                            .build();
                    root.sub.add(item);
                    service.notifyChildrenChanged("root");


                } else if (profile.getStationType() == 3) {
                    // 3 - podcast station
                    if (TextUtils.isEmpty(profile.getSliderUrl())) {
                        LogFactory.get().w(SplashActivity.class, "onStationProfileSelected: type = podcast, slider url is empty");
                    }
                    // Removes the player registered under 10, the category number that onMessage
                    // routes to handleRadio.
                    uiManager.removePlayer(10, TestAndroidAutoUiStub.this);
                }

            }

            @Override
            public void askMultistation() {
                LogFactory.get().i("AndroidAutoUiTest", "on askMultistation");
                root.sub.clear();
                MultistationItem item;
                for (MultistationItem multistationItem : startHelper.getMultistationMaster().getStations()) {
                    if (!multistationItem.isPodcast()) {
                        item = multistationItem;
                        TestMenuItem testMenuItem = new TestMenuItem();
                        testMenuItem.description = new MediaDescriptionCompat.Builder()
                                .setTitle(item.getDisplayStationName())
                                .setSubtitle(item.getAddress())
                                .setMediaId("start_multistation-" + item.getStationId())
                                .setIconUri(Uri.parse(item.getIcon())).build();
                        root.sub.add(testMenuItem);
                    }
                }
                setState("root",
                        startHelper.getMasterStationProfile().getDisplayStationName(),
                        service.getString(R.string.auto_title_select_station),
                        PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.ACTION_STOP,
                        startHelper.getMasterStationProfile().getSplashScreenUlr());

                service.notifyChildrenChanged("root");
            }

            @Override
            public void onSliderLoaded(SliderMaster sliderMaster) {
                LogFactory.get().i("AndroidAutoUiTest", "on sliderLoaded");
                slider = sliderMaster;
                if (sliderMaster != null && profile.getStationType() == 3) {
                    TestMenuItem item = new TestMenuItem();
                    item.id = "app_podcasts";
                    item.description = new MediaDescriptionCompat.Builder()
                            .setTitle(profile.getDisplayStationName())
                            .setSubtitle(service.getString(R.string.auto_title_play_podcasts))
                            .setIconUri(Uri.parse(profile.getIconUrl()))
                            .setMediaId("app_podcasts")
                            .build();
                    if (null != profile && 3 == profile.getStationType()
                            && null != sliderMaster) {
                        // podcast based station: prepare the audio controller with the slider items
                        service.getObjectManager().prepareAudioServiceController(service,
                                4,
                                false, service.getStorageDAO(), adMaster, profile, sliderMaster);
                    }
                    // Title, subtitle and image come from the first slider item when it exists;
                    // otherwise the station name and logo are used with an empty subtitle.
                    String title = "";
                    String subtitle = "";
                    String imgUrl = "";
                    SliderMasterItem sliderMasterItem = sliderMaster.getSliderMasterItem(0);
                    if (null != sliderMasterItem) {
                        title = sliderMasterItem.playDisplayableGetTitle();
                        subtitle = sliderMasterItem.playDisplayableGetDescription();
                        imgUrl = sliderMasterItem.playDisplayableGetCellImageUrl();
                    } else if (null != profile) {
                        title = profile.getDisplayStationName();
                        imgUrl = profile.getLogoUrl();
                    }

                    // Copies the values into effectively final locals so the posted Runnable can
                    // capture them.
                    String finalTitle = title;
                    String finalSubtitle = subtitle;
                    String finalImgUrl = imgUrl;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setState("root",
                                    finalTitle,
                                    finalSubtitle,
                                    PlaybackStateCompat.STATE_STOPPED,
                                    PlaybackStateCompat.ACTION_PLAY,
                                    finalImgUrl);
                        }
                    });


                    // The entry is added and browsers notified right away, while the state update
                    // waits on the handler.
                    root.sub.add(item);
                    service.notifyChildrenChanged("root");
                }
            }

            @Override
            public void onNavigationLoaded(NavigationControl navigationControl) {
                LogFactory.get().i("AndroidAutoUiTest", "on navigationLoaded");
                MenuItem menu = navigationControl.findByNameOrAppRefName(MenuActions.EVENT_PODCASTS);
                if (menu != null) {
                    LogFactory.get().i("TestAndroidAutoImages", "podcastUrl = " + menu.getNextScreenUrl());
                    // loadPodcasts fetches the podcast list and each podcast's episode pages over
                    // the network before it returns.
                    podcasts = loadPodcasts(menu.getNextScreenUrl());
                    // The podcast tree is built only when the first podcast has at least one
                    // episode; otherwise podcasts is reset to null, so playPodcast has no list to
                    // search.
                    if (podcasts.size() > 0 && podcasts.get(0).episodes.size() > 0) {
                        Drawable drawable = getAppContext().getResources().getDrawable(R.drawable.aa_podcasr);
                        TestMenuItem podcastsItem = new TestMenuItem();
                        podcastsItem.id = "podcast";
                        podcastsItem.description = new MediaDescriptionCompat.Builder()
                                .setTitle(menu.getNextScreenTitle())
                                .setIconBitmap(((BitmapDrawable) drawable).getBitmap())
                                .setMediaId(podcastsItem.id)
                                .build();
                        root.sub.add(podcastsItem);
                        // The tree has three levels: "podcast" lists podcasts with ids "podcast-"
                        // plus podcast id, and each of those lists episodes with ids
                        // "podcast_episode-" plus podcast id, a colon and episode id. For podcast
                        // 7 and episode 42 the leaf id is "podcast_episode-7:42", the same string
                        // handlePodcast rebuilds.
                        podcastsItem.sub = new ArrayList<TestMenuItem>();
                        for (AutoUiController.MenuPodcastItem podcastItem : podcasts) {
                            TestMenuItem podcastMenuItem = new TestMenuItem();
                            podcastMenuItem.id = "podcast-" + podcastItem.podcast.getPodcastId();
                            podcastMenuItem.description = new MediaDescriptionCompat.Builder()
                                    .setTitle(podcastItem.getTitle())
                                    .setSubtitle("")
                                    .setIconUri(Uri.parse(podcastItem.getImgUrl()))
                                    .setMediaId(podcastMenuItem.id)
                                    .build();
                            // Every podcast node gets a sub list so getChildrenFor marks it
                            // browsable, while episode nodes keep a null sub and are playable.
                            podcastMenuItem.sub = new ArrayList<TestMenuItem>();
                            for (Episode episode : podcastItem.episodes) {
                                TestMenuItem episodeMenuItem = new TestMenuItem();
                                episodeMenuItem.id = "podcast_episode-" + podcastItem.podcast.getPodcastId() + ":" + episode.getId();
                                episodeMenuItem.description = new MediaDescriptionCompat.Builder()
                                        .setTitle(episode.getEpisodeTitle())
                                        .setSubtitle("")
                                        .setIconUri(Uri.parse(podcastItem.getImgUrl()))
                                        .setMediaId(episodeMenuItem.id)
                                        .build();
                                podcastMenuItem.sub.add(episodeMenuItem);
                            }
                            podcastsItem.sub.add(podcastMenuItem);
                        }
                    } else {
                        podcasts = null;
                    }
                }

                menu = navigationControl.findByNameOrAppRefName(MenuActions.EVENT_STATIONS);
                if (menu != null) {
                    // The stations entry appears only when a multistation master exists; each
                    // child gets media id "multistation-" plus station id, which playPauseWithId
                    // routes to changeMultistation.
                    if (startHelper.getMultistationMaster() != null) {
                        TestMenuItem stationsItem = new TestMenuItem();
                        stationsItem.id = "multistation";
                        Drawable drawable = getAppContext().getResources().getDrawable(R.drawable.aa_stations);
                        stationsItem.description = new MediaDescriptionCompat.Builder()
                                .setTitle(menu.getNextScreenTitle())
                                .setMediaId(stationsItem.id)
                                .setIconBitmap(((BitmapDrawable) drawable).getBitmap()).build();
                        stationsItem.sub = new ArrayList<TestMenuItem>();
                        for (MultistationItem multistationItem : startHelper.getMultistationMaster().getStations()) {
                            TestMenuItem item = new TestMenuItem();
                            String title = multistationItem.getDisplayStationName();
                            String imgUrl = multistationItem.getIcon();
                            Bitmap bitmap = null;
                            try {
                                // Loads each station icon synchronously at 114 by 114 pixels by
                                // blocking on the Glide future; a load failure or interruption is
                                // only logged, and the station is still listed.
                                bitmap = GlideApp.with(getAppContext())
                                        .asBitmap()
                                        .load(imgUrl)
                                        .submit(114, 114)
                                        .get();
                            } catch (ExecutionException e) {
                                LogFactory.get().i("TestAndroidAutoUiStub", "ExecutionException e = " + e.getMessage());
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                LogFactory.get().i("TestAndroidAutoUiStub", "InterruptedException e = " + e.getMessage());
                                e.printStackTrace();
                            }
                            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
                            if (null != bitmap) {
                                builder.setIconBitmap(bitmap);
                            } else {
                                bitmap = Bitmap.createBitmap(114, 114, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.parseColor("#00000000"));
                            }
                            item.description = builder
                                    .setTitle(title)
                                    .setSubtitle(multistationItem.getAddress())
                                    .setMediaId("multistation-" + multistationItem.getStationId())
                                    .build();
                            stationsItem.sub.add(item);

                            LogFactory.get().i("TestAndroidAutoImages", "station=" + title + " image=" + Uri.parse(imgUrl));


                        }
                        root.sub.add(stationsItem);
                    }
                }
                // Weather prefers the profile's audio URL and image. When the profile has no audio
                // URL, the weather menu entry supplies URL, title and image; when it has one, the
                // menu entry only overrides the image. So a profile URL plus a menu entry yields
                // the profile URL, the default weather title and the menu's image.
                weatherAudioUrl = profile.getWeatherAudioUrl();
                weatherTitle = service.getString(R.string.weather_title);
                weatherImageUrl = profile.getWeatherAlertEnabledImgUrl();
                MenuItem menuItem = navigationControl.findByNameOrAppRefName(MenuActions.EVENT_WEATHER);
                if (TextUtils.isEmpty(weatherAudioUrl)) {
                    if (menuItem != null) {
                        weatherAudioUrl = menuItem.getNextScreenUrl();
                        weatherTitle = menuItem.getNextScreenTitle();
                        weatherImageUrl = menuItem.getEnableUrl();
                    }
                } else {
                    if (menuItem != null) {
                        weatherImageUrl = menuItem.getEnableUrl();
                    }
                }
                if (!TextUtils.isEmpty(weatherAudioUrl)) {
                    // The weather entry is added only once the location provider calls back; there
                    // the URL gets location parameters and an empty image falls back to the
                    // profile's no-cover URL. The callback does not read its Boolean parameter.
                    service.getLocationProvider().requestAbilityToGetLocation(new RunnableWithParams<Boolean>() {
                        @Override
                        public void run() {
                            weatherAudioUrl = setLocationAndDynamicPropertiesForUrl(weatherAudioUrl);
                            if (TextUtils.isEmpty(weatherImageUrl)) {
                                weatherImageUrl = profile.getNoCoverUrl();
                            }
                            // The weather entry's icon is a bundled drawable, and it has no sub
                            // list, so it is listed as playable with media id "weather".
                            Drawable drawable = getAppContext().getResources().getDrawable(R.drawable.aa_weather);
                            TestMenuItem item = new TestMenuItem();
                            item.id = "weather";
                            item.description = new MediaDescriptionCompat.Builder()
                                    .setTitle(weatherTitle)
                                    .setIconBitmap(((BitmapDrawable) drawable).getBitmap())
                                    .setMediaId(item.id)
                                    .build();
                            root.sub.add(item);
                        }
                    });
                }
                // Traffic uses the same precedence as weather: profile values first, with the
                // traffic menu entry filling in URL, title and image only when the profile URL is
                // empty.
                trafficAudioUrl = profile.getTrafficAudioUrl();
                trafficTitle = service.getString(R.string.traffic_title);
                trafficImageUrl = profile.getTrafficAlertEnabledImgUrl();
                menuItem = navigationControl.findByNameOrAppRefName(MenuActions.EVENT_TRAFFIC);
                if (TextUtils.isEmpty(trafficAudioUrl)) {
                    if (menuItem != null) {
                        trafficAudioUrl = menuItem.getNextScreenUrl();
                        trafficTitle = menuItem.getNextScreenTitle();
                        trafficImageUrl = menuItem.getEnableUrl();
                    }
                } else {
                    if (menuItem != null) {
                        trafficImageUrl = menuItem.getEnableUrl();
                    }
                }
                if (!TextUtils.isEmpty(trafficAudioUrl)) {
                    // Unlike weather, the traffic entry uses the resolved traffic image URL as its
                    // icon instead of a bundled drawable.
                    service.getLocationProvider().requestAbilityToGetLocation(new RunnableWithParams<Boolean>() {
                        @Override
                        public void run() {
                            trafficAudioUrl = setLocationAndDynamicPropertiesForUrl(trafficAudioUrl);
                            if (TextUtils.isEmpty(trafficImageUrl)) {
                                trafficImageUrl = profile.getNoCoverUrl();
                            }
                            TestMenuItem item = new TestMenuItem();
                            item.id = "traffic";
                            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
                                    .setTitle(trafficTitle)
                                    .setMediaId(item.id);
                            builder.setIconUri(Uri.parse(trafficImageUrl));
                            item.description = builder.build();
                            root.sub.add(item);
                        }
                    });

                }
            }

            @Override
            public void onCurrentMasterLoaded(CurrentMaster currentMaster) {
                LogFactory.get().i("AndroidAutoUiTest", "on CurrentMasterLoaded");
                if (profile != null && profile.getStationType() == 0) {
                    currentPlayingManager = new CurrentPlayingManager(new CurrentPlayingManager.AndroidAutoCurrentPlayingUiAdapter(service, currentMaster));
                    currentPlayingManager.registerListener(new RunnableWithParams<CurrentMaster>() {
                        @Override
                        public void run() {
                            onMessage(10, 200, null);
                        }
                    });
                    currentPlayingManager.start();
                    // Item 0 is read before posting, and the Runnable captures that item rather
                    // than reading the master again later.
                    CurrentMasterItem currentMasterItem = currentMaster.getCurrentMasterItem(0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            service.getMediaSession().setActive(true);
                            setState("stream",
                                    currentMasterItem.getLine2(),
                                    currentMasterItem.getLine3(),
                                    PlaybackStateCompat.STATE_STOPPED,
                                    PlaybackStateCompat.ACTION_PLAY,
                                    currentMasterItem.getCellImageUrl()
                            );
                        }
                    });

                }
            }

            @Override
            public void onComplete() {
                LogFactory.get().i("AndroidAutoUiTest", "on Complete");
                service.notifyChildrenChanged("root");
            }

            @Override
            public void onError() {
                LogFactory.get().i("AndroidAutoUiTest", "on Error");
                setState("root",
                        service.getString(R.string.auto_error_menu_title),
                        service.getString(R.string.auto_error_menu_subtitle),
                        PlaybackStateCompat.STATE_STOPPED,
                        PlaybackStateCompat.ACTION_PLAY,
                        null);

            }

            @Override
            public void onInterrupted() {
                LogFactory.get().i("AndroidAutoUiTest", "on Interrupted");
                root.sub.clear();
                service.notifyChildrenChanged("root");
            }
        };
    }

    /**
     * Node of the browse tree. A null sub marks a leaf that getChildrenFor reports as playable, a
     * non-null sub, even an empty one, marks a browsable node; id is matched exactly by
     * findMenuItem and description is what the car displays.
     */
    public static class TestMenuItem {
        private String id;
        private ArrayList<TestMenuItem> sub;
        private MediaDescriptionCompat description;
    }


    @Override
    public void setupView() {
        LogFactory.get().i("AndroidAutoTestUi", "On setupView");
        super.setupView();
        root = new TestMenuItem();
        root.id = "root";
        root.sub = new ArrayList<TestMenuItem>();
        setState("root",
                service.getString(R.string.auto_wait_menu_title),
                service.getString(R.string.auto_wait_menu_subtitle),
                PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.ACTION_STOP,
                null);
        startHelper = new StartHelper(service.getApplicationContext(), getHandler(), createListener());
        startHelper.start();
    }

    private long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;

        if (audioController.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }

    /**
     * Normalizes titles before they go into metadata. A null title becomes the no-title string;
     * both are trimmed; an empty title is replaced by the subtitle, which is then dropped, or by
     * the no-title string when the subtitle is empty too. For title "  " and subtitle " Live " the
     * result is title "Live" with no subtitle.
     */
    private void setMetadataTitles(MediaMetadataCompat.Builder builder, String title, String subtitle) {
        if (title != null) title = title.trim();
        else title = service.getString(R.string.auto_no_title);
        if (subtitle != null) subtitle = subtitle.trim();

        if (TextUtils.isEmpty(title)) {
            title = TextUtils.isEmpty(subtitle) ? service.getString(R.string.auto_no_title) : subtitle;
            subtitle = null;
        }

        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        // The display subtitle key is written only when a non-empty subtitle remains, so a
        // subtitle moved up into the title never appears twice.
        if (!TextUtils.isEmpty(subtitle))
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle);
    }

    /**
     * Publishes metadata and playback state together through service.update. A duration or
     * position of -1 means unknown: both become -1, no duration key is written and -1 is given as
     * the position; duration 60000 with position 5000 keeps both. The state uses speed 1.0 and
     * elapsedRealtime as its update time.
     */
    public void setState(String mediaId, String title, String subtitle, int state, long actions, String iconUrl, long duration, long position) {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId);
        setMetadataTitles(metadataBuilder, title, subtitle);
        if (!TextUtils.isEmpty(iconUrl)) {
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, iconUrl)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUrl);
        }
        if (duration == -1 || position == -1) {
            duration = position = -1;
        } else {
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }

        // Play-from-media-id and play-from-search are added to every state, so the car can start a
        // menu item or a voice search whatever the caller allowed.
        actions |= PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
        actions |= PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        service.update(stateBuilder.build(), metadataBuilder.build());
    }

    /**
     * Sets only the session metadata and leaves the playback state as it was; an icon URL fills
     * both the display-icon and album-art URI keys, and a bitmap fills album art.
     */
    public void setMetadata(String mediaId, String title, String subtitle, String iconUrl, Bitmap bitmap) {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId);
        setMetadataTitles(metadataBuilder, title, subtitle);
        if (!TextUtils.isEmpty(iconUrl)) {
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, iconUrl)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUrl);
        }
        if (bitmap != null) {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        }
        service.getMediaSession().setMetadata(metadataBuilder.build());
    }

    public void setMetadata(String mediaId, String title, String subtitle, String iconUrl) {
        setMetadata(mediaId, title, subtitle, iconUrl, null);
    }

    public void setMetadata(String mediaId, String title, String subtitle, Bitmap bitmap) {
        setMetadata(mediaId, title, subtitle, null, bitmap);
    }

    public void setState(String mediaId, String title, String subtitle, int state, long actions, String iconUrl) {
        setState(mediaId, title, subtitle, state, actions, iconUrl, -1, -1);
    }

    /**
     * Takes the URL path through setState when iconUrl is non-empty; otherwise it publishes the
     * bitmap with defaultIconUrl as the album-art URI.
     */
    public void setStateWithBitmap(String mediaId, String title, String subtitle, int state, long actions, String iconUrl, Bitmap bitmap, String defaultIconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            setStateWithBitmap(mediaId, title, subtitle, state, actions, bitmap, defaultIconUrl, -1, -1);
        } else {
            setState(mediaId, title, subtitle, state, actions, iconUrl, -1, -1);
        }
    }

    public void setStateWithBitmap(String mediaId, String title, String subtitle, int state, long actions, Bitmap bitmap, String iconUrl) {
        setStateWithBitmap(mediaId, title, subtitle, state, actions, bitmap, iconUrl, -1, -1);
    }

    /**
     * Same as setState except for the icon: a non-null bitmap is set as display icon with iconUrl
     * as album-art URI, and with a null bitmap neither key is written.
     */
    public void setStateWithBitmap(String mediaId, String title, String subtitle, int state, long actions, Bitmap bitmap, String iconUrl, long duration, long position) {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId);
        setMetadataTitles(metadataBuilder, title, subtitle);
        if (bitmap != null) {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUrl);
        }
        if (duration == -1 || position == -1) {
            duration = position = -1;
        } else {
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }

        actions |= PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
        actions |= PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        service.update(stateBuilder.build(), metadataBuilder.build());
    }

    @Override
    public void onMessage(int category, int action, Bundle data) {
        switch (category) {
            case 10:
                LogFactory.get().i("TestAndroidAutoUiStub", "onMessage c=Radio a=" + action);
                handleRadio(action, data);
                break;
            case 20:
                LogFactory.get().i("TestAndroidAutoUiStub", "onMessage c=Podcast a=" + action);
                handlePodcast(action, data);
                break;
            case 60:
                LogFactory.get().i("TestAndroidAutoUiStub", "onMessage c=Weather a=" + action);
                handleWeather(action, data);
                break;
            case 50:
                LogFactory.get().i("TestAndroidAutoUiStub", "onMessage c=Traffic a=" + action);
                handleTraffic(action, data);
                break;
            case 25:
                LogFactory.get().i("TestAndroidAutoUiStub", "onMessage c=PodcastApp a=" + action);
                handlePodcastApp(action, data);
                break;
            default:
                break;
        }
    }

    private TrafficItem getTrfficItem() {
        TrafficHelper helper = audioController.getTrafficHelper();
        if (helper.isPlayAll()) {
            return helper.getCurrentPlayAllPlaying();
        } else {
            return helper.getTrafficMaster().getTrafficItem(helper.getCurrentTrafficId());
        }
    }

    /**
     * Shows the title and image saved by playTraffic under media id "traffic". Buffering and
     * playing allow stop and pause, stopped and paused allow play, an audio error keeps the image
     * but swaps in the traffic error title, and other actions change nothing.
     */
    private void handleTraffic(int action, Bundle data) {
        switch (action) {
            case 50: // buffering
                setState("traffic",
                        currentTitle,
                        "",
                        PlaybackStateCompat.STATE_BUFFERING,
                        PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                        currentImageUrl);
                break;
            case 10: // playing
                setState("traffic",
                        currentTitle,
                        "",
                        PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                        currentImageUrl);
                break;
            case 30: // stopped
                setState("traffic",
                        currentTitle,
                        "",
                        PlaybackStateCompat.STATE_STOPPED,
                        PlaybackStateCompat.ACTION_PLAY,
                        currentImageUrl);
                break;
            case 20: // paused
                setState("traffic",
                        currentTitle,
                        "",
                        PlaybackStateCompat.STATE_PAUSED,
                        PlaybackStateCompat.ACTION_PLAY,
                        currentImageUrl);
                break;
            case 100: // audio error
                setState("traffic",
                        service.getString(R.string.auto_error_traffic_title),
                        service.getString(R.string.auto_error_menu_subtitle),
                        PlaybackStateCompat.STATE_STOPPED,
                        PlaybackStateCompat.ACTION_PLAY,
                        currentImageUrl);
                break;
        }
    }

    /**
     * Same scheme as handleTraffic under media id "weather", with the title and image saved by
     * playWeather and the weather error title on action 100.
     */
    private void handleWeather(int action, Bundle data) {
        switch (action) {
            case 50: // buffering
                setState("weather",
                        currentTitle,
                        "",
                        PlaybackStateCompat.STATE_BUFFERING,
                        PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                        currentImageUrl);
                break;
            case 10: // playing
                setState("weather",
                        currentTitle,
                        "",
                        PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                        currentImageUrl);
                break;
            case 30: // stopped
                setState("weather",
                        currentTitle,
                        "",
                        PlaybackStateCompat.STATE_STOPPED,
                        PlaybackStateCompat.ACTION_PLAY,
                        currentImageUrl);
                break;
            case 20: // paused
                setState("weather",
                        currentTitle,
                        "",
                        PlaybackStateCompat.STATE_PAUSED,
                        PlaybackStateCompat.ACTION_PLAY,
                        currentImageUrl);
                break;
            case 100: // audio error
                setState("weather",
                        service.getString(R.string.auto_error_weather_title),
                        service.getString(R.string.auto_error_menu_subtitle),
                        PlaybackStateCompat.STATE_STOPPED,
                        PlaybackStateCompat.ACTION_PLAY,
                        currentImageUrl);
                break;
        }
    }

    private void handleRadio(int action, Bundle data) {
        CurrentMasterItem currentMasterItem = null;
        if (currentPlayingManager != null && currentPlayingManager.getLastLoaded() != null) {
            currentMasterItem = currentPlayingManager.getLastLoaded().getCurrentMasterItem(0);
        }
        switch (action) {
            case 50: // buffering
                // Resets progress tracking, so the next progress event compares against 0 and
                // measures its interval from this moment.
                isBuffering = true;
                lastProgress = 0;
                lastProgressUpdateTime = Calendar.getInstance().getTimeInMillis();
                if (null != currentMasterItem) {
                    setState("stream", currentMasterItem.getLine1(),
                            service.getString(R.string.buffering_please_wait_title),
                            PlaybackStateCompat.STATE_BUFFERING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            currentMasterItem.getCellImageUrl()
                    );
                } else if (null != profile) {
                    setState("stream", profile.getDisplayStationName(),
                            service.getString(R.string.buffering_please_wait_title),
                            PlaybackStateCompat.STATE_BUFFERING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            profile.getSplashScreenUlr()
                    );
                } else {
                    setState("stream",
                            service.getString(R.string.auto_wait_menu_title),
                            service.getString(R.string.buffering_please_wait_title),
                            PlaybackStateCompat.STATE_BUFFERING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            null
                    );

                }
                break;
            case 20: // paused
            case 30: // stopped
                isBuffering = false;
                if (null != currentMasterItem) {
                    setState("stream", currentMasterItem.getLine2(),
                            currentMasterItem.getLine3(),
                            PlaybackStateCompat.STATE_STOPPED,
                            PlaybackStateCompat.ACTION_PLAY,
                            currentMasterItem.getCellImageUrl()
                    );
                } else if (null != profile) {
                    setState("stream", profile.getDisplayStationName(),
                            "",
                            PlaybackStateCompat.STATE_STOPPED,
                            PlaybackStateCompat.ACTION_PLAY,
                            profile.getSplashScreenUlr()
                    );
                } else {
                    setState("stream",
                            service.getString(R.string.auto_wait_menu_title),
                            service.getString(R.string.auto_wait_menu_title),
                            PlaybackStateCompat.STATE_STOPPED,
                            PlaybackStateCompat.ACTION_PLAY,
                            null);
                }
                break;
            case 10: // playing
                isBuffering = false;
                if (null != currentMasterItem) {
                    setState("stream",
                            currentMasterItem.getLine2(),
                            currentMasterItem.getLine3(),
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            currentMasterItem.getCellImageUrl()
                    );
                } else if (null != profile) {
                    setState("stream", profile.getDisplayStationName(),
                            "",
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            profile.getSplashScreenUlr()
                    );
                } else {
                    setState("stream",
                            service.getString(R.string.auto_wait_menu_title),
                            service.getString(R.string.auto_wait_menu_title),
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            null
                    );
                }
                break;
            case 200: // now playing info changed
                // Acts only while radio is the active audio; the raw service state chooses the
                // reported state: 2 becomes buffering, 1 playing, any other value stopped with
                // play allowed.
                if (null != currentMasterItem && audioController.isRadio()) {
                    int state = audioController.getRawAudioServiceState();
                    long actions;
                    if (state == 2) {
                        actions = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE;
                        setState("stream", currentMasterItem.getLine2(),
                                currentMasterItem.getLine3(),
                                PlaybackStateCompat.STATE_BUFFERING,
                                actions,
                                currentMasterItem.getCellImageUrl()
                        );
                    } else if (state == 1) {
                        actions = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE;
                        setState("stream", currentMasterItem.getLine2(),
                                currentMasterItem.getLine3(),
                                PlaybackStateCompat.STATE_PLAYING,
                                actions,
                                currentMasterItem.getCellImageUrl()
                        );
                    } else {
                        actions = PlaybackStateCompat.ACTION_PLAY;
                        setState("stream", currentMasterItem.getLine2(),
                                currentMasterItem.getLine3(),
                                PlaybackStateCompat.STATE_STOPPED,
                                actions,
                                currentMasterItem.getCellImageUrl()
                        );
                    }
                }
                break;
            case 40: // buffering progress
                // A new percent is shown only if it differs from the last one and more than 1000
                // ms passed. With the last repaint at 10000 ms, an event at 10800 ms is dropped
                // and one at 11200 ms is shown. A percent of 100 or more is clamped to 100 and
                // ends buffering, so it is recorded but not painted.
                int progress = data.getInt(MediaPlayerService.BUFFER_PERCENT, 0);
                long currentMillis = Calendar.getInstance().getTimeInMillis();
                int diff = (int) (currentMillis - lastProgressUpdateTime);
                boolean forceUpdate = diff > 0 && diff > UPDATE_PROGRESS_INTERVAL;
                if (progress >= 100) {
                    isBuffering = false;
                    progress = 100;
                }
                if (progress != lastProgress && forceUpdate) {
                    lastProgress = progress;
                    lastProgressUpdateTime = currentMillis;
                    // Progress only refreshes the buffering screen; once buffering has ended
                    // nothing is published here.
                    if (isBuffering) {
                        String subTitle = service.getString(R.string.buffering_please_wait_title);
                        if (null != currentMasterItem) {
                            setState("stream", currentMasterItem.getLine1(),
                                    subTitle,
                                    PlaybackStateCompat.STATE_BUFFERING,
                                    PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                                    null
                            );
                        } else if (null != profile) {
                            setState("stream", profile.getDisplayStationName(),
                                    subTitle,
                                    PlaybackStateCompat.STATE_BUFFERING,
                                    PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                                    profile.getSplashScreenUlr()
                            );
                        } else {
                            setState("stream",
                                    service.getString(R.string.auto_wait_menu_title),
                                    subTitle,
                                    PlaybackStateCompat.STATE_BUFFERING,
                                    PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                                    null);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Maps the controller's current episode to a slider item by its id and returns null when no
     * episode is current; the helper's own lookup decides the result for an id it does not find.
     */
    private SliderMasterItem getCurrentPlayingSliderItem() {
        DownloadItem di = audioController.getCurrentEpisode();
        if (di != null) {
            return NewRadioPlayer.getSliderItemByIdOrFirst(slider, di.getId());
        }
        return null;
    }

    /**
     * Paints the "app_podcasts" state from the slider item now playing, else the station profile,
     * else the waiting title. Paused and stopped report stopped with play allowed; buffering,
     * playing and action 25 report playing with stop and pause allowed, and only buffering sets
     * isBuffering.
     */
    private void handlePodcastApp(int action, Bundle data) {
        SliderMasterItem item;
        switch (action) {
            case 20: // paused
            case 30: // stopped
                item = getCurrentPlayingSliderItem();
                isBuffering = false;
                if (item != null) {
                    setState("app_podcasts", item.playDisplayableGetTitle(), "",
                            PlaybackStateCompat.STATE_STOPPED,
                            PlaybackStateCompat.ACTION_PLAY,
                            item.playDisplayableGetCellImageUrl()
                    );
                } else if (profile != null) {
                    setState("app_podcasts", profile.getDisplayStationName(), "",
                            PlaybackStateCompat.STATE_STOPPED,
                            PlaybackStateCompat.ACTION_PLAY,
                            profile.getSplashScreenUlr()
                    );
                } else {
                    setState("app_podcasts", service.getString(R.string.auto_wait_menu_title),
                            service.getString(R.string.auto_wait_menu_title),
                            PlaybackStateCompat.STATE_STOPPED,
                            PlaybackStateCompat.ACTION_PLAY,
                            null);
                }
                break;
            case 50: // buffering
                item = getCurrentPlayingSliderItem();
                isBuffering = true;
                if (item != null) {
                    setState("app_podcasts", item.playDisplayableGetTitle(), "",
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            item.playDisplayableGetCellImageUrl()
                    );
                } else if (profile != null) {
                    setState("app_podcasts", profile.getDisplayStationName(), "",
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            profile.getSplashScreenUlr()
                    );
                } else {
                    setState("app_podcasts", service.getString(R.string.auto_wait_menu_title),
                            service.getString(R.string.auto_wait_menu_title),
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            null);
                }
                break;
            case 10: // playing
            case 25:
                item = getCurrentPlayingSliderItem();
                isBuffering = false;
                if (item != null) {
                    setState("app_podcasts", item.playDisplayableGetTitle(), "",
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            item.playDisplayableGetCellImageUrl()
                    );
                } else if (profile != null) {
                    setState("app_podcasts", profile.getDisplayStationName(), "",
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            profile.getSplashScreenUlr()
                    );
                } else {
                    setState("app_podcasts", service.getString(R.string.auto_wait_menu_title),
                            service.getString(R.string.auto_wait_menu_title),
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE,
                            null);
                }
                break;
            case 1000: // slider item changed
                // A slider change names its item in the "EXTRA_SLIDER_ID" extra; the state is
                // painted only when audioController reports radio, with the raw-state mapping used
                // in handleRadio: 2 buffering, 1 playing, otherwise stopped.
                String sliderItemId = data.getString("EXTRA_SLIDER_ID");
                item = NewRadioPlayer.getSliderItemByIdOrFirst(slider, sliderItemId);
                if (item != null && audioController.isRadio()) {
                    int state = audioController.getRawAudioServiceState();
                    long actions;
                    if (state == 2) {
                        actions = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE;
                        setState("app_podcasts", item.playDisplayableGetTitle(), "",
                                PlaybackStateCompat.STATE_BUFFERING,
                                actions,
                                item.playDisplayableGetCellImageUrl()
                        );
                    } else if (state == 1) {
                        actions = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE;
                        setState("app_podcasts", item.playDisplayableGetTitle(), "",
                                PlaybackStateCompat.STATE_PLAYING,
                                actions,
                                item.playDisplayableGetCellImageUrl()
                        );
                    } else {
                        actions = PlaybackStateCompat.ACTION_PLAY;
                        setState("app_podcasts", item.playDisplayableGetTitle(), "",
                                PlaybackStateCompat.STATE_STOPPED,
                                actions,
                                item.playDisplayableGetCellImageUrl()
                        );
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignores events until playPodcast or a skip callback has chosen an episode, and returns early
     * when no podcast is selected. Paused and playing pass the controller's duration and position
     * so the car can show progress; buffering and stopped pass none. Every state allows skipping
     * both ways.
     */
    private void handlePodcast(int action, Bundle data) {
        if (lastSelectedEpisode == null || lastSelectedPodcast == null) {
            return;
        }
        // Rebuilt in the same form as the episode menu ids, so the car can match the state to the
        // tapped leaf.
        String mediaId = "podcast_episode-" + lastSelectedPodcast.podcast.getPodcastId()
                + ":" + lastSelectedEpisode.getId();
        switch (action) {
            case 50: // buffering
                setState(mediaId, lastSelectedEpisode.getEpisodeTitle(), "",
                        PlaybackStateCompat.STATE_BUFFERING,
                        PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                        lastSelectedPodcast.getImgUrl()
                );
                break;
            case 20: // paused
                setState(mediaId, lastSelectedEpisode.getEpisodeTitle(), "",
                        PlaybackStateCompat.STATE_PAUSED,
                        PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                        lastSelectedPodcast.getImgUrl(),
                        audioController.getEpisodeDuration(),
                        audioController.getEpisodePosition()
                );
                break;
            case 30: // stopped
                setState(mediaId, lastSelectedEpisode.getEpisodeTitle(), "",
                        PlaybackStateCompat.STATE_STOPPED,
                        PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                        lastSelectedPodcast.getImgUrl()
                );
                break;
            case 10: // playing
            case 25:
                setState(mediaId, lastSelectedEpisode.getEpisodeTitle(), "",
                        PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                        lastSelectedPodcast.getImgUrl(),
                        audioController.getEpisodeDuration(),
                        audioController.getEpisodePosition()
                );
                break;
            default:
                break;
        }
    }

    /**
     * Searches only the direct children of parent for an exact, case-sensitive id match and
     * returns the first. A null parent, an empty id, a leaf parent or no match all give null.
     */
    private TestMenuItem findMenuItem(TestMenuItem parent, String id) {
        TestMenuItem result = null;
        if (parent != null && !TextUtils.isEmpty(id) && parent.sub != null) {
            for (TestMenuItem item : parent.sub) {
                if (TextUtils.equals(item.id, id)) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void getChildrenFor(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        TestMenuItem item;
        ArrayList<MediaBrowserCompat.MediaItem> items;
        if (TextUtils.isEmpty(parentId) || parentId.equalsIgnoreCase("root")) {
            items = new ArrayList<MediaBrowserCompat.MediaItem>();
            for (TestMenuItem testMenuItem : root.sub) {
                // Children without a sub list are flagged playable and the rest browsable.
                items.add(new MediaBrowserCompat.MediaItem(testMenuItem.description, testMenuItem.sub == null ? MediaBrowserCompat.MediaItem.FLAG_PLAYABLE : MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            }
            result.sendResult(items);
        } else if (parentId.startsWith("podcast")) {
            if (parentId.equalsIgnoreCase("podcast")) {
                item = findMenuItem(root, "podcast");
                if (item != null) {
                    items = new ArrayList<MediaBrowserCompat.MediaItem>();
                    for (TestMenuItem testMenuItem : item.sub) {
                        items.add(new MediaBrowserCompat.MediaItem(testMenuItem.description, testMenuItem.sub == null ? MediaBrowserCompat.MediaItem.FLAG_PLAYABLE : MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                    }
                    result.sendResult(items);
                } else {
                    result.detach();
                }
            } else {
                // Any other id starting with "podcast" is looked up among the podcast node's
                // children, so "podcast-7" lists that podcast's episodes, while an episode id
                // finds no node and detaches.
                item = findMenuItem(root, "podcast");
                if (item != null) {
                    TestMenuItem podcast = findMenuItem(item, parentId);
                    if (podcast != null) {
                        items = new ArrayList<MediaBrowserCompat.MediaItem>();
                        for (TestMenuItem testMenuItem : podcast.sub) {
                            items.add(new MediaBrowserCompat.MediaItem(testMenuItem.description, testMenuItem.sub == null ? MediaBrowserCompat.MediaItem.FLAG_PLAYABLE : MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                        }
                        result.sendResult(items);
                    } else {
                        result.detach();
                    }
                } else {
                    result.detach();
                }
            }
        } else if (parentId.equalsIgnoreCase("traffic")) {
            item = findMenuItem(root, "traffic");
            if (item != null) {
                items = new ArrayList<MediaBrowserCompat.MediaItem>();
                for (TestMenuItem testMenuItem : item.sub) {
                    items.add(new MediaBrowserCompat.MediaItem(testMenuItem.description, testMenuItem.sub == null ? MediaBrowserCompat.MediaItem.FLAG_PLAYABLE : MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                }
                result.sendResult(items);
            } else {
                result.detach();
            }
        } else if (parentId.equalsIgnoreCase("multistation")) {
            item = findMenuItem(root, "multistation");
            if (item != null) {
                items = new ArrayList<MediaBrowserCompat.MediaItem>();
                for (TestMenuItem testMenuItem : item.sub) {
                    // Station children are always flagged playable, whatever their sub field
                    // holds.
                    items.add(new MediaBrowserCompat.MediaItem(testMenuItem.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                    LogFactory.get().i("TestAndroidAutoImages", "getChildrenFor=" + testMenuItem.description.getTitle() + " image=" + testMenuItem.description.getIconUri());
                }
                result.sendResult(items);
            } else {
                result.detach();
            }

        } else {
            result.detach();
        }
    }

    @Override
    public void finalize() {
        super.finalize();
        startHelper.interrupt();
        if (currentPlayingManager != null) {
            currentPlayingManager.stop();
            currentPlayingManager = null;
        }
    }

    @Override
    public void playPreviousItem() {
        if (audioController.isEpisode()) {
            RunnableWithParams run = new RunnableWithParams<AudioServiceController.SwitchEpisodeInfo>() {
                @Override
                public void run() {
                    lastSelectedEpisode = getParam().nextEpisode.getEpisode();
                    if (lastSelectedPodcast != null) {
                        audioController.playDownloadItem(getParam().nextEpisode,
                                lastSelectedPodcast.podcast
                                        .getPreRollAudioUrl(),
                                1, true);
                    } else {
                        audioController.playDownloadItem(getParam().nextEpisode, null,
                                1, true);
                    }
                }
            };
            // The false flag asks for the previous episode; playNextItem passes true for the next
            // one.
            audioController.switchToNextOrPreviousEpisode(run, false);
        } else if (audioController.getRawAudioServiceContext() == MediaPlayerService.CONTEXT_TRAFFIC_AUDIO) {
            // 8 - traffic audio
            TrafficItem item = audioController.getTrafficHelper().getPreviousPlayAllItem();
            if (item != null) {
                audioController.playTraffic(true, item.getId(), item.getAudioUrl());
                onMessage(50, 200, null);
            } else {
                audioController.getTrafficHelper().onAudioStopped();
            }
        } else {
            sayNotAvailable();
        }
    }

    @Override
    public void playNextItem() {
        if (audioController.isEpisode()) {
            RunnableWithParams run = new RunnableWithParams<AudioServiceController.SwitchEpisodeInfo>() {
                @Override
                public void run() {
                    lastSelectedEpisode = getParam().nextEpisode.getEpisode();
                    if (lastSelectedPodcast != null) {
                        audioController.playDownloadItem(getParam().nextEpisode,
                                lastSelectedPodcast.podcast
                                        .getPreRollAudioUrl(),
                                1, true);
                    } else {
                        audioController.playDownloadItem(getParam().nextEpisode, null,
                                1, true);
                    }
                }
            };
            audioController.switchToNextOrPreviousEpisode(run, true);
        } else if (audioController.getRawAudioServiceContext() == MediaPlayerService.CONTEXT_TRAFFIC_AUDIO) {
            TrafficItem item = audioController.getTrafficHelper().getNextPlayAllItem();
            if (item != null) {
                audioController.playTraffic(true, item.getId(), item.getAudioUrl());
                onMessage(50, 200, null);
            } else {
                audioController.getTrafficHelper().onAudioStopped();
                onMessage(50, 30, null);
            }
        } else {
            sayNotAvailable();
        }
    }

    @Override
    public void seekTo(long pos) {
        if (audioController.isEpisode()) {
            int p = (int) pos;
            audioController.seekPlayingPosition(p);
        } else {
            sayNotAvailable();
        }
    }

    /**
     * Plays a short notice and restores the display on a timeline. The clip plays once as soon as
     * it is prepared; after 400 ms root shows the not-available title, offering stop and pause if
     * audio still plays, else play; after 400 + 3000 = 3400 ms the radio or podcast-app state is
     * repainted through onMessage.
     */
    private void sayNotAvailable() {
        final String fName = "command_not_available.mp3";
        audioController.prepareAlarm(fName, new Runnable() {
            @Override
            public void run() {
                audioController.playAlarmOnce();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long action = PlaybackStateCompat.ACTION_PLAY;
                if (audioController.isPlaying()) {
                    action = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE;
                }
                setState("root",
                        service.getString(R.string.auto_error_command_not_available_title),
                        service.getString(R.string.auto_error_command_not_available_subtitle),
                        PlaybackStateCompat.STATE_STOPPED,
                        action, null);
            }
        }, DELAY_BEFORE_STOP);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only radio and podcast-app states are repainted here; for other audio kinds the
                // notice stays until the next playback event.
                if (audioController.isRadio()) {
                    onMessage(10, 200, null);
                } else if (audioController.isPodcastApp()) {
                    if (audioController.isPlaying()) {
                        onMessage(25, 10, null);
                    } else if (audioController.isPausedOrStopped()) {
                        onMessage(25, 20, null);
                    }
                }
            }
        }, DELAY_BEFORE_STOP + NOT_AVAILABLE_LENGTH);
    }

    @Override
    public void pauseOrStop() {
        LogFactory.get().i(TestAndroidAutoUiStub.class, "on PauseOrStop");
        if (audioController.isRadio()) {
            audioController.pauseRadio();
        } else if (audioController.isPodcastApp()) {
            audioController.pauseEpisode();
        } else if (audioController.isEpisode()) {
            audioController.pauseEpisode();
        } else if (audioController.getRawAudioServiceContext() == MediaPlayerService.CONTEXT_WEATHER_AUDIO) {
            // 6 - weather audio
            if (audioController.isPlaying()) {
                audioController.stopWeatherAudio();
            } else {
                playWeather();
            }
        } else if (audioController.getRawAudioServiceContext() == MediaPlayerService.CONTEXT_TRAFFIC_AUDIO) {
            if (audioController.isPlaying()) {
                audioController.stopTraffic(false);
                // Shows the traffic stopped state right away instead of waiting for a playback
                // event.
                onMessage(50, 30, null);
            } else {
                onMessage(50, 50, null);
                playTraffic();
            }
        } else {
            audioController.stopAnyAudio();
        }

    }

    /**
     * Resolves the podcast and episode ids from the media id, finds the podcast in podcasts and
     * then the episode, and does nothing when either is missing. On success it records the
     * selection for handlePodcast, replaces the controller's playlist with every listed episode of
     * that podcast in order and starts at the chosen one, so skips stay within that podcast.
     */
    private void playPodcast(String mediaId) {
        String podcastId = PodcastsMediaItemController.extractPodcastId(mediaId);
        String episodeId = PodcastsMediaItemController.extractEpisodeId(mediaId);
        AutoUiController.MenuPodcastItem podcastItem = null;
        for (AutoUiController.MenuPodcastItem pitem : podcasts) {
            if (pitem.podcast.getPodcastId().equalsIgnoreCase(podcastId)) {
                podcastItem = pitem;
                break;
            }
        }
        if (podcastItem != null) {

            Episode episodeItem = podcastItem.getEpisode(episodeId);
            if (episodeItem != null) {
                lastSelectedEpisode = episodeItem;
                lastSelectedPodcast = podcastItem;
                // The old playlist is cleared before the new one is added, so items from a
                // previously played podcast do not remain.
                audioController.clearEpisodesPlaylist();
                ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
                for (Episode e : podcastItem.episodes) {
                    DownloadItem downloadItem = PodcastsMediaItemController.downloadItemFromEpisodeAndPodcast(e, podcastItem.podcast);
                    list.add(downloadItem);
                }
                audioController.addEpisodesToPlayList(list);
                audioController.switchAndStartItemFromList(episodeId);
            }
        }
    }

    @Override
    public void playPauseWithId(String mediaId) {
        LogFactory.get().i(TestAndroidAutoUiStub.class, "on playPauseWithId " + mediaId);
        if (TextUtils.isEmpty(mediaId) || mediaId.equalsIgnoreCase("stream")) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "stream");
            // When another audio kind is active it is stopped, the stopped radio state is shown
            // and the service start context is set to 0.
            if (!audioController.isRadio()) {
                audioController.stopAnyAudio();
                onMessage(10, 30, null);
                audioController.getMediaServiceFacade().setServiceStartContext(0);
            } else if (audioController.isPlayingOrBuffering()) {
                onMessage(10, 25, null);
            } else {
                onMessage(10, 30, null);
            }
        } else if (mediaId.startsWith("podcast")) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "podcast");
            if (audioController.isPlaying()) {
                audioController.stopAnyAudio();
            }
            playPodcast(mediaId);
        } else if (mediaId.equalsIgnoreCase("weather")) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "weather");
            if (audioController.isPlayingOrBuffering()) {
                audioController.stopAnyAudio();
            }
            playWeather();
        } else if (mediaId.startsWith("traffic")) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "traffic");
            if (audioController.isPlayingOrBuffering()) {
                audioController.stopAnyAudio();
            }
            playTraffic();
        } else if (mediaId.startsWith("multistation")) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "multistation");
            changeMultistation(mediaId);
        } else if(mediaId.startsWith("start_multistation")) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "start_multistation");
            selectStartMultistation(mediaId);
        } else if (mediaId.equalsIgnoreCase("app_podcasts")) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "app)podcasts");
            if (audioController.isPlaying()) {
                audioController.stopAnyAudio();
            }
            audioController.playRadio();
        }
    }

    /**
     * Switches to another station and restarts boot. Nothing happens if the station id is unknown
     * or names the last selected station. Otherwise it shows the current profile as waiting,
     * empties the stations and root menus and notifies browsers, saves the new station as last
     * played, stops audio, shows a buffering state, reinitializes the service and starts a fresh
     * StartHelper.
     */
    private void changeMultistation(String mediaId) {
        String stationId = PodcastsMediaItemController.extractMultistationId(mediaId);
        if (startHelper.getMultistationMaster() != null) {
            MultistationItem item = startHelper.getMultistationMaster().getStationByStationId(stationId);
            if (item != null) {
                // Compares by reference with the master's last selected item, so only a different
                // object counts as a change.
                if (startHelper.getMultistationMaster().getLastSelectedMultistationItem() != item) {
                    StationProfile prof;
                    if (startHelper.getMultistationStationProfile() == null)
                        prof = startHelper.getMasterStationProfile();
                    else
                        prof = startHelper.getMultistationStationProfile();
                    setMetadata(mediaId, prof.getDisplayStationName(), service.getString(R.string.auto_wait_menu_title), prof.getSplashScreenUlr());
                    TestMenuItem multistations = findMenuItem(root, "multistation");
                    if (multistations != null) {
                        multistations.sub.clear();
                    }
                    service.notifyChildrenChanged("multistation");
                    root.sub.clear();
                    service.notifyChildrenChanged("root");
                    // The chosen station is stored as last played and the master is backed up
                    // before reInitialize, so the restarted boot finds the new choice.
                    startHelper.getMultistationMaster().setLastPlayedStationId(item.getStationId());
                    service.getStorageDAO().backupData(MultistationMaster.class, startHelper.getMultistationMaster());
                    audioController.stopAnyAudio();
                    setState(mediaId, service.getString(R.string.auto_wait_menu_title),
                            service.getString(R.string.auto_wait_menu_subtitle),
                            PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.ACTION_STOP,
                            null);

                    service.reInitialize();

                    // After reInitialize the handler is taken from the service again, and the
                    // inherited controls and listener maps are cleared before the new boot
                    // callbacks register anything.
                    handler = service.getHandler();
                    controls.clear();
                    listenersByAction.clear();
                    startHelper = new StartHelper(service.getApplicationContext(), service.getHandler(), createListener());
                    startHelper.start();
                }
            }
        }
    }

    /**
     * Continues the boot that waits in askMultistation with the chosen station: shows the current
     * profile as buffering with only stop allowed, empties the root list and notifies, then lets
     * StartHelper load that station. Unknown ids and a missing master are ignored.
     */
    private void selectStartMultistation(String mediaId) {
        String stationId = PodcastsMediaItemController.extractMultistationId(mediaId);
        if (startHelper.getMultistationMaster() != null) {
            MultistationItem item = startHelper.getMultistationMaster().getStationByStationId(stationId);
            if(item != null) {
                StationProfile prof;
                if (startHelper.getMultistationStationProfile() == null)
                    prof = startHelper.getMasterStationProfile();
                else
                    prof = startHelper.getMultistationStationProfile();
                setState("root", prof.getDisplayStationName(), service.getString(R.string.auto_wait_menu_title),
                        PlaybackStateCompat.STATE_BUFFERING,
                        PlaybackStateCompat.ACTION_STOP,
                        prof.getSplashScreenUlr()
                );
                root.sub.clear();
                service.notifyChildrenChanged("root");
                startHelper.userSelectMultistationContinueLoad(item);
            }
        }
    }

    /**
     * Starts traffic audio through the controller's weather-audio path. The URL gets location
     * parameters again, the title and image are stored for handleTraffic and the buffering state
     * is shown before playback starts. Location, service and data failures are posted to the
     * handler as traffic action 100.
     */
    private void playTraffic() {
        trafficAudioUrl = setLocationAndDynamicPropertiesForUrl(trafficAudioUrl);
        currentImageUrl = trafficImageUrl;
        currentTitle = trafficTitle;
        onMessage(50, 50, null);
        audioController.startWeatherAudio(trafficAudioUrl, new WeatherAudioListener() {
            // Holds the controller state handed over at start so onAudioStopped can give it back;
            // each play gets its own listener and saved state.
            private Object audioServiceStoreData;

            @Override
            public void onFailReceiveLocation(int reason) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMessage(50, 100, null);
                    }
                });
            }

            @Override
            public void onErrorFromService(String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMessage(50, 100, null);
                    }
                });

            }

            @Override
            public void onAudioStarted() {
            }

            @Override
            public void onFailReceiveWeather() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMessage(50, 100, null);
                    }
                });
            }

            @Override
            public void onAudioStopped() {
                // Restores the audio service state saved by setStoredAudioServiceState when
                // traffic audio ends.
                audioController.restoreCurrent(audioServiceStoreData);
            }

            @Override
            public void setStoredAudioServiceState(Object data) {
                audioServiceStoreData = data;
            }
        });
    }

    /**
     * Same sequence as playTraffic for weather: location parameters are added to the URL, the
     * title and image are stored for handleWeather, buffering is shown, and failures are posted as
     * weather action 100.
     */
    private void playWeather() {
        LogFactory.get().i("TestAndroidAutoUiStub", "onPlayWeather");
        weatherAudioUrl = setLocationAndDynamicPropertiesForUrl(weatherAudioUrl);
        currentImageUrl = weatherImageUrl;
        currentTitle = weatherTitle;
        onMessage(60, 50, null);
        audioController.startWeatherAudio(weatherAudioUrl, new WeatherAudioListener() {
            private Object audioServiceStoreData;

            @Override
            public void onFailReceiveLocation(int reason) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMessage(60, 100, null);
                    }
                });
            }

            @Override
            public void onErrorFromService(String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMessage(60, 100, null);
                    }
                });
            }

            @Override
            public void onAudioStarted() {
            }

            @Override
            public void onFailReceiveWeather() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMessage(60, 100, null);
                    }
                });
            }

            @Override
            public void onAudioStopped() {
                audioController.restoreCurrent(audioServiceStoreData);
            }

            @Override
            public void setStoredAudioServiceState(Object data) {
                audioServiceStoreData = data;
            }
        });
    }

    @Override
    public void playPause() {
        LogFactory.get().i(TestAndroidAutoUiStub.class, "on playPause");
        if (audioController.isRadio()) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "isRadio");
            if (audioController.isPlayingOrBuffering()) {
                audioController.pauseRadio();
            } else {
                audioController.playRadio();
            }
        } else if (audioController.isPodcastApp()) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "isPodcastApp");
            if (audioController.isPlayingOrBuffering()) {
                audioController.pauseEpisode();
            } else {
                audioController.playRadio();
            }
        } else if (audioController.isEpisode()) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "isEpisode");
            if (audioController.isPaused() || audioController.isStopped()) {
                audioController.playEpisode(false);
            } else {
                audioController.pauseEpisode();
            }
        } else if (audioController.getRawAudioServiceContext() == MediaPlayerService.CONTEXT_WEATHER_AUDIO) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "isWeather");
            if (audioController.isPlayingOrBuffering()) {
                audioController.stopWeatherAudio();
            } else {
                playWeather();
            }
        } else if (audioController.getRawAudioServiceContext() == MediaPlayerService.CONTEXT_TRAFFIC_AUDIO) {
            LogFactory.get().i(TestAndroidAutoUiStub.class, "isTraffic");
            if (audioController.isPlayingOrBuffering()) {
                audioController.stopTraffic(false);
                onMessage(50, 30, null);
            } else {
                onMessage(50, 50, null);
                playTraffic();
            }
        } else {
            audioController.stopAnyAudio();
        }

    }

    @Override
    public void playFromQuery(String query, Bundle extras) {
        LogFactory.get().i(TestAndroidAutoUiStub.class, "Play from query = " + query);
        if (query.isEmpty()) {
            if (audioController.isEpisode() && audioController.isPaused()) {
                audioController.playEpisode(false);
            } else {
                if (audioController.isPlaying()) {
                    audioController.stopAnyAudio();
                }
                audioController.playRadio();
            }
        } else {
            if (query.equalsIgnoreCase("next"))
                playNextItem();
            else if (query.equalsIgnoreCase("previous"))
                playPreviousItem();
            else if (query.equalsIgnoreCase("pause"))
                pauseOrStop();
            else if (query.equalsIgnoreCase("resume"))
                playPause();
            else if (query.equalsIgnoreCase("stop"))
                pauseOrStop();
            else
                audioController.playRadio();
        }
    }

    /**
     * Fetches synchronously the podcast list and then each podcast's episode pages until it has up
     * to MAX_PODCASTS podcasts with episodes. Podcasts whose first page is missing or empty are
     * skipped and not counted. Each kept podcast holds at most lenPerPodcast episodes, taken from
     * the start of its joined pages.
     */
    private ArrayList<AutoUiController.MenuPodcastItem> loadPodcasts(String url) {
        ArrayList<AutoUiController.MenuPodcastItem> list = new ArrayList<AutoUiController.MenuPodcastItem>();
        url = mirabexHttpUtils.setCommonDynamicParameters(url);
        Podcast pod = mirabexHttpUtils.getDataSync(url, Podcast.class, handler);

        if (pod != null) {
            // The loop ends when enough podcasts are kept or the listed podcasts run out,
            // whichever comes first.
            for (int i = 0; list.size() < MAX_PODCASTS && i < pod.getSize(); i++) {
                PodcastItem item = pod.getPodcastItem(i);
                url = item.getNxtScrnUrl();
                PodcastEpisode episodes = mirabexHttpUtils.getDataSync(url, PodcastEpisode.class, handler);
                if (episodes != null && episodes.getSize() > 0) {
                    AutoUiController.MenuPodcastItem menuPodcastItem = new AutoUiController.MenuPodcastItem();
                    menuPodcastItem.podcast = episodes;
                    menuPodcastItem.podcastItem = item;
                    // Integer division gives 15 while i is 0 through 9, and 15 - 10 = 5 while i is
                    // 10 through 19; for example i = 12 gives 12 / 10 * 10 = 10 and a cap of 5.
                    int lenPerPodcast = MAX_EPISODES - i / MAX_PODCASTS * MAX_PODCASTS;
                    PodcastEpisode conn = episodes;
                    // Follows next-list URLs and appends each page to the first page's list until
                    // enough episodes are gathered, a page reports end of list or a fetch returns
                    // null.
                    while (conn != null && episodes.getSize() < lenPerPodcast && !conn.isEol()) {
                        String nextUrl = conn.getNextListUrl();
                        conn = mirabexHttpUtils.getDataSync(nextUrl, PodcastEpisode.class, handler);
                        if (conn != null) {
                            episodes.getEpisodes().addAll(conn.getEpisodes());
                        }
                    }
                    // Copies only the first max episodes, so extra episodes from the last fetched
                    // page are dropped.
                    int max = Math.min(lenPerPodcast, episodes.getSize());
                    menuPodcastItem.episodes = new ArrayList<Episode>(max);
                    for (int j = 0; j < max; j++) {
                        menuPodcastItem.episodes.add(episodes.getEpisodes().get(j));
                    }
                    if (menuPodcastItem.episodes.size() > 0)
                        list.add(menuPodcastItem);
                }
            }
        }
        return list;
    }

    @Override
    public int getCategory() {
        return 100;
    }

    @Override
    public boolean isMyContext(int currentAudioServiceContext) {
        return true;
    }
}
