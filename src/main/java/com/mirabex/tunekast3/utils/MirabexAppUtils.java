/*
 * Static helpers for an Android radio app that pick a background image whose aspect ratio matches
 * the screen, launch activities or a browser, and derive several version strings from the package
 * versionName. They also compare that version with the server's to show update prompts, track
 * whether the app has stayed in the background, keep login tokens in shared preferences, and
 * assemble a device diagnostic text. Background and ad state live in static fields that are
 * mirrored into the default shared preferences, and restore reloads them after the process
 * restarts. Calling setRadioInBackground with true arms a one-shot timer that checks the flag
 * again after BG_TIMEOUT. A later call with false cancels that timer and, if the background event
 * had already been sent, runs the foreground handling.
 */
package com.mirabex.tunekast3.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.BaseActivity;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.ApplicationModuleFactory;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.ImageUtils;
import com.axhive.utils.RunnableWithParams;
import com.axhive.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MirabexAppUtils {
	
	/**
	 * Delay in milliseconds (10 s) before the app counts as being in the background, so a switch
	 * away that is shorter than this never sends the background event.
	 */
	private static final int BG_TIMEOUT = 10000;
	/**
	 * Maps each supported background resolution to the ratio of its long side to its short side,
	 * for example 1024/768 ≈ 1.33. The static block fills it and convertToSupportSize searches it.
	 */
	public static final HashMap<SupportSreenSize, Double> suportScreenSizes = new HashMap<SupportSreenSize, Double>();

	public static final String PLAYLIST_BACKGROUND_NAME = "playlist";
	public static final String DEFAULT_BACKGROUND_NAME = "default";

	/**
	 * Preference key for the running-instance marker, read by getRunningInstance and written by
	 * setRunningInstance.
	 */
	public static final String RUNNING_INSTANCE = "com.mirabex.WNTQFM.IsRunningApp";
	private static final String SHARED_INTERNAL_IS_RADIO_IN_BACKGROUND = "AppUtils.SHARED_INTERNAL_IS_RADIO_IN_BACKGROUND";
	private static final String SHARED_RADIO_IN_BACKGROUND = "AppUtils.RADIO_IN_BACKGROUND";
	private static final String SHARED_IS_SHOWING_AD = "AppUtils.SHARED_IS_SHOWING_AD";
	public static final String SHARED_LAST_CALL_SIGN = "SHARED_LAST_CALL_SIGN";
	/**
	 * Latest requested background state. It is volatile because the timer thread reads it after
	 * the UI thread writes it.
	 */
	private static volatile boolean _internalIsRadioInBackground = false;
	/**
	 * Set to 1 once the background event has been sent for the current background period and 0
	 * otherwise. The foreground paths send the foreground event and refresh the session only when
	 * it is 1.
	 */
	private static int _radioInBackground = 0;
	private static boolean _isShowingAd = false;
	/**
	 * The single pending background-detection timer. It is replaced on each new background request
	 * and cancelled and cleared by destroyRadioInBackgroundTimer.
	 */
	private static Timer radioInBackgroundTimer;

	private static void setInternalIsRadioInBackground(boolean isInBackground, Context context){
		_internalIsRadioInBackground = isInBackground;
		// commit writes synchronously, so the value is already stored if the process dies before
		// restore reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHARED_INTERNAL_IS_RADIO_IN_BACKGROUND, _internalIsRadioInBackground).commit();
	}
	
	/**
	 * Save radio in background state
	 */
	private static void setRadioInBackground(int value, Context context){
		_radioInBackground = value;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SHARED_RADIO_IN_BACKGROUND, _radioInBackground).commit();
	}
	/**
	 * Save is show ad flag
	 */
	private static void setIsShowingAd(boolean value, Context context){
		_isShowingAd = value;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHARED_IS_SHOWING_AD, _isShowingAd).commit();
	}
	/**
	 * Restore app start state from shared preferences manager 
	 */
	public static void restore(Context activity){
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		// Each current in-memory value is passed as the default, so a key that was never stored
		// leaves that field unchanged.
		_internalIsRadioInBackground = shared.getBoolean(SHARED_INTERNAL_IS_RADIO_IN_BACKGROUND, _internalIsRadioInBackground);
		_radioInBackground = shared.getInt(SHARED_RADIO_IN_BACKGROUND, _radioInBackground);
		_isShowingAd = shared.getBoolean(SHARED_IS_SHOWING_AD, _isShowingAd);
	}
	
	static{
		// SupportSreenSize defines no equals or hashCode, so these keys are distinct by identity
		// and callers iterate keySet instead of looking up by size.
		suportScreenSizes.put(new SupportSreenSize(768, 1024), 1.33);
		suportScreenSizes.put(new SupportSreenSize(640, 960), 1.50);
		suportScreenSizes.put(new SupportSreenSize(800, 1280), 1.60);
		suportScreenSizes.put(new SupportSreenSize(720, 1280), 1.77);
	}
	
	/**
	 * Picks the supported size whose ratio is nearest the screen's and loads
	 * "<imageName><W>x<H>.jpg" from assets. It returns null if the asset is missing.
	 */
	public static Drawable getBackground(Context activity, String imageName){
		Drawable result = null;
		
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		
		SupportSreenSize size = convertToSupportSize(w, h);
		result = ImageUtils.loadDrawableFromAssets(activity, imageName + size.size + ".jpg");
		// The image is scaled down only when the screen is smaller on both axes. For example, a
		// 480x800 screen has ratio 1.667, the nearest entry is 1.60 (800x1280), and the bitmap is
		// resized to 480x800. The cast assumes the asset loader returns a BitmapDrawable.
		if(result != null && w < size.width && h < size.height) {
			Bitmap bm = ((BitmapDrawable)result).getBitmap(); 
			Bitmap resizedbitmap = ImageUtils.getResizedBitmap(bm, w, h);
			result = new BitmapDrawable(resizedbitmap);
		}
		
		return result;
	}
	
	/**
	 * Before starting the intent, sends a local broadcast whose "activity" extra is the target
	 * class's toString(), for example "class com.x.Y", so registered listeners can close other
	 * copies of that activity.
	 */
	public static void openActivity(Context activity, Class<?> activityClass, Intent intent) {
		Bundle extra = new Bundle();
		extra.putString("activity", activityClass.toString());
		Intent appsearch = new Intent("com.mirabex.WNTQFM.CLOSE_ANOTHER_COPY_ACTIVITIES");
		appsearch.putExtras(extra);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(appsearch);
		
		activity.startActivity(intent);
	}
	
	/**
	 * Same broadcast as openActivity, but it starts the intent for a result, so the context must
	 * be an Activity or the cast throws ClassCastException.
	 */
	public static void openActivityForResult(Context activity, Class<?> activityClass, Intent intent, int requestCode) {
		Bundle extra = new Bundle();
		extra.putString("activity", activityClass.toString());
		Intent appsearch = new Intent("com.mirabex.WNTQFM.CLOSE_ANOTHER_COPY_ACTIVITIES");
		appsearch.putExtras(extra);
	    LocalBroadcastManager.getInstance(activity).sendBroadcast(appsearch);
		
		((Activity) activity).startActivityForResult(intent, requestCode);
	}
	
	/**
	 * If no installed app can handle the ACTION_VIEW intent, logs the error and shows a cancelable
	 * alert with an OK button instead of letting the exception propagate. The context must be able
	 * to host a dialog.
	 */
	public static void openBrowser(final Context activity, String url) {
		Intent siteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(siteIntent);
		} catch (ActivityNotFoundException e) {
			LogFactory.get().e(MirabexAppUtils.class, "can't open browser", e);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			alertDialogBuilder.setMessage(activity.getString(R.string.cant_open_web_browser));
			alertDialogBuilder.setCancelable(true).setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			alertDialogBuilder.show();
		}
	}
	
	public static String getVersionForSplash(Context context)
	{
		return getTextAppVersion(context);
	}
	
	public static String getVersionForAbout(Context context)
	{
		return getFullTextAppVersion(context);
	}
	
	/**
	 * Debug builds (versionName ending in "-d") send the raw versionName. Release builds send it
	 * without the build number, for example "2.35.081" becomes "2.35".
	 */
	public static String getVersionForHttpUtils(Context context)
	{
		if(isDebugVersion(context))
		{
			return getVersionAsIs(context);
		}
		else
		{
			return getAppVersion(context);
		}
	}
	
	public static String getVersionForEmailBodyFooter(Context context)
	{
		if(isDebugVersion(context))
			return getVersionAsIs(context);
		else
			return getTextAppVersion(context);
	}
	
	public static String getVersionForEmailProblem(Context context)
	{
		if(isDebugVersion(context))
			return getVersionAsIs(context);
		else
			return getTextAppVersion(context);
	}
	
	public static String getVersionForEmailQuestionFeedback(Context context)
	{
		if(isDebugVersion(context))
			return getVersionAsIs(context);
		else
			return getTextAppVersion(context);
	}
	
	/**
	 * Uses the version without the build number, so compareVersions compares only those leading
	 * parts of the current version with the server value.
	 */
	public static String getVersionForCheckVersion(Context context)
	{
		return getAppVersion(context);
	}
	
	public static String getVersionForMessageBoxCheckVersion(Context context)
	{
		if(isDebugVersion(context))
			return getVersionAsIs(context);
		else
			return getTextAppVersion(context);
	}
	
	/**
	 * A debug build is marked only by the "-d" suffix on versionName. If the package lookup fails,
	 * the version is "" and the result is false.
	 */
	private static boolean isDebugVersion(Context context)
	{
		String version = getVersionAsIs(context);
		return version.endsWith("-d");
	}
	
	/**
	 * Returns versionName unchanged, or "" when the package lookup throws.
	 */
	private static String getVersionAsIs(Context context)
	{
		String result = "";
		
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = pInfo.versionName;

		} catch (Exception e) {
			LogFactory.get().e(MirabexAppUtils.class, "can't retrieve package version", e);
		}
		
		return result;
	}
	
	/**
	 * Version prefix followed by the debug or release template filled with version and build
	 * number. For example, "2.35.081" supplies "2.35" and "081" as the two template arguments.
	 */
	private static String getFullTextAppVersion(Context context)
	{
		String template;
		
		if(isDebugVersion(context))
			template = context.getString(R.string.version_prefix) + context.getString(R.string.debug_version_template, getAppVersion(context), getAppBuildNumber(context));
		else
			template = context.getString(R.string.version_prefix) + context.getString(R.string.release_version_template, getAppVersion(context), getAppBuildNumber(context));
		
		return template;
	}
	
	private static String getTextAppVersion(Context context)
	{
		String template;
		
		if(isDebugVersion(context))
			template = context.getString(R.string.debug_version_template, getAppVersion(context), getAppBuildNumber(context));
		else
			template = context.getString(R.string.release_version_template, getAppVersion(context), getAppBuildNumber(context));

		return template;
	}
	
	/**
	 * Strips "-d", then cuts at the last dot. For example, "2.35.081-d" becomes "2.35.081" and
	 * then "2.35". With no dot at all it returns the untouched versionName, so "235-d" keeps its
	 * suffix.
	 */
	private static String getAppVersion(Context context) {
		String result = "";

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = pInfo.versionName;
			/*
			 * Remove last `-d` for debug version 
			 */
			if(result.endsWith("-d")) result = result.substring(0, result.length() - 2);
			/*
			 * Remove last build number 2.35.081
			 */
			int index = -1;
			int tmp;
			// Each pass searches from just after the previous dot. When indexOf returns -1 the
			// loop ends, and index holds the position of the last dot, or -1 if there was none.
			do{
				tmp = result.indexOf('.', index + 1);
				if(tmp > -1) index = tmp;
			}while(tmp > -1);
			
			if(index > -1) result = result.substring(0, index);
			else result = pInfo.versionName;

		} catch (Exception e) {
			LogFactory.get().e(MirabexAppUtils.class, "can't retrieve package version", e);
			result = "";
		}

		return result;
	}
	
	/**
	 * Removes only the "-d" marker and keeps the build number, so "2.35.081-d" becomes "2.35.081".
	 * It returns "" on lookup failure.
	 */
	private static String getPlainVersion(Context context) {
		String result = "";

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = pInfo.versionName;
			/*
			 * Remove last `-d` for debug version 
			 */
			if(result.endsWith("-d")) result = result.substring(0, result.length() - 2);

		} catch (Exception e) {
			LogFactory.get().e(MirabexAppUtils.class, "can't retrieve package version", e);
			result = "";
		}

		return result;
	}
	
	/**
	 * Returns the text after the last dot, with leading zeros kept because it stays a string. For
	 * example, "2.35.081-d" gives "081" and a versionName with no dot gives "".
	 */
	public static String getAppBuildNumber(Context context) {
		String result = "";

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = pInfo.versionName;
			/*
			 * Remove last `-d` for debug version 
			 */
			if(result.endsWith("-d")) result = result.substring(0, result.length() - 2);
			/*
			 * Keep only the build number after the last dot, 2.35.081 -> 081
			 */
			int index = -1;
			int tmp;
			do{
				tmp = result.indexOf('.', index + 1);
				if(tmp > -1) index = tmp;
			}while(tmp > -1);
			
			// index is -1 only when no dot was found, and substring(index + 1) could never exceed
			// the length because the dot itself is inside the string.
			if(index >= 0) result = result.substring(index + 1);
			else result = "";

		} catch (Exception e) {
			LogFactory.get().e(MirabexAppUtils.class, "can't retrieve package version", e);
			result = "";
		}

		return result;
	}
	
	/**
	 * Parses "k1=>v1||k2=>v2" into a map of strings. A piece without "=>" is dropped, text after a
	 * second "=>" is ignored, and for duplicate keys the later one wins. For example,
	 * "a=>1||b||a=>2" gives {a:"2"}. Null or empty input gives an empty map.
	 */
	public static HashMap<String, Object> createMapFromAdParameters(String adParam){
		HashMap<String, Object> params = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(adParam)) {
			String[] splits = adParam.split("\\|\\|");
			for (int i = 0; i < splits.length; i++) {
				final String string = splits[i];
				String[] splitVal = string.split("=>");
				if(splitVal.length > 1)
					params.put(splitVal[0], splitVal[1]);
			}
		}
		return params;
	}
	
	/**
	 * Restore running application instance marker
	 */
	public static boolean getRunningInstance(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false when the marker was never saved.
		return prefs.getBoolean(RUNNING_INSTANCE, false);
	}
	
	/**
	 * Save running application instance marker
	 */
	public static void setRunningInstance(Context context, boolean value){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(RUNNING_INSTANCE, value);
		editor.commit();
	}
	
	/**
	 * Compares the long-to-short side ratio, so orientation does not matter, and keeps the entry
	 * with the smallest absolute difference, with ties going to whichever entry the HashMap
	 * iterates first. Zero by zero gives NaN, every comparison fails, and the result is null.
	 */
	public static SupportSreenSize convertToSupportSize(double w, double h){
		// Starting with a huge delta guarantees that the first finite difference replaces it.
		double ratioDelta = Integer.MAX_VALUE;
		SupportSreenSize result = null;
		double ratio = w > h ? w / h : h / w;
		for (SupportSreenSize item : suportScreenSizes.keySet()) {
			double tmp = Math.abs(suportScreenSizes.get(item) - ratio);
			if(tmp < ratioDelta) {
				result = item; 
				ratioDelta = tmp;
			}
		}
		if(result == null) LogFactory.get().e(MirabexAppUtils.class, "Unknown resolution = " + w + "x" + h + "!");
		return result;
	}

	/**
	 * Return 1 if was sended track_in_background event, else 0
	 */
	public static int getRadioInBackground(){
		return _radioInBackground;
	}
	/**
	 * Restore tracking state to normal state
	 */
	public static void resetRadioInBackground(Context context){
		setRadioInBackground(0, context);
		setIsShowingAd(false, context);
	}
	/**
	 * Is any ad showing now
	 */
	public static boolean isShowingAd(){
		return _isShowingAd;
	}
	
	public static void setShowingAd(boolean value, Context context){
		setIsShowingAd(value, context);
	}
	/**
	 * Update background tracking state
	 */
	public static void setRadioInBackground(final BaseActivity activity, boolean isInBackground){
		if(isInBackground){
			// A repeated background call while already flagged does not restart the 10 s wait, so
			// the original deadline stands.
			if(!_internalIsRadioInBackground){
				destroyRadioInBackgroundTimer();
				radioInBackgroundTimer = new Timer("RadioInBackgroundTimer");
				
				// The task runs once on the Timer's own thread after BG_TIMEOUT and reads the flag
				// again at that moment to decide which branch to take.
				radioInBackgroundTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Still in the background after 10 s: it records that the event was sent,
						// so it is sent only once per period, and then sends the background
						// analytics event.
						if(_internalIsRadioInBackground){
							//send only 1 event
							setRadioInBackground(1, activity);
							LogFactory.get().i(MirabexAppUtils.class, "Radio In background #1");
							
							GoogleAnalytics.sendEvent(activity, "appInBackground_android");
							
							//stop location updates
							activity.getHandlerWrapper().post(new Runnable() {
								@Override
								public void run() {
									activity.getLocationProvider().stopUpdate();
									activity.onGoBackground();
								}
							});
						}
						else {
							// The flag was cleared while the timer was pending. If a background
							// event had already gone out, the same foreground handling as the
							// direct path runs.
							if(_radioInBackground == 1){
								LogFactory.get().i(MirabexAppUtils.class, "Radio In foreground #1 was in background");

								GoogleAnalytics.sendEvent(activity, "appInForeground_android");
								
								// After a 2 s delay, fetches the last station profile again. On
								// success it calls onAppStart with the call sign when there is one
								// and resets the analytics session. Timeouts and errors are only
								// logged.
								activity.getHandlerWrapper().postDelayed(new Runnable() {
									@Override
									public void run() {
										String url = activity.getMirabexHttpUtils().getLastStationProfileUrl();
										activity.getMirabexHttpUtils().getStationProfileNoInitMaster(url, activity.getHandlerWrapper(), new DataCallback<StationProfile>() {

											@Override
											public void onTimeout(SocketTimeoutException e) {
												LogFactory.get().e(MirabexAppUtils.class, "fail to get getStationProfileNoInitMaster", e);
											}

											@Override
											public void onReady(StationProfile result) {
												if (result != null){
													if(result.getCallSign()!=null)
														activity.getOmnitureHelper().onAppStart(activity, result.getCallSign());

													activity.getAnalyticsHelper().resetSession(activity);
												}
											}

											@Override
											public void onError(Exception e) {
												LogFactory.get().e(MirabexAppUtils.class, "fail to get getStationProfileNoInitMaster", e);
											}
										});
									}
								}, 2000);
								
								activity.getHandlerWrapper().post(new Runnable() {
									@Override
									public void run() {
										activity.onGoForaground();
									}
								});
							}
							
							//reset state to default = first call, event was no sended
							setRadioInBackground(0, activity);
							LogFactory.get().i(MirabexAppUtils.class, "Radio In foreground #1");
						}	
					}
				}, BG_TIMEOUT);
			}
			// Stored after scheduling so that the timer task, firing 10 s later, sees true unless
			// a foreground call clears it first.
			setInternalIsRadioInBackground(isInBackground, activity);
		} else {
			// The timer is cancelled before the flag is cleared, so a pending task can no longer
			// send a background event for this period.
			destroyRadioInBackgroundTimer();
			setInternalIsRadioInBackground(isInBackground, activity);
			// The foreground event is sent only if the background event was sent, that is, only if
			// the app stayed in the background for at least BG_TIMEOUT.
			if(_radioInBackground == 1){
				LogFactory.get().i(MirabexAppUtils.class, "Radio In foreground #2 was in background");

				GoogleAnalytics.sendEvent(activity, "appInForeground_android");
				
				activity.getHandlerWrapper().postDelayed(new Runnable() {
					@Override
					public void run() {
						//save user stat with new session
						String url = activity.getMirabexHttpUtils().getLastStationProfileUrl();
						activity.getMirabexHttpUtils().getStationProfileNoInitMaster(url, activity.getHandlerWrapper(), new DataCallback<StationProfile>() {

							@Override
							public void onTimeout(SocketTimeoutException e) {
								LogFactory.get().e(MirabexAppUtils.class, "fail to get getStationProfileNoInitMaster", e);
							}

							@Override
							public void onReady(StationProfile result) {
								if (result != null){
									if(result.getCallSign()!=null)
										activity.getOmnitureHelper().onAppStart(activity, result.getCallSign());

									activity.getAnalyticsHelper().resetSession(activity);
								}
							}

							@Override
							public void onError(Exception e) {
								LogFactory.get().e(MirabexAppUtils.class, "fail to get getStationProfileNoInitMaster", e);
							}
						});
					}
				}, 2000);
				
				activity.getHandlerWrapper().post(new Runnable() {
					@Override
					public void run() {
						activity.onGoForaground();
					}
				});
			}
			//reset state to default = first call, event was no sended
			setRadioInBackground(0, activity);
			LogFactory.get().i(MirabexAppUtils.class, "Radio In foreground #2");
		}
	}
	/**
	 * Stop timer detect activity to background
	 */
	public static void destroyRadioInBackgroundTimer() {
		if(radioInBackgroundTimer != null) {
			radioInBackgroundTimer.cancel();
			radioInBackgroundTimer = null;
		}
	}

	/**
	 * Results of checkAppVersionSync: 0 means no newer version, 1 means an optional update and 2
	 * means an update that must be installed.
	 */
	public static final int CHECK_VERSION_RESULT_NEW = 0;
	public static final int CHECK_VERSION_RESULT_NEED_UPDATE = 1;
	public static final int CHECK_VERSION_RESULT_CAN_NOT_CONTINUE = 2;
	
	/**
	 * If the server version is newer than the current one, builds a dialog and shows it through
	 * uihandler. Otherwise continueRunnable runs at once on the calling thread.
	 */
	public static void checkAppVersion(final Context activity, final StationProfile stationProfile, final Runnable continueRunnable, final Runnable openStoreRunnable, final HandlerWrapper uihandler)
	{
		final String currentVersion = getVersionForCheckVersion(activity);
		LogFactory.get().i(MirabexAppUtils.class, currentVersion);
		
		boolean updateNeeded = false;
		String serviceVersion = stationProfile.getAppVersion();
		if(serviceVersion != null && compareVersions(serviceVersion, currentVersion) > 0)
			updateNeeded = true;

		if(updateNeeded)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.app_name);
			
			String serviceVersionCtrl = stationProfile.getAppVersionCtrl();
			// An empty or missing control value becomes "0", which selects the optional-update
			// dialog.
			if(TextUtils.isEmpty(serviceVersionCtrl))
				serviceVersionCtrl = "0";
			
			int version = 0;
			try{
				// A value that is not an integer keeps version at 0, so it is also treated as
				// optional.
				version = Integer.valueOf(serviceVersionCtrl);
			}catch (Exception e) {
				LogFactory.get().e(MirabexAppUtils.class, "serviceVersionCtrl is not Integer =" + serviceVersionCtrl + ", use value = " + 0);
			}
			
			// Zero means an optional update with Yes and No buttons. Any other integer means a
			// mandatory update with only an OK button that leads to the store.
			boolean typeCtrl = version == 0;
			if(typeCtrl)
			{
				builder.setMessage(stationProfile.getAppVersionText()).setCancelable(false);

				builder.setPositiveButton(activity.getString(R.string.yes_button_small), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Opens the server's store URL. If startActivity throws, a message box is
						// posted to the UI handler and openStoreRunnable is passed on to that
						// message box.
						Uri appLink = Uri.parse(stationProfile.getAppVersionUrl());
						
						Intent appintent = new Intent(Intent.ACTION_VIEW, appLink);
						try {
							activity.startActivity(appintent);
							openStoreRunnable.run();
						} catch (Exception e) {
							LogFactory.get().e(MirabexAppUtils.class, "Fail to open store", e);
							uihandler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.showMessageBox(activity, activity.getString(R.string.fail_to_open_app_store), openStoreRunnable);
								}
							});
						}
					}
				});
				builder.setNegativeButton(activity.getString(R.string.no_button_small), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Declining dismisses the dialog and runs continueRunnable on a new
						// thread, unlike the no-update path, which runs it on the caller's thread.
						dialog.cancel();
						new Thread(continueRunnable).start();
					}
				});
			}
			else
			{
				StringBuilder sb = new StringBuilder(stationProfile.getAppVersionText());
				
				// The first space of the first double space is replaced with the version text. For
				// example, "Version  is old" with "2.35" becomes "Version2.35 is old". A double
				// space at index 0 is not replaced.
				int tmp = sb.indexOf("  ");
				if(tmp > 0)
					sb.replace(tmp, tmp + 1, getVersionForMessageBoxCheckVersion(activity));
				
				builder.setMessage(sb.toString()).setCancelable(false);

				builder.setPositiveButton(activity.getString(R.string.ok_button_small), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Uri appLink = Uri.parse(stationProfile.getAppVersionUrl());
						
						Intent appintent = new Intent(Intent.ACTION_VIEW, appLink);
						try {
							activity.startActivity(appintent);
							openStoreRunnable.run();
						} catch (Exception e) {
							LogFactory.get().e(MirabexAppUtils.class, "Fail to open store", e);
							
							uihandler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.showMessageBox(activity, activity.getString(R.string.fail_to_open_app_store), openStoreRunnable);
								}
							});
						}
					}
				});
			}
			// The builder is prepared on the calling thread, but create and show are posted to
			// uihandler.
			uihandler.post(new Runnable() {
				@Override
				public void run() {
					builder.create().show();
				}
			});
		}
		else
		{
			continueRunnable.run();
		}
	}
	
	/**
	 * Applies the same version and control-value rules as checkAppVersion, but shows no UI and
	 * returns one of the CHECK_VERSION_RESULT_* codes, with 0 when no update is needed.
	 */
	public static int checkAppVersionSync(final Context activity, final StationProfile stationProfile)
	{
		int result = 0;
		final String currentVersion = getVersionForCheckVersion(activity);
		LogFactory.get().i(MirabexAppUtils.class, currentVersion);
		
		boolean updateNeeded = false;
		String serviceVersion = stationProfile.getAppVersion();
		if(serviceVersion != null)
			if(compareVersions(serviceVersion, currentVersion) > 0)
				updateNeeded = true;

		if(updateNeeded)
		{
			String serviceVersionCtrl = stationProfile.getAppVersionCtrl();
			if(TextUtils.isEmpty(serviceVersionCtrl))
				serviceVersionCtrl = "0";
			
			int version = 0;
			try{
				version = Integer.valueOf(serviceVersionCtrl);
			}catch (Exception e) {
				LogFactory.get().e(MirabexAppUtils.class, "serviceVersionCtrl is not Integer =" + serviceVersionCtrl + ", use value = " + 0);
			}
			
			boolean typeCtrl = version == 0;
			if(typeCtrl)
				result = CHECK_VERSION_RESULT_NEED_UPDATE;
			else
				result = CHECK_VERSION_RESULT_CAN_NOT_CONTINUE;
		}
		
		return result;
	}

	/**
	 * Returns a positive value if q is newer, a negative value if older and 0 if equal. The first
	 * differing part returns its numeric difference, and if one version is a prefix of the other
	 * the longer one is greater. For example, "2.36" vs "2.35.081" gives 1 and "2.35" vs "2.35.0"
	 * gives -1.
	 */
	public static int compareVersions(String q1, String w1)
	{
		String q = q1;
		String w = w1;
		
		q = prepareVersionString(q);
		w = prepareVersionString(w);
		
		// After preparation, a debug suffix "-d" has become ".d" and is removed here so it does
		// not count as an extra part.
		if(q.endsWith(".d"))
			q = q.substring(0, q.length() - 2);

		if(w.endsWith(".d"))
			w = w.substring(0, w.length() - 2);
		
		int result = 0;
		
		String qItems[] = q.split("\\.");
		String wItems[] = w.split("\\.");
		
		int qNormalize[] = new int[qItems.length];
		int wNormalize[] = new int[wItems.length];
		
		// An empty part, for example from a leading dot, or a non-numeric or int-overflowing part
		// is logged and counted as 0.
		for(int i = 0; i < qItems.length; i++)
		{
			try {
				if (!TextUtils.isEmpty(qItems[i])) {
					qNormalize[i] = Integer.parseInt(qItems[i]);
				}
				else
				{
					LogFactory.get().e(MirabexAppUtils.class, "can't parse version item: is empty or null");
					qNormalize[i] = 0;
				}
			} catch (Exception e) {
				LogFactory.get().e(MirabexAppUtils.class, "can't parse version item", e);
				qNormalize[i] = 0;
			}
		}
		
		for(int i = 0; i < wItems.length; i++)
		{
			try {
				if (!TextUtils.isEmpty(wItems[i])) {
					wNormalize[i] = Integer.parseInt(wItems[i]);
				} 
				else
				{
					LogFactory.get().e(MirabexAppUtils.class, "can't parse version item: is empty or null");
					wNormalize[i] = 0;
				}
			} catch (Exception e) {
				LogFactory.get().e(MirabexAppUtils.class, "can't parse version item", e);
				wNormalize[i] = 0;
			}
		}
		
		int i = 0;
	    for(i = 0; i < Math.min(qItems.length, wItems.length); i++)
	    {
	    	if(qNormalize[i] != wNormalize[i])
	    	{
	    		result = qNormalize[i] - wNormalize[i];
	    		return result;
	    	}
	    }
		
	    // Reached only when every shared part is equal, so the difference in part counts decides
	    // the result.
	    result = qItems.length - wItems.length;
		return result;
	}
	
	private static String prepareVersionString(String string)
	{
		String result = string;
		
		result = result.replace("beta", ".-2.");
		result = result.replace("build", ".-1.");
		result = result.replace(" ", ".");
		result = result.replace("-", ".");

		// Each replace pass collapses pairs of dots, so longer runs shrink over repeated passes
		// until only single dots remain.
		for(int i = 1; i < 1000; i++)
			result = result.replace("..", ".");
		
		return result;
	}
	
	/**
	 * URL-encodes the value as UTF-8 for a query string, with spaces becoming "+". Null input
	 * returns null and an encoding failure returns "".
	 */
	public static  String encodeParameter(String parameter) {
		String encodedValue;
		try {
			encodedValue = parameter != null ? URLEncoder.encode(parameter, "utf-8") : null;			
		} catch (UnsupportedEncodingException e) {
			LogFactory.get().e(MirabexAppUtils.class, "Can't encode " + parameter, e);
			encodedValue = "";
		}
		return encodedValue;
	}
	
	/**
	 * Loads the image through the loader, with defaultUrl passed alongside serviceUrl, and decodes
	 * the raw bytes as a purgeable bitmap. It returns null when there are no raw bytes or when
	 * decoding fails.
	 */
	public static Bitmap loadPurgeableBitmap(String serviceUrl, String defaultUrl, String contentType, ImageLoader imageLoader) {
		ImageLoader.ImageLoaderResult image = imageLoader.loadImage(serviceUrl, defaultUrl, contentType, true);
		
		if (image.hasRawImage()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inInputShareable = false;
			opt.inPurgeable = true;
			return BitmapFactory.decodeByteArray(image.getRawImage(), 0, image.getRawImage().length, opt);
		}
		
		return null;
	}
	
	public static Bitmap loadPurgeableBitmap(byte[] imageBuffer) {
		// A null or zero-length buffer returns null without decoding.
		if (imageBuffer != null && imageBuffer.length > 0) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inInputShareable = false;
			opt.inPurgeable = true;
			return BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length, opt);
		}
		
		return null;
	}
	
	public static Bitmap loadNonPurgeableBitmap(byte[] imageBuffer) {
		// A null or zero-length buffer returns null. Otherwise it decodes with purgeable switched
		// off.
		if (imageBuffer != null && imageBuffer.length > 0) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inInputShareable = false;
			opt.inPurgeable = false;
			return BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length, opt);
		}
		
		return null;
	}

	public static String getCarValue(Context activity){
		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String result = manager.getNetworkOperatorName();
		// The network operator name, or "" when the telephony manager returns null.
		return result == null ? "" : result;
	}

	/**
	 * Returns the text after the first "name=" up to the next "&" or the end of the string, with
	 * no URL decoding, or "" when it is absent. Matching is by plain substring, so for
	 * "?userid=5&id=7" and "id" the result is "5".
	 */
	public static String getUrlParam(String url, String paramName){
		String result = "";
		if(StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(paramName)) {
			int indx = url.indexOf(paramName + "=");
			if(indx > -1){
				int lastIndx = url.indexOf("&", indx);
				if(lastIndx == -1)
					result = url.substring(indx + paramName.length() + 1);
				else
					result = url.substring(indx + paramName.length() + 1, lastIndx);
			}
		}
		return result;
	}

	/**
	 * Decides from a stored token object whether to refresh the login. An empty token means
	 * refresh. No check URL, or a save less than one hour ago, means no refresh. Otherwise the URL
	 * is queried on a new thread, and "valid":1 re-saves the token while any other reply removes
	 * it and asks for a refresh.
	 */
	public static void checkToken(final Context context, final SharedPreferences sp, final String sessionKey, final JSONObject object, final Runnable needRefreshToken, final Runnable doNotrefreshtoken) {
		try{
			final String token = object.optString("token", "");
			if(token.isEmpty()) {
				needRefreshToken.run();
			}
			else {
				final String tokenCheckUrl = object.optString("login_check_token", "");
				if(StringUtils.isNotEmpty(tokenCheckUrl))
				{
					// A missing or non-numeric "time" throws JSONException, which is caught below,
					// and in that case neither callback runs.
					final long saveTime = object.getLong("time");
					Calendar current = Calendar.getInstance();
					Calendar hourAfter = Calendar.getInstance();
					hourAfter.setTimeInMillis(saveTime);
					//add 1 hour
					hourAfter.add(Calendar.HOUR, 1);
					//if saveTime + 1 hour < current do refresh token 
					if(current.getTimeInMillis() >= hourAfter.getTimeInMillis()){
						final RunnableWithParams<String> checkTokenSuccess = new RunnableWithParams<String>() {
							@Override
							public void run() {
								try {
									String response = getParam();
									if(StringUtils.isNotEmpty(response)){
										JSONObject tokenResponse = new JSONObject(response);
										if(tokenResponse.optInt("valid", 0) == 1){
											// Re-saving stamps the current time, which restarts
											// the one-hour window for the next checkToken call.
											MirabexAppUtils.saveLoginToken(sp, token, sessionKey);
											doNotrefreshtoken.run();
										}else{
											MirabexAppUtils.removeLoginToken(sp, token, sessionKey);
											needRefreshToken.run();
										}
									}
									else {
										if(doNotrefreshtoken != null)
											needRefreshToken.run();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};

						final Runnable checkTokenFail = new Runnable() {
							@Override
							public void run() {
								if(doNotrefreshtoken != null)
									needRefreshToken.run();
							}
						};

						Runnable runnable = new Runnable(){
							@Override
							public void run() {
								// Runs on the new thread, and the success and failure callbacks
								// run wherever the HTTP helper invokes them, not necessarily on
								// the UI thread.
								MirabexHttpUtils httpUtils = new MirabexHttpUtils(context);
								ArrayList params = new ArrayList<>();
								params.add(new Pair("token", token));
								httpUtils.uploadStringOverGet2(tokenCheckUrl, params, checkTokenSuccess, checkTokenFail);
							}
						};
						new Thread(runnable).start();
					}
					else {
						if(doNotrefreshtoken != null)
							doNotrefreshtoken.run();
					}
				}
				else {
					if(doNotrefreshtoken != null)
						doNotrefreshtoken.run();
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Blanks the stored JSON for "stored_login_token_"+sessionKey and removes that key from the
	 * string set under "stored_login_token_". Both edits are applied asynchronously.
	 */
	public static void removeLoginToken(SharedPreferences sp, String token, String sessionKey){
		try {
			Set<String> tokens = sp.getStringSet("stored_login_token_", new HashSet<String>());
			final String key = "stored_login_token_" + sessionKey;
			tokens.remove(key);
			JSONObject object = new JSONObject();
			object.put("token", token);
			Calendar current = Calendar.getInstance();
			object.put("time", current.getTimeInMillis());
			sp.edit().putString(key, "").apply();
			sp.edit().putStringSet("stored_login_token_", tokens).apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores {"token","time":now} under "stored_login_token_"+sessionKey and adds that key to the
	 * set of stored keys. checkToken later reads the "time" field for its one-hour rule.
	 */
	public static void saveLoginToken(SharedPreferences sp, String token, String sessionKey){
		try{
			Set<String> tokens = sp.getStringSet("stored_login_token_", new HashSet<String>());
			final String key = "stored_login_token_" + sessionKey;
			tokens.add(key);
			JSONObject object = new JSONObject();
			object.put("token", token);
			Calendar current = Calendar.getInstance();
			object.put("time", current.getTimeInMillis());
			sp.edit().putString(key, object.toString()).apply();
			sp.edit().putStringSet("stored_login_token_", tokens).apply();
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public static String collectSystemInformation(Context activity, ApplicationModuleFactory factory, Config config) {
		StringBuilder info = new StringBuilder();
		try{
			Calendar now = Calendar.getInstance();
			SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss SSSZ");
			info.append("System: NOW=" + dateFormatter.format(now.getTime()) + ";\t");
			info.append("ID=" + Build.ID + ";\t");
			info.append("SDK=" + Build.VERSION.RELEASE + ";\t");
			info.append("Api level=" + Build.VERSION.SDK_INT + ";\t");
			info.append("SDK INCREMENTAL=" + Build.VERSION.INCREMENTAL + ";\t");

			info.append("\njava package: ");
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			info.append("App Version=" + pi.versionName + ";\t");

			info.append("App name=" + pi.applicationInfo.name + ";\t");
			info.append("App package=" + pi.applicationInfo.packageName + ";\t");
			info.append("Used for Actions Package = `" + "com.mirabex.WNTQFM" + "`\t");
			info.append("Java package = `" + activity.getClass().getPackage().getName() + "`\t");

			info.append("\nDevice: ");
			info.append("Model=" + Build.MODEL + ";\t");
			info.append("Device=" + Build.DEVICE + ";\t");
			info.append("Product=" + Build.PRODUCT + ";\t");
			info.append("User=" + Build.USER + ";\t");

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				info.append("Abis : " + Arrays.toString(Build.SUPPORTED_ABIS) + ";\t");
			}
			else {
				info.append("CPU: " + Build.CPU_ABI + ";\t");
				info.append("CPU-2: " + Build.CPU_ABI2 + ";\t");
			}

			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			final int deviceDpi = metrics.densityDpi;
			// The mask isolates the screen-size bits of screenLayout, which are then named by
			// getDeviceScreenSizeName.
			final int screenSize = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

			info.append(getDeviceDensityName(deviceDpi)); info.append("("); info.append(deviceDpi); info.append(")-");
			info.append(getDeviceScreenSizeName(screenSize)); info.append("("); info.append(screenSize); info.append(");\t");

			info.append("\nMemory: ");
			// Total and maximum memory are reported in MB, while free memory is reported in KB.
			info.append("Total Memory=" + (Runtime.getRuntime().totalMemory() / (1024 * 1024)) + "mb;\t");
			info.append("Free Memory=" + (Runtime.getRuntime().freeMemory()  / 1024) + "kb;\t");
			info.append("Max Memory=" + (Runtime.getRuntime().maxMemory()  / (1024 * 1024)) + "mb;\t");
			info.append("Context Package = `" + activity.getPackageName() + "`\t");

			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				info.append("SD card installed;\t");
				StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
				// Both factors are cast to long before multiplying so that the block count times
				// the block size cannot overflow an int.
				long avalableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
				info.append("Avalable on SD Card=" + avalableSpace / (1024 * 1024) + "mb;\t");
			} else {
				info.append("SD card not installed;\t");
			}

			String withRoot = "";
			boolean isRooted = false;

			// Root detection tries three checks in order and stops at the first hit: test-keys in
			// the build tags, a Superuser.apk file, then whether "su" can be started. The label
			// records which check matched.
			String buildTags = Build.TAGS;
			if (buildTags != null && buildTags.contains("test-keys")) {
				isRooted = true;
				withRoot = "(by build)";
			}

			if (!isRooted) {
				try {
					File file = new File("/system/app/Superuser.apk");
					if (file.exists()) {
						isRooted = true;
						withRoot = "(by apk)";
					}
				} catch (Throwable e) {

				}
			}

			if (!isRooted) {
				try {
					// Any successful exec counts as root. The started process is not waited on,
					// and an IOException means the check found nothing.
					Runtime.getRuntime().exec("su");
					isRooted = true;
					withRoot = "(by su)";
				} catch (IOException e) {

				}
			}

			if (isRooted)
				info.append("Device is under ROOT " + withRoot + ";\t");
			else
				info.append("Device is not under ROOT;\t");

			Configuration configuration = activity.getResources().getConfiguration();
			Locale locale = configuration.locale;
			info.append("LANGUAGE=");
			info.append(locale.getDisplayLanguage() + ";\t");
			info.append("COUNTRY=");
			info.append(locale.getDisplayCountry() + ";\t");

			info.append("BOARD=" + Build.BOARD + ";\t");
			info.append("BRAND=" + Build.BRAND + ";\t");
			info.append("HARDWARE=" + Build.HARDWARE + ";\t");
			info.append("TYPE=" + Build.TYPE + ";\t");
			info.append("FINGERPRINT=" + Build.FINGERPRINT + ";\t");
			info.append("BOOTLOADER=" + Build.BOOTLOADER + ";\t");
			info.append("DISPLAY=" + Build.DISPLAY + ";\t");
			info.append("HOST=" + Build.HOST + ";\t");
			info.append("TAGS=" + Build.TAGS + ";\t");

			info.append("\nApplication: ");

			info.append("Supported modules=[" + factory.listModuleNames() + "];\t");
			// Only added when a config is passed. Each missing or empty property is printed with
			// its default text instead.
			if(config != null){
				info.append("\nConfig: stationId=");
				append(info, config.getProperty("stationId"), "<no>");
				info.append(", group=");
				append(info, config.getProperty("stationGroupId"), "<no>");
				info.append(", multistation=");
				append(info, config.getProperty("multistation"), "0");
				info.append(", supportTesting=");
				append(info, config.getProperty("multistation"), "false");
			}
		}
		catch (Throwable e) {
			info.insert(0, "can`t get full device info, part of info=");
			info.append(" error=" + e.toString());
		}
		return info.toString();
	}

	/**
	 * Appends value, or defValue when value is null or empty.
	 */
	private static void append(StringBuilder info, String value, String defValue){
		if(!TextUtils.isEmpty(value)){
			info.append(value);
		}
		else {
			info.append(defValue);
		}
	}

	/**
	 * From API 33 (TIRAMISU) on, registers the receiver as not exported. Older versions use the
	 * two-argument call, which takes no flag.
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(context, receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
        else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * The flag is passed only on API 33 and later. On older versions it is ignored.
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flag){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, flag);
		}
		else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Names only the exact low, medium, high and xhigh density constants. Any other DPI, for
	 * example 480, gives "unknown".
	 */
	public static String getDeviceDensityName(int deviceDpi) {
		switch (deviceDpi){
			case DisplayMetrics.DENSITY_LOW: return "ldpi";
			case DisplayMetrics.DENSITY_MEDIUM: return "mdpi";
			case DisplayMetrics.DENSITY_HIGH: return  "hdpi";
			case DisplayMetrics.DENSITY_XHIGH: return "xhdpi (probably)";
		}
		return "unknown";
	}

	/**
	 * Expects a value already masked with SCREENLAYOUT_SIZE_MASK. Values outside the five listed
	 * constants give "unknown".
	 */
	public static String getDeviceScreenSizeName(int screenSize) {
		switch (screenSize){
			case Configuration.SCREENLAYOUT_SIZE_UNDEFINED: return "undefined";
			case Configuration.SCREENLAYOUT_SIZE_SMALL: return "small";
			case Configuration.SCREENLAYOUT_SIZE_NORMAL: return "normal";
			case Configuration.SCREENLAYOUT_SIZE_LARGE: return "large";
			case Configuration.SCREENLAYOUT_SIZE_XLARGE: return "xlarge (probably)";
		}
		return "unknown";
	}

	/**
	 * A supported background resolution. size is the "WxH" label, for example "720x1280", which
	 * getBackground appends to the image name to form the asset file name.
	 */
	public static class SupportSreenSize{
		public int width;
		public int height;
		public String size;
		public SupportSreenSize(int w, int h){
			width = w;
			height = h;
			size = w + "x" + h;
		}
	}
}
