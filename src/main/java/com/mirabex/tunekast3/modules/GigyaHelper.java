/*
 * Gates login through a pluggable login module that ApplicationModuleFactory resolves by key on
 * first use and that the module field then caches. Each public method delegates only when that
 * module implements GigyaExtension; otherwise it returns a fixed Results code or does nothing.
 * getUserStatus first asks canSkip, which combines a per-station skip allowance from the station
 * profile with a device-side counter in default SharedPreferences, so login can be bypassed a
 * limited number of times. register wires getUserStatus into AudioServiceController so that audio
 * actions are refused while login is required.
 */
package com.mirabex.tunekast3.modules;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirabex.tunekast3.activities.BaseActivity;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.utils.Config;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;

public class GigyaHelper {

	/**
	 * Status codes returned by getUserStatus and passed to listeners; only CAN_CONTINUE and
	 * MODULE_NOT_USED let audio actions through in register.
	 */
	public static class Results {
		public static final int MODULE_NOT_USED = 0;
		public static final int CAN_CONTINUE = 1;
		public static final int NOT_INITIALIZAED = 10;
		public static final int ERROR_OR_CANCEL = 11;
	}

	/**
	 * SharedPreferences key for the remaining device-side skip count; Integer.MAX_VALUE is both
	 * the default and the value written when the station allows unlimited skips.
	 */
	public static final String SHARED_SKIP_COUNTER = "SHARED_SKIP_COUNTER";

	/**
	 * Contract the resolved module must implement for any delegation to happen; start and
	 * startLogin receive this helper as a parameter.
	 */
	public interface GigyaExtension {

		void start(BaseActivity activity,
				RunnableWithParams<Integer> afterInitListener,
				final GigyaHelper helper);

		int getStatus();

		void startLogin(BaseActivity activity,
				RunnableWithParams<Integer> afterInitListener,
				final GigyaHelper helper);

		void logout(BaseActivity activity,
				RunnableWithParams<Boolean> afterLogoutListener);

		void showUpdateProfileDialog(BaseActivity activity);

