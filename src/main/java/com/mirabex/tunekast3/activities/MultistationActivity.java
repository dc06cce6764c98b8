/*
 * Shows the stations listed at the current station profile's list URL, either as one list or split
 * into up to four tabs (genre, city, near me, by name), and hands the chosen station to the player
 * or the podcast screen. onCreate restores the last saved StationProfile, wires the tab and back
 * buttons, then calls loadData; a successful load runs createAdapters, setupLoadHelper and
 * initialize in that order, and initialize selects the first tab. Every station choice, whether a
 * tapped row or a result from SelectStationActivity, goes through onActivityResult with
 * RESULT_SELECTED, which may end in openMainActivity handing the item to StationLoaderHelper.
 * lastRequestId lets only the newest near-me request update its list, and the loading spinner's
 * state is shared by showLoadingImage, hideLoadingImage and activityIndicatorRunnable.
 */
package com.mirabex.tunekast3.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.LinearLayoutListView;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.location.LocationPair;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.mirabex.tunekast3.utils.SelectMultistationParameters;
import com.mirabex.tunekast3.utils.StationListAdapter;
import com.mirabex.tunekast3.utils.StationLoaderHelper;
import com.mirabex.tunekast3.utils.TrafficHelper;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.verticalui.VerticalViewAdapter;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

public class MultistationActivity extends BaseAdActivity {

    /**
     * The constants serve two roles: some are tab positions, compared with currentTabIndex, and
     * others are tab types, stored in tabTypes and switched on in selectTab. UNKNOWN and
     * INDEX_TAB_NOT_USED are both -1, and GENRE shares 0 with INDEX_FIRST_TAB, so a value's
     * meaning depends on where it is used.
     */
    private static class Tabs
    {
        public static final int UNKNOWN = -1;
        /**
         * Multistation show no tabs
         **/
        public static final int INDEX_TAB_NOT_USED = -1;
        public static final int INDEX_FIRST_TAB = 0;
        /**
         * Tab index is not set yet
         */
        public static final int INDEX_NOT_SET = -2;
        /**
         * A type value, not a position. selectTab picks it for any negative index, and it lies
         * outside the type range 0 to 3, so the switch cannot mistake it for a real tab.
         */
        public static final int NO_TABS = 10;
        public final static int GENRE = 0;
        public final static int CITY = 1;
        public final static int NEAR = 2;
        public final static int BY_NAME = 3;
    }

    /**
     * Request and result codes exchanged with SelectStationActivity. The row click handlers reuse
     * them by calling onActivityResult directly with REQUEST and RESULT_SELECTED, so both kinds of
     * choice share one path.
     */
    public static class ActivityResults {

        public final static int REQUEST = 100;

        public final static int RESULT_BACK = 201;
        public final static int RESULT_SELECTED = 200;
        public final static int RESULT_NOW = 202;

        /**
         * Carries the station id as a String; onActivityResult reads it back with getStringExtra.
         */
        public final static String EXTRA_ID = "id";
    }

    /**
     * Given to every station adapter for row images. It is activated in onResume, and all of its
     * pending loads are cancelled in onPause.
     */
    @Inject
    @Named("podcasts_playlist")
    private AtlasCache atlasCache;
    /**
     * Used only by being passed to the loader helper in setupLoadHelper.
     */
    @Inject
    @Named("current_master")
    private AtlasCache currentMasterAtlasCache;
    @Inject
    private ImageDecoder imageDecoder;
    @Inject
    private ImageLoader imageLoader;
    /**
     * Starts at -2, which matches neither -1 nor 0. The first selectTab call, from initialize, is
     * therefore never skipped as a repeat of the current tab.
     */
    private int currentTabIndex = Tabs.INDEX_NOT_SET;
    /**
     * Null until loadData's onReady receives a non-null master. createAdapters, initialize and the
     * click handlers all dereference it, so they must only run after a successful load.
     */
    private MultistationMaster multistation;

    @InjectView(R.id.multistation_header_label)
    private TextView headerLabel;

    @InjectView(R.id.multistation_back)
    private Button buttonBack;

    @InjectView(R.id.multistation_now)
    private ImageView buttonPlay;

    @InjectView(R.id.multistation_listview)
    private ListView multistationList;

    @InjectView(R.id.multistation_switcher_container)
    private LinearLayout switcherContainer;

    @InjectView(R.id.multistation_button_first)
    private RadioButton buttonTabFirst;

    @InjectView(R.id.multistation_button_left)
    private RadioButton buttonTabLeft;

    @InjectView(R.id.multistation_button_right)
    private RadioButton buttonTabRight;

    @InjectView(R.id.multistation_button_last)
    private RadioButton buttonTabLast;

    /**
     * Tab buttons will be created only for four fixed tabs
     */
    private RadioButton[] tabButtons;

    /**
     * Types of the tabs shown, by tab index
     */
    private int[] tabTypes;

    /**
     * Mapping between tab name and tab type, fixed number of possible tabs
     */
    private HashMap<String, Integer> tabNamesToIds;

    @InjectView(R.id.multistation_layout)
    private RelativeLayout rootLayout;

    @Inject
    private Config config;

    @InjectView(R.id.multistation_indicatior)
    private RelativeLayout multistationIndicatiorLayout;

    @InjectView(R.id.header_title_textview)
    private TextView titleTextView;

    @InjectView(R.id.listview_container)
    private LinearLayoutListView listViewContainer;

    @InjectView(R.id.indicator_image_view)
    private ImageView indicatorImageView;

    @InjectView(R.id.multistation_reorder_button)
    private TextView reorderButton;

    private ProgressDialog progressDialog;

    @Inject
    private TrafficHelper trafficHelper;

    /**
     * Restored in onCreate. Its station list URL drives both the full load and the near-me query,
     * and isFullMultistationMenu decides between tabbed mode and single-list mode.
     */
    private StationProfile stationProfile;

