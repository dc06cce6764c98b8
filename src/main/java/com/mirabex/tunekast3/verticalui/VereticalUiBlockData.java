/*
 * Loads and holds the model behind one feed block. startPolling creates a single BlockModelAdapter
 * for the block's url and calls resume, which starts a daemon Timer that polls at a fixed interval
 * from the first tick. Each poll loads synchronously on the timer thread, then posts the result
 * through the factory's handler. There, if the adapter is still current and the data changed, the
 * model is replaced, the state becomes 2, lines without items are dropped and the ui adapter is
 * told to redraw. pause stops the timer, and clear also resets state, model and both adapters.
 */
package com.mirabex.tunekast3.verticalui;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.BaseModel;
import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.models.RssChannel;
import com.mirabex.tunekast3.polling.ModelAdapter;
import com.mirabex.tunekast3.utils.DataCallback;
import com.axhive.logging.LogFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The data of one block of the main-screen feed: its lines and the model they show.
 * State 0: not started, 1: loading, 2: ready. A polled block reloads its model from the block's
 * content url (layout_content_url, else layout_more_url) and keeps only the lines the model fills.
 */
public abstract class VereticalUiBlockData {
    /**
     * Also used as each poll's update interval by BlockModelAdapter.
     */
    private static final int POLLING_INTERVAL = VerticalUiController.DEFAULT_PAGE_MASTER_UPDATE_INTERVAL;

    protected int state;
    protected ArrayList<VerticalUiLine> lines = new ArrayList<VerticalUiLine>();
    protected BlockItemController controller;
    protected PageMasterItem pageItem;
    /**
     * Null until startPolling and again after clear; a poll result is applied only while this
     * still holds the adapter that produced it.
     */
    protected ModelAdapter<?> modelAdapter;
    protected MainScreenRecyclerAdapter uiAdapter;
    protected Object model;
    /**
     * Created and cancelled only inside synchronized(this) blocks.
     */
    private Timer pollingTimer;
    /**
     * The next resume restarts radio playback, which takes precedence over an episode, and then
     * clears both flags.
     */
    private boolean radioWasPaused;
    private boolean episodeWasPaused;

    public VereticalUiBlockData(BlockItemController controller, PageMasterItem pageItem) {
        this.controller = controller;
        this.pageItem = pageItem;
    }

    public ArrayList<VerticalUiLine> getLines() {
        return lines;
    }

    public int getState() {
        return state;
    }

    public PageMasterItem getPageItem() {
        return pageItem;
    }

    public Object getModel() {
        return model;
    }

    public void setRadioWasPaused(boolean radioWasPaused) {
        this.radioWasPaused = radioWasPaused;
    }

    public void setEpisodeWasPaused(boolean episodeWasPaused) {
        this.episodeWasPaused = episodeWasPaused;
    }

    protected <T extends BaseModel> void startPolling(Class<T> modelClass) {
        // A second call keeps the existing adapter and timer.
        if (modelAdapter == null) {
            // An empty content url falls back to the more url; if both are empty, every load
            // reports an error.
            String url = TextUtils.isEmpty(pageItem.getLayoutContentUrl()) ? pageItem.getLayoutMoreUrl() : pageItem.getLayoutContentUrl();
            modelAdapter = new BlockModelAdapter<T>(modelClass, url);
            state = 1;
            resume();
        }
    }

    public void pause() {
        synchronized (this) {
            if (pollingTimer != null) {
                pollingTimer.cancel();
                pollingTimer = null;
            }
        }
    }

