/*
 * Shows the details of one song fetched from a URL given in the launching intent, with optional
 * buttons for a video sample, an audio sample and a purchase link. onCreate hides the toolbar and
 * buttons, shows a loading indicator and starts initializeSongInfo. On success that callback
 * stores the result, hides the indicator and calls initializeSongInfoUi, which reveals only the
 * buttons whose URLs are non-empty, loads the cover art and fills the text views and numbered song
 * list. A broadcast receiver keeps the audio sample button text and the audioSampleIsPlaying flag
 * in step with player updates, and the button's click listener reads that flag to choose between
 * stop and play. songInfo is backed up and restored through storageDAO, so a recreated activity
 * can reuse its URL and title.
 */
package com.mirabex.tunekast3.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.SongInfo;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.ui.ShareController;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.JSONSharedPreferencesStorage;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.StringUtils;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.SocketTimeoutException;

import roboguice.inject.InjectView;

public class SongInfoActivity extends BaseAdActivity {

	/**
	 * Replaced by the fetched result in onReady and by the stored copy in onRestore, so the
	 * injected instance is used only until one of those runs.
	 */
	@Inject
	private SongInfo songInfo;

	private ShareController shareController;

	/**
	 * Source of the song data: the "nxt_scrn_url" extra on a first launch, or the restored
	 * songInfo's URL after recreation.
	 */
	private String url;

	// header area
	@InjectView(R.id.header_back_button_area)
	private ViewGroup backButtonArea;
	@InjectView(R.id.header_title_textview)
	private TextView headerTitleTextView;
	@InjectView(R.id.header_back_button)
	private ImageView headerBackButton;

	// main area
	@InjectView(R.id.songinfo_empty_layout)
	private ViewGroup songinfoEmptyLayout;
	@InjectView(R.id.songinfo_main_layout)
	private ViewGroup mainLayout;
	@InjectView(R.id.songinfo_toolbar)
	private LinearLayout songInfoToolbar;
	@InjectView(R.id.videosample_button)
	private Button videsampleButton;
	@InjectView(R.id.audiosample_button)
	private Button audiosampleButton;
	@InjectView(R.id.buy_button)
	private Button buyButton;
	@InjectView(R.id.song_info_layout)
	private LinearLayout songInfoLayout;
	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;

	// song info
	@InjectView(R.id.song_info_imageview)
	private ImageView songInfoImageView;
	@InjectView(R.id.song_title_textview)
	private TextView songTitleTextView;
	@InjectView(R.id.song_textview)
	private TextView songTextView;
	@InjectView(R.id.artist_title_textview)
	private TextView artistTitleTextView;
	@InjectView(R.id.artist_textview)
	private TextView artistTextView;
	@InjectView(R.id.album_title_textview)
	private TextView albumTitleTextView;
	@InjectView(R.id.album_textview)
	private TextView albumTextView;
	@InjectView(R.id.album_songs_title_textview)
	private TextView albumSongsTitleTextView;

	/**
	 * Built lazily by getAudioUiControllerReceiver so onCreate registers a single instance.
	 */
	private BroadcastReceiver audioUiControllerReceiver;
	
	/**
	 * Written only by the broadcast receiver, and read by the audio sample click listener to
	 * decide whether a tap stops or starts playback.
	 */
	private boolean audioSampleIsPlaying = false;

	/**
	 * Records whether the radio was not stopped when this screen was created.
	 */
	protected boolean radioWasPlaying = false;

	@Inject
	@Named("current_master")
	private AtlasCache oneImageAtlasCache;

	@InjectView(R.id.ad_banner_container)
	private RelativeLayout adBannerContainer;

	/**
	 * Stays null until onCreate creates it, which is why getAdView checks for null.
	 */
	private AdManager.AdBannerPlace adPlace;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation, if storageDAO reports the SongInfo backup as empty, the activity finishes
		// before inflating a layout, since url and title would have no source.
		if (savedInstanceState != null)
			if (storageDAO.hasEmptyRestore(SongInfo.class)) {
				finish();
				return;
			}

		setContentView(R.layout.songinfo_layout);

		audioSampleIsPlaying = false;
		
		if (!audioServiceController.isRadioStopped()) {
			radioWasPlaying = true;
		} else {
			radioWasPlaying = false;
		}

