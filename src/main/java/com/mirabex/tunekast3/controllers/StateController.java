package com.mirabex.tunekast3.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.json.JSONObject;

/**
 * Class which controls the app stage.
 * 
 * 
 */
@Singleton
public class StateController {
	public static final String SHARED_STATE_CONTROLLER_DATA = "SHARED_STATE_CONTROLLER_DATA";
	public static final int STATE_NOT_REQUESTED = 0;
	public static final int STATE_PROCESS_REQUEST = 1;
	public static final int STATE_RECEIVED = 2;
	public static final int STATE_FAIL_TO_RECEIVE = 3;
	public static final int STATE_PLAYING = 4;
	public static final int STATE_FINISHED = 6;

	/**
	 * State of processing of breaking news.
	 */
	private int breakingNewsState = STATE_NOT_REQUESTED;

	/**
	 * State of processing of ad audio news.
	 */
	private int preRollAudioState = STATE_NOT_REQUESTED;

	/**
	 * Flag. Equal true if ad video has already been displayed.
	 */
	private boolean adVideoDisplayed;

	/**
	 * Flag to indicate that ad audio already played.
	 */
	private boolean adAudioPlayed;

	/**
	 * Flag to indicate breaking news already played.
	 */
	private boolean breakingNewsPlayed;

	/**
	 * Flag to indicate that user press play for whole stream to play. (In the pre
	 * alarm station it is for alarm).
	 */
	private boolean calledForAlarm;

	/**
	 * Flag to indicate that user press play for pre alarm station.
	 */
	private boolean calledForPreAlarm;

	/**
	 * Last request time for breaking news.
	 */
	private long lastRequestTimeOfBreakingNews = 0L;

	/**
	 * Last request time for PreRoll audio.
	 */
	private long lastRequestTimeOfPreRollAudio = 0L;

	/**
	 * Last request time for PreRoll video.
	 */
	private long lastRequestTimeOfPreRollVideo = 0L;

	/**
	 * Last request time for instreamatic video.
	 */
	private long lastRequestTimeOfInstreamatic = 0L;

	/**
	 * Last request interval for breaking news.
	 */
	private long requestIntervalForBreakingNews = -1L;

	/**
	 * Last request interval for PreRoll audio.
	 */
	private long requestIntervalForPreRollAudio = -1L;

	/**
	 * Last request interval for PreRoll video.
	 */
	private long requestIntervalForPreRollVideo = -1L;

	/**
	 * Last request interval for Instreamatic.
	 */
	private long requestIntervalForInstreamatic = -1L;

	/**
	 * Application context.
	 */
	private Context appContext;

	/**
	 * Shared referencies.
	 */
	private SharedPreferences preferences;

	/**
	 * Constructor.
	 * 
	 * @param appContext
	 *          Context used to obtain the application context.
	 */
	@Inject
	public StateController(Context appContext) {
		// Holds the application context so this singleton does not keep an activity alive.
		this.appContext = appContext.getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(this.appContext);
	}

	public void onStart() {
		adVideoDisplayed = false;
		breakingNewsPlayed = false;
		adAudioPlayed = false;
		setBreakingNewsState(STATE_NOT_REQUESTED);
		setPreRollAudioState(STATE_NOT_REQUESTED);
		// Persists the cleared flags so a later load() does not bring back the previous session's
		// values.
		save();
	}

	/**
	 * @return State of processing of breaking news.
	 */
	public int getBreakingNewsState() {
		return breakingNewsState;
	}

	/**
	 * 
	 * @param newState
	 *          State of processing of breaking news.
	 */
	public void setBreakingNewsState(int newState) {
		// Kept in memory only; save() does not write it.
		breakingNewsState = newState;
	}

	/**
	 * @return State of processing of ad audio news.
	 */
	public int getPreRollAudioState() {
		return preRollAudioState;
	}

	/**
	 * 
	 * @param newState
	 *          State of processing of ad audio news.
	 */
	public void setPreRollAudioState(int newState) {
		preRollAudioState = newState;
	}

	/**
	 * Clear states after leaving the app.
	 */
	public void clearOnResume() {
		// Same reset as onStart but without save(), so the stored flags keep their old values
		// until the next save.
		adVideoDisplayed = false;
		breakingNewsPlayed = false;
		adAudioPlayed = false;
		setBreakingNewsState(STATE_NOT_REQUESTED);
		setPreRollAudioState(STATE_NOT_REQUESTED);
	}

