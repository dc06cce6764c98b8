/*
 * Keeps one cached station profile and takes part in the managed-object lifecycle. The profile is
 * loaded on first read, first from the file stored under the last station key and then from
 * general storage, and stays cached until the setter replaces it.
 */
package com.mirabex.tunekast3.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirabex.tunekast3.controllers.ObjectManager;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.utils.StationLoaderHelper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class DataManager implements ObjectManager.ManagedObject {
    @Inject
    private Context context;
    private SharedPreferences preferences;

    //cache variables
    private StationProfile stationProfile;

    @Inject
    private StorageDAO storageDAO;
    private boolean initialized;

    public void setStationProfile(StationProfile stationProfile) {
        this.stationProfile = stationProfile;
    }

    public StationProfile getStationProfile() {
        if (stationProfile == null) {
            // The key lookup needs context, which comes from injection or initialize.
            stationProfile = storageDAO.restoreDataFromFilesWithParam(StationProfile.class, StationLoaderHelper.getLastStationProfileKey(context), false);
            if (stationProfile == null) {
                // If this also yields null, the cache stays empty and the next call retries both
                // loads.
                stationProfile = storageDAO.restoreDataWithParam(StationProfile.class, false);
            }
        }

        return stationProfile;
    }

    @Override
    public void configure(Context context, Object options) {}

    @Override
    public void initialize(Context context, int mode) {
        // Only modes 3 and 2 set context and preferences and mark the manager initialized.
        if (mode == 3 || mode == 2) {
            this.context = context;
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
            this.initialized = true;
        }
    }

    @Override
    public void dispose() {
        // Only the flag is cleared; the cached profile and context remain.
        this.initialized = false;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getName() {
        return 8;
    }
}
