/*
 * Base class for the serializable models: it stores the raw JSON text and a load-complete flag and
 * exposes them through the JsonStorable interface. Subclasses such as AlarmSetup may override
 * getJsonData to build the text instead of returning the stored copy.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;

import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;

/**
 * A model read from JSON; it keeps the JSON text it was parsed from.
 */
public class BaseModel implements Serializable, JsonStorable {
	private static final long serialVersionUID = 3318862470914617385L;

	protected String jsonData;
	/**
	 * False until setLoadComplete(true) is called; this class never sets it itself.
	 */
	protected boolean isLoadComplete;

	@Override
	public boolean getLoadComplete() {
		return isLoadComplete;
	}

	@Override
	public void setLoadComplete(boolean isLoadComplete) {
		this.isLoadComplete = isLoadComplete;
	}

	@Override
	public String getJsonData(Context context) {
		return jsonData;
	}

	@Override
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
}