	/**
	 * Make ad video as is displayed.
	 */
	public void onAdVideoDisplayed() {
		adVideoDisplayed = true;
		save();
	}

	/**
	 * @return True if ad video has already been displayed.
	 */
	public boolean isAdVideoDisplayed() {
		return adVideoDisplayed;
	}

	/**
	 * @return True if state do not finished or reset.
	 */
	public boolean isProcessingBreakingNews() {
		// RECEIVED, FAIL_TO_RECEIVE, PLAYING, and any value outside the constants all count as
		// processing.
		return (breakingNewsState != STATE_FINISHED && breakingNewsState != STATE_NOT_REQUESTED);
	}

	/**
	 * @return True if state do not finished or reset.
	 */
	public boolean isProcessingPreRollAudio() {
		// RECEIVED, FAIL_TO_RECEIVE, PLAYING, and any value outside the constants all count as
		// processing.
		return (preRollAudioState != STATE_FINISHED && preRollAudioState != STATE_NOT_REQUESTED);
	}

	/**
	 * @param calledForAlarm
	 *          Flag to indicate that user press play for whole stream. (In the pre
	 *          alarm station it is for alarm).
	 */
	public void setCalledForAlarm(boolean calledForAlarm) {
		// Not saved here; it is persisted only when a later save() runs.
		this.calledForAlarm = calledForAlarm;
	}

	/**
	 * @return Flag to indicate that user press play for whole stream. (In the pre
	 *         alarm station it is for alarm).
	 */
	public boolean isCalledForAlarm() {
		return calledForAlarm;
	}

	/**
	 * @return Flag to indicate that user press play.
	 */
	public boolean isStartedForAlarm() {
		return calledForAlarm || calledForPreAlarm;
	}

	/**
	 * @param adAudioPlayed
	 *          Do set flag to indicate that ad audio already played.
	 */
	public void setAudioAdPlayed(boolean adAudioPlayed) {
		this.adAudioPlayed = adAudioPlayed;
		save();
	}

	/**
	 * @return Flag to indicate that ad audio already played.
	 */
	public boolean isAdAudioPlayed() {
		return adAudioPlayed;
	}

	/**
	 * @return Flag to indicate that breaking news already played.
	 */
	public boolean isBreakingNewsPlayed() {
		return breakingNewsPlayed;
	}

	/**
	 * @param breakingNewsPlayed
	 *          Flag to indicate that breaking news already played.
	 */
	public void setBreakingNewsPlayed(boolean breakingNewsPlayed) {
		// Not saved here; it is persisted only when a later save() runs.
		this.breakingNewsPlayed = breakingNewsPlayed;
	}

	/**
	 * Returns application context.
	 */
	public Context getAppContext() {
		return appContext;
	}

