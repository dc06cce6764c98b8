/*
 * A registry of managed objects keyed by the int each returns from getName, with a life cycle of
 * configure, then initialize for a stage, then dispose. Adding an object under a name already
 * present replaces the earlier one. finalization disposes every registered object but leaves it in
 * the registry.
 */
package com.mirabex.tunekast3.controllers;

import android.content.Context;

import com.axhive.logging.LogFactory;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the objects that live as long as the app's screens and services need them, by their name.
 */
@Singleton
public class ObjectManager {

    public interface ManagedObject {
        int getName();

        boolean isInitialized();

        void configure(Context context, Object options);

        void initialize(Context context, int stage);

        void dispose();
    }

    private final HashMap<Integer, ManagedObject> objects = new HashMap<Integer, ManagedObject>();

    public synchronized void add(ManagedObject object) {
        objects.put(object.getName(), object);
    }

    public synchronized ManagedObject get(int name) {
        return objects.get(name);
    }

    public void finalization() {
        ArrayList<ManagedObject> list;
        // Copying under the lock and disposing outside it means a dispose that calls add does not
        // change the map being iterated, and other threads are not held up while objects dispose.
        synchronized (this) {
            list = new ArrayList<ManagedObject>(objects.values());
        }
        for (ManagedObject object : list) {
            try {
                object.dispose();
            } catch (Exception e) {
                LogFactory.get().e(ObjectManager.class, "Fail to dispose " + object.getName(), e);
            }
        }
    }
}
