/*
 * Presents one radio stream as a selectable media item for the in-car UI: it supplies the menu
 * entry, accepts the "stream" id, scores search queries and turns play or pause into calls on the
 * audio controller. State messages enter through onMessage and go to getDisplayInfoForState. That
 * method maps a numeric action code to a DisplayInfo holding the title, subtitle, image, playback
 * state and allowed actions, and the result is pushed to the auto service. Title and image come
 * from the first item of the current-playing manager's last loaded data when it has entries,
 * otherwise from the station profile. The isBuffering flag carries over between messages and
 * controls whether percent updates are shown.
 */
package com.mirabex.tunekast3.auto.controllers;

import android.content.Context;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.auto.AutoUiController;
import com.mirabex.tunekast3.auto.DisplayInfo;
import com.mirabex.tunekast3.controllers.CurrentPlayingManager;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.CurrentMasterItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.Pair;
import com.axhive.logging.LogFactory;

import java.util.ArrayList;

public class StreamMediaItemController extends MediaItemController {
    public static final String STREAM = "stream";

    private StationProfile stationProfile;
    private CurrentPlayingManager currentPlayingManager;
    /**
     * Set to true only by action 50. It is cleared by actions 10, 20, 30 and 100, and by action 40
     * once the percent reaches 100. While it is false, action 40 produces no DisplayInfo.
     */
    private boolean isBuffering = false;

    public StreamMediaItemController(UiController player, int id,
                                     StationProfile stationProfile, CurrentPlayingManager currentPlayingManager) {
        super(player, id);
        this.stationProfile = stationProfile;
        this.currentPlayingManager = currentPlayingManager;
    }

    @Override
    public boolean isMatch(String id) {
        // The comparison ignores case, so "Stream" matches too. A null or empty id never matches.
        return !TextUtils.isEmpty(id) && id.equalsIgnoreCase(STREAM);
    }

    @Override
    public boolean hasSubMenu(String id) {
        return false;
    }

    @Override
    public DisplayInfo getMenuDisplayItem() {
        // The id is STREAM, which isMatch accepts, and the icon comes from the station profile.
        DisplayInfo dI = new DisplayInfo(STREAM);
        Context context = player.getAppContext();
        dI.setTitle(context.getString(R.string.auto_title_play_radio));
        dI.setIconUrl(stationProfile.getIconUrl());
        return dI;
    }

    /**
     * @return null if radio is not the active item
     */
    @Override
    public DisplayInfo getScreenDisplayInfo(String mediaId) {
        // The raw service state is converted into the same action codes that onMessage receives,
        // and no bundle is passed. When radio is not active this returns null.
        if (player.getAudioController().isRadio()) {
            int uiState = AutoUiController.audioServiceStateToUiAction(player.getAudioController().getRawAudioServiceState());
            return getDisplayInfoForState(uiState, null);
        } else {
            return null;
        }
    }