	/**
	 * Set application context.
	 * 
	 * @param appContext
	 *          Application context.
	 */
	public void setAppContext(Context appContext) {
		// Stores the given context as-is, unlike the constructor, and rebinds preferences to it.
		this.appContext = appContext;
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	/**
	 * @return Flag to indicate that user press play for pre alarm station.
	 */
	public boolean isCalledForPreAlarm() {
		return calledForPreAlarm;
	}

	/**
	 * @param calledForAlarm
	 *          Do set flag to indicate that user press play for pre alarm station.
	 */
	public void setCalledForPreAlarm(boolean calledForAlarm) {
		// Not saved here; it is persisted only when a later save() runs.
		this.calledForPreAlarm = calledForAlarm;
	}

	/**
	 * Set the time during which the application was last on breaking news.
	 * 
	 * @param time
	 *          Time when last breaking news request was processed.
	 */
	public void setLastRequestBreakingNewsTime(long time) {
		lastRequestTimeOfBreakingNews = time;
		save();
	}

	/**
	 * Set the time during which the application was last on PreRoll audio.
	 * 
	 * @param time
	 *          Time when last PreRoll audio request was processed.
	 */
	public void setLastRequestPreRollAudioTime(long time) {
		lastRequestTimeOfPreRollAudio = time;
		save();
	}

	/**
	 * Set the time during which the application was last on PreRoll video.
	 * 
	 * @param time
	 *          Time when last PreRoll video request was processed.
	 */
	public void setLastRequestPreRollVideoTime(long time) {
		lastRequestTimeOfPreRollVideo = time;
		save();
	}

	/**
	 * Set the time during which the application was last on Instreamatic video.
	 * 
	 * @param time
	 *          Time when last Instreamatic video request was processed.
	 */
	public void setLastRequestInstreamaticTime(long time) {
		lastRequestTimeOfInstreamatic = time;
		save();
	}

	/**
	 * @return Time when last breaking news request was processed.
	 */
	public long getLastRequestBreakingNewsTime() {
		return lastRequestTimeOfBreakingNews;
	}

	/**
	 * @return Time when last PreRoll audio request was processed.
	 */
	public long getLastRequestPreRollAudioTime() {
		return lastRequestTimeOfPreRollAudio;
	}

	/**
	 * @return Time when last PreRoll video request was processed.
	 */
	public long getLastRequestPreRollVideoTime() {
		return lastRequestTimeOfPreRollVideo;
	}

	/**
	 * @return Time when last Instreamatic video request was processed.
	 */
	public long getLastRequestInstreamaticTime() {
		return lastRequestTimeOfInstreamatic;
	}

	/**
	 * @param interval
	 *          How often to request updates of breaking news.
	 */
	public void setUpdateIntervalForBreakingNews(long interval) {
		requestIntervalForBreakingNews = interval;
		save();
	}

	/**
	 * @return How often to request updates of breaking news.
	 */
	public long getRequestIntervalForBreakingNews() {
		return requestIntervalForBreakingNews;
	}

	/**
	 * @return How often to request updates of PreRoll audio.
	 */
	public long getRequestIntervalForPreRollAudio() {
		return requestIntervalForPreRollAudio;
	}

	/**
	 * @return How often to request updates of PreRoll video.
	 */
	public long getRequestIntervalForPreRollVideo() {
		return requestIntervalForPreRollVideo;
	}

	/**
	 * @return How often to request updates of Instreamatic.
	 */
	public long getRequestIntervalForInstreamatic() {
		return requestIntervalForInstreamatic;
	}

	/**
	 * @param interval
	 *          How often to request updates of PreRoll audio.
	 */
	public void setUpdateIntervalForPreRollAudio(long interval) {
		requestIntervalForPreRollAudio = interval;
		save();
	}

	/**
	 * @param interval
	 *          How often to request updates of PreRoll video.
	 */
	public void setUpdateIntervalForPreRollVideo(long interval) {
		requestIntervalForPreRollVideo = interval;
		save();
	}

	/**
	 * @param interval
	 *          How often to request updates of Instreamatic.
	 */
	public void setUpdateIntervalForInstreamtic(long interval) {
		requestIntervalForInstreamatic = interval;
		save();
	}

	/**
	 * @return True if the breaking news request interval has elapsed.
	 */
	public boolean isItTimeToBreakingNews() {
		long now = SystemClock.elapsedRealtime();
		// Times compare against SystemClock.elapsedRealtime(), so stored request times must come
		// from that clock too. It restarts at boot while the saved value survives, so now < last
		// means a reboot happened, and that counts as due. With the default interval of -1 any
		// elapsed time passes, so the check is true until an interval is set. Example: last=5000,
		// interval=60000, now=30000 gives 25000 < 60000, not due; after a reboot now=2000 < 5000,
		// due.
		return now < lastRequestTimeOfBreakingNews || now - lastRequestTimeOfBreakingNews >= requestIntervalForBreakingNews;
	}

	/**
	 * @return True if the PreRoll audio request interval has elapsed.
	 */
	public boolean isItTimeToPreRollAudio() {
		long now = SystemClock.elapsedRealtime();
		// Same rule as breaking news: a reboot or an unset interval of -1 makes it due.
		return now < lastRequestTimeOfPreRollAudio || now - lastRequestTimeOfPreRollAudio >= requestIntervalForPreRollAudio;
	}

	/**
	 * @return True if the PreRoll video request interval has elapsed.
	 */
	public boolean isItTimeTiPreRollVideo() {
		long now = SystemClock.elapsedRealtime();
		// Same rule as breaking news: a reboot or an unset interval of -1 makes it due.
		return now < lastRequestTimeOfPreRollVideo || now - lastRequestTimeOfPreRollVideo >= requestIntervalForPreRollVideo;
	}

	/**
	 * @return True if the Instreamatic request interval has elapsed.
	 */
	public boolean isItTimeToInstreamatic() {
		long now = SystemClock.elapsedRealtime();
		// Same rule as breaking news: a reboot or an unset interval of -1 makes it due.
		return now < lastRequestTimeOfInstreamatic || now - lastRequestTimeOfInstreamatic >= requestIntervalForInstreamatic;
	}

	/**
	 * Save controller's state.
	 */
	public void save() {
		try {
			JSONObject jSon = new JSONObject();
			jSon.put("adVideoDisplayed", adVideoDisplayed);
			jSon.put("adAudioPlayed", adAudioPlayed);
			jSon.put("breakingNewsPlayed", breakingNewsPlayed);
			jSon.put("calledForAlarm", calledForAlarm);
			jSon.put("calledForPreAlarm", calledForPreAlarm);
			jSon.put("lastBreakingNewsPlay", lastRequestTimeOfBreakingNews);
			jSon.put("lastPreRollAudioPlay", lastRequestTimeOfPreRollAudio);
			jSon.put("lastPreRollVideoPlay", lastRequestTimeOfPreRollVideo);
			jSon.put("lastInstreamaticPlay", lastRequestTimeOfInstreamatic);
			// Only the breaking news interval is written; the other intervals and the two
			// processing states live only in memory.
			jSon.put("requestIntervalForBreakingNews", requestIntervalForBreakingNews);
			String dataJson = jSon.toString();
			LogFactory.get().i(StateController.class, "Saving state controller = " + dataJson);
			// commit() writes synchronously on the calling thread; its boolean result is not
			// checked.
			preferences.edit().putString(SHARED_STATE_CONTROLLER_DATA, dataJson).commit();
		} catch (Exception e) {
			// Failures are only logged, so callers cannot tell whether state was persisted.
			LogFactory.get().e(StateController.class, "Save state json error", e);
		}
	}

	/**
	 * Load breaking news last play time and request interval.
	 */
	public void loadBreakingNewsLastPlayed() {
		try {
			String dataJson = preferences.getString(SHARED_STATE_CONTROLLER_DATA, "");
			// Checked first because parsing an empty string would throw and only log an error.
			if (!TextUtils.isEmpty(dataJson)) {
				LogFactory.get().i(StateController.class, "Loading breaking news last Played = " + dataJson);
				JSONObject jSon = new JSONObject(dataJson);
				lastRequestTimeOfBreakingNews = jSon.optLong("lastBreakingNewsPlay");
				// A missing key gives 0, which makes the breaking news check due on every call.
				requestIntervalForBreakingNews = jSon.optLong("requestIntervalForBreakingNews");
			} else {
				LogFactory.get().w(StateController.class, "Loading breaking news last Played = data is empty");
			}
		} catch (Exception e) {
			LogFactory.get().e(StateController.class, "Load json error", e);
		}
	}

	/**
	 * Load controller's state.
	 */
	public void load() {
		try {
			String dataJson = preferences.getString(SHARED_STATE_CONTROLLER_DATA, "");
			LogFactory.get().i(StateController.class, "Loading state controller = " + dataJson);
			// An empty or missing entry makes JSONObject throw here; the catch logs it and every
			// field keeps its current value.
			JSONObject jSon = new JSONObject(dataJson);
			adVideoDisplayed = jSon.optBoolean("adVideoDisplayed", false);
			adAudioPlayed = jSon.optBoolean("adAudioPlayed", false);
			breakingNewsPlayed = jSon.optBoolean("breakingNewsPlayed", false);
			calledForAlarm = jSon.optBoolean("calledForAlarm", false);
			calledForPreAlarm = jSon.optBoolean("calledForPreAlarm", false);
			// optLong returns 0 for a missing key, so an absent entry resets a time to 0 and the
			// interval to 0 rather than -1; either way the next check is due.
			lastRequestTimeOfBreakingNews = jSon.optLong("lastBreakingNewsPlay");
			lastRequestTimeOfPreRollAudio = jSon.optLong("lastPreRollAudioPlay");
			lastRequestTimeOfPreRollVideo = jSon.optLong("lastPreRollVideoPlay");
			lastRequestTimeOfInstreamatic = jSon.optLong("lastInstreamaticPlay");
			requestIntervalForBreakingNews = jSon.optLong("requestIntervalForBreakingNews");
		} catch (Exception e) {
			LogFactory.get().e(StateController.class, "Load json error", e);
		}
	}
}
