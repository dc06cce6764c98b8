/*
 * Template for JSON-backed parsers. parse turns text into a JSONObject and calls deserialize,
 * which takes a model from newModel when none is given, runs the subclass's doDeserialize and
 * marks the model loaded. serialize runs doSerialize into a given or new object, and the
 * ad-property helpers read and write six keys under a shared prefix.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.AdProperties;
import com.mirabex.tunekast3.utils.JsonStorable;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsers whose model is read from (and written to) one JSON object.
 */
public abstract class SimpleJsonParserSerializer<T extends JsonStorable> implements Parser<T>, Serializer<T, JSONObject> {

	protected abstract T newModel();

	protected abstract void doDeserialize(T model, JSONObject json);

	/**
	 * Empty by default, so for subclasses that do not override it, serialize returns the passed
	 * object unchanged or a new empty one.
	 */
	protected void doSerialize(JSONObject json, T model) throws JSONException {
	}

	@Override
	public T parse(String data) {
		T result = newModel();
		if (!TextUtils.isEmpty(data)) {
			try {
				result = deserialize(new JSONObject(data), result);
				result.setJsonData(data);
			} catch (JSONException e) {
				LogFactory.get().e(getClass(), "Parser error ", e);
			}
		} else {
			LogFactory.get().e(getClass(), "Parser error: Input data is empty!");
		}
		return result;
	}

	@Override
	public T deserialize(JSONObject json, T model) {
		if (json == null) {
			return null;
		}
		if (model == null) {
			model = newModel();
		}
		doDeserialize(model, json);
		model.setLoadComplete(true);
		return model;
	}

	@Override
	public JSONObject serialize(T model, JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		try {
			doSerialize(json, model);
		} catch (JSONException e) {
			LogFactory.get().e(getClass(), "Fail to serialize " + model, e);
			// A failed serialization returns null rather than a half-filled object.
			json = null;
		}
		return json;
	}

	/**
	 * Prefix "ad_list_" gives the keys ad_list_site_id through ad_list_poll;
	 * deserializeAdProperties reads the same six keys, defaulting to empty strings.
	 */
	protected void serializeAdProperties(AdProperties properties, String prefix, JSONObject json) throws JSONException {
		json.put(prefix + "site_id", properties.getSiteId());
		json.put(prefix + "partner_id", properties.getPartnerId());
		json.put(prefix + "parameters", properties.getParameters());
		json.put(prefix + "width", properties.getWidth());
		json.put(prefix + "height", properties.getHeight());
		json.put(prefix + "poll", properties.getPoll());
	}

	protected void deserializeAdProperties(AdProperties properties, String prefix, JSONObject json) {
		properties.setSiteId(json.optString(prefix + "site_id", ""));
		properties.setPartnerId(json.optString(prefix + "partner_id", ""));
		properties.setParameters(json.optString(prefix + "parameters", ""));
		properties.setWidth(json.optString(prefix + "width", ""));
		properties.setHeight(json.optString(prefix + "height", ""));
		properties.setPoll(json.optString(prefix + "poll", ""));
	}
}