    /**
     * Codes not listed in the switch fall to default and return null, and onMessage then pushes
     * nothing.
     */
    private DisplayInfo getDisplayInfoForState(int controller, Bundle data) {
        DisplayInfo dI = null;

        switch (controller) {
            case 10:
                // display playing
                isBuffering = false;
                dI = new DisplayInfo(STREAM);
                displayInfoFromCurrentPlay(dI);
                // A live stream has no position, so it is reported as unknown and only stop is
                // offered.
                dI.setPlayPosition(PlaybackState.PLAYBACK_POSITION_UNKNOWN);
                dI.setPlayActions(PlaybackState.ACTION_STOP);
                dI.setPlayState(PlaybackState.STATE_PLAYING);
                break;
            case 50:
                // display connecting
                isBuffering = true;
                dI = new DisplayInfo(STREAM);
                // Only line1 of the item is used here, because the subtitle is replaced below by
                // the buffering text.
                if (currentPlayingManager != null &&
                        currentPlayingManager.getLastLoaded() != null &&
                        currentPlayingManager.getLastLoaded().getSize() > 0) {
                    // img/title
                    CurrentMaster currentMaster = currentPlayingManager.getLastLoaded();
                    CurrentMasterItem item = currentMaster.getCurrentMasterItem(0);
                    dI.setTitle(item.getLine1());
                    dI.setImageUrl(item.getCellImageUrl());
                } else {
                    // img/title
                    dI.setTitle(stationProfile.getDisplayStationName());
                    dI.setImageUrl(stationProfile.getSplashScreenUlr());
                }
                dI.setSubTitle(player.getAppContext().getString(R.string.buffering_title));
                dI.setPlayPosition(PlaybackState.PLAYBACK_POSITION_UNKNOWN);
                dI.setPlayActions(PlaybackState.ACTION_STOP);
                dI.setPlayState(PlaybackState.STATE_BUFFERING);
                break;
            case 40:
                // display connecting with percent
                int percent = data.getInt(MediaPlayerService.BUFFER_PERCENT, 0);
                if (percent >= 100) {
                    percent = 100;
                    isBuffering = false;
                }
                if (isBuffering) {
                    dI = new DisplayInfo(STREAM);
                    CurrentMaster master = currentPlayingManager.getLastLoaded();
                    if (master != null && master.getSize() > 0) {
                        CurrentMasterItem item = master.getCurrentMasterItem(0);
                        dI.setTitle(item.getLine1());
                        dI.setImageUrl(item.getCellImageUrl());
                    }
                    else {
                        dI.setTitle(stationProfile.getDisplayStationName());
                        dI.setImageUrl(stationProfile.getSplashScreenUlr());
                    }
                    // The format string receives the percent number, and the "%" sign is appended
                    // after formatting.
                    dI.setSubTitle(String.format(player.getAppContext().getString(R.string.buffering_with_percent_title), percent > 100 ? 100 : percent) + "%");
                    dI.setPlayPosition(PlaybackState.PLAYBACK_POSITION_UNKNOWN);
                    dI.setPlayActions(PlaybackState.ACTION_STOP);
                    dI.setPlayState(PlaybackState.STATE_BUFFERING);
                }
                break;
            case 30:
                // display stopped
                isBuffering = false;
                dI = new DisplayInfo(STREAM);
                displayInfoFromCurrentPlay(dI);
                dI.setPlayPosition(PlaybackState.PLAYBACK_POSITION_UNKNOWN);
                // The stopped state is reported exactly like pause (case 20): paused state and the
                // same action mask.
                dI.setPlayActions(PlaybackState.ACTION_PLAY | 0x400);
                dI.setPlayState(PlaybackState.STATE_PAUSED);
                break;
            case 20:
                // display pause
                isBuffering = false;
                dI = new DisplayInfo(STREAM);
                displayInfoFromCurrentPlay(dI);
                dI.setPlayPosition(PlaybackState.PLAYBACK_POSITION_UNKNOWN);
                dI.setPlayActions(PlaybackState.ACTION_PLAY | 0x400);
                dI.setPlayState(PlaybackState.STATE_PAUSED);
                break;
            case 100:
                // display connection error
                isBuffering = false;
                dI = new DisplayInfo(STREAM);
                // Both branches set the same error title and subtitle. Only the image differs: the
                // last item's cell image, or the profile splash. No play position is set in this
                // case.
                CurrentMaster lastLoaded = currentPlayingManager.getLastLoaded();
                if (lastLoaded != null && lastLoaded.getSize() > 0) {
                    CurrentMasterItem item = lastLoaded.getCurrentMasterItem(0);
                    dI.setTitle(asAuto().getContext().getString(R.string.auto_connection_error_title));
                    dI.setSubTitle(asAuto().getContext().getString(R.string.auto_connection_error_subtitle));
                    dI.setImageUrl(item.getCellImageUrl());
                } else {
                    dI.setTitle(asAuto().getContext().getString(R.string.auto_connection_error_title));
                    dI.setSubTitle(asAuto().getContext().getString(R.string.auto_connection_error_subtitle));
                    dI.setImageUrl(stationProfile.getSplashScreenUlr());
                }
                dI.setPlayActions(PlaybackState.ACTION_PLAY | 0x400);
                dI.setPlayState(PlaybackState.STATE_ERROR);
                break;
            default:
                break;
        }
        // Logs only when a DisplayInfo was built.
        if (dI != null)
            LogFactory.get().i("StreamMediaItemController",
                    "getDIFS action = " +controller+ " displayinfostate dI = " +dI.getTitle() + " + "+dI.getSubTitle());
        return dI;
    }

