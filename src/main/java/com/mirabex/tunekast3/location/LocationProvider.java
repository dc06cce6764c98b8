/*
 * Supplies coordinates either from a fixed pair read from config at construction, which answers
 * every lookup first, or from Android's LocationManager. A direct read picks the newest of the
 * last fix this class received and each enabled provider's last known fix; startUpdateIfNotStarted
 * keeps that cached fix fresh with periodic updates until stopUpdate. getLastLocation is the
 * interactive path: it may ask for permission and retry once, offer the location settings dialog,
 * return a known location, or wait up to 20 seconds for a single fix, reporting the outcome as a
 * RequestResult code. Location updates are delivered on the main looper.
 */
package com.mirabex.tunekast3.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.Config;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;

/**
 * The device location from LocationManager, or the fixed one the config keys fakeLatitude/fakeLongitude give.
 * Results of getLastLocation: 0 - location, 1 - no permission, 2 - canceled (or sent to the settings),
 * 3 - no location could be got, 4 - the user chose to exit.
 */
@Singleton
public class LocationProvider {

    public static class RequestResult {
        public final int result;
        public final LocationPair location;

        public RequestResult(int result, LocationPair location) {
            this.result = result;
            this.location = location;
        }
    }

    /**
     * 20 s limit on a one-off fix in requestFix, after which result 3 is delivered.
     */
    private static final long FIX_TIMEOUT = 20 * 1000;
    /**
     * Periodic updates come at most every 60 s and only after 100 m of movement.
     */
    private static final long UPDATE_INTERVAL = 60 * 1000;
    private static final float UPDATE_DISTANCE = 100;
    /**
     * Either permission is enough: hasPermission returns true as soon as one of them is granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Main-thread handler, used only for the fix timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationPair fakeLocation;
    /**
     * Written by update listeners and read by getSystemLocation; volatile, so a read on another
     * thread sees the latest write.
     */
    private volatile Location lastLocation;
    /**
     * Non-null while periodic updates are registered, so it also serves as the started flag.
     */
    private LocationListener updatesListener;

