/*
 * Shows a paged list of podcast entries, loaded from a URL or from a search, and opens the
 * matching activity when an entry is tapped. Every request goes through loadPodcasts or
 * searchPodcasts, which bump requestCounter. PodcastListItemProviderDataCallback drops any reply
 * whose id is no longer the latest, and otherwise posts one of three runnables that store the
 * provider in lastLoadedPodcast and feed it to both adapters. The same items are bound by a
 * ListView adapter with one entry per row and a RecyclerView adapter with two entries per row, and
 * each asks for the next page once its last row is bound. Startup data comes from the intent in
 * onLoad or from storage in onRestore, and onSave writes it back.
 */
package com.mirabex.tunekast3.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.Podcast;
import com.mirabex.tunekast3.models.PodcastSearchResult;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.verticalui.VerticalViewAdapter;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.EllipsizingTextView;
import com.mirabex.tunekast3.views.RoundedFrameLayout;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;
import com.axhive.utils.StringUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

/**
 * Activity holding both list adapters, the request bookkeeping and the persisted screen state.
 * onCreate reads state and listAdapter, so onLoad or onRestore must have set them before it runs.
 */
public class PodcastActivity extends BaseAdActivity {
    
    public static final String EXTRA_PODCAST_NAME = "EXTRA_PODCAST_NAME";
    public static final String EXTRA_PODCAST_DESCRIPTION = "EXTRA_PODCAST_DESCRIPTION";
    public static final String EXTRA_PODCAST_ADDITONAL_DESCRIPTION = "EXTRA_PODCAST_ADDITONAL_DESCRIPTION";

    /**
     * Intent extra whose non-empty value overrides the title kept in state for the header text.
     */
    public static final String EXTRA_PODCAST_TITLE = "EXTRA_PODCAST_TITLE";
    /**
     * Bundle key read by PodcastActivityState.fromBundle; a non-empty value makes onCreate run a
     * search instead of loading state.url.
     */
    public static final String EXTRA_PODCAST_SEARCH_TEXT = "EXTRA_PODCAST_SEARCH_TEXT";

    public static final long SEARCH_UPDATE_TEXT_DELAY = 1500;
    
    /**
     * Number of extra AtlasCache attempts after the first failed load. With 3, a view gets at most
     * 4 attempts: the counter goes 3, 2, 1, 0, and a failure at 0 stops the retries.
     */
    protected static final int MAX_TRIES_COUNT = 3;

    @InjectView(R.id.podcast_listview)
    private ListView podcastListView;
    
    @InjectView(R.id.podcast_layout)
    private RelativeLayout podcastLayout;

    @InjectView(R.id.header_title_textview)
    private TextView titleTextView;
    
    @InjectView(R.id.header_back_button_area)
    private View buttonArea;
    
    @InjectView(R.id.indicator_image_view)
    private ImageView indicatorImageView;
    
    @InjectView(R.id.indicator_image_layout)
    private View indicatorImageLayout;

    @InjectView(R.id.header_back_button)
    private ImageView headerBackButton;
    
    @InjectView(R.id.ad_banner_container)
    private RelativeLayout adBannerContainer;
    private RelativeLayout adMarvelContainer;
    /**
     * Created near the end of onCreate, so getAdView returns null until then.
     */
    private AdManager.AdBannerPlace bannerPlace;
    
    /**
     * Created in onLoad or onRestore rather than in onCreate, and attached to podcastListView in
     * setupList.
     */
    private PodcastListAdapter listAdapter;

    /**
     * Rounded white background built once in onCreate and shared by every ListViewHolder created
     * afterwards.
     */
    private Drawable imageBackgroundDrawable; 
    /**
     * Corner radius taken from uiCalculations in onCreate; holders created before that would get
     * 0.
     */
    private float cornerRadius;
    
    @Inject
    private ParserFactory parserFactory;

    @Inject
    private DataManager dataManager;
    
    /**
     * Caches the three child views of a ListView row, so a recycled row skips the findViewById
     * lookups. The rounded corners and background are applied once, when the holder is built.
     */
    private static class ListViewHolder {
        public RoundedImageView podcastImageView;
        public TextView lineName;
        public AutoEllipsizedTextView lineDescription;
        
        public ListViewHolder(View view, float cornerRadius, Drawable imageBackgroundDrawable) {
            super();
            
            this.podcastImageView = (RoundedImageView)view.findViewById(R.id.podcast_imageview);
            
            this.podcastImageView.setCornersEnabled(true, true, true, true);
            this.podcastImageView.setRadius(cornerRadius);
            this.podcastImageView.setBackgroundDrawable(imageBackgroundDrawable);
            
            this.lineName = (TextView)view.findViewById(R.id.podcast_title_textview);
            this.lineDescription = (AutoEllipsizedTextView)view.findViewById(R.id.podcast_desc_textview);
        }                
    }
    
    /**
     * Named cache used by the internalLoadImage methods; onPause cancels its pending loads and
     * onResume reactivates it.
     */
    @Inject
    @Named("podcasts_playlist")
    private AtlasCache atlasCache;

    /**
     * Id of the newest request. Each load or search takes incrementAndGet, and a callback acts
     * only if its id still equals get(). For example, a page load takes id 1 and a search then
     * takes id 2, so the page reply arriving later is ignored.
     */
    private AtomicInteger requestCounter = new AtomicInteger();
    
