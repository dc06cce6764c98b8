/*
 * Wraps a single optional analytics event name; supported() reports whether one is set, so callers
 * can check it before sending an event.
 */
package com.mirabex.tunekast3.models;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The analytics event (event_name) an item sends when it is used, if any.
 */
public class AnalyticsEventSupport implements Serializable {
	private static final long serialVersionUID = 6411935370152298446L;

	private String analyticsEventName;

	/**
	 * False for both null and the empty string, so an empty name counts as no event.
	 */
	public boolean supported() {
		return !TextUtils.isEmpty(analyticsEventName);
	}

	public String getAnalyticsEventName() {
		return analyticsEventName;
	}

	public void setAnalyticsEventName(String analyticsEventName) {
		this.analyticsEventName = analyticsEventName;
	}

	@Override
	public String toString() {
		return "AnalyticsEventSupport{" + analyticsEventName + "}";
	}
}
