/*
 * Shows one podcast episode with its player, a rounded square cover image, an ad banner and a
 * slide-in overlay listing the podcast's episodes that come after the chosen one. onCreate parses
 * a DownloadItem from the intent, swaps in the downloaded copy when one exists, creates the ad
 * place and the podcast player, and then calls changeDownloadItem, which starts fetching the
 * podcast's episode list. Each fetch takes a new id from requestCounter, and only the callback
 * holding the latest id updates the screen, by posting a RunnableWithParams that fills listManager
 * and the adapter. The cover size is recomputed from measured header, banner and player heights on
 * resume and on each ad result. Episode switches, whether from the player's listener or from
 * overlay rows, update the notification and restart playback through the play button control.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.data.PodcastListManager;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.ui.NotificationPlayer;
import com.mirabex.tunekast3.ui.PodcastEpisodePlayer;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.ShareController;
import com.mirabex.tunekast3.ui.controls.NewRadioCurrentPlayingControl;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerPlayButton;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.JSONSharedPreferencesStorage;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.verticalui.VerticalViewAdapter;
import com.mirabex.tunekast3.views.RoundedFrameLayout;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

public class EpisodeActivity extends BaseAdActivity {

    /**
     * Created in onCreate only when the parsed item and its episode are non-null; otherwise it
     * stays null, which is why onResume and onPause check it first.
     */
    private PodcastPlayer podcastPlayer;
    private PodcastEpisodePlayer podcastEpisodePlayer;

    /**
     * Backs the overlay ListView; created in onCreate before the first fetch can answer.
     */
    private PodcastEpisodeListAdapter listAdapter;
    /**
     * Taken from the first page's response and written back onto podcastEpisode after each later
     * page is merged, so the first page's search URL is what stays on podcastEpisode.
     */
    private String searchUrl;
    /**
     * Holds the first non-null podcast URL seen; changeDownloadItem never replaces it once it is
     * set, so later episode switches keep fetching the same podcast.
     */
    private String podcastUrl;
    /**
     * Null until the first page arrives; both success runnables write it while locked on the
     * activity, and EpisodeToDownloadItem reads its podcast-level fields.
     */
    private PodcastEpisode podcastEpisode;

    @InjectView(R.id.header_title_textview)
    private TextView titleTextView;

    @InjectView(R.id.episode_layout)
    private ViewGroup episodeLayout;

    @InjectView(R.id.episode_player_relative_layout)
    private ViewGroup episodePlayerLayout;

    @InjectView(R.id.episode_imageview)
    private RoundedImageView episodeImageView;

    @InjectView(R.id.ad_banner_container)
    private RelativeLayout adBannerContainer;

    @InjectView(R.id.header_back_button)
    private ImageView headerBackButton;

    @InjectView(R.id.indicator_image_view)
    private ImageView indicatorImageView;

    @InjectView(R.id.episode_playlist_overlay_list)
    private ListView overlayList;

    @InjectView(R.id.episode_playlist_show)
    private ImageView episodePlaylistShow;

    @InjectView(R.id.indicator_image_layout)
    private View indicatorImageLayout;

    @InjectView(R.id.episode_playlist_overlay_close)
    private ImageView episodePlaylistClose;

    @InjectView(R.id.episode_playlist_overlay_title)
    private TextView episodePlaylistTitle;

    @InjectView(R.id.episode_playlist_overlay_root)
    private RelativeLayout episodePlaylistOverlayRoot;

    @InjectView(R.id.episode_header_layout)
    private View buttonArea;

    // Rounded frame holding the episode image
    @InjectView(R.id.episode_image_frame_layout)
    RoundedFrameLayout frameLayout;

    /**
     * Starts as the container's layout height in onCreate, becomes the measured height when an ad
     * arrives and 0 when an ad fails.
     */
    private int adBannerHeight;
    /**
     * Created in onCreate; getAdView returns null until then.
     */
    private AdManager.AdBannerPlace adPlace;

    public static final String EXTRA_USE_DOWNLOADS = "EXTRA_USE_DOWNLOADS";
    /**
     * Boolean intent extra, default false, passed to createPodcastPlayer.
     */
    public static final String EXTRA_DISABLE_NEXT_PREV_EPISODE = "EXTRA_DISABLE_NEXT_PREV_EPISODE";

    /**
     * The item currently on screen; replaced on episode switches and when the downloader reports
     * completion or an error for the same id.
     */
    private DownloadItem downloadItem;
    /**
     * Keeps the fetched episode pages, the chosen episode and paging state (next URL, end flag)
     * that the adapter reads.
     */
    private PodcastListManager listManager = new PodcastListManager();

    @Inject
    private ParserFactory parserFactory;

    @Inject
    @Named("current_master")
    private AtlasCache oneImageAtlasCache;

    /**
     * Each fetch increments this and keeps the new value; for example, if request 3 is still
     * pending when request 4 starts, request 3's answer sees 3 != 4 and is dropped.
     */
    private AtomicInteger requestCounter = new AtomicInteger();

    private boolean disableNextPrevEpisode = false;

    /**
     * Registered in onResume and unregistered in onPause, so player-driven episode changes reach
     * the screen only while it is in the foreground.
     */
    PodcastPlayer.EpisodeChangedListener episodeChangedListener = new PodcastPlayer.EpisodeChangedListener() {
        @Override
        public void onEpisodeChanged(DownloadItem prev, DownloadItem current) {
            if (podcastPlayer != null) {
                // Notification id, text and image are updated before the screen switches, and
                // playback starts only after changeDownloadItem has reset the list.
                NotificationPlayer.setCurrentPodcastIdForNotificationPlayer(EpisodeActivity.this, current.getId());
                String messageStr = NewRadioCurrentPlayingControl.concatTitleAndSubtitle(current.getEpisode().getEpisodeTitle(), current.getEpisode().getEpisodeDescription());
                NotificationPlayer.updateNotificationText(EpisodeActivity.this, messageStr, current.getId(), 1);
                NotificationPlayer.updateNotificationImage(EpisodeActivity.this, current.getPodcastImgUrl(), current.getPodcastImgMd5(), current.getId(), 1);
                changeDownloadItem(current);
                ((PodcastPlayerPlayButton) podcastPlayer.getControl(2001)).checkNeedPlayPreRollAudioVideoAndStartEpisode();
            }
        }
    };

    /**
     * Adopts the item, refreshes the header and rounded cover, re-fetches the episode list and
     * resizes the cover; podcastPlayer must already exist because setHeightForImage invalidates
     * its view.
     */
    private void changeDownloadItem(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
        // First non-null URL wins; a later item's URL is used only while none has been stored yet.
        podcastUrl = podcastUrl != null ? podcastUrl : downloadItem.getPodcastUrl();
        // Without a podcast URL there is no list to show, so the playlist button is hidden; the
        // fetch below still runs, and its error toast is suppressed for an empty URL.
        if (podcastUrl == null || podcastUrl.isEmpty()) {
            episodePlaylistShow.setVisibility(View.GONE);
        }
        titleTextView.setText(this.getResources().getText(R.string.podcast_title));
        titleTextView.setTypeface(getUiManager().getDefaultTypeface(), Typeface.NORMAL);

        episodeImageView.setCornersEnabled(true, true, true, true);
        episodeImageView.setRadius(uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius));
        episodeImageView.setClipToOutline(true);

        // Uses the first-page runnable, so podcastEpisode and the playlist candidates are replaced
        // rather than merged.
        loadPodcastsEpisodes(podcastUrl, nonFirstRequestRunnable);
        setHeightForImage(calculateImageSize());
        LogFactory.get().i("EpisodeActivity", "podcast image url = " + downloadItem.getEpisode().getImageUrl());
        NotificationPlayer.updateNotificationImage(getApplicationContext(), downloadItem.getPodcastImgUrl(), downloadItem.getPodcastImgMd5(), downloadItem.getId(), 1);
    }

    /**
     * Sets width and height to the same value so the frame stays square; the cast requires the
     * frame's parent to be a RelativeLayout.
     */
    void setHeightForImage(int height){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.width = height;
        layoutParams.height = height;
        frameLayout.setLayoutParams(layoutParams);
        podcastPlayer.getView().invalidate();
    }

    /**
     * Returns the smaller of the width limit (screen width minus two margins) and the height left
     * between header, banner and player minus padding, falling back to the width limit when that
     * height is not positive. Example: screen 1080x1920, margin 16, header 150, banner dimen 150,
     * player 700 with a banner shown: diff = 1920-150-150-700 = 920, padding = 60, so 860 is
     * returned since it is below 1048.
     */
    int calculateImageSize(){
        int maxSize;
        int calculatedSize;
        int playerY;
        int playerSize;

        findViewById(R.id.episode_image_frame_layout);
        maxSize = uiCalculations.getScreenWidth() - (int)getResources().getDimension(R.dimen.default_margin) * 2;


        int headerY = findViewById(R.id.episode_header_layout).getMeasuredHeight();
        int adSizeWhenNoBanner = uiCalculations.dimenInPixels(R.dimen.podcast_ad_banner_height);
        int bannerY = (int) adBannerContainer.getY();

        playerY = (int)findViewById(R.id.episode_player_container).getY();
        playerSize = findViewById(R.id.episode_player_container).getMeasuredHeight();

        LogFactory.get().i("EpisodeActivity", "pha headerH = " + headerY + " bannerY = " + bannerY
                            + " bannerH = " + adBannerContainer.getMeasuredHeight() + " playerY = " + podcastPlayer.getView().getY()
                            + " playerS = " + playerSize);

        int forElementPadding = 0;
        int diff = 0;
        // A banner with measured height subtracts the fixed podcast_ad_banner_height dimension
        // rather than the measured value, and uses 3.75 margins of padding instead of 3.5.
        if(adBannerContainer.getMeasuredHeight() > 0){
            diff = uiCalculations.getScreenHeight() - headerY - adSizeWhenNoBanner - playerSize;
            forElementPadding = (int)(getResources().getDimension(R.dimen.default_margin) * 3.75);
        } else {
            diff = uiCalculations.getScreenHeight() - headerY - playerSize;
            forElementPadding = (int)(getResources().getDimension(R.dimen.default_margin) * 3.5);
        }

        calculatedSize = diff - forElementPadding;
        LogFactory.get().i("EpisodeActivity", "pha calcImageSize = " + calculatedSize + " max = " + maxSize);
        // Measured heights are 0 before the first layout pass, so the result can be the full width
        // limit until a later call recomputes it.
        if(calculatedSize < maxSize){
            LogFactory.get().i("EpisodeActivity", "returned size = " + (calculatedSize > 0 ? calculatedSize : maxSize));
            maxSize = (calculatedSize > 0 ? calculatedSize : maxSize);
        }
        return maxSize;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // podcastPlayer is null only when onCreate rejected the intent and posted finish, so
        // nothing below can run.
        if (podcastPlayer == null) {
            return;
        }

        // Sized once before the image load and once after the corner setup below.
        setHeightForImage(calculateImageSize());

        // Uses the episode's own image when it is non-null and non-empty, otherwise the podcast
        // image.
        String image_url = (downloadItem.getEpisode().getImageUrl() != null &&
                            !downloadItem.getEpisode().getImageUrl().isEmpty() ?
                            downloadItem.getEpisode().getImageUrl() :
                            downloadItem.getPodcastImgUrl());
        LogFactory.get().i("EpisodeActivity", "start loading image");
        frameLayout.setVisibility(View.VISIBLE);
        GlideApp.with(episodeImageView).load(image_url).into(episodeImageView);

        float radiusDimension = uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius);

        episodeImageView.setRadius(radiusDimension);
        episodeImageView.setCornersEnabled(true, true, true, true);
        episodeImageView.setClipToOutline(true);
        // The frame and the image view both get the same radius and all four corners, so the
        // outline matches the clipped image.
        frameLayout.setCornersEnabled(true, true, true, true);
        frameLayout.setRadius(radiusDimension);
        /// end of setting rounded corners to image

        setHeightForImage(calculateImageSize());

        // Syncs the download indicator in case the state changed while paused.
        updateAudio();
        podcastPlayer.registerEpisodeChangedListener(episodeChangedListener);
    }

    /**
     * Does nothing until the downloader reports ready; statusListener.onReady calls it again at
     * that point. States 2 and 4 both show downloaded, state 1 shows the reported progress, state
     * 3 shows loading at 0, state 0 shows not downloaded, and any other value leaves the display
     * as it is.
     */
    public void updateAudio() {
        if (podcastDownloader.isReady()) {
            PodcastDownloader.DownloadStatus status = podcastDownloader.getItemStatus(downloadItem.getId());
            switch (status.state) {
                case 0:
                    podcastPlayer.displayPodcastNotDownloaded();
                    break;
                case 1:
                    podcastPlayer.displayPodcastInLoad(status.progress);
                    break;
                case 2:
                    podcastPlayer.displayPodcastDownloaded();
                    break;
                case 3:
                    podcastPlayer.displayPodcastInLoad(0);
                    break;
                case 4:
                    podcastPlayer.displayPodcastDownloaded();
                    break;
            }
        }
    }

    /**
     * The listener is dropped before super.onPause, pending cache image work is cancelled, and the
     * player is handed back to uiManager only when the activity is finishing.
     */
    @Override
    protected void onPause() {
        if (podcastPlayer != null) {
            podcastPlayer.unregisterEpisodeChangedListener(episodeChangedListener);
        }
        super.onPause();

        oneImageAtlasCache.cancelAll();
        if (this.isFinishing() && podcastPlayer != null) {
            uiManager.removePodcastPlayer(podcastPlayer);
        }
    }

    /**
     * The back button closes any share menu before finishing; the overlay is made visible before
     * its slide-in starts so the animation is seen, and is set GONE before its slide-out starts.
     */
    private void setupListeners() {

        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiManager.removeShareMenu();
                finish();
            }
        });

        episodePlaylistShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                episodePlaylistOverlayRoot.setVisibility(View.VISIBLE);
                Animation slideIn = AnimationUtils.loadAnimation(EpisodeActivity.this, R.anim.slide_in);
                episodePlaylistOverlayRoot.startAnimation(slideIn);
            }
        });

        episodePlaylistClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                episodePlaylistOverlayRoot.setVisibility(View.GONE);
                Animation slideOut = AnimationUtils.loadAnimation(EpisodeActivity.this, R.anim.slide_out);
                episodePlaylistOverlayRoot.startAnimation(slideOut);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the image drawable before the base teardown.
        if (episodeImageView != null) {
            episodeImageView.setImageDrawable(null);
        }
        super.onDestroy();
    }

    private void expandTouchAreas() {
        expandTouchArea(buttonArea, headerBackButton);
    }

    /**
     * Returns null until onCreate has created the ad place.
     */
    @Override
    protected AdBannerRequestController.AdBannerWrapper getAdView() {
        if (adPlace != null) {
            return adPlace.getWrapper();
        }
        return null;
    }

    @Override
    public ViewGroup getAdBannerContainer() {
        return adBannerContainer;
    }

    @Override
    protected AdRequestProperties createAdBannerProperties() {
        // Reads AdRequestProperties stored as JSON in preferences under
        // SHARED_PAGE_MASTER_AD_PROPERTIES.
        return JSONSharedPreferencesStorage.get("SHARED_PAGE_MASTER_AD_PROPERTIES", AdRequestProperties.class, this.preferences);
    }

    /**
     * Does nothing except log a warning when the share controller registered under 80 is already
     * open; otherwise builds the share menu in episode_share_layout from the player's current item
     * and the station profile.
     */
    public void openShareMenu() {
        ShareController shareController = (ShareController) uiManager.playerOfClass(80, ShareController.class);
        if (shareController != null && shareController.isOpen()) {
            LogFactory.get().w(EpisodeActivity.class, "Share menu is open!");
        } else {
            RelativeLayout shareTargetLayout = (RelativeLayout) findViewById(R.id.episode_share_layout);
            String trackName = podcastPlayer.getDownloadItem().getTrackName();
            String stationAppLink = dataManager.getStationProfile().getAppSharingUrl();
            String stationName = dataManager.getStationProfile().getDisplayStationName();
            String imgUrl = podcastPlayer.getDownloadItem().getPodcastImgUrl();
            String podcastName = podcastPlayer.getDownloadItem().getPodcastName();
            String episodeName = podcastPlayer.getDownloadItem().getEpisode().getEpisodeTitle();
            uiManager.createShareMenu(this, handlerWrapper, shareTargetLayout, 2, trackName,
                    imgUrl, stationAppLink, null, stationName, podcastName, episodeName);
        }
    }

    /**
     * Order matters: the item is parsed and swapped for its downloaded copy, the ad place is
     * created, the player is created, and only then does changeDownloadItem run, since it needs
     * the player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.episode_activity);
        RelativeLayout header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        if (header_layout != null) {
            uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height, header_layout);
        }
        listAdapter = new PodcastEpisodeListAdapter();
        String downloadItemString = getIntent().getStringExtra("DownloadItem");
        // Parses the string extra named DownloadItem with the registered DownloadItem parser; a
        // null result or a missing episode takes the failure branch.
        downloadItem = ((DownloadItemParser) parserFactory.getParser(DownloadItem.class)).parse(downloadItemString);
        disableNextPrevEpisode = getIntent().getBooleanExtra(EXTRA_DISABLE_NEXT_PREV_EPISODE, false);
        if (downloadItem != null && downloadItem.getEpisode() != null) {
            String podcastId = downloadItem.getId();
            // A downloaded copy with the same id replaces the parsed item, so the screen uses the
            // downloader's record.
            DownloadItem existedDownloadItem = podcastDownloader.findItemInDownloads(podcastId);
            if (existedDownloadItem != null) {
                downloadItem = existedDownloadItem;
            }
            adPlace = adBannerRequestController.createPlace("episode_activity", "banner", this, getAdBannerContainer());
            adBannerRequestController.createBannerForPlace(adPlace);
            initializeAdBanner();
            // Initial banner height comes from layout params; ad callbacks later replace it with a
            // measured value or 0.
            adBannerHeight = getAdBannerContainer().getLayoutParams().height;
            podcastPlayer = uiManager.createPodcastPlayer(this, downloadItem, disableNextPrevEpisode);
            changeDownloadItem(downloadItem);
            setupListeners();
            // With need_pause set, the current episode is paused and nothing is started.
            if (!getIntent().getBooleanExtra("need_pause", false)) {
                boolean needPlayInPlayer = getIntent().getBooleanExtra("SHARED_PLAYER_PLAY_EPISODE_AFTER_START", false);
                boolean sameId = false;

                // sameId is true only when the service already has an episode with this item's id.
                if (downloadItem != null && audioServiceController.getCurrentEpisode() != null) {
                    sameId = downloadItem.getId().equals(audioServiceController.getCurrentEpisode().getId());
                }

                // SHARED_PLAYER_PLAY_EPISODE_AFTER_START restores the notification player's last
                // podcast instead of this item.
                if (needPlayInPlayer) {
                    openEpisodeActivityAndStartEpisode();
                } else {
                    // Starts this item only when playback is stopped or a different episode is
                    // loaded, so reopening the episode that is already playing does not restart
                    // it.
                    if (audioServiceController.isEpisodeStopped() || !sameId) {
                        LogFactory.get().i("KALABUNGA", "start episodeid = " + downloadItem.getId());
                        NotificationPlayer.setCurrentPodcastIdForNotificationPlayer(this, downloadItem.getId());
                        String messageStr = NewRadioCurrentPlayingControl.concatTitleAndSubtitle(downloadItem.getEpisode().getEpisodeTitle(), downloadItem.getEpisode().getEpisodeDescription());
                        NotificationPlayer.updateNotificationText(this, messageStr, downloadItem.getId(), 1);
                        NotificationPlayer.updateNotificationImage(this, downloadItem.getPodcastImgUrl(), downloadItem.getPodcastImgMd5(), downloadItem.getId(), 1);
                        ((PodcastPlayerPlayButton)podcastPlayer.getControl(2001)).checkNeedPlayPreRollAudioVideoAndStartEpisode();
                    }
                }
            } else {
                audioServiceController.pauseEpisode();
            }
        } else {
            // An unusable intent shows a toast and posts finish through the handler, so onCreate
            // returns before the activity closes.
            LogFactory.get().e(EpisodeActivity.class, "Start Episode activity, start episode is null -> close activity");
            CustomToast.showToast(this, "Fail to get Episode");
            handlerWrapper.post(new Runnable() {
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * Runs the base handler first, then measures the container with an unspecified size (spec 0)
     * to get the banner's real height before resizing the player and the cover.
     */
    @Override
    protected Runnable getOnReceiveAdRunnable() {
        final Runnable old = super.getOnReceiveAdRunnable();
        return new Runnable() {
            @Override
            public void run() {
                old.run();
                getAdBannerContainer().measure(0, 0);
                adBannerHeight = getAdBannerContainer().getMeasuredHeight();
                podcastPlayer.setupPlayerSizes();

                getAdBannerContainer().setVisibility(View.VISIBLE);
                setHeightForImage(calculateImageSize());
            }
        };
    }

    /**
     * Runs the base handler, zeroes the banner height, resizes the player, hides the container and
     * recomputes the cover size.
     */
    @Override
    protected Runnable getOnFailReceiveAdRunnable() {
        final Runnable old = super.getOnFailReceiveAdRunnable();
        return new Runnable() {
            @Override
            public void run() {
                old.run();
                adBannerHeight = 0;
                podcastPlayer.setupPlayerSizes();
                getAdBannerContainer().setVisibility(View.GONE);
                setHeightForImage(calculateImageSize());
            }
        };
    }

    /**
     * Ad-dependent height that the player can query when sizing itself.
     */
    public int getAdBannerHeight() {
        return adBannerHeight;
    }

    /**
     * Handles the first page: replaces podcastEpisode, records its search URL, resets the
     * service's playlist candidates to this podcast, passes true to listManager, and rebuilds the
     * adapter around the current episode.
     */
    private RunnableWithParams<PodcastEpisode> nonFirstRequestRunnable = new RunnableWithParams<PodcastEpisode>() {
        @Override
        public void run() {
            synchronized (EpisodeActivity.this) {
                podcastEpisode = getParam();
            }

            searchUrl = podcastEpisode.getSearchUrl();
            audioServiceController.clearEpisodesPlaylistCandidate();
            audioServiceController.addEpisodesPlaylistCandidate(podcastEpisode, podcastEpisode.getName());
            listManager.setPodcastEpisode(true, getParam());
            listManager.setChoosenEpisode(downloadItem.getEpisode());
            listAdapter.updateList(listManager.getEpisodeList());
        }
    };

    /**
     * Handles later pages: merges the new page into podcastEpisode and passes false to
     * listManager; it needs podcastEpisode from the first page, since copyFrom is called on it.
     */
    private RunnableWithParams<PodcastEpisode> loadNextRequestRunnable = new RunnableWithParams<PodcastEpisode>() {
        @Override
        public void run() {
            synchronized (EpisodeActivity.this) {
                podcastEpisode.copyFrom(getParam());
                podcastEpisode.setSearchUrl(searchUrl);
            }

            listManager.setPodcastEpisode(false, getParam());
            listManager.setChoosenEpisode(downloadItem.getEpisode());
            listAdapter.updateList(listManager.getEpisodeList());
        }
    };

    /**
     * Caches a row's child views; it is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    private static class ListViewHolder {
        public LinearLayout textLayout;
        public ImageView more;
        public RelativeLayout playPauseControl;
        public TextView title;
        public TextView description;
        public TextView songLength;

        public ListViewHolder(View base) {
            title = (TextView) base.findViewById(R.id.podcast_episode_item_title);
            description = (TextView) base.findViewById(R.id.podcast_episode_item_description);
            songLength = (TextView) base.findViewById(R.id.podcast_episode_item_length);
            playPauseControl = (RelativeLayout) base.findViewById(R.id.player_play_button_layout);
            more = (ImageView) base.findViewById(R.id.podcast_episode_item_more);
            textLayout = (LinearLayout) base.findViewById(R.id.podcast_episode_text_layout);
        }
    }

    /**
     * Lists only the episodes after the chosen one and adds one hidden trailing row that triggers
     * loading the next page.
     */
    private class PodcastEpisodeListAdapter extends ArrayAdapter<Episode> {
        private boolean isItemsListEnd = true;
        private List<Episode> episodeList = new ArrayList<Episode>();
        private String nextListUrl;
        private int listeningPosition = 0;

        public PodcastEpisodeListAdapter() {
            super(EpisodeActivity.this, R.layout.podcast_episode, new ArrayList<Episode>());
        }

        /**
         * Skips everything up to and including the chosen episode. Example: list [A, B, C, D] with
         * B chosen shows C, D; if no episode is chosen or it is not found, the list ends up empty.
         */
        public void updateList(ArrayList<Episode> list) {
            clear();

            boolean isAfterSelectedEpisode = false;
            for (Episode episode : list) {
                if (isAfterSelectedEpisode) {
                    add(episode);
                } else {
                    if (listManager.getChoosenEpisode() != null && listManager.getChoosenEpisode().equals(episode)) {
                        isAfterSelectedEpisode = true;
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Adds one slot past the real items while more pages remain; getView uses that slot
            // only to start loading the next page.
            return super.getCount() + (listManager.isItemsListEnd() ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ListViewHolder holder;

            if (convertView == null) {
                // Inflated without a parent, so list layout params are set explicitly below.
                view = EpisodeActivity.this.getLayoutInflater().inflate(R.layout.podcast_episode_item, null);
                EpisodeActivity.this.uiManager.setDefaultFontForView(view);

                holder = new ListViewHolder(view);
                view.setTag(holder);
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                VerticalViewAdapter.disableDrawingCaches(view);
            } else {
                view = convertView;
                holder = (ListViewHolder) view.getTag();
            }

            // Each bind of the trailing slot hides it and starts another fetch; a newer fetch
            // makes any pending one stale through requestCounter.
            if (position == getCount() - 1 && !listManager.isItemsListEnd()) {
                view.setVisibility(View.GONE);
                loadPodcastsEpisodes(listManager.getNextListUrl(), loadNextRequestRunnable);
            } else {
                view.setVisibility(View.VISIBLE);
                final Episode item = getItem(position);

                // Blank title, description or duration fields hide their views; recycled rows need
                // the VISIBLE branches to undo that.
                if (!item.getEpisodeTitle().isEmpty()) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(item.getEpisodeTitle());
                    holder.title.setTypeface(getUiManager().getCustomFont(1).getTypeface(), Typeface.BOLD);
                } else {
                    holder.title.setVisibility(View.GONE);
                }

                if (!item.getEpisodeDescription().isEmpty()) {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(item.getEpisodeDescription());
                } else {
                    holder.description.setVisibility(View.GONE);
                }

                if (!item.getDuration().isEmpty()) {
                    // Duration is read as whole seconds; 3725 gives 1:02:05. A non-numeric string
                    // makes parseInt throw.
                    int episodeDuration = Integer.parseInt(item.getDuration());
                    int hours = episodeDuration / 3600;
                    int minutes = (episodeDuration / 60) % 60;
                    int seconds = episodeDuration % 60;
                    String songLength = String.format("%d:%02d:%02d", hours, minutes, seconds);
                    holder.songLength.setVisibility(View.VISIBLE);
                    holder.songLength.setText(songLength);
                } else {
                    holder.songLength.setVisibility(View.GONE);
                }

                int playButtonPaddingPx = uiCalculations.dimenInPixels(R.dimen.episode_overlay_playpause_button_padding);
                holder.textLayout.setPadding(playButtonPaddingPx, 0, 0, 0);

                // Tapping the text stops the current episode, hides the overlay, loads the row's
                // episode into the player, fires the change with the old item as previous, and
                // resets the screen through changeDownloadItem. Each EpisodeToDownloadItem call
                // builds a new object.
                holder.textLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // stop playing previous episode
                        podcastPlayer.getAudioController().stopEpisode();

                        // hide playlist player
                        episodePlaylistOverlayRoot.setVisibility(View.GONE);

                        podcastPlayer.setPodcast(EpisodeToDownloadItem(item));
                        podcastPlayer.fireEpisodeChanged(downloadItem, EpisodeToDownloadItem(item));
                        changeDownloadItem(EpisodeToDownloadItem(item));
                    }
                });
                // INVISIBLE keeps the space of the more icon so the row layout does not shift.
                holder.more.setVisibility(View.INVISIBLE);

                int themeColor = uiManager.getThemeColor();
                ((ImageView) holder.playPauseControl.findViewById(R.id.player_play_image_view)).setColorFilter(themeColor);
                ((ImageView) holder.playPauseControl.findViewById(R.id.player_stop_image_view)).setColorFilter(themeColor);
                ((ImageView) holder.playPauseControl.findViewById(R.id.player_load_image_view)).setColorFilter(themeColor);

                // Same switch as the text tap, but without calling changeDownloadItem directly
                // here.
                holder.playPauseControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // stop playing previous episode
                        podcastPlayer.getAudioController().stopEpisode();

                        // hide playlist player
                        episodePlaylistOverlayRoot.setVisibility(View.GONE);

                        // change episode
                        podcastPlayer.setPodcast(EpisodeToDownloadItem(item));

                        podcastPlayer.fireEpisodeChanged(downloadItem, EpisodeToDownloadItem(item));
                    }
                });

                holder.playPauseControl.setPadding(playButtonPaddingPx, playButtonPaddingPx, playButtonPaddingPx, playButtonPaddingPx);
            }

            return view;
        }
    }

    /**
     * Builds a DownloadItem from one episode plus podcast-level data taken from podcastEpisode, so
     * it needs the first page to have arrived; a null episode yields an empty DownloadItem.
     */
    public DownloadItem EpisodeToDownloadItem(final Episode item) {
        DownloadItem tmpDownloadItem = new DownloadItem();
        if (item != null) {
            tmpDownloadItem.setEpisode(item);
            tmpDownloadItem.setPodcastImgUrl(podcastEpisode.getImgUrl());
            tmpDownloadItem.setPodcastId(podcastEpisode.getPodcastId());
            tmpDownloadItem.setPodcastImgMd5(podcastEpisode.getImgUrlMd5());
            tmpDownloadItem.setPodcastImgHeight(podcastEpisode.getImgHeight());
            tmpDownloadItem.setPodcastImgWidth(podcastEpisode.getImgWidth());
            tmpDownloadItem.setPodcastName(podcastEpisode.getPodcastName());
            AdInterstitialData prod = podcastEpisode.extractPreRollVideoData();
            if (prod != null) {
                tmpDownloadItem.setAdInterstitialData(prod);
            }
            tmpDownloadItem.setPodcastPreRollAudioUrl(podcastEpisode.getPreRollAudioUrl());
            tmpDownloadItem.setPodcastPreRollAudioVideoState(podcastEpisode.getPreRollVideoPreRollAudio());
            tmpDownloadItem.setPodcastPreRollVideoPeriod(podcastEpisode.getPreRollVideoRestartTimeout());

            String explicitDesc = podcastEpisode.getPodcastDescription();
            // Description falls back from the podcast response to the EXTRA_PODCAST_DESCRIPTION
            // intent extra, then to an empty string.
            if (TextUtils.isEmpty(explicitDesc)) {
                explicitDesc = getIntent().getStringExtra("EXTRA_PODCAST_DESCRIPTION");
                if (TextUtils.isEmpty(explicitDesc)) {
                    explicitDesc = "";
                }
            }
            tmpDownloadItem.setPodcastDescription(explicitDesc);

            // Keeps the track name of the item the player is showing.
            if (podcastPlayer != null) {
                tmpDownloadItem.setTrackName(podcastPlayer.getDownloadItem().getTrackName());
            }

            tmpDownloadItem.setPodcastUrl(podcastUrl);
        }
        return tmpDownloadItem;
    }

    /**
     * Shows the loading indicator, takes a new request id and fetches through handlerWrapper; the
     * callback runs the given runnable only if its id is still the latest.
     */
    private void loadPodcastsEpisodes(String url, RunnableWithParams<PodcastEpisode> operation) {
        indicatorImageLayout.setVisibility(View.VISIBLE);
        final int currentRequestId = requestCounter.incrementAndGet();
        mirabexHttpUtils.getPodcastEpisodes(url, handlerWrapper, new PodcastEpisodeListItemProviderDataCallback(currentRequestId, operation));
    }

    /**
     * Runs on each accepted response; it attaches the adapter to the overlay list.
     */
    private void setupList() {
        overlayList.setScrollingCacheEnabled(false);
        overlayList.setAdapter(listAdapter);
        episodePlaylistTitle.setTypeface(Typeface.DEFAULT_BOLD);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share controller registered under 80, if one exists.
        ShareController shareControlFacebook = (ShareController) uiManager.playerOfClass(80, ShareController.class);
        if (shareControlFacebook != null) {
            shareControlFacebook.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // uiManager gets the back press first, for example to close an open menu; the default
        // behaviour runs only if it was not consumed.
        boolean consumed = uiManager.handleBackPressed(this);
        if (!consumed) {
            super.onBackPressed();
        }
    }

    /**
     * Restores the notification player's last podcast with its pre-roll settings and starts it,
     * then points the notification at it; with no saved podcast it asks the audio service for the
     * next play.
     */
    @Override
    public void openEpisodeActivityAndStartEpisode() {
        DownloadItem playerDownloadItem = NotificationPlayer.getLastPlayerPodcast(this);

        if (playerDownloadItem != null) {
            podcastPlayer.setPodcast(playerDownloadItem);
            podcastPlayer.setPrerollUrl(playerDownloadItem.getPodcastPreRollAudioUrl());
            podcastPlayer.setPreRollAudioVideoState(playerDownloadItem.getPodcastPreRollAudioVideoState());
            podcastPlayer.setPreRollVideoInterval(playerDownloadItem.getPodcastPreRollVideoPeriod());
            podcastPlayer.setPreRollVideoParameters(playerDownloadItem.getAdInterstitialData());
            ((PodcastPlayerPlayButton)podcastPlayer.getControl(2001)).checkNeedPlayPreRollAudioVideoAndStartEpisode();
            NotificationPlayer.setCurrentPodcastIdForNotificationPlayer(this, playerDownloadItem.getId());
            String messageStr = NewRadioCurrentPlayingControl.concatTitleAndSubtitle(playerDownloadItem.getEpisode().getEpisodeTitle(), playerDownloadItem.getEpisode().getEpisodeDescription());
            NotificationPlayer.updateNotificationText(this, messageStr, playerDownloadItem.getId(), 1);
            NotificationPlayer.updateNotificationImage(this, playerDownloadItem.getPodcastImgUrl(), playerDownloadItem.getPodcastImgMd5(), playerDownloadItem.getId(), 1);
        } else {
            audioServiceController.runNextPlay();
        }
    }

    /**
     * Carries the request id it was created with; all three outcomes log or act only when that id
     * still equals requestCounter, so stale responses leave the indicator and the list alone.
     */
    private class PodcastEpisodeListItemProviderDataCallback implements DataCallback<PodcastEpisode> {
        private RunnableWithParams<PodcastEpisode> onSuccess;
        private int startRequestId;

        public PodcastEpisodeListItemProviderDataCallback(int startRequestId, RunnableWithParams<PodcastEpisode> pOnSuccess) {
            this.startRequestId = startRequestId;
            this.onSuccess = pOnSuccess;
        }

        @Override
        public void onTimeout(SocketTimeoutException e) {
            Log.e("PodcastEpisodeActivity", "getPodcast - timeout exception, url:" + podcastUrl, e);
            if (startRequestId == requestCounter.get()) {
                hideIndicator(indicatorImageView);
                indicatorImageLayout.setVisibility(View.GONE);
                CustomToast.showToast(EpisodeActivity.this, R.string.connection_error);
            }
        }

        @Override
        public void onReady(final PodcastEpisode data) {
            if (startRequestId == requestCounter.get()) {
                setupList();
                hideIndicator(indicatorImageView);
                indicatorImageLayout.setVisibility(View.GONE);
                // The parameter is set before posting, and the runnable reads it with getParam
                // when the handler runs it.
                onSuccess.setParam(data);
                handlerWrapper.post(onSuccess);
            }
        }

        @Override
        public void onError(Exception e) {
            Log.e("PodcastEpisodeActivity", "getPodcast - error, url:" + podcastUrl, e);
            if (startRequestId == requestCounter.get()) {
                hideIndicator(indicatorImageView);
                indicatorImageLayout.setVisibility(View.GONE);
                // A missing podcast URL is expected here, so no error toast is shown for it.
                if (podcastUrl != null && !podcastUrl.isEmpty()) {
                    CustomToast.showToast(EpisodeActivity.this, R.string.connection_error);
                }
            }
        }
    }

    /**
     * Progress is shown only for events whose id matches the current item, compared ignoring case.
     */
    private PodcastDownloader.ProgressListener progressListener = new PodcastDownloader.ProgressListener() {
        @Override
        public void onProgress(DownloadItem item, float loadProgress) {
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                podcastPlayer.displayPodcastInLoad(loadProgress);
            }
        }

        @Override
        public void onUpdated(DownloadItem item, int position) {
        }
    };

    private PodcastDownloader.StatusListener statusListener = new PodcastDownloader.StatusListener() {
        @Override
        public void onReady() {
            updateAudio();
        }

        @Override
        public void onItemError(DownloadItem item, Object pErrorState) {
            // Adopts the downloader's item for the current id and shows the load-error toast.
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                downloadItem = item;
                podcastPlayer.displayPodcastDownloaded();
                CustomToast.showToast(EpisodeActivity.this, getString(R.string.downloads_load_error));
            }
        }

        @Override
        public void onItemComplete(DownloadItem item) {
            // Adopts the finished item, puts it in the player, shows the completion toast, then
            // calls changeEpisodeToPlayersEpisode on the player.
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                downloadItem = item;
                podcastPlayer.setPodcast(item);
                podcastPlayer.displayPodcastDownloaded();
                CustomToast.showToast(EpisodeActivity.this, getString(R.string.downloads_load_complete));
                podcastPlayer.changeEpisodeToPlayersEpisode();
            }
        }

        @Override
        public void onItemCanceled(DownloadItem item) {
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                podcastPlayer.displayPodcastNotDownloaded();
            }
        }

        @Override
        public void onItemAdded(DownloadItem item) {
            // A newly added download for the current item starts the indicator at 0 progress.
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                podcastPlayer.displayPodcastInLoad(0);
            }
        }
    };
}