    /**
     * Comes from the "is_first" intent extra. When set, the play button is hidden, the auto-close
     * timer is not started, podcasts are left out of every list, and runMainActivity starts
     * MainActivity instead of returning a result.
     */
    private boolean isFirst = false;
    /**
     * Makes sure the first-run path starts MainActivity at most once.
     */
    private boolean isMainStarted = false;

    /**
     * Incremented by each selectTab call that passes the repeat check. Near-me callbacks compare
     * the id they captured with it and drop stale answers. Example: the user taps Near (id becomes
     * 5), then Genre (id becomes 6); when the answer for request 5 arrives, 5 != 6, so the list
     * and tab are left alone.
     */
    private AtomicInteger lastRequestId = new AtomicInteger();
    /**
     * Raw near-me results, cleared and refilled on each accepted response. nearAdapter shows a
     * filtered copy of this list, built by fillStationsAndPodcasts.
     */
    private List<MultistationItem> nearList = new ArrayList<MultistationItem>();

    private final Handler activityIndicatorHandler = new Handler();
    /**
     * Number of layers of indicatorAnimation whose forward transition has started;
     * activityIndicatorRunnable resets it to 0 after reversing them all.
     */
    private int transitionDrawableCount = 0;
    private LayerDrawable indicatorAnimation;
    /**
     * Loop flag for activityIndicatorRunnable: showLoadingImage sets it, and hideLoadingImage and
     * onDestroy clear it, so the loop stops at its next run.
     */
    private boolean needContinueIndicatorAnimation = false;

    /**
     * Reset in onResume, so the connection-error toast appears at most once per resume.
     */
    private boolean errorMessageShowed;

    private StationLoaderHelper loaderHelper;

    /**
     * Guards callMainActivity against a second call. onSave persists it to preferences, onRestore
     * reads it back, and onLoad clears it.
     */
    private boolean isMainActivityCalled;