    public void resume() {
        synchronized (this) {
            // The null check keeps repeated resume calls from starting a second timer.
            if (modelAdapter instanceof BlockModelAdapter && pollingTimer == null) {
                final BlockModelAdapter<?> adapter = (BlockModelAdapter<?>) modelAdapter;
                // A daemon timer, so it does not keep the process alive.
                pollingTimer = new Timer(true);
                pollingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        adapter.poll();
                    }
                }, 0, POLLING_INTERVAL);
            }
        }
        if (radioWasPaused) {
            controller.getFactory().getMainActivity().getAudioServiceController().playRadio();
        } else if (episodeWasPaused) {
            controller.getFactory().getMainActivity().getAudioServiceController().playEpisode(false);
        }
        radioWasPaused = false;
        episodeWasPaused = false;
    }

    public void clear() {
        // The timer is cancelled before the adapter is dropped, so no further scheduled poll
        // starts from it.
        pause();
        state = 0;
        model = null;
        modelAdapter = null;
        uiAdapter = null;
    }

    protected void notifyChanged() {
        if (uiAdapter != null) {
            uiAdapter.notifyDataSetChanged();
        }
    }

    /** Drops the item lines the model has no item for; with no item left, the whole block goes. */
    private void removeEmptyLines() {
        // Stays MAX_VALUE for models other than RssChannel and CommonCellMaster, so no item line
        // is dropped for them.
        int count = Integer.MAX_VALUE;
        if (model instanceof RssChannel) {
            count = ((RssChannel) model).getItems().size();
        } else if (model instanceof CommonCellMaster) {
            count = ((CommonCellMaster) model).getSize();
        }
        int itemLineType = controller.getLineType(pageItem);
        ArrayList<VerticalUiLine> removed = new ArrayList<VerticalUiLine>();
        for (VerticalUiLine line : lines) {
            // Only item lines of the controller's line type are checked: with 3 items, lines with
            // dataIndex 3, 4 and 5 go and 0..2 stay.
            if (BlockFactory.getLineTypeFromLocalId(line.getType()) == itemLineType && line.getDataIndex() >= count) {
                removed.add(line);
            }
        }
        // With no items, every line of the block goes, including the non-item ones.
        if (count == 0) {
            removed.addAll(lines);
        }
        lines.removeAll(removed);
        if (uiAdapter != null) {
            // The same lines are taken out of the adapter's full list, so the list and the block
            // agree before notifyChanged.
            for (Iterator<VerticalUiLine> i = uiAdapter.getAllLines().iterator(); i.hasNext(); ) {
                if (removed.contains(i.next())) {
                    i.remove();
                }
            }
        }
    }

    private class BlockModelAdapter<T extends BaseModel> implements ModelAdapter<T> {
        private final Class<T> modelClass;
        private final String url;

        BlockModelAdapter(Class<T> modelClass, String url) {
            this.modelClass = modelClass;
            this.url = url;
        }

        @Override
        public int getPollingTime(T object) {
            return POLLING_INTERVAL;
        }

        @Override
        public String getPollingUrl(T object) {
            return url;
        }

        @Override
        public void load(String url, int updateInterval, DataCallback<T> dataCallback) {
            T data = null;
            // An empty url skips the request and ends in onError.
            if (!TextUtils.isEmpty(url)) {
                data = controller.getFactory().getMirabexHttpUtils().getDataSync(url, modelClass, controller.getFactory().getHandler());
            }
            // A model that came back but is not load-complete also counts as an error.
            if (data != null && data.getLoadComplete()) {
                dataCallback.onReady(data);
            } else {
                dataCallback.onError(new IOException("no data from " + url));
            }
        }

        @Override
        public boolean isUpdated(T oldData, T newData) {
            // Compares the JSON forms; a first load with no old data always counts as updated.
            return oldData == null || !TextUtils.equals(oldData.getJsonData(null), newData.getJsonData(null));
        }

        @Override
        public void loadAdditionalContent(T data, int level, Runnable onComplete) {
            // There is no extra content, so completion is signalled at once.
            onComplete.run();
        }

        private T current() {
            // Null when no model has loaded yet or the model has another class.
            return modelClass.isInstance(model) ? modelClass.cast(model) : null;
        }

        void poll() {
            load(getPollingUrl(current()), getPollingTime(current()), new DataCallback<T>() {
                @Override
                public void onReady(final T data) {
                    // The model, state and lines change on the handler's thread, not on the timer
                    // thread.
                    controller.getFactory().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Results from an adapter that clear dropped or that was replaced in
                            // the meantime are ignored.
                            if (modelAdapter == BlockModelAdapter.this && isUpdated(current(), data)) {
                                model = data;
                                state = 2;
                                // Lines are pruned before notifyChanged so the redraw sees the
                                // final line list.
                                removeEmptyLines();
                                notifyChanged();
                            }
                        }
                    });
                }

                @Override
                public void onTimeout(SocketTimeoutException e) {
                    onError(e);
                }

                @Override
                public void onError(Exception e) {
                    // Failures are only logged: state and model stay as they were, and the next
                    // timer tick tries again.
                    LogFactory.get().w(VereticalUiBlockData.class, "block data not loaded: " + e.getMessage());
                }
            });
        }
    }
}