		boolean onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults);
	}

	/**
	 * Null until first resolved; if the factory returns null, each later call repeats the lookup.
	 */
	private ApplicationModule module;

	@Inject
	private ApplicationModuleFactory applicationModuleFactory;

	@Inject
	private Config config;

	@Inject
	private DataManager dataManager;

	/**
	 * canSkip(false) is used so that checking status never consumes a skip; when skipping is not
	 * allowed, the module's own status is returned, or MODULE_NOT_USED without an extension.
	 */
	public int getUserStatus() {
		if (canSkip(false))
			return Results.CAN_CONTINUE;

		if (module == null)
			module = this.applicationModuleFactory.getModule("Gigya");

		if (module instanceof GigyaExtension)
			return ((GigyaExtension) module).getStatus();

		return Results.MODULE_NOT_USED;
	}

	/**
	 * Same lookup as getUserStatus, but it ignores the skip allowance and reports the module's
	 * real status.
	 */
	public int getUserStatusWithoutOfSkipFlag() {

		if (module == null)
			module = this.applicationModuleFactory.getModule("Gigya");

		if (module instanceof GigyaExtension)
			return ((GigyaExtension) module).getStatus();

		return Results.MODULE_NOT_USED;
	}

	public void register(AudioServiceController audioController) {
		audioController.registerBeforeActionsListener(10,
				new AudioServiceController.BeforeActionsListener() {

					@Override
					public boolean canExecuteAction(int actionId) {
						// Status is evaluated on every action, so a finished login or a restored
						// skip takes effect without registering again.
						final int status = getUserStatus();

						return status == Results.CAN_CONTINUE
								|| status == Results.MODULE_NOT_USED;
					}
				});
	}

	/**
	 * Returns true when there is no extension or skipLoginEnabled is off; otherwise the station
	 * counter s decides. s < 0 forbids skipping, s == 0 allows it without limit and resets the
	 * stored counter, and s > 0 allows it while the stored counter is above zero. When
	 * isDecremented is true and s > 0, one skip is consumed.
	 */
	public boolean canSkip(boolean isDecremented) {
		int iSkipCountCurr = 0;
		boolean isCanSkip = true;

		if (module == null)
			module = this.applicationModuleFactory.getModule("Gigya");

		if (module != null && module instanceof GigyaExtension) {

			if (config.isEnabled("skipLoginEnabled")) {

				isCanSkip = true;
				iSkipCountCurr = dataManager.getStationProfile()
						.getLoginSkipCounter();
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(dataManager.getContext());
				int iSkipSharedCurr = prefs.getInt(SHARED_SKIP_COUNTER,
						Integer.MAX_VALUE);

				if (iSkipCountCurr < 0) {
					isCanSkip = false;

					LogFactory
							.get()
							.i(GigyaHelper.class,
									"Can not skip login, reason : station skip "
											+ iSkipCountCurr + " < 0.");
				} else if (iSkipCountCurr == 0) {

					isCanSkip = true;
					prefs.edit().putInt(SHARED_SKIP_COUNTER, Integer.MAX_VALUE)
							.commit();

					LogFactory
							.get()
							.i(GigyaHelper.class,
									"Can skip login, reason : station skip "
											+ iSkipCountCurr + " == 0.");
				} else {

					// The stored value is lowered only, never raised, so used skips persist: with
					// s = 3 and MAX_VALUE stored it becomes 3, and after one decrement the next
					// call keeps 2 instead of going back to 3.
					if (iSkipCountCurr < iSkipSharedCurr) {
						iSkipSharedCurr = iSkipCountCurr;
						prefs.edit().putInt(SHARED_SKIP_COUNTER, iSkipCountCurr)
								.commit();
					}

					if (iSkipSharedCurr == 0) {

						isCanSkip = false;
						LogFactory
								.get()
								.i(GigyaHelper.class,
										"Can not skip login, reason : internal skip"
												+ iSkipCountCurr + " == 0.");
					} else {

						isCanSkip = true;
						LogFactory
								.get()
								.i(GigyaHelper.class,
										"Can skip login, reason : internal skip"
												+ iSkipCountCurr + " > 0.");
					}

					// The decrement happens after the decision, so the call that uses the last
					// skip still returns true: stored 1 returns true and writes 0, and the next
					// call returns false.
					if (isDecremented) {

						iSkipSharedCurr -= 1;

						// The clamp keeps repeated decrements at zero from storing negative
						// values.
						if (iSkipSharedCurr < 0)
							iSkipSharedCurr = 0;

						prefs.edit().putInt(SHARED_SKIP_COUNTER, iSkipSharedCurr)
								.commit();

						LogFactory
								.get()
								.i(GigyaHelper.class,
										"Decrement internal skip counter ="
												+ iSkipSharedCurr);
					}
				}
			} else {
				LogFactory.get().i(GigyaHelper.class,
						"Can Skip login, reason - disabled in config");
			}
		} else {
			LogFactory.get().i(GigyaHelper.class,
					"Can Skip login, reason - ");
		}

		return isCanSkip;
	}

	/**
	 * Without an extension the listener runs immediately with MODULE_NOT_USED, so callers waiting
	 * on it still proceed.
	 */
	public void start(BaseActivity activity,
			RunnableWithParams<Integer> afterInitListener) {
		if (module == null)
			module = this.applicationModuleFactory.getModule("Gigya");

		if (module instanceof GigyaExtension)
			((GigyaExtension) module).start(activity, afterInitListener, this);
		else
			afterInitListener.setAndRun(Results.MODULE_NOT_USED);
	}

	public boolean onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		if (module == null)
			module = this.applicationModuleFactory.getModule("Gigya");

		// Returns false when no extension exists to handle the permission result.
		return module instanceof GigyaExtension ? ((GigyaExtension) module)
				.onRequestPermissionsResult(requestCode, permissions,
						grantResults) : false;
	}

	public void showUpdateProfileDialog(BaseActivity activity) {
		if (module == null)
			module = this.applicationModuleFactory.getModule("Gigya");

		if (module instanceof GigyaExtension)
			((GigyaExtension) module).showUpdateProfileDialog(activity);
	}

	public void logOut(BaseActivity activity,
			RunnableWithParams<Boolean> afterLogoutListener) {
		if (module == null)
			module = this.applicationModuleFactory.getModule("Gigya");

		// Without an extension, logout does nothing and the listener is never run.
		if (module instanceof GigyaExtension)
			((GigyaExtension) module).logout(activity, afterLogoutListener);
	}

	/**
	 * Unlike start, this reports NOT_INITIALIZAED when no extension exists; the gate in register
	 * treats that code as blocking.
	 */
	public void showLogin(BaseActivity activity,
			RunnableWithParams<Integer> listener) {
		if (module == null)
			module = this.applicationModuleFactory.getModule("Gigya");

		if (module instanceof GigyaExtension)
			((GigyaExtension) module).startLogin(activity, listener, this);
		else
			listener.setAndRun(Results.NOT_INITIALIZAED);
	}

}
