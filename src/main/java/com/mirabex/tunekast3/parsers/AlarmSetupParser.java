/*
 * Persists AlarmSetup as JSON. doSerialize and doDeserialize use the same eight keys, so a saved
 * alarm reads back with the same flags, shutdown timing and pre-start time.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.AlarmSetup;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSetupParser extends SimpleJsonParserSerializer<AlarmSetup> {

	@Override
	protected AlarmSetup newModel() {
		return new AlarmSetup();
	}

	@Override
	protected void doSerialize(JSONObject json, AlarmSetup model) throws JSONException {
		json.put("alarm_set", model.isAlarmSet());
		json.put("alarm_set_external", model.isAlarmSetExternal());
		json.put("need_play_radio", model.isNeedPlayRadion());
		json.put("alarm_played", model.isAlarmPlayed());
		json.put("shutdown_delay", model.getShutdownDelay());
		json.put("shutdown_set_time", model.getShutdownSetTime());
		json.put("pre_start_hour", model.getPreStartHour());
		json.put("pre_start_minute", model.getPreStartMinute());
	}

	@Override
	protected void doDeserialize(AlarmSetup model, JSONObject json) {
		model.setAlarmSet(json.optBoolean("alarm_set", false));
		model.setAlarmSetExternal(json.optBoolean("alarm_set_external", false));
		model.setNeedPlayRadion(json.optBoolean("need_play_radio", false));
		model.setAlarmPlayed(json.optBoolean("alarm_played", false));
		// A missing shutdown_delay becomes -1 rather than 0, unlike the other numbers. Flags
		// default to false, and shutdown_set_time is read as a long so large values aren't
		// truncated.
		model.setShutdownDelay(json.optInt("shutdown_delay", -1));
		model.setShutdownSetTime(json.optLong("shutdown_set_time", 0));
		model.setPreStartHour(json.optInt("pre_start_hour", 0));
		model.setPreStartMinute(json.optInt("pre_start_minute", 0));
	}
}
