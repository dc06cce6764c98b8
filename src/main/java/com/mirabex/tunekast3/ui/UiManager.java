/*
 * Singleton registry of on-screen controllers grouped by integer category, plus the shared style
 * values they read. Each create method builds a controller and fills in its activity-specific
 * data. It then passes the controller through setup, which injects members, sets the handler and
 * view, runs initialize and setupView, and only then registers it, so messages never reach a
 * half-built controller. Screen-created controllers are also kept in screenPlayers so that
 * finalization can finalize them together, while the notification player goes through setup alone
 * and survives that. Audio messages enter through receiveMessage or receiveAll, Back presses are
 * handled through per-activity stacks, and the players map is guarded by this object's lock while
 * deliveries run on copies outside it.
 */
package com.mirabex.tunekast3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.EpisodeActivity;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.controllers.CurrentPlayingManager;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.utils.CustomFont;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.WeakHashMap;

import roboguice.RoboGuice;

/**
 * Creates the players and menus of the screens and keeps them by category (10 radio player, 20 episode player,
 * 25 podcast station player, 70 menu, 80 share menu, 90 feed share, 110 notification); passes the audio
 * messages to the players of a category; holds the station's theme colour, colours, scales and fonts.
 */
@Singleton
public class UiManager {
    private static final String ACTION_UI_UPDATE = "com.mirabex.WNTQFMPlayerUi.Update";

    /**
     * Always the application context, so this singleton never holds an activity.
     */
    private final Context context;
    private final UiCalculations uiCalculations;
    /**
     * Maps each category to its controllers; one controller may sit in several lists, as the
     * notification player does under 110, 10, 20 and 25.
     */
    private final HashMap<Integer, ArrayList<UiController>> players = new HashMap<Integer, ArrayList<UiController>>();
    private final ArrayList<UiController> screenPlayers = new ArrayList<UiController>();
    /**
     * Weak keys let an activity's stack drop out of the map once nothing else references that
     * activity.
     */
    private final WeakHashMap<Activity, ArrayList<UiController>> backPressedStacks = new WeakHashMap<Activity, ArrayList<UiController>>();
    private final HashMap<Integer, CustomFont> fonts = new HashMap<Integer, CustomFont>();
    /**
     * Maps colour ids to ARGB ints; 100 and 101 start as white and black and are overwritten by
     * prepareStyles.
     */
    private final SparseIntArray colors = new SparseIntArray();
    /**
     * Maps scale ids to factors; it stays empty until prepareStyles runs, so asScale returns 1
     * before then.
     */
    private final SparseArray<Float> scales = new SparseArray<Float>();
    private int themeColor;
    private boolean tvMode;

    @Inject
    public UiManager(Context context, UiCalculations uiCalculations) {
        this.context = context.getApplicationContext();
        this.uiCalculations = uiCalculations;
        CustomFont.loadCustomFonts(fonts, this.context);
        // Default theme colour, kept when a profile gives no usable hex.
        themeColor = this.context.getResources().getColor(R.color.color_main_red);
        colors.put(100, Color.WHITE);
        colors.put(101, Color.BLACK);
    }

    /** Theme colour (theme_hex), menu background (100) and text (101) colours, menu logo scale (400). */
    public void prepareStyles(StationProfile profile) {
        String theme = profile.getThemeHex();
        // A null or empty hex keeps the current theme colour.
        if (theme != null && !theme.isEmpty()) {
            try {
                // Accepts hex with or without the leading '#', so "1a2b3c" and "#1a2b3c" both
                // parse; a malformed value throws and is only logged, leaving the colour
                // unchanged.
                themeColor = Color.parseColor(theme.startsWith("#") ? theme : "#" + theme);
            } catch (IllegalArgumentException e) {
                LogFactory.get().w(UiManager.class, "Bad theme colour " + theme);
            }
        }
        // These overwrite the constructor's defaults on every call.
        colors.put(100, profile.getMenuBgColor());
        colors.put(101, profile.getMenuTextColor());
        scales.put(400, profile.getMenuLogoScale());
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int asColor(int id) {
        // An id that was never put returns 0, which as a colour is fully transparent black.
        return colors.get(id);
    }

    public float asScale(int id) {
        return scales.get(id, 1f);
    }

    public CustomFont getCustomFont(int id) {
        CustomFont font = fonts.get(id);
        // Unknown ids fall back to the DEFAULT font.
        return font != null ? font : fonts.get(CustomFont.Ids.DEFAULT);
    }

    public Typeface getDefaultTypeface() {
        return getCustomFont(CustomFont.Ids.DEFAULT).getTypeface();
    }

    public float getDefaultScale() {
        return getCustomFont(CustomFont.Ids.DEFAULT).getScale();
    }

    /** Sets the default font on every TextView of the view tree, keeping each one's style. */
    public void setDefaultFontForView(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            // Passing the current style keeps bold or italic; a view with no typeface gets NORMAL.
            textView.setTypeface(getDefaultTypeface(), current != null ? current.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setDefaultFontForView(group.getChildAt(i));
            }
        }
    }