    /**
     * Given to the loader helper as a continuation. It posts through handlerWrapper, so
     * loadMultiStations runs as a separate handler task rather than inside the helper's own
     * callback.
     */
    Runnable continueStartMultistation = new Runnable() {
        @Override
        public void run() {
            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    loaderHelper.loadMultiStations();
                }
            });
        }
    };

    /**
     * Same pattern as continueStartMultistation: it resumes loading the helper's current station
     * profile from a posted task.
     */
    Runnable continueStartMaster = new Runnable() {
        @Override
        public void run() {
            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    loaderHelper.continueLoadSelectedStationProfile(loaderHelper.getStationProfile());
                }
            });
        }
    };

    /**
     * Given to the loader helper; it does nothing once the activity is closed, so a late callback
     * cannot start or finish anything.
     */
    Runnable openMainActivity = new Runnable() {
        public void run() {
            if(!isClosed()) {
                runMainActivity();
            }
        }
    };

    /**
     * May be called from any thread, so it moves to the UI thread before calling showErrorMessage,
     * which posts once more and shows the toast at most once per resume.
     */
    Runnable onShowErrorMessage = new Runnable() {
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorMessage();
                }
            });
        }
    };

    StationLoaderHelper.LoadImageComplete stationProfileImageLoaded = new StationLoaderHelper.LoadImageComplete() {
        @Override
        public void onComplete(Object data, String key) {
            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    loaderHelper.getStationProfile();
                }
            });
        }
    };

    /**
     * Expects getParam() to be an array of StationProfile, SliderMaster and AdMaster, in that
     * order. It acts only for a non-null profile of station type 3 that has a non-null slider.
     */
    private RunnableWithParams<Object[]> onSliderMasterLoaded = new RunnableWithParams<Object[]>() {

        @Override
        public void run() {

            StationProfile stationProfile = (StationProfile) getParam()[0];
            SliderMaster slider = (SliderMaster) getParam()[1];
            AdMaster ad = (AdMaster) getParam()[2];

            if(stationProfile == null
               || stationProfile.getStationType() != 3)
                return;

            final SliderMaster sliderMaster = slider;
            if (sliderMaster != null) {
                ((AudioServiceController)objectManager.manager().get(0)).dispose();
                objectManager.prepareAudioServiceController(
                        MultistationActivity.this, 1, false, storageDAO, ad, stationProfile, sliderMaster);
            }
        }
    };

    /**
     * Animates the spinner one step per run. While some layers are unstarted, it starts the next
     * one (a 500 ms crossfade) and reposts after 700 ms; once all have started, it reverses them,
     * resets the count and reposts after 1500 ms. With 3 layers: runs 1 to 3 start layers 0, 1 and
     * 2 at 700 ms intervals, and run 4 finds count == 3, reverses everything and waits 1500 ms.
     */
    private Runnable activityIndicatorRunnable = new Runnable() {

        @Override
        public void run() {
            if (needContinueIndicatorAnimation) {
                if (transitionDrawableCount == indicatorAnimation.getNumberOfLayers()) {
                    for (int i = 0; i < indicatorAnimation.getNumberOfLayers(); i++) {
                        ((TransitionDrawable) indicatorAnimation.getDrawable(i)).reverseTransition(i == indicatorAnimation.getNumberOfLayers() - 1 ? 1000 : 0);
                    }
                    transitionDrawableCount = 0;
                } else {
                    ((TransitionDrawable) indicatorAnimation.getDrawable(transitionDrawableCount)).setCrossFadeEnabled(true);
                    ((TransitionDrawable) indicatorAnimation.getDrawable(transitionDrawableCount)).startTransition(500);
                    transitionDrawableCount++;
                }
                activityIndicatorHandler.postDelayed(activityIndicatorRunnable, transitionDrawableCount == 0 ? 1500 : 700);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multistation);

        // findViewById returns null when the layout has no view with this id, so header sizing is
        // skipped in that case.
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.multistation_header);
        if (headerLayout != null) {
            uiCalculations.calculateAndSetup(
                    R.dimen.p_new_top_bar_height,
                    CalculationTypes.Height,
                    headerLayout);
        }

        String stationProfileKey = StationLoaderHelper.getLastStationProfileKey(this);
        // With no saved key, the profile stored under the default master key is restored instead.
        if(TextUtils.isEmpty(stationProfileKey))
            stationProfileKey = "StationProfile_Master";
        stationProfile = storageDAO.restoreDataFromFilesWithParam(
                StationProfile.class,
                stationProfileKey,
                Boolean.FALSE);

        isFirst = getIntent().getBooleanExtra("is_first", false);

        headerLabel.setTypeface(this.getUiManager().getCustomFont(1).getTypeface(), Typeface.BOLD);

        // INVISIBLE keeps the space taken by the tab bar until initialize decides whether to show
        // it or remove it.
        switcherContainer.setVisibility(View.INVISIBLE);
        // setupButtons must run before loadData: the load callback leads to initialize and
        // selectTab, which index into the tabButtons array built there.
        setupButtons();
        loadData();
    }

    /**
     * Runs once, after a successful load and after createAdapters, because the tab it selects
     * expects its adapter to exist already.
     */
    private void initialize() {
        hideLoadingImage();

        GoogleAnalytics.sendScreenName(this, multistation.getPageName());

        String titleText = multistation.getPageTitle();
        // An empty or null page title falls back to the default header string.
        if (TextUtils.isEmpty(titleText)) {
            titleText = getString(R.string.multistation_header_label);
        }
        titleTextView.setText(titleText);

        if (multistation.getPageSubTitle() != null) {
            headerLabel.setText(multistation.getPageSubTitle());
            headerLabel.setVisibility(View.VISIBLE);
        }

        // Single-list mode. This condition mirrors the one in createAdapters, which builds
        // noFullAdapter only in this case. selectTab(-1) resolves to NO_TABS and shows that
        // adapter.
        if (!stationProfile.isFullMultistationMenu() || multistation.getTabs() == null) {
            switcherContainer.setVisibility(View.GONE);
            selectTab(Tabs.INDEX_TAB_NOT_USED);
            return;
        }

        // Precondition: at most four tab names, because there are four buttons. All four are
        // hidden first, and then one is shown per name.
        for (int i = 0; i < 4; i++) {
            tabButtons[i].setVisibility(View.GONE);
        }

        tabTypes = new int[multistation.getTabs().length];

        for (int i = 0; i < tabTypes.length; i++)
        {
            if(i >= tabTypes.length || i >= multistation.getTabs().length)
                break;

            // The first tab gets the left-rounded drawable, the last the right-rounded one, and
            // the rest the center one. With 3 tabs: 0 is left, 1 is center, 2 is right. A single
            // tab hits the i == 0 case and gets the left drawable.
            if(i == 0){
                tabButtons[i].setBackgroundResource(R.drawable.left_tab_red_selector);
                tabButtons[i].setButtonDrawable(R.drawable.left_tab_red_selector);
            } else if( i == multistation.getTabs().length - 1){
                tabButtons[i].setBackgroundResource(R.drawable.right_tab_red_selector);
                tabButtons[i].setButtonDrawable(R.drawable.right_tab_red_selector);
            }
            else{
                tabButtons[i].setBackgroundResource(R.drawable.center_tab_red_selector);
                tabButtons[i].setButtonDrawable(R.drawable.center_tab_red_selector);
            }

            String tabName = multistation.getTabs()[i];
            // A name that getTabType does not know yields UNKNOWN (-1), which matches no case in
            // selectTab's switch. Selecting such a tab leaves the adapter and currentTabIndex
            // unchanged.
            tabTypes[i] = getTabType(tabName);
            tabButtons[i].setVisibility(View.VISIBLE);
            tabButtons[i].setText(tabName.toUpperCase());
        }

        switcherContainer.setVisibility(View.VISIBLE);

        // Index 0 is always selected, whatever the type of that tab is.
        selectTab(Tabs.INDEX_FIRST_TAB);//Always select first tab
    }

    private void setupButtons() {
        // The order here sets each button's index: first, left, right, last correspond to tabs 0
        // to 3.
        tabButtons = new RadioButton[] {buttonTabFirst, buttonTabLeft, buttonTabRight, buttonTabLast};

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab((Integer) view.getTag());
            }
        };

        for(int i = 0; i < tabButtons.length; i++){
            tabButtons[i].setOnClickListener(clickListener);
            // Each button's tag holds its index, so one shared listener can pass it to selectTab.
            tabButtons[i].setTag(Integer.valueOf(i));
        }

        // Checks the first button at once, before any data arrives.
        switchToTab(Tabs.INDEX_FIRST_TAB);

        // The play and back buttons both leave with RESULT_BACK. The back button is always hidden
        // here, and the play button is shown only when not in first-run mode.
        View.OnClickListener backButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(ActivityResults.RESULT_BACK, null);
                finish();
            }
        };

        buttonPlay.setOnClickListener(backButtonClickListener);
        buttonBack.setOnClickListener(backButtonClickListener);

        buttonBack.setVisibility(View.GONE);
        if (isFirst) {
            buttonPlay.setVisibility(View.GONE);
        } else {
            buttonPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the tab type, returns early if the index equals the current one, then starts a new
     * request id, sets the reorder and click listeners, and shows the adapter for that type. A
     * non-negative index needs tabTypes, which initialize fills.
     */
    private void selectTab(int newTabIndex) {
        int currentTab = Tabs.UNKNOWN;

        if(newTabIndex >= 0)
            currentTab = tabTypes[newTabIndex];
        else currentTab = Tabs.NO_TABS;

        // The repeat check compares tab indexes, not tab types.
        if (newTabIndex == currentTabIndex) {
            return;
        }
        hideLoadingImage();

        // The id is bumped for every tab change, not only Near, so leaving the Near tab makes any
        // near-me request still in flight stale.
        final int requestId = lastRequestId.incrementAndGet();

        listViewContainer.setListView(multistationList);

        // Boolean.parseBoolean is true only for "true", ignoring case. When present, any other
        // text disables reordering; when absent, reordering defaults to enabled and always-on
        // defaults to off.
        String reorderEnabledConfig = config.getProperty("stationsReorderEnabled");
        boolean reorderEnabled = true;
        if (reorderEnabledConfig != null)
        {
            reorderEnabled = Boolean.parseBoolean(reorderEnabledConfig);
        }

        String reorderAlwaysOnConfig = config.getProperty("stationsReorderAlwaysOn");
        boolean reorderAlwaysOn = false;

        if (reorderAlwaysOnConfig != null)
        {
            reorderAlwaysOn = Boolean.parseBoolean(reorderAlwaysOnConfig);
        }
        if (reorderEnabled)
        {
            // In always-on mode, a long press starts a drag directly. Otherwise the reorder button
            // toggles the long-press listener.
            if (reorderAlwaysOn)
            {
                multistationList.setOnItemLongClickListener(myOnItemLongClickListener);
            }
            else
            {
                RelativeLayout.LayoutParams layoutCover = (RelativeLayout.LayoutParams) listViewContainer.getLayoutParams();
                layoutCover.topMargin = 0;
                listViewContainer.setLayoutParams(layoutCover);

                reorderButton.setVisibility(View.VISIBLE);
                reorderButton.setTextColor(uiManager.getThemeColor());
                reorderButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        // The label shows the current mode: when it reads the "off" string, a
                        // click switches it to "on" and attaches the drag listener, and a second
                        // click reverses both.
                        if (reorderButton.getText().equals(
                                getResources().getString(R.string.multistation_reorder_off)))
                        {
                            reorderButton.setText(
                                    getResources().getString(R.string.multistation_reorder_on));
                            multistationList.setOnItemLongClickListener(myOnItemLongClickListener);
                        }
                        else
                        {
                            reorderButton.setText(
                                    getResources().getString(R.string.multistation_reorder_off));
                            multistationList.setOnItemLongClickListener(null);
                        }
                    }
                });
            }

        }

        // Set for every tab. Rows from the genre and city adapters have their own click listener,
        // so taps on them go to genreOnClick or cityOnClick instead.
        multistationList.setOnItemClickListener(nearItemClick);

        switch (currentTab)
        {
            case Tabs.BY_NAME:
            {
                multistationList.setAdapter(nameAdapter);
                currentTabIndex = newTabIndex;
                switchToTab(newTabIndex);
                break;
            }
            case Tabs.CITY:
            {
                multistationList.setAdapter(cityAdapter);
                currentTabIndex = newTabIndex;
                switchToTab(newTabIndex);
                break;
            }
            case Tabs.GENRE:
            {
                multistationList.setAdapter(genreAdapter);
                currentTabIndex = newTabIndex;
                switchToTab(newTabIndex);
                break;
            }
            // No switchToTab call here: the buttons are hidden in this mode, and -1 is not a valid
            // button index.
            case Tabs.NO_TABS:
            {
                multistationList.setAdapter(noFullAdapter);
                currentTabIndex = newTabIndex;
                break;
            }
            // Order matters. The near request receives the old currentTabIndex before it is
            // overwritten, so a failure can switch back. Example: on Genre (0), the user taps Near
            // (2); the request carries 0, and a location failure calls selectTab(0), which is not
            // a repeat of 2 and so proceeds.
            case Tabs.NEAR:
            {
                switchToTab(newTabIndex);
                multistationList.setAdapter(nearAdapter);
                switchToNearMeStations(requestId, currentTabIndex);
                currentTabIndex = newTabIndex;

                break;
            }
        }
    }

    /**
     * The index must be between 0 and 3. Every other button is unchecked first, so exactly one
     * button ends up checked.
     */
    private void switchToTab(int index) {
        for(int i = 0; i < tabButtons.length; i++) {
            if(i != index) {
                tabButtons[i].setChecked(false);
            }
        }
        tabButtons[index].setChecked(true);
    }

    /**
     * Shows the spinner, then restores the multistation data or loads it from the profile's list
     * URL. A timeout, an error or null data shows a connection error and finishes the activity.
     */
    private void loadData() {
        showLoadingImage();
        StationLoaderHelper.restoreOrLoadMultistations(
                this,
                stationProfile.getStationListUrl(),
                isFirst,
                mirabexHttpUtils, storageDAO, handlerWrapper, new DataCallback<MultistationMaster>() {
                    @Override
                    public void onTimeout(SocketTimeoutException e) {
                        LogFactory.get().e(MultistationActivity.class, "fail to load multistation, timeout", e);
                        DialogUtils.showMessageBoxAndFinish(getString(R.string.connection_error), MultistationActivity.this);
                    }

                    @Override
                    public void onReady(MultistationMaster master) {
                        // Stored before the null check, so a failed load leaves multistation null.
                        multistation = master;

                        if (master != null) {
                            // createAdapters must come before initialize, which sets an adapter
                            // through selectTab. setupLoadHelper hands the now-set multistation to
                            // the helper.
                            createAdapters();

                            setupLoadHelper();

                            initialize();
                        } else {
                            LogFactory.get().e(MultistationActivity.class, "fail to load multistation, data is null");
                            DialogUtils.showMessageBoxAndFinish(getString(R.string.connection_error), MultistationActivity.this);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        LogFactory.get().e(MultistationActivity.class, "fail to load multistation, error", e);
                        DialogUtils.showMessageBoxAndFinish(getString(R.string.connection_error), MultistationActivity.this);
                    }
                });
    }

    /**
     * Queries stations near the given point, sending longitude before latitude. A result is
     * applied only while requestId is still the latest. A null master or a failure switches back
     * to currentTab, and failures also show a connection message; errors are logged in every case.
     */
    private void loadNearStations(final int requestId, final int currentTab, LocationPair point) {
        mirabexHttpUtils.getLocalMultistations(stationProfile.getStationListUrl(),
                point.getLon(), point.getLat(), handlerWrapper, new DataCallback<MultistationMaster>() {
                    @Override
                    public void onTimeout(SocketTimeoutException e) {
                        if (requestId == lastRequestId.get()) {
                            selectTab(currentTab);
                            DialogUtils.showMessageBox(MultistationActivity.this, getString(R.string.connection_error));
                        }

                        LogFactory.get().e(MultistationActivity.class, "Timeout Exception", e);
                    }

                    @Override
                    public void onReady(MultistationMaster master) {
                        if (requestId == lastRequestId.get()) {
                            if (master != null) {
                                hideLoadingImage();
                                nearList.clear();
                                nearList.addAll(master.getStations());
                                // The adapter's own item list is refilled in place, then the
                                // adapter is notified, so it keeps the same list object; the
                                // filtering matches the other station tabs.
                                nearAdapter.getItems().clear();
                                nearAdapter.getItems().addAll(fillStationsAndPodcasts(MultistationActivity.this, nearList, isFirst));
                                nearAdapter.notifyDataSetChanged();
                            } else {
                                selectTab(currentTab);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (requestId == lastRequestId.get()) {
                            selectTab(currentTab);
                            DialogUtils.showMessageBox(MultistationActivity.this, getString(R.string.connection_error));
                        }

                        LogFactory.get().e(MultistationActivity.class, "OnError", e);
                    }
                });
    }

    /**
     * Shows the spinner and asks for the last known location. Result 0 with a location goes on to
     * loadNearStations, and result 0 without one switches back and reports a GPS problem. Results
     * 1 and 2 switch back silently, and 3 switches back with the GPS message; any other value does
     * nothing.
     */
    private void switchToNearMeStations(final int requestId, final int currentTab) {
        showLoadingImage();

        locationProvider.getLastLocation(this, null, getString(R.string.use_your_current_location_message), true, new RunnableWithParams<LocationProvider.RequestResult>() {
            @Override
            public void run() {
                switch (getParam().result) {
                    case 0:
                        LocationPair location = getParam().location;
                        if (null == location) {
                            // Only this branch is posted through handlerWrapper; the other
                            // branches call selectTab directly on the callback's thread.
                            handlerWrapper.post(new Runnable() {
                                @Override
                                public void run() {
                                    selectTab(currentTab);
                                    DialogUtils.showMessageBox(MultistationActivity.this, getString(R.string.gps_get_location_problems));
                                }
                            });
                        } else {
                            loadNearStations(requestId, currentTab, location);
                        }
                        break;
                    case 1:
                        selectTab(currentTab);
                        break;
                    case 2:
                        selectTab(currentTab);
                        break;
                    case 3:
                        selectTab(currentTab);
                        DialogUtils.showMessageBox(MultistationActivity.this, getString(R.string.gps_get_location_problems));
                        break;
                    default:
                        break;
                }
            }
        }, false);
    }

    /**
     * Builds a new StationLoaderHelper for each successful load, copying in this activity's
     * collaborators, a new pool of four threads, the loaded multistation and the continuation
     * callbacks defined above. It must run after multistation is set.
     */
    public void setupLoadHelper() {
        loaderHelper = new StationLoaderHelper(this, this);
        loaderHelper.setStationProfile(stationProfile);
        loaderHelper.setMirabexHttpUtils(mirabexHttpUtils);
        loaderHelper.setImageLoader(imageLoader);
        loaderHelper.setCurrentMasterAtlasCache(currentMasterAtlasCache);
        loaderHelper.setImageDecoder(imageDecoder);
        loaderHelper.setConfig(config);
        loaderHelper.setContext(this);
        loaderHelper.setStorageDAO(storageDAO);
        loaderHelper.setDataManager(dataManager);
        loaderHelper.setUiManager(uiManager);
        loaderHelper.setAnalyticsHelper(analyticsHelper);
        loaderHelper.setOmnitureHelper(omnitureHelper);
        loaderHelper.setTrafficHelper(trafficHelper);
        loaderHelper.setTestingHelper(testingHelper);
        loaderHelper.setInterstitialController(interstitialController);
        loaderHelper.setAdManager(adManager);
        loaderHelper.setAdSyncController(adSyncController);
        loaderHelper.setAdIdProviderHelper(adIdProviderHelper);
        loaderHelper.setExecutor(Executors.newFixedThreadPool(4));
        loaderHelper.setMultistationMaster(multistation);
        loaderHelper.setContinueStartMultistation(continueStartMultistation);
        loaderHelper.setContinueStartMaster(continueStartMaster);
        loaderHelper.setOnSliderMasterLoaded(onSliderMasterLoaded);
        loaderHelper.setOpenMainActivity(openMainActivity);
        loaderHelper.setOnShowErrorMessage(onShowErrorMessage);
        loaderHelper.setStationProfileImageLoaded(stationProfileImageLoaded);
    }

    /**
     * Posts callMainActivity, so it runs after the current handler task.
     */
    private void callAdVideo() {
        handlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                callMainActivity();
            }
        });
    }

    /**
     * Starts the main screen at most once until onLoad clears the flag; a second call only logs.
     * The flag is set before posting, so two calls in quick succession still post only once.
     */
    private void callMainActivity() {
        if (!isMainActivityCalled) {
            isMainActivityCalled = true;

            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    runMainActivity();
                }
            });
        } else {
            LogFactory.get().e(InterstitialController.class, "Multistation: Problem! - Main activity calls twice!!!");
        }
    }

    /**
     * Disposes an initialized audio controller first. In first-run mode, if not yet started and
     * not closed, it starts MainActivity in this package and finishes. Otherwise it returns result
     * code 600 with an intent whose action is MainActivity's class string, then finishes.
     */
    public void runMainActivity() {

        if (audioServiceController.isInitialized())
        {
            audioServiceController.dispose();
        }
        if (isFirst) {
            if (!isMainStarted) {
                if (!isClosed()) {
                    isMainStarted = true;

                    Intent intent = new Intent(MainActivity.class.toString());
                    intent.setClass(getApplicationContext(), MainActivity.class);

                    intent.setPackage(getPackageName());

                    startActivity(intent);
                    System.gc();
                    finish();
                }
            }
        } else {
            setResult(600, new Intent(MainActivity.class.toString()));
            System.gc();
            finish();
        }
    }

    /**
     * Resets the toast flag, reactivates the image cache and, when not in first-run mode, starts
     * the auto-close timer. It then redraws the current list, so rows reflect any changes made
     * while the activity was paused.
     */
    @Override
    protected void onResume() {
        errorMessageShowed = false;
        super.onResume();
        atlasCache.activate();
        if (!isFirst) {
            autoCloseController.startTimer();
        }

        if(multistationList.getAdapter() != null)
            ((ArrayAdapter)multistationList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // A fresh load allows callMainActivity to run again.
        isMainActivityCalled = false;
    }

    @Override
    protected void onSave() {
        super.onSave();
        // The flag is written with commit, so it is saved synchronously before onSave returns.
        preferences.edit().putBoolean("SHARED_MULTISTATION_IS_MAIN_CALLED", isMainActivityCalled).commit();
    }

    @Override
    protected void onRestore() {
        super.onRestore();
        // Defaults to false when nothing was saved.
        isMainActivityCalled = preferences.getBoolean("SHARED_MULTISTATION_IS_MAIN_CALLED", false);

        LogFactory.get().e(MultistationActivity.class, "Multistation was restored!");
    }

    /**
     * The posted check-and-set shows the toast only once per resume, however many errors arrive.
     */
    private void showErrorMessage() {
        handlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                if (!errorMessageShowed) {
                    CustomToast.showToast(MultistationActivity.this, R.string.connection_error);
                    errorMessageShowed = true;
                }
            }
        });
    }

    /**
     * Builds the name-to-type map on first use and looks names up in lower case. Example: "Cities"
     * becomes "cities" and maps to CITY (1). "stations" and "shows" both map to BY_NAME, and any
     * other name gives UNKNOWN.
     */
    private int getTabType(String key) {
        if(tabNamesToIds == null)
        {
            tabNamesToIds = new HashMap<String, Integer>();

            tabNamesToIds.put("stations".toLowerCase(), Tabs.BY_NAME);
            tabNamesToIds.put("shows".toLowerCase(), Tabs.BY_NAME);
            tabNamesToIds.put("cities".toLowerCase(), Tabs.CITY);
            tabNamesToIds.put("genre".toLowerCase(), Tabs.GENRE);
            tabNamesToIds.put("near me".toLowerCase(), Tabs.NEAR);
        }

        Integer tabId = tabNamesToIds.get(key.toLowerCase());

        if(tabId != null)
            return tabId;

        return Tabs.UNKNOWN;
    }

    /**
     * Posted through handlerWrapper. It shows the indicator, installs the animation background and
     * sets the loop flag. After 1000 ms it starts activityIndicatorRunnable on the UI thread. The
     * background resource must be a LayerDrawable whose layers are TransitionDrawables, because
     * the runnable casts each layer.
     */
    private void showLoadingImage() {
        handlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                multistationIndicatiorLayout.setVisibility(View.VISIBLE);

                indicatorImageView.setBackgroundResource(R.drawable.activity_indicator_animation);

                indicatorAnimation = (LayerDrawable) indicatorImageView.getBackground();
                needContinueIndicatorAnimation = true;

                indicatorImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (indicatorAnimation != null) {
                            activityIndicatorHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(activityIndicatorRunnable);
                                }
                            }, 0);
                        }
                    }
                }, 1000);

            }
        });

    }

    /**
     * Clearing the flag makes the loop's next run stop without reposting; the layout is hidden at
     * once.
     */
    private void hideLoadingImage() {
        handlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                needContinueIndicatorAnimation = false;
                multistationIndicatiorLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Row holder for the genre and city lists. The click listeners read message, the row's genre
     * or city text, back from the view tag.
     */
    private static class ViewHolder {

        public TextView title;
        public String message;
    }

    /**
     * In tabbed mode, the genre, city, name and near adapters are built and noFullAdapter stays
     * null. In single-list mode only noFullAdapter is built, and the other four stay null.
     */
    private ListAdapter genreAdapter = null;
    private ListAdapter cityAdapter = null;
    private StationListAdapter nameAdapter = null;
    private StationListAdapter nearAdapter = null;
    private StationListAdapter noFullAdapter = null;

    /**
     * Reads isFavoritesEnabled, which is false unless the property parses as true, then builds the
     * adapters for whichever mode the profile and tab data select.
     */
    private void createAdapters() {
        boolean isFavoritesSupporting = false;

        String isFavoritesEnabled = config.getProperty("isFavoritesEnabled");
        if (isFavoritesEnabled != null)
        {
            isFavoritesSupporting = Boolean.parseBoolean(isFavoritesEnabled);
        }

        if (stationProfile.isFullMultistationMenu() && multistation.getTabs() != null) {

            List<String> genres = multistation.getGenres();

            // Recycles convertView when given one. Only a new row is inflated, styled and tagged
            // with a holder, while every bind refreshes the holder's text and click listener.
            genreAdapter = new ArrayAdapter<String>(this, R.layout.multistation_list_item, genres) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = convertView;
                    String  message = getItem(position);
                    ViewHolder holder;

                    if (v == null) {
                        holder = new ViewHolder();

                        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.multistation_list_item, null);
                        uiManager.setDefaultFontForView(v);
                        VerticalViewAdapter.disableDrawingCaches(v);

                        holder.title = (TextView) v.findViewById(R.id.multistation_item_text);

                        v.setTag(holder);
                    } else {
                        holder = (ViewHolder) v.getTag();
                    }

                    holder.message = message;

                    v.setOnClickListener(genreOnClick);

                    holder.title.setText(message);

                    return v;
                }};

            List<String> cites = multistation.getCites();
            // Same row logic as the genre adapter, except that taps go to cityOnClick.
            cityAdapter = new ArrayAdapter<String>(this, R.layout.multistation_list_item, cites) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = convertView;
                    String  message = getItem(position);
                    ViewHolder holder;
                    if (v == null) {
                        holder = new ViewHolder();

                        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.multistation_list_item, null);
                        VerticalViewAdapter.disableDrawingCaches(v);
                        uiManager.setDefaultFontForView(v);
                        holder.title = (TextView) v.findViewById(R.id.multistation_item_text);

                        v.setTag(holder);
                    } else {
                        holder = (ViewHolder) v.getTag();
                    }

                    holder.message = message;

                    v.setOnClickListener(cityOnClick);

                    holder.title.setText(message);

                    return v;
                }};


            // nearList is empty until the first near-me response arrives, so this adapter starts
            // with no rows.
            nearAdapter = new StationListAdapter(
                    this,
                    R.layout.select_station_item,
                    fillStationsAndPodcasts(this, nearList, this.isFirst));
            // All station adapters use nearOnClick for row taps, the shared image cache and the
            // same favorites flag.
            nearAdapter.setProperties(this, nearOnClick, atlasCache, isFavoritesSupporting);

            nameAdapter = new StationListAdapter(
                    this,
                    R.layout.select_station_item,
                    fillStationsAndPodcasts(this, multistation.getStations(), this.isFirst));
            nameAdapter.setProperties(this, nearOnClick, atlasCache, isFavoritesSupporting);
        } else {
            noFullAdapter = new StationListAdapter(
                    this,
                    R.layout.select_station_item,
                    fillStationsAndPodcasts(this, multistation.getStations(), this.isFirst));
            noFullAdapter.setProperties(this, nearOnClick, atlasCache, isFavoritesSupporting);
        }
    }

    /**
     * Opens SelectStationActivity with the stations of the tapped genre, passing along the
     * first-run flag and the genre name. Its answer comes back through onActivityResult under
     * REQUEST.
     */
    private View.OnClickListener genreOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultistationActivity.ViewHolder holder = (MultistationActivity.ViewHolder) v.getTag();
            if (holder != null && holder.message != null) {
                ArrayList<MultistationItem> selectedItems = multistation.getStationsByGenre(holder.message);
                SelectMultistationParameters selectedItemsParameters = new SelectMultistationParameters();
                selectedItemsParameters.setItems(selectedItems);

                Intent intent = new Intent();
                intent.putExtra("SelectMultistationParameters", selectedItemsParameters);
                intent.putExtra("is_first", isFirst);
                intent.putExtra("name", holder.message);

                intent.setClass(MultistationActivity.this, SelectStationActivity.class);
                MultistationActivity.this.startActivityForResult(intent, ActivityResults.REQUEST);
            }
        }
    };

    /**
     * Same as genreOnClick, but the stations are filtered by the tapped city.
     */
    private View.OnClickListener cityOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultistationActivity.ViewHolder holder = (MultistationActivity.ViewHolder) v.getTag();
            if (holder != null && holder.message != null) {
                ArrayList<MultistationItem> selectedItems = multistation.getStationsByCity(holder.message);

                SelectMultistationParameters selectedItemsParameters = new SelectMultistationParameters();
                selectedItemsParameters.setItems(selectedItems);

                Intent intent = new Intent();
                intent.putExtra("SelectMultistationParameters", selectedItemsParameters);
                intent.putExtra("is_first", isFirst);
                intent.putExtra("name", holder.message);

                intent.setClass(MultistationActivity.this, SelectStationActivity.class);
                MultistationActivity.this.startActivityForResult(intent, ActivityResults.REQUEST);
            }
        }
    };

    /**
     * Turns a tap on a station row into the same call SelectStationActivity's result would make,
     * by calling onActivityResult directly with the row's station id.
     */
    private View.OnClickListener nearOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StationListAdapter.ViewHolder holder = (StationListAdapter.ViewHolder) v.getTag();
            if (holder != null) {
                Intent data = new Intent();
                data.putExtra(ActivityResults.EXTRA_ID, holder.id);

                MultistationActivity.this.onActivityResult(ActivityResults.REQUEST, ActivityResults.RESULT_SELECTED, data);
            }
        }
    };

    /**
     * An unavailable station shows the multistation's own message, or the default string when that
     * message is null or empty, and removes the row. An available one stops any audio before the
     * selection goes through onActivityResult.
     */
    private AdapterView.OnItemClickListener nearItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StationListAdapter.ViewHolder holder =
                    (StationListAdapter.ViewHolder) view.getTag();

            if (holder != null) {
                if(holder.isNotAvailable) {

                    String text = getResources()
                            .getString(R.string.multistation_no_available);
                    if(multistation.getNoAvailableMessage() != null &&
                       !multistation.getNoAvailableMessage().isEmpty())
                        text = multistation.getNoAvailableMessage();

                    Toast.makeText(
                            MultistationActivity.this,
                            text,
                            Toast.LENGTH_LONG).show();

                    ((StationListAdapter)parent.getAdapter()).removeItem(position);
                }
                else {

                    audioServiceController.stopAnyAudio();

                    Intent data = new Intent();
                    data.putExtra(ActivityResults.EXTRA_ID, holder.id);

                    MultistationActivity.this.onActivityResult(ActivityResults.REQUEST, ActivityResults.RESULT_SELECTED, data);
                }
            }
        }
    };

    /**
     * Stops the interstitial poll timer and shows a spinner dialog that cannot be cancelled and
     * names the station, then asks the loader helper to load the item. The helper was given
     * openMainActivity and onShowErrorMessage in setupLoadHelper. The dialog is dismissed in
     * onPause when the activity finishes.
     */
    public void openMainActivity(MultistationItem item) {
        interstitialController.stopPollTimer();

        progressDialog = ProgressDialog.show(
                this,
                getString(R.string.load_station_message_header),
                getString(R.string.load_station_message_label) + item.getDisplayStationName());

        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // android.R.id.message is the ProgressDialog's standard message view; it can be found
        // because show() has already built the dialog.
        TextView message = (TextView) progressDialog.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER_HORIZONTAL);

        loaderHelper.useSelectedMultiStation(item);
    }

    /**
     * Handles only REQUEST. RESULT_NOW leaves with RESULT_BACK. RESULT_SELECTED with data either
     * leaves with RESULT_BACK, when the id matches the last played station ignoring case, or opens
     * the chosen station; other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ActivityResults.REQUEST:
                switch (resultCode) {
                    case ActivityResults.RESULT_NOW:
                        setResult(ActivityResults.RESULT_BACK, null);
                        finish();
                        break;
                    case ActivityResults.RESULT_SELECTED:
                        if (data != null) {
                            String stationId = data.getStringExtra(ActivityResults.EXTRA_ID);

                            if (stationId.equalsIgnoreCase(multistation.getLastPlayedStationId())) {
                                setResult(ActivityResults.RESULT_BACK, null);
                                finish();
                            } else {
                                final MultistationItem station = multistation.getStationByStationId(stationId);
                                // An id that is not in the multistation is only logged, and the
                                // activity stays open.
                                if (station == null) {
                                    LogFactory.get().e(MultistationActivity.class, "Selected station not find, stationId="+stationId);
                                } else {

                                    // Both branches are posted, so the screen change happens after
                                    // onActivityResult returns.
                                    if(station.isPodcast()) {
                                        handlerWrapper.post(new Runnable() {
                                            public void run() {
                                                openPodastActivity(station);
                                            }
                                        });
                                    }
                                    else {

                                        handlerWrapper.post(new Runnable() {
                                            public void run() {
                                                openMainActivity(station);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the podcast's second and third text lines and its next-screen URL to
     * PodcastEpisodeActivity, always as non-video. It then records an analytics event and finishes
     * this activity.
     */
    private void openPodastActivity(final MultistationItem item) {
        Intent intent = new Intent();
        intent.putExtra("isVideo", false);

        intent.putExtra("EXTRA_PODCAST_ADDITONAL_DESCRIPTION", item.get_podcastLine3());
        intent.putExtra("EXTRA_PODCAST_DESCRIPTION", item.get_podcastLine2());
        intent.putExtra("SHARED_NEXT_SCREEN_URL", item.get_podcastNextScreenUrl());

        intent.setClass(this, PodcastEpisodeActivity.class);

        intent.setPackage(getPackageName());

        MirabexAppUtils.openActivity(this, PodcastEpisodeActivity.class, intent);
        GoogleAnalytics.sendEvent(this, "podcasts_android");
        finish();
    }

    @Override
    protected void onDestroy() {
        // The loop flag is cleared and the handler's queue emptied, so no animation step runs
        // after destruction; the background drawable is then detached from the view.
        needContinueIndicatorAnimation = false;
        activityIndicatorHandler.removeCallbacksAndMessages(null);
        if(null != indicatorImageView) {
            indicatorImageView.setBackgroundDrawable(null);
        }

        if(loaderHelper != null){
            // The helper is disposed and its reference nulled, so later code that checks for null
            // skips it.
            loaderHelper.dispose();
            loaderHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller gets the same code
        // as from the back and play buttons.
        setResult(ActivityResults.RESULT_BACK, null);

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels image loads still pending for rows on this screen.
        atlasCache.cancelAll();

        // The dialog is dismissed only when the activity is finishing; on a plain pause it stays
        // up.
        if (isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Any key press resets the auto close timer
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs before the event is dispatched, for every key event.
        autoCloseController.reset();
        return super.dispatchKeyEvent(event);
    }

    /**
     * Local state for a row drag: the dragged item and the adapter list it belongs to, so whatever
     * handles the drop gets both.
     */
    public class PassObject {
        public MultistationItem item;
        public List<MultistationItem> srcList;
        PassObject(MultistationItem item, List<MultistationItem> srcList){
            this.item = item;
            this.srcList = srcList;
        }
    }

    /**
     * Starts a drag of the long-pressed row, with an empty plain-text clip, a shadow built from
     * the row and a PassObject as local state. Returning true consumes the long press.
     */
    AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent,
                                       View view, int position, long id)
        {
            LogFactory.get().i("DragDropLog", "onLongItemClick pos = " + position);

            MultistationItem item =(MultistationItem)parent.getItemAtPosition(position);
            // The cast assumes the list shows a StationListAdapter, as it does for the name, near
            // and single-list tabs.
            List<MultistationItem> items = ((StationListAdapter)parent.getAdapter()).getItems();
            PassObject passObject = new PassObject(item, items);

            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), passObject, 0);
            return true;
        }

    };

    /**
     * Splits the list into stations and podcasts, keeping their order. In first-run mode only the
     * stations are returned. Otherwise it returns the stations, then a divider and the podcasts if
     * there are any. Example: [S1, P1, S2] gives [S1, S2, divider, P1], or [S1, S2] in first-run
     * mode; an empty input gives an empty list with no divider.
     */
    public static ArrayList<MultistationItem> fillStationsAndPodcasts(
            Context context,
            List<MultistationItem> initialList,
            boolean isFirst)
    {
        //On first start only streaming stations are shown, no podcasts
        ArrayList<MultistationItem> stations = new ArrayList<MultistationItem>();
        ArrayList<MultistationItem> podcasts = new ArrayList<MultistationItem>();
        ArrayList<MultistationItem> selectedItems = new ArrayList<MultistationItem>();

        //Split into regular stations and podcasts
        for(MultistationItem item: initialList)
        {
            if(item.isPodcast())
            {
                podcasts.add(item);
                continue;
            }
            stations.add(item);
        }

        if(!isFirst)//Add regular stations, divider and podcasts
        {
            //First - regular stations
            selectedItems.addAll(stations);

            //Add podcasts and show it under divider
            if(podcasts.size() > 0)
            {
                // The divider is a synthetic item with only a title and the divider flag; it has
                // no station id.
                MultistationItem dividerItem = new MultistationItem();
                dividerItem.setText1(context.getString(R.string.multistation_list_item_divider_title));
                dividerItem.setDivider(true);

                //Second - divider item
                selectedItems.add(dividerItem);

                //Then the podcasts
                selectedItems.addAll(podcasts);
            }

            return selectedItems;
        }

        return stations;
    }
}
