/*
 * Converts a UserInfo to and from JSON under the keys fname, lname, email and phone. doSerialize
 * writes the same four keys that doDeserialize reads, and absent keys read back as empty strings.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends SimpleJsonParserSerializer<UserInfo> {

	@Override
	protected UserInfo newModel() {
		return new UserInfo();
	}

	@Override
	protected void doSerialize(JSONObject json, UserInfo model) throws JSONException {
		json.put("fname", model.getFirstName());
		json.put("lname", model.getLastName());
		json.put("email", model.getEmail());
		json.put("phone", model.getTelephone());
	}

	@Override
	protected void doDeserialize(UserInfo model, JSONObject json) {
		model.setFirstName(json.optString("fname", ""));
		model.setLastName(json.optString("lname", ""));
		model.setEmail(json.optString("email", ""));
		model.setTelephone(json.optString("phone", ""));
	}
}
