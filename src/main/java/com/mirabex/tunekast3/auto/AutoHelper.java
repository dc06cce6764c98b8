/*
 * Decides whether the app should behave as in a car, combining the system UI mode with the
 * connection flag kept by AndroidAutoConnectedReceiver, and exposes that check as a lazily created
 * CustomToast.CarModeInformationProvider.
 */
package com.mirabex.tunekast3.auto;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;

public class AutoHelper {

	private static CustomToast.CarModeInformationProvider carModeInformationProvider = null;

	public static CustomToast.CarModeInformationProvider getCarModeInformationProvider() {
		if (carModeInformationProvider == null) {
			carModeInformationProvider = new CustomToast.CarModeInformationProvider() {
				@Override
				public boolean isCarMode(Context context) {
					return AutoHelper.isCarMode(context);
				}
			};
		}

		return carModeInformationProvider;
	}

	/**
	 * True if either source says so: with the UI mode not set to car but the connection flag set,
	 * the result is still true.
	 */
	public static boolean isCarMode(Context context) {
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		boolean isCarUiMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
		boolean isOnAuto = AndroidAutoConnectedReceiver.isAndroidAuto(context);
		LogFactory.get().i("AutoHelper", "isCarMode = "+(isOnAuto || isCarUiMode));
		return isOnAuto || isCarUiMode;
	}

}
