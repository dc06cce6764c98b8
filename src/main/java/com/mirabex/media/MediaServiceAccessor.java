/*
 * Binds MediaPlayerService and forwards calls to it. The constructor starts the bind. The
 * ServiceConnection stores the IMediaService proxy once it arrives and runs work queued by
 * isReadyAsync. Every other public method forwards one call to that proxy. Each forwarder reads
 * the volatile service field once, does nothing or returns a default (null, -1, 0 or false) while
 * unbound, and logs RemoteException without rethrowing. onDestroy unbinds and clears the proxy, so
 * later calls fall back to those defaults.
 */
package com.mirabex.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.axhive.logging.LogFactory;
import com.axhive.utils.HandlerInterface;
import com.axhive.utils.HandlerWithDelayInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds MediaPlayerService and calls it through its IMediaService binder.
 * Calls made before the service is bound do nothing.
 */
public class MediaServiceAccessor {
    private final Context context;
    /**
     * volatile so calls from any thread see the proxy as set or cleared by the connection
     * callbacks.
     */
    private volatile IMediaService service = null;
    /**
     * True only when bindService accepted the request; it keeps onDestroy from unbinding a
     * connection that was never bound.
     */
    private boolean bound = false;
    /**
     * Runnables waiting for the first connection. The list is also the lock that orders queuing
     * against setting service.
     */
    private final List<Runnable> whenReady = new ArrayList<Runnable>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogFactory.get().i(MediaServiceAccessor.class, "Service connected");
            List<Runnable> toRun;
            // Setting service and copying the queue under the same lock as isReadyAsync means each
            // runnable is either in the copied list or sees service already set. None is lost in
            // between.
            synchronized (whenReady) {
                service = IMediaService.Stub.asInterface(binder);
                toRun = new ArrayList<Runnable>(whenReady);
                whenReady.clear();
            }
            // Run outside the lock; each one only posts the caller's runnable to the caller's
            // handler.
            for (Runnable runnable : toRun) {
                runnable.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogFactory.get().w(MediaServiceAccessor.class, "Service disconnected");
            // Clearing the proxy makes the forwarders return defaults until the service connects
            // again. Runnables that already ran are not queued again.
            service = null;
        }
    };

    public MediaServiceAccessor(Context context) {
        this.context = context;
        // BIND_AUTO_CREATE starts the service if it is not running. The connection arrives later
        // through the callback, so isReady is false right after construction.
        bound = context.bindService(new Intent(context, MediaPlayerService.class), connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            LogFactory.get().e(MediaServiceAccessor.class, "Can't bind MediaPlayerService");
        }
    }

    public boolean isReady() {
        return service != null;
    }

    /** Runs runnable on handler once the service is bound. */
    public void isReadyAsync(final Runnable runnable, final HandlerInterface handler) {
        // Wrapped so the caller's runnable always runs on the given handler, whether it is posted
        // now or from onServiceConnected.
        Runnable post = new Runnable() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        };
        // Checks and enqueues under the lock. If the proxy is already set, the runnable is posted
        // at once, outside the lock.
        synchronized (whenReady) {
            if (service == null) {
                whenReady.add(post);
                return;
            }
        }
        post.run();
    }

    public void isServiceReadyAsync(Runnable runnable, HandlerWithDelayInterface handler) {
        // Same as isReadyAsync; the delay-capable handler is passed on as a HandlerInterface.
        isReadyAsync(runnable, handler);
    }

    /**
     * Shared handling for RemoteException: callers only log it and go on with their default
     * result.
     */
    private void error(Exception e) {
        LogFactory.get().e(MediaServiceAccessor.class, "Can't call media service", e);
    }

    public void setMediaPreferences(IMediaPreferences preferences) {
        // Reading the field once keeps a concurrent disconnect from nulling the proxy between the
        // check and the call; each forwarder below uses the same pattern.
        IMediaService s = service;
        if (s != null) {
            try {
                s.setMediaPreferences(preferences);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void setMediaNotifications(IMediaNotifications notifications) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.setMediaNotifications(notifications);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void prepareStream(String url) {
        IMediaService s = service;
        if (s != null) {
            try {
                // Preparing goes through the service's prepareCLib call.
                s.prepareCLib(url);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public String getUrl() {
        IMediaService s = service;
        if (s != null) {
            try {
                return s.getUrl();
            } catch (RemoteException e) {
                error(e);
            }
        }
        // Null is returned both when unbound and when the remote call fails.
        return null;
    }

    public String getEpisodeAudioUrl() {
        IMediaService s = service;
        if (s != null) {
            try {
                return s.getEpisodeAudioUrl();
            } catch (RemoteException e) {
                error(e);
            }
        }
        return null;
    }

    public void setEpisodeAudioUrl(String url) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.setEpisodeAudioUrl(url);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    /** playerType 1: Triton plays the url too */
    public void playTritonStream(String url, String stationName, String broadcaster, String mount, int playerType,
                                 String playContext, int context, boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                // The remote call takes playContext and context first and stationName after
                // broadcaster, so the arguments are reordered here.
                s.playTritonStream(playContext, context, url, mount, broadcaster, stationName, playerType, showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void stopTriton(boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.stopTriton(showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void playMediaX(String playContext, String url, boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.playMediaX(playContext, url, showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void stopMediaX(boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.stopMediaX(showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void playCLib(String playContext, String url, int context, boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                // Calls the context variant, which takes the int context after the url.
                s.playCLibContext(playContext, url, context, showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void stopCLib(boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.stopCLib(showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void stopCLib(int stopContext, boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                // This overload passes the stopping context on to stopCLibContext; stopNative
                // below has the same pair.
                s.stopCLibContext(stopContext, showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void playNative(String playContext, String url, int context, int nativePosition, boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                // The remote order is url, nativePosition, then context, unlike this method's
                // parameter order.
                s.playNativeContext(playContext, url, nativePosition, context, showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void stopNative(boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.stopNative(showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void stopNative(int stopContext, boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.stopNativeContext(stopContext, showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void pause(boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.pause(showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void resume(boolean showNotificationMessage) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.resume(showNotificationMessage);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public int state() {
        IMediaService s = service;
        if (s != null) {
            try {
                return s.state();
            } catch (RemoteException e) {
                error(e);
            }
        }
        // Returns -1 when unbound or when the call fails; getType and getContext do the same.
        return -1;
    }

    public int getType() {
        IMediaService s = service;
        if (s != null) {
            try {
                return s.getType();
            } catch (RemoteException e) {
                error(e);
            }
        }
        return -1;
    }

    public int getContext() {
        IMediaService s = service;
        if (s != null) {
            try {
                return s.getContext();
            } catch (RemoteException e) {
                error(e);
            }
        }
        return -1;
    }

    public void setServiceStartContext(int context) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.setStartContext(context);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void notifySongChanged(String song) {
        IMediaService s = service;
        if (s != null) {
            try {
                s.notifySongChanged(song);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public boolean isWorking() {
        IMediaService s = service;
        if (s != null) {
            try {
                return s.isWorking();
            } catch (RemoteException e) {
                error(e);
            }
        }
        // Returns false also when unbound or when the call fails.
        return false;
    }

    public int getPosition() {
        IMediaService s = service;
        if (s != null) {
            try {
                // Forwards to getNativePosition. Like getDuration, it returns 0 when unbound or
                // when the call fails.
                return s.getNativePosition();
            } catch (RemoteException e) {
                error(e);
            }
        }
        return 0;
    }

    public int getDuration() {
        IMediaService s = service;
        if (s != null) {
            try {
                return s.getDuration();
            } catch (RemoteException e) {
                error(e);
            }
        }
        return 0;
    }

    public void seek(int posInMSec) {
        IMediaService s = service;
        if (s != null) {
            try {
                // The position in milliseconds is passed unchanged.
                s.seek(posInMSec);
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void requestMetadataEnabled() {
        IMediaService s = service;
        if (s != null) {
            try {
                s.requestStreamMetadataEnabled();
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void updateNotification() {
        IMediaService s = service;
        if (s != null) {
            try {
                s.updateNotification();
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    /** The notification is reset once the service is bound. */
    public void resetNotification(HandlerWithDelayInterface handler) {
        // Deferred with isServiceReadyAsync, so a call made before binding still resets the
        // notification once the proxy arrives, on the handler's thread.
        isServiceReadyAsync(new Runnable() {
            @Override
            public void run() {
                // Read again inside the runnable, because the service may have disconnected
                // between queuing and the handler running it.
                IMediaService s = service;
                if (s != null) {
                    try {
                        s.resetNotification();
                    } catch (RemoteException e) {
                        error(e);
                    }
                }
            }
        }, handler);
    }

    public void doNotDisplayNotificationUntilReset() {
        IMediaService s = service;
        if (s != null) {
            try {
                s.doNotDisplayNotificationUntilReset();
            } catch (RemoteException e) {
                error(e);
            }
        }
    }

    public void onDestroy() {
        // Unbinds at most once, and only if the bind succeeded. Clearing service turns every
        // forwarder into a no-op afterwards.
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
        service = null;
    }
}
