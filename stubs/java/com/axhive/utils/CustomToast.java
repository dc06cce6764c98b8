// Stand-in for the maker's com.axhive.utils library: toasts from any thread, none while in car mode.
package com.axhive.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CustomToast {

	public interface CarModeInformationProvider {
		boolean isCarMode(Context context);
	}

	public static CarModeInformationProvider carModeInformationProvider;

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(final Context context, final String text) {
		if (carModeInformationProvider != null && carModeInformationProvider.isCarMode(context))
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
