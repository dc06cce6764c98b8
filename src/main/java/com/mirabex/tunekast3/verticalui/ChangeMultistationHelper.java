/*
 * Switches the app to another station of a multistation setup. A background thread resolves the
 * target either from a URL, fetched through mirabexHttpUtils, or directly by station id. It looks
 * the target up in the stored MultistationMaster and hands it to a freshly wired
 * StationLoaderHelper, whose callbacks drive the rest of the change. UI work (progress dialog,
 * error boxes, final hooks) is posted to the main looper through a HandlerWrapper built per
 * change. Callers must set the activity with setContext before ChangeStationTo, because the dialog
 * and error paths dereference it.
 */
package com.mirabex.tunekast3.verticalui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.BaseActivity;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.AdIdProviderHelper;
import com.mirabex.tunekast3.modules.AnalyticsHelper;
import com.mirabex.tunekast3.modules.OmnitureHelper;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.StationLoaderHelper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.TrafficHelper;
import com.mirabex.tunekast3.utils.ads.AdSyncController;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.SocketTimeoutException;
import java.util.concurrent.Executors;

public class ChangeMultistationHelper {

	@Inject
	private AdSyncController adSyncController;

	@Inject
	private OmnitureHelper omnitureHelper;

	@Inject
	private AdIdProviderHelper adIdProviderHelper;

	@Inject
	private Config config;

	@Inject
	private MirabexHttpUtils mirabexHttpUtils;

	@Inject
	private UiManager uiManager;

	@Inject
	private InterstitialController interstitialController;

	@Inject
	private StorageDAO storageDAO;

	@Inject
	private AdManager adManager;

	@Inject
	private ObjectManagerHelper objectManager;

	@Inject
	private DataManager dataManager;

	@Inject
	private AnalyticsHelper analyticsHelper;

	@Inject
	private TestingHelper testingHelper;

	@Inject
	private TrafficHelper trafficHelper;

	private StationProfile stationProfile;

	@Inject
	@Named("current_master")
	private AtlasCache currentMasterAtlasCache;

	private HandlerWrapper handlerWrapper;

	@Inject
	private ImageLoader imageLoader;

	@Inject
	private ImageDecoder imageDecoder;

	private ProgressDialog progressDialog;

	private BaseActivity context;

	/**
	 * Handed to each HandlerWrapper and StationLoaderHelper this class creates. It reads
	 * isComplete on every call, so resetting that flag at the start of ChangeStationTo reopens it
	 * for the next change.
	 */
	private ClosableEntity closableEntity = new ClosableEntity() {
		@Override
		public boolean isClosed() {
			return isComplete;
		}
	};
	/**
	 * Lets runMainActivity post its finishing sequence only once per change; ChangeStationTo
	 * clears it again.
	 */
	private boolean isMainActivityCalled = false;

	/**
	 * Optional hook posted to the main thread after the progress dialog is hidden; the change is
	 * marked complete only when this hook is set.
	 */
	private Runnable beforeLoadigFinish = null;

	private Runnable beforeStartLoading = null;
	private boolean isComplete = false;

	public void setStationProfile(StationProfile stationProfile) {
		this.stationProfile = stationProfile;
	}

	public void setContext(BaseActivity context) {
		this.context = context;
	}

	/**
	 * Returns at once; all lookups run on a new thread. A non-null stationUrl takes priority, and
	 * stationId is used only when stationUrl is null. beforeStartLoading runs on that background
	 * thread, not on the main thread.
	 */
	public void ChangeStationTo(final String stationUrl, final Context appContext, HandlerWrapper handlerWrapper, final String stationId) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Both flags are reset before anything is posted, so state left by a previous
				// change cannot block this one.
				isComplete = false;
				isMainActivityCalled = false;

				// Binding to the main looper makes every runnable posted through handlerWrapper
				// run on the UI thread.
				ChangeMultistationHelper.this.handlerWrapper = new HandlerWrapper(appContext, new Handler(Looper.getMainLooper()), closableEntity);

				if (beforeStartLoading != null) {
					beforeStartLoading.run();
				}

