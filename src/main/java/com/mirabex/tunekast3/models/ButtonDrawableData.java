/*
 * Holds up to two image descriptions for a button, enabled and pressed, each with a name, URL, md5
 * and local file path. The nested serializer converts them to and from a JSONObject: deserialize
 * reads the "enabled" and "pressed" objects, and serialize writes them back under the same keys.
 * hasFile checks whether the enabled image has a local file.
 */
package com.mirabex.tunekast3.models;

import android.text.TextUtils;

import com.mirabex.tunekast3.parsers.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The images of a player button (enabled, pressed), each downloaded to a file.
 */
public class ButtonDrawableData {

	public static class Data {
		private String name;
		private String url;
		private String md5;
		private String file;

		public Data(String name, String url, String md5, String file) {
			this.name = name;
			this.url = url;
			this.md5 = md5;
			this.file = file;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}

		public String getMd5() {
			return md5;
		}

		public String getFile() {
			return file;
		}

		public void setFile(String file) {
			this.file = file;
		}
	}

	public static class Serelizer implements Serializer<ButtonDrawableData, JSONObject> {

		@Override
		public ButtonDrawableData deserialize(JSONObject json, ButtonDrawableData model) {
			if (json == null) {
				return null;
			}
			// Fills a passed-in model in place or creates a new one; a null JSON input returns
			// null before any model is touched.
			if (model == null) {
				model = new ButtonDrawableData();
			}
			model.setEnabled(toData(json.optJSONObject("enabled")));
			model.setPressed(toData(json.optJSONObject("pressed")));
			return model;
		}

		@Override
		public JSONObject serialize(ButtonDrawableData model, JSONObject json) {
			if (json == null) {
				json = new JSONObject();
			}
			try {
				// putOpt skips null values, so an image that is absent leaves its key out instead
				// of writing null.
				json.putOpt("enabled", toJson(model.getEnabled()));
				json.putOpt("pressed", toJson(model.getPressed()));
			} catch (JSONException e) {
				// Any JSON failure makes the whole result null rather than a partly filled object.
				return null;
			}
			return json;
		}

		private static Data toData(JSONObject json) {
			// optString returns an empty string for a missing key, so the fields of a read image
			// are empty rather than null.
			return json == null ? null : new Data(json.optString("name"), json.optString("url"), json.optString("md5"), json.optString("file"));
		}

		private static JSONObject toJson(Data data) throws JSONException {
			if (data == null) {
				return null;
			}
			JSONObject json = new JSONObject();
			json.put("name", data.name);
			json.put("url", data.url);
			json.put("md5", data.md5);
			json.put("file", data.file);
			return json;
		}
	}

	private Data enabled;
	private Data pressed;

	public Data getEnabled() {
		return enabled;
	}

	public void setEnabled(Data enabled) {
		this.enabled = enabled;
	}

	public Data getPressed() {
		return pressed;
	}

	public void setPressed(Data pressed) {
		this.pressed = pressed;
	}

	/**
	 * Checks only the enabled image's file and ignores the pressed image; a null or empty path
	 * gives false.
	 */
	public boolean hasFile() {
		return enabled != null && !TextUtils.isEmpty(enabled.file);
	}
}
