/*
 * Drives the main-screen player and its top bar in one of two modes, fixed by whether a slider has
 * been set: with none it plays a live stream, and with one it shows the episodes of that slider.
 * setActivity, setCurrentPlayingManager and setSlider must come before setupView, which reads the
 * activity's views, picks the mode and builds the controls, each registered for a set of message
 * codes. After that, onMessage keeps the shown text in step with the playing episode and notifies
 * episode listeners. In stream mode, a listener on the current-playing manager refreshes the text
 * from its last loaded master.
 */
package com.mirabex.tunekast3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.auto.AutoHelper;
import com.mirabex.tunekast3.controllers.CurrentPlayingManager;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.CurrentMasterItem;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.SliderMasterItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.controls.NewRadioCurrentPlayingControl;
import com.mirabex.tunekast3.ui.controls.NewRadioMenuControl;
import com.mirabex.tunekast3.ui.controls.NewRadioPlayPauseControl;
import com.mirabex.tunekast3.ui.controls.NewRadioTrafficButton;
import com.mirabex.tunekast3.ui.controls.NewRadioWeatherButton;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;

import java.util.ArrayList;

/**
 * The main screen player (main_radio_player) with its top bar (main_screen_top_bar): the live stream of a
 * radio station (category 10), or the episodes of the slider of a podcast station (category 25).
 */
public class NewRadioPlayer extends UiController {

    /**
     * Ids under which setupView stores each control in the inherited controls map;
     * currentPlaying() looks up CURRENT_PLAYING by its id, so each id must stay unique.
     */
    public static class Controls {
        public static final int PLAY_PAUSE = 1001;
        public static final int CURRENT_PLAYING = 1002;
        public static final int MENU = 1003;
        public static final int TRAFFIC = 1004;
        public static final int WEATHER = 1005;
    }

    @Inject
    private DataManager dataManager;

    private Activity activity;
    private CurrentPlayingManager currentPlayingManager;
    private SliderMaster slider;
    private String lastEpisodeId;
    private final ArrayList<RunnableWithParams<DownloadItem>> episodeChangedListeners = new ArrayList<RunnableWithParams<DownloadItem>>();