    public UiCalculations getUiCalculations() {
        return uiCalculations;
    }

    public void setTvMode(boolean tvMode) {
        this.tvMode = tvMode;
    }

    public boolean isTvMode() {
        return tvMode;
    }

    public synchronized void addPlayer(int category, UiController player) {
        ArrayList<UiController> list = players.get(category);
        if (list == null) {
            list = new ArrayList<UiController>();
            players.put(category, list);
        }
        // Adding the same controller twice to one category is ignored, so it gets each message for
        // that category once.
        if (!list.contains(player)) {
            list.add(player);
        }
    }

    public synchronized void removePlayer(int category, UiController player) {
        ArrayList<UiController> list = players.get(category);
        if (list != null) {
            list.remove(player);
        }
    }

    public synchronized ArrayList<UiController> getPlayers(int category) {
        ArrayList<UiController> list = players.get(category);
        // Returns a copy, so callers can loop without the lock while other callers add or remove
        // controllers.
        return list != null ? new ArrayList<UiController>(list) : new ArrayList<UiController>();
    }

    public UiController getPlayer(int category) {
        ArrayList<UiController> list = getPlayers(category);
        // Returns the first controller registered in the category, or null when the category is
        // empty.
        return list.isEmpty() ? null : list.get(0);
    }

    public UiController playerOfClass(int category, Class<? extends UiController> playerClass) {
        for (UiController player : getPlayers(category)) {
            if (playerClass.isInstance(player)) {
                return player;
            }
        }
        return null;
    }

