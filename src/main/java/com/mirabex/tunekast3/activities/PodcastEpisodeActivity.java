/*
 * Shows the episode list of one podcast or video feed, with search, paging, a per-row action popup
 * and a play control on the row of the current episode. onLoad builds the screen state from intent
 * extras, or onRestore brings back the saved episode data and state, and onCreate relies on one of
 * them having run. Each load or search takes a new id from requestCounter;
 * PodcastEpisodeListItemProviderDataCallback drops any reply whose id is no longer the latest.
 * Accepted replies go to one of three runnables: the first sets up the header, ads and list, the
 * second replaces the list after a search or cancel, and the third merges a further page. The
 * adapter adds a hidden trailing row whose drawing starts the next page load.
 */
package com.mirabex.tunekast3.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.data.PodcastListManager;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.parsers.AdInterstitialDataParser;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.ui.PodcastEpisodePlayer;
import com.mirabex.tunekast3.ui.ShareController;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.GlideApp;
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
import com.axhive.utils.StringUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

public class PodcastEpisodeActivity extends BaseAdActivity
{
	/**
	 * Key under which onSave stores the state object and from which onRestore reads it back.
	 */
	public static String PODCAST_EPISODE_ACTIVITY_STATE_STORAGE_KEY = "podcast_episode_activity_state";
	/**
	 * Intent extra holding the episode list URL; onLoad copies it into the state.
	 */
	public static final String SHARED_NEXT_SCREEN_URL = "SHARED_NEXT_SCREEN_URL";

	/**
	 * Sources to load list
	 */
	private PodcastListManager listManager = new PodcastListManager();

	/**
	 * Created in onCreate before any result can arrive, because every result runnable calls
	 * updateList on it.
	 */
	private PodcastEpisodeListAdapter listAdapter;

	@Inject
	private ParserFactory parserFactory;

	/**
	 * Activated in onResume; its pending requests are canceled in onPause.
	 */
	@Inject
	@Named("podcasts_playlist")
	private AtlasCache podcastAtlasCache;

	/**
	 * Takes the items queued for download; statusListener is registered with it only between
	 * onResume and onPause.
	 */
	@Inject
	private PodcastDownloader podcastDownloader;

	@InjectView(R.id.podcast_episode_listview)
	private ListView podcastEpisodeListView;

	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;

	@InjectView(R.id.indicator_image_layout)
	private View indicatorImageLayout;

	@InjectView(R.id.header_back_button_area)
	private View buttonArea;

	@InjectView(R.id.header_back_button)
	private ImageView headerBackButton;

	@InjectView(R.id.header_title_textview)
	private TextView titleTextView;

	@InjectView(R.id.podcast_name_textview)
	private TextView podcastNameTextView;

	@InjectView(R.id.podcast_title_textview)
	private TextView podcastTitleTextView;

	@InjectView(R.id.podcast_desc_textview)
	private TextView podcastDescTextView;

	@InjectView(R.id.podcast_episode_imageview)
	private RoundedImageView podcastImageView;

	@InjectView(R.id.podcast_search_edit)
	private EditText searchEdit;

	@InjectView(R.id.podcast_search_clear)
	private Button clearSearchButton;

	@InjectView(R.id.podcast_search_cancel)
	private Button cancelSearchButton;

	@InjectView(R.id.podcast_search_icon_layout)
	private View searchHintTextView;

	@InjectView(R.id.ad_banner_container)
	private RelativeLayout adBannerConteiner;

	/**
	 * Debounce timer for typed search text; a new one replaces the old one on every text change.
	 */
	private Timer searchUpdateTextTimer;

	@InjectView(R.id.podcast_episode_layout)
	private ViewGroup podcastEpisodeLayout;

	/**
	 * Each load or search increments this and passes the new value to its callback. The callback
	 * acts only if the value is still current. Example: a page load takes id 1, then a search
	 * takes id 2; if the page reply arrives last it sees 2 != 1 and is ignored.
	 */
	private AtomicInteger requestCounter = new AtomicInteger();

	/**
	 * A single play control shared by all rows; setupPlayer moves it to whichever row shows the
	 * current episode.
	 */
	private PodcastEpisodePlayer podcastEpisodePlayer;

