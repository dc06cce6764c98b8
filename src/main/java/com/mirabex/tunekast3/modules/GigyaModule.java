/*
 * Wraps the GSAPI singleton. initialize sets it up with the API key and stores the screen-set
 * names and dialog parameters. start then either reports success at once when a valid session
 * exists, or opens the login screen-set. Results reach the caller as GigyaHelper.Results codes
 * through RunnableWithParams listeners. The login and profile dialogs both go through
 * showScreenSet, which adds the same registration source and site id. Until initialize has
 * completed, getStatus answers NOT_INITIALIZAED.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.mirabex.tunekast3.activities.BaseActivity;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.event.GSPluginListener;

/**
 * Listener accounts through Gigya screen-sets; parameters: context, API key, login screen-set, update-profile
 * screen-set, registration source, site id, close the app when the login is dismissed.
 */
public class GigyaModule extends ApplicationModule implements GigyaHelper.GigyaExtension {

    private String screenSetLogin;
    private String screenSetUpdateProfile;
    private String regSource;
    private String siteId;
    private boolean closeAppWhenBackPressed;
    /**
     * Set last in initialize, so it stays false if any earlier step throws.
     */
    private boolean initialized;

    @Override
    public void initialize(Object... params) {
        // Parameters are read by position: context, API key, login screen-set, profile screen-set,
        // registration source, site id, then a Boolean. A missing slot or a wrong type throws.
        GSAPI.getInstance().initialize(((Context) params[0]).getApplicationContext(), (String) params[1]);
        screenSetLogin = (String) params[2];
        screenSetUpdateProfile = (String) params[3];
        regSource = (String) params[4];
        siteId = (String) params[5];
        // The Boolean is unboxed, so a null in this slot throws NullPointerException.
        closeAppWhenBackPressed = (Boolean) params[6];
        initialized = true;
    }

    @Override
    public int getStatus() {
        // Checked first, so status is never taken from GSAPI before initialize has run.
        if (!initialized) {
            return GigyaHelper.Results.NOT_INITIALIZAED;
        }
        // Only a session that is both present and valid allows continuing. Otherwise the code is
        // ERROR_OR_CANCEL, the same value a cancelled login gives.
        return GSAPI.getInstance().getSession() != null && GSAPI.getInstance().getSession().isValid()
                ? GigyaHelper.Results.CAN_CONTINUE : GigyaHelper.Results.ERROR_OR_CANCEL;
    }

    @Override
    public void start(BaseActivity activity, RunnableWithParams<Integer> afterInitListener, GigyaHelper helper) {
        // An existing valid session skips the dialog, and the listener runs at once with
        // CAN_CONTINUE.
        if (getStatus() == GigyaHelper.Results.CAN_CONTINUE) {
            afterInitListener.setAndRun(GigyaHelper.Results.CAN_CONTINUE);
        } else {
            startLogin(activity, afterInitListener, helper);
        }
    }

    @Override
    public void startLogin(final BaseActivity activity, final RunnableWithParams<Integer> afterInitListener, GigyaHelper helper) {
        showScreenSet(screenSetLogin, new GSPluginListener() {
            @Override
            public void onLoad(Object plugin, GSObject event) {
            }

            @Override
            public void onError(Object plugin, GSObject error) {
                // A dialog error is logged and reported as ERROR_OR_CANCEL; the activity stays
                // open.
                LogFactory.get().e(GigyaModule.class, "Login failed: " + error);
                afterInitListener.setAndRun(GigyaHelper.Results.ERROR_OR_CANCEL);
            }

            @Override
            public void onEvent(Object plugin, GSObject event) {
                // A missing eventName reads as "", which matches neither case below.
                String name = event.getString("eventName", "");
                // "login" reports CAN_CONTINUE. A "hide" whose reason is "canceled" reports
                // ERROR_OR_CANCEL. Any other event, such as a hide for another reason, calls no
                // listener.
                if ("login".equals(name)) {
                    afterInitListener.setAndRun(GigyaHelper.Results.CAN_CONTINUE);
                } else if ("hide".equals(name) && "canceled".equals(event.getString("reason", ""))) {
                    // The listener runs before the activity is finished, so it still sees a live
                    // activity.
                    afterInitListener.setAndRun(GigyaHelper.Results.ERROR_OR_CANCEL);
                    if (closeAppWhenBackPressed) {
                        activity.finish();
                    }
                }
            }
        });
    }

    @Override
    public void logout(BaseActivity activity, RunnableWithParams<Boolean> afterLogoutListener) {
        // The listener always gets true; this method reports no failure from GSAPI.
        GSAPI.getInstance().logout();
        afterLogoutListener.setAndRun(true);
    }

    @Override
    public void showUpdateProfileDialog(BaseActivity activity) {
        // A null listener means the caller gets no callback of any kind from the profile dialog.
        showScreenSet(screenSetUpdateProfile, null);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns whether GSAPI handled the permission result, so the caller can fall back to its
        // own handling.
        return GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every screen-set gets the same regSource and siteID taken from initialize.
     */
    private void showScreenSet(String screenSet, GSPluginListener listener) {
        GSObject params = new GSObject();
        params.put("screenSet", screenSet);
        params.put("regSource", regSource);
        params.put("siteID", siteId);
        GSAPI.getInstance().showPluginDialog("accounts.screenSet", params, listener);
    }

    @Override
    public String getName() {
        return MODULE_GIGYA;
    }
}