    /** Passes a message to the players of the category and sends it as the local broadcast ACTION_UI_UPDATE. */
    public void receiveMessage(int category, int what, Bundle data) {
        // Controllers get the message first, and then the broadcast goes out.
        for (UiController player : getPlayers(category)) {
            player.onMessage(category, what, data);
        }
        Intent intent = new Intent(ACTION_UI_UPDATE);
        if (data != null) {
            intent.putExtras(data);
        }
        // Put after the data extras, so category and action override any keys of the same name in
        // the bundle.
        intent.putExtra(UiController.Category.EXTRA, category);
        intent.putExtra(UiController.Action.EXTRA, what);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Passes a message to every player once. */
    public void receiveAll(int fromWho, int what, Bundle data) {
        // The set drops controllers listed under several categories, so each one gets the message
        // once, in first-seen order.
        LinkedHashSet<UiController> all = new LinkedHashSet<UiController>();
        synchronized (this) {
            for (ArrayList<UiController> list : players.values()) {
                all.addAll(list);
            }
        }
        // Delivery runs outside the lock, so a controller may add or remove controllers while it
        // handles the message.
        for (UiController player : all) {
            player.onMessage(fromWho, what, data);
        }
    }

    public void addControllerToBackPressedStack(Activity activity, UiController controller) {
        ArrayList<UiController> stack = backPressedStacks.get(activity);
        if (stack == null) {
            stack = new ArrayList<UiController>();
            backPressedStacks.put(activity, stack);
        }
        // A controller that is already in the stack keeps its position instead of moving to the
        // top.
        if (!stack.contains(controller)) {
            stack.add(controller);
        }
    }

    public void removeControllerFromBackPressedStack(Activity activity, UiController controller) {
        ArrayList<UiController> stack = backPressedStacks.get(activity);
        if (stack != null) {
            stack.remove(controller);
        }
    }

    /** Asks the controllers of the activity, the last added first; true when one of them handled it. */
    public boolean handleBackPressed(Activity activity) {
        ArrayList<UiController> stack = backPressedStacks.get(activity);
        if (stack != null) {
            // Walks from the newest entry; the first controller that returns anything other than 1
            // ends the search.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).handleBackPressed(activity) != 1) {
                    return true;
                }
            }
        }
        return false;
    }

    private <T extends UiController> T setup(Context context, T player, View view, HandlerWrapper handler, int... categories) {
        // Injection comes first because initialize and setupView may use uiManager and the other
        // injected fields, as ShareController.setupView does.
        RoboGuice.injectMembers(context.getApplicationContext(), player);
        player.setHandler(handler);
        player.setView(view);
        player.initialize();
        player.setupView();
        // Registering last means no message reaches the controller before its view is set up.
        for (int category : categories) {
            addPlayer(category, player);
        }
        return player;
    }

    private <T extends UiController> T setupForScreen(Activity activity, T player, View view, HandlerWrapper handler, int category) {
        setup(activity, player, view, handler, category);
        synchronized (this) {
            // Only screen controllers are listed here, and finalization finalizes exactly these.
            screenPlayers.add(player);
        }
        return player;
    }

    public NewRadioPlayer createNewRadioPlayer(Activity activity, HandlerWrapper handler, CurrentPlayingManager currentPlayingManager) {
        return createMainPlayer(activity, handler, null, currentPlayingManager);
    }

    public NewRadioPlayer createPodcastAppPlayer(Activity activity, HandlerWrapper handler, SliderMaster slider,
                                                 CurrentPlayingManager currentPlayingManager) {
        return createMainPlayer(activity, handler, slider, currentPlayingManager);
    }

    private NewRadioPlayer createMainPlayer(Activity activity, HandlerWrapper handler, SliderMaster slider,
                                            CurrentPlayingManager currentPlayingManager) {
        NewRadioPlayer player = new NewRadioPlayer();
        player.setActivity(activity);
        player.setSlider(slider);
        player.setCurrentPlayingManager(currentPlayingManager);
        // The category comes from the player itself, and its view is the activity's main_player.
        return setupForScreen(activity, player, activity.findViewById(R.id.main_player), handler, player.getCategory());
    }

    /** The menu of the station's menu_type (MenuController chooses the builder). */
    public MenuController createMainMenu(MainActivity activity, HandlerWrapper handler, NavigationControl navigationControl) {
        MenuController menu = new MenuController();
        menu.setActivity(activity);
        menu.setNavigationControl(navigationControl);
        return setupForScreen(activity, menu, activity.findViewById(R.id.mainRoot), handler, 70);
    }

    public ShareController createShareMenu(Activity activity, HandlerWrapper handler, RelativeLayout parent, int type,
                                           String trackName, String imageUrl, String shareUrl, String description,
                                           String stationName, String podcastName, String episodeName) {
        // Any open share menu is closed first, so a call to createShareMenu leaves just this one
        // registered under 80.
        removeShareMenu();
        ShareController share = new ShareController();
        share.setActivity(activity);
        share.setShareData(type, trackName, shareUrl, stationName, podcastName, episodeName);
        setupForScreen(activity, share, parent, handler, 80);
        // Putting the menu on the back stack lets Back close it through
        // ShareController.handleBackPressed.
        addControllerToBackPressedStack(activity, share);
        return share;
    }

    public void removeShareMenu() {
        // Each call removes only the first ShareController found in category 80.
        ShareController share = (ShareController) playerOfClass(80, ShareController.class);
        if (share != null) {
            // Uses the menu's own activity, since this method receives none.
            removeControllerFromBackPressedStack(share.getActivity(), share);
            removeScreenPlayer(80, share);
        }
    }

    public VerticalUiShareUiController createVerticalUiShareController(Activity activity) {
        // Gets no view and no handler; this controller only starts share intents for feed cells.
        return setupForScreen(activity, new VerticalUiShareUiController(), null, null, 90);
    }

    public PodcastPlayer createPodcastPlayer(EpisodeActivity activity, DownloadItem downloadItem, boolean disableNextPrevEpisodes) {
        PodcastPlayer player = new PodcastPlayer();
        player.setEpisodeActivity(activity);
        player.setPodcast(downloadItem);
        player.setPrerollUrl(downloadItem.getPodcastPreRollAudioUrl());
        player.setPreRollAudioVideoState(downloadItem.getPodcastPreRollAudioVideoState());
        player.setPreRollVideoInterval(downloadItem.getPodcastPreRollVideoPeriod());
        player.setPreRollVideoParameters(downloadItem.getAdInterstitialData());
        player.setDisableNextPrevEpisodes(disableNextPrevEpisodes);
        // Uses the episode activity's own handler, unlike createPodcastEpisodePlayer, which passes
        // none.
        return setupForScreen(activity, player, activity.findViewById(R.id.episode_player_container),
                activity.getHandlerWrapper(), 20);
    }

    public void removePodcastPlayer(PodcastPlayer player) {
        removeScreenPlayer(20, player);
    }

    public PodcastEpisodePlayer createPodcastEpisodePlayer(Activity activity, RelativeLayout view, DownloadItem downloadItem) {
        PodcastEpisodePlayer player = new PodcastEpisodePlayer();
        player.setPlayerParams(downloadItem);
        return setupForScreen(activity, player, view, null, 20);
    }

    /** The car mode's full-screen player over the main screen (tap: play / pause, swipe: volume, double tap: weather). */
    public CarModePlayer createCarModePlayer(MainActivity activity, int stationType) {
        RelativeLayout parent = (RelativeLayout) activity.findViewById(R.id.car_mode_layout);
        CarModePlayer player = new CarModePlayer();
        player.setMainActivity(activity);
        player.setStationType(stationType);
        RoboGuice.injectMembers(activity.getApplicationContext(), player);
        // The player builds its own view, which is attached to car_mode_layout and shown before
        // setupForScreen sets it as the player's view.
        View view = player.createView(parent);
        parent.addView(view);
        parent.setVisibility(View.VISIBLE);
        activity.setCarModeShown(true);
        return setupForScreen(activity, player, view, activity.getHandlerWrapper(), player.getCategory());
    }

    /** Leaves the car mode; the main screen hears it (MainActivity.ACTION_CAR_MODE_CLOSED). */
    public void removeCarModePlayer(CarModePlayer player) {
        removeScreenPlayer(player.getCategory(), player);
        // Sent after the player is finalized, so receivers hear of the close once the player is
        // already gone.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.ACTION_CAR_MODE_CLOSED)
                .putExtra(MainActivity.EXTRA_CAR_MODE_TYPE, MainActivity.TYPE_CAR_MODE));
    }

    /** The player of the audio notification; it lives as long as the application. */
    public NotificationPlayer createNotificationPlayer(Context context) {
        NotificationPlayer player = new NotificationPlayer();
        player.setContext(context);
        // Set up without screenPlayers, so finalization leaves it registered; it listens under
        // four categories.
        return setup(context, player, null, null, 110, 10, 20, 25);
    }

    private void removeScreenPlayer(int category, UiController player) {
        // Unregistered before finalize, so later messages no longer reach it; back stacks are left
        // alone here, and removeShareMenu handles them itself.
        removePlayer(category, player);
        synchronized (this) {
            screenPlayers.remove(player);
        }
        player.finalize();
    }

    /** Finalizes and forgets the players the screens created. */
    public void finalization() {
        ArrayList<UiController> list;
        synchronized (this) {
            // The snapshot is taken and cleared under the lock, and the finalize calls then run
            // after the lock is released.
            list = new ArrayList<UiController>(screenPlayers);
            screenPlayers.clear();
            for (ArrayList<UiController> categoryPlayers : players.values()) {
                // Each one is removed from every category list, including any lists besides its
                // own category.
                categoryPlayers.removeAll(list);
            }
        }
        for (UiController player : list) {
            player.finalize();
        }
    }
}
