/*
 * Takes objects from the Guice injector and prepares each one as a managed object: it is
 * registered in the ObjectManager, configured with its options, then initialized with a stage
 * number. The single-object methods cover the audio controller with full options, the interstitial
 * controller once in mode 2, and the notification manager, which can be disposed first. Builder
 * gathers a screen's views and helpers, and prepareAll sets up the core objects in one pass.
 * Because registration comes before configure and initialize, an object that throws there stays in
 * the registry and is still disposed by finalization.
 */
package com.mirabex.tunekast3.controllers;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.data.MetadataStorage;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.NotificationManager;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.verticalui.ChangeMultistationHelper;
import com.mirabex.tunekast3.verticalui.VerticalUiController;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;

/**
 * Prepares the managed objects for a stage of the app's life: 1 the main screen, 2 any screen after a restore,
 * 3 the Android Auto service, 4 the splash screen.
 */
@Singleton
public class ObjectManagerHelper {

    /**
     * Set by Guice after construction, so the helper works only as an injected instance.
     */
    @Inject
    private ObjectManager objectManager;

    @Inject
    private Injector injector;

    public ObjectManager manager() {
        return objectManager;
    }

    public void prepareAudioServiceController(Context context, int stage, boolean useOldPlayer, StorageDAO storageDAO,
                                              AdMaster adMaster, StationProfile stationProfile, SliderMaster sliderMaster) {
        // Configure and initialize run on every call; unlike the interstitial method, nothing here
        // checks isInitialized.
        prepare(context, stage, injector.getInstance(AudioServiceController.class),
                new AudioServiceController.Options(useOldPlayer, storageDAO, adMaster, stationProfile, sliderMaster));
    }

    /** The interstitial controller in activity mode, once: a screen with ads may come before the main screen (a station list). */
    public void prepareInterstitialController(Context context) {
        InterstitialController controller = injector.getInstance(InterstitialController.class);
        if (!controller.isInitialized()) {
            prepare(context, 2, controller, null);
        }
    }

    /** With reinitialize the notification player is made anew. */
    public void prepareNotificationManager(Context context, int stage, boolean reinitialize) {
        NotificationManager notificationManager = injector.getInstance(NotificationManager.class);
        if (reinitialize) {
            // Without reinitialize, prepare still runs configure and initialize again on the same
            // instance.
            notificationManager.dispose();
        }
        prepare(context, stage, notificationManager, null);
    }

    private void prepare(Context context, int stage, ObjectManager.ManagedObject object, Object options) {
        // Order: register, then configure with the options (null for objects that take none), then
        // initialize with the stage.
        objectManager.add(object);
        object.configure(context, options);
        object.initialize(context, stage);
    }

    public static class Builder {
        private final Context context;
        private final ObjectManagerHelper helper;
        private final int stage;
        private StorageDAO storageDAO;
        private HandlerWrapper handlerWrapper;
        private RecyclerView recyclerView;
        private ViewGroup tempViewHolder;
        private ViewGroup adMarvelHidedLayout;
        private PageMaster pageMaster;
        private ChangeMultistationHelper changeMultistationHelper;
        /**
         * Stays 0 unless setRssHeadlines is called.
         */
        private int rssHeadlines;

        /**
         * Private, so instances come only from create.
         */
        private Builder(Context context, ObjectManagerHelper helper, int stage) {
            this.context = context;
            this.helper = helper;
            this.stage = stage;
        }

        public static Builder create(Context context, ObjectManagerHelper helper, int stage) {
            return new Builder(context, helper, stage);
        }

        public Builder setStorageDAO(StorageDAO storageDAO) {
            this.storageDAO = storageDAO;
            return this;
        }

        public Builder setHandlerWrapper(HandlerWrapper handlerWrapper) {
            this.handlerWrapper = handlerWrapper;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setTempViewHolder(ViewGroup tempViewHolder) {
            this.tempViewHolder = tempViewHolder;
            return this;
        }

        public Builder setAdMarvelHidedLayout(ViewGroup adMarvelHidedLayout) {
            this.adMarvelHidedLayout = adMarvelHidedLayout;
            return this;
        }

        public Builder setPageMaster(PageMaster pageMaster) {
            this.pageMaster = pageMaster;
            return this;
        }

        public Builder setChangeMultistationHelper(ChangeMultistationHelper changeMultistationHelper) {
            this.changeMultistationHelper = changeMultistationHelper;
            return this;
        }

        public Builder setRssHeadlines(int rssHeadlines) {
            this.rssHeadlines = rssHeadlines;
            return this;
        }

        /** Each object decides from the stage what it sets up; the audio controller comes back with its last settings. */
        public void prepareAll() {
            // Reads the helper's injected field directly, so the helper passed to create must
            // already have been injected.
            Injector injector = helper.injector;
            // the app-level objects know two modes: 2 in an activity (main screen included), 3 in the auto service
            int mode = stage == 3 ? 3 : 2;
            // Each of these objects gets the mode and not the raw stage, so stage 1 or 4 becomes
            // 2.
            helper.prepare(context, mode, injector.getInstance(DataManager.class), null);
            helper.prepare(context, mode, injector.getInstance(MetadataStorage.class), null);
            helper.prepare(context, mode, injector.getInstance(PodcastDownloader.class), null);
            helper.prepare(context, mode, injector.getInstance(InterstitialController.class), null);
            helper.prepare(context, mode, injector.getInstance(AudioServiceController.class),
                    new AudioServiceController.Options(storageDAO));
            // The vertical UI is set up only when a list view was given, and it alone gets the raw
            // stage, for example 1 on the main screen.
            if (recyclerView != null) {
                helper.prepare(context, stage, injector.getInstance(VerticalUiController.class),
                        new VerticalUiController.ControllerInitializer(recyclerView, tempViewHolder, adMarvelHidedLayout,
                                pageMaster, handlerWrapper, changeMultistationHelper, rssHeadlines));
            }
        }
    }
}
