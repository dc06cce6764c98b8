/*
 * Downloads podcast episodes in the background and keeps a persisted record of finished and failed
 * downloads. addItem queues a DownloadCancelableTask on a CancelableTaskExecutor and records it in
 * activeTasks. Each step call on that task runs one stage: building the HTTP client, opening the
 * response and temp file, copying one buffer, or closing everything. Finished tasks are moved into
 * the shared DownloadMaster, which is saved and restored through StorageDAO on a single IO thread.
 * Listener callbacks are posted to the main looper. initialize must run first, and addItem reports
 * not-ready until the restore callback has set downloadMaster.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.ObjectManager;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.DownloadMaster;
import com.axhive.apachehttp.client.config.RequestConfig;
import com.axhive.apachehttp.client.methods.CloseableHttpResponse;
import com.axhive.apachehttp.client.methods.HttpGet;
import com.axhive.apachehttp.impl.client.CloseableHttpClient;
import com.axhive.apachehttp.impl.client.HttpClientBuilder;
import com.axhive.apachehttp.impl.client.LaxRedirectStrategy;
import com.axhive.apachehttp.impl.conn.BasicHttpClientConnectionManager;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One shared instance per injector; the download queue, the DownloadMaster and the listener sets
 * all live on this object.
 */
@Singleton
public class PodcastDownloader implements ObjectManager.ManagedObject, ClosableEntity {

    /**
     * Return codes of addItem, in the order they are checked: not ready, already known, queued.
     */
    public static class Results {
        public static final int ADD_MANAGER_NOT_READY = 0;
        public static final int ADD_ALREADY_ADDED = 1;
        public static final int ADD_SUCCESS = 2;
    }

    /**
     * Error codes stored on a DownloadItem through setErrorCode and passed to
     * StatusListener.onItemError.
     */
    public static class Errors {
        public static final int NO_ERRORS = 0;
        public static final int NETWORK_ERROR = 11;
        public static final int SD_CARD_PROBLEM = 12;
        public static final int INVALID_AUDIO_URL = 10;
    };

    /**
     * Stages of DownloadCancelableTask. WAIT is set before each stage runs, so a stage that does
     * not pick a next stage leaves the task idle.
     */
    private static class DownloaderStates {
        public static final int WAIT = -1;
        public static final int PARSE_DATA = 1;
        public static final int OPEN_CONNECTIONS = 2;
        public static final int COPY_DATA = 3;
        public static final int CLOSE_CONNECTIONS = 4;

    }

    /**
     * Snapshot returned by getItemStatus. progress is a percentage from 0 to 100 and is set only
     * for the current download when its length is known.
     */
    public static class DownloadStatus {
        public static final int STATUS_NOT_LOADED = 0;
        public static final int STATUS_CURRENT = 1;
        public static final int STATUS_LOAD_ERROR = 2;
        public static final int STATUS_IN_QUEUE = 3;
        public static final int STATUS_COMPLETE = 4;

        public int state = STATUS_NOT_LOADED;
        public float progress;
    }

    /**
     * Download lifecycle callbacks. The notify methods post them through handler, so they run on
     * the main looper after the call that raised them has returned.
     */
    public interface StatusListener {
        void onItemAdded(DownloadItem downloadItem);
        void onItemComplete(DownloadItem downloadItem);
        void onItemError(DownloadItem downloadItem, Object param);
        void onItemCanceled(DownloadItem downloadItem);
        void onReady();
    }

    /**
     * onProgress gets a percentage when the length is known. onUpdated gets the cumulative bytes
     * read when the server sent no length.
     */
    public interface ProgressListener{
        void onProgress(DownloadItem episode, float progress);
        void onUpdated(DownloadItem item, int bytesRead);
    }

    public static final String STORE_DOWNLOADED_TEMP = "temp";
    public static final String STORE_DOWNLOADED_COMPLETE = "podcasts";
    /**
     * Size of the one read buffer that copyData fills on each step.
     */
    public static final int MAX_BUFFER_SIZE = 8192;
    /**
     * When the length is unknown, onUpdated fires only after more than 10240 bytes have arrived
     * since the last report.
     */
    public static final int NOTIFY_DATA_CAHNGED_INTERVAL = 10 * 1024;
    /**
     * Saves and restores the DownloadMaster; used only from tasks on downloadMasterIOExecutor.
     */
    @Inject private StorageDAO storageDAO;
    /**
     * Record of downloads that left the queue, whether complete or failed. It stays null until the
     * restore callback runs, and isReady depends on it.
     */
    private DownloadMaster downloadMaster = null;
    private CancelableTaskExecutor executor = new CancelableTaskExecutor();
    /**
     * One thread, so save and restore requests run one at a time in the order they were submitted.
     */
    private Executor downloadMasterIOExecutor = Executors.newSingleThreadExecutor();
    /**
     * Hash sets, so registering the same listener twice keeps a single entry. Each set is also its
     * own lock.
     */
    private HashSet<StatusListener> statusListeners = new HashSet<>();
    private HashSet<ProgressListener> progressListeners = new HashSet<>();
    private boolean initialized = false;
    /**
     * Shared by every DownloadCancelableTask; copyData reads into it and writes it out within the
     * same step.
     */
    private byte[] buffer = new byte[MAX_BUFFER_SIZE];
    private Context context;
    /**
     * Queued or running download tasks keyed by item id. Guarded by synchronized on this
     * downloader.
     */
    private HashMap<String, DownloadCancelableTask> activeTasks = new HashMap<>();
    private File baseTempDirectory;
    private File baseCompletedDirectory;
    /**
     * Posts to the main looper; created in initialize, so notifications need initialize to have
     * run.
     */
    private HandlerWrapper handler;


