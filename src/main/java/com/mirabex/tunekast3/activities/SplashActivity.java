/*
 * Runs the app's launch screen and hands off to MainActivity, or to MultistationActivity the first
 * time stations load. onCreate rejects duplicate or relaunch starts, resets ad and alarm state,
 * then calls setupLoadHelper, which gives a StationLoaderHelper its dependencies and the runnables
 * declared as fields. The helper's callbacks feed back here: the profile-image callback shows the
 * splash image and may start a sponsor countdown, the continue runnables run the version check,
 * and openMainActivity stores the screen size and posts checkLicence. After the licence step,
 * notificationPermission, statePermission and locationPermission run as a chain of prompts, each
 * ending in runMainActivity, which polls until the sponsor is done. The flags closeActivity,
 * isClosed, isMainActivityCalled and isMainStarted stop these asynchronous paths from acting twice
 * or after the screen has closed.
 */
package com.mirabex.tunekast3.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.SponsorItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.ApplicationModuleFactory;
import com.mirabex.tunekast3.modules.GigyaHelper;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.modules.OneTrustHelper;
import com.mirabex.tunekast3.ui.NotificationPlayer;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.LogCollector;
import com.mirabex.tunekast3.utils.StationLoaderHelper;
import com.mirabex.tunekast3.utils.TrafficHelper;
import com.mirabex.tunekast3.utils.ads.AdSyncController;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.inject.InjectView;

public class SplashActivity extends BaseActivity {

	/**
	 * Result codes that LicenceActivity can return; onActivityResult branches on each one, and any
	 * other code under REQUST_OPEN_LICENCE takes the generic close path.
	 */
	public static final int OPEN_LICENCE_RESULT_ACCEPTED = 206;
	public static final int OPEN_LICENCE_RESULT_CANCEL = 207;
	public static final int OPEN_LICENCE_RESULT_NO_TERMS = 208;
	public static final int OPEN_LICENCE_RESULT_ERROR = 209;
	public static final int REQUST_OPEN_LICENCE = 205;
	public static final String SHARED_LICENCE_ACCEPTED = "SHARED_LICENCE_ACCEPTED";
	/**
	 * Used both as a preference key for the accepted policy hash and as the intent extra that
	 * carries the hash to LicenceActivity and back.
	 */
	public static final String SHARED_LICENCE_MD5 = "SHARED_LICENCE_MD5";
	public static final String SHARED_LICENCE_URL = "SHARED_LICENCE_URL";
	/**
	 * Written by openMainActivity with the measured root-view size, or the display size as a
	 * fallback.
	 */
	public static final String SHARED_SCREEN_WIDTH = "SHARED_SCREEN_WIDTH";
	public static final String SHARED_SCREEN_HEIGHT = "SHARED_SCREEN_HEIGHT";
	public static final String SPLASH_NAME = "splash.png";

	public static final int THREAD_POOL_SIZE = 4; // Max count threads in thread pool
	
	/**
	 * 3 seconds delay before going to licence activity
	 */
	private static final long DELAY_BEFORE_ASK_LICENCE = 3000;

	/**
	 * Default for the stored prompt counters read in statePermission and locationPermission; each
	 * pass with a positive count stores the count minus one.
	 */
	private static final int PERMISSION_COUNT = 3;

	/**
	 * Set true right after runMainActivity starts MainActivity and reset in onResume; while true,
	 * onPause skips clean() and clean() leaves the running-instance flags alone.
	 */
	private boolean closingByMyself;

	/*
	 * Set when the splash activity is closing; clean() sets it before the splash is closed.
	 */
	private boolean closeActivity = false;
	/**
	 * Guards runMainActivity so MainActivity is started at most once from this instance.
	 */
	private boolean isMainStarted = false;
	/**
	 * Guards callMainActivity against a second call; saved in onSave, restored in onRestore and
	 * cleared in onLoad.
	 */
	private boolean isMainActivityCalled = false;
	/**
	 * True when onCreate found MainActivity already running and is only closing this copy;
	 * setAppIsNotInBackgroundAtStart skips the base behaviour while it is set.
	 */
	private boolean splashWasStartedFormNotificationAndWaitClosing = false;

	/**
	 * -1 means the countdown has not started; the first timerRunnable tick seeds it from
	 * splashDuration.
	 */
	private int sponsorSecond = -1;
	/**
	 * Sponsor display time in milliseconds; replaced by the profile's sponsor duration in seconds
	 * times 1000 once the master profile image arrives.
	 */
	private long splashDuration = 5000;
	/**
	 * Wait budget in milliseconds while the sponsor image is still loading; runMainActivity takes
	 * 200 off each poll, so 5000 allows 25 polls, about five seconds, before the wait is ended.
	 */
	private int forceTimeToEndSplash = 5000;
	/**
	 * runMainActivity keeps polling while this is false; it becomes true when there is no sponsor
	 * to show, the image fails, the countdown ends or the wait budget runs out.
	 */
	private boolean isSponsorShowed = false;
	private boolean isSponsorImageLoaded = false;
	private final Handler sponsorTimerHandler = new Handler();
	
	@InjectView(R.id.default_image_view)
	private ImageView defaultImageView;

	@InjectView(R.id.splash_image_view)
	private ImageView splashImageView;

	@InjectView(R.id.status_text_view)
	private TextView statusTextView;

	@InjectView(R.id.version_text_view)
	private TextView versionTextView;

	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;

	@InjectView(R.id.tk8_recorder_sponsor_title)
	private TextView sponsorTitleView;

	@InjectView(R.id.tk8_recorder_sponsor_image)
	private ImageView sponsorImageView;

	@InjectView(R.id.splash_viewswitcher)
	private ViewSwitcher splashViewSwitcher;

	@Inject
	private ImageDecoder imageDecoder;

	@Inject @Named("current_master")
	private AtlasCache currentMasterAtlasCache;

	@Inject
	private ImageLoader imageLoader;

	@Inject
	private AdSyncController adSyncController;

	@Inject
	private GigyaHelper gigyaHelper;

	@Inject
	public InterstitialController interstitialController;

	@Inject
	private LogCollector logCollector;

	@Inject
	private TrafficHelper trafficHelper;

	@Inject
	private UiManager uiManager;

	@Inject
	private UiCalculations uiCalculations;

	@Inject
	private Config config;

	@Inject
	private ApplicationModuleFactory factory;

	@Inject
	private OneTrustHelper oneTrustHelper;

	private StationLoaderHelper loaderHelper;

	/**
	 * The LayerDrawable of TransitionDrawables set as the indicator's background in onCreate; each
	 * layer is cast to TransitionDrawable when it is animated.
	 */
	private LayerDrawable indicatorAnimation;
	private final Handler activityIndicatorHandler = new Handler();
	/**
	 * Number of layers whose fade-in has started in the current cycle, from 0 up to the layer
	 * count.
	 */
	private int transitionDrawableCount = 0;

	/**
	 * Animates the activity indicator by fading its layers in one at a time and then fading them
	 * all back together. With three layers, ticks at counts 0, 1 and 2 each start a 500 ms
	 * crossfade 700 ms apart; at count 3 all layers reverse and the count resets, and the next
	 * tick comes 1000 ms later. It re-posts itself, so the only ways to stop it are
	 * removeCallbacks (when the sponsor countdown starts) or clearing the handler in onDestroy.
	 */
	private Runnable activityIndicatorRunnable = new Runnable() {
		@Override
		public void run() {
			if (transitionDrawableCount == indicatorAnimation.getNumberOfLayers()) {
				for (int i = 0; i < indicatorAnimation.getNumberOfLayers(); i++) {
					((TransitionDrawable) indicatorAnimation.getDrawable(i)).reverseTransition(i == indicatorAnimation.getNumberOfLayers() - 1 ? 750 : 0);
				}
				transitionDrawableCount = 0;
			} else {
				((TransitionDrawable) indicatorAnimation.getDrawable(transitionDrawableCount)).setCrossFadeEnabled(true);
				((TransitionDrawable) indicatorAnimation.getDrawable(transitionDrawableCount)).startTransition(500);
				transitionDrawableCount++;
			}
			// A count of 0 means a reset just happened, so the pause before the next cycle is
			// longer than the 700 ms gap between layers.
			final int delay = transitionDrawableCount == 0 ? 1000 : 700;
			activityIndicatorHandler.postDelayed(activityIndicatorRunnable, delay);
		}
	};
	
