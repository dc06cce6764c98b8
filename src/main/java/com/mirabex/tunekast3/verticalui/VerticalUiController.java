/*
 * Shows a page of vertical lines built from a PageMaster in a RecyclerView, auto-scrolls it block
 * by block, sorts touch gestures into list scrolls or menu swipes, and loads cell images with
 * Glide. configure must store a ControllerInitializer before initialize(context, 1) runs, and most
 * other methods need the views, handler and BlockFactory that stage 1 sets up. A java.util.Timer
 * only posts autoScrollTimerTick to the handler each second, so the auto-scroll state machine runs
 * on the handler's thread. The gesture callbacks write autoScrollState and wasUserAction, and the
 * next tick reads them. Image requests tag each ImageView with a fresh id from getNextImageID so
 * that late callbacks for an older request can tell they are stale.
 */
package com.mirabex.tunekast3.verticalui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.controllers.ObjectManager;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.polling.ModelAdapter;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.ui.VerticalUiShareUiController;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.ads.AdSyncController;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.atlas.CarouselAtlasCache;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Guice singleton, so every injection point shares one controller, along with its timer, gesture
 * flags and image id counter.
 */
@Singleton
public class VerticalUiController implements ObjectManager.ManagedObject {

    /**
     * Next tick reads the first visible line's pause duration, arms autoScrollTimeout and moves to
     * AUTO_SCROLL_WAIT. If no valid first line exists, the timer is cancelled instead.
     * startAutoScrollTimer, scrollTo, setStateAfterScroll and the user-action states all lead back
     * here.
     */
    public static final int AUTO_SCROLL_START = 0;
    /**
     * Set by onDown. The first tick that sees wasUserAction false arms a
     * DEFAULT_TIME_FOR_USER_ACTION window. Later ticks count it down by elapsed wall-clock time
     * and return to AUTO_SCROLL_START once it goes negative.
     */
    public static final int AUTO_SCROLL_START_USER_ACTION = 1;
    /**
     * Set by every gesture callback except onDown. The next tick that finds wasUserAction true
     * clears it and returns to AUTO_SCROLL_START, so auto-scroll resumes from whatever line the
     * user left on top.
     */
    public static final int AUTO_SCROLL_END_USER_ACTION = AUTO_SCROLL_START_USER_ACTION + 1 ;
    /**
     * Each tick subtracts the real time since the previous tick. When the remainder drops below
     * zero, it posts scrollToRunnable.
     */
    public static final int AUTO_SCROLL_WAIT = AUTO_SCROLL_END_USER_ACTION + 1 ; // waiting in the current position / the timeout is decrase
    /**
     * Entered right after a scroll is posted, so further ticks do nothing until
     * setStateAfterScroll moves it back to AUTO_SCROLL_START two seconds after scrollToItem.
     */
    public static final int AUTO_SCROLL_NOOP = AUTO_SCROLL_WAIT + 1 ; // We enable the timer but we don't do anything for it

    public static final int DEFAULT_PAGE_MASTER_UPDATE_INTERVAL = 30000;
    /**
     * Milliseconds, because the tick subtracts Calendar millisecond differences from it: about 30
     * seconds of hold after onDown before auto-scroll restarts.
     */
    public static final int DEFAULT_TIME_FOR_USER_ACTION = 30 * 1000;
    /**
     * Seed for the R.id.left_tries tag. With 1, the first failure retries after 500 ms, the second
     * failure falls back to the no-image or no-cover path, and any further failure is only logged.
     */
    public static final int MAX_LOAD_IMAGE_TRIES_COUNT = 1;
    /**
     * Returned by getImageViewId when the view has no Integer id tag. getNextImageID starts at 1,
     * so a real id never equals it.
     */
    public static final int INVALID_IMAGE_ID = -1;

    /**
     * Action codes for onImageLoaderAction. Any value other than ON_LOAD_IMAGE is reported to
     * listeners as a failure.
     */
    public final int ON_LOAD_IMAGE = 0;
    public final int ON_FAIL_TO_LOAD_IMAGE = ON_LOAD_IMAGE + 1;

    // We have 3 players.
    private final int PLAYERS_COUNT = 3;
    /**
     * Gates log and log_w, and also the message building in loadImage, so turning it off skips the
     * string concatenation as well.
     */
    private boolean log = true;

    /**
     * Minimum per-event scroll distance in pixels before a gesture locks to a direction.
     * initialize sets it to 2.5% of screen width, e.g. 27 px on a 1080 px wide screen.
     */
    float threshold = 0;
    private GestureDetector.OnGestureListener detectorListener = null;
    /**
     * isMenuSwiped and isCellsSwiped lock a gesture to one direction once set. onDown,
     * onSingleTapUp, onFling and checkUpPressedAction clear both, so each gesture decides afresh.
     */
    private boolean isMenuSwiped = false;
    private boolean isCellsSwiped = false;
    /**
     * Set once in initialize from the page's carousels and used as a divisor in
     * getRowsCountInDependOfTotalCarousels, so it must be non-zero before that method runs,
     * because integer division by zero throws.
     */
    private int totalCarousels = 0;
    private VerticalUiShareUiController shareUiController;
    /**
     * Held from configure until initialize stage 1 unpacks it; without configure, stage 1
     * dereferences null.
     */
    private ControllerInitializer initializer;

    /**
     * Bundle of views, data and helpers that configure receives as a plain Object and that stage 1
     * of initialize unpacks into the controller.
     */
    public static class ControllerInitializer {
        private RecyclerView recyclerView;
        private ViewGroup tempHolderLayout;
        private ViewGroup adMarvelHidedLayout;
        private PageMaster pageMaster;
        private HandlerWrapper handler;
        private ChangeMultistationHelper changeMultistationHelper;
        /**
         * Copied into the controller through setRssHeadlines after stage 1 initialization.
         */
        private int rssHeadlines;
        public ControllerInitializer(
            RecyclerView recyclerView,
            ViewGroup tempHolderLayout,
            ViewGroup adMarvelHidedLayout,
            PageMaster pageMaster,
            HandlerWrapper handler,
            ChangeMultistationHelper changeMultistationHelper,
            int rssHeadlines) {
            this.recyclerView = recyclerView;
            this.tempHolderLayout = tempHolderLayout;
            this.adMarvelHidedLayout = adMarvelHidedLayout;
            this.pageMaster = pageMaster;
            this.handler = handler;
            this.changeMultistationHelper = changeMultistationHelper;
            this.rssHeadlines = rssHeadlines;
        }