	/**
	 * Data of the loaded feed. The first and non-first runnables replace it, while the next-page
	 * runnable merges into it.
	 */
	private PodcastEpisode podcastEpisode;
	/**
	 * Search URL taken from the first loaded data; it is written back into later results so
	 * searches keep using it.
	 */
	private String searchUrl;
	private AdManager.AdBannerPlace adPlace;
	/**
	 * Static, so it is shared by every instance; showMore sets it, hideMore clears it, and the row
	 * "more" buttons read it to toggle the popup.
	 */
	public static boolean isMoreShowed;
	/**
	 * Never set to true here, so the adapter always wires the "more" button to the popup rather
	 * than to a direct download.
	 */
	private boolean onlyDownload = false;
	/**
	 * Screen state built in onLoad or restored in onRestore; onCreate dereferences it at once.
	 */
	private PodcastActivity.PodcastActivityState state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_episode_activity);

		headerBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		expandTouchArea(buttonArea, headerBackButton);

		RelativeLayout headerLayout = findViewById(R.id.header_layout);
		if (headerLayout != null) {
			uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height, headerLayout);
		}

		// Needs state to be set already, which onLoad or onRestore does.
		if (state.isVideo())
			titleTextView.setText(R.string.video_episodes);
		else
			titleTextView.setText(R.string.podcast_episodes);
		titleTextView.setTypeface(this.getUiManager().getCustomFont(Typeface.NORMAL).getTypeface(), 0);

		// Must be created before the runnables below, since firstRequestRunnable fills it.
		listAdapter = new PodcastEpisodeListAdapter(onlyDownload);

		// Restored episode data is reused without a network request, whether or not a search was
		// active. With search text but no data, the text goes back into the box and a search is
		// tried. Otherwise the list URL from the state is fetched.
		if (!TextUtils.isEmpty(state.getSearchText())) {
			if (podcastEpisode != null) {
				// Runs synchronously here rather than being posted, so the header and list are
				// filled before onCreate returns.
				firstRequestRunnable.setParam(podcastEpisode);
				firstRequestRunnable.run();
			} else {
				// setupEditorListeners runs later in onCreate, so this setText does not start the
				// debounce timer.
				searchEdit.setText(state.getSearchText());
				searchPodcastEpisodes(state.getSearchText());
			}
		} else {
			if (podcastEpisode != null) {
				firstRequestRunnable.setParam(podcastEpisode);
				firstRequestRunnable.run();
			} else {
				// The reply reaches firstRequestRunnable through the request callback.
				loadPodcastsEpisodes(state.getUrl(), firstRequestRunnable);
			}
		}
		adPlace = adBannerRequestController.createPlace("podcast_episode", "banner", this, adBannerConteiner);

		setupEditorListeners();
		// If the first runnable already ran above, the adapter holds the episodes and shows them
		// once attached here.
		setupList();

		initMore();
	}

	/**
	 * Makes a tap on the popup header close the popup; showMore calls it again before each
	 * display.
	 */
	private void initMore() {
		RelativeLayout moreActionRenaming = findViewById(R.id.location_services_title_layout);
		moreActionRenaming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideMore();
			}
		});
		((TextView)findViewById(R.id.location_service_title_text)).setText(R.string.podcast_episodes);
		((TextView)findViewById(R.id.location_service_title_text)).setLetterSpacing(0.06f);
	}

	/**
	 * Builds and shows the action popup for one episode; the anchor view is not used in
	 * positioning.
	 */
	public void showMore(DownloadItem item, View anchor) {
		initMore();
		ListView listView = findViewById(R.id.location_service_list_view);

		ArrayList<Map<String, ?>> data = new ArrayList<Map<String, ?>>();

		// Download is offered only for audio, which shifts the positions. For audio, 0 is Download
		// and 1 is Share; for video, 0 is Share and there is no 1.
		if (!state.isVideo()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Text", "Download");
			map.put("Image", R.drawable.podcast_download);
			data.add(map);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Text", "Share");
		map.put("Image", R.drawable.tk8_share);
		data.add(map);

		// SimpleAdapter binds each map's "Text" and "Image" values to the item's name and image
		// views.
		String[] from = {"Text", "Image"};
		int[] to = {R.id.item_name, R.id.item_image};
		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.list_view_item, from, to);

		listView.setAdapter(sAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				DownloadItem selectedItem = item;
				Intent intent = new Intent();
				intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
				intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
				// Position 0 is checked against the video flag because the Download row is absent
				// for video.
				switch (position) {
					case 0:
						if (state.isVideo())
							openShareMenu(selectedItem);
						else
							downloadCurrent(selectedItem);
						break;
					case 1:
						openShareMenu(selectedItem);
						break;
				}
				// The popup closes after any choice.
				hideMore();
			}
		});

		FrameLayout frameLayout = findViewById(R.id.more_frame);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)frameLayout.getLayoutParams();
		// Left margin is the default margin and right margin a fifth of the screen width (1080 px
		// gives 216 px); top and bottom margins are kept.
		layoutParams.setMargins(uiCalculations.dimenInPixels(R.dimen.default_margin),layoutParams.topMargin,uiCalculations.getScreenWidth()/5,layoutParams.bottomMargin);
		frameLayout.setLayoutParams(layoutParams);
		// Clipping is turned off on the frame and the episode layout so the raised popup is not
		// cut at their edges; hideMore turns it back on for the episode layout.
		frameLayout.setClipToPadding(false);
		frameLayout.setClipChildren(false);
		podcastEpisodeLayout.setClipToPadding(false);
		podcastEpisodeLayout.setClipChildren(false);
		RelativeLayout moreLayout = findViewById(R.id.location_services_root_layout);
		Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		inAnimation.setDuration(250);
		moreLayout.setClipToOutline(true);
		moreLayout.setClipToPadding(false);
		// Elevation puts the popup above the list rows.
		moreLayout.setZ(32);
		moreLayout.setVisibility(View.VISIBLE);
		moreLayout.startAnimation(inAnimation);
		// Resets the alpha that hideMore leaves at 0 when its fade ends.
		moreLayout.setAlpha(1);

		isMoreShowed = true;
	}

	/**
	 * Fades the popup out over 500 ms and clears the shared flag.
	 */
	public void hideMore() {
		final View moreLayout = findViewById(R.id.location_services_root_layout);
		Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		outAnimation.setDuration(500);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Left at alpha 0 and GONE so the next showMore starts from a known state.
				moreLayout.setAlpha(0);
				moreLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		moreLayout.startAnimation(outAnimation);
		moreLayout.setVisibility(View.GONE);

		podcastEpisodeLayout.setClipToPadding(true);
		podcastEpisodeLayout.setClipChildren(true);

		isMoreShowed = false;
	}

	/**
	 * Queues the item with the downloader.
	 */
	private void downloadCurrent(DownloadItem item) {
		podcastDownloader.addItem(item);
	}

	public void openShareMenu(DownloadItem downloadItem) {
		// Only one share menu is allowed; an already open one makes this call return without
		// building another.
		ShareController shareController = (ShareController) uiManager.playerOfClass(80, ShareController.class);
		if (shareController != null && shareController.isOpen()) {
			LogFactory.get().w(EpisodeActivity.class, "Share menu is open!");
			return;
		}

		RelativeLayout parent = findViewById(R.id.episode_share_layout);

		String trackName = downloadItem.getTrackName();
		// The sharing link and station name come from the station profile, while the rest comes
		// from the download item.
		String appSharingUrl = dataManager.getStationProfile().getAppSharingUrl();
		String stationName = dataManager.getStationProfile().getDisplayStationName();
		String podcastImgUrl = downloadItem.getPodcastImgUrl();
		String podcastName = downloadItem.getPodcastName();
		String episodeName = downloadItem.getEpisode().getEpisodeTitle();

		uiManager.createShareMenu(this, handlerWrapper, parent, 2, trackName, podcastImgUrl, appSharingUrl, null, stationName, podcastName, episodeName);
	}

	/**
	 * Called on each text change. Waits for some time before searching;
	 * the timer is canceled on each change and then recreated.
	 */
	private void startSearchTextChangedListener() {
		cancelSearchTextChangedListener();

		// TimerTask runs on the timer's own thread, so the work is posted through handlerWrapper
		// before the EditText is read and the search starts.
		searchUpdateTextTimer = new Timer("PodcastEpisodesSearchTimer");
		// Fires 1500 ms after the last change, since each change cancels the previous timer.
		searchUpdateTextTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handlerWrapper.post(new Runnable() {
					@Override
					public void run() {
						final String text = searchEdit.getText().toString();
						searchPodcastEpisodes(text);
					}
				});
			}
		}, 1500);
	}

	/**
	 * Cancels the delayed search started in
	 * {@link #startSearchTextChangedListener()}.
	 */
	private void cancelSearchTextChangedListener() {
		// The cancelled timer is dropped, because a cancelled Timer cannot take new tasks; the
		// next change builds a fresh one.
		if (searchUpdateTextTimer != null) {
			searchUpdateTextTimer.cancel();
			searchUpdateTextTimer = null;
		}
	}

	private void setupEditorListeners() {
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The cancel button stays visible only while the search field has focus.
				if (v == searchEdit) {
					if (hasFocus)
						showSearchButton(true);
					else
						showSearchButton(false);
				}
			}
		});

		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.requestFocus();
				showSearchButton(true);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change restarts the debounce, clearing included; an empty text is later
				// ignored by searchPodcastEpisodes.
				startSearchTextChangedListener();

				// The search icon hint and the clear button swap places depending on whether any
				// text is present.
				if (s.length() > 0) {
					searchHintTextView.setVisibility(View.GONE);
					clearSearchButton.setVisibility(View.VISIBLE);
				} else {
					searchHintTextView.setVisibility(View.VISIBLE);
					clearSearchButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search key searches at once. The debounce timer still fires later
				// with the same text, and that call returns early because the text now equals the
				// stored search text.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String text = v.getText().toString();
					searchPodcastEpisodes(text);
					showSearchButton(false);
					hideKeyboard();
					podcastEpisodeLayout.requestFocus();
					return true;
				}
				return false;
			}
		});

		clearSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing fires onTextChanged, which shows the hint and hides the clear button
				// again.
				searchEdit.getText().clear();
				searchEdit.requestFocus();
			}
		});

		cancelSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is reloaded only when a search was active. Clearing the stored text
				// first lets the same text be searched again later. nonFirstRequestRunnable keeps
				// the header as it is.
				if (!TextUtils.isEmpty(state.getSearchText())) {
					state.setSearchText("");
					loadPodcastsEpisodes(state.getUrl(), nonFirstRequestRunnable);
				}
				showSearchButton(false);
				clearSearchButton.setVisibility(View.GONE);
				searchEdit.getText().clear();
				podcastEpisodeLayout.requestFocus();
				hideKeyboard();
			}
		});

		// The layout can take focus in touch mode, and every focus direction points back to
		// itself. Focus can therefore leave the search field, which hides the cancel button
		// through the focus listener.
		podcastEpisodeLayout.setFocusable(true);
		podcastEpisodeLayout.setNextFocusDownId(podcastEpisodeLayout.getId());
		podcastEpisodeLayout.setNextFocusUpId(podcastEpisodeLayout.getId());
		podcastEpisodeLayout.setNextFocusLeftId(podcastEpisodeLayout.getId());
		podcastEpisodeLayout.setNextFocusRightId(podcastEpisodeLayout.getId());
		podcastEpisodeLayout.setFocusableInTouchMode(true);
		podcastEpisodeLayout.requestFocus();

	}

	/**
	 * Shows or hides the cancel button by its width (wrap content or 0) rather than its
	 * visibility.
	 */
	private void showSearchButton(boolean show) {
		if (show) {
			ViewGroup.LayoutParams lp = cancelSearchButton.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			cancelSearchButton.setLayoutParams(lp);
		} else {
			ViewGroup.LayoutParams lp = cancelSearchButton.getLayoutParams();
			lp.width = 0;
			cancelSearchButton.setLayoutParams(lp);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * Load episodes by url. It could be a main list, or sublist url. Result
	 * will be propagated to other runnable.
	 */
	private void loadPodcastsEpisodes(String url, RunnableWithParams<PodcastEpisode> runnableWithStream) {

		// The spinner is hidden by the callback only if this request is still the latest one.
		showIndicator(indicatorImageView);
		indicatorImageLayout.setVisibility(View.VISIBLE);

		makeTransparentListOnMotorola(podcastEpisodeListView);
		// The new id makes any earlier request's reply stale.
		int requestId = requestCounter.incrementAndGet();
		mirabexHttpUtils.getPodcastEpisodes(url, handlerWrapper, new PodcastEpisodeListItemProviderDataCallback(requestId, runnableWithStream));
	}

	/**
	 * Searches episodes by the given text. Empty text and a repeat of the
	 * current search text are ignored.
	 */
	private void searchPodcastEpisodes(String url) {
		// No search without loaded data, since the search URL comes from podcastEpisode.
		if (StringUtils.isEmpty(url) || url.equals(state.getSearchText()) || podcastEpisode == null)
			return;
		else
			state.setSearchText(url);

		showIndicator(indicatorImageView);
		indicatorImageLayout.setVisibility(View.VISIBLE);

		makeTransparentListOnMotorola(podcastEpisodeListView);
		int requestId = requestCounter.incrementAndGet();
		// The text goes to the feed's search URL; the reply replaces the list through
		// nonFirstRequestRunnable.
		mirabexHttpUtils.serachPodcastsEpisodes(podcastEpisode.getSearchUrl(), url, handlerWrapper, new PodcastEpisodeListItemProviderDataCallback(requestId, nonFirstRequestRunnable));
	}

	/**
	 * Will be called whan data loadings per request completed
	 */
	private class PodcastEpisodeListItemProviderDataCallback implements DataCallback<PodcastEpisode> {
		private RunnableWithParams<PodcastEpisode> onSuccess;
		/**
		 * Value of requestCounter when this request started.
		 */
		private int startRequestId;

		public PodcastEpisodeListItemProviderDataCallback(int requestCounter, RunnableWithParams<PodcastEpisode> onSuccess) {
			this.startRequestId = requestCounter;
			this.onSuccess = onSuccess;
		}

		@Override
		public void onTimeout(SocketTimeoutException e) {
			Log.e("PodcastEpisodeActivity", "getPodcast - timeout exception, url:" + state.getUrl(), e);

			// Stale timeouts change nothing, because the spinner and any toast belong to the newer
			// request.
			if (startRequestId == requestCounter.get())
			{
				hideIndicator(indicatorImageView);
				indicatorImageLayout.setVisibility(View.GONE);
				CustomToast.showToast(PodcastEpisodeActivity.this, R.string.connection_error);
			}
		}

		@Override
		public void onReady(PodcastEpisode item) {
			if (startRequestId == requestCounter.get())
			{
				hideIndicator(indicatorImageView);
				indicatorImageLayout.setVisibility(View.GONE);
				// The runnables are shared fields, so setting the param here replaces any earlier
				// one before the post runs.
				onSuccess.setParam(item);
				handlerWrapper.post(onSuccess);
			}
		}

		@Override
		public void onError(Exception e) {
			Log.e("PodcastEpisodeActivity", "getPodcast - error, url:" + state.getUrl(), e);

			if (startRequestId == requestCounter.get())
			{
				hideIndicator(indicatorImageView);
				indicatorImageLayout.setVisibility(View.GONE);
				CustomToast.showToast(PodcastEpisodeActivity.this, R.string.connection_error);
			}
		}
	}

	/**
	 * Init list and it's settings.
	 */
	private void setupList() {
		// Turns off the list's scrolling cache.
		podcastEpisodeListView.setScrollingCacheEnabled(false);

		podcastEpisodeListView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();

		podcastEpisodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int location, long id) {
				Episode episode = (Episode) arg0.getItemAtPosition(location);
			}
		});
	}

	/**
	 * Builds a download item from the episode and the current podcast data
	 */
	public DownloadItem EpisodeToDownloadItem(Episode episode) {
		DownloadItem downloadItem = new DownloadItem();
		// A null episode yields an empty DownloadItem; otherwise podcastEpisode must already be
		// loaded.
		if (episode != null) {
			downloadItem.setEpisode(episode);
			downloadItem.setPodcastImgUrl(podcastEpisode.getImgUrl());
			downloadItem.setPodcastId(podcastEpisode.getPodcastId());
			downloadItem.setPodcastImgMd5(podcastEpisode.getImgUrlMd5());
			downloadItem.setPodcastImgHeight(podcastEpisode.getImgHeight());
			downloadItem.setPodcastImgWidth(podcastEpisode.getImgWidth());
			downloadItem.setPodcastName(podcastEpisode.getPodcastName());

			AdInterstitialData prerollVideoData = podcastEpisode.extractPreRollVideoData();
			// Pre-roll ad data is attached only when the feed provides it.
			if (prerollVideoData != null)
				downloadItem.setAdInterstitialData(prerollVideoData);

			downloadItem.setPodcastPreRollAudioUrl(podcastEpisode.getPreRollAudioUrl());
			downloadItem.setPodcastPreRollAudioVideoState(podcastEpisode.getPreRollVideoPreRollAudio());
			downloadItem.setPodcastPreRollVideoPeriod(podcastEpisode.getPreRollVideoRestartTimeout());

			String description = podcastEpisode.getPodcastDescription();
			// The description falls back to the intent extra and then to "", so it is never null.
			if (TextUtils.isEmpty(description)) {
				description = getIntent().getStringExtra("EXTRA_PODCAST_DESCRIPTION");
				description = TextUtils.isEmpty(description) ? "" : description;
			}
			downloadItem.setPodcastDescription(description);
			downloadItem.setTrackName(state.getTitle());
			downloadItem.setPodcastUrl(state.getUrl());
		}
		return downloadItem;
	}

	/**
	 * Opens the player screen for an episode; null is ignored.
	 */
	public void toEpisode(Episode episode) {
		if (episode != null) {
			Intent intent = new Intent();

			// Video goes to VideoActivity with the episode's next-screen URL and pre-roll
			// settings. The ad data is serialized to a string by its parser so it fits in an
			// extra.
			if (state.isVideo()) {
				intent.putExtra("uri", episode.getNxtScrnUrl());
				intent.putExtra("finish_on_completion", true);
				intent.putExtra("PREROLL_VIDEO_TYPE", podcastEpisode.getPreRollVideoPreRollAudio());
				intent.putExtra("PREROLL_VIDEO_RESET_TIMEOUT", podcastEpisode.getPreRollVideoRestartTimeout());

				AdInterstitialData prerollVideoData = podcastEpisode.extractPreRollVideoData();
				if (prerollVideoData != null) {
					AdInterstitialDataParser dataParser = (AdInterstitialDataParser) parserFactory.getParser(AdInterstitialData.class);
					String parameters = dataParser.serialize(prerollVideoData, null).toString();
					intent.putExtra("PREROLL_VIDEO_PARAMETERS", parameters);
				}

				intent.setClass(PodcastEpisodeActivity.this, VideoActivity.class);
				intent.setPackage(getPackageName());
				MirabexAppUtils.openActivity(PodcastEpisodeActivity.this, VideoActivity.class, intent);
			} else {
				// Audio is sent to EpisodeActivity as a serialized DownloadItem string, built from
				// the same fields a download uses.
				DownloadItem downloadItem = EpisodeToDownloadItem(episode);
				DownloadItemParser downloadItemParser = (DownloadItemParser) parserFactory.getParser(DownloadItem.class);
				String parameters = downloadItemParser.serialize(downloadItem, null).toString();
				intent.putExtra("DownloadItem", parameters);
				intent.setClass(PodcastEpisodeActivity.this, EpisodeActivity.class);
				MirabexAppUtils.openActivity(PodcastEpisodeActivity.this, EpisodeActivity.class, intent);
			}
		}
	}

	/**
	 * List adapter for podcast episodes
	 */
	private class PodcastEpisodeListAdapter extends ArrayAdapter<Episode>
	{
		private boolean onlyDownload;

		public PodcastEpisodeListAdapter(boolean onlyDownload) {
			// Starts empty; updateList fills it once data arrives.
			super(PodcastEpisodeActivity.this, R.layout.podcast_episode, new ArrayList<Episode>());
			this.onlyDownload = onlyDownload;
		}

		/**
		 * Replaces the adapter contents with the given list
		 */
		public void updateList(ArrayList<Episode> list) {
			// The list is replaced, not appended; paging is handled by listManager, which returns
			// the full list each time.
			clear();
			// ArrayAdapter.addAll exists only from Honeycomb, so older systems add items one by
			// one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				addAll(list);
			} else {
				for (Episode item : list)
					add(item);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Example: 20 loaded episodes with more pages give 21 rows, and row 20 is the
			// placeholder.
			int count = super.getCount();
			// add one extra element if not all items loaded
			return listManager.isItemsListEnd() ? count : count + 1;

		}

		@Override
		public View getView(final int position, View couvertView, ViewGroup parent) {

			// A new view is inflated on each call, so the holder and the padding below start fresh
			// every time.
			View view = getLayoutInflater().inflate(R.layout.podcast_episode_item, null);
			uiManager.setDefaultFontForView(view);

			final ListViewHolder listViewHolder = new ListViewHolder(view);
			view.setTag(listViewHolder);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			VerticalViewAdapter.disableDrawingCaches(view);

			// Widens horizontal padding 2.5 times and removes vertical padding; fresh inflation
			// keeps it from compounding.
			listViewHolder.playPauseControl.setPadding((int) (listViewHolder.playPauseControl.getPaddingLeft() * 2.5), 0, (int) (listViewHolder.playPauseControl.getPaddingRight() * 2.5), 0);

			// if reach end of list - load next list
			if (position == getCount() - 1 && !listManager.isItemsListEnd()) {
				// The placeholder has no Episode behind it, so it returns before getItem, which
				// would be out of range. Drawing it starts the next page load, and only the latest
				// request's reply is used.
				view.setVisibility(View.GONE);
				loadPodcastsEpisodes(listManager.getNextListUrl(), loadNextRequestRunnable);
				return view;
			} else {
				view.setVisibility(View.VISIBLE);
			}

			final Episode item = this.getItem(position);

			// An empty id leaves playerId null, so equalsId returns false and the row shows a play
			// button.
			if (!item.getId().isEmpty()) {
				listViewHolder.playerId = item.getId();
			}

			if (!item.getEpisodeTitle().isEmpty()) {
				listViewHolder.title.setText(item.getEpisodeTitle());
				listViewHolder.title.setTypeface(getUiManager().getCustomFont(Typeface.BOLD).getTypeface(), Typeface.BOLD);
			} else {
				listViewHolder.title.setVisibility(View.GONE);
			}

			if (!item.getEpisodeDescription().isEmpty()) {
				listViewHolder.description.setText(item.getEpisodeDescription());
			} else {
				listViewHolder.description.setVisibility(View.GONE);
			}

			// Duration is a count of seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
			// "1:02:05". Text that is not a number makes parseInt throw NumberFormatException.
			if (!item.getDuration().isEmpty()) {
				int duration = Integer.parseInt(item.getDuration());
				int hours = duration / 3600;
				int minutes = (duration / 60) % 60;
				int seconds = duration % 60;
				listViewHolder.songLength.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
			} else {
				listViewHolder.songLength.setVisibility(View.GONE);
			}

			// Tapping the text area or the play control opens the episode.
			listViewHolder.textLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toEpisode(item);
				}
			});

			// In download-only mode video rows leave the "more" button unchanged.
			if (onlyDownload) {
				if (!state.isVideo()) {
					listViewHolder.more.setImageDrawable(getResources().getDrawable(R.drawable.podcast_download));
					listViewHolder.more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							final DownloadItem selectedItem = EpisodeToDownloadItem(item);
							downloadCurrent(selectedItem);
						}
					});
				}
			} else {
				listViewHolder.more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A second tap on any "more" button closes the open popup instead of
						// opening another.
						if (PodcastEpisodeActivity.isMoreShowed) {
							PodcastEpisodeActivity.this.hideMore();
						} else {
							final DownloadItem selectedItem = EpisodeToDownloadItem(item);
							showMore(selectedItem, listViewHolder.more);
						}
					}
				});
			}

			View.OnClickListener episodeClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toEpisode(item);
				}
			};

			listViewHolder.playPauseControl.setOnClickListener(episodeClick);

			// The play, stop and loading icons are all tinted with the theme color.
			int themeColor = uiManager.getThemeColor();
			ImageView playButton = (ImageView) listViewHolder.playPauseControl.findViewById(R.id.player_play_image_view);
			playButton.setColorFilter(themeColor);
			ImageView stopButton = (ImageView) listViewHolder.playPauseControl.findViewById(R.id.player_stop_image_view);
			stopButton.setColorFilter(themeColor);
			ImageView loadImage = (ImageView) listViewHolder.playPauseControl.findViewById(R.id.player_load_image_view);
			loadImage.setColorFilter(themeColor);

			// For the row of the current episode, a row already holding the shared player shows
			// stop. Any other row gets the player moved to it by setupPlayer. Other rows show
			// play.
			if (equalsId(listViewHolder.playerId)) {
				if ((podcastEpisodePlayer != null) && (podcastEpisodePlayer.getView() == listViewHolder.playPauseControl)) {
					listViewHolder.playPauseControl.findViewById(R.id.player_play_image_view).setVisibility(View.GONE);
					listViewHolder.playPauseControl.findViewById(R.id.player_stop_image_view).setVisibility(View.VISIBLE);
					listViewHolder.playPauseControl.findViewById(R.id.player_load_image_view).setVisibility(View.GONE);
				} else {
					setupPlayer(listViewHolder, item);
				}
			} else {
				listViewHolder.playPauseControl.findViewById(R.id.player_play_image_view).setVisibility(View.VISIBLE);
				listViewHolder.playPauseControl.findViewById(R.id.player_stop_image_view).setVisibility(View.GONE);
				listViewHolder.playPauseControl.findViewById(R.id.player_load_image_view).setVisibility(View.GONE);
			}

			return view;
		}

		/**
		 * Reuses the single shared player by pointing it at this row's control and parameters, and
		 * creates it on first use.
		 */
		public void setupPlayer(ListViewHolder listViewHolder, final Episode item) {
			if (podcastEpisodePlayer != null) {
				podcastEpisodePlayer.setView(listViewHolder.playPauseControl);
				podcastEpisodePlayer.setPlayerParams(EpisodeToDownloadItem(item));
				podcastEpisodePlayer.setupView();
			} else {
				podcastEpisodePlayer = uiManager.createPodcastEpisodePlayer(PodcastEpisodeActivity.this, listViewHolder.playPauseControl, EpisodeToDownloadItem(item));
			}
			// Replaced on every call so the empty-button tap opens the episode of the row the
			// player sits on now.
			podcastEpisodePlayer.onEmptyButtonClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toEpisode(item);
				}
			};
		}
	}

	/**
	 * View holder for list view element
	 */
	private static class ListViewHolder
	{
		public TextView title;
		public TextView description;
		public TextView songLength;
		public RelativeLayout playPauseControl;
		public ImageView more;
		public LinearLayout textLayout;
		/**
		 * Set in getView only when the episode id is non-empty.
		 */
		public String playerId;

		public ListViewHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.podcast_episode_item_title);
			this.description = (TextView) view.findViewById(R.id.podcast_episode_item_description);
			this.songLength = (TextView) view.findViewById(R.id.podcast_episode_item_length);
			this.playPauseControl = (RelativeLayout) view.findViewById(R.id.player_play_button_layout);
			this.more = (ImageView) view.findViewById(R.id.podcast_episode_item_more);
			this.textLayout = (LinearLayout) view.findViewById(R.id.podcast_episode_text_layout);
		}
	}



	@Override
	protected AdBannerRequestController.AdBannerWrapper getAdView() {
		// Null until onCreate has created the banner place.
		return adPlace != null ? adPlace.getWrapper() : null;
	}

	@Override
	public ViewGroup getAdBannerContainer() {
		return adBannerConteiner;
	}

	@Override
	protected AdRequestProperties createAdBannerProperties() {
		// Once data is loaded, the banner settings come from its ad list fields; before that the
		// base class defaults apply.
		AdRequestProperties adRequestProperties;
		if (podcastEpisode != null)
		{
			adRequestProperties = new AdRequestProperties();
			adRequestProperties.setAdParameters(podcastEpisode.getAdListParameters());
			adRequestProperties.setHeightFromString(podcastEpisode.getAdListHeight());
			adRequestProperties.setWidthFromString(podcastEpisode.getAdListWidth());
			adRequestProperties.setPartnerId(podcastEpisode.getAdListPartnerId());
			adRequestProperties.setSiteId(podcastEpisode.getAdListSiteId());
			adRequestProperties.setPollTimeFromString(podcastEpisode.getAdListPollTime());
		}
		else
		{
			adRequestProperties = super.createAdBannerProperties();
		}

		return adRequestProperties;
	}

	@Override
	protected void onLoad() {
		super.onLoad();

		// A fresh state from intent extras; search text is left unset, so onCreate loads the plain
		// list.
		state = new PodcastActivity.PodcastActivityState();
		state.setUrl(getIntent().getStringExtra(SHARED_NEXT_SCREEN_URL));
		state.setVideo(getIntent().getBooleanExtra("isVideo", false));
		state.setPodcastAuthor(getIntent().getStringExtra("EXTRA_PODCAST_ADDITONAL_DESCRIPTION"));
		state.setPodcastDescription(getIntent().getStringExtra("EXTRA_PODCAST_DESCRIPTION"));
		state.setPodcastName(getIntent().getStringExtra("EXTRA_PODCAST_NAME"));
	}

	@Override
	protected void onSave() {
		super.onSave();
		// Both the feed data and the state are stored, so onRestore can rebuild the screen without
		// a request.
		storageDAO.backupData(PodcastEpisode.class, podcastEpisode);
		storageDAO.backupSerializableToPersistence(PODCAST_EPISODE_ACTIVITY_STATE_STORAGE_KEY, state);
	}

	@Override
	protected void onRestore() {
		super.onRestore();
		// The stored data is dereferenced at once, so this path needs a saved episode.
		podcastEpisode = storageDAO.restoreData(PodcastEpisode.class);
		searchUrl = podcastEpisode.getSearchUrl();
		state = (PodcastActivity.PodcastActivityState) storageDAO.restoreSerialazableFromPersistence(PODCAST_EPISODE_ACTIVITY_STATE_STORAGE_KEY);
		audioServiceController.clearEpisodesPlaylistCandidate();
		// The playlist candidate is rebuilt with the podcast name from the state.
		audioServiceController.addEpisodesPlaylistCandidate(podcastEpisode, state.getPodcastName());
	}

	private void initializePodcastEpisodesUi()
	{
		int width = uiCalculations.getScreenWidth();
		float margins = getResources().getDimension(R.dimen.default_margin);

		float imageRadius = uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius);
		podcastImageView.setRadius(imageRadius);
		podcastImageView.setCornersEnabled(true, true, true, true);
		podcastImageView.setClipToOutline(true);

		String url = podcastEpisode.getImgUrl();
		String md5 = podcastEpisode.getImgUrlMd5();
		String name = podcastEpisode.getPodcastName();

		// The image loads only when URL, MD5 and name are all present, and its frame becomes
		// visible only once the image is ready.
		if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(name)) {
			GlideApp.with(podcastImageView)
					.load(url)
					.addListener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							// Returning false lets Glide continue its normal handling in both
							// callbacks.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							findViewById(R.id.podcast_episode_image_frame_layout).setVisibility(View.VISIBLE);
							return false;
						}
					})
					.into(podcastImageView);
		}

		RoundedFrameLayout podcastFrameLayout = findViewById(R.id.podcast_episode_image_frame_layout);
		podcastFrameLayout.setCornersEnabled(true, true, true, true);
		podcastFrameLayout.setRadius(imageRadius);

		podcastTitleTextView.setText(state.getPodcastName());

		int lineHeight = uiCalculations.getHeightForTextForRes(R.dimen.small_text_size, uiManager.getDefaultTypeface(), uiManager.getDefaultScale());
		android.view.ViewGroup.LayoutParams lpDesc = podcastDescTextView.getLayoutParams();
		// The description box is four lines tall; a 40 px line height gives 160 px.
		lpDesc.height = lineHeight * 4;
		podcastDescTextView.setLayoutParams(lpDesc);
		podcastDescTextView.setText(state.getPodcastDescription());

		podcastNameTextView.setText(state.getPodcastAuthor());
	}

	@Override
	protected void onResume() {
		super.onResume();
		podcastAtlasCache.activate();

		// Redrawing the rows updates the play and stop icons to the episode now playing.
		if(podcastEpisodeListView.getAdapter() != null)
			((ArrayAdapter) podcastEpisodeListView.getAdapter()).notifyDataSetChanged();

		// Paired with the unregister in onPause, so the overlay appears only while the screen is
		// in front.
		podcastDownloader.registerStatusListener(statusListener);
		// Every key or touch event resets this timer through the dispatch overrides below.
		autoCloseController.startTimer();
	}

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

	@Override
	protected void onPause() {
		podcastAtlasCache.cancelAll();
		podcastDownloader.unregisterStatusListener(statusListener);
		super.onPause();
	}

	/**
	 * Of the status events, only onItemAdded acts, by showing the "download added" overlay.
	 */
	private PodcastDownloader.StatusListener statusListener = new PodcastDownloader.StatusListener() {
		@Override
		public void onItemAdded(DownloadItem downloadItem) {
			// OK hides the overlay; no "later" action is given and that text stays invisible.
			showPermission(R.drawable.tk8_podcast_download_added,
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hidePermission();
				}
			},null);
		}

		@Override
		public void onItemComplete(DownloadItem downloadItem) {}

		@Override
		public void onItemCanceled(DownloadItem downloadItem) {}

		@Override
		public void onItemError(DownloadItem downloadItem, Object error) {}

		@Override
		public void onReady() {}

		public void showPermission(int imageId, View.OnClickListener ok, View.OnClickListener later) {
			// With the config flag set, no overlay is shown and the OK action runs directly with a
			// null view.
			if (Boolean.parseBoolean(config.getProperty("permissionPopupDisabled"))) {
				ok.onClick(null);
			} else {
				final View permissionRoot = findViewById(R.id.permissions);
				ImageView background = permissionRoot.findViewById(R.id.permission_background);
				TextView laterText = permissionRoot.findViewById(R.id.permission_later);
				Button ok_button = permissionRoot.findViewById(R.id.permission_ok);
				ok_button.getBackground().setColorFilter(uiManager.getThemeColor(), PorterDuff.Mode.SRC_IN);
				laterText.setTextColor(uiManager.getThemeColor());

				laterText.setVisibility(View.INVISIBLE);

				background.setImageDrawable(getResources().getDrawable(imageId));

				permissionRoot.setVisibility(View.VISIBLE);
				// Fades in over 500 ms after a 250 ms delay.
				ValueAnimator animation = ObjectAnimator.ofFloat(permissionRoot, "alpha", 0, 1);
				animation.setStartDelay(250);
				animation.setDuration(500);
				animation.start();

				ok_button.setOnClickListener(ok);
				laterText.setOnClickListener(later);

				// The empty listener consumes taps so they do not reach the views behind the
				// overlay.
				permissionRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}
		}

		public void hidePermission() {
			final View permissionRoot = findViewById(R.id.permissions);
			float alfa = permissionRoot.getAlpha();
			ValueAnimator animation = ObjectAnimator.ofFloat(permissionRoot, "alpha", alfa, 0);
			// Duration scales with the current alpha: at 0.6 the fade takes 300 ms, at full
			// opacity 500 ms.
			animation.setDuration((long) (alfa *  500 ));
			animation.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					permissionRoot.setVisibility(View.GONE);
				}
			});
			animation.start();
		}
	};

	/**
	 * Check if id equals to currently playing id
	 */
	public boolean equalsId(String playerId) {
		// No current episode gives an empty id, and empty ids on either side never match;
		// otherwise the comparison ignores case.
		String currentId = audioServiceController.getCurrentEpisode() != null ? audioServiceController.getCurrentEpisode().getId() : "";

		boolean isEqual = false;
		if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(currentId) && playerId.equalsIgnoreCase(currentId)) {
			LogFactory.get().i("playerlisttest", "playerId = " + playerId + "    currentId = " + currentId);
			isEqual = true;
		}
		return isEqual;
	}

	private RunnableWithParams<PodcastEpisode> firstRequestRunnable = new RunnableWithParams<PodcastEpisode>() {
		@Override
		public void run() {
			// The field is assigned under the activity's lock, and the other two runnables take
			// the same lock.
			synchronized (PodcastEpisodeActivity.this) {
				podcastEpisode = getParam();
			}
			audioServiceController.clearEpisodesPlaylistCandidate();
			// The playlist candidate is rebuilt from the new data.
			audioServiceController.addEpisodesPlaylistCandidate(podcastEpisode, podcastEpisode.getName());

			searchUrl = podcastEpisode.getSearchUrl();
			initializePodcastEpisodesUi();
			initializeAdBanner();
			startAdBannerTimer(0);
			// Passes true, as nonFirstRequestRunnable does, whereas loadNextRequestRunnable passes
			// false.
			listManager.setPodcastEpisode(true, getParam());
			listAdapter.updateList(listManager.getEpisodeList());

			GoogleAnalytics.sendScreenName(PodcastEpisodeActivity.this, getParam().getPageName());
		}
	};
	private RunnableWithParams<PodcastEpisode> nonFirstRequestRunnable = new RunnableWithParams<PodcastEpisode>() {
		@Override
		public void run() {
			synchronized (PodcastEpisodeActivity.this) {
				podcastEpisode = getParam();
				// Overwrites the result's search URL with the one saved from the first load.
				podcastEpisode.setSearchUrl(searchUrl);
			}

			audioServiceController.clearEpisodesPlaylistCandidate();
			audioServiceController.addEpisodesPlaylistCandidate(podcastEpisode, podcastEpisode.getName());
			listManager.setPodcastEpisode(true, getParam());
			listAdapter.updateList(listManager.getEpisodeList());
		}
	};

	private RunnableWithParams<PodcastEpisode> loadNextRequestRunnable = new RunnableWithParams<PodcastEpisode>() {
		@Override
		public void run() {
			synchronized (PodcastEpisodeActivity.this) {
				PodcastEpisode temp = getParam();
				// Merges the new page into the existing object, keeping its reference and its
				// search URL; podcastEpisode must already be loaded.
				podcastEpisode.copyFrom(temp);
				podcastEpisode.setSearchUrl(searchUrl);
			}
			listManager.setPodcastEpisode(false, getParam());
			listAdapter.updateList(listManager.getEpisodeList());
		}
	};
}
