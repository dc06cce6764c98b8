/*
 * Registers receivers with the app's LocalBroadcastManager and remembers each one with its filter
 * under a group name, so the group can be unregistered and registered again as a unit. A group is
 * created on its first getAndRegister and starts out started, so that first receiver is registered
 * at once. stopReceivers unregisters the whole group and marks it stopped; receivers added after
 * that are only stored until startReceivers registers them all. Every public method is
 * synchronized on the instance.
 */
package com.mirabex.tunekast3.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Local broadcast receivers grouped by their owner (an activity or service), so the owner can stop
 * and restart them all together.
 */
@Singleton
public class BroadcastManager {

    public interface BroadcastGroupAdapter {
        String getName();
    }

    /**
     * Keyed by group name, so two owners returning the same getName share one group; each receiver
     * appears once, and adding it again replaces its stored filter.
     */
    private final HashMap<String, LinkedHashMap<BroadcastReceiver, IntentFilter>> groups =
            new HashMap<String, LinkedHashMap<BroadcastReceiver, IntentFilter>>();
    /**
     * True while the group's receivers are registered; an entry exists exactly when the group has
     * one in groups.
     */
    private final HashMap<String, Boolean> started = new HashMap<String, Boolean>();
    private final LocalBroadcastManager localBroadcastManager;

    @Inject
    public BroadcastManager(Context context) {
        // The application context is used because this singleton outlives any activity.
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Convenience form for a filter with a single action.
     */
    public synchronized <T extends BroadcastReceiver> T getAndRegister(BroadcastGroupAdapter group, T receiver, String action) {
        return getAndRegister(group, receiver, new IntentFilter(action));
    }

    public synchronized <T extends BroadcastReceiver> T getAndRegister(BroadcastGroupAdapter group, T receiver, IntentFilter filter) {
        LinkedHashMap<BroadcastReceiver, IntentFilter> receivers = groups.get(group.getName());
        if (receivers == null) {
            receivers = new LinkedHashMap<BroadcastReceiver, IntentFilter>();
            groups.put(group.getName(), receivers);
            started.put(group.getName(), true);
        }
        receivers.put(receiver, filter);
        // A stopped group keeps the receiver but leaves registration to startReceivers.
        if (started.get(group.getName())) {
            localBroadcastManager.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    public synchronized void startReceivers(BroadcastGroupAdapter group) {
        LinkedHashMap<BroadcastReceiver, IntentFilter> receivers = groups.get(group.getName());
        // Does nothing for an unknown group or one already started, so this call never registers a
        // receiver twice.
        if (receivers != null && !started.get(group.getName())) {
            for (BroadcastReceiver receiver : receivers.keySet()) {
                localBroadcastManager.registerReceiver(receiver, receivers.get(receiver));
            }
            started.put(group.getName(), true);
        }
    }

    /** Unregisters the group's receivers; with forget they are dropped, otherwise startReceivers brings them back. */
    public synchronized void stopReceivers(BroadcastGroupAdapter group, boolean forget) {
        LinkedHashMap<BroadcastReceiver, IntentFilter> receivers = groups.get(group.getName());
        if (receivers != null) {
            if (started.get(group.getName())) {
                for (BroadcastReceiver receiver : new ArrayList<BroadcastReceiver>(receivers.keySet())) {
                    localBroadcastManager.unregisterReceiver(receiver);
                }
                started.put(group.getName(), false);
            }
            // Forgetting also works on a group that is already stopped; afterwards the next
            // getAndRegister starts a fresh group in the started state.
            if (forget) {
                groups.remove(group.getName());
                started.remove(group.getName());
            }
        }
    }
}