        public ChangeMultistationHelper getChangeMultistationHelper() {

            return changeMultistationHelper;
        }

        public HandlerWrapper getHandler() {

            return handler;
        }

        public RecyclerView getRecyclerView() {

            return recyclerView;
        }

        public ViewGroup getTempHolderLayout() {

            return tempHolderLayout;
        }

        public PageMaster getPageMaster() {

            return pageMaster;
        }

        public int getRssHeadlines() {

            return rssHeadlines;
        }

        public ViewGroup getAdMarvelHidedLayout() {
            return adMarvelHidedLayout;
        }
    }

    /**
     * Null until initialize stage 1 has stored the layout.
     */
    public ViewGroup getTempHolderLayout() {
        return tempHolderLayout;
    }

    /**
     * Null until initialize stage 1 builds the listener, so a GestureDetector must be created from
     * it only after that stage.
     */
    public GestureDetector.OnGestureListener getGestureDetectorListener() {
        return detectorListener;
    }

    /**
     * Non-null only while a timer is scheduled. start, cancel and disable read and write it under
     * synchronized(this), and disableAutoScrollTimer uses its presence to remember that a restart
     * is owed.
     */
    private Timer autoScrollTimer;
    private int autoScrollState = AUTO_SCROLL_START;
    /**
     * Milliseconds left in the current wait or user-action window. Ticks decrement it by measured
     * elapsed time.
     */
    private long autoScrollTimeout = 0;
    /**
     * First visible position when waiting began. If a tick finds a different first position, the
     * user or a scroll moved the list, and the wait restarts from AUTO_SCROLL_START.
     */
    private int lastAutoScrollIndex = -1;
    /**
     * Wall-clock time of the last tick that measured elapsed time. Deltas come from real time
     * rather than the nominal 1000 ms period, so handler delays still count.
     */
    private long lastTimeout = 0;

    /**
     * Pixels of the first line that must remain on screen for it to count as current. initialize
     * replaces the default with a computed height, and scrollToItem moves on to the next line when
     * less than this shows.
     */
    private int startNextItemOffset = 30;
    /**
     * autoScrollTimerDisabled blocks startAutoScrollTimer. needStartAutoScrollTimer records that a
     * start was asked for, or was running, while blocked, so enableAutoScrollTimer can honour it.
     */
    private boolean autoScrollTimerDisabled = false;
    private boolean needStartAutoScrollTimer = false;

    /**
     * Written by gesture callbacks and read by the tick. It separates arming the user-action
     * window from counting it down, and it lets AUTO_SCROLL_END_USER_ACTION return to start only
     * after real input.
     */
    private boolean wasUserAction = false;

    /**
     * Runs on the handler about once a second. Example: a line with pause 8 arms 8000 ms in
     * AUTO_SCROLL_START. WAIT ticks subtract about 1000 ms each, and about nine ticks in the
     * remainder goes negative, so the scroll is posted and the state becomes AUTO_SCROLL_NOOP.
     */
    private Runnable autoScrollTimerTick = new Runnable() {

        @Override
        public void run() {
            switch (autoScrollState) {
                case AUTO_SCROLL_WAIT:
                    // A changed first visible position means the list moved during the wait, so
                    // the countdown is dropped and rebuilt for the new top line.
                    if (lastAutoScrollIndex == ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()){
                        // The local copy shadows the field: it holds the elapsed milliseconds, and
                        // the field is moved forward to now.
                        long lastTimeout = Calendar.getInstance().getTimeInMillis() - VerticalUiController.this.lastTimeout;
                        VerticalUiController.this.lastTimeout = Calendar.getInstance().getTimeInMillis();
                        // Only positive elapsed time is subtracted, so a clock that stands still
                        // or steps back never adds time to the countdown.
                        if (lastTimeout > 0) {
                            VerticalUiController.this.autoScrollTimeout -= lastTimeout;
                            if (VerticalUiController.this.autoScrollTimeout < 0) {
                                handler.post(scrollToRunnable);
                                autoScrollState = AUTO_SCROLL_NOOP;
                            }
                        }
                    } else {
                        autoScrollState = AUTO_SCROLL_START;
                    }

                    break;
                case AUTO_SCROLL_START_USER_ACTION:
                    // The first pass arms the window without measuring time. The next pass
                    // measures from lastTimeout as last set by the WAIT or START branch.
                    if (wasUserAction == false) {
                        wasUserAction = true;
                        VerticalUiController.this.autoScrollTimeout = DEFAULT_TIME_FOR_USER_ACTION;
                    } else {
                        long lastTimeout = Calendar.getInstance().getTimeInMillis() - VerticalUiController.this.lastTimeout;
                        VerticalUiController.this.lastTimeout = Calendar.getInstance().getTimeInMillis();
                        if (lastTimeout > 0) {
                            VerticalUiController.this.autoScrollTimeout -= lastTimeout;
                            if (VerticalUiController.this.autoScrollTimeout < 0) {
                                wasUserAction = false;
                                autoScrollState = AUTO_SCROLL_START;
                            }
                        }
                    }
                    break;
                // Leaves the state unchanged when wasUserAction is false.
                case AUTO_SCROLL_END_USER_ACTION:
                    if (wasUserAction) {
                        wasUserAction = false;
                        autoScrollState = AUTO_SCROLL_START;
                    }
                    break;
                // The adapter position from the layout manager indexes getAllLines directly, so
                // the adapter's line list must match its item positions.
                case AUTO_SCROLL_START:{
                    int index = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (index != -1) {
                        VerticalUiLine line = blockFactory.getAdapter().getAllLines()
                                .get(index);
                        if (blockFactory.getAdapter().isValidItem(line)) {
                            // The pause duration is multiplied by 1000 to match the millisecond
                            // countdown, so the page item's value is read as seconds.
                            autoScrollTimeout = line
                                    .getData().getPageItem().getLayoutPauseDuration()
                                    * 1000;
                            lastAutoScrollIndex = index;
                            lastTimeout = Calendar.getInstance().getTimeInMillis();
                            autoScrollState = AUTO_SCROLL_WAIT;
                        } else {
                            log("No first item - cancel auto scroll");
                            cancelAutoScrollTimer();
                        }
                    } else {
                        log("No first item - cancel auto scroll");
                        cancelAutoScrollTimer();
                    }
                }
                break;
            }
            // The menu auto-close check runs on every tick, whatever the scroll state, so it
            // depends on the timer running.
            checkAutoCloseTimer();
        }
    };