    @Inject
    public LocationProvider(Context context, Config config) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        String lat = config.getProperty("fakeLatitude");
        String lon = config.getProperty("fakeLongitude");
        // Both keys must be non-empty; one alone leaves the real location in use. The values are
        // only trimmed, and getSystemLocation parses them with Double.parseDouble, which throws on
        // a non-numeric value.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            fakeLocation = new LocationPair(lat.trim(), lon.trim());
        }
    }

    public LocationPair location() {
        if (fakeLocation != null) {
            return fakeLocation;
        }
        Location location = getSystemLocation();
        return location == null ? null : toPair(location);
    }

    public Location getSystemLocation() {
        if (fakeLocation != null) {
            Location location = new Location("fake");
            location.setLatitude(Double.parseDouble(fakeLocation.getLat()));
            location.setLongitude(Double.parseDouble(fakeLocation.getLon()));
            return location;
        }
        if (!hasPermission() || locationManager == null) {
            return null;
        }
        // Starts from the cached fix and replaces it with any provider fix that has a newer
        // timestamp; the result is null when neither exists.
        Location best = lastLocation;
        // getProviders(true) lists only enabled providers.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void startUpdateIfNotStarted(final Runnable onUpdate) {
        // Returns early with a fixed location, when updates are already running, or without
        // permission; a second call keeps the first onUpdate.
        if (fakeLocation != null || updatesListener != null || !hasPermission() || locationManager == null) {
            return;
        }
        updatesListener = new SimpleListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastLocation = location;
                if (onUpdate != null) {
                    onUpdate.run();
                }
            }
        };
        for (String provider : locationManager.getProviders(true)) {
            // The passive provider is skipped because it only relays fixes that others request.
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, UPDATE_DISTANCE, updatesListener, Looper.getMainLooper());
            }
        }
    }

    public void stopUpdate() {
        if (updatesListener != null) {
            // locationManager cannot be null here, since the listener is only set after it was
            // checked.
            locationManager.removeUpdates(updatesListener);
            updatesListener = null;
        }
    }

    /** For callers without UI: true when a location can be got now (updates are then started). */
    public void requestAbilityToGetLocation(RunnableWithParams<Boolean> callback) {
        // Always true with a fixed location; otherwise it needs a granted permission and the GPS
        // or network provider enabled.
        boolean able = fakeLocation != null || (hasPermission() && isProviderEnabled());
        if (able) {
            startUpdateIfNotStarted(null);
        }
        // The callback runs at once, on the caller's thread.
        callback.setParam(able);
        callback.run();
    }

    /**
     * Gets the location, asking for the permission when requestPermission is set, and offering the
     * location settings (title, message) when every provider is off; that dialog's second button is
     * Cancel when cancelable, else Exit.
     */
    public void getLastLocation(final Activity activity, final String title, final String message, final boolean cancelable,
                                final RunnableWithParams<RequestResult> callback, boolean requestPermission) {
        // A fixed location answers at once with result 0, before any permission check.
        if (fakeLocation != null) {
            deliver(callback, 0, fakeLocation);
            return;
        }
        if (!hasPermission()) {
            // Only a ComponentActivity can launch the request; on its result the method runs again
            // with requestPermission false, so a refusal ends in result 1 rather than another
            // prompt.
            if (requestPermission && activity instanceof ComponentActivity) {
                requestPermission((ComponentActivity) activity, new Runnable() {
                    @Override
                    public void run() {
                        getLastLocation(activity, title, message, cancelable, callback, false);
                    }
                });
            } else {
                deliver(callback, 1, null);
            }
            return;
        }
        // Permission is granted, but both GPS and network providers are off.
        if (!isProviderEnabled()) {
            showSettingsDialog(activity, title, message, cancelable, callback);
            return;
        }
        // Periodic updates are started so later calls to location() find a fresh cached fix.
        startUpdateIfNotStarted(null);
        LocationPair location = location();
        if (location != null) {
            deliver(callback, 0, location);
        } else {
            // No fix is known yet, so wait for a new one.
            requestFix(callback);
        }
    }

    private void requestPermission(ComponentActivity activity, final Runnable onResult) {
        // One-element array, so the callback can reach the launcher, which exists only after
        // register returns.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // Registering on the registry directly, rather than through registerForActivityResult, can
        // be done after the activity has started.
        ActivityResultLauncher<String[]> request = activity.getActivityResultRegistry().register("location_permission",
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistered on the first result, so the registration does not stay in
                        // the registry.
                        launcher[0].unregister();
                        onResult.run();
                    }
                });
        launcher[0] = request;
        request.launch(PERMISSIONS);
    }

    private void showSettingsDialog(final Activity activity, String title, String message, final boolean cancelable,
                                    final RunnableWithParams<RequestResult> callback) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.gps_open_settings_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (RuntimeException e) {
                            LogFactory.get().e(LocationProvider.class, "can't open location settings", e);
                        }
                        // Result 2 whether or not the settings screen could be opened.
                        deliver(callback, 2, null);
                    }
                })
                .setNegativeButton(cancelable ? R.string.cancel_button : R.string.exit_app_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel gives 2 and Exit gives 4; acting on an exit is left to the
                        // callback.
                        deliver(callback, cancelable ? 2 : 4, null);
                    }
                })
                .show();
    }

    private void requestFix(final RunnableWithParams<RequestResult> callback) {
        final LocationListener[] listener = new LocationListener[1];
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // Both paths run on the main looper and each one cancels the other: the timeout
                // removes the listener, and a fix removes the timeout.
                locationManager.removeUpdates(listener[0]);
                deliver(callback, 3, null);
            }
        };
        listener[0] = new SimpleListener() {
            @Override
            public void onLocationChanged(Location location) {
                handler.removeCallbacks(timeout);
                locationManager.removeUpdates(this);
                lastLocation = location;
                deliver(callback, 0, toPair(location));
            }
        };
        for (String provider : locationManager.getProviders(true)) {
            // Asks every enabled provider, passive included, with zero interval and distance so
            // the first fix arrives as soon as possible.
            locationManager.requestLocationUpdates(provider, 0, 0, listener[0], Looper.getMainLooper());
        }
        handler.postDelayed(timeout, FIX_TIMEOUT);
    }

    private boolean hasPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private boolean isProviderEnabled() {
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    private static LocationPair toPair(Location location) {
        // Coordinates become strings with String.valueOf, so 51.5 and -0.12 become "51.5" and
        // "-0.12".
        return new LocationPair(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    /**
     * Runs the callback on the current thread.
     */
    private static void deliver(RunnableWithParams<RequestResult> callback, int result, LocationPair location) {
        callback.setParam(new RequestResult(result, location));
        callback.run();
    }

    /**
     * Empty bodies for the other LocationListener callbacks, so each listener here implements only
     * onLocationChanged.
     */
    private static abstract class SimpleListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
