/*
 * Controls a full-screen car-mode player. createView inflates the layout and remembers the parent,
 * and setupView builds the exit, ad panel, icons and status controls and sends touches on the
 * background layer to a gesture detector. setupView also saves the main activity's active touch
 * listener and clears it, and finalize puts it back and removes the player from its parent.
 * setMainActivity must therefore be called before setupView. Gestures drive playback: a confirmed
 * single tap toggles radio or podcast playback according to stationType, a double tap starts
 * location-based weather audio, and a horizontal scroll changes the volume.
 */
package com.mirabex.tunekast3.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.controls.CarModeAdPannelControl;
import com.mirabex.tunekast3.ui.controls.CarModeExitButton;
import com.mirabex.tunekast3.ui.controls.CarModeIconsControl;
import com.mirabex.tunekast3.ui.controls.CarModeStateControl;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.mirabex.tunekast3.utils.weather.WeatherAudioListener;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

public class CarModePlayer extends UiController {

    private RelativeLayout playerView;
    private RelativeLayout parentView;

    private MainActivity mainActivity;
    // 0 = radio, 3 = podcasts
    private int stationType = 0;

    /**
     * The value is compared with StationProfile's live and podcast-player constants; any other
     * value makes single taps do nothing.
     */
    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public View getView() {
        return playerView;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void setView(View view) {
        this.playerView = (RelativeLayout) view;
    }

    @Override
    public int getCategory() {
        // Returns 25 when the station type is the podcast-player constant and 10 for every other
        // type; both numbers are among those the status control is registered for in setupView.
        return stationType == StationProfile.STATION_TYPE_PODCAST_PLAYER ? 25 : 10;
    }

    @Override
    public View createView(View parent) {
        // The parent is kept so finalize can remove the player from it and hide it.
        this.parentView = (RelativeLayout) parent;
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the view has no layout params until setupView assigns
        // MATCH_PARENT ones.
        playerView = (RelativeLayout) layoutInflater.inflate(R.layout.car_mode_activity, null);

        uiManager.setDefaultFontForView(playerView);

        return playerView;
    }

    private SharedPreferences preferences;

    @Override
    public void setupView() {
        super.setupView();

        preferences = PreferenceManager.getDefaultSharedPreferences(getView().getContext());

        // Each control is constructed with this controller and its id from Controls, initialized,
        // given its view, and then stored in the controls map under that id.
        CarModeExitButton exitButton = new CarModeExitButton(this, Controls.EXIT_BUTTON);
        exitButton.initialize();
        exitButton.setupView(uiCalculations, playerView);
        controls.put(exitButton.getId(), exitButton);

        CarModeAdPannelControl adPannelControl = new CarModeAdPannelControl(this, Controls.AD_PANEL);
        adPannelControl.initialize();
        adPannelControl.setupView(uiCalculations, playerView);
        controls.put(adPannelControl.getId(), adPannelControl);

        CarModeIconsControl iconsControl = new CarModeIconsControl(this, Controls.ICONS);
        iconsControl.initialize();
        iconsControl.setupView(uiCalculations, playerView);
        controls.put(iconsControl.getId(), iconsControl);

        CarModeStateControl stateControl = new CarModeStateControl(this, Controls.STATUS_LABEL);
        stateControl.initialize();
        stateControl.setupView(uiCalculations, playerView);
        // Only the status control is registered as a listener, for categories 10, 30, 20, 50, 40
        // and 25.
        registerListener(stateControl, 10, 30, 20, 50, 40, 25);
        controls.put(stateControl.getId(), stateControl);

        playerView.setVisibility(View.VISIBLE);
        View backgroundLayer = playerView.findViewById(R.id.car_mode_background);

        // The touch listener reads the gestureDetector field each time it runs, so the detector
        // assigned a few lines later is the one it uses; returning true on down keeps the rest of
        // the gesture coming to this listener.
        backgroundLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(params);

        gestureDetector = new GestureDetectorCompat(context(), new CustomGestureDetector());

        // The saved listener is the one finalize restores, so setupView must run before finalize.
        mainActivityMotionEventListener = mainActivity.getActiveTouchListener();
        mainActivity.setActiveTouchListener(null);
    }

    @Override
    public void finalize() {
        super.finalize();

        // Puts back the main activity's touch listener that setupView saved and cleared.
        mainActivity.setActiveTouchListener(mainActivityMotionEventListener);

        // Relies on createView having set parentView; the parent is hidden as well as emptied.
        parentView.removeView(playerView);
        parentView.setVisibility(View.GONE);
    }

    private GestureDetectorCompat gestureDetector;
    private MainActivity.MotionEventListener mainActivityMotionEventListener;

    private Context context() {
        return getView().getContext();
    }

    @Override
    public boolean isMyContext(int category) {
        // Accepts only categories 0, 2, 4 and 9.
        return category == 0
                || category == 2
                || category == 4
                || category == 9;
    }

    private class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener
            implements GestureDetector.OnGestureListener {
        /**
         * Carries the fractional volume left over from one scroll event into the next; onDown
         * resets it so each new drag starts from zero.
         */
        private float pendingVolumeDelta;

        @Override
        public boolean onDown(MotionEvent e) {
            pendingVolumeDelta = 0;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Runs only once a tap is known not to be part of a double tap, so a double tap does
            // not also toggle playback.
            if (stationType == StationProfile.STATION_TYPE_LIVE) {
                if (audioController.isRadioPlaying()) {
                    audioController.pauseRadio();
                    LogFactory.get().i(CarModePlayer.class, "Pause");
                } else {
                    audioController.playRadio();
                    LogFactory.get().i(CarModePlayer.class, "Play");
                }
            } else if (stationType == StationProfile.STATION_TYPE_PODCAST_PLAYER) {
                if (audioController.isEpisodePlaying()) {
                    audioController.pauseEpisode();
                    LogFactory.get().i(CarModePlayer.class, "Pause");
                } else {
                    // For podcasts, a tap while nothing plays calls runNextPlay rather than a
                    // plain resume.
                    audioController.runNextPlay();
                    LogFactory.get().i(CarModePlayer.class, "Play");
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A location result of 0 with a location starts weather audio unless it is already
            // playing; 0 without a location or a result of 3 shows the location problem message;
            // any other result does nothing.
            mainActivity.getLocationProvider().getLastLocation(mainActivity, null, mainActivity.getString(R.string.use_your_current_location_message), true, new RunnableWithParams<LocationProvider.RequestResult>() {
                @Override
                public void run() {
                    switch (getParam().result) {
                        case 0:
                            if (getParam().location != null) {
                                if (!audioController.isWeatherAudioPlay()) {
                                    audioController.startWeatherAudio(null, new WeatherAudioListener() {
                                        // Holds the audio state handed over through
                                        // setStoredAudioServiceState, so onAudioStopped can give
                                        // it to restoreCurrent and resume what was playing before.
                                        private Object audioServiceStoreData;

                                        @Override
                                        public void setStoredAudioServiceState(Object obj) {
                                            this.audioServiceStoreData = obj;
                                        }

                                        @Override
                                        public void onFailReceiveWeather() {
                                            // Failures can be reported off the UI thread, so
                                            // dialogs are posted through the controller's handler.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtils.showMessageBox(context(), context().getString(R.string.weather_service_unavalable));
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailReceiveLocation(final int code) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Code 0 shows the GPS-disallowed message and 1 the
                                                    // location problem message; any other code shows
                                                    // nothing.
                                                    switch (code) {
                                                        case 0:
                                                            DialogUtils.showMessageBox(context(), context().getString(R.string.gps_disallowed));
                                                            break;
                                                        case 1:
                                                            DialogUtils.showMessageBox(context(), context().getString(R.string.gps_get_location_problems));
                                                            break;
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAudioStarted() {

                                        }

                                        @Override
                                        public void onAudioStopped() {
                                            audioController.restoreCurrent(audioServiceStoreData);
                                        }

                                        @Override
                                        public void onErrorFromService(final String errorText) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtils.showMessageBox(context(), context().getString(R.string.weather_incorrect_location));
                                                }
                                            });
                                        }
                                    });
                                }
                            } else {
                                DialogUtils.showMessageBox(context(), context().getString(R.string.gps_get_location_problems));
                            }
                            break;
                        case 3:
                            DialogUtils.showMessageBox(context(), context().getString(R.string.gps_get_location_problems));
                            break;
                    }
                }
            }, false);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // onScroll gets the previous X minus the current X, so a rightward drag is negative
            // and the negation turns it into a volume increase.
            float distanceScale = distanceX / uiCalculations.getScreenWidth();
            float scale = -distanceScale;
            float volumeDelta = audioController.getMaxVolume() * scale + pendingVolumeDelta;
            // The cast truncates toward zero: on a 1080 px screen with max volume 15, a 108 px
            // rightward drag gives 1.5, so the step is 1 and 0.5 is carried; the next identical
            // drag gives 2.0, a step of 2 and nothing carried.
            int volumeStep = (int) volumeDelta;
            pendingVolumeDelta = volumeDelta - volumeStep;
            int newVolume = audioController.getVolume() + volumeStep;
            LogFactory.get().i(CarModePlayer.class, "Volume changed, on: " + scale + ", now:" + newVolume);
            // The new volume is not clamped here, so a value outside the device range goes
            // straight to setVolume.
            audioController.setVolume(newVolume);
            return false;
        }
    }

    /**
     * Control ids run consecutively from 8001 to 8004 and serve as the keys in the controls map.
     */
    public static class Controls {
        public static final int EXIT_BUTTON = 8001;
        public static final int STATUS_LABEL = EXIT_BUTTON + 1;
        public static final int ICONS = EXIT_BUTTON + 2;
        public static final int AD_PANEL = EXIT_BUTTON + 3;
    }
}
