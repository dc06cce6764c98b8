/*
 * Base type for pluggable modules. The constants are the keys ApplicationModuleFactory uses, and
 * the lifecycle and initialize hooks do nothing unless a subclass overrides them.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

public class ApplicationModule {
	public static final String MODULE_EMPTY = "Empty";
	public static final String MODULE_TESTING = "Testing";
	public static final String MODULE_NIELSEN = "Nielsen";
	public static final String MODULE_OMNITURE = "Omniture";
	public static final String MODULE_COM_SCORE = "ComScore";
	public static final String MODULE_ADID_PROVIVER = "AdIdProvider";
	public static final String MODULE_ONE_SIGNAL = "OneSignal";
	public static final String MODULE_GIGYA = "Gigya";
	public static final String MODULE_AMAZON_S3 = "AmazonS3";
	public static final String MODULE_ONE_TRUST = "OneTrust";

	public void onResume(Context context) {

	}

	public void onPause(Context context) {

	}

    public String getName() {
	    return "Abstract";
    }

    /**
     * Parameters are untyped, so each subclass defines what it expects; AmazonS3Module, for
     * example, reads a Context at index 0.
     */
    public void initialize(Object... params) {

    }
}