    /**
     * Index -1 tells scrollToItem to move to the next block start rather than to a fixed position.
     */
    private Runnable scrollToRunnable = new Runnable() {

        @Override
        public void run() {
            scrollToItem(-1);
        }
    };

    /**
     * Last id handed out by getNextImageID. Ids are stored in the R.id.block_id_image tag to mark
     * the newest request for a view.
     */
    private int lastImageId = 0;

    private BlockFactory blockFactory;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MediaPlayer mediaPlayer;
    /**
     * Filled in initialize with PLAYERS_COUNT new MediaPlayer instances. setPlayers can replace
     * the whole list.
     */
    private ArrayList<MediaPlayer> players;
    private MenuController menuController;
    private HandlerWrapper handler;
    private ViewGroup tempHolderLayout;
    private ViewGroup adMarvelHidedLayout;

    private int rssHeadlines;

    /**
     * The activity given to stage 1. It serves as the Glide and resources context and supplies the
     * last-action time for menu auto-close.
     */
    private MainActivity context;

    /**
     * Listeners are notified in registration order by onPauseActivity, onResumeActivity, hideAds
     * and showAds.
     */
    public static interface ActivityListener {
        void onResume(Activity activity);
        void onPause(Activity activity);
        void showAd();
        void hideAd();

    }

    private ArrayList<ActivityListener> activityListeners = new ArrayList<VerticalUiController.ActivityListener>();
    /**
     * Created lazily by addImageLoadListener. removeImageLoadListener and clearImageLoadListeners
     * use it without a null check, so one add must come first.
     */
    private ArrayList<OnImageLoadListener> onImageLoadListeners;

    @Inject
    private AdSyncController adSyncController;

    @Inject
    private AdBannerRequestController adBannerRequestController;

    @Inject
    private UiManager uiManager;

    @Inject
    private ImageLoader imageLoader;

    @Inject
    private ImageDecoder imageDecoder;

    @Inject
    private DataManager dataManager;

    @Inject
    private TestingHelper testingHelper;

    @Inject
    private InterstitialController interstitialController;

    @Inject
    private VerticalViewFactory viewFactory;

    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    private ChangeMultistationHelper changeMultistationHelper;