				if (stationUrl != null) {
					LogFactory.get().i("testMultistation", "stationurl = " + stationUrl);
					doChangeStationToUrl(appContext, stationUrl);
				} else {
					doChangeStationTo(appContext, stationId);
				}


			}
		}).start();
	}

	private void doChangeStationToUrl(final Context appContext, final String stationUrl) {

		// A null item ends the change without any dialog; the progress dialog is never opened in
		// that case.
		mirabexHttpUtils.getMultistationItem(stationUrl, handlerWrapper, new DataCallback<MultistationItem>() {
					@Override
					public void onReady(MultistationItem multistationItem) {
						if (multistationItem != null) {
							doChangeStationTo(appContext, multistationItem.getStationId());
						}
					}

					@Override
					public void onError(Exception e) {
						// Uses the activity field for the message string, not appContext.
						showErrorDialog(context.getString(R.string.multistation_change_station_error_message), "onError to load station = " + stationUrl);
					}

					@Override
					public void onTimeout(SocketTimeoutException e) {
						showErrorDialog(context.getString(R.string.multistation_change_station_error_message), "onTimeout to load station = " + stationUrl);
					}
				}
		);

	}

	private void doChangeStationTo(final Context context, final String stationId) {
		// The context parameter shadows the activity field, hence this.context for strings. A
		// missing master yields the "not multistation" message; an unknown id yields the general
		// change error.
		MultistationMaster multistationMaster = storageDAO.restoreData(MultistationMaster.class);

		if (multistationMaster != null) {
			final MultistationItem foundItem = multistationMaster.getStationByStationId(stationId);

			if (foundItem != null) {
				loadStation(context, foundItem);
			} else {
				showErrorDialog(this.context.getString(R.string.multistation_change_station_error_message), "fail to change: can`t find station = " + stationId + ", in Stations list");
			}
		} else {
			showErrorDialog(this.context.getString(R.string.multistation_change_station_is_not_multistation), "fail to change: can`t load MultistationMaster");
		}
	}

	private void loadStation(final Context context, final MultistationItem item) {
		// The master is restored again here and passed to the loader, which receives both it and
		// the selected item.
		final MultistationMaster multistationMaster = storageDAO.restoreData(MultistationMaster.class);


		final String nextStationDisplayName = item.getDisplayStationName();

		// loadStation runs on the background thread, so the dialog must be created on the main
		// thread.
		handlerWrapper.post(new Runnable() {
			@Override
			public void run() {

				ShowProgressDialog(nextStationDisplayName);
			}
		});


		// A new loader per change, sharing closableEntity so it observes this change's completion
		// state.
		final StationLoaderHelper stationLoaderHelper = new StationLoaderHelper(context, closableEntity);
		stationLoaderHelper.setStationProfile(stationProfile);

		stationLoaderHelper.setMirabexHttpUtils(mirabexHttpUtils);
		stationLoaderHelper.setImageLoader(imageLoader);
		stationLoaderHelper.setCurrentMasterAtlasCache(currentMasterAtlasCache);
		stationLoaderHelper.setImageDecoder(imageDecoder);
		stationLoaderHelper.setConfig(config);
		stationLoaderHelper.setContext(this.context);
		stationLoaderHelper.setInterstitialController(interstitialController);
		stationLoaderHelper.setAdManager(adManager);
		stationLoaderHelper.setAdSyncController(adSyncController);
		stationLoaderHelper.setAdIdProviderHelper(adIdProviderHelper);
		stationLoaderHelper.setStorageDAO(storageDAO);
				stationLoaderHelper.setDataManager(dataManager);
		stationLoaderHelper.setUiManager(uiManager);
		stationLoaderHelper.setAnalyticsHelper(analyticsHelper);
		stationLoaderHelper.setTestingHelper(testingHelper);
		stationLoaderHelper.setTrafficHelper(trafficHelper);
		stationLoaderHelper.setOmnitureHelper(omnitureHelper);
				// Each change gets its own pool of four threads.
				stationLoaderHelper.setExecutor(Executors.newFixedThreadPool(4));
				stationLoaderHelper.setMultistationMaster(multistationMaster);

		stationLoaderHelper.setContinueStartMultistation(new Runnable() {
			@Override
			public void run() {
				stationLoaderHelper.loadMultiStations();
			}
		});

		// The parameter array holds, in order, the selected station profile, its SliderMaster and
		// its AdMaster. Only for station type 3 with a slider master is the audio controller
		// replaced.
		stationLoaderHelper.setOnSliderMasterLoaded(new RunnableWithParams<Object[]>() {
			@Override
			public void run() {
				StationProfile selectedStation = (StationProfile) (getParam())[0];
				SliderMaster sliderMaster = (SliderMaster) (getParam())[1];
				AdMaster commercialMaster = (AdMaster) (getParam())[2];

				if (selectedStation != null && selectedStation.getStationType() == 3 && sliderMaster != null){

					// Assumes element 0 of the object manager is the AudioServiceController; it is
					// disposed before a new one is prepared.
					AudioServiceController audioController = (AudioServiceController) objectManager.manager().get(0);
					audioController.dispose();

					objectManager.prepareAudioServiceController(ChangeMultistationHelper.this.context, 1, false, storageDAO, commercialMaster, selectedStation, sliderMaster);

				}


			}
		});


		stationLoaderHelper.setContinueStartMaster(new Runnable() {
			@Override
			public void run() {

				stationLoaderHelper.continueLoadSelectedStationProfile(stationLoaderHelper.getStationProfile());

			}
		});

		// The loader's final step funnels into runMainActivity, which applies the once-per-change
		// guard.
		stationLoaderHelper.setOpenMainActivity(new Runnable() {
			@Override
			public void run() {
				runMainActivity();
			}
		});

		stationLoaderHelper.setOnShowErrorMessage(new Runnable() {
			@Override
			public void run() {
				CustomToast.showToast(ChangeMultistationHelper.this.context, R.string.connection_error);
			}
		});

		stationLoaderHelper.setStationProfileImageLoaded(new StationLoaderHelper.LoadImageComplete() {
			@Override
			public void onComplete(Object currentMaster, String requestType) {

			}
		});


		// Starts loading; everything after this happens through the callbacks registered above.
		stationLoaderHelper.useSelectedMultiStation(item);


	}


	/**
	 * True only when the "multistation" property is exactly "1"; a missing or different value
	 * gives false.
	 */
	public boolean isMultistation() {
		return "1".equals(config.getProperty("multistation"));
	}

	/**
	 * Closes closableEntity for this change's HandlerWrapper and loader.
	 */
	private void changeComplete() {
		isComplete = true;
	}

	public void setBeforeLoadigFinish(Runnable beforeLoadigFinish) {
		this.beforeLoadigFinish = beforeLoadigFinish;
	}

	public void setBeforeStartLoading(Runnable beforeStartLoading) {
		this.beforeStartLoading = beforeStartLoading;
	}

	/**
	 * The activity's audio controller is disposed on every call, including duplicates, because
	 * this check comes before the guard.
	 */
	public void runMainActivity() {

		if (context.getAudioServiceController().isInitialized()) {
			context.getAudioServiceController().dispose();
		}

		if (!isMainActivityCalled) {

			isMainActivityCalled = true;

			// Posted as one runnable, so hiding the dialog happens on the main thread before the
			// hook is queued.
			handlerWrapper.post(new Runnable() {
				@Override
				public void run() {

					HideProgressDialog();

					System.gc();

					if (beforeLoadigFinish != null) {
						// The hook and changeComplete are posted separately and run in that order
						// after this runnable finishes. Without a hook, isComplete stays false.
						handlerWrapper.post(beforeLoadigFinish);

						handlerWrapper.post(new Runnable() {
							@Override
							public void run() {
								changeComplete();
							}
						});

					}

				}
			});

		} else {
			// A second call in the same change is only logged; the dialog and hook are not run
			// again.
			LogFactory.get().e(InterstitialController.class, "Multistation: Problem! - Main activity calls twice!!!");
		}

	}

	/**
	 * Logs on the calling thread straight away; the message box is shown later on the main thread
	 * with the activity as its context.
	 */
	private void showErrorDialog(final String s, String logMessage) {
		LogFactory.get().e(ChangeMultistationHelper.class, logMessage);
		handlerWrapper.post(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showMessageBox(context, s);
			}
		});

	}

	/**
	 * Any earlier dialog is dismissed first, so at most one is tracked. The message is the label
	 * text followed by the station name.
	 */
	private void ShowProgressDialog(String stationName) {

		HideProgressDialog();

		progressDialog = ProgressDialog.show(context, context.getString(R.string.load_station_message_header), context.getString(R.string.load_station_message_label) + stationName);
		// Not cancelable, so the user cannot dismiss it; only HideProgressDialog closes it.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		((TextView) progressDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);

	}

	private void HideProgressDialog() {

		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes repeated calls harmless.
			progressDialog = null;
		}

	}


}