    /**
     * Provider of the list being shown. The three runnables write it and onSave reads it under the
     * activity's monitor; loadNextRequestRunnable merges later pages into it with listCopy.
     */
    private PodcastListItemProvider lastLoadedPodcast;
    
    /**
     * ListView adapter with one entry per row. When more pages exist it reports one extra row at
     * the end, and binding that row starts the next-page request.
     */
    private class PodcastListAdapter extends ArrayAdapter<PodcastListItem> {
        /**
         * URL of the next page, taken from the last provider passed to updateList.
         */
        private String nextListUrl;
        private Random random = new Random(System.currentTimeMillis());        
        /**
         * Starts true, so no extra row is added before the first page arrives.
         */
        private boolean isItemsListEnd = true;
        private int imageWidth;

        public PodcastListAdapter() {
            super(PodcastActivity.this, R.layout.podcast_show, new ArrayList<PodcastListItem>());
            // Pixel width from the podcast_image_width dimension, passed to loadImage as the
            // requested width.
            this.imageWidth = (int)getResources().getDimension(R.dimen.podcast_image_width);   
        }
        
        
        /**
         * Replaces or extends the items with one provider's page. needClear is true for a first
         * load or a search and false when a next page is appended. The end flag and next URL are
         * always overwritten by the newest page.
         */
        public void updateList(boolean needClear, PodcastListItemProvider podcast) {
            this.isItemsListEnd = podcast.listIsEol();
            this.nextListUrl = podcast.listGetNextListUrl();
            
            // Clearing before the add lets a new search replace the old results instead of
            // appending to them.
            if (needClear) {
                clear();
            }

            // addAll exists on ArrayAdapter only from Honeycomb, so older systems add the items
            // one by one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.addAll(podcast.listGetItems());
            } else {
                for (PodcastListItem item : podcast.listGetItems()) {
                    this.add(item);
                }
            }
            notifyDataSetChanged();
        }
        
        /**
         * Starts a Glide load of url into imageView; width and height are accepted but not passed
         * to Glide.
         */
        private void loadImage(String url, ImageView imageView, Integer width, Integer height) {
            this.random.nextLong();

            synchronized (imageView) {

                GlideApp.with(imageView).load(url).into(imageView);

            }
        }