		// Every action button starts hidden and is revealed only once fetched data shows it has a
		// URL.
		songInfoToolbar.setVisibility(View.GONE);
		videsampleButton.setVisibility(View.GONE);
		audiosampleButton.setText(R.string.audio_sample_button);
		audiosampleButton.setVisibility(View.GONE);
		buyButton.setVisibility(View.GONE);
		
		String title2 = "";

		if (savedInstanceState == null) {
			url = getIntent().getStringExtra("nxt_scrn_url");
			title2 = getIntent().getStringExtra("nxt_scrn_title");
		} else {
			// The restored songInfo carries the URL because onReady set it before the backup was
			// taken.
			url = songInfo.getUrl();
			title2 = songInfo.getLine2();
		}

		// initializing all header elements
		
		headerTitleTextView.setText(title2);
		// regular custom font, normal style
		headerTitleTextView.setTypeface(this.getUiManager()
				.getCustomFont(0).getTypeface(),
				0);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		// The header layout is looked up by id rather than injected, so its height is set only
		// when the view exists.
		if (headerLayout != null) {
			uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height,
					CalculationTypes.Height, headerLayout);
		}

		// Stays visible until onReady hides it; after an error or timeout it is left showing.
		showIndicator(indicatorImageView);

		headerBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		audiosampleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a sample is playing or buffering, a tap stops it; otherwise a tap plays
				// the sample only when an audio URL exists.
				if (audioSampleIsPlaying) {
					audioServiceController.stopEpisode();
				} else if (StringUtils.isNotEmpty(songInfo.getAudioUrl())) {
					audioServiceController.changeEpisodeUrl(null, songInfo.getAudioUrl(),
							null, 1);
					audioServiceController.playEpisode(true);
				}
			}
		});

		videsampleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is ignored when no video URL is known, though the button is hidden in
				// that case anyway.
				if (StringUtils.isNotEmpty(songInfo.getVideoUrl())) {
					Intent intent = new Intent();
					intent.putExtra("uri", songInfo.getVideoUrl());
					intent.putExtra("finish_on_completion", true);
					intent.setClass(SongInfoActivity.this, VideoActivity.class);
					intent.setPackage(getPackageName());
					MirabexAppUtils.openActivity(SongInfoActivity.this,
							VideoActivity.class, intent);
				}
			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isNotEmpty(songInfo.getMercSongUrl())) {
					MirabexAppUtils.openBrowser(SongInfoActivity.this,
							songInfo.getMercSongUrl());
				}
			}
		});

		// Starts the asynchronous fetch; the UI it fills is set up when the callback runs, not
		// here.
		initializeSongInfo();

		expandTouchArea(backButtonArea, headerBackButton);

        // The ad place must exist before initializeAdBanner, because getAdView returns its
        // wrapper.
        adPlace = adBannerRequestController.createPlace("song_info", "banner", this, adBannerContainer);
        adBannerRequestController.createBannerForPlace(adPlace);
		
		initializeAdBanner();
		
        // Registered for the single action returned by getIntentFilter.
        broadcastManager.getAndRegister(broadcastGroupAdapter, getAudioUiControllerReceiver(), getIntentFilter());
	}
	
    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mirabex.WNTQFMPlayerUi.Update");
        return filter;
    }
    
    public BroadcastReceiver getAudioUiControllerReceiver() {
    	
    	if (audioUiControllerReceiver == null) {
    	
	    	audioUiControllerReceiver =  new BroadcastReceiver() {
	
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                // Only category 20 affects the button. Actions 10 and 25 show the playing
	                // text, 20 and 30 restore the idle text, and 50 shows the buffering text.
	                // Every case except 20 and 30 sets the flag true, so a tap during buffering
	                // also stops the sample.
	                final int category = UiController.Category.fromIntent(intent);
	                final int action = UiController.Action.fromIntent(intent);
	                // only UI category updates change the audio sample button
	                if (category == 20) {
	                    switch (action) {
	
	                        case 10:
	                        	audiosampleButton.setText(R.string.audio_sample_button_playing_text);
	                        	audioSampleIsPlaying = true;
	                        	
	        	                break;
	
	                        case 20:
	                        	audiosampleButton.setText(R.string.audio_sample_button);
	                        	audioSampleIsPlaying = false;
	                        	
	        	                break;
	
	                        case 25:
	                        	audiosampleButton.setText(R.string.audio_sample_button_playing_text);
	                        	audioSampleIsPlaying = true;
	                        	
	        	                break;
	
	                        case 30:
	                        	audiosampleButton.setText(R.string.audio_sample_button);
	                        	audioSampleIsPlaying = false;
	        	   				
	        	                break;
	
	                        case 50:
	                        	audiosampleButton.setText(R.string.audio_sample_button_buffering_text);
	                        	audioSampleIsPlaying = true;
	                            break;
	
	                        default:
	                            break;
	                    }
	                }
	            }
	        };
    	}

        return audioUiControllerReceiver;
    }

	@Override
	protected void onPause() {
		super.onPause();
		
		// Drops pending image loads while the screen is not in front; onResume calls activate to
		// allow loading again.
		oneImageAtlasCache.cancelAll();

		// A pause that is not finishing, such as going to the background, leaves the sample
		// playing; leaving the screen for good stops it.
		if (isFinishing()) {
			audioServiceController.stopEpisode();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		oneImageAtlasCache.activate();

		// The timer is reset by every key and touch event dispatched below.
		autoCloseController.startTimer();
	}

	/**
	 * Key and touch events reset the auto close timer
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

	@Override
	protected void onSave() {
		storageDAO.backupData(SongInfo.class, songInfo);
	}

	@Override
	protected void onRestore() {
		super.onRestore();

		songInfo = storageDAO.restoreData(SongInfo.class);
	}

	@Override
	protected AdBannerRequestController.AdBannerWrapper getAdView() {
		// Returns null when called before onCreate has created the ad place.
		if (adPlace != null) {
			return adPlace.getWrapper();
		}
		
		return null;
	}
	
	@Override
	protected AdRequestProperties createAdBannerProperties() {
		// Ad request properties come from JSON kept in shared preferences under a fixed key.
		return (AdRequestProperties) JSONSharedPreferencesStorage.get("SHARED_PAGE_MASTER_AD_PROPERTIES", AdRequestProperties.class,
				preferences);
	}

	/**
	 * Gets the adBannerContainer
	 */
	@Override
	public ViewGroup getAdBannerContainer() {
		return adBannerContainer;
	}

	/**
	 * initializing song info
	 */
	private void initializeSongInfo() {
		// Callbacks run through handlerWrapper. An error is only logged, and a timeout also shows
		// a connection error toast; in both cases the indicator stays visible and the buttons stay
		// hidden.
		mirabexHttpUtils.getSongInfo(url, handlerWrapper,
				new DataCallback<SongInfo>() {

					@Override
					public void onReady(SongInfo result) {
						songInfo = result;
						// Setting the URL here lets onSave back it up for a later restore.
						songInfo.setUrl(url);

						hideIndicator(indicatorImageView);
						initializeSongInfoUi();
						
						GoogleAnalytics.sendScreenName(SongInfoActivity.this, songInfo.getPageName());

					}

					@Override
					public void onError(Exception e) {
						LogFactory.get().e(SongInfoActivity.class,
								"getSongInfo(...) error ", e);
					}

					@Override
					public void onTimeout(SocketTimeoutException e) {
						CustomToast.showToast(SongInfoActivity.this,
								SongInfoActivity.this
										.getString(R.string.connection_error));
						LogFactory.get().e(SongInfoActivity.class,
								"timeout exception", e);
					}

				});
	}

	/**
	 * initializing main page ui
	 */
	private void initializeSongInfoUi() {
		// The toolbar is shown if at least one of the three buttons is made visible.
		boolean showToolBar = false;

		if (StringUtils.isNotEmpty(songInfo.getVideoUrl())) {
			videsampleButton.setVisibility(View.VISIBLE);
			showToolBar = true;
		}

		if (StringUtils.isNotEmpty(songInfo.getAudioUrl())) {
			audiosampleButton.setVisibility(View.VISIBLE);
			showToolBar = true;
		}
		if (StringUtils.isNotEmpty(songInfo.getMercSongUrl())) {
			buyButton.setVisibility(View.VISIBLE);
			showToolBar = true;
		}

		if (showToolBar) {
			songInfoToolbar.setVisibility(View.VISIBLE);
		}

		songInfoLayout.setVisibility(View.VISIBLE);

		// The cover is requested at screen width and, once loaded, sized as a square of that
		// width; e.g. a width of 1080 pixels gives a 1080 by 1080 image.
		final int width = getResources().getDisplayMetrics().widthPixels;

		oneImageAtlasCache.loadOrGetDrawable(songInfo.getCoverArt(),
				null, null, width, null, false, null,
				new AtlasCache.LoadDrawableCallback() {
					@Override
					public void loaded(Drawable result, Object uniqID) {
						// A null drawable leaves the image view unchanged.
						if (result != null) {
							ViewGroup.LayoutParams lp =  songInfoImageView.getLayoutParams();
							
							lp.width = width;
							lp.height = width;
							
							songInfoImageView.setLayoutParams(lp);
							songInfoImageView.setImageDrawable(result);
						}
					}
				}, handlerWrapper.getHandler());

		songTitleTextView.setText(songInfo.getLine1());
		songTextView.setText(songInfo.getLine2());
		headerTitleTextView.setText(songInfo.getLine2());
		artistTitleTextView.setText(songInfo.getLine3());	
		artistTextView.setText(songInfo.getLine4());
		albumTitleTextView.setText(songInfo.getLine5());
		albumTextView.setText(songInfo.getLine6());
		albumSongsTitleTextView.setText(songInfo.getLine7());

		// Only the four label views take the theme color; the value views keep their layout color.
		int themeColor = uiManager.getThemeColor();
		songTitleTextView.setTextColor(themeColor);
		artistTitleTextView.setTextColor(themeColor);
		albumTitleTextView.setTextColor(themeColor);
		albumSongsTitleTextView.setTextColor(themeColor);

		// Each song becomes a numbered row appended to songInfoLayout, e.g. three songs give "1.
		// ", "2. " and "3. " rows; calling this method again would append a second set.
		if (songInfo.getSize() > 0) {
			for (int i = 0; i < songInfo.getSize(); i++) {
				String song = songInfo.getSong(i);
				TextView tv = (TextView) getLayoutInflater().inflate(
						R.layout.song_text, null);
				uiManager.setDefaultFontForView(tv);
				tv.setText(i + 1 + ". " + song);
				songInfoLayout.addView(tv);
			}
		}
	}

	/**
	 * disabling button
	 * 
	 * @param button
	 *            button to disable
	 */
	private void disableButton(Button button) {
		// A disabled button is also drawn in dark gray so its state is visible.
		button.setEnabled(false);
		button.setTextColor(getResources().getColor(R.color.color_dark_gray));
	}

	/**
	 * enabling button
	 * 
	 * @param button
	 *            button to enable
	 */
	private void enableButton(Button button) {
		// Restores the red text color that disableButton replaced.
		button.setEnabled(true);
		button.setTextColor(getResources().getColor(R.color.color_main_red));
	}

	/**
	 * Open share menu
	 */
	public void openShareMenu() {
		// A second menu is not created while one is open; the request is only logged as a warning.
		if (shareController != null && shareController.isOpen()) {
			LogFactory.get().w(SongInfoActivity.class,
					"Share menu is open!");
		} else {
			// The share menu is attached to the empty layout and filled from the station profile's
			// name, sharing URL and logo URL.
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.songinfo_empty_layout);

			String stationName = dataManager.getStationProfile()
					.getDisplayStationName();

			String facebookUrl = dataManager.getStationProfile()
					.getAppSharingUrl();

			String iconUrl = dataManager.getStationProfile().getLogoUrl();

			shareController = uiManager.createShareMenu(this, handlerWrapper, rl,
					1, null, iconUrl,
					facebookUrl, null, stationName, null, null);

		}
	}

	/**
	 * Close share menu
	 */
	public void closeShareMenu() {
		// Clearing the reference lets openShareMenu create a new menu next time.
		uiManager.removeShareMenu();
		shareController = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Activity results are forwarded to the share controller registered under key 80, when one
		// exists.
		ShareController sharePlayer = (ShareController) uiManager.playerOfClass(
				80, ShareController.class);

		if (sharePlayer != null) {
			sharePlayer.onActivityResult(requestCode, resultCode, data);
		}
	}

}
