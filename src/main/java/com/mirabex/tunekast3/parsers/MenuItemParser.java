/*
 * Converts menu item models to and from JSON through the base class hooks for creating,
 * serializing and deserializing a model. Name and event_name are shared by both item shapes. Ad
 * items then carry their properties under keys prefixed "ad_", while other items carry navigation,
 * enable and focus image, overlay and login fields. Writing picks the shape from isAd(), while
 * reading picks it from the name value.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.MenuItem;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemParser extends SimpleJsonParserSerializer<MenuItem> {

	@Override
	protected MenuItem newModel() {
		return new MenuItem();
	}

	@Override
	protected void doSerialize(JSONObject json, MenuItem model) throws JSONException {
		json.put("name", model.getName());
		json.put("event_name", model.getEventName().getAnalyticsEventName());

		// Ad items write only their prefixed ad properties, so none of the navigation or login
		// keys appear in their JSON.
		if (model.isAd()) {
			serializeAdProperties(model.getAdProperties(), "ad_", json);
		} else {
			json.put("nxt_scrn_title", model.getNextScreenTitle());
			json.put("enabled_url", model.getEnableUrl());
			json.put("enabled_md5", model.getEnableMd5());
			json.put("nxt_scrn_url", model.getNextScreenUrl());
			json.put("src_url", model.getSrcUrl());
			json.put("view_scrn", model.getViewScreen());
			json.put("view_type", model.getViewType());
			json.put("base_menu_pos", model.getBaseMenuPosition());
			json.put("focus_url", model.getFocusUrl());
			json.put("overlay_img_url", model.getOverlayImageUrl());
			json.put("focus_md5", model.getFocusMd5());
			json.put("app_ref_name", model.getAppRefName());
			json.put("login_url", model.getLoginUrl());
			json.put("login_title", model.getLoginTitle());
			json.put("login_type", model.getLoginType());
			json.put("login_check_token", model.getLoginCheckToken());
		}

	}

	@Override
	protected void doDeserialize(MenuItem model, JSONObject json) {
		String name = json.optString("name", "");
		// A missing event_name yields null here rather than an empty string.
		model.getEventName().setAnalyticsEventName(json.optString("event_name", null));

		// Only the exact name "ad" selects the ad shape; "Ad" or an empty name falls to the
		// regular branch.
		if (!TextUtils.isEmpty(name) && name.equals("ad")) {
			model.setName(json.optString("name", ""));
			deserializeAdProperties(model.getAdProperties(), "ad_", json);
		} else {

			model.setName(name);
			model.setNextScreenTitle(json.optString("nxt_scrn_title", ""));
			// msg collects labels of missing URL groups. When enabled_url is empty, neither the
			// enabled URL nor its MD5 is set on the model, and the whole item JSON is logged as an
			// error.
			String msg = "";
			String enableUrl = json.optString("enabled_url", "");
			String enableMd5 = json.optString("enabled_md5", "");
			if (!TextUtils.isEmpty(enableUrl)) {
				model.setEnableUrl(enableUrl);
				model.setEnableMd5(enableMd5);
			} else {
				msg += "Enabled";
			}
			if (!TextUtils.isEmpty(msg)) {
				LogFactory.get().e(getClass(), "Parse navigation control - no urls(" + msg + "). item=" + json);
			}

			model.setAppRefName(json.optString("app_ref_name", ""));
			model.setNextScreenUrl(json.optString("nxt_scrn_url", ""));
			model.setSrcUrl(json.optString("src_url", ""));
			model.setViewScreen(json.optString("view_scrn", ""));
			model.setViewType(json.optString("view_type", ""));
			model.setBaseMenuPosition(json.optString("base_menu_pos", ""));
			model.setFocusUrl(json.optString("focus_url", ""));
			model.setOverlayImageUrl(json.optString("overlay_img_url", ""));
			model.setFocusMd5(json.optString("focus_md5", ""));
			model.setLoginUrl(json.optString("login_url", ""));
			model.setLoginTitle(json.optString("login_title", ""));
			// Unlike the other fields, login_type falls back to "token" when the key is absent.
			model.setLoginType(json.optString("login_type", "token"));
			model.setLoginCheckToken(json.optString("login_check_token", ""));
		}
	}
}