    /**
     * Wires the list: adapter built from the page master, scroll listener, players, swipe
     * threshold and gesture listener. viewFactory and uiManager must already be injected, because
     * the next-cell offset and the share controller come from them.
     */
    private void initialize(MainActivity context, RecyclerView recyclerView,
                            ViewGroup viewGroup,
                            ViewGroup adMarvelHidedLayout,
                            PageMaster pageMaster,
                            HandlerWrapper handler,
                            ChangeMultistationHelper changeMultistationHelper){
        this.recyclerView = recyclerView;
        VerticalViewAdapter.disableDrawingCaches(recyclerView);
        this.tempHolderLayout = viewGroup;
        this.adMarvelHidedLayout = adMarvelHidedLayout;
        this.handler = handler;
        this.context = context;
        this.changeMultistationHelper = changeMultistationHelper;
        blockFactory = new BlockFactory(context, handler);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        blockFactory.setLayoutManager(layoutManager);
        blockFactory.createAdapterFromPageMaster(pageMaster);
        // Counted from the page master given here; updateList does not recount it.
        totalCarousels = blockFactory.findAllCarousels(pageMaster);
        // Pixel height for the next-cell offset, looked up by id from the injected view factory's
        // calculations.
        startNextItemOffset = viewFactory.getUiCalculations().get(R.id.block_next_cell_offset, CalculationTypes.Height);
        recyclerView.setAdapter(blockFactory.getAdapter());

        // Reports the visible range to the adapter on every scroll, including the smooth scrolls
        // scrollToItem starts, so the adapter sees automatic moves too.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int fisrtVisible = layoutManager.findFirstVisibleItemPosition();
                int lasttVisible = layoutManager.findLastVisibleItemPosition();
                blockFactory.getAdapter().onItemsVisible(fisrtVisible, lasttVisible);
                LogFactory.get().i(VerticalUiController.class.getSimpleName(), "onItems visible on "+fisrtVisible+" to "+lasttVisible);
            }
        });

        players = new ArrayList<MediaPlayer>();
        for (int i = 0; i < PLAYERS_COUNT; i++) {
            players.add(new MediaPlayer());
        }

        // Scaling by screen width keeps the gesture threshold proportional across devices.
        threshold = getCalculations().getScreenWidth()*0.025f;
        // onDown starts a user action. Every other callback marks wasUserAction and moves to
        // AUTO_SCROLL_END_USER_ACTION, so the auto-scroll tick notices any touch within a second.
        detectorListener = new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                log("up");
                wasUserAction = true;
                autoScrollState = AUTO_SCROLL_END_USER_ACTION;
                // A tap that ends a menu swipe completes it with zero velocity, leaving
                // MenuController to settle it.
                if (isMenuSwiped) {
                    getMenu()
                            .completeSwipe(0);
                }

                isCellsSwiped = false;
                isMenuSwiped = false;

                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                log("wasUserAction = true onShowPress");
                wasUserAction = true;
                autoScrollState = AUTO_SCROLL_END_USER_ACTION;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                log("scroll "+distanceX+", "+distanceY);
                wasUserAction = true;
                autoScrollState = AUTO_SCROLL_END_USER_ACTION;
                // Direction is decided once per gesture. Vertical wins only while the menu is
                // closed and the vertical step passes the threshold; otherwise a horizontal step
                // past it locks onto the menu. Example with threshold 27: a first step of dx 40,
                // dy 5 locks a menu swipe.
                if (!isCellsSwiped && !isMenuSwiped) {
                    if (getMenu().isClose() && Math.abs(distanceY) > threshold) {
                        isCellsSwiped = true;
                    } else if( Math.abs(distanceX) >  threshold) {
                        isMenuSwiped = true;
                    }
                }

                // After locking, each scroll event feeds its horizontal distance to the menu so
                // the menu follows the finger.
                if (isMenuSwiped) {
                    getMenu().updateSwipe(distanceX);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                log("wasUserAction = true onLongPress #5");
                wasUserAction = true;
                autoScrollState = AUTO_SCROLL_END_USER_ACTION;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                  float velocityY) {
                log("fling "+velocityX/getCalculations().getScreenWidth()+", "+velocityY/getCalculations().getScreenHeight());
                boolean result = false;
                wasUserAction = true;
                autoScrollState = AUTO_SCROLL_END_USER_ACTION;
                // Only a menu swipe consumes the fling, completing it with the horizontal velocity
                // cut to int. Vertical flings return false.
                if (isMenuSwiped) {
                    getMenu()
                            .completeSwipe((int) velocityX);
                    result = true;
                }

                isCellsSwiped = false;
                isMenuSwiped = false;
                return result;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Clears the direction locks so the new gesture is judged from scratch.
                log("down");
                autoScrollState = AUTO_SCROLL_START_USER_ACTION;

                isCellsSwiped = false;
                isMenuSwiped = false;
                return false;
            }

        };
        // The adapter is notified of a data change after the scroll listener, players and gesture
        // listener are in place.
        blockFactory.notifyAdapterDataChanged();
        // Placed after context is assigned, since getMainActivity returns that field.
        shareUiController = uiManager.createVerticalUiShareController(getMainActivity());
    }

    public VerticalUiShareUiController getShareUiController() {
        return shareUiController;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public ArrayList<MediaPlayer> getPlayers() {
        return players;
    }

    public void setPlayers(ArrayList<MediaPlayer> players) {
        this.players = players;
    }
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Looks up the menu lazily through uiManager and caches the first non-null result; a null
     * lookup is tried again on the next call.
     */
    private MenuController getMenu() {
        if (menuController == null) {
            menuController = (MenuController) uiManager.getPlayer(70);
        }
        return menuController;
    }

    public UiCalculations getCalculations(){
        return viewFactory.getUiCalculations();
    }

    public int getRssHeadlines() {
        return rssHeadlines;
    }

    public ChangeMultistationHelper getChangeMultistationHelper() {
        return changeMultistationHelper;
    }

    public void setRssHeadlines(int rssHeadlines) {
        this.rssHeadlines = rssHeadlines;
    }

    public BlockFactory getBlockFactory() {
        return blockFactory;
    }

    public ViewGroup getAdMarvelHidedLayout() {
        return adMarvelHidedLayout;
    }

    public MainActivity getMainActivity() {
        return context;
    }

    public VerticalViewFactory getViewFactory() {
        return viewFactory;
    }

    public HandlerWrapper getHandler() {
        return handler;
    }

    /**
     * Jumps to a given line on request. The timer is stopped first so no tick can start a
     * competing scroll, and restarting it resets the state and delays the first tick by two
     * seconds.
     */
    public void scrollTo(VerticalUiLine line){
        log("scroll-by-adSync");
        cancelAutoScrollTimer();
        autoScrollState = AUTO_SCROLL_START;
        scrollToItem(line.getPosition());
        startAutoScrollTimer();
    }

    /**
     * Runs once per tick. When the menu reports its auto-close time has passed since the
     * activity's last action, it closes the menu and resets the last action time.
     */
    private void checkAutoCloseTimer() {
        if (getMenu() != null && getMenu().checkAutoCloseTimer(getMainActivity().getLastActionTime())) {
            getMainActivity().setLastActionTime();
            getMenu().closeMenu();
        }
    }

    /**
     * Cancelling clears needStartAutoScrollTimer, so whether a timer was running is read before
     * the cancel and written back afterwards.
     */
    public void disableAutoScrollTimer() {
        synchronized (this) {
            boolean needStart = autoScrollTimer != null;
            cancelAutoScrollTimer();
            needStartAutoScrollTimer = needStart;
            autoScrollTimerDisabled = true;
        }
    }

    /**
     * Restarts only when a start was owed: a timer that disable stopped, or a start requested
     * while disabled.
     */
    public void enableAutoScrollTimer() {
        synchronized (this) {
            autoScrollTimerDisabled = false;
            if (needStartAutoScrollTimer) {
                startAutoScrollTimer();
            }
        }
    }

    /**
     * Cancels any timer first, so at most one timer posts ticks. TimerTask runs on the Timer's own
     * thread and only posts to the handler: first run after 2000 ms, then every 1000 ms.
     */
    public void startAutoScrollTimer() {
        synchronized (this) {
            cancelAutoScrollTimer();
            if (autoScrollTimerDisabled) {
                needStartAutoScrollTimer = true;
            } else {
                autoScrollState = AUTO_SCROLL_START;
                autoScrollTimer = new Timer();
                autoScrollTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.post(autoScrollTimerTick);
                    }
                }, 2000, 1000);
            }
        }
    }


    /**
     * Only leaves AUTO_SCROLL_NOOP, so if a gesture changed the state during the scroll, that
     * state is kept.
     */
    private Runnable setStateAfterScroll = new Runnable() {

        @Override
        public void run() {
            if (autoScrollState == AUTO_SCROLL_NOOP) {
                autoScrollState = AUTO_SCROLL_START;
            }
        }
    };

    /**
     * Scrolls by a pixel distance computed from line heights rather than by position. scrollStep
     * is the height of visible lines above the first fully visible line. With index -1 it sums
     * heights up to the next block start; otherwise it sums heights before index and subtracts
     * scrollStep. Only lines whose type is text-visible count toward any height.
     */
    private void scrollToItem(int index) {
        // Extra margin in dp: multiplied by display density, e.g. 3 × 2.0 = 6 px added to a
        // downward scroll.
        final int heightOffset = 3;
        float controlVertScrollToCoeff = context.getResources().getDisplayMetrics().density;

        int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int count = blockFactory.getAdapter().getItemCount();


        {
            log("scroll to index: "+index);
        }
        // The find methods return -1 when nothing qualifies, and positions can exceed the adapter
        // count, so both are clamped before getAllLines is indexed.
        if (pos < 0) {
            {
                log("FirstVisible less zero");
            }
            pos = 0;
        }
        if (pos >= count) {
            {
                log("FirstVisible Out of bound = "+pos);
            }
            pos = count - 1;
        }
        if (lastVisible < 0) {
            {
                log("LastVisible less zero");
            }
            lastVisible = 0;
        }
        if (lastVisible >= count) {
            {
                log("LastVisible Out of bound = "+lastVisible);
            }
            lastVisible = count - 1;
        }

        VerticalUiLine firstDisplayedLine = blockFactory.getAdapter()
                .getAllLines().get(pos);
        VerticalUiLine lastDisplayedLine = blockFactory.getAdapter()
                .getAllLines().get(lastVisible);
        {
            log("current line: "+firstDisplayedLine.getPosition());
        }
        int scrollStep = 0;
        int blockOffs = -1;
        if (pos > 0) {
            for (int i = 0; i < pos; ++i) {
                VerticalUiLine currentLine = blockFactory.getAdapter().getAllLines().get(i);
                boolean visible = BlockFactory.getTextVisibilityFromLocalId(currentLine.getType());
                if (visible) {
                    scrollStep += currentLine.getLineHeight();
                    if (currentLine.isBlockStart() && blockOffs == -1) {
                        blockOffs = i;
                    }
                    if (blockOffs == -1) {
                        currentLine.getLineHeight();
                    }
                }
            }
        }

        VerticalUiLine currentLine = firstDisplayedLine;
        int currentLineDisplayedHeight = currentLine.getLineHeight();
        {
            log("currentLineDisplayedHeight: "+currentLineDisplayedHeight);
        }
        // A partly scrolled-off view has a negative top, so height plus top is the part still on
        // screen. Example: height 250, top -100 leaves 150.
        if (recyclerView.getLayoutManager().getItemCount() > 0) {
            View firstView = recyclerView.getLayoutManager().findViewByPosition(pos);
            if (firstView != null) {
                currentLineDisplayedHeight += firstView.getTop();
            }
        }

        // We add a space to the next cell
        {
            // Moves the current line one forward and adds its height to scrollStep. It is skipped
            // when pos is already the last item.
            if (currentLineDisplayedHeight < startNextItemOffset && pos < blockFactory.getAdapter().getItemCount() - 1) {
                scrollStep += currentLine.getLineHeight();
                if (currentLine.isBlockStart() && blockOffs == -1) {
                    blockOffs = pos;
                }
                if (blockOffs == -1) {
                    currentLine.getLineHeight();
                }
                pos++;
                currentLine = blockFactory.getAdapter().getAllLines().get(pos);
                currentLineDisplayedHeight = currentLine.getLineHeight();
                if (recyclerView.getLayoutManager().getItemCount() > 0) {
                    View firstView = recyclerView.getLayoutManager().findViewByPosition(pos);
                    if (firstView != null) {
                        currentLineDisplayedHeight += firstView.getTop();
                    }
                }
            }
        }

        int totalScrollArea = 0;
        // Scans forward from the line after the current one, adding visible heights until the
        // first block start. Example: a 150 px line, then a block start, plus 150 px still showing
        // of the current line, gives 300.
        if (index == -1) {
            for (int i = pos + 1; i < recyclerView.getAdapter().getItemCount(); ++i) {
                VerticalUiLine cur = blockFactory.getAdapter().getAllLines().get(i);
                if (cur == null) {
                    continue;
                }
                if (BlockFactory.getTextVisibilityFromLocalId(cur.getType())){
                    if (cur.isBlockStart()) {
                        index = i;
                        break;
                    }
                    totalScrollArea += cur.getLineHeight();
                }
            }

            // When the last visible line is the fake type, the scan result is dropped, which leads
            // to the scroll-to-top case below.
            if (index != -1 && BlockFactory.getLineTypeFromLocalId(lastDisplayedLine.getType())==BlockFactory.LineTypes.TYPE_FAKE) {
                index = -1;
                currentLine.getLineHeight();
            }

            // With no block start ahead, -1 marks the distance as a request to return to the top
            // instead of scrolling by pixels.
            if (index == -1) {
                index = 0;
                totalScrollArea = -1;
            } else {
                totalScrollArea += currentLineDisplayedHeight;
            }
        } else {
            {
                int localScrollStep = 0;
                if (recyclerView.getLayoutManager().getItemCount() > 0) {
                    View firstView = recyclerView.getLayoutManager().findViewByPosition(0);
                    if (firstView != null){
                        localScrollStep = firstView.getTop();
                    }
                }
                // This is a scrollStep from start item.
                localScrollStep = 0;

                // Distance from the list start to index is the sum of visible heights before it.
                // Example: heights 300, 200, 250, 150 give 900; minus scrollStep 500 leaves 400,
                // then 406 after the 6 px margin.
                for (int i = 0 ; i < index; ++i) {
                    VerticalUiLine cur = blockFactory.getAdapter().getAllLines().get(i);
                    if (BlockFactory.getTextVisibilityFromLocalId(cur.getType())) {
                        localScrollStep += cur.getLineHeight();
                    }
                }
                totalScrollArea = localScrollStep - scrollStep;
            }
        }

        // Only a positive distance scrolls down by pixels, and exactly -1 scrolls to the top.
        if (totalScrollArea > 0) {
            totalScrollArea += controlVertScrollToCoeff*heightOffset;
            recyclerView.smoothScrollBy(0, totalScrollArea);
        } else if (totalScrollArea == -1) {
            recyclerView.smoothScrollToPosition(0);
        }

        // Posted on every call, so two seconds later the tick machine can leave AUTO_SCROLL_NOOP
        // and time the new top line.
        handler.postDelayed(setStateAfterScroll, 2000);
    }

    /**
     * Rebuilds the adapter from a new page master and swaps it into the list.
     */
    public void updateList(PageMaster pageMaster) {
        blockFactory.createAdapterFromPageMaster(pageMaster);
        recyclerView.setAdapter(blockFactory.getAdapter());
    }

    /**
     * Also clears the pending-start flag, so a plain cancel does not leave a restart owed to
     * enableAutoScrollTimer.
     */
    public void cancelAutoScrollTimer() {
        synchronized (this) {
            if (autoScrollTimer != null) {
                autoScrollTimer.cancel();
                autoScrollTimer = null;
            }
            needStartAutoScrollTimer = false;
        }
    }

    /**
     * Synchronized pre-increment, so ids start at 1 and no two callers get the same value.
     */
    public synchronized int getNextImageID() {
        return ++lastImageId;
    }

    /**
     * Stamps a view with a request id when constructed. isImageNotUpdated stays true only until
     * another request retags the view.
     */
    private static class LoadDrawableContextHelper {
        public ImageView imageView;
        public int id;

        public LoadDrawableContextHelper(ImageView imageView, int id) {
            imageView.setTag(R.id.block_id_image, id);
            this.imageView = imageView;
            this.id = id;
        }

        public int getImageViewId() {
            Integer result = (Integer) imageView.getTag(R.id.block_id_image);
            if (result != null ) {
                return result;
            }
            return INVALID_IMAGE_ID;
        }

        public boolean isImageNotUpdated() {
            return id == getImageViewId();
        }
    }

    /**
     * The new id makes earlier in-flight callbacks fail their id comparison. The state tag records
     * why the placeholder is showing.
     */
    public void refreshImageBackground(ImageView view) {
        view.setTag(R.id.block_id_image, getNextImageID());
        view.setImageResource(R.drawable.loading);
        view.setTag(R.id.vertical_ui_image_state, "refreshed");
    }

    /**
     * Like refreshImageBackground but with the ad placeholder, and it leaves the state tag
     * unchanged.
     */
    public void refreshImageBackgroundForAd(ImageView view) {
        view.setTag(R.id.block_id_image, getNextImageID());
        view.setImageResource(R.drawable.ad_loading);
    }

    public void setImageToNoImage(ImageView view) {
        view.setTag(R.id.block_id_image, getNextImageID());
        view.setTag(R.id.vertical_ui_image_state, "no image");
        view.setImageResource(R.drawable.no_image);
    }

    /**
     * Loads the shared no-cover file whose path is kept in default SharedPreferences. listener
     * runs only when Glide delivers a resource, not on failure.
     */
    public void setImageNoCover(AtlasCache atlasCache, final ImageView view, final Runnable listener) {
        view.setTag(R.id.block_id_image, getNextImageID());
        view.setTag(R.id.vertical_ui_image_state, "no cover");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String path = preferences.getString("SHARED_NO_COVER_FILE_NAME", "");
        String md5 = preferences.getString("SHARED_NO_COVER_FILE_MD5", "");

        int width = uiManager.getUiCalculations().getScreenWidth();
        int dim = uiManager.getUiCalculations().dimenInPixels(R.dimen.default_margin);

        GlideApp.with(view).load(path).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.run();
                return false;
            }
        }).into(view);
    }


    /**
     * An empty url shows the no-image drawable. Otherwise the image reloads when either md5 is
     * empty or they differ ignoring case, so "ab12" against "AB12" keeps the current image. The
     * new md5 is stored afterwards either way.
     */
    public void checkAndLoadImage(final String logicalName, final String url, final String md5, final ImageView imageView, final AtlasCache atlasCache, Integer width, Integer height, boolean setNoLogoIfFail) {
        if (TextUtils.isEmpty(url)) {
            setImageToNoImage(imageView);
        } else {

            String oldMd5 = (String) imageView.getTag(R.id.vertical_ui_image_md5);
            String imageState = (String) imageView.getTag(R.id.vertical_ui_image_state);
            boolean reloadImage = TextUtils.isEmpty(oldMd5) || TextUtils.isEmpty(md5) || !oldMd5.equalsIgnoreCase(md5);
            if (reloadImage) {
                refreshImageBackground(imageView);
                loadImage(logicalName, url, md5, imageView, atlasCache, width, height, true);
            } else {
                LogFactory.get().i(VerticalUiController.class.getSimpleName(), "reload image is false with imageState:"+imageState+" logicalName:"+logicalName+" url:"+url);
            }
            imageView.setTag(R.id.vertical_ui_image_md5, md5);
        }
    }

    /**
     * Starts a fresh request: new id tag, retry budget reset to MAX_LOAD_IMAGE_TRIES_COUNT, then
     * the posted Glide load.
     */
    public void loadImage(String logicalName, final String url, final String md5, final ImageView imageView, final AtlasCache atlasCache, final Integer width, final Integer height, boolean setNoLogoIfFail) {
        int currentImageID = getNextImageID();
        if (log) {
            log("load image : "+(!TextUtils.isEmpty(logicalName) ? "<" + logicalName + ">" : "<no name>") +", md5="+(!TextUtils.isEmpty(md5) ? "<"+md5+">" : "<no md5>")+"url="+url);
        }
        imageView.setTag(R.id.block_id_image, currentImageID);
        final String finalLogicalName = logicalName;
        imageView.setTag(R.id.left_tries, MAX_LOAD_IMAGE_TRIES_COUNT);
        log_w("startloadimage to "+logicalName+ " with imageview " + imageView.toString());
        internalLoadImage(url, finalLogicalName, md5, imageView, atlasCache, width, height, currentImageID, setNoLogoIfFail);
    }

    private void internalLoadImage(String url,
                                   String logicalName,
                                   String md5,
                                   ImageView imageView,
                                   AtlasCache atlasCache, Integer width,
                                   Integer height, int imageViewImageId, boolean setNoLogoIfFail){

        // Posted to the handler so the Glide clear and load run on its thread. Clearing first
        // cancels any earlier request aimed at this view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                GlideApp.with(context).clear(imageView);
                // The md5 signature is part of the cache key, so a changed md5 fetches again even
                // for the same url.
                GlideApp.with(context).load(url)
                        .placeholder(R.drawable.loading)
                        .signature(new ObjectKey(md5))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new Key() {
                            @Override
                            public void updateDiskCacheKey(MessageDigest messageDigest) {
                                new ObjectKey(md5).updateDiskCacheKey(messageDigest);
                            }
                        }).addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                boolean tryCreate = false;
                                boolean setNoImage = false;
                                log_w("Try to reload : " + logicalName);
                                // A view with no Integer tries tag gets 0 and one retry. Its next
                                // failure then takes the fallback.
                                if (!(imageView.getTag(R.id.left_tries) instanceof Integer)) {
                                    imageView.setTag(R.id.left_tries, 0);
                                    log("Can Retry");
                                    tryCreate = true;
                                } else {
                                    int leftTries = (int) imageView.getTag(R.id.left_tries);
                                    if (leftTries == 0) {
                                        imageView.setTag(R.id.left_tries, leftTries - 1);
                                        log_w("Can't load image, use no cover for :" + logicalName);
                                        tryCreate = true;
                                        setNoImage = true;
                                    } else if (leftTries < 0) {
                                        log_w("Can't load image. Skipping :" + logicalName);
                                    } else {
                                        log("Can Retry tries = " + leftTries + " for image = " + logicalName);
                                        imageView.setTag(R.id.left_tries, leftTries - 1);
                                        tryCreate = true;
                                    }
                                }
                                // Fallbacks and retries are re-posted and check that the view's id
                                // still equals this request's id, so a view recycled for another
                                // image is left alone.
                                if (tryCreate) {
                                    if (setNoImage) {
                                        // Load no logo
                                        if (setNoLogoIfFail) {
                                            log_w("setNoImage to " + logicalName + " with imageview " + imageView.toString());
                                            setImageToNoImage(imageView);
                                            // Global listeners hear about this failure; the
                                            // no-cover path below reports through the next load's
                                            // own callbacks instead.
                                            onImageLoaderAction(ON_FAIL_TO_LOAD_IMAGE);
                                        } else {
                                            log_w("startLoadNoCover to " + logicalName);
                                            final String finalUrl = preferences.getString("SHARED_NO_COVER_FILE_NAME", "");
                                            final String md5 = preferences.getString("SHARED_NO_COVER_FILE_MD5", "");
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if ((int) imageView.getTag(R.id.block_id_image) == imageViewImageId) {
                                                        // Reuses the same request id, so this follow-up load
                                                        // still passes the id check. Passing null sizes
                                                        // drops the requested dimensions.
                                                        internalLoadImage(finalUrl, "nocover", md5, imageView, atlasCache, null, null, imageViewImageId, setNoLogoIfFail);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if ((int) imageView.getTag(R.id.block_id_image) == imageViewImageId) {
                                                    internalLoadImage(url, logicalName, md5, imageView, atlasCache, width, height, imageViewImageId, setNoLogoIfFail);
                                                }
                                            }
                                        }, 500);
                                    }
                                }

                                // Returning false lets Glide go on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                log("Loaded : " + logicalName);
                                imageView.setTag(R.id.vertical_ui_image_state, "Loaded");
                                onImageLoaderAction(ON_LOAD_IMAGE);
                                return false;
                            }
                        }).into(imageView);
            }
        });
    }

    @Override
    public int getName() {
        return 4;
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void configure(Context context, Object initializer) {
        this.initializer = (ControllerInitializer) initializer;
    }

    /**
     * Only stage 1 does work, and it needs context to be a MainActivity because of the cast.
     */
    @Override
    public void initialize(Context context, int stage) {
        switch (stage) {
            case 1:
                initialize((MainActivity)context, initializer.getRecyclerView(), initializer.getTempHolderLayout(),
                        initializer.getAdMarvelHidedLayout(), initializer.getPageMaster(), initializer.getHandler(), initializer.getChangeMultistationHelper());
                setRssHeadlines(initializer.getRssHeadlines());
                
                break;
            default: break;
        }
    }

    public void registerActivityListener(ActivityListener listener){
        activityListeners.add(listener);
    }

    public void unregisterActivityListener(ActivityListener listener){
        activityListeners.remove(listener);
    }

    /**
     * Stops the timer before notifying listeners, so no tick runs while they pause.
     */
    public void onPauseActivity(android.app.Activity activity){
       cancelAutoScrollTimer();
       atlasCancellAll();

       for (ActivityListener listener : activityListeners) {
           listener.onPause(activity);
       }
    }

    /**
     * Restarting respects disableAutoScrollTimer: while disabled, it only records the pending
     * start. Metadata is requested only when both the audio controller and its media facade exist.
     */
    public void onResumeActivity(android.app.Activity activity){
        startAutoScrollTimer();
        atlasActivate();

        for (ActivityListener listener : activityListeners) {
           listener.onResume(activity);
        }

        if (context.getAudioServiceController() != null
                && context.getAudioServiceController().getMediaServiceFacade() != null) {
            context.getAudioServiceController().getMediaServiceFacade()
            .requestMetadataEnabled();
        }
    }

    public void hideAds(){
        for (ActivityListener listener : activityListeners) {
            LogFactory.get().i(VerticalViewAdCell.class.getSimpleName(), "hideAds listener = "+listener);
            listener.hideAd();
        }
    }

    public void showAds() {
        for (ActivityListener listener : activityListeners) {
            LogFactory.get().i(VerticalViewAdCell.class.getSimpleName(), "showAds");
            listener.showAd();
        }
    }


    /**
     * Requires stage 1 to have run: it stops the timer, detaches the adapter from the list,
     * disposes the block factory and forgets every activity listener.
     */
    @Override
    public void dispose() {
        cancelAutoScrollTimer();
        if (recyclerView.getAdapter() != null) {
            recyclerView.setAdapter(null);
        }
        blockFactory.dispose();
        activityListeners.clear();
    }

    public InterstitialController getInterstitialController() {
        return interstitialController;
    }

    public AdSyncController getAdSyncController() {
        return adSyncController;
    }

    public AdBannerRequestController getAdBannerRequestController() {
        return adBannerRequestController;
    }

    /**
     * Completes a menu swipe on ACTION_UP events the gesture callbacks did not finish, such as a
     * slow drag with no fling. Returns true only when it ended a menu swipe.
     */
    public boolean checkUpPressedAction(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isMenuSwiped) {
                if (getMenu() != null) {
                    getMenu().completeSwipe(0);
                }
                isMenuSwiped = false;
                isCellsSwiped = false;

                return true;
            }
        }
        return false;
    }

    /**
     * Like checkAndLoadImage but reports to a per-call listener rather than the global list. An
     * empty url fails at once on the calling thread, and an unchanged md5 makes no callback. It
     * never writes the md5 tag, so it compares against whatever checkAndLoadImage last stored.
     */
    public void newLoadImage(String logicalName, final String imageUrl, final String imageMd5, final ImageView imageView, AtlasCache atlasCache,
                             Integer width, Integer height, final OnImageLoadListener listener) {
        if (TextUtils.isEmpty(imageUrl)) {
            int currentImageID = getNextImageID();
            imageView.setTag(R.id.block_id_image, currentImageID);
            if (listener != null) {
                listener.onFailToLoadImage();
            }

        } else {
            String oldMd5 = (String) imageView.getTag(R.id.vertical_ui_image_md5);
            boolean reloadImage = TextUtils.isEmpty(oldMd5) || TextUtils.isEmpty(imageMd5) || !oldMd5.equalsIgnoreCase(imageMd5);
            if (reloadImage) {
                new LoadDrawableContextHelper(imageView, getNextImageID());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.with(VerticalUiController.this.context).clear(imageView);
                        GlideApp.with(VerticalUiController.this.context).load(imageUrl).signature(new ObjectKey(imageMd5)).addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failure retags the view, so callbacks from the request just
                                // failed no longer match.
                                int currentImageID = getNextImageID();
                                imageView.setTag(R.id.block_id_image, currentImageID);
                                if (listener != null) {
                                    listener.onFailToLoadImage();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (listener != null) {
                                    listener.onLoadImage();
                                }
                                return false;
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    }
                });
            }
        }
    }

    /**
     * Creates the list on first use; duplicates are added again and then notified twice.
     */
    public void addImageLoadListener(OnImageLoadListener onImageLoadListener) {
        if (onImageLoadListeners == null) {
            onImageLoadListeners = new ArrayList<OnImageLoadListener>();
        }
        onImageLoadListeners.add(onImageLoadListener);
    }

    public void removeImageLoadListener(OnImageLoadListener onImageLoadListener) {
        onImageLoadListeners.remove(onImageLoadListener);
    }

    public void clearImageLoadListeners() {
        onImageLoadListeners.clear();
    }

    /**
     * Does nothing until a listener has been added. Unknown action codes are treated as failures.
     */
    public void onImageLoaderAction(int action) {
        if (onImageLoadListeners != null) {
            switch (action) {
                case ON_LOAD_IMAGE:
                    for (OnImageLoadListener current : onImageLoadListeners) {
                        current.onLoadImage();
                    }
                    break;
                case ON_FAIL_TO_LOAD_IMAGE:
                    for (OnImageLoadListener current : onImageLoadListeners) {
                        current.onFailToLoadImage();
                    }
                    break;
                default:
                    for (OnImageLoadListener current : onImageLoadListeners) {
                        current.onFailToLoadImage();
                    }
                    break;
            }
        }
    }

    public interface OnImageLoadListener {
        void onLoadImage();
        void onFailToLoadImage();
    }

    /**
     * Polling adapter for the page master, with a fixed url and interval. Loading goes through the
     * HTTP helper, whose callbacks use the controller's handler.
     */
    private class PageMasterModelAdapter implements ModelAdapter<PageMaster> {
        private String url;
        private int interval;

        public PageMasterModelAdapter(String url, int interval) {
            this.url = url;
            this.interval = interval;
        }


        @Override
        public int getPollingTime(PageMaster object) {
            return interval;
        }


        @Override
        public String getPollingUrl(PageMaster object) {
            return url;
        }


        @Override
        public void load(String url, int updateInteval, DataCallback<PageMaster> dataCallback) {
            mirabexHttpUtils.getPageMaster(url, handler, dataCallback);
        }

        /**
         * Two pages are compared by items md5 ignoring case. Non-null then null gives false, both
         * null gives false, and only null then non-null gives true.
         */
        @Override
        public boolean isUpdated(PageMaster pageMaster, PageMaster pageMaster2) {
            if (pageMaster != null && pageMaster2 != null) {
                return !(pageMaster.getItemsMd5().equalsIgnoreCase(pageMaster2.getItemsMd5()));
            } else if (pageMaster != null || pageMaster2 == null) {
                return false;
            }
            return true;
        }

        /**
         * No extra content to fetch, so completion is signalled at once and synchronously.
         */
        @Override
        public void loadAdditionalContent(PageMaster data, int level, Runnable onComplete) {
            onComplete.run();
        }
    }

    public void log(String msg) {
        if (log) {
            LogFactory.get().i(VerticalUiController.class, msg);
        }
    }

    public void log_w(String msg) {
        if (log) {
            LogFactory.get().w(VerticalUiController.class, msg);
        }
    }

    /**
     * These atlas getters return null, so callers must cope with no atlas cache.
     */
    public AtlasCache getCarouselMasterAtlasCache() {
        return null;
    }

    public AtlasCache getCurrentMasterAtlasCache() {
        return null;
    }

    public AtlasCache getHeadTitlesMasterAtlasCache() {
        return null;
    }

    public AtlasCache getTitlesMasterAtlasCache() {
        return null;
    }

    public AtlasCache getAtlasForViewStyle(int style) {
        return null;
    }

    public AtlasCache getPodcastPlaylistAtlasCache() {
        return null;
    }

    private void atlasActivate() {
    }

    private void atlasCancellAll() {
    }

    public int getTotalCarousels() {

        return totalCarousels;
    }

    /**
     * At least 2 rows. Example: with ROWS_COUNT 10, 3 carousels give 9 / 3 = 3, and 6 carousels
     * give 1, which is raised to 2.
     */
    public int getRowsCountInDependOfTotalCarousels() {
        return Math.max(2, (CarouselAtlasCache.ROWS_COUNT - 1) / totalCarousels);
    }

    private AtomicInteger cachedModelCounter = new AtomicInteger();

}
