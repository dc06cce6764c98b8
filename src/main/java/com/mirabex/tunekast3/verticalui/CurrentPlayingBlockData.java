/*
 * Keeps a vertical UI block in sync with what is currently playing by turning playback events into
 * adapter refresh notifications. prepare moves the block from state 0 to state 2 and subscribes
 * according to the station type: type 0 subscribes to the current-playing manager, and type 3
 * subscribes to episode changes of a player that is looked up on the handler thread. Each event
 * calls notifyUpdate, which posts updateRunnable to the factory handler, and that runnable
 * refreshes the block's lines in the adapter. clear unsubscribes, returns the block to state 0 and
 * drops the controller and adapters, so prepare must run again before the block refreshes
 * anything.
 */
package com.mirabex.tunekast3.verticalui;

import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.models.SliderMasterItem;
import com.mirabex.tunekast3.ui.NewRadioPlayer;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

public class CurrentPlayingBlockData extends VereticalUiBlockData {
    private int stationType;
    private NewRadioPlayer podcastAppPlayer;
    private SliderMasterItem lastSelectedSlider = null;
    private boolean topSliderReady = false;
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted runnables can run after clear has nulled the controller, so checking for
            // state 2 first keeps them from touching it.
            if (state != 2) {
                return;
            }

            // When the first line is bound, only the block's own range is refreshed, starting at
            // the adapter position that onBindViewHolder recorded on that line; for example,
            // position 4 with 3 lines refreshes positions 4 to 6.
            if (lines.size() > 0 && lines.get(0).getViewHolder() != null) {
                controller.getFactory().notifyItemRangeChanged(
                        lines.get(0).getPosition(), lines.size());
            } else {
                // lines are not bound to a view holder yet, refresh the whole adapter
                controller.getFactory().notifyAdapterDataChanged();
            }
        }
    };
    private RunnableWithParams<DownloadItem> sliderListener = new RunnableWithParams<DownloadItem>() {
        @Override
        public void run() {
            // The selected episode is kept as a slider item until clear resets it.
            lastSelectedSlider = AudioServiceController.downloadsItemToSliderItem((DownloadItem) getParam());
            notifyUpdate();
        }
    };
    private RunnableWithParams<CurrentMaster> updateCurrentMasterRunnable = new RunnableWithParams<CurrentMaster>() {
        @Override
        public void run() {
            notifyUpdate();
        }
    };

    public CurrentPlayingBlockData(BlockItemController controller, PageMasterItem pageItem) {
        super(controller, pageItem);
        state = 0;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public void prepare() {

        // Only a new or cleared block (state 0) subscribes, so repeated calls do not register the
        // listeners twice.
        if (state != 0) {
            return;
        }

        state = 2;

        stationType = controller.getFactory().getMainActivity().
                getStationProfile().getStationType();

        if (stationType == 0) {
            controller.getFactory().getMainActivity().
                    getCurrentPlayingManager().registerListener(updateCurrentMasterRunnable);
        } else if (stationType == 3) {
            controller.getFactory().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The block may be cleared between posting and running, and skipping then
                    // avoids registering a listener that clear can no longer remove.
                    if (state != 2) {
                        return;
                    }

                    podcastAppPlayer = (NewRadioPlayer) controller.getFactory().getMainActivity().
                            getUiManager().playerOfClass(25, NewRadioPlayer.class);

                    podcastAppPlayer.registerEpisodeChangedListener(sliderListener);
                }
            });
        }

        LogFactory.get().i(CurrentPlayingBlockData.class, "initialized");
        notifyUpdate();
    }

    private SliderMasterItem getCurrentSliderMasterItem() {

        SliderMasterItem mi = null;

        // Without a player there is no slider item, which covers station types other than 3 and
        // the time before the posted lookup has run. Otherwise the last selected item wins, and
        // failing that the item is looked up by the current episode's id.
        if (podcastAppPlayer != null) {
            mi = lastSelectedSlider;

            if (mi == null) {
                DownloadItem di = controller.getFactory().getMainActivity().
                        getAudioServiceController().getCurrentEpisode();

                if (di != null) {
                    mi = NewRadioPlayer.getSliderItemByIdOrFirst(podcastAppPlayer.getSlider(), di.getId());
                }
            }
        }

        return mi;
    }

    public void notifyUpdate() {
        LogFactory.get().i(CurrentPlayingBlockData.class, "model updated");
        // Posting moves the adapter notification onto the handler's thread, and each call posts
        // one refresh.
        controller.getFactory().getHandler().post(updateRunnable);
    }

    public int getStationType() {
        return stationType;
    }

    @Override
    public void clear() {
        if (state == 2) {
            state = 0;
            lastSelectedSlider = null;

            if (stationType == 0) {

                if (controller.getFactory().getMainActivity().
                        getCurrentPlayingManager() != null) {
                    controller.getFactory().getMainActivity().
                            getCurrentPlayingManager().unregisterListener(updateCurrentMasterRunnable);
                }
            } else {

                // Every non-zero station type reaches this branch, and the null check covers types
                // that never looked up a player.
                if (podcastAppPlayer != null) {
                    podcastAppPlayer.unregisterEpisodeChangedListener(sliderListener);
                    podcastAppPlayer = null;
                }
            }

            stationType = 0;
            pageItem = null;
            lines.clear();
            controller = null;
            modelAdapter = null;
            uiAdapter = null;
        }
    }
}