    /**
     * Posts to the inherited handler instead of updating the view at once, so the refresh runs on
     * the handler's thread whatever thread the manager calls from; it is registered in setupView
     * only in stream mode and removed in finalize.
     */
    private final RunnableWithParams<CurrentMaster> currentMasterListener = new RunnableWithParams<CurrentMaster>() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recallLastMasterItem();
                }
            });
        }
    };

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCurrentPlayingManager(CurrentPlayingManager currentPlayingManager) {
        this.currentPlayingManager = currentPlayingManager;
    }

    public void setSlider(SliderMaster slider) {
        this.slider = slider;
    }

    public SliderMaster getSlider() {
        return slider;
    }

    @Override
    public int getCategory() {
        // Follows isStream: no slider gives 10 and any slider gives 25, so setting a slider after
        // setupView changes the category without rebuilding the controls.
        return slider == null ? 10 : 25;
    }

    public boolean isStream() {
        return slider == null;
    }

    @Override
    public boolean isMyContext(int audioServiceContext) {
        // The audio service contexts this player claims depend on the mode, matching the context
        // handed to the current-playing control in setupView.
        return isStream() ? MediaPlayerService.isRadioContext(audioServiceContext)
                : MediaPlayerService.isPodcastAppContext(audioServiceContext);
    }

    public String getStationTitle() {
        StationProfile profile = dataManager.getStationProfile();
        return profile != null ? profile.getDisplayStationName() : "";
    }

    public boolean isSupportTraffic() {
        StationProfile profile = dataManager.getStationProfile();
        // A null profile, a null url or an empty url all count as unsupported; setupView then
        // hides the button instead of adding it.
        return profile != null && profile.getTrafficUrl() != null && !profile.getTrafficUrl().isEmpty();
    }

    public boolean isSupportWeather() {
        StationProfile profile = dataManager.getStationProfile();
        // Same rule as isSupportTraffic, applied to the weather url.
        return profile != null && profile.getWeatherUrl() != null && !profile.getWeatherUrl().isEmpty();
    }

    @Override
    public void setupView() {
        super.setupView();
        View root = getView();

        NewRadioCurrentPlayingControl currentPlaying = new NewRadioCurrentPlayingControl(this, Controls.CURRENT_PLAYING,
                isStream() ? MediaPlayerService.CONTEXT_STREAM : MediaPlayerService.CONTEXT_PODCAST_APP);
        // Each control is set up against the player's own root view and subscribed to the listed
        // message codes; the top-bar buttons below are registered for none.
        addControl(currentPlaying, root, 300, 301);

        NewRadioPlayPauseControl playPause = new NewRadioPlayPauseControl(this, Controls.PLAY_PAUSE);
        addControl(playPause, root, 10, 20, 25, 30, 50, 301, 802, 803);

        ViewGroup topBarLayout = (ViewGroup) activity.findViewById(R.id.top_bar_layout);
        if (topBarLayout != null) {
            // Clearing first keeps a second setupView from stacking another top bar; the bar is
            // inflated unattached, so its layout params come from the parent, and is then added
            // here.
            topBarLayout.removeAllViews();
            View topBar = LayoutInflater.from(activity).inflate(R.layout.main_screen_top_bar, topBarLayout, false);
            topBarLayout.addView(topBar);
            uiManager.setDefaultFontForView(topBar);
            // In TV mode the top bar is hidden and no MENU control is registered.
            if (uiManager.isTvMode()) {
                NewRadioMenuControl.hideTopBar(topBarLayout);
            } else {
                addControl(new NewRadioMenuControl(this, Controls.MENU), topBar);
            }
            if (isSupportTraffic()) {
                NewRadioTrafficButton traffic = new NewRadioTrafficButton(this, Controls.TRAFFIC);
                traffic.setContext(activity.getApplicationContext());
                addControl(traffic, topBar);
            } else {
                NewRadioTrafficButton.hideTraffic(topBarLayout);
            }
            if (isSupportWeather()) {
                NewRadioWeatherButton weather = new NewRadioWeatherButton(this, Controls.WEATHER);
                weather.setContext(activity.getApplicationContext());
                addControl(weather, topBar);
            } else {
                NewRadioWeatherButton.hideWeather(topBarLayout);
            }
        }

        if (isStream()) {
            // The station title shows first, with no description or image; registering and then
            // calling recallLastMasterItem at once replaces it with an already loaded master
            // instead of waiting for the next one.
            currentPlaying.setText(getStationTitle(), "", null, null);
            currentPlayingManager.registerListener(currentMasterListener);
            recallLastMasterItem();
        } else {
            DownloadItem episode = audioController.getCurrentEpisode();
            // With no current episode the id is null, which getSliderItemByIdOrFirst resolves to
            // the slider's first item.
            showSliderItem(getSliderItemByIdOrFirst(slider, episode != null ? episode.getId() : null));
        }
    }

    private void addControl(UiControl control, View root, int... messages) {
        // The control is initialized and given its views before it is stored and can receive
        // messages.
        control.initialize();
        control.setupView(uiCalculations, root);
        controls.put(control.getId(), control);
        registerListener(control, messages);
    }

    private NewRadioCurrentPlayingControl currentPlaying() {
        return (NewRadioCurrentPlayingControl) getControl(Controls.CURRENT_PLAYING);
    }

    /** Shows the first item of the last loaded current master again (after an episode or a pause). */
    public void recallLastMasterItem() {
        // Does nothing while the manager is unset, no master has loaded, the master is empty, or
        // setupView has not yet created the current-playing control; only item 0 of the master is
        // shown.
        CurrentMaster master = currentPlayingManager != null ? currentPlayingManager.getLastLoaded() : null;
        if (master != null && master.getSize() > 0 && currentPlaying() != null) {
            CurrentMasterItem item = master.getCurrentMasterItem(0);
            currentPlaying().setText(item.playDisplayableGetTitle(), item.playDisplayableGetDescription(),
                    item.playDisplayableGetCellImageUrl(), item.playDisplayableGetCellImageMd5());
        }
    }

    public void setViewStateFromPodcast(String title, String name, String logoUrl, String logoMd5) {
        // Needs setupView to have run first, since currentPlaying() returns null until then.
        currentPlaying().setText(title, name, logoUrl, logoMd5);
    }

    private void showSliderItem(SliderMasterItem item) {
        if (item != null) {
            currentPlaying().setText(item.playDisplayableGetTitle(), item.playDisplayableGetDescription(),
                    item.playDisplayableGetCellImageUrl(), item.playDisplayableGetCellImageMd5());
        }
    }

    public static SliderMasterItem getSliderItemByIdOrFirst(SliderMaster slider, String id) {
        // Returns null only for a null or empty slider; otherwise it returns the first item whose
        // id equals the given one, or else item 0. A null id and items without ids never match, so
        // for items a and b, an id of c or null gives a, and an id of b gives b.
        if (slider == null || slider.getSize() == 0) {
            return null;
        }
        for (SliderMasterItem item : slider.getItems()) {
            if (item.getId() != null && item.getId().equals(id)) {
                return item;
            }
        }
        return slider.getSliderMasterItem(0);
    }

    public void registerEpisodeChangedListener(RunnableWithParams<DownloadItem> listener) {
        episodeChangedListeners.add(listener);
    }

    public void unregisterEpisodeChangedListener(RunnableWithParams<DownloadItem> listener) {
        episodeChangedListeners.remove(listener);
    }

    @Override
    public void onMessage(int fromWho, int what, Bundle data) {
        super.onMessage(fromWho, what, data);
        // The isCarModeShown check keeps message 301 from opening a second car player while one is
        // already shown.
        if (what == 301 && activity instanceof MainActivity && !((MainActivity) activity).isCarModeShown()
                && AutoHelper.isCarMode(activity)) {
            // the main screen comes up in the car (car UI mode or Android Auto): the car mode's player covers it
            uiManager.createCarModePlayer((MainActivity) activity, isStream() ? StationProfile.STATION_TYPE_LIVE : StationProfile.STATION_TYPE_PODCAST_PLAYER);
        }
        // Only the slider mode reacts to these codes, and only when the current episode's id
        // differs from the one last seen, so repeated messages for the same episode neither redraw
        // the text nor notify listeners twice.
        if (!isStream() && (what == 10 || what == 25 || what == 50)) {
            DownloadItem episode = audioController.getCurrentEpisode();
            if (episode != null && !episode.getId().equals(lastEpisodeId)) {
                lastEpisodeId = episode.getId();
                showSliderItem(getSliderItemByIdOrFirst(slider, lastEpisodeId));
                // Iterates over a copy, so a listener may register or unregister listeners while
                // being notified without a ConcurrentModificationException.
                for (RunnableWithParams<DownloadItem> listener : new ArrayList<RunnableWithParams<DownloadItem>>(episodeChangedListeners)) {
                    listener.setAndRun(episode);
                }
            }
        }
    }

    /** Results of the media requests (400 - 402); this player starts none of them. */
    public void handleMedia(int requestCode, Intent intent) {
        // Only logs a warning; no state changes.
        LogFactory.get().w(NewRadioPlayer.class, "No media request " + requestCode + " to handle");
    }

    public void cancelHandleMedia(int requestCode) {
        LogFactory.get().w(NewRadioPlayer.class, "No media request " + requestCode + " to cancel");
    }

    @Override
    public void finalize() {
        if (currentPlayingManager != null) {
            // Removes the stream listener added in setupView, guarded because the manager may
            // never have been set; super.finalize runs afterwards.
            currentPlayingManager.unregisterListener(currentMasterListener);
        }
        super.finalize();
    }
}