    /**
     * Queues a save of the master on the IO thread. A null master saves a new empty one. With
     * clone set, the saved object is a new DownloadMaster built from the given one rather than the
     * given instance. onComplete is posted only when both it and handler are non-null.
     */
    public void addStoreMasterRequest(DownloadMaster downloadMaster,
                                      final Runnable onComplete,
                                      boolean clone,
                                      HandlerWrapper handler){
        DownloadMaster clonedTmp;
        if (clone) {
            if (downloadMaster == null) {
                clonedTmp = new DownloadMaster();
            } else {
                clonedTmp = new DownloadMaster(context, downloadMaster);
            }
        } else {
            clonedTmp = downloadMaster == null ? new DownloadMaster() : downloadMaster;
        }

        final DownloadMaster masterToSave = clonedTmp;
        Runnable runnable =  new Runnable() {
            @Override
            public void run() {
                // Runs on the IO thread just before the write, so the stored data reflects this
                // check.
                masterToSave.checkItemsLoadingCompleteCorrectly();
                storageDAO.backupDataToPersistence(masterToSave);
                if (handler != null && onComplete != null) {
                    handler.post(onComplete);
                }
            }
        };

        downloadMasterIOExecutor.execute(runnable);
    }

    /**
     * Queues a load of the stored master on the IO thread and passes it to onComplete through
     * setParam. If nothing is stored, an empty master is passed. Both arguments must be non-null,
     * since they are used without checks.
     */
    public void addRestoreMasterRequest(final RunnableWithParams<DownloadMaster>  onComplete,
                                        final HandlerWrapper handler){


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DownloadMaster tmp = storageDAO.restoreDataFromPersistence(DownloadMaster.class);
                    if (tmp == null) {
                        tmp = new DownloadMaster();
                    }

                tmp.checkItemsLoadingCompleteCorrectly();
                onComplete.setParam(tmp);
                handler.post(onComplete);


            }
        };

        downloadMasterIOExecutor.execute(runnable);

    }

    @Override
    public void configure(Context context, Object config) {
    }

    /**
     * Acts only for type 2 or 3, and only once until dispose. initialized becomes true here,
     * before the restore finishes, so isInitialized can be true while isReady is still false.
     */
    @Override
    public void initialize(Context context, int type) {
        if (3 == type || 2 == type) {
            if (initialized) return;

            this.context  = context;
            // Created before the executor starts, so any notification raised by a queued task has
            // a handler to post to.
            handler = new HandlerWrapper(context, new Handler(Looper.getMainLooper()), this);

            executor.start(context);
            checkOrInitStorageDirectories();
            restoreDownloadMaster();
            initialized = true;
        }
    }

    /**
     * Stops the executor and drops all listeners. The flag is cleared even if initialize never
     * ran, which lets a later initialize start over.
     */
    @Override
    public void dispose() {
        if (initialized) {
            executor.stop();
            synchronized (statusListeners) {
                statusListeners.clear();
            }
            synchronized (progressListeners) {progressListeners.clear();}
        }

        initialized = false;
    }

    /**
     * True only once the restore callback has set downloadMaster.
     */
    public boolean isReady() {
        synchronized (this) {
            return downloadMaster != null;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }


    /**
     * Creates the temp and completed folders under the app's external files directory the first
     * time it is called and reuses them after that. The mkdirs results are ignored; the exists
     * checks decide the result, so it returns false when either folder is missing.
     */
    private boolean checkOrInitStorageDirectories() {
        if (baseTempDirectory == null) {
            baseTempDirectory = new File(context.getExternalFilesDir(null), STORE_DOWNLOADED_TEMP);
            baseTempDirectory.mkdirs();
        }

        if (baseCompletedDirectory == null) {
            baseCompletedDirectory = new File(context.getExternalFilesDir(null), STORE_DOWNLOADED_COMPLETE);
            baseCompletedDirectory.mkdirs();
        }

        if (baseCompletedDirectory == null || !baseCompletedDirectory.exists()) {
            return false;
        }

        if (baseTempDirectory == null || !baseTempDirectory.exists()) {
            return false;
        }

        return true;
    }

    /**
     * Checks the primary external storage volume, not the app folder itself. It returns false when
     * the volume is not mounted or has no more than bytesToWrite bytes free.
     */
    private boolean checkFreeStorage(long bytesToWrite) {
        boolean res = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            StatFs externalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long free;

            // getFreeBytes needs API 18; older devices multiply available blocks by block size,
            // e.g. 1000 blocks of 4096 bytes gives 4096000.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                free = externalStatFs.getFreeBytes();
            } else {
                long sectors = externalStatFs.getAvailableBlocks();
                long sectorSize = externalStatFs.getBlockSize();
                free = sectors * sectorSize;
            }

            if (free > bytesToWrite) {
                res = true;
            } else {
                LogFactory.get().w(PodcastDownloader.class, "Ckeck free space: Not enough free space on SD Card. Need-" + bytesToWrite + ", have=" + free);
            }

        } else {
            LogFactory.get().w(PodcastDownloader.class, "Ckeck free space: SD Card not mounted!");
        }

        return res;
    }

    /**
     * Returns an empty list when includeLoadingNow is false. Otherwise it lists queued or running
     * items that have not failed, followed by every item in the master.
     */
    public ArrayList<DownloadItem> getDownloads(boolean includeLoadingNow) {
        ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();

        if (includeLoadingNow) {
            synchronized (this) {
                for(DownloadCancelableTask task : activeTasks.values()) {
                    if (!task.hasError)
                        downloadItems.add(task.donwloadItem);
                }
            }

            if (downloadMaster != null) {
                downloadItems.addAll(downloadMaster.getItems());
            }
        }

        return downloadItems;
    }


    /**
     * Queues a download, returning one of the Results codes. The duplicate check and the insert
     * into activeTasks share one lock, so two calls with the same id queue only one task.
     */
    public int addItem(DownloadItem item) {
        if (!isReady()) return Results.ADD_MANAGER_NOT_READY;

        synchronized (this) {
            // Holds the downloader lock, which isItemProcessed relies on for activeTasks.
            if (isItemProcessed(item.getId())) {
                return Results.ADD_ALREADY_ADDED;
            }

            DownloadCancelableTask task = new DownloadCancelableTask(item);
            // Registered before execute so getItemStatus reports the item as queued at once.
            activeTasks.put(item.getId(), task);
            executor.execute(task);
            notifyStartDownload(item);
        }

        return Results.ADD_SUCCESS;
    }


    /**
     * Cancels a queued or running download, or drops a finished one from the master, then deletes
     * its file on the executor. It returns true when an item with that id was found.
     * downloadMaster must be set when the id is not an active task.
     */
    public boolean removeItem(final String downloadId) {
        boolean canceled = false;

        DownloadCancelableTask task;
        DownloadItem item;

        synchronized (this) {
            task = activeTasks.remove(downloadId);
            if (task == null) {
                item = downloadMaster.removeItemWithId(downloadId);
            } else {
                item = task.donwloadItem;
            }
        }

        if (task != null) {
            // Cancelled outside the lock; activeTasks no longer holds the task, so the task's own
            // completion finds nothing to remove.
            executor.cancelTask(task);
        }

        if (item != null) {
            executor.executeNow(new RemoveDownloadsCancelable(item));
            canceled = true;
        }


        return canceled;
    }

    /**
     * One-step task that deletes a removed item's file, clears its path and checksum, saves the
     * master, and then reports onItemCanceled.
     */
    private class RemoveDownloadsCancelable extends CancelableTaskExecutor.CancelableTask {
        private DownloadItem item;

        public RemoveDownloadsCancelable(DownloadItem item) {
            this.item = item;
        }

        @Override
        public void step() {
            if (!TextUtils.isEmpty(item.getFilePath())) {
                File downloadedFile = new File(item.getFilePath());
                if (downloadedFile.exists()) {
                    downloadedFile.delete();
                }

                item.setFilePath("");
                item.setFileMd5("");
            }

            // Saves the live master object itself, with no callback.
            addStoreMasterRequest(downloadMaster, null, false, null);
            isComplete = true;
        }

        @Override
        public void complete() {
            notifyRemovedItem(item);
        }
    }

    /**
     * Looks only in the master, so queued or running items return null.
     */
    public DownloadItem findItemInDownloads(String itemId) {
        return downloadMaster != null ? downloadMaster.getItemById(itemId) : null;
    }

    /**
     * True when the id is the executor's current download (case-insensitive), a key in activeTasks
     * (exact match), or an item in the master. The caller must hold the downloader lock and
     * downloadMaster must be non-null.
     */
    private boolean isItemProcessed(String downloadId) {
        boolean alreadyLoading = false;
        CancelableTaskExecutor.CancelableTask task = executor.getCurrent();

        if (task != null && task instanceof DownloadCancelableTask) {
            if (downloadId.equalsIgnoreCase(((DownloadCancelableTask) task).donwloadItem.getId())) {
                alreadyLoading = true;
            }
        }

        //search in list of tasks;
        if (!alreadyLoading) {
            alreadyLoading = activeTasks.containsKey(downloadId);
        }

        //search in already loaded
        alreadyLoading = alreadyLoading || downloadMaster.getItemById(downloadId) != null;

        return alreadyLoading;
    }

    /**
     * Picks the first state that matches, in priority order: the running download, then the queue,
     * then the master. For example, a current task with totalRead 250000 of contentLength 1000000
     * gives STATUS_CURRENT with progress 25.
     */
    public DownloadStatus getItemStatus(String downloadId) {
        DownloadStatus status = new DownloadStatus();

        synchronized (this) {
        CancelableTaskExecutor.CancelableTask task = executor.getCurrent();

        if (task != null && task instanceof DownloadCancelableTask) {
            DownloadCancelableTask download = (DownloadCancelableTask) task;
            if (downloadId.equalsIgnoreCase(download.donwloadItem.getId())) {
                if (!download.hasError) {
                    status.state = DownloadStatus.STATUS_CURRENT;
                    if (download.contentLength > 0) {
                        status.progress = download.totalRead / (float)download.contentLength * 100;
                    }
                } else {
                    status.state = DownloadStatus.STATUS_LOAD_ERROR;
                }
            }
        }

        if (status.state == DownloadStatus.STATUS_NOT_LOADED) {
            // The running task is also in activeTasks, but it was already matched above, so here
            // only waiting tasks become STATUS_IN_QUEUE.
            if (activeTasks.containsKey(downloadId)) {
                status.state = DownloadStatus.STATUS_IN_QUEUE;
            }
        }

        if (status.state == DownloadStatus.STATUS_NOT_LOADED && downloadMaster != null) {
            DownloadItem item = downloadMaster.getItemById(downloadId);
            if (item != null) {
                // An item that has errors is reported as an error even if it is also marked
                // complete.
                if (item.hasDownloadErrors()) {
                    status.state = DownloadStatus.STATUS_LOAD_ERROR;
                } else if (item.isDownloadComplete()) {
                    status.state = DownloadStatus.STATUS_COMPLETE;
                }
            }
        }
    }

    return  status;
    }

    /**
     * Requests the stored master. On the main looper the callback installs it, tells listeners
     * onReady, and queues a check that resumes the first unfinished item.
     */
    private void restoreDownloadMaster() {
        addRestoreMasterRequest(new RunnableWithParams<DownloadMaster>() {
            @Override
            public void run() {
                synchronized (this) {
                    downloadMaster = getParam();
                    initialized = true;
                    notifyDownloaderReady();
                    executor.execute(new CheckDownloadsCancelableTask());
                }
            }
        }, handler);
    }

    public void registerStatusListener(StatusListener statusListener) {
        synchronized (statusListeners) {
            statusListeners.add(statusListener);
        }
    }

    public void unregisterStatusListener(StatusListener statusListener) {synchronized (statusListeners) {statusListeners.remove(statusListener);}}

    public void registerProgressListeer(ProgressListener progressListener) {
        synchronized (progressListeners) {
            progressListeners.add(progressListener);
        }
    }

    /**
     * A null listener is only logged, with nothing removed.
     */
    public void unregisterProgressListener(ProgressListener progressListener) {
        if (progressListener != null) {
            synchronized (progressListeners) {
                progressListeners.remove(progressListener);
            }
        } else {
            LogFactory.get().e(PodcastDownloader.class, "Fail to unregister progress listener, Episode Id is empty");
        }
    }

    /**
     * Each notify method posts one runnable per listener while holding that listener set's lock.
     * The runnable carries the listener and its data as its parameter, so it does not depend on
     * the loop variable.
     */
    private void notifyDownloaderReady() {
        synchronized (statusListeners) {
            for (StatusListener statusListener : statusListeners) {
                handler.post(new RunnableWithParams<StatusListener>(statusListener) {
                    @Override
                    public void run() {
                        getParam().onReady();
                    }
                });
            }
        }
    }

    private void notifyStartDownload(final DownloadItem item) {
        synchronized (statusListeners) {
            for (StatusListener statusListener : statusListeners) {
                Pair pair = new Pair<>(statusListener, item);

                handler.post(new RunnableWithParams<Pair<StatusListener, DownloadItem>>(pair) {
                    @Override
                    public void run() {
                        getParam().first.onItemAdded(getParam().second);
                    }
                });
            }
        }
    }

    private void notifyRemovedItem(final DownloadItem item) {
        synchronized (statusListeners) {
            for (StatusListener statusListener : statusListeners) {
                Pair pair = new Pair<>(statusListener, item);

                handler.post(new RunnableWithParams<Pair<StatusListener, DownloadItem>>(pair) {
                    @Override
                    public void run() {
                        getParam().first.onItemCanceled(getParam().second);
                    }
                });
            }
        }
    }

    private void notifyDownloadComplete(final DownloadItem item) {
        synchronized (statusListeners) {
            for (StatusListener statusListener : statusListeners) {
                Pair pair = new Pair<>(statusListener, item);

                handler.post(new RunnableWithParams<Pair<StatusListener, DownloadItem>>(pair) {
                    @Override
                    public void run() {
                        getParam().first.onItemComplete(getParam().second);
                    }
                });
            }
        }
    }

    private void notifyDownloadError(final DownloadItem item, final int errorCode) {
        synchronized (statusListeners) {
            for (StatusListener statusListener : statusListeners) {

                DownloadErrorParam param = new DownloadErrorParam(item, statusListener, errorCode);

                handler.post(new RunnableWithParams<DownloadErrorParam>(param) {
                    @Override
                    public void run() {
                        getParam().listener.onItemError(getParam().item, getParam().error);
                    }
                });
            }
        }
    }

    private void notifyProgressChanged(DownloadItem episode, float percent) {
        synchronized (progressListeners) {
            for (ProgressListener progressListener : progressListeners) {

                DownloadProgressParam param = new DownloadProgressParam(episode, progressListener, percent);

                handler.post(new RunnableWithParams<DownloadProgressParam>(param) {
                    @Override
                    public void run() {
                        getParam().listener.onProgress(getParam().item, getParam().progress);
                    }
                });
            }
        }
    }

    private void notifySomeDataLoaded(DownloadItem episode, int bytesRead) {
        synchronized (progressListeners) {
            for (ProgressListener progressListener : progressListeners) {

                // The int overload sets bytesLoaded and leaves progress at 0.
                DownloadProgressParam param = new DownloadProgressParam(episode, progressListener, bytesRead);

                handler.post(new RunnableWithParams<DownloadProgressParam>(param) {
                    @Override
                    public void run() {
                        getParam().listener.onUpdated(getParam().item, getParam().bytesLoaded);
                    }
                });
            }
        }
    }

    /**
     * Holds one listener and its error data for a posted runnable.
     */
    private static class DownloadErrorParam {
        public StatusListener listener;
        public DownloadItem item;
        public int error;
        public DownloadErrorParam(DownloadItem item, StatusListener listener, int error) {
            this.item = item;
            this.listener = listener;
            this.error = error;
        }
    }

    /**
     * Holds progress data for one listener. Each constructor fills one of progress or bytesLoaded
     * and sets the other to 0.
     */
    private static class DownloadProgressParam {
        public DownloadItem item;
        public ProgressListener listener;
        public float progress;
        public int bytesLoaded;

        public DownloadProgressParam(DownloadItem item, ProgressListener listener, float progress) {
            this.item = item;
            this.listener = listener;
            this.progress = progress;
            this.bytesLoaded = 0;
        }

        public DownloadProgressParam(DownloadItem item, ProgressListener listener, int bytesLoaded) {
            this.item = item;
            this.listener = listener;
            this.progress = 0;
            this.bytesLoaded = bytesLoaded;
        }
    }

    @Override
    public int getName() {
        return 3;
    }

    /**
     * Reports closed whenever initialize has not run or dispose has cleared the flag.
     */
    @Override
    public boolean isClosed() {
        return !initialized;
    }

    /**
     * Finds the first master item that is neither complete nor failed and queues a download for it
     * unless its id is already active. It finishes in one step. It is queued after the restore and
     * after each closeConnections, so unfinished downloads resume one by one.
     */
    private class CheckDownloadsCancelableTask extends CancelableTaskExecutor.CancelableTask {
        @Override
        public void step() {
            synchronized (PodcastDownloader.this) {

            DownloadItem item = null;

            if (downloadMaster != null) {
                LogFactory.get().i(CancelableTaskExecutor.class, "downloadMaster != null");

                for(DownloadItem downloadItem : downloadMaster.getItems()) {
                    if (!downloadItem.isDownloadComplete() && !downloadItem.hasDownloadErrors()) {
                        item = downloadItem;
                        break;
                    }
                }
            }
            if (item != null) {
                LogFactory.get().i(CancelableTaskExecutor.class, "item download != null");

                synchronized (PodcastDownloader.this) {
                    // The downloader lock is already held here, since the outer synchronized block
                    // on the same monitor is reentrant.
                    if (!activeTasks.containsKey(item.getId())) {
                        DownloadCancelableTask newTask = new DownloadCancelableTask(item);
                        activeTasks.put(item.getId(), newTask);
                        executor.execute(newTask);
                    }
                }
            }
        }

            isComplete = true;

        }
    }

    /**
     * One download as a state machine. Each step call runs the stage in donwloadState, and that
     * stage chooses the next one. Progress fields are read by getItemStatus from other threads.
     */
    private class DownloadCancelableTask extends CancelableTaskExecutor.CancelableTask {
        /**
         * Set by any failed stage or by an error state from the executor. getDownloads and
         * getItemStatus treat the task as failed once it is set.
         */
        private boolean hasError = false;
        private DownloadItem donwloadItem;
        private int donwloadState = DownloaderStates.PARSE_DATA;
        private FileOutputStream outputStream = null;
        private InputStream inputStream = null;
        private CloseableHttpClient httpclient;
        private HttpGet getRequest;
        /**
         * Taken from the response entity; negative when the server sends no length, which switches
         * progress to byte counts.
         */
        private long contentLength = 0;
        private int totalRead = 0;
        /**
         * Value of totalRead at the last progress notification, used to throttle how often
         * notifications are sent.
         */
        private int lastRead = 0;
        /**
         * A connection manager for this download alone, shut down in closeConnections.
         */
        private BasicHttpClientConnectionManager connectionManager = null;


        private CloseableHttpResponse responce;

        public int getLastRead() {
            return lastRead;
        }

        public int getTotalRead() {
            return totalRead;
        }

        public long getContentLength() {
            return contentLength;
        }

        public DownloadCancelableTask(DownloadItem donwloadItem) {
            this.donwloadItem = donwloadItem;
        }

        /**
         * Runs at most one stage per call. When the executor no longer reports the task as
         * running, such as after a cancel, the task is marked complete without touching the stage.
         */
        @Override
        public void step() {
            if (state == STATE_RUNNING) {
                switch (donwloadState) {
                    case DownloaderStates.PARSE_DATA: {
                        // Set before the stage runs, so a stage that exits without choosing a next
                        // stage leaves later steps doing nothing.
                        donwloadState = DownloaderStates.WAIT;
                        parseData();
                        break;
                    }
                    case DownloaderStates.OPEN_CONNECTIONS: {
                        donwloadState = DownloaderStates.WAIT;
                        openConnections();
                        break;
                    }
                    case DownloaderStates.COPY_DATA: {
                        donwloadState = DownloaderStates.WAIT;
                        copyData();
                        break;
                    }

                    case DownloaderStates.CLOSE_CONNECTIONS: {
                        donwloadState = DownloaderStates.WAIT;
                        closeConnections();
                        break;
                    }
                }
            } else {
                isComplete = true;
            }

        }

        /**
         * Builds the HTTP client and GET request without connecting. Timeouts are 30 seconds for
         * socket reads and 20 seconds for connecting, and the lax redirect strategy follows
         * redirects.
         */
        private void parseData() {
            notifyStartDownload(donwloadItem);
            String url = donwloadItem.getEpisode().getAudioUrl();
            LogFactory.get().i(PodcastDownloader.class, "Prepare to load podcast, url : " + url);

            connectionManager = new BasicHttpClientConnectionManager();
            httpclient = HttpClientBuilder.create()
                            .setConnectionManager(connectionManager)
                            .setDefaultRequestConfig(RequestConfig.custom()
                                    .setSocketTimeout(30 * 1000)
                                    .setConnectTimeout(20 * 1000)
                                    .setRedirectsEnabled(true)
                                    .build())
                            .setRedirectStrategy(new LaxRedirectStrategy())
                            .build();



            getRequest = new HttpGet(url);
            responce = null;
            donwloadState = DownloaderStates.OPEN_CONNECTIONS;
        }

        /**
         * Sends the request and checks the reply. On success it opens the temp file and moves to
         * COPY_DATA. Every failure stores an error code on the item, notifies listeners, and moves
         * to CLOSE_CONNECTIONS so the resources still get released.
         */
        private void openConnections() {

            try {

                responce = httpclient.execute(getRequest);

                // Only status 200 is accepted, so other 2xx codes such as 206 count as network
                // errors.
                if (responce.getStatusLine() == null || responce.getStatusLine().getStatusCode() != 200) {
                    hasError = true;
                    donwloadState = DownloaderStates.CLOSE_CONNECTIONS;
                    LogFactory.get().e(PodcastDownloader.class, "Load: responce code !=200, item : " + donwloadItem + ", code=" +
                            ((responce.getStatusLine() == null) ? "<null>" : Integer.toString(responce.getStatusLine().getStatusCode())));
                    donwloadItem.setErrorCode(Errors.NETWORK_ERROR);
                    notifyDownloadError(donwloadItem, Errors.NETWORK_ERROR);
                } else {
                    boolean proceedWithCopyData = true;
                    contentLength = responce.getEntity().getContentLength();

                    LogFactory.get().i(PodcastDownloader.class, "Connection open for : '" + getRequest.getURI() + "' status : " +
                            responce.getStatusLine() + ", length : " + contentLength);

                    if (contentLength > 0) {
                        // When the length is known, the free space on external storage must exceed
                        // it before writing begins.
                        if (!checkFreeStorage(contentLength)) {
                            LogFactory.get().e(PodcastDownloader.class, "Load: Not enough disk space to save file. Need in kb: " + (contentLength / 1024f) + ", url :" + donwloadItem.getEpisode().getAudioUrl());
                            hasError = true;
                            donwloadState = DownloaderStates.CLOSE_CONNECTIONS;
                            donwloadItem.setErrorCode(Errors.SD_CARD_PROBLEM);
                            notifyDownloadError(donwloadItem, Errors.SD_CARD_PROBLEM);
                            proceedWithCopyData = false;
                        }
                    } else if (contentLength >= 0) {
                        //length 0 - nothing to download; a negative length is unknown and goes ahead
                        LogFactory.get().e(PodcastDownloader.class, "Load: nothing to download content length == 0, url : " + donwloadItem.getEpisode().getAudioUrl());
                        donwloadItem.setErrorCode(Errors.NETWORK_ERROR);
                        hasError = true;
                        donwloadState = DownloaderStates.CLOSE_CONNECTIONS;
                        notifyDownloadError(donwloadItem, Errors.NETWORK_ERROR);
                        proceedWithCopyData = false;
                    }



                    if (proceedWithCopyData) {
                        // Checked again because the folders may have been removed since
                        // initialize.
                        if (!checkOrInitStorageDirectories()) {
                            LogFactory.get().e(PodcastDownloader.class, "Load: can't create Temp or Completed directories url: " + getRequest.getURI());
                            donwloadItem.setErrorCode(Errors.SD_CARD_PROBLEM);
                            notifyDownloadError(donwloadItem, Errors.SD_CARD_PROBLEM);
                            hasError = true;
                            donwloadState = DownloaderStates.CLOSE_CONNECTIONS;
                        } else {
                            // URL-encoding makes the id one safe file name, e.g. "a/b" becomes
                            // "a%2Fb". The same id always maps to the same temp file.
                            final String urlEncoded = URLEncoder.encode(donwloadItem.getId());

                            File outputFile = new File(baseTempDirectory, urlEncoded);
                            // The path is stored before any byte is written, so removeItem can
                            // delete a partial file.
                            donwloadItem.setFilePath(outputFile.getAbsolutePath());

                            outputStream = new FileOutputStream(outputFile);
                            inputStream = responce.getEntity().getContent();
                            donwloadState = DownloaderStates.COPY_DATA;

                            LogFactory.get().i(PodcastDownloader.class, "Start copy data for: '" + getRequest.getURI());
                        }
                    }
                }

            } catch (IOException e) {
                LogFactory.get().e(PodcastDownloader.class, "Load: open connections problem item : " + donwloadItem, e);
                hasError = true;
                donwloadState = DownloaderStates.CLOSE_CONNECTIONS;

                donwloadItem.setErrorCode(Errors.NETWORK_ERROR);
                notifyDownloadError(donwloadItem, Errors.NETWORK_ERROR);
            }

        }


        /**
         * Copies at most one buffer per call and sets COPY_DATA again so the next step continues.
         * End of stream (read < 0) marks the item complete and moves to closing.
         */
        private void copyData() {
            int read = -1;

            try {
                read = inputStream.read(buffer);
            } catch (IOException e) {
                LogFactory.get().e(PodcastDownloader.class, "Load: Read error for item = " + donwloadItem, e);
                donwloadItem.setErrorCode(Errors.NETWORK_ERROR);
                notifyDownloadError(donwloadItem, Errors.NETWORK_ERROR);
                hasError = true;
                donwloadState = DownloaderStates.CLOSE_CONNECTIONS;
                return;
            }

            if (read > 0) {
                try {
                    // On a write failure the error code is set and the stage moves to closing, so
                    // any bytes already written are left in place.
                    outputStream.write(buffer, 0, read);
                } catch (IOException e) {
                    LogFactory.get().e(PodcastDownloader.class, "Load: Write error for item : " + donwloadItem, e);
                    donwloadItem.setErrorCode(Errors.SD_CARD_PROBLEM);
                    notifyDownloadError(donwloadItem, Errors.SD_CARD_PROBLEM);
                    donwloadState = DownloaderStates.CLOSE_CONNECTIONS;
                    return;
                }

                totalRead += read;

                float currentReaded = totalRead - lastRead;

                if (contentLength > 0) {
                    if (totalRead == contentLength) {
                        LogFactory.get().i(PodcastDownloader.class, "All data was read total == contentLength == " + contentLength +
                                ", for url: " + donwloadItem.getEpisode().getAudioUrl());
                    }

                    // Notifies when more than 1% has arrived since the last report. E.g. with
                    // 1000000 bytes and 8192-byte reads, the second read gives 16384 / 1000000 >
                    // 0.01, so listeners get 1.6384%.
                    if ((currentReaded / contentLength) > 0.01) {

                        lastRead = totalRead;

                        float percent = (totalRead / (float) contentLength) * 100;
                        LogFactory.get().i(CancelableTaskExecutor.class, "on read - percent = " + percent);

                        notifyProgressChanged(donwloadItem, percent);
                    }

                } else if (currentReaded > NOTIFY_DATA_CAHNGED_INTERVAL) {
                    lastRead = totalRead;
                    notifySomeDataLoaded(donwloadItem, totalRead);
                }


                donwloadState = DownloaderStates.COPY_DATA;

            } else if (read < 0) {
                LogFactory.get().i(PodcastDownloader.class, "Read data complete, read < 0, url : " + donwloadItem.getEpisode().getAudioUrl());
                donwloadItem.setDownloadComplete(true);
                donwloadState = DownloaderStates.CLOSE_CONNECTIONS;
            }

        }

        /**
         * Closes the file, response and client one by one, each in its own try, so one failed
         * close does not skip the rest. It then nulls them so a second call does nothing to them.
         * Finally it marks the task complete and queues a check for the next unfinished item.
         */
        private void closeConnections() {
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                LogFactory.get().e(PodcastDownloader.class, "Load: fail to close output stream for : " + donwloadItem, e);
            } finally {
                outputStream = null;
            }

            try {
                if (responce != null) responce.close();
            } catch (IOException e) {
                LogFactory.get().e(PodcastDownloader.class, "Load: fail to close http response for : " + donwloadItem, e);
            } finally {
                inputStream = null;
                responce = null;
            }

            try {
                if (httpclient != null) httpclient.close();
            } catch (IOException e) {
                LogFactory.get().e(PodcastDownloader.class, "Load: fail to close http client. for : " + donwloadItem, e);
            } finally {
                httpclient = null;
            }

            if (connectionManager != null) {
                connectionManager.shutdown();
                connectionManager = null;
            }
            donwloadState = DownloaderStates.WAIT;
            isComplete = true;
            executor.execute(new CheckDownloadsCancelableTask());
        }

        /**
         * An executor error state also sets hasError, so status queries report a failure right
         * away.
         */
        @Override
        public void setState(int state) {
            super.setState(state);
            if (state == STATE_ERROR) {
                hasError = true;
            }
        }

        /**
         * Called after the task finishes. It closes connections again, which is harmless since
         * they were already nulled, and then acts on the final executor state.
         */
        @Override
        public void complete() {

            closeConnections();
            LogFactory.get().i(CancelableTaskExecutor.class, "title = " + donwloadItem.getEpisode().getEpisodeTitle() + " - " + donwloadItem.getEpisode().getPodcastTitle());
            // A completed task goes into the master even if a stage failed; the error code stored
            // on the item is what later marks it as failed.
            if (state == STATE_COMPLETE) {
                LogFactory.get().i(CancelableTaskExecutor.class, "task complete state = complete");

                DownloadMaster downloadMasterCopy;
                synchronized (PodcastDownloader.this) {

                    downloadMaster.addItem(donwloadItem);
                    downloadMasterCopy = downloadMaster;

                }

                // Saves the live master with no callback; listeners are told only of clean
                // completions.
                addStoreMasterRequest(downloadMasterCopy, null, false, null);
                if (!hasError && donwloadItem.isDownloadComplete() && !donwloadItem.hasDownloadErrors()) {
                    notifyDownloadComplete(donwloadItem);
                }
                synchronized (PodcastDownloader.this) {
                    activeTasks.remove(donwloadItem.getId());
                }

                LogFactory.get().i(PodcastDownloader.class, "Download complete " + donwloadItem);
            } else if (state == STATE_CANCELED) {
                LogFactory.get().i(CancelableTaskExecutor.class, "task complete state = cancel");
                LogFactory.get().i(PodcastDownloader.class, "Download canceled " + donwloadItem);
            }else if (state == STATE_ERROR) {
                LogFactory.get().i(CancelableTaskExecutor.class, "task complete state = error");
                LogFactory.get().e(PodcastDownloader.class, "Download error " + donwloadItem);
                synchronized (PodcastDownloader.this) {
                    activeTasks.remove(donwloadItem.getId());
                }
                // Needs context from initialize to show the error message.
                CustomToast.showToast(context, context.getString(R.string.downloads_load_error));
            }
        }
    }


}