    /**
     * The fallback differs from the other paths: it uses the profile logo instead of the splash
     * image and sets an explicitly empty subtitle.
     */
    private DisplayInfo fromCurrentMaster(CurrentMaster currentMaster) {
        DisplayInfo dI = new DisplayInfo(STREAM);
        if (currentMaster != null && currentMaster.getSize() > 0) {
            CurrentMasterItem item = currentMaster.getCurrentMasterItem(0);
            dI.setTitle(item.getLine1());
            dI.setSubTitle(item.getLine2());
            dI.setImageUrl(item.getCellImageUrl());
        } else {
            dI.setTitle(stationProfile.getDisplayStationName());
            dI.setSubTitle("");
            dI.setImageUrl(stationProfile.getLogoUrl());
        }
        return dI;
    }

    @Override
    public void putSearchResultsForQuery(ArrayList<Pair<Float, String>> results, String queryLower) {
        // An exact match (ignoring case) against "stream", "radio" or the station name scores 1.0.
        // Otherwise a substring match in either direction scores 0.6, and nothing is added if
        // neither applies. Example: "Radio" scores 1.0 and "play radio" scores 0.6. An empty query
        // also scores 0.6, because every name contains the empty string.
        String sL = stationProfile.getDisplayStationName().toLowerCase();
        String qL = queryLower.toLowerCase();
        if (qL.equalsIgnoreCase(STREAM)
                || qL.equalsIgnoreCase("radio")
                || qL.equalsIgnoreCase(sL)
                ) {
            results.add(new Pair<Float, String>(1.0f, STREAM));
        } else
        if (qL.contains(STREAM)
                || qL.contains("radio")
                || qL.contains(sL)
                || sL.contains(qL)
                ) {
            results.add(new Pair<Float, String>(0.6f, STREAM));
        }
    }

    @Override
    public void pauseOrStop() {
        // Pausing and stopping both go through pauseRadio, and the item's displayed state is left
        // to later messages.
        player.getAudioController().pauseRadio();
    }

    @Override
    public void resumeOrStart() {
        player.getAudioController().playRadio();
        // After playback starts, a refresh is requested when a manager exists so the now-playing
        // details are reloaded.
        if (currentPlayingManager != null) {
            currentPlayingManager.requestRefresh();
        }
    }

    @Override
    public void playPauseWithId(String id) {
        // Toggles on the audio controller's paused-or-stopped flag, and the id argument is not
        // consulted.
        if (!player.getAudioController().isPausedOrStopped())
            pauseOrStop();
        else
            resumeOrStart();
    }

    /**
     * Fills the given DisplayInfo in place. The fallback branch sets no subtitle, so the subtitle
     * stays as the DisplayInfo was constructed.
     */
    private void displayInfoFromCurrentPlay(DisplayInfo displayInfo) {
        // update image and description
        if (currentPlayingManager != null &&
                currentPlayingManager.getLastLoaded() != null &&
                currentPlayingManager.getLastLoaded().getSize() > 0) {
            CurrentMaster currentMaster = currentPlayingManager.getLastLoaded();
            CurrentMasterItem item = currentMaster.getCurrentMasterItem(0);
            displayInfo.setTitle(item.getLine1());
            displayInfo.setSubTitle(item.getLine2());
            displayInfo.setImageUrl(item.getCellImageUrl());
        } else {
            // img/title
            displayInfo.setTitle(stationProfile.getDisplayStationName());
            displayInfo.setImageUrl(stationProfile.getSplashScreenUlr());
        }
    }

    @Override
    public void onMessage(int controller, int action, Bundle data) {
        // The bundle must be non-null, since it is dereferenced here for the log.
        LogFactory.get().i("StreamMediaItemController", "AndroidAutoStream onMessage: c="+controller+" a="+action+" d="+data.toString());
        // The action code, not the controller code, selects the display state; the controller
        // value is only logged.
        DisplayInfo dI = getDisplayInfoForState(action, data);
        if (dI != null) {
            asAuto().getService().update(dI.toPlaybackState(), dI.toMetadata());
        }
    }

}