	/**
	 * Counts the sponsor display down one second per tick. It is first posted one second after the
	 * image is ready, by which time the label already shows splashDuration / 1000. With a duration
	 * of 5000, the first tick sets 5, later ticks show 4, 3, 2 and 1, and the tick that reaches 0
	 * hides the sponsor views and ends the wait.
	 */
	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {

            // An integer cast of splashDuration / 1000, so a duration that is not a whole number
            // of seconds is truncated, for example 4500 gives 4.
            sponsorSecond = sponsorSecond == -1 ? (int) splashDuration / 1000 : sponsorSecond - 1;

			if (sponsorSecond > 0) {
				final int delay = 1000;
				sponsorImageView.setVisibility(View.VISIBLE);
				sponsorTitleView.setVisibility(View.VISIBLE);
				setTimeToSponsorTimer(String.valueOf(sponsorSecond));
				sponsorTimerHandler.postDelayed(this, delay);
			} else {
				findViewById(R.id.splash_sponsor_delay_view).setVisibility(View.INVISIBLE);
				sponsorImageView.setVisibility(View.INVISIBLE);
				sponsorTitleView.setVisibility(View.INVISIBLE);
				sponsorSecond = -1;
				// Setting isSponsorShowed lets the next 200 ms poll in runMainActivity proceed,
				// and the indicator animation, stopped when the countdown began, is restarted.
				activityIndicatorHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isSponsorShowed = true;
						runOnUiThread(activityIndicatorRunnable);
					}
				}, 0);
			}
		}
	};

	/**
	 * Called by the loader helper with the selected station profile. For type 0 it prepares the
	 * notification manager and, unless the notification prompt is still pending, the audio
	 * controller; the prompt's result callbacks in notificationPermission prepare the controller
	 * once the user answers. It may then pre-buffer the live stream.
	 */
	private RunnableWithParams<StationProfile> onStationProfileSelected = new RunnableWithParams<StationProfile>() {
		@Override
		public void run() {

			if (getParam() == null) {
				LogFactory.get().i(SplashActivity.class, "onStationProfileSelected: getParam() == null");
			} else {
				// 0 - live station
				if (getParam().getStationType() == 0) {
					if (getParam().getStreamUrls() == null) {
						LogFactory.get().w(SplashActivity.class, "onStationProfileSelected: type = live, stream urls is null");
					} else {
						LogFactory.get().i(SplashActivity.class, "onStationProfileSelected: type = live, stream urls count: " + getParam().getStreamUrls().size());
					}

					// The controller is deferred while the notification prompt is due, so it is
					// created only after the user answers that prompt.
					if (!isNotificationPermissionNeedToShow()) {

						objectManager.prepareAudioServiceController(SplashActivity.this, 4, false,
								storageDAO, adManager.getAdMaster(), getParam(), null);
					}
					objectManager.prepareNotificationManager(SplashActivity.this, 4, false);

					// Reads slot 0 of the object manager's list and casts it to
					// AudioServiceController; the value can be null when nothing was prepared,
					// which is checked below.
					AudioServiceController controller = (AudioServiceController)objectManager.manager().get(0);
					// Boolean.parseBoolean gives false for a missing property or any text other
					// than "true", so pre-buffering stays possible by default.
					boolean useTriton = Boolean.parseBoolean(config.getProperty("useTriton"));
					if (!useTriton && controller != null && controller.isInitialized()) {
						// Pre-buffering needs both the auto-on and pre-buffer settings of the
						// profile. When a saved player state is to be restored, it runs only if
						// the saved player type is 0.
						if (getParam().isRadioAutoOn() && getParam().isPreBufferAudioStream()) {

							if (NotificationPlayer.isNeedStartLastPlayerState(SplashActivity.this)) {
								if (NotificationPlayer.getLastPlayerType(SplashActivity.this) == 0) {
									controller.prepareStream(handlerWrapper, getParam().getStreamUrls());
								}
							} else {
								controller.prepareStream(handlerWrapper, getParam().getStreamUrls());
							}
						}
					}
				// 3 - podcast station
				} else if (getParam().getStationType() == 3) {
					if (TextUtils.isEmpty(getParam().getSliderUrl())) {
						LogFactory.get().w(SplashActivity.class, "onStationProfileSelected: type = podcast, slider url is empty");
					}
				}

				if (getParam().getPodcastPreRoll()) {
					preferences.getBoolean("RECORD_AUDIO_PERMISSION_REQUESTED", false);
				}
			}
		}
	};

	/**
	 * Receives an array holding the station profile at index 0 and the slider master at index 1.
	 * For a type 3 (podcast) profile with a loaded slider, it prepares the audio controller with
	 * that slider.
	 */
	private RunnableWithParams<Object[]> onSliderMasterLoaded = new RunnableWithParams<Object[]>() {

		@Override
		public void run() {

			StationProfile stationProfile = (StationProfile) getParam()[0];
			SliderMaster sp = (SliderMaster) getParam()[1];

			if (stationProfile != null) {
				if (stationProfile.getStationType() == 3 && sp != null) {
					objectManager.prepareAudioServiceController(SplashActivity.this, 4, false,
							storageDAO, adManager.getAdMaster(), stationProfile, sp);
					AudioServiceController controller = (AudioServiceController)objectManager.manager().get(0);
				}
			}
		}
	};

	/**
	 * Runs when the station list is first loaded. It stores the master station's logo URL and
	 * hash, then opens MultistationActivity with request code 200; onActivityResult tears down and
	 * finishes the splash when that activity returns.
	 */
	private StationLoaderHelper.LoadCompleteListener afterStationsFirstLoaded = new StationLoaderHelper.LoadCompleteListener() {

		@Override
		public void onComplete(Object data) {
			Intent intent = new Intent();

			preferences.edit()
					.putString("MASTER_STATION_ICON_URL", loaderHelper.getStationProfile().getLogoUrl())
					.putString("MASTER_STATION_ICON_MD5", loaderHelper.getStationProfile().getLogoMd5())
					.commit();

			intent.setClass(SplashActivity.this, MultistationActivity.class);
			intent.setPackage(getPackageName());
			intent.putExtra("is_first", true);
			SplashActivity.this.startActivityForResult(intent, 200);
		}
	};

	/**
	 * Continues loading the master station after the app-version check. A launch for an alarm
	 * skips the check and continues at once. Otherwise checkAppVersion gets a continue callback,
	 * which posts the loader's next step onto handlerWrapper, and an abort callback, which clears
	 * the cached station profiles, ends the analytics session and finishes.
	 */
	private Runnable continueStartMasterStation = new Runnable() {
		@Override
		public void run() {

			// Returns early if the splash is already closing, so a late callback from the loader
			// does nothing.
			if (closeActivity || isClosed()) {
				return;
			}

			if (stateController.isStartedForAlarm()) {
				loaderHelper.continueLoadSelectedStationProfile(loaderHelper.getStationProfile());
			} else {
				MirabexAppUtils.checkAppVersion(
						SplashActivity.this
						, loaderHelper.getStationProfile()
						, new Runnable() {
							@Override
							public void run() {
								handlerWrapper.post(new Runnable() {
									@Override
									public void run() {
										loaderHelper.continueLoadSelectedStationProfile(loaderHelper.getStationProfile());
									}
								});
							}
						}
						, new Runnable() {
							@Override
							public void run() {
								StationLoaderHelper.clearStatinProfilesCache(storageDAO);
								analyticsHelper.endSession(SplashActivity.this);
								finish();
							}
						}
						, handlerWrapper);
			}


		}
	};

	/**
	 * Same as continueStartMasterStation, except that after a successful version check it posts
	 * checkLicence instead of continuing the profile load. A launch for an alarm goes straight to
	 * loadMultiStations with no licence check.
	 */
	Runnable continueStartMultistation = new Runnable() {
		@Override
		public void run() {

			if (closeActivity || isClosed()) {
				return;
			}

			if (stateController.isStartedForAlarm()) {
				loaderHelper.loadMultiStations();
			} else {
				MirabexAppUtils.checkAppVersion(
						SplashActivity.this
						, loaderHelper.getStationProfile()
						, new Runnable() {
							@Override
							public void run() {
								handlerWrapper.post(checkLicence);
							}
						}
						, new Runnable() {
							@Override
							public void run() {
								StationLoaderHelper.clearStatinProfilesCache(storageDAO);
								analyticsHelper.endSession(SplashActivity.this);
								finish();
							}
						}
						, handlerWrapper);
			}
		}
	};

	/**
	 * Decides whether the privacy policy must be accepted again by comparing the saved hash with
	 * the profile's, ignoring case. If no hash was saved yet, LicenceActivity opens after the 3
	 * second delay. If a different hash was saved, an update dialog appears first and its continue
	 * button starts the same delayed launch. If the hashes match or the config disables the EULA,
	 * the flow goes on to notificationPermission.
	 */
	Runnable checkLicence = new Runnable() {
		@Override
		public void run() {
			String prevSavedMD5 = preferences.getString(SHARED_LICENCE_MD5, "");
			String thisMD5 = loaderHelper.getStationProfile().getPrivacyPolicyMd5();
			boolean eulaDisabled = Boolean.parseBoolean(config.getProperty("eulaDisabled"));
			// A null hash in the profile makes equalsIgnoreCase return false, so the licence is
			// shown unless the EULA is disabled.
			boolean needShowLicence = !eulaDisabled && !prevSavedMD5.equalsIgnoreCase(thisMD5);
			if (needShowLicence) {
				Runnable licenceActivityCallRunnable = new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setPackage(getPackageName());
						intent.setClass(SplashActivity.this, LicenceActivity.class);
						// The hash goes out with the request so that onActivityResult can save it
						// from the returned data when the user accepts.
						intent.putExtra(SHARED_LICENCE_MD5, thisMD5);
						intent.putExtra(SHARED_LICENCE_URL, loaderHelper.getStationProfile().getPrivacyPolicyUrl());
						intent.putExtra("fromSettings", false);
						startActivityForResult(intent, REQUST_OPEN_LICENCE);
					}
				};

				if (prevSavedMD5.isEmpty()) {
					handlerWrapper.postDelayed(licenceActivityCallRunnable, DELAY_BEFORE_ASK_LICENCE);
				} else {
					handlerWrapper.post(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
							builder
								.setTitle(R.string.registration_privacy_update_title)
								.setMessage(R.string.registration_privacy_update_message)
								.setPositiveButton(R.string.registration_continue_button_title, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										handlerWrapper.postDelayed(licenceActivityCallRunnable, DELAY_BEFORE_ASK_LICENCE);
									}
								})
								.create()
								.show();
						}
					});
				}
			} else {
				handlerWrapper.post(new Runnable() {
					@Override
					public void run() {
						LogFactory.get().i(SplashActivity.class, "running main activity");
						notificationPermission();
					}
				});
			}
		}
	};

	/**
	 * Final loader callback. It marks loading done, stores the screen size and asks for
	 * MainActivity through callMainActivity.
	 */
	private Runnable openMainActivity = new Runnable() {
		@Override
		public void run() {
			// Set before the close check so that onResume can still call callMainActivity if this
			// runs while the activity is paused or closing.
			isLoaded = true;

			if (closeActivity || isClosed()) {
				return;
			}

			int screenWidth = 0;
			int screenHeight = 0;

			View view = findViewById(R.id.splash_root_layout);

			screenWidth = view.getMeasuredWidth();
			screenHeight = view.getMeasuredHeight();

			// The root view measures 0 before its first layout pass, so display metrics are used
			// instead; for example, 0 x 0 falls back to the full screen pixels.
			if (screenWidth <= 0 || screenHeight <= 0) {
				DisplayMetrics metrics = getResources().getDisplayMetrics();

				screenWidth = metrics.widthPixels;
				screenHeight = metrics.heightPixels;
			}

			preferences.edit()
				.putInt(SHARED_SCREEN_WIDTH, screenWidth)
				.putInt(SHARED_SCREEN_HEIGHT, screenHeight)
				.commit();

			LogFactory.get().i(SplashActivity.class, "Load complete, run MainActivity");
			stateController.save();
			callMainActivity();
		}
	};

	/**
	 * May be invoked from the loader's worker threads, so the toast and finish are moved to the UI
	 * thread; showErrorMessage shows the toast at most once per resume.
	 */
	private Runnable onShowErrorMessage = new Runnable() {
		@Override
		public void run() {
			if (!isClosed()) {
				runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorMessage();
                        finish();
                    }
                });
			}
		}
	};

	/**
	 * Called by the loader for each station image. Only the first call, while isMasterProfile is
	 * still set, shows the splash image, sets up the sponsor and updates the status text; every
	 * later call falls through.
	 */
	private StationLoaderHelper.LoadImageComplete stationProfileImageLoaded = new StationLoaderHelper.LoadImageComplete() {

		@Override
		public void onComplete(Object data, String filePath) {
			if (isClosed()) {
				return;
			}

			if (isMasterProfile && data != null) {
				ImageLoader.ImageLoaderResult result = (ImageLoader.ImageLoaderResult)data;
				Bitmap image = imageDecoder.decode(result.getRawImage(), false, false, Bitmap.Config.ARGB_8888);;
				// The default image is cleared two seconds later, after the ViewSwitcher has moved
				// to the splash image, so the switch has something to animate from.
				handlerWrapper.postDelayed(new Runnable() {

					@Override
					public void run() {
						defaultImageView.setImageBitmap(null);
					}
				}, 2000);
				splashImageView.setImageBitmap(image);
				splashViewSwitcher.showNext();

				String saved = preferences.getString("SHARED_NO_COVER_USED_MD5", "");
				// The loading image in the atlas cache is redrawn when no no-cover hash was saved
				// or the saved one differs from the profile's.
				if (TextUtils.isEmpty(saved) || !saved.equals(loaderHelper.getStationProfile().getNoCoverMd5())) {
					handlerWrapper.postDelayed(new Runnable() {

						@Override
						public void run() {
							currentMasterAtlasCache.reDrawLoadingImage();
						}
					}, 2000);
				}

				// The profile gives seconds: a value of 7 becomes 7000 ms, which the countdown
				// later shows as 7 down to 1.
				splashDuration = loaderHelper.getStationProfile().getSponsorSplashDuration() * 1000L;



				SponsorItem sponsorSplashItem = new SponsorItem();
				LogFactory.get().i(SplashActivity.class, "stationProfile sponsor items " + loaderHelper.getStationProfile().getSponsorItems().size());
				// Copies the fields of each sponsor item whose page is TYPE_SPLASH into one item,
				// so when several match, the last one's values are used.
				for (SponsorItem sponsorItem : loaderHelper.getStationProfile().getSponsorItems()) {
					LogFactory.get().i(SplashActivity.class, "stationProfile sponsor item page " + sponsorItem.getSponsorPage());
					if (sponsorItem.getSponsorPage().equals(SponsorItem.TYPE_SPLASH)) {
						sponsorSplashItem.setSponsorPage(sponsorItem.getSponsorPage());
						sponsorSplashItem.setSponsorTitle(sponsorItem.getSponsorTitle());
						sponsorSplashItem.setSponsorImageUrl(sponsorItem.getSponsorImageUrl());
						sponsorSplashItem.setSponsorUrl(sponsorItem.getSponsorUrl());
						sponsorSplashItem.setTitleHex(sponsorItem.getTitleHex());
						LogFactory.get().i(SplashActivity.class, "stationProfile show sponsor " + sponsorSplashItem.getSponsorTitle());
					}
				}

				// The splash waits for a sponsor only when both a title and an image URL are
				// present; if either is missing, the flag is true and runMainActivity does not
				// wait.
				isSponsorShowed = sponsorSplashItem.getSponsorTitle() == null || sponsorSplashItem.getSponsorTitle().isEmpty() || sponsorSplashItem.getSponsorImageUrl() == null || sponsorSplashItem.getSponsorImageUrl().isEmpty();

				if (sponsorSplashItem.getTitleHex() != null && !sponsorSplashItem.getTitleHex().isEmpty()) {
					// Color.parseColor accepts #RRGGBB or #AARRGGBB (or a colour name) and throws
					// IllegalArgumentException on other text.
					sponsorTitleView.setTextColor(Color.parseColor(sponsorSplashItem.getTitleHex()));
				}

				if (sponsorSplashItem.getSponsorTitle() != null && !sponsorSplashItem.getSponsorTitle().isEmpty()) {
					sponsorTitleView.setText(sponsorSplashItem.getSponsorTitle());
					sponsorTitleView.setVisibility(View.INVISIBLE);
				}

				if (sponsorSplashItem.getSponsorImageUrl() != null && !sponsorSplashItem.getSponsorImageUrl().isEmpty()) {
					// Loads the sponsor image with Glide. On failure, the flags let
					// runMainActivity proceed at once. On success, the delay label appears, the
					// indicator animation stops and the countdown's first tick is posted one
					// second later.
					GlideApp.with(sponsorImageView)
							.load(sponsorSplashItem.getSponsorImageUrl())
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									sponsorTitleView.setText("");
									isSponsorShowed = true;
									isSponsorImageLoaded = true;
									// Returning false lets Glide carry on with its normal handling
									// of the result on the target instead of treating the event as
									// consumed.
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									isSponsorImageLoaded = true;
									// The image stays hidden until the first timerRunnable tick
									// makes it visible together with the title.
									sponsorImageView.setVisibility(View.INVISIBLE);
									timeToStartSponsor = System.currentTimeMillis();
									handlerWrapper.post(new Runnable() {
										@Override
										public void run() {
											findViewById(R.id.splash_sponsor_delay_view).setVisibility(View.VISIBLE);
											setTimeToSponsorTimer(String.valueOf(splashDuration / 1000));
											activityIndicatorHandler.removeCallbacks(activityIndicatorRunnable);
											sponsorTimerHandler.postDelayed(timerRunnable, 1000);
										}
									});
									return false;
								}
							})
							.into(sponsorImageView);
				}
			}
			// Clearing isMasterProfile here makes later image callbacks skip both the sponsor
			// setup and this status update.
			if (isMasterProfile) {
				updateStatus(getString(R.string.splash_load_text));
				isMasterProfile = false;
			}

		}
	};
	long timeToStartSponsor;
	private boolean isLoaded;
	private boolean isMasterProfile;
	private boolean errorMessageShowed;



	/**
	 * Runs checkUserRegistration and stores its result back as this runnable's parameter.
	 */
	private RunnableWithParams<Boolean> onCheckUserRegistration = new RunnableWithParams<Boolean>() {

		@Override
		public void run() {
			this.setParam(checkUserRegistration());
		}
	};
	private WakeLock wakeLock;

	private final String NOTIFICATION_SHOWED = "NOTIFICATION_SHOWED";
	private final String SAVED_VERSION_CODE = "SAVED_VERSION_CODE";

	/**
	 * Left empty so the splash does not restore a saved player state the way the base activity
	 * would.
	 */
	@Override
	public void checkNeedRestoreLastSavedPlayerState() {

	}

	/**
	 * Left empty, so the splash registers no start-play-from-notification receiver.
	 */
	@Override
	protected void registerStartPlayFromNotificationBroadcastReceiver() {

	}

	@Override
	protected void unregisterStartPlayFromNotificationBroadcastReceiver() {

	}

	/**
	 * Posts the change to the UI thread, because callers such as the image callback may run on
	 * loader threads.
	 */
	private void updateStatus(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				statusTextView.setText(text);

			}
		});
	}

	/**
	 * If MainActivity is already flagged as running, it clears the running-instance flag, sets
	 * closeActivity so that onCreate stops right after this call, and finishes.
	 */
	private void closeAnotherCopy() {
		MirabexAppUtils.getRunningInstance(this);

		if (MainActivity.mainActivityRunning) {
			//close previous instance of application
			MirabexAppUtils.setRunningInstance(this, false);
			closeActivity = true;
			finish();
		}
	}

	/**
	 * Shows registration once at most. If it was never shown and the supportUserRegistration
	 * property parses to true, it starts RegistrationActivity with request code 228 and returns
	 * true; a missing or empty property counts as false. The result is handled in onActivityResult
	 * under 228.
	 */
	private boolean checkUserRegistration() {
		boolean needRegistration = false;

		boolean registration_was_shown = preferences.getBoolean("SHARED_REGISTRATION_WAS_SHOWN", false);
		if (!registration_was_shown) {
			try {
				String isEnabled = config.getProperty("supportUserRegistration");
				needRegistration = !TextUtils.isEmpty(isEnabled) ? Boolean.parseBoolean(isEnabled) : false;
			} catch (Exception e) {
				LogFactory.get().e(SplashActivity.class, "Check user registration: fail to parse string from config", e);
			}
			if (needRegistration) {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, RegistrationActivity.class);
				intent.setPackage(getPackageName());
				intent.putExtra("EXTRA_PATH_TO_REGISTRATION_CONFIG", config.getProperty("registrationConfig"));
				startActivityForResult(intent, 228);
			}
		}
		return needRegistration;
	}

	/**
	 * Has three paths: a relaunch that only closes the stack, a start while MainActivity already
	 * runs, and a normal start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {



		// The needClose extra comes from the licence-cancel path, which relaunches the splash with
		// FLAG_ACTIVITY_CLEAR_TOP. super.onCreate must still be called, because Android throws
		// SuperNotCalledException when an activity's onCreate skips it.
		if (getIntent().getBooleanExtra("needClose", false)) {
			finish();
			super.onCreate(savedInstanceState);
			return;
		}

		splashWasStartedFormNotificationAndWaitClosing = false;
		// If the instance counter is 0, no other activity of the app is open, so MainActivity is
		// brought up again; otherwise this copy just finishes and the existing activity resumes.
		if (MainActivity.mainActivityRunning) {
			if (getInstancesCounter() == 0) {
				splashWasStartedFormNotificationAndWaitClosing = true;

				super.onCreate(savedInstanceState);

				Intent intent = new Intent(MainActivity.class.toString());
				intent.setClass(getApplicationContext(), MainActivity.class);
				intent.setPackage(getPackageName());
				startActivity(intent);
				decrementInstancesCounter();
				LogFactory.get().i(SplashActivity.class, "Open activity when main activity was open byt there is no other activities. Counter : " + getInstancesCounter());
				finish();
			} else {
				splashWasStartedFormNotificationAndWaitClosing = true;

				super.onCreate(savedInstanceState);

				decrementInstancesCounter();
				LogFactory.get().i(SplashActivity.class, "Open activity when have another activity, close this and resume another, counter : " + getInstancesCounter());
				finish();
			}
		} else {
			// Unless the logger was just started, the previous log is closed before the start
			// banner is written.
			if (!LogFactory.justNowStarted) {
				LogFactory.get().close();
			}
			LogFactory.get().i(SplashActivity.class, "-----------------------------------");
			LogFactory.get().i(SplashActivity.class, "\t\t\tStart Splash");
			LogFactory.get().i(SplashActivity.class, "-----------------------------------");


			MirabexAppUtils.resetRadioInBackground(getApplicationContext());

			super.onCreate(savedInstanceState);

			setContentView(R.layout.splash);

			checkStartFromSearch(getIntent());

			setupLocale();

			// Clears interstitial and ad-sync state so that a new launch starts with no ad shown
			// yet.
			interstitialController.prefs().showAdVideo().clear();
			interstitialController.prefs().adInterstitialOnceDisplayed().set(false);
			preferences.edit().putBoolean("SHARED_SHOW_PRE_ROLL_AFTER_SPLASH ", true).commit();
			adSyncController.setAdSync("");

			// Lets the first stationProfileImageLoaded call handle the splash image and sponsor.
			isMasterProfile = true;

			if (getIntent() != null) {
				// The alarm flags are read into the state controller and then removed from
				// preferences, so they apply to this launch only.
				boolean startForAlarm = preferences.getBoolean("EXTRA_START_APP_AND_PLAY_ALARM", false);
				boolean calledWithPreAlarm = preferences.getBoolean("EXTRA_START_APP_ONE_MINUTE_BEFORE", false);
				preferences.edit()
						.remove("EXTRA_START_APP_AND_PLAY_ALARM")
					.remove("EXTRA_START_APP_ONE_MINUTE_BEFORE")
					.remove("SHARED_FIRST_GPS_REQUEST_IN_AMAZON")
				.commit();
				stateController.setCalledForAlarm(startForAlarm);
				stateController.setCalledForPreAlarm(calledWithPreAlarm);

				stateController.loadBreakingNewsLastPlayed();

				stateController.save();
			}

			// For an alarm launch, any held lock is released and a new partial wake lock is
			// created here; runMainActivity creates and acquires its own lock when it starts
			// MainActivity for an alarm or pre-alarm.
			if (stateController.isStartedForAlarm()) {
				if (wakeLock != null) {
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
				}
				PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Splash");
			}

			// The duplicate check and the start events run only on a fresh launch, not when the
			// activity is recreated from saved state.
			if (savedInstanceState == null) {
				closeAnotherCopy();
			}

			if (closeActivity) {
				return;
			}

			if (savedInstanceState == null) {
				GoogleAnalytics.sendEvent(this, "appStart_android");
				GoogleAnalytics.sendEvent(this, "appInForeground_android");
			}

			Drawable background = MirabexAppUtils.getBackground(this, "default");
			if (background != null) {
				defaultImageView.setImageDrawable(background);
			}

			indicatorImageView.setBackgroundResource(R.drawable.activity_indicator_animation);
			indicatorAnimation = (LayerDrawable) indicatorImageView.getBackground();

			// The indicator animation starts one second after layout, and only if the background
			// really produced a LayerDrawable.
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

			String verName = MirabexAppUtils.getVersionForSplash(SplashActivity.this);
			versionTextView.setText(verName);

			// Clears isLoaded before loading starts, so onResume does not call callMainActivity
			// before openMainActivity has run.
			this.isLoaded = false;
			preferences.edit().remove("SHARED_LAST_CALL_SIGN").commit();
			continueStart();
		}
	}

	/**
	 * Resets the close-all flag and initialises the locale. If the language changed since the
	 * previous start, the cached data tied to the old language is removed so that it is loaded
	 * again.
	 */
	private void setupLocale() {
		preferences.edit().putBoolean("NEED_CLOSE_ALL_ACTIVITIES_FLAG", false).commit();
		localeHelper.initialize(this);
		languageChangedSetNeedToShowDialog(true);
		boolean languageChangedFromPreviousStart = localeHelper
				.checkLanguageChangedFromPreviousStartAndUpdateLanguage(localeHelper.getAppStartLang());
		if (languageChangedFromPreviousStart) {
			removePreloadedDataLinkedWithLanguage();
		}
	}

	/**
	 * This method removes all preloaded data linked with language (pages, navigation, station
	 * list etc.) If language was changed - data from previous language should be removed.
	 */
	private void removePreloadedDataLinkedWithLanguage() {
		storageDAO.removeData(PageMaster.class);
		storageDAO.removeData(NavigationControl.class);
		storageDAO.removeData(CurrentMaster.class);
		storageDAO.removeData(SliderMaster.class);
		StationLoaderHelper.clearStatinProfilesCache(storageDAO);
	}

	private void continueStart() {
		checkOptOut();
		setupLoadHelper();
	}

	/**
	 * Stores opt_out as 1 when the default preferences hold tk_opt_out = 1, or when the ad ID
	 * provider returns a non-null but empty ID; in every other case, including a missing helper or
	 * a null ID, it stores 0.
	 */
	private void checkOptOut() {
		if (preferences != null) {
			final SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			int optValue = sh.getInt("tk_opt_out", 0);
			if (optValue == 1) {
				preferences.edit().putInt("opt_out", 1).apply();
			} else {
				if (adIdProviderHelper != null && adIdProviderHelper.getAdId() != null && adIdProviderHelper.getAdId().isEmpty()) {
					preferences.edit().putInt("opt_out", 1).apply();
				} else {
					preferences.edit().putInt("opt_out", 0).apply();
				}
			}
		}
	}

	/**
	 * For a media play-from-search intent on API 21 or later, passes the search query and extras
	 * to the media controller's transport controls; on older versions it only logs.
	 */
	private void checkStartFromSearch(Intent intent) {
		if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
			String action = intent.getAction();
			LogFactory.get().i(SplashActivity.class, "Start app from action = " + action);
			if (android.provider.MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.equalsIgnoreCase(action)) {
				String query = intent.getStringExtra(SearchManager.QUERY);
				if (Build.VERSION.SDK_INT >= 21) {
					LogFactory.get().i(SplashActivity.class, "Start for search, query : " + query);
					getMediaController().getTransportControls().playFromSearch(query, intent.getExtras());
				} else {
					LogFactory.get().i(SplashActivity.class, "Start for search, query : <" + query + ">, but android version(" + Build.VERSION.SDK_INT + ") is less then Lollipop (21)");
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void requestReadPhoneState(final Runnable onComplete) {
		final boolean requested = preferences.getBoolean("PHONE_PERMISSION_REQUESTED", false);

		permission(2, Manifest.permission.READ_PHONE_STATE
				, getString(R.string.permission_phone_title)
				, getString(R.string.permission_phone_message)
				, new RunnableWithParams<Integer>() {

					@Override
					public void run() {

						if (!requested) {
							preferences.edit().putBoolean("PHONE_PERMISSION_REQUESTED", true).commit();
						}

						switch (getParam()) {
							case 0:
								LogFactory.get().i(SplashActivity.class, "Read phone state : ALLOWED");
								break;
							case 1:
								LogFactory.get().w(SplashActivity.class, "Read phone state : NOT ALLOWED");
								break;
							case 2:
								LogFactory.get().w(SplashActivity.class, "Read phone state : NOT ALLOWED");
								break;
						}

						onComplete.run();
					}
				});

	}

	/**
	 * Builds a new StationLoaderHelper, gives it every dependency and callback, and only then
	 * calls start(), so loading begins with everything in place. It runs again through
	 * continueStart after OPEN_LICENCE_RESULT_NO_TERMS, which creates a fresh helper and thread
	 * pool.
	 */
	public void setupLoadHelper() {

		final String info = MirabexAppUtils.collectSystemInformation(this, factory, config);
		LogFactory.get().i(SplashActivity.class, info);

		loaderHelper = new StationLoaderHelper(this, this);
		loaderHelper.setMirabexHttpUtils(mirabexHttpUtils);
		loaderHelper.setAdIdProviderHelper(adIdProviderHelper);
		loaderHelper.setImageLoader(imageLoader);
		loaderHelper.setCurrentMasterAtlasCache(currentMasterAtlasCache);
		loaderHelper.setImageDecoder(imageDecoder);
		loaderHelper.setConfig(config);
		loaderHelper.setContext(this);
		loaderHelper.setInterstitialController(interstitialController);
		loaderHelper.setAdManager(adManager);
		loaderHelper.setAdSyncController(adSyncController);
		loaderHelper.setStorageDAO(storageDAO);
		loaderHelper.setDataManager(dataManager);
		loaderHelper.setUiManager(uiManager);
		loaderHelper.setAnalyticsHelper(analyticsHelper);
		loaderHelper.setOmnitureHelper(omnitureHelper);
		loaderHelper.setTrafficHelper(trafficHelper);
		loaderHelper.setTestingHelper(testingHelper);
		loaderHelper.setGigyaHelper(gigyaHelper);
		loaderHelper.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(THREAD_POOL_SIZE));
		loaderHelper.setOnStationProfileSelected(onStationProfileSelected);
		loaderHelper.setOnCheckUserRegistration(onCheckUserRegistration);
		loaderHelper.setAfterStationsFirstLoaded(afterStationsFirstLoaded);
		loaderHelper.setContinueStartMultistation(continueStartMultistation);
		loaderHelper.setContinueStartMaster(continueStartMasterStation);
		loaderHelper.setOnSliderMasterLoaded(onSliderMasterLoaded);
		loaderHelper.setOpenMainActivity(openMainActivity);
		loaderHelper.setOnShowErrorMessage(onShowErrorMessage);
		loaderHelper.setStationProfileImageLoaded(stationProfileImageLoaded);
		loaderHelper.start();
	}

	/**
	 * Reached from openMainActivity and from onResume once loading is done. The flag ensures
	 * checkLicence is posted only once; a second call only logs an error.
	 */
	private void callMainActivity() {

		if (!this.isMainActivityCalled) {
			this.isMainActivityCalled = true;
			handlerWrapper.post(checkLicence);
		} else {
			LogFactory.get().e(SplashActivity.class, "Splash: Problem! - Main activity calls twice!!!");
		}
	}

	/**
	 * Waits for the sponsor by re-posting itself every 200 ms, then either starts the multistation
	 * load or starts MainActivity and finishes. While the sponsor image has not loaded, each poll
	 * takes 200 off the 5000 ms budget, so after 25 polls the wait is ended. Once the image has
	 * loaded, the budget is left alone and only timerRunnable ends the wait.
	 */
	private void runMainActivity() {
		LogFactory.get().i(SplashActivity.class, "before check isMainStarted: isMainStarted=" + isMainStarted + " isClosed()=" + isClosed());
		if (!isSponsorImageLoaded) {
            forceTimeToEndSplash -= 200;
        }
        if (forceTimeToEndSplash <= 0) {
            isSponsorShowed = true;
        }
		if (!isSponsorShowed) {
			handlerWrapper.postDelayed(new Runnable() {
				@Override
				public void run() {
					runMainActivity();
				}
			}, 200);
		} else {
			// A multistation app with no current master loads the station list instead, and the
			// flow continues through afterStationsFirstLoaded.
			if (loaderHelper.isMultistation() && loaderHelper.getCurrentMaster() == null) {
				loaderHelper.loadMultiStations();
			} else {
				if (!isMainStarted && !isClosed()) {
					isMainStarted = true;


					Intent intent = new Intent(MainActivity.class.toString());
					intent.setClass(getApplicationContext(), MainActivity.class);
					intent.setPackage(getPackageName());

					boolean acquireWakelock = false;

					// The alarm modes reach MainActivity through preference flags rather than
					// intent extras.
					if (stateController.isCalledForAlarm()) {
						acquireWakelock = true;
						preferences.edit().putBoolean("EXTRA_START_MAIN_AND_PLAY_ALARM", true).commit();
					}

					if (stateController.isCalledForPreAlarm()) {
						acquireWakelock = true;
						preferences.edit().putBoolean("EXTRA_START_MAIN_ONE_MINUTE_BEFORE", true);
					}
					LogFactory.get().i(SplashActivity.class, "starting main activity");
					startActivity(intent);
					closingByMyself = true;

					// A non-reference-counted partial wake lock with a 10 second timeout keeps the
					// CPU awake while MainActivity starts for the alarm; one release frees it.
					if (acquireWakelock) {
						if (wakeLock != null) {
							if (wakeLock.isHeld()) {
								wakeLock.release();
							}
						}

						PowerManager powerManager = (PowerManager) SplashActivity.this.getSystemService(Context.POWER_SERVICE);
						wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Splash 2");
						wakeLock.setReferenceCounted(false);
						wakeLock.acquire(10000);
					}

					System.gc();
					LogFactory.get().i(SplashActivity.class, "finishing splash activity");
					finish();
				}
			}
		}
	}

	private void setTimeToSponsorTimer(String time) {
		((TextView)findViewById(R.id.splash_sponsor_delay_view)).setText(time);
	}

	/**
	 * The teardown runs once, guarded by closeActivity: it marks the activity closed, disposes the
	 * loader and the audio controller in slot 0, and clears the running flags unless the splash
	 * itself handed off to MainActivity. The wake lock is released on every call.
	 */
	private void clean() {
		if (!closeActivity) {
			this.isClosed = true;
			if (this.loaderHelper != null) {
				this.loaderHelper.dispose();
				this.loaderHelper = null;
			}
			AudioServiceController controller = (AudioServiceController)objectManager.manager().get(0);
			if (controller != null) {
				controller.dispose();
			}

			if (!closingByMyself) {
				MirabexAppUtils.setRunningInstance(this, false);
				MainActivity.mainActivityRunning = false;
			}
			closeActivity = true;
		}

		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		checkStartFromSearch(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Restores the running-instance flags unless closing. If loading finished while the activity
	 * was paused, callMainActivity is tried again from here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		errorMessageShowed = false;

		uiCalculations.Initialize(getApplicationContext());
		this.closingByMyself = false;

		if (!closeActivity) {
			MirabexAppUtils.setRunningInstance(this, true);
			MainActivity.mainActivityRunning = true;

			if (isLoaded) {
				stateController.save();
				callMainActivity();
			}
		}

		// Matched by cancelAll in onPause, so cache work stops while the screen is not in front.
		currentMasterAtlasCache.activate();
	}

	/**
	 * When the close-all flag is set, it clears the flag and posts a restart through
	 * stopThisAndReopenSplash.
	 */
	@Override
	protected void checkNeedRestartApp() {
		boolean needClose = preferences.getBoolean("NEED_CLOSE_ALL_ACTIVITIES_FLAG", false);
		if (needClose) {
			preferences.edit().putBoolean("NEED_CLOSE_ALL_ACTIVITIES_FLAG", false).commit();
			handlerWrapper.post(new Runnable() {
				@Override
				public void run() {
					stopThisAndReopenSplash();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		currentMasterAtlasCache.cancelAll();

		// Tears down only when the splash is finishing for a reason other than its own hand-off to
		// MainActivity.
		if (isFinishing()) {
			if (!closingByMyself) {
				clean();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown and indicator ticks so that they do not touch views after the
		// activity is destroyed.
		sponsorTimerHandler.removeCallbacksAndMessages(null);
		activityIndicatorHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the splash bitmaps from the image views once the activity is finishing.
		if (isFinishing()) {
			if (splashImageView != null) {
				splashImageView.setImageDrawable(null);
			}
			if (defaultImageView != null) {
				defaultImageView.setImageDrawable(null);
			}
		}
	}

	/**
	 * Shows the shared permission pre-prompt with the given icon and button actions. If the
	 * permissionPopupDisabled property is true, it calls the OK listener directly with a null
	 * view, so those listeners must not use their View argument. Otherwise it tints the buttons
	 * with the theme colour and fades the panel in over 500 ms after a 250 ms delay.
	 */
	private void showPermission(final int mainIcon, OnClickListener okBtnOnClickListener, OnClickListener laterOnClickListener
			, @SuppressWarnings("unused") boolean laterButtonNeeded) {

		boolean permissionPopupDisabled = Boolean.parseBoolean(config.getProperty("permissionPopupDisabled"));
		if (permissionPopupDisabled) {
			okBtnOnClickListener.onClick(null);
		} else {
			int margin = uiCalculations.getScreenHeight() / 8;

			View layout = findViewById(R.id.permissions);

			ImageView background = (ImageView) layout.findViewById(R.id.permission_background);
			Button okButton = (Button) layout.findViewById(R.id.permission_ok);
			TextView laterButton = (TextView) layout.findViewById(R.id.permission_later);

			okButton.getBackground().setColorFilter(uiManager.getThemeColor(), PorterDuff.Mode.SRC_IN);
			laterButton.setTextColor(uiManager.getThemeColor());

			background.setImageDrawable(getResources().getDrawable(mainIcon));

			RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
			// Shrinks the OK button's bottom margin to 80 percent; for example, 40 px becomes 32
			// px.
			btnLayoutParams.bottomMargin = (int) (btnLayoutParams.bottomMargin * 0.8);
			okButton.setLayoutParams(btnLayoutParams);

			layout.setVisibility(View.VISIBLE);

			ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "alpha", 0, 1);
			animator.setStartDelay(250);
			animator.setDuration(500);
			animator.start();

			okButton.setOnClickListener(okBtnOnClickListener);
			laterButton.setOnClickListener(laterOnClickListener);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) laterButton.getLayoutParams();

		}
	}

	/**
	 * Fades the panel out from its current alpha, with the time scaled to that alpha: at 0.6 the
	 * fade takes 300 ms. It then hides the panel, resets alpha to 0 and runs the callback, which
	 * carries the permission chain forward.
	 */
	private void hidePermission(final Runnable callback) {
		View layout = findViewById(R.id.permissions);

		final float alpha = layout.getAlpha();
		ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "alpha", alpha, 0);
		animator.setDuration((long) (alpha * 500f));
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				layout.setVisibility(View.GONE);
				layout.setAlpha(0);
				if (callback != null){
					callback.run();
				}
			}
		});
		animator.start();
	}

	/**
	 * Phone-state step of the chain. While the stored count is positive, it stores count minus 1
	 * and shows the pre-prompt, unless the permission is already granted or was requested before.
	 * OK leads to the system request and then location, Later goes straight to location, and every
	 * other path also ends in locationPermission.
	 */
	void statePermission() {

		final SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int num = sh.getInt("state_permission_count", PERMISSION_COUNT);
		if (num > 0) {

			preferences.edit().putInt("state_permission_count", num - 1).apply();


			final View.OnClickListener laterOnClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePermission(new Runnable() {
						@Override
						public void run() {
							locationPermission();
						}
					});
				}
			};

			OnClickListener okBtnOnClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					hidePermission(new Runnable() {
						@Override
						public void run() {
							checkPermissions();
						}
					});
				}
			};
			final boolean requested = preferences.getBoolean("PHONE_PERMISSION_REQUESTED", false);
			if (ContextCompat.checkSelfPermission(SplashActivity.this,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				locationPermission();
			} else if (requested) {
				locationPermission();
			} else {

				showPermission(R.drawable.tk8_state_access, okBtnOnClickListener, laterOnClickListener, true);
			}
		} else {
			locationPermission();
		}
	}

	/**
	 * Location step of the chain. When location is not yet enabled in the preferences and the
	 * count is positive, it stores count minus 1 and shows the pre-prompt. Later reports false,
	 * and OK asks the location provider and reports true unless the result is 4. Otherwise it
	 * reports the stored setting. Each path except a finish ends in runMainActivity.
	 */
	void locationPermission() {
		final SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int num = sh.getInt("location_permission_count", PERMISSION_COUNT);

		boolean alreadyEnabled = preferences.getBoolean(getString(R.string.pref_location_service), false);

		if (!alreadyEnabled && num > 0) {

			preferences.edit().putInt("location_permission_count", num - 1).apply();

			final View.OnClickListener laterOnClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePermission(new Runnable() {
						@Override
						public void run() {
							getAnalyticsHelper().reportLocation(false);
							runMainActivity();
						}
					});
				}
			};

			OnClickListener okBtnOnClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					hidePermission(new Runnable() {
						@Override
						public void run() {

							RunnableWithParams<Integer> requestLocation = new RunnableWithParams<Integer>() {
								@Override
								public void run() {
									LogFactory.get().i("LocationPermission", "requestPermission");
									locationProvider.getLastLocation(SplashActivity.this,
											getString(R.string.permission_gps_title),
											getString(R.string.permission_gps_message),
											false, new RunnableWithParams<LocationProvider.RequestResult>() {
										@Override
										public void run() {
											// 4 - the user chose to exit
											if (getParam().result == 4) {
												finish();
											} else {
												getAnalyticsHelper().reportLocation(true);
												runMainActivity();
											}
										}
									}, true);
								}
							};

							handlerWrapper.post(requestLocation);
						}
					});
				}
			};

			showPermission(R.drawable.tk8_loaction_access, okBtnOnClickListener, laterOnClickListener, false);
		} else {
			getAnalyticsHelper().reportLocation(alreadyEnabled);
			runMainActivity();
		}
	}

	/**
	 * Returns false below API 33 (TIRAMISU). If the prompt was never shown, it returns true. If it
	 * was shown and askPushPermissionAfterUpdate is true, it returns true only when the stored
	 * version code differs from 825175; a missing value reads as 825175 and so gives false. If it
	 * was shown and that option is not enabled, it returns false.
	 */
	private boolean isNotificationPermissionNeedToShow() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			return false;
		} else {
			final SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
			boolean notificationAlreadyShown = sh.getBoolean(NOTIFICATION_SHOWED, false);
			String isEnabledString = config.getProperty("askPushPermissionAfterUpdate");
			boolean isNeedAskAfterUpdate = !TextUtils.isEmpty(isEnabledString) ? Boolean.valueOf(isEnabledString) : false;
			// Once shown, ask again only after an app update, if configured to
			return notificationAlreadyShown && isNeedAskAfterUpdate ? sh.getInt(SAVED_VERSION_CODE, 825175) != 825175 : !notificationAlreadyShown;
		}
	}

	/**
	 * First step of the permission chain after the licence. When the prompt is due and the
	 * supportOneSignal property is true, it shows a pre-prompt before the system request, or skips
	 * it if permission is already granted. When the property is not true, it asks the system
	 * directly. Both result callbacks record the prompt as shown, prepare the audio controller,
	 * start the push module if configured, and continue to statePermission.
	 */
	@SuppressWarnings("deprecation")
	void notificationPermission() {
		if (isNotificationPermissionNeedToShow()) {
			String isEnabledString = config.getProperty("supportOneSignal");
			boolean supportOneSignal = !TextUtils.isEmpty(isEnabledString) ? Boolean.valueOf(isEnabledString) : false;
			if (supportOneSignal) {
				if (ContextCompat.checkSelfPermission(SplashActivity.this,
						Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
					statePermission();
				} else {
					View.OnClickListener laterOnClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							hidePermission(new Runnable() {
								@Override
								public void run() {
									statePermission();
								}
							});
						}
					};

					OnClickListener okBtnOnClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							hidePermission(new Runnable() {
								@Override
								public void run() {
									permission(2, Manifest.permission.POST_NOTIFICATIONS
											, getString(R.string.permission_notification_title)
											, getString(R.string.permission_notification_message)
											, new RunnableWithParams<Integer>() {

												@Override
												public void run() {

													switch (getParam()) {
														case 0:
															LogFactory.get().i(SplashActivity.class, "Read phone state : ALLOWED");
															break;
														case 1:
															LogFactory.get().w(SplashActivity.class, "Read phone state : NOT ALLOWED");
															break;
														case 2:
															LogFactory.get().w(SplashActivity.class, "Read phone state : NOT ALLOWED");
															break;
													}

													// Recording the shown flag and the constant version
													// code makes isNotificationPermissionNeedToShow
													// return false on later starts.
													PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean(NOTIFICATION_SHOWED, true).apply();
													PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putInt(SAVED_VERSION_CODE, 825175).apply();
													// Prepares the audio controller that
													// onStationProfileSelected left out while this
													// prompt was pending.
													objectManager.prepareAudioServiceController(SplashActivity.this, 4, false,
															storageDAO, adManager.getAdMaster(), loaderHelper.getStationProfile(), null);
													boolean supportOneSignal;
													String oneSignalAppId = "";
													String isEnabledString = config.getProperty("supportOneSignal");
													if (!TextUtils.isEmpty(isEnabledString)) {
														supportOneSignal = Boolean.valueOf(isEnabledString);
														oneSignalAppId = config.getProperty("oneSignalAppId");
													} else {
														supportOneSignal = false;
													}

													if (supportOneSignal) {
														try {
															// If the module throws while being added or
															// initialised, it is removed so the factory does not
															// keep a half-initialised module.
															factory.addModule("OneSignal");
															factory.getModule("OneSignal").initialize(getApplicationContext(), oneSignalAppId);
														} catch (Throwable th) {
															factory.removeModule("OneSignal");
														}
													}

													statePermission();
												}
											});
								}
							});

						}
					};
					showPermission(R.drawable.tk8_notification_prepermission, okBtnOnClickListener, laterOnClickListener, true);
				}
			} else {
				permission(2, Manifest.permission.POST_NOTIFICATIONS
						, getString(R.string.permission_notification_title)
						, getString(R.string.permission_notification_message)
						, new RunnableWithParams<Integer>() {

							@Override
							public void run() {

								switch (getParam()) {
									case 0:
										LogFactory.get().i(SplashActivity.class, "Read phone state : ALLOWED");
										break;
									case 1:
										LogFactory.get().w(SplashActivity.class, "Read phone state : NOT ALLOWED");
										break;
									case 2:
										LogFactory.get().w(SplashActivity.class, "Read phone state : NOT ALLOWED");
										break;
								}

								PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean(NOTIFICATION_SHOWED, true).apply();
								PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putInt(SAVED_VERSION_CODE, 825175).apply();
								objectManager.prepareAudioServiceController(SplashActivity.this, 4, false,
										storageDAO, adManager.getAdMaster(), loaderHelper.getStationProfile(), null);
								boolean supportOneSignal;
								String oneSignalAppId = "";
								String isEnabledString = config.getProperty("supportOneSignal");
								if (!TextUtils.isEmpty(isEnabledString)) {
									supportOneSignal = Boolean.valueOf(isEnabledString);
									oneSignalAppId = config.getProperty("oneSignalAppId");
								} else {
									supportOneSignal = false;
								}

								if (supportOneSignal) {
									try {
										factory.addModule("OneSignal");
										factory.getModule("OneSignal").initialize(getApplicationContext(), oneSignalAppId);
									} catch (Throwable th) {
										factory.removeModule("OneSignal");
									}
								}

								statePermission();
							}
						});
			}
		} else {
			statePermission();
		}
	}

	@SuppressWarnings("deprecation")
	void micPermission() {

		final boolean requested = preferences.getBoolean("RECORD_AUDIO_PERMISSION_REQUESTED", false);
		if (ContextCompat.checkSelfPermission(SplashActivity.this,
				Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
				) {
			runMainActivity();
		} else if (requested) {
			runMainActivity();
		} else {
			showPermission(R.drawable.tk8_mic_access, new OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePermission(new Runnable() {
						@Override
						public void run() {
							permission(2, Manifest.permission.RECORD_AUDIO
									, getString(R.string.permission_record_audio_title)
									, getString(R.string.instreamatic_permission_record_audio_message)
									, new RunnableWithParams<Integer>() {

										@Override
										public void run() {

											if (!requested) {
												preferences.edit().putBoolean("RECORD_AUDIO_PERMISSION_REQUESTED", true).commit();
											}

											switch (getParam()) {
												case 0:
													runMainActivity();
													break;
												case 1:
													runMainActivity();
													break;
												case 2:
													handlerWrapper.post(new Runnable() {
														@Override
														public void run() {
															DialogUtils.showOkCancelMessageBox(SplashActivity.this
																	, getString(R.string.permission_record_audio_disabled_title)
																	, getString(R.string.permission_record_audio_disabled_message)
																	, getString(R.string.permission_disabled_ok)
																	, getString(R.string.permission_disabled_settings)
																	, false
																	, new Runnable() {
																@Override
																public void run() {
																	runMainActivity();
																}
															}, new Runnable() {
																@Override
																public void run() {
																	Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
																	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																	startActivity(intent);
																	finish();
																}
															}, handlerWrapper).show();
														}
													});
													break;
											}
										}
									});
						}
					});

				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePermission(new Runnable() {
						@Override
						public void run() {
							runMainActivity();
						}
					});

				}
			}, false);
		}
	}

	/**
	 * Requests phone state through the system and then continues to the location step, whatever
	 * the answer.
	 */
	void checkPermissions() {
		requestReadPhoneState(new Runnable() {

			@Override
			public void run() {
				locationPermission();
			}
		});
	}

	/**
	 * Handles the results of the licence screen (REQUST_OPEN_LICENCE), the multistation screen
	 * (200) and registration (228).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUST_OPEN_LICENCE) {
			if (resultCode == OPEN_LICENCE_RESULT_ACCEPTED) {
				// On acceptance, the hash LicenceActivity returns is saved, so checkLicence skips
				// the licence until the profile's hash changes.
				final String thisMD5 = data.getStringExtra(SHARED_LICENCE_MD5);
				preferences.edit().putString(SHARED_LICENCE_MD5, thisMD5).commit();

				handlerWrapper.post(new Runnable() {
					@Override
					public void run() {
						comScoreHelper.start(true);
						LogFactory.get().i(SplashActivity.class, "running main activity");
						notificationPermission();
					}

				});
			} else if (resultCode == OPEN_LICENCE_RESULT_NO_TERMS) {
				handlerWrapper.post(new Runnable() {
					@Override
					public void run() {
						// With no terms available, calls start(false) on the base helper and
						// repeats continueStart, which builds a new loader helper.
						comScoreHelper.start(false);
						continueStart();
					}

				});

			} else if (resultCode == OPEN_LICENCE_RESULT_CANCEL) {
				System.gc();
				handlerWrapper.post(new Runnable() {
					@Override
					public void run() {
						// On cancel, it tears down and relaunches the splash with CLEAR_TOP and
						// needClose, so the stack above is cleared and the new instance finishes
						// at once.
						clean();
						MainActivity.mainActivityRunning = false;
						Intent i = new Intent(getApplicationContext(),
								SplashActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("needClose", true);
						startActivity(i);
					}
				});
			} else if (resultCode == OPEN_LICENCE_RESULT_ERROR) {
				System.gc();
				showErrorMessage();
				clean();
				MainActivity.mainActivityRunning = false;

				finish();
			} else {
				LogFactory.get().e(SplashActivity.class, "OnResult : Incorrect Reqsult coode = " + resultCode);
				System.gc();
				handlerWrapper.post(new Runnable() {
					@Override
					public void run() {
						clean();
						MainActivity.mainActivityRunning = false;

						finish();
					}

				});
			}
		} else if (requestCode == 200) {
			// Whatever MultistationActivity returns, the splash tears down and finishes.
			System.gc();
			clean();
			MainActivity.mainActivityRunning = false;

			finish();
		} else if (requestCode == 228) {

			// Marks registration as shown, stores the result code and any returned JSON, then lets
			// the loader continue from where it stopped for registration.
			Editor editor = preferences.edit();
			editor.putBoolean("SHARED_REGISTRATION_WAS_SHOWN", true)
			.putInt("SHARED_REGISTRATION_RESULT", resultCode);

			if (data != null) {
				String jsonText = data.getStringExtra("SHARED_REGISTRATION_DATA");
				if (!TextUtils.isEmpty(jsonText)) {
					editor.putString("SHARED_REGISTRATION_DATA", jsonText);
				}
			}
			editor.commit();
			loaderHelper.coninueLoadingAfterBreakForUserRegistration();
		}
	}

	/**
	 * The flag limits the connection-error toast to once per resume, since onResume clears it.
	 */
	private void showErrorMessage() {
		if (!errorMessageShowed) {
			CustomToast.showToast(this, R.string.connection_error);
			errorMessageShowed = true;
		}
	}

	@Override
	protected void onLoad() {


		// Restores the state controller on load and clears isMainActivityCalled, so
		// callMainActivity can run again.
		StationLoaderHelper.manageFirstStartValue(this, false);

		stateController.loadBreakingNewsLastPlayed();
		stateController.onStart();

		isMainActivityCalled = false;
	}

	@Override
	protected void onSave() {
		// Persists the guard flag so that onRestore can bring it back after the activity is
		// recreated.
		preferences.edit().putBoolean("SHARED_SPLASH_IS_MAIN_CALLED", isMainActivityCalled).commit();
	}

	@Override
	protected void onRestore() {
		isMainActivityCalled = preferences.getBoolean("SHARED_SPLASH_IS_MAIN_CALLED", false);
		LogFactory.get().e(SplashActivity.class, "Splash was restored!");
	}

	@Override
	public void onBackPressed() {
		analyticsHelper.endSession(this);
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The injected helper gets the permission result first; the base class sees it only if the
		// helper reports that it did not handle it.
		if (!gigyaHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			LogFactory.get().i(SplashActivity.class, "Gigya has handled permission request");
		}
	}

	@Override
	public void onGoForaground() {

		super.onGoForaground();
		// Coming back to the foreground shows the background-return ad video when its timing check
		// allows.
		if(isItTimeForAdVideoAfterBackground()){
			showAdVideoAfterBackground();
		}
	}

	@Override
	protected void setAppIsNotInBackgroundAtStart() {
		if (!splashWasStartedFormNotificationAndWaitClosing) {
			super.setAppIsNotInBackgroundAtStart();
		}
	}
}
