/*
 * Shows a traffic report screen: it loads a traffic master from the URL in the intent extra
 * "nxt_scrn_url" through trafficHelper, then builds a drag-sortable list of road items. Each row
 * shows a condition dot, an icon, two lines of text and play/stop controls, and a header row holds
 * a play-all toggle. Playback goes through audioServiceController, and every click and every
 * trafficHelper listener callback ends in updateList, which re-evaluates the header label and each
 * row's play/stop state. onResume registers the listener and marks the traffic screen active;
 * onPause undoes that and, when the activity is finishing, saves the order, stops traffic and
 * restores the saved service state. Row icons come from an atlas cache, with a per-view token that
 * drops stale results and a bounded retry count.
 */
package com.mirabex.tunekast3.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.TrafficItem;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.mirabex.tunekast3.utils.TrafficHelper;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.verticalui.VerticalViewAdapter;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.net.URLEncoder;
import java.util.Random;

import roboguice.inject.InjectView;

public class TrafficActivity extends BaseAdActivity {
    /**
     * Callback handed to trafficHelper.setErrorHandler; the implementation in initializeTraffic
     * reposts its work through handlerWrapper before logging and showing a toast, so it does not
     * depend on the thread it is called on.
     */
    public interface ErrorRunnable {
        void onError(Throwable error, String description);
    }

    /**
     * Initial retry budget stored on each row image view by loadImage. Traced: tag 3, a failure
     * sets 2 and retries, then 1, then 0, and a failure at 0 is skipped, so an icon gets at most
     * four load attempts.
     */
    protected static final int MAX_TRIES_COUNT = 3;

    @InjectView(R.id.header_back_button)
    private View headerBackButton;

    @InjectView(R.id.header_back_button_area)
    private View buttonArea;

    @InjectView(R.id.ad_banner_container)
    private RelativeLayout adBannerContainer;

    @InjectView(R.id.traffic_list_layout)
    private RelativeLayout listLayout;

    @InjectView(R.id.traffic_header_title_textview)
    private TextView titleTextView;

    @InjectView(R.id.traffic_header_subtitle_textview)
    private TextView subtitleTextView;

    @InjectView(R.id.traffic_header_subtitle_textview)
    private TextView cityTextView;

    @InjectView(R.id.indicator_image_layout)
    private View indicatorImageLayout;

    @InjectView(R.id.indicator_image_view)
    private ImageView indicatorImageView;

    @InjectView(R.id.header_button_edit)
    private Button editButton;

    /**
     * Both views come from the list header built in initializeListView, so they stay null until
     * the traffic master has loaded; updatePlayAll checks for that.
     */
    private TextView playAllView;

    private View loadingView;

    /**
     * Read once in onCreate and passed only to loadTrafficMaster.
     */
    private String url;

    @Inject
    private TrafficHelper trafficHelper;

    /**
     * Row icon source; activated in onResume, and its pending loads are cancelled in onPause.
     */
    @Inject
    @Named("podcasts_playlist")
    private AtlasCache atlasCache;

    private LayoutInflater inflater;

    private DragSortListView listView;

    /**
     * Null until initializeListView runs; updateList checks for null, while the edit button
     * returns early on a null listView before touching it.
     */
    private ArrayAdapter<TrafficItem> listAdapter;

    /**
     * Created in onCreate for the "traffic"/"banner" place; getAdView returns null until then.
     */
    private AdManager.AdBannerPlace adPlace;

