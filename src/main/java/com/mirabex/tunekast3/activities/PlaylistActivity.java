/*
 * Shows a station's playlist as a scrolling list of two-item rows, each item with a cover image
 * and three text lines, loaded page by page from the URL given at launch. onCreate reads its
 * launch details from the intent, or from the restored playlist, starts the first fetch and sets
 * up the ad banner. The first page's callback stores the Playlist, starts the banner timer, sends
 * analytics and builds the list adapter. While more pages exist, the adapter adds one invisible
 * row at the end, and binding that row fetches the next page and adds its cells to the same
 * Playlist. Covers load through the shared AtlasCache, and tags on each image view discard results
 * for recycled rows and limit retries.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.models.PlaylistCell;
import com.mirabex.tunekast3.models.PlaylistItem;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.verticalui.VerticalViewAdapter;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

@SuppressWarnings("deprecation")
public class PlaylistActivity extends BaseAdActivity {
    /**
     * Intent extra key for the playlist URL to open; openSongInfo uses the same key for the
     * song-info screen's URL.
     */
    public static final String NXT_SCRN_URL = "nxt_scrn_url";
    /**
     * Number of retries each cover gets after its first failed load, so a cover gets at most four
     * attempts in total.
     */
    protected static final int MAX_TRIES_COUNT = 3;
    /**
     * Image cache for covers; onPause cancels its pending loads and onResume reactivates it.
     */
    @Inject
    @Named("podcasts_playlist")
    private AtlasCache atlasCache;
    @InjectView(R.id.playlist_listview)
    private ListView playListView;
    @InjectView(R.id.header_back_button)
    private ImageView headerBackButton;
    @InjectView(R.id.header_title_textview)
    private TextView titleTextView;
    @InjectView(R.id.ad_banner_container)
    private RelativeLayout adBannerContainer;
    @InjectView(R.id.indicator_image_view)
    private ImageView indicatorImageView;
    @InjectView(R.id.header_back_button_area)
    private View buttonArea;
    @InjectView(R.id.playlist_layout)
    private ViewGroup playlistLayout;

    /**
     * Set on the first visible row, so playListItemWidth and playListItemHeight are computed only
     * once.
     */
    private boolean playListItemSizeCalculated = false;
    private Playlist playlist;
    private String url;
    private String stationName;
    private String title;
    private String hexTheme;
    private int playListItemWidth = -1;
    private int playListItemHeight = -1;
    private ArrayAdapter<PlaylistCell> listAdapter;
    private AdManager.AdBannerPlace bannerPlace;

    /**
     * Source of the per-load ids written to each image view's random_number tag; a callback whose
     * id no longer matches the tag is dropped.
     */
    private AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Lets loadNextPlaylist start only one next-page request at a time, even when the trailing row
     * is bound again and again; the success and failure callbacks clear it.
     */
    private boolean nextPageLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity whose Playlist backup is empty has nothing to show, so it closes
        // before inflating the layout.
        if (savedInstanceState != null && storageDAO.hasEmptyRestore(Playlist.class)) {
            finish();
            return;
        }
        setContentView(R.layout.playlist_layout);

        if (savedInstanceState == null) {
            url = getIntent().getStringExtra(NXT_SCRN_URL);
            title = getIntent().getStringExtra("nxt_scrn_title");
            stationName = getIntent().getStringExtra("station_name");
            hexTheme = getIntent().getStringExtra("hexTheme");
        } else {
            // This branch needs playlist to be set already; onRestore fills it from the Playlist
            // that onSave backed up.
            url = playlist.getUrl();
            stationName = playlist.getStationName();
            title = playlist.getTitle();
            hexTheme = playlist.getHexTheme();
        }
        titleTextView.setText(title);
        titleTextView.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        if (headerLayout != null) {
            uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height, headerLayout);
        }

        // The loading indicator stays up until the first page arrives and onReady hides it.
        showIndicator(indicatorImageView);
        makeTransparentListOnMotorola(playListView);

        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        expandTouchArea(buttonArea, headerBackButton);

        // Starts the asynchronous first-page fetch; the banner set up below uses the base class ad
        // properties until playlist is set.
        initializePlaylist();

        bannerPlace = adBannerRequestController.createPlace("playlist", "banner", this, getAdBannerContainer());
        adBannerRequestController.createBannerForPlace(bannerPlace);
        initializeAdBanner();
    }

    @Override
    protected void onDestroy() {
        if (playListView != null) {
            playListView.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        atlasCache.cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        atlasCache.activate();
        // Rebinding the visible rows starts their cover loads again, since onPause cancelled
        // pending loads in the cache.
        if (playListView.getAdapter() != null) {
            ((ArrayAdapter<?>) playListView.getAdapter()).notifyDataSetChanged();
        }
        autoCloseController.startTimer();
    }

    @Override
    protected void onSave() {
        super.onSave();
        // Backs up the loaded Playlist, including the launch details onReady copied into it, for
        // onRestore to read back.
        storageDAO.backupData(Playlist.class, playlist);
    }

    @Override
    protected void onRestore() {
        super.onRestore();
        playlist = storageDAO.restoreData(Playlist.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch or key input restarts the auto-close countdown that onResume started.
        autoCloseController.reset();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        autoCloseController.reset();
        return super.dispatchKeyEvent(event);
    }

    private void initializePlaylist() {
        url = testingHelper.prepareTestData(5200, url);
        mirabexHttpUtils.getPlaylist(url, handlerWrapper, new DataCallback<Playlist>() {
            @Override
            public void onTimeout(SocketTimeoutException stex) {
                Log.e("PlaylistActivity", "getPlaylist - timeput exception", stex);
                CustomToast.showToast(PlaylistActivity.this, R.string.connection_error);
            }

            @Override
            public void onReady(Playlist playlist) {
                // The launch details are written into the fetched Playlist so that a backup made
                // in onSave holds everything the restore branch of onCreate reads.
                playlist.setUrl(url);
                playlist.setStationName(stationName);
                playlist.setTitle(title);
                playlist.setHexTheme(hexTheme);
                PlaylistActivity.this.playlist = playlist;
                hideIndicator(indicatorImageView);
                // The banner is set up again now that createAdBannerProperties can use this
                // playlist's ad properties instead of the defaults.
                initializeAdBanner();
                startAdBannerTimer(0L);
                GoogleAnalytics.sendScreenName(PlaylistActivity.this, PlaylistActivity.this.playlist.getPageName());
                if (PlaylistActivity.this.playlist.getAnalyticsEvent().supported()) {
                    analyticsHelper.event(playlist.getAnalyticsEvent().getAnalyticsEventName());
                }
                // The adapter is built only after a page exists, because it wraps
                // playlist.getPlaylistCells().
                initializeLisView();
            }

            @Override
            public void onError(Exception ex) {
                Log.e("PlaylistActivity", "getPlaylist - error", ex);
                CustomToast.showToast(PlaylistActivity.this, R.string.connection_error);
            }
        });
    }

    private void loadNextPlaylist() {
        if (nextPageLoading) {
            return;
        }
        nextPageLoading = true;
        showIndicator(indicatorImageView);
        // Follows the next-items URL of the merged playlist; the trailing row calls this only
        // while isEol is false.
        mirabexHttpUtils.getPlaylist(playlist.getCells().getNextItemsUrl(), handlerWrapper, new DataCallback<Playlist>() {
            @Override
            public void onTimeout(SocketTimeoutException stex) {
                nextPageLoading = false;
                Log.e("PlaylistActivity", "getPlaylist - timeput exception", stex);
                CustomToast.showToast(PlaylistActivity.this, R.string.connection_error);
            }

            @Override
            public void onReady(Playlist p) {
                // Copies the new page's next-items URL and end-of-list flag onto the existing
                // Playlist before appending its cells, so the next trailing row uses the new URL
                // and the list stops growing once eol is set.
                playlist.getCells().setNextItemsUrl(p.getCells().getNextItemsUrl());
                playlist.getCells().setEol(p.getCells().getEol());
                playlist.addCells(p);
                playlist.getAdListProperties().copyFrom(p.getAdListProperties());
                playlist = testingHelper.prepareTestData(5210, playlist);
                // Clears the inherited ad request properties cache, because the ad list properties
                // were just replaced.
                requestPropertiesCache = null;
                nextPageLoading = false;
                hideIndicator(indicatorImageView);
                // Redraws the list; getCount drops the trailing row if eol is now set.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception ex) {
                nextPageLoading = false;
                Log.e("PlaylistActivity", "getPlaylist - error", ex);
            }
        });
    }

    @Override
    public ViewGroup getAdBannerContainer() {
        return adBannerContainer;
    }

    @Override
    protected AdBannerRequestController.AdBannerWrapper getAdView() {
        // bannerPlace is set only near the end of onCreate, so earlier callers get null.
        if (bannerPlace != null) {
            return bannerPlace.getWrapper();
        } else {
            return null;
        }
    }

    @Override
    protected AdRequestProperties createAdBannerProperties() {
        // Until the first page arrives, the base class banner properties are used.
        return playlist != null ? playlist.getAdListProperties().toAdRequestProperties() : super.createAdBannerProperties();
    }

    /**
     * Loads one cover into imageView and retries when the drawable comes back null. randomNumber
     * must still match the view's random_number tag when the callback runs; otherwise the view has
     * been bound to another item and the result, along with any retry, is discarded.
     */
    private void internalLoadImage(final PlaylistItem playlistItem, final ImageView imageView, final int width, final int height, final long randomNumber) {
        atlasCache.loadOrGetDrawable(playlistItem.getCoverArt(), null, null, width, height, true, null, new AtlasCache.LoadDrawableCallback() {
            @Override
            public void loaded(Drawable drawable, Object extra) {
                if (imageView.getTag(R.id.random_number) instanceof Long && ((Long) imageView.getTag(R.id.random_number)).longValue() == randomNumber) {
                    if (drawable != null) {

                        imageView.setImageDrawable(drawable);

                    } else {
                        LogFactory.get().i(PlaylistActivity.class, "Bitmap is not loaded");
                        boolean needRetry = false;
                        // Views that never went through loadImage have no left_tries tag, so they
                        // get a single retry with the counter set to zero.
                        if (!(imageView.getTag(R.id.left_tries) instanceof Integer)) {
                            LogFactory.get().w(PlaylistActivity.class, "Left tries not found. Trying only once");
                            imageView.setTag(R.id.left_tries, Integer.valueOf(0));
                            needRetry = true;
                        } else {
                            int leftTries = (Integer) imageView.getTag(R.id.left_tries);
                            // Traced with MAX_TRIES_COUNT 3: successive failures set the tag to 2,
                            // 1 and then 0, retrying each time, and the fourth failure stops here.
                            if (leftTries <= 0) {
                                LogFactory.get().i(PlaylistActivity.class, "Can't load image. Skipping.");
                            } else {
                                imageView.setTag(R.id.left_tries, Integer.valueOf(--leftTries));
                                LogFactory.get().i(PlaylistActivity.class, "Left " + leftTries + " tries. Retrying");
                                needRetry = true;
                            }
                        }
                        if (needRetry) {
                            // Retries after 500 ms on the activity's handler; the id check above
                            // still applies when that load returns.
                            handlerWrapper.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    internalLoadImage(playlistItem, imageView, width, height, randomNumber);
                                }
                            }, 500);
                        }
                    }
                }
            }
        }, handlerWrapper.getHandler());
    }

    private void refreshImageBackground(ImageView imageView) {
        imageView.setImageResource(R.drawable.loading);
    }

    private void loadImage(final PlaylistItem playlistItem, final ImageView imageView, final int width, final int height) {
        // Each call gets a fresh id, which makes any load still pending for this view out of date.
        long randomNumber = requestCounter.incrementAndGet();
        imageView.setTag(R.id.random_number, randomNumber);
        // Resets the retry budget for the newly bound item.
        imageView.setTag(R.id.left_tries, MAX_TRIES_COUNT);
        internalLoadImage(playlistItem, imageView, width, height, randomNumber);
    }

    private void initializeLisView() {
        // Each PlaylistCell is one row holding up to two items.
        listAdapter = new ArrayAdapter<PlaylistCell>(this, R.layout.playlist_item, 0, playlist.getPlaylistCells()) {

            private boolean isListEnd() {
                return playlist.getCells().isEol();
            }

            // While more pages exist, one extra row past the real cells is reported; for example,
            // 10 cells with eol false gives 11.
            @Override
            public int getCount() {
                int superCount = super.getCount();
                return isListEnd() ? superCount : superCount + 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PlayListLineHolder holder;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.playlist_item, null);
                    PlaylistActivity.this.uiManager.setDefaultFontForView(convertView);
                    VerticalViewAdapter.disableDrawingCaches(convertView);
                    holder = new PlayListLineHolder();
                    holder.createView(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (PlayListLineHolder) convertView.getTag();
                }
                // The trailing row stays invisible with both halves cleared and a null cell, so
                // taps on it do nothing, and binding it requests the next page. ListView may bind
                // it several times, and nextPageLoading turns the repeated calls away.
                if (position == getCount() - 1 && !isListEnd()) {
                    convertView.setVisibility(View.INVISIBLE);
                    holder.setupView(null);

                    loadNextPlaylist();

                } else {
                    convertView.setVisibility(View.VISIBLE);

                    // Item size is half the screen width minus the full image padding, and it is
                    // square; for example, 1080 px wide with 40 px padding gives 500 x 500.
                    if (!playListItemSizeCalculated) {
                        int margins = (int) getResources().getDimension(R.dimen.playlist_cell_image_full_padding);
                        playListItemWidth = uiCalculations.getScreenWidth() / 2 - margins;
                        playListItemHeight = playListItemWidth;
                        playListItemSizeCalculated = true;

                    }
                    PlaylistCell playlistCell = getItem(position);
                    holder.setupView(playlistCell);
                }
                return convertView;
            }
        };
        playListView.setScrollingCacheEnabled(false);
        playListView.setAdapter(listAdapter);
    }

    /**
     * Opens SongInfoActivity for one item, passing its URL and title under the same extra keys
     * that onCreate reads from its own intent.
     */
    private void openSongInfo(final String url, final String songTitle) {
        Intent intent = new Intent();
        intent.putExtra(NXT_SCRN_URL, url);
        intent.putExtra("nxt_scrn_title", songTitle);
        intent.setClass(PlaylistActivity.this, SongInfoActivity.class);
        intent.setPackage(getPackageName());
        MirabexAppUtils.openActivity(PlaylistActivity.this, SongInfoActivity.class, intent);
    }

    /**
     * Binds one half of a row: the rounded cover, three text lines, and a rounded white drawable
     * behind the text.
     */
    private class PlayListCellHolder {
        public RoundedImageView imageView;
        public TextView line1;
        public TextView line2;
        public TextView line3;
        public ViewGroup layout;

        public void createView(ViewGroup convertView) {
            layout = convertView;
            imageView = (RoundedImageView) convertView.findViewById(R.id.imageview);
            line1 = (TextView) convertView.findViewById(R.id.first_line_textview);
            line2 = (TextView) convertView.findViewById(R.id.second_line_textview);
            line3 = (TextView) convertView.findViewById(R.id.third_line_textview);

            line2.setTextColor(uiManager.getThemeColor());

            line1.setText("");
            line2.setText("");
            line3.setText("");
            refreshImageBackground(imageView);
            float rad = uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius);
            Drawable textMask = ColorChanger.buildRoundedDrawable(PlaylistActivity.this, rad, Color.WHITE, false, false, true, true);
            layout.findViewById(R.id.text_layout).setBackgroundDrawable(textMask);
            imageView.setRadius(rad);
            imageView.setCornersEnabled(true, true, true, true);
        }

        /**
         * Expects a non-null item; PlayListLineHolder sends missing items to clearView instead.
         */
        public void setupView(final PlaylistItem playlistItem) {
            int leftPadding = uiCalculations.dimenInPixels(R.dimen.vertical_ui_cells_margin);
            // The cover's side is half the screen minus one and a half margins; for example, 1080
            // px with a 20 px margin gives 540 - 20 - 10 = 510 px, which is also the size
            // requested from the cache.
            int imageSize = uiCalculations.getScreenWidth() / 2 - leftPadding - leftPadding / 2;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            imageView.setLayoutParams(layoutParams);

            // Shows the loading drawable until this load's callback, with a matching id, sets the
            // cover.
            refreshImageBackground(imageView);
            line1.setText(playlistItem.getLine1());
            line2.setText(playlistItem.getLine2());
            line3.setText(playlistItem.getLine3());
            loadImage(playlistItem, imageView, imageSize, imageSize);
        }

        /**
         * Resets to the loading drawable and blank text, for an empty half or for the trailing
         * row.
         */
        public void clearView() {
            refreshImageBackground(imageView);
            line1.setText("");
            line2.setText("");
            line3.setText("");
        }
    }

    /**
     * Holds both halves of a row and the PlaylistCell currently bound, so the shared click
     * listener can find the tapped item.
     */
    private class PlayListLineHolder {
        public PlayListCellHolder cell1;
        public PlayListCellHolder cell2;
        public RelativeLayout layout1;
        public RelativeLayout layout2;

        public PlaylistCell cell;

        public void createView(final View convertView) {
            layout1 = (RelativeLayout) convertView.findViewById(R.id.cell_layout1);
            // The tags 0 and 1 are the item index that the click listener passes to cell.getItem.
            layout1.setTag(Integer.valueOf(0));
            layout2 = (RelativeLayout) convertView.findViewById(R.id.cell_layout2);
            layout2.setTag(Integer.valueOf(1));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cell != null) {
                        final PlaylistItem item = cell.getItem(((Integer) v.getTag()).intValue());
                        if (item != null) {
                            // Opens the item's next screen, titled with its second line.
                            openSongInfo(item.getNextScreenUrl(), item.getLine2());
                        }
                    }
                }
            };
            layout1.setOnClickListener(listener);
            layout2.setOnClickListener(listener);

            cell1 = new PlayListCellHolder();
            cell1.createView(layout1);

            cell2 = new PlayListCellHolder();
            cell2.createView(layout2);
        }

        public void setupView(final PlaylistCell playlistCell) {
            // Stored before binding so that taps resolve against the current cell; it is null on
            // the trailing row.
            cell = playlistCell;

            if (playlistCell == null) {
                cell1.clearView();
                cell2.clearView();
            } else {
                if (playlistCell.getFirstPlaylistItem() != null) {
                    cell1.setupView(playlistCell.getFirstPlaylistItem());
                } else {
                    cell1.clearView();
                }
                if (playlistCell.getSecondPlaylistItem() != null) {
                    cell2.setupView(playlistCell.getSecondPlaylistItem());
                } else {
                    cell2.clearView();
                }
            }
        }
    }
}