        /**
         * Loads an image through AtlasCache and retries every 500 ms while the cache returns no
         * drawable. r must match the view's random_number tag, so a view rebound to another item
         * ignores replies meant for its earlier item.
         */
        private void internalLoadImage(final PodcastListItem item, final ImageView imageView, final Integer width, final Integer height, final long r) {
            atlasCache.loadOrGetDrawable(item.listGetImageUrl(), null, item.listGetImageMd5(), width, height, true,  null, new AtlasCache.LoadDrawableCallback() {
                @Override
                public void loaded(Drawable drawable, Object vendorModel) {                    
                    // The token check runs before any change, so a reply for an old request
                    // neither sets an image nor uses up a retry.
                    if (imageView.getTag(R.id.random_number) instanceof Long && ((Long)imageView.getTag(R.id.random_number)).longValue() == r) {
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                        } else {
                            LogFactory.get().i(PodcastActivity.class, "Bitmap is not loaded");
                            
                            // A null drawable counts as a failed load; left_tries decides whether
                            // another attempt is scheduled.
                            boolean needRetry = true;
                            
                            // left_tries is expected to be set by the caller before the first
                            // attempt; it is decremented on each failure and the retries stop once
                            // it reaches 0.
                            if (imageView.getTag(R.id.left_tries) instanceof Integer) {
                                int currentLeftTries = ((Integer)imageView.getTag(R.id.left_tries)).intValue();
                                if (currentLeftTries <= 0) {
                                    needRetry = false;
                                    LogFactory.get().i(PodcastActivity.class, "Can't load image. Skipping.");
                                } else {
                                    currentLeftTries--;
                                    imageView.setTag(R.id.left_tries, Integer.valueOf(currentLeftTries));
                                    LogFactory.get().i(PodcastActivity.class, "Left " + currentLeftTries + " tries. Retrying");
                                }
                            } else {
                                // With no counter on the view, it is set to 0 and needRetry stays
                                // true, so exactly one more attempt is made.
                                LogFactory.get().w(PodcastActivity.class, "Left tries not found. Trying only once");
                                imageView.setTag(R.id.left_tries, Integer.valueOf(0));
                            }
                                                        
                            if (needRetry) {
                                // The retry reuses the same token r, so it still counts only while
                                // the view is bound to the same request.
                                handlerWrapper.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        internalLoadImage(item, imageView, width, height, r);
                                    }
                                }, 500L);                                
                            }
                        }
                    }
                }
            }, handlerWrapper.getHandler());            
        }
        
        /**
         * Adds one row for the next-page trigger while the list is not at its end. For example, 20
         * items with more pages give a count of 21, and position 20 is that trigger row.
         */
        @Override
        public int getCount() {
            int size = super.getCount();
            if (!isItemsListEnd) {
                size++;
            }

            return size;
        }
        
        /**
         * Binds a ListView row. New rows are inflated and set up once; recycled rows take their
         * holder from the view tag. The final row, when it is the trigger, is hidden and starts
         * the next-page load.
         */
        @Override
        public View getView(int position, View potentiallyResuedView, ViewGroup parent) {
            ListViewHolder holder; 
            View view;
            // Only freshly inflated rows get the font, holder and size setup, because a recycled
            // row already carries them.
            if (potentiallyResuedView == null) {
                view = getLayoutInflater().inflate(R.layout.podcast_show, null);
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                uiManager.setDefaultFontForView(view);
                holder = new ListViewHolder(view, cornerRadius, imageBackgroundDrawable);
                view.setTag(holder);
                
                // Drawing caches are turned off on each new row view through VerticalViewAdapter.
                VerticalViewAdapter.disableDrawingCaches(view);
                
                // Applies the uiCalculations sizing for each id to the row and its three child
                // views.
                uiCalculations.setup(R.id.podcasts_list_item, view);
                uiCalculations.setup(R.id.podcast_imageview, holder.podcastImageView);
                uiCalculations.setup(R.id.podcast_title_textview, holder.lineName);
                uiCalculations.setup(R.id.podcast_desc_textview, holder.lineDescription);
            } else {
                holder = (ListViewHolder)potentiallyResuedView.getTag();
                view = potentiallyResuedView;
            }
            
            // The trigger row exists only while isItemsListEnd is false; position == getCount() -
            // 1 is that extra slot, not a real item.
            if (position == getCount() - 1 && !isItemsListEnd) {
                view.setVisibility(View.GONE);
                
                // loadPodcasts takes a new request id, so a reply still pending for an older
                // request is then ignored.
                PodcastActivity.this.loadPodcasts(this.nextListUrl, loadNextRequestRunnable);
                
            } else {
                view.setVisibility(View.VISIBLE);
                PodcastListItem item = (PodcastListItem)getItem(position);
                
                // Clearing cancels any Glide load still bound to the recycled view, so an earlier
                // item's image can't land on this row.
                GlideApp.with(holder.podcastImageView).clear(holder.podcastImageView);

                loadImage(item.listGetImageUrl(), holder.podcastImageView, this.imageWidth, null);
                
                holder.lineName.setText(item.listGetName());
                holder.lineDescription.setTextWithEllipsizing(item.listGetDescription());
            }
            
            return view;
        }
        
    };
    
    /**
     * Routes one network reply back to the activity, acting only if the request is still the
     * newest. On success it posts the given runnable with the provider; on timeout or error it
     * hides the indicator and shows a connection error.
     */
    private class PodcastListItemProviderDataCallback implements DataCallback<PodcastListItemProvider> {
        private int startRequestId;
        private RunnableWithParams<PodcastListItemProvider> onSuccess;
        
        public PodcastListItemProviderDataCallback(int startRequestId, RunnableWithParams<PodcastListItemProvider> onSuccess) {
            super();
            this.startRequestId = startRequestId;
            this.onSuccess = onSuccess;
        }
        
        /**
         * The timeout is always logged, but the indicator and toast are handled only for the
         * newest request, so a superseded request fails without telling the user.
         */
        @Override
        public void onTimeout(SocketTimeoutException e) {
            Log.e("PodcastActivity", "getPodcast - timeout exception, url:" + state.url, e);
            if (this.startRequestId == requestCounter.get()) {
                hideIndicator(indicatorImageView);
                indicatorImageLayout.setVisibility(View.GONE);
                CustomToast.showToast(PodcastActivity.this, R.string.connection_error);
            }
        }

        @Override
        public void onReady(PodcastListItemProvider data) {
            // A reply for an older request is dropped here, and the indicator stays visible for
            // the newer request still running.
            if (this.startRequestId == requestCounter.get()) {
                hideIndicator(indicatorImageView);
                indicatorImageLayout.setVisibility(View.GONE);
                
                // The runnable is a shared field, so the provider is set on it right before the
                // post.
                onSuccess.setParam(data);
                handlerWrapper.post(onSuccess);
            }
        }

        /**
         * Same handling as onTimeout, for any other failure.
         */
        @Override
        public void onError(Exception e) {
            Log.e("PodcastActivity", "getPodcast - error, url:" + state.url, e);
            if (this.startRequestId == requestCounter.get()) {
                hideIndicator(indicatorImageView);
                indicatorImageLayout.setVisibility(View.GONE);
                CustomToast.showToast(PodcastActivity.this, R.string.connection_error);
            }
        }
    }
    
    /**
     * Handles the first page of a URL load, and also a provider restored from storage. A page with
     * exactly one item opens that item and closes this screen; otherwise it sets up the ad banner,
     * fills both adapters and sends the page name to analytics.
     */
    private RunnableWithParams<PodcastListItemProvider> firstRequestRunnable = new RunnableWithParams<PodcastActivity.PodcastListItemProvider>() {
        @Override
        public void run() {
            // Locks on the activity, the same monitor onSave uses to read lastLoadedPodcast.
            synchronized (PodcastActivity.this) {
                lastLoadedPodcast = getParam();
            }
            // A single-entry page skips the list screen. For example, a page whose items list
            // holds 1 entry opens that entry directly and finishes.
            if (getParam() != null && getParam().listGetItems() != null && getParam().listGetItems().size() == 1){                
                podcastsListItemClick(getParam().listGetItems().get(0));
                finish();                
            }else{
                // Ad setup happens only here, so the banner starts after the first page and not
                // for searches or later pages.
                initializeAdBanner();    
                startAdBannerTimer(0);
                
                listAdapter.updateList(true, getParam());
                mAdapter.updateList(true, getParam());
                GoogleAnalytics.sendScreenName(PodcastActivity.this, getParam().listPageName());
            }
        }
    };
    
    /**
     * Handles search results: replaces lastLoadedPodcast and both adapters' items, with no
     * single-item shortcut and no ad or analytics step.
     */
    private RunnableWithParams<PodcastListItemProvider> nonFirstRequestRunnable = new RunnableWithParams<PodcastActivity.PodcastListItemProvider>() {
        @Override
        public void run() {
            synchronized (PodcastActivity.this) {
                lastLoadedPodcast = getParam();
            }
            listAdapter.updateList(true, getParam());
            mAdapter.updateList(true, getParam());
        }
    };

    /**
     * Handles a next page: the page is merged into the existing provider and appended to both
     * adapters without clearing.
     */
    private RunnableWithParams<PodcastListItemProvider> loadNextRequestRunnable = new RunnableWithParams<PodcastActivity.PodcastListItemProvider>() {
        @Override
        public void run() {
            synchronized (PodcastActivity.this) {
                // listCopy merges the new page into lastLoadedPodcast, so onSave keeps the pages
                // loaded so far.
                lastLoadedPodcast.listCopy(getParam());
            }
            listAdapter.updateList(false, getParam());
            mAdapter.updateList(false, getParam());
        }
    };
    
    /**
     * One page of results as the activity uses it: the items, the next-page URL with an end flag,
     * the analytics page name and an optional header image.
     */
    public interface PodcastListItemProvider {
        AdRequestProperties listGetAdProperties();
        String listPageName();
        /**
         * True when no further page exists; both adapters then stop reporting or requesting more
         * rows.
         */
        boolean listIsEol();
        String listGetNextListUrl();
        List<? extends PodcastListItem> listGetItems();
        /**
         * Used to merge a later page into the provider that is already shown.
         */
        void listCopy(PodcastListItemProvider copyFrom);
        /**
         * A non-empty value becomes the activity-wide fallback title image for recycler rows.
         */
        String headerUrl();
    }
    
    /**
     * One entry of the list, able to describe the activity it opens and the extras that activity
     * needs.
     */
    public interface PodcastListItem {
        /**
         * Fills the bundle that podcastsListItemClick puts on the intent; isVideo comes from the
         * screen state.
         */
        void setupBundle(ParserFactory parserFactory, Bundle bundle, boolean isVideo);

        String listGetName();
        String listGetDescription();
        String listGetImageUrl();
        String listGetImageMd5();
        String listGetImageWidth();
        String listGetImageHeight();
        String listGetTitleImage();
        /**
         * Class of the activity to open, which may differ for video and audio.
         */
        Class getActivityClass(boolean isVideo);
    }
    
    /**
     * Serializable screen state stored by onSave and read back by onRestore. dataProviderClassName
     * records which concrete provider type was saved alongside it.
     */
    public static class PodcastActivityState implements Serializable {        
        private String podcastName;
        private String podcastDescription;
        private String podcastAuthor;
        private boolean isVideo;
        private String title;
        private String url;
        private String searchText;
        private String dataProviderClassName;
        
        public String getPodcastName() {
            return podcastName;
        }

        public void setPodcastName(String podcastName) {
            this.podcastName = podcastName;
        }

        public String getPodcastDescription() {
            return podcastDescription;
        }

        public void setPodcastDescription(String podcastDescription) {
            this.podcastDescription = podcastDescription;
        }

        public String getPodcastAuthor() {
            return podcastAuthor;
        }

        public void setPodcastAuthor(String podcastAuthor) {
            this.podcastAuthor = podcastAuthor;
        }

        public boolean isVideo() {
            return isVideo;
        }

        public void setVideo(boolean isVideo) {
            this.isVideo = isVideo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
        
        public String getSearchText() {
            return searchText;
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }

        public String getDataProviderClassName() {
            return dataProviderClassName;
        }

        public void setDataProviderClassName(String dataProviderClassName) {
            this.dataProviderClassName = dataProviderClassName;
        }

        /**
         * Builds a fresh state from the launch extras; absent string keys give null and a missing
         * isVideo gives false.
         */
        public void fromBundle(Bundle bundle) {
            url = bundle.getString("nxt_scrn_url");
            title = bundle.getString("nxt_scrn_title");
            isVideo = bundle.getBoolean("isVideo", false);            
            searchText = bundle.getString(EXTRA_PODCAST_SEARCH_TEXT);
            // Defaults to the Podcast provider type until onSave records the actual one.
            dataProviderClassName = "Podcast";            
        }
    }

    /**
     * Set in onLoad or onRestore and used from onCreate onward.
     */
    private PodcastActivityState state;
    
    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.podcast_activity);


        // A non-empty title passed in the intent wins over the title stored in state.
        String passedTitle = getIntent().getStringExtra(EXTRA_PODCAST_TITLE);
        
        if (passedTitle != null && !passedTitle.isEmpty())
        {
            titleTextView.setText(passedTitle);
        }
        else
        {
            titleTextView.setText(state.getTitle());
        }
        titleTextView.setTypeface(this.getUiManager().getCustomFont(Typeface.NORMAL).getTypeface(), Typeface.NORMAL);

        //region Header btn listeners
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Lets touches on buttonArea reach the back button as well.
        expandTouchArea(buttonArea, headerBackButton);
        //endregion

        //Header Layout (Set new Height)
        RelativeLayout headerLayout = (RelativeLayout)this.findViewById(R.id.header_layout);
        // The header height is recalculated only when the layout contains a header_layout view.
        if (headerLayout != null) {
            this.uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height, headerLayout);
        }

        // Must be computed before any ListViewHolder is built, since each holder copies the radius
        // and drawable at creation.
        this.cornerRadius = this.uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius);
        this.imageBackgroundDrawable = ColorChanger.buildRoundedDrawable(this, cornerRadius, // radius
                    Color.WHITE, // color
                    true,
                    true,
                    true,
                    true);

        // the request runnables update the recycler adapter, so it must exist before they can run
        mAdapter = new PodcatsActivityRecyclerAdapter();

        // Four start paths. With search text, a restored provider is shown again, otherwise the
        // search runs. Without it, a restored provider is shown again, otherwise state.url is
        // loaded.
        if (!TextUtils.isEmpty(state.getSearchText())) {
            // A provider from onRestore is replayed synchronously through firstRequestRunnable, so
            // it never hits the network.
            if (this.lastLoadedPodcast != null) {
                this.firstRequestRunnable.setParam(this.lastLoadedPodcast);
                this.firstRequestRunnable.run();
            } else {
                this.searchPodcasts(state.getSearchText());
                // The search text is cleared once it is sent, so a later save and restore shows
                // the stored results without searching again.
                this.state.setSearchText("");
            }
        } else {                
            if (this.lastLoadedPodcast != null) {
                this.firstRequestRunnable.setParam(this.lastLoadedPodcast);
                this.firstRequestRunnable.run();
            } else {
                // The reply arrives later through the callback, after setupList has attached the
                // list adapter.
                this.loadPodcasts(state.getUrl(), this.firstRequestRunnable);
            }
        }

        // Attaching listAdapter after the branches above still shows any items a replayed provider
        // already added.
        this.setupList();  
    
        // Creates the banner place that getAdView reads from then on.
        bannerPlace = adBannerRequestController.createPlace("podcast", "banner", this, this.getAdBannerContainer());

        recyclerView = (RecyclerView) findViewById(R.id.podcast_recycler_view);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Two-column recycler adapter, created in onCreate before any request runnable can call
     * updateList on it.
     */
    PodcatsActivityRecyclerAdapter mAdapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;

    /**
     * Fallback title image for recycler rows whose item has none; replaced whenever a page carries
     * a non-empty headerUrl.
     */
    String headerUrl = "";

    
    /**
     * Runs a search against the station profile's search URL. Empty text does nothing, and results
     * replace the list through nonFirstRequestRunnable.
     */
    private void searchPodcasts(String text) {
        if (!StringUtils.isEmpty(text)) {
            // Keeping the text in state lets onSave persist it with the rest of the screen.
            this.state.setSearchText(text);
            
            showIndicator(indicatorImageView);
            indicatorImageLayout.setVisibility(View.VISIBLE);
            
            this.makeTransparentListOnMotorola(podcastListView);
            // A new id makes any earlier page load or search reply be ignored.
            int currentRequestId = requestCounter.incrementAndGet();
            mirabexHttpUtils.serachPodcasts(dataManager.getStationProfile().getPodcastSearchUrl(), text, handlerWrapper, new PodcastListItemProviderDataCallback(currentRequestId, this.nonFirstRequestRunnable));
        }
    }

    @Override
    protected AdBannerRequestController.AdBannerWrapper getAdView() {
        if (this.bannerPlace != null) {
            return this.bannerPlace.getWrapper();
        }
        return null;
    }

    @Override
    public ViewGroup getAdBannerContainer() {
        return this.adBannerContainer;
    }
    
    /**
     * Pending AtlasCache loads are cancelled while the screen is paused; onResume reactivates the
     * cache.
     */
    @Override
    protected void onPause() {
        atlasCache.cancelAll();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        atlasCache.activate();
        
        // Redraws the list on return, so rows whose cache loads were cancelled in onPause are
        // bound again.
        if (podcastListView.getAdapter() != null) {
            ((ArrayAdapter<?>)podcastListView.getAdapter()).notifyDataSetChanged();
        }
                    
        // Starts the auto-close timer on each resume; key and touch events below reset it.
        autoCloseController.startTimer();
    }

    /**
     * Every key event counts as user activity and resets autoCloseController before normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        autoCloseController.reset();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        autoCloseController.reset();
        return super.dispatchTouchEvent(ev);
    }
            
    /**
     * Saves the current provider by its concrete type and records that type in state, then saves
     * the state itself. onRestore depends on that recorded name to choose which type to read back.
     */
    @Override
    protected void onSave() {
        super.onSave();
        PodcastListItemProvider providerToSave;
        // Reads the provider under the same monitor the request runnables use when they write it.
        synchronized (this) {
            providerToSave = this.lastLoadedPodcast;
        }
        if (providerToSave instanceof Podcast) {
            storageDAO.backupData(Podcast.class, ((Podcast)providerToSave));
            state.setDataProviderClassName("Podcast");
        } else if (providerToSave instanceof PodcastSearchResult) {
            storageDAO.backupData(PodcastSearchResult.class, ((PodcastSearchResult)providerToSave));
            state.setDataProviderClassName("PodcastSearchResult");
        }
        // State is saved even when no provider was stored, so title, url and search text survive
        // on their own.
        storageDAO.backupSerializableToPersistence(state);
    }
    
    /**
     * Fresh start: state comes from the launch intent and the list adapter begins empty.
     */
    @Override
    protected void onLoad() {
        super.onLoad();
        
        this.state = new PodcastActivityState();
        this.state.fromBundle(this.getIntent().getExtras());
        listAdapter = new PodcastListAdapter();
    }
    
    /**
     * Restores the state and, when its recorded type matches, the provider saved by onSave;
     * onCreate then replays it instead of loading.
     */
    @Override
    protected void onRestore() {
        super.onRestore();

        this.state = storageDAO.restoreSerialazableFromPersistence(PodcastActivityState.class);
        // equalsIgnoreCase on the literal keeps a null recorded name from throwing; an unknown
        // name leaves lastLoadedPodcast null, so onCreate loads again.
        if ("Podcast".equalsIgnoreCase(state.getDataProviderClassName())) {
            lastLoadedPodcast = (PodcastListItemProvider)storageDAO.restoreData(Podcast.class);
        } else if ("PodcastSearchResult".equalsIgnoreCase(state.getDataProviderClassName())) {
            lastLoadedPodcast = (PodcastListItemProvider)storageDAO.restoreData(PodcastSearchResult.class);
        }
        listAdapter = new PodcastListAdapter();
    }
    
    /**
     * Shared by the first load and both adapters' next-page triggers. It shows the loading
     * indicator, takes a new request id and hands onSuccess to the callback.
     */
    private void loadPodcasts(String url, RunnableWithParams<PodcastListItemProvider> onSuccess) {
        showIndicator(indicatorImageView);
        indicatorImageLayout.setVisibility(View.VISIBLE);
        
        this.makeTransparentListOnMotorola(podcastListView);
            
        int currentRequestId = requestCounter.incrementAndGet();
        mirabexHttpUtils.getPodcast(url, handlerWrapper, new PodcastListItemProviderDataCallback(currentRequestId, onSuccess));
    }
    
    /**
     * Attaches listAdapter to the ListView and opens the tapped entry on item click.
     */
    private void setupList() {
        // Scrolling cache is turned off for the ListView.
        podcastListView.setScrollingCacheEnabled(false);
        podcastListView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        podcastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PodcastListItem item = (PodcastListItem)parent.getItemAtPosition(position);
                podcastsListItemClick(item);
            }
        });
    }
    
    /**
     * Builds an intent from the item's bundle and activity class and opens it. A null item does
     * nothing.
     */
    private void podcastsListItemClick(PodcastListItem item) {
        if (item != null) {
            Bundle bundle = new Bundle();
            item.setupBundle(parserFactory, bundle, state.isVideo);
            
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(PodcastActivity.this, item.getActivityClass(state.isVideo));
            // Limits the intent to this app's own package.
            intent.setPackage(getPackageName());
            
            MirabexAppUtils.openActivity(PodcastActivity.this, item.getActivityClass(state.isVideo), intent);
        }
    }

    /**
     * RecyclerView adapter with two items per row, left at index position*2 and right at
     * position*2+1. It keeps its own copy of the item list, end flag and next-page URL, updated by
     * the same runnables as listAdapter.
     */
    public class PodcatsActivityRecyclerAdapter extends RecyclerView.Adapter<PodcatsActivityRecyclerAdapter.PodcatsActivityRecyclerViewHolder> {

        /**
         * Null until the first updateList, so getItemCount returns 0 before any page arrives.
         */
        List<PodcastActivity.PodcastListItem> mDataset;

        // Each row holds two podcast items side by side
        public class PodcatsActivityRecyclerViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout listView;

            public PodcatsActivityRecyclerViewHolder(LinearLayout v) {
                super(v);
                listView = v;
            }
        }

        public PodcatsActivityRecyclerAdapter() {
        }


        /**
         * Mirrors PodcastListAdapter.updateList for the recycler list. It also lifts a non-empty
         * header URL from the page into the activity's fallback.
         */
        public void updateList(boolean clear, PodcastActivity.PodcastListItemProvider podcast) {
            this.isItemsListEnd = podcast.listIsEol();
            this.nextListUrl = podcast.listGetNextListUrl();

            // The first call creates the list whatever clear says; later calls clear it only when
            // asked.
            if (mDataset == null)
            {
                mDataset = new ArrayList<>();
            }
            else if (clear) {
                this.mDataset.clear();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.mDataset.addAll(podcast.listGetItems());
            } else {
                for (PodcastListItem item : podcast.listGetItems()) {
                    this.mDataset.add(item);
                }
            }

            if (podcast.headerUrl() !=  null && !podcast.headerUrl().isEmpty())
                PodcastActivity.this.headerUrl = podcast.headerUrl();
            this.notifyDataSetChanged();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public PodcatsActivityRecyclerAdapter.PodcatsActivityRecyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                                   int viewType) {
            // create a new view
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.podcast_activity_list_view, parent, false);

            PodcatsActivityRecyclerViewHolder vh = new PodcatsActivityRecyclerViewHolder(v);
            return vh;
        }

        /**
         * The random source for the tokens that tie a view to its latest AtlasCache request.
         */
        private Random random = new Random(System.currentTimeMillis());
        private boolean isItemsListEnd = true;
        private int imageWidth;
        private String nextListUrl;


        /**
         * Starts an AtlasCache load with a fresh token and a full retry budget on the view. A new
         * call on the same view replaces the token, so replies to its earlier request are then
         * ignored.
         */
        private void loadImage(final PodcastActivity.PodcastListItem item, final ImageView imageView, Integer width, Integer height) {
           
            long r = this.random.nextLong();

            imageView.setTag(R.id.random_number, Long.valueOf(r));

            imageView.setTag(R.id.left_tries, Integer.valueOf(MAX_TRIES_COUNT));
            
            internalLoadImage(item, imageView, width, height, r);
        }

        /**
         * Glide load used by onBindViewHolder for both the item image and the title image.
         */
        private void loadImage(String url, ImageView imageView) {


            synchronized (imageView) {

                GlideApp.with(imageView).load(url).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false from both callbacks leaves Glide's normal handling in
                        // place, so the target still shows the result or the failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);

            }
        }


        /**
         * Same retry and token rules as PodcastListAdapter.internalLoadImage, using this adapter's
         * tags and the shared handlerWrapper.
         */
        private void internalLoadImage(final PodcastActivity.PodcastListItem item, final ImageView imageView, final Integer width, final Integer height, final long r) {
            atlasCache.loadOrGetDrawable(item.listGetImageUrl(), null, item.listGetImageMd5(), width, height, true,  null, new AtlasCache.LoadDrawableCallback() {
                @Override
                public void loaded(Drawable drawable, Object vendorModel) {
                    if (imageView.getTag(R.id.random_number) instanceof Long && ((Long)imageView.getTag(R.id.random_number)).longValue() == r) {
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                        } else {
                            LogFactory.get().i(PodcastActivity.class, "Bitmap is not loaded");

                            boolean needRetry = true;

                            if (imageView.getTag(R.id.left_tries) instanceof Integer) {
                                int currentLeftTries = ((Integer)imageView.getTag(R.id.left_tries)).intValue();
                                if (currentLeftTries <= 0) {
                                    needRetry = false;
                                    LogFactory.get().i(PodcastActivity.class, "Can't load image. Skipping.");
                                } else {
                                    currentLeftTries--;
                                    imageView.setTag(R.id.left_tries, Integer.valueOf(currentLeftTries));
                                    LogFactory.get().i(PodcastActivity.class, "Left " + currentLeftTries + " tries. Retrying");
                                }
                            } else {
                                LogFactory.get().w(PodcastActivity.class, "Left tries not found. Trying only once");
                                imageView.setTag(R.id.left_tries, Integer.valueOf(0));
                            }

                            if (needRetry) {
                                handlerWrapper.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        internalLoadImage(item, imageView, width, height, r);
                                    }
                                }, 500L);

                            }
                        }
                    }
                }
            }, handlerWrapper.getHandler());
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(PodcatsActivityRecyclerAdapter.PodcatsActivityRecyclerViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            float margin = PodcastActivity.this.uiCalculations.dimen(R.dimen.podcast_recycler_horizontal_margin);
            // Each square image is half the screen width minus both margins. For example, a width
            // of 1080 px with margin 24 and between 8 gives 540 - 24 - 8 = 508 px.
            float between = PodcastActivity.this.uiCalculations.dimen(R.dimen.podcast_recycler_between_items_margin);

            int imageSize = (int) ((uiCalculations.getScreenWidth()/2) - margin - between);
            // Left slot; the row at position p shows item 2p.
            if (mDataset.get(position*2) != null) {

                RoundedImageView holderImageView = (RoundedImageView)holder.listView.findViewById(R.id.left_image);

                RoundedFrameLayout frame = (RoundedFrameLayout)holder.listView.findViewById(R.id.left_frame);
                TextView holderName = (TextView)holder.listView.findViewById(R.id.left_title);
                ImageView titleImageView = (ImageView)holder.listView.findViewById(R.id.left_header_image);

                EllipsizingTextView holderDescription = (EllipsizingTextView)holder.listView.findViewById(R.id.left_subtitle);
                holderDescription.setTextColor(uiManager.getThemeColor());

                // Width and height are set to the same value, so the image frame is square.
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) frame.getLayoutParams();
                // Changes the height and width to the specified *pixels*
                params.height = imageSize;
                params.width = imageSize;
                frame.setLayoutParams(params);

                // All corners are switched off on the image and the frame while a radius is still
                // set.
                holderImageView.setCornersEnabled(false, false, false, false);
                holderImageView.setRadius(PodcastActivity.this.uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius)); // radius of the corners in pixels
                holderImageView.setClipToOutline(true);

                frame.setCornersEnabled(false, false, false, false);
                frame.setRadius(PodcastActivity.this.uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius)); // radius of the corners in pixels

                holderName.setText(mDataset.get(position*2).listGetName());
                holderName.setTypeface(getUiManager().getCustomFont(Typeface.NORMAL).getTypeface(), Typeface.NORMAL);
                holderName.setTextColor(getResources().getColor(R.color.color_black));

                loadImage(mDataset.get(position*2).listGetImageUrl(), holderImageView);

                // Uses the item's own title image, otherwise the fallback headerUrl; the title
                // view is shown only when a path remains.
                String path = mDataset.get(position*2).listGetTitleImage();

                if (path.isEmpty())
                {
                    path = PodcastActivity.this.headerUrl;
                }

                if (!path.isEmpty()) {
                    titleImageView.setVisibility(View.VISIBLE);
                    loadImage(path, titleImageView);
                }
                holderDescription.setText(mDataset.get(position*2).listGetDescription());
                holderDescription.setTypeface(getUiManager().getCustomFont(Typeface.NORMAL).getTypeface(), Typeface.NORMAL);

                // Fixes the description to exactly two lines so both columns in a row line up.
                holderDescription.setMaxLines(2);
                holderDescription.setLines(2);

                LinearLayout layout = (LinearLayout)holder.listView.findViewById(R.id.podcast_recycler_left_item);

                // The listener is replaced on every bind, so a recycled row opens the item it now
                // shows.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        podcastsListItemClick(mDataset.get(position * 2));
                    }
                });


            }

            // Right slot, present only when index 2p+1 exists. For example, 5 items give rows 0 to
            // 2, and row 2 has only index 4, so its right slot is hidden.
            if (mDataset.size() > position*2+1 && mDataset.get(position*2+1) != null)
            {
                RoundedImageView holderImageView = (RoundedImageView)holder.listView.findViewById(R.id.right_image);

                RoundedFrameLayout frame = (RoundedFrameLayout)holder.listView.findViewById(R.id.right_frame);
                TextView holderName = (TextView)holder.listView.findViewById(R.id.right_title);
                ImageView titleImageView = (ImageView)holder.listView.findViewById(R.id.right_header_image);

                EllipsizingTextView holderDescription = (EllipsizingTextView)holder.listView.findViewById(R.id.right_subtitle);
                holderDescription.setTextColor(uiManager.getThemeColor());
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) frame.getLayoutParams();
                // Changes the height and width to the specified *pixels*
                params.height = imageSize;
                params.width = imageSize;
                frame.setLayoutParams(params);

                holderImageView.setCornersEnabled(false, false, false, false);
                holderImageView.setRadius(PodcastActivity.this.uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius)); // radius of the corners in pixels
                holderImageView.setClipToOutline(true);
                frame.setCornersEnabled(false, false, false, false);
                frame.setRadius(PodcastActivity.this.uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius)); // radius of the corners in pixels

                loadImage(mDataset.get(position*2+1).listGetImageUrl(), holderImageView);
                holderName.setText(mDataset.get(position*2+1).listGetName());
                holderName.setTypeface(getUiManager().getCustomFont(Typeface.NORMAL).getTypeface(), Typeface.NORMAL);
                holderName.setTextColor(getResources().getColor(R.color.color_black));

                String path = mDataset.get(position*2+1).listGetTitleImage();

                if (path.isEmpty())
                {
                    path = PodcastActivity.this.headerUrl;
                }

                if (!path.isEmpty()) {
                    titleImageView.setVisibility(View.VISIBLE);
                    loadImage(path, titleImageView);
                }
                holderDescription.setText(mDataset.get(position*2+1).listGetDescription());
                holderDescription.setTypeface(getUiManager().getCustomFont(Typeface.NORMAL).getTypeface(), Typeface.NORMAL);

                holderDescription.setMaxLines(2);
                holderDescription.setLines(2);

                LinearLayout layout = (LinearLayout)holder.listView.findViewById(R.id.podcast_recycler_right_item);
                // a recycled row may have had its right item hidden
                layout.setVisibility(View.VISIBLE);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        podcastsListItemClick(mDataset.get(position*2+1));
                    }
                });
            }
            else
            {
                // INVISIBLE rather than GONE keeps the left item at half width when the right slot
                // is empty.
                holder.listView.findViewById(R.id.podcast_recycler_right_item).setVisibility(View.INVISIBLE);
            }

            boolean isLast = false;
            // A row is last when it holds the final index. For example, with 5 items row 2 holds
            // index 4, and with 6 items row 2 holds index 5.
            if (mDataset.size()-1 == position*2 || mDataset.size()-1 == position*2+1)
            {
                isLast = true;
            }

            // Binding the last row starts the next-page load while the provider reports more
            // pages.
            if (isLast && !isItemsListEnd)
            {
                loadPodcasts(nextListUrl, loadNextRequestRunnable);
            }


        }

        @Override
        public int getItemCount() {
            if (mDataset == null)
            {
                return 0;
            }
            // Rounds up so an odd leftover item still gets a row. For example, 5 items give (5 +
            // 1) / 2 = 3 rows.
            return (mDataset.size()+1)/2;
        }
    }

}
