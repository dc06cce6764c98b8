/*
 * Holds the alarm and sleep-timer flags and times as a serializable model. Its stored JSON is
 * built fresh from the current fields through AlarmSetupParser, not taken from the text kept by
 * BaseModel. openAlarmActivity starts the alarm screen by class name, passing the alarm URL and a
 * setup flag as extras.
 */
package com.mirabex.tunekast3.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mirabex.tunekast3.parsers.AlarmSetupParser;

/**
 * The alarm and shutdown-timer state of the player; kept locally.
 */
public class AlarmSetup extends BaseModel {
	private static final long serialVersionUID = 2270434183962474541L;

	public static final String EXTRA_ALARM_URL = "EXTRA_ALARM_URL";
	public static final String EXTRA_ALARM_SETUP = "EXTRA_ALARM_SETUP";
	private static final String ALARM_ACTIVITY = "com.mirabex.tunekast3.activities.AlarmActivity";

	private boolean alarmSet;
	private boolean alarmSetExternal;
	private boolean needPlayRadion;
	private boolean alarmPlayed;
	/**
	 * Starts at -1 rather than 0, so "never set" can be told apart from a zero delay; this class
	 * gives the value no other meaning.
	 */
	private int shutdownDelay = -1;
	private long shutdownSetTime;
	private int preStartHour;
	private int preStartMinute;

	/**
	 * Names the activity by a string and pins the intent to this app's own package, so there is no
	 * compile-time reference to the activity class. The URL and flag travel as extras under
	 * EXTRA_ALARM_URL and EXTRA_ALARM_SETUP.
	 */
	public static void openAlarmActivity(Activity activity, String alarmUrl, boolean setup) {
		Intent intent = new Intent();
		intent.setClassName(activity, ALARM_ACTIVITY);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(EXTRA_ALARM_URL, alarmUrl);
		intent.putExtra(EXTRA_ALARM_SETUP, setup);
		activity.startActivity(intent);
	}

	@Override
	public String getJsonData(Context context) {
		return new AlarmSetupParser().serialize(this, null).toString();
	}

	public boolean isAlarmSet() {
		return alarmSet;
	}

	public void setAlarmSet(boolean alarmSet) {
		this.alarmSet = alarmSet;
	}

	public boolean isAlarmSetExternal() {
		return alarmSetExternal;
	}

	public void setAlarmSetExternal(boolean alarmSetExternal) {
		this.alarmSetExternal = alarmSetExternal;
	}

	public boolean isNeedPlayRadion() {
		return needPlayRadion;
	}

	public void setNeedPlayRadion(boolean needPlayRadion) {
		this.needPlayRadion = needPlayRadion;
	}

	public boolean isAlarmPlayed() {
		return alarmPlayed;
	}

	public void setAlarmPlayed(boolean alarmPlayed) {
		this.alarmPlayed = alarmPlayed;
	}

	public int getShutdownDelay() {
		return shutdownDelay;
	}

	public void setShutdownDelay(int shutdownDelay) {
		this.shutdownDelay = shutdownDelay;
	}

	public long getShutdownSetTime() {
		return shutdownSetTime;
	}

	public void setShutdownSetTime(long shutdownSetTime) {
		this.shutdownSetTime = shutdownSetTime;
	}

	public int getPreStartHour() {
		return preStartHour;
	}

	public void setPreStartHour(int preStartHour) {
		this.preStartHour = preStartHour;
	}

	public int getPreStartMinute() {
		return preStartMinute;
	}

	public void setPreStartMinute(int preStartMinute) {
		this.preStartMinute = preStartMinute;
	}
}