    /**
     * Registered in onResume and unregistered in onPause; both callbacks post updateList to
     * handlerWrapper instead of touching the adapter directly on the caller's thread.
     */
    private TrafficHelper.AudioCompleteListener audioCompleteListener = new TrafficHelper.AudioCompleteListener() {
        @Override
        public void onAudioStopped(String id, boolean failed) {
            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    updateList();
                }
            });
        }

        @Override
        public void onNeedUpdate() {
            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    updateList();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected view fields are only filled once the content view is set, so this call must
        // come before any of them are used.
        setContentView(R.layout.traffic_layout);

        inflater = getLayoutInflater();
        url = getIntent().getStringExtra("nxt_scrn_url");

        // Header text is blank and the indicator spins until the load callback in
        // initializeTraffic fills the title and hides the indicator.
        titleTextView.setText("");
        cityTextView.setText("");

        showIndicator(indicatorImageView);
        indicatorImageLayout.setVisibility(View.VISIBLE);

        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expandTouchArea(buttonArea, headerBackButton);
        // Toggles drag mode. Leaving it waits for saveData to finish before restoring the label
        // and disabling drag, while entering it is immediate. notifyDataSetChanged is needed
        // because getView swaps the play/stop buttons for the drag handle based on isDragEnabled.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView == null) {
                    return;
                }
                if (listView.isDragEnabled()) {
                    trafficHelper.saveData(handlerWrapper, new Runnable() {
                        @Override
                        public void run() {
                            editButton.setText(R.string.traffic_edit_label);
                            listView.setDragEnabled(false);
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    editButton.setText(R.string.traffic_edit_done_label);
                    listView.setDragEnabled(true);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        // Loading starts before the ad place exists. The load callback calls initializeAdBanner
        // again once the master is present, when createAdBannerProperties may get properties from
        // trafficHelper instead of the base defaults.
        initializeTraffic();
        adPlace = adBannerRequestController.createPlace("traffic", "banner", this,
                adBannerContainer);
        adBannerRequestController.createBannerForPlace(adPlace);
        initializeAdBanner();
    }

    /**
     * Spins loadingView around its own centre (pivots 0.5, 0.5 relative to itself), one turn per
     * 2000 ms, repeating until stopLoadingAnimation clears it. It relies on initializeListView
     * having set loadingView.
     */
    private void startLoadingAnimation() {
        Animation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(rotateAnimation);
    }

    private void stopLoadingAnimation() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected AdBannerRequestController.AdBannerWrapper getAdView() {
        return (adPlace != null) ? adPlace.getWrapper() : null;
    }

    @Override
    public ViewGroup getAdBannerContainer() {
        return adBannerContainer;
    }

    @Override
    protected AdRequestProperties createAdBannerProperties() {
        // Prefers properties supplied by trafficHelper and falls back to the base class only when
        // it returns null.
        AdRequestProperties properties = trafficHelper.getAdProperties();

        if (properties == null) {
            properties = super.createAdBannerProperties();
        }
        return properties;
    }

    @Override
    protected void onPause() {
        // Pending icon loads are cancelled first, so no callback is pending for this screen after
        // it pauses; onResume re-activates the cache.
        atlasCache.cancelAll();

        super.onPause();
        trafficHelper.unregisterListener(audioCompleteListener);
        trafficHelper.setTrafficScreen(false);
        // Only on a real exit: save with no completion callback, stop traffic playback, then hand
        // any saved service state back to the controller. A null state leaves the service as
        // stopTraffic left it.
        if (isFinishing()) {
            trafficHelper.saveData(handlerWrapper, null);

            trafficHelper.updateRequestGenerator();

            audioServiceController.stopTraffic(true);

            Object serviceState = trafficHelper.getServiceState();
            if (serviceState != null) {
                audioServiceController.restoreCurrent(serviceState);
            }
        }
    }

    /**
     * Can run before the list exists, because both steps skip when their view or adapter is still
     * null.
     */
    private void updateList() {
        updatePlayAll();

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        atlasCache.activate();
        trafficHelper.setTrafficScreen(true);
        trafficHelper.registerListener(audioCompleteListener);
        updateList();
        // The timer started here is reset by every key and touch event in the two dispatch
        // overrides below, before normal dispatch.
        autoCloseController.startTimer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        autoCloseController.reset();
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        autoCloseController.reset();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The error handler is installed before loading starts so that failures during
     * loadTrafficMaster reach it.
     */
    private void initializeTraffic() {
        trafficHelper.setErrorHandler(new ErrorRunnable() {
            @Override
            public void onError(final Throwable exception, final String error) {
                handlerWrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            LogFactory.get().e(TrafficHelper.class, "TrafficHelper: " + error,
                                    exception);
                        } else {
                            LogFactory.get().e(TrafficHelper.class, "TrafficHelper: " + error);
                        }
                        CustomToast.showToast(TrafficActivity.this, R.string.connection_error);
                    }
                });
            }
        });
        // The completion runnable hides the indicator whether or not loading succeeded. A null
        // master shows a message box that finishes the activity when dismissed; otherwise the
        // banner timer starts at 0, the list is built and the page name is reported as the
        // analytics screen.
        trafficHelper.loadTrafficMaster(handlerWrapper, url, new Runnable() {
            @Override
            public void run() {
                final TrafficActivity activity = TrafficActivity.this;

                hideIndicator(indicatorImageView);
                indicatorImageLayout.setVisibility(View.GONE);

                if (trafficHelper.getTrafficMaster() != null) {
                    initializeAdBanner();
                    startAdBannerTimer(0);

                    initializeListView();
                    GoogleAnalytics.sendScreenName(activity, trafficHelper.getTrafficMaster().getPageName());
                } else {
                    DialogUtils.showMessageBox(activity, activity.getString(R.string.traffic_title),
                            TrafficActivity.this.getString(R.string.traffic_service_unavalable), new Runnable() {
                                @Override
                                public void run() {
                                    TrafficActivity.this.finish();
                                }
                            });
                }
            }
        });
    }

    /**
     * Play-all counts as active only when the service is playing traffic and trafficHelper is in
     * play-all mode. Then the header offers to stop in the red selector; otherwise it shows the
     * "play my report" label.
     */
    private void updatePlayAll() {
        if (playAllView != null) {
            if (audioServiceController.isPlayTraffic() && trafficHelper.isPlayAll()) {
                playAllView.setText(R.string.traffic_stop_play_all_label);
                playAllView.setTextColor(getResources().getColor(R.drawable.red_text_selector));
            } else {
                playAllView.setText(R.string.traffic_play_my_report_label);
                playAllView.setTextColor(getResources().getColorStateList(
                        R.drawable.transparent_button_text_selector));
            }
        }
    }

    /**
     * Precondition: getTrafficMaster() is non-null, which the load callback checks before calling
     * this.
     */
    private void initializeListView() {
        titleTextView.setText(trafficHelper.getTrafficMaster().getPageTitle());
        cityTextView.setText(trafficHelper.getTrafficMaster().getCity());

        // Passed to loadImage as the requested icon width, with a null height.
        final int imageWidth = (int) getResources().getDimension(R.dimen.podcast_image_width);
        final RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);

        if (headerLayout != null) {
            uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height, headerLayout);
        }

        final View listHeaderView = getLayoutInflater().inflate(R.layout.traffic_list_header, null);
        uiManager.setDefaultFontForView(listHeaderView);

        // The header's four legend dots are sized with the same calculation id as each row's
        // condition dot.
        uiCalculations.setup(R.id.traffic_image_condition, listHeaderView.findViewById(R.id.image_green));
        uiCalculations.setup(R.id.traffic_image_condition, listHeaderView.findViewById(R.id.image_red));
        uiCalculations.setup(R.id.traffic_image_condition, listHeaderView.findViewById(R.id.image_yellow));
        uiCalculations.setup(R.id.traffic_image_condition, listHeaderView.findViewById(R.id.image_black));

        playAllView = (TextView) listHeaderView.findViewById(R.id.traffic_play_all);
        loadingView = listHeaderView.findViewById(R.id.traffic_play_all_progress);
        // When play-all is active this stops it and refreshes at once. Otherwise it shows the
        // spinner, stops any single item that is playing, and lets startPlayAll's callback refresh
        // the list and hide the spinner.
        playAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioServiceController.isPlayTraffic() && trafficHelper.isPlayAll()) {
                    trafficHelper.updateRequestGenerator();
                    audioServiceController.stopTraffic(false);
                    updateList();
                } else {
                    startLoadingAnimation();

                    if (audioServiceController.isPlayTraffic()) {
                        audioServiceController.stopTraffic(false);
                    }
                    trafficHelper.startPlayAll(handlerWrapper, new Runnable() {
                        @Override
                        public void run() {
                            updateList();
                            stopLoadingAnimation();
                        }
                    });
                }
            }
        });

        updatePlayAll();

        // Rows are rendered from trafficHelper.getTrafficMaster().getTrafficItem(position), not
        // from the adapter's own item.
        listAdapter = new ArrayAdapter<TrafficItem>(this, R.layout.traffic_item_layout, 0, trafficHelper
                .getTrafficMaster().getItems()) {
            // Source of the per-bind tokens used by loadImage to tell current image requests from
            // stale ones.
            private Random random = new Random(System.currentTimeMillis());

            // The tag holds the row position set in getView and is used as the index into
            // getTrafficItem. Play-all is stopped first so that a single item replaces it, and the
            // list refreshes even when no item matched.
            private View.OnClickListener onClickPlay = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trafficHelper.updateRequestGenerator();
                    if (trafficHelper.isPlayAll()) {
                        audioServiceController.stopTraffic(false);
                    }
                    if (trafficHelper.getTrafficMaster() != null) {
                        if (v.getTag() != null && v.getTag() instanceof Integer) {
                            int id = (Integer) v.getTag();
                            final TrafficItem item = trafficHelper.getTrafficMaster().getTrafficItem(id);
                            if (item != null) {
                                audioServiceController.playTraffic(false, item.getId(), item.getAudioUrl());
                            }
                        }
                    }
                    updateList();
                }
            };

            private View.OnClickListener onClickStop = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trafficHelper.updateRequestGenerator();
                    if (trafficHelper.isPlayAll()) {
                        audioServiceController.stopTraffic(false);
                    }
                    if (trafficHelper.getTrafficMaster() != null) {
                        if (v.getTag() != null && v.getTag() instanceof Integer) {
                            int id = (Integer) v.getTag();
                            final TrafficItem item = trafficHelper.getTrafficMaster().getTrafficItem(id);
                            if (item != null) {
                                audioServiceController.stopTraffic(false);
                            }
                        }
                    }
                    updateList();
                }
            };

            // Recycled rows are reused as they are. A fresh row gets the default font and drawing
            // caches disabled, and is forced visible on every bind.
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.traffic_item_layout, null);
                    uiManager.setDefaultFontForView(convertView);
                    VerticalViewAdapter.disableDrawingCaches(convertView);
                }
                convertView.setVisibility(View.VISIBLE);

                final TrafficItem item = trafficHelper.getTrafficMaster().getTrafficItem(position);

                final ImageView imageCondition = (ImageView) convertView.findViewById(R.id.traffic_image_condition);
                final int conditionValue = item.getRoadCondition();
                setCondition(imageCondition, conditionValue);

                final ImageView imageView = (ImageView) convertView.findViewById(R.id.traffic_road_icon);
                // Clears the icon before the asynchronous load so a recycled row does not keep the
                // previous item's image.
                refreshImageBackground(imageView);

                final TextView titleView = (TextView) convertView.findViewById(R.id.traffic_road_title);
                final TextView textView = (TextView) convertView.findViewById(R.id.traffic_road_description);

                loadImage(item, imageView, imageWidth, null);

                titleView.setText(item.getLine1());
                textView.setText(item.getLine2());

                final RelativeLayout playerLayout = (RelativeLayout) convertView.findViewById(R.id.traffic_player_layout);

                final View playView = convertView.findViewById(R.id.traffic_player_play);
                final View stopView = convertView.findViewById(R.id.traffic_player_pause);
                final View editView = convertView.findViewById(R.id.traffic_player_edit);

                // Both buttons carry the position so the shared click listeners can find the item
                // without a per-row closure.
                playView.setTag(position);
                stopView.setTag(position);

                playView.setOnClickListener(onClickPlay);
                stopView.setOnClickListener(onClickStop);

                // In drag mode only the drag handle shows. Otherwise, during play-all, the stop
                // button goes to the row matching getCurrentPlayAllPlaying, and during single
                // playback to the row whose id isPlayTrafficWithId reports. For example, if
                // play-all is on item B, row B shows stop and every other row shows play.
                if (listView.isDragEnabled()) {
                    editView.setVisibility(View.VISIBLE);
                    playView.setVisibility(View.GONE);
                    stopView.setVisibility(View.GONE);
                } else {
                    editView.setVisibility(View.GONE);

                    if (audioServiceController.isPlayTraffic()) {
                        final TrafficItem current = audioServiceController.getTrafficHelper().getCurrentPlayAllPlaying();
                        if (current != null) {
                            if (item.hasSameId(current)) {
                                playView.setVisibility(View.GONE);
                                stopView.setVisibility(View.VISIBLE);
                            } else {
                                playView.setVisibility(View.VISIBLE);
                                stopView.setVisibility(View.GONE);
                            }
                        } else {
                            if (audioServiceController.isPlayTrafficWithId(item.getId())) {
                                playView.setVisibility(View.GONE);
                                stopView.setVisibility(View.VISIBLE);
                            } else {
                                playView.setVisibility(View.VISIBLE);
                                stopView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        playView.setVisibility(View.VISIBLE);
                        stopView.setVisibility(View.GONE);
                    }
                }

                // Runs on every bind, so recycled rows are sized again as well.
                setupSizes(convertView, imageCondition, imageView, playerLayout);

                return convertView;
            }

            private void setupSizes(View convertView, ImageView imageCondition, ImageView imageView,
                    RelativeLayout playerLayout) {
                uiCalculations.setup(R.id.traffic_item_root, convertView);
                uiCalculations.setup(R.id.traffic_image_condition, imageCondition);
                uiCalculations.setup(R.id.traffic_road_icon, imageView);
                uiCalculations.setup(R.id.traffic_player_layout, playerLayout);
            }

            private void refreshImageBackground(ImageView imageView) {
                imageView.setImageDrawable(null);
            }

            // Maps 1 to green, 2 to yellow, 3 to red, 4 to black, and -1 clears the dot.
            private void setCondition(ImageView imageCondition, int roadCondition) {
                switch (roadCondition) {
                    case 1:
                        imageCondition.setImageResource(R.drawable.traffic_dot_green);
                        break;
                    case 2:
                        imageCondition.setImageResource(R.drawable.traffic_dot_yellow);
                        break;
                    case 3:
                        imageCondition.setImageResource(R.drawable.traffic_dot_red);
                        break;
                    case 4:
                        imageCondition.setImageResource(R.drawable.traffic_dot_black);
                        break;
                    case -1:
                        imageCondition.setImageDrawable(null);
                        break;
                    default:
                        // Other values leave the current image unchanged
                        break;
                }
            }

            // Every bind writes a new random token and a fresh retry budget to the view. If the
            // view is rebound before an older request completes, that request's token no longer
            // matches and its result is dropped.
            private void loadImage(TrafficItem item, ImageView view, Integer width, Integer height) {
                long rnd = random.nextLong();
                view.setTag(R.id.random_number, rnd);
                view.setTag(R.id.left_tries, MAX_TRIES_COUNT);

                internalLoadImage(item, view, width, height, rnd);
            }

            // The cache key is the URL-encoded image URL, checked against the item's MD5. The
            // callback runs on handlerWrapper's handler, and retries reuse the same token so they
            // still match the view.
            private void internalLoadImage(final TrafficItem item, final ImageView view, final Integer width,
                    final Integer height, final long rnd) {
                atlasCache.loadOrGetDrawable(item.getImageUrl(), URLEncoder.encode(item.getImageUrl()),
                        item.getImageMd5(), width, height, true, null, new AtlasCache.LoadDrawableCallback() {
                            @Override
                            public void loaded(Drawable d, Object tag) {
                                // Ignore results for a view that has since been bound to another request
                                if (view.getTag(R.id.random_number) instanceof Long
                                        && (Long) view.getTag(R.id.random_number) == rnd) {
                                    if (d != null) {
                                        view.setImageDrawable(d);
                                    } else {
                                        LogFactory.get().i(TrafficActivity.class, "Bitmap is not loaded");

                                        boolean needReschedule = false;

                                        // A missing or non-Integer tries tag gets a single retry:
                                        // it is set to 0, so the next failure is skipped.
                                        if (view.getTag(R.id.left_tries) instanceof Integer) {
                                            int leftTries = (Integer) view.getTag(R.id.left_tries);

                                            if (leftTries <= 0) {
                                                LogFactory.get().i(TrafficActivity.class, "Can't load image. Skipping.");
                                            } else {
                                                view.setTag(R.id.left_tries, --leftTries);
                                                LogFactory.get().i(TrafficActivity.class, "Left " + leftTries + " tries. Retrying");
                                                needReschedule = true;
                                            }
                                        } else {
                                            LogFactory.get().w(TrafficActivity.class, "Left tries not found. Trying only once");
                                            needReschedule = true;
                                            view.setTag(R.id.left_tries, 0);
                                        }

                                        if (needReschedule) {
                                            // Retries wait 500 ms instead of reloading
                                            // immediately.
                                            handlerWrapper.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    internalLoadImage(item, view, width, height, rnd);
                                                }
                                            }, 500);
                                        }
                                    }
                                }
                            }
                        }, handlerWrapper.getHandler());
            }
        };

        // The list is created in code. Its layout params exist only after addView generates them,
        // which is why the size is set afterwards.
        listView = new DragSortListView(this, null);
        listLayout.addView(listView);

        listView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        listView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The header is added before setAdapter, which older list implementations require.
        listView.addHeaderView(listHeaderView);
        // Moves the dragged item within the adapter; a drop onto its own position changes nothing.
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to) {
                    final TrafficItem item = listAdapter.getItem(from);
                    listAdapter.remove(item);
                    listAdapter.insert(item, to);

                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        // Drags can start only from each row's edit handle, and dragging stays off until the edit
        // button enables it.
        final DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.traffic_player_edit);
        controller.setSortEnabled(true);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(false);

        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(listAdapter);
        // Tapping a row toggles its item: stop if it is the one playing, otherwise play it. The
        // header row yields no TrafficItem, so tapping it does nothing.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Object result = parent.getItemAtPosition(position);
                if (result != null) {
                    if (result instanceof TrafficItem) {
                        final TrafficItem item = (TrafficItem) result;

                        if (item != null) {
                            if (audioServiceController.isPlayTrafficWithId(item.getId())) {
                                audioServiceController.stopTraffic(false);
                            } else {
                                audioServiceController.playTraffic(false, item.getId(), item.getAudioUrl());
                            }

                            updateList();
                        }
                    }
                }
            }
        });
        // Forces a first render now that the adapter, header and listeners are in place.
        listAdapter.notifyDataSetChanged();
    }
}
