/*
 * Caches menu icons by item name and loads missing ones one at a time on a single background
 * thread, posting each result through the menu controller's handler. Every request carries a
 * version taken from an increasing counter. The posted update is applied only while the helper's
 * version still equals the request's, so a helper whose version changed after queuing ignores the
 * late image. Callers store a placeholder under the name before queuing, so repeated lookups hit
 * the cache instead of queuing again.
 */
package com.mirabex.tunekast3.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.optimization.SimpleTrimDrawable;
import com.mirabex.tunekast3.ui.MenuController;
import com.axhive.utils.RunnableWithParams;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class MenuImagesDownloader {

    /**
     * Couples a menu item with the object that shows its icon (a view or a platform menu item,
     * hence Object) and the version it is waiting for. Subclasses decide how a drawable reaches
     * that object.
     */
    public static abstract class MenuDownloadImageHelper {
        public MenuItem item;
        public int version;
        public Object imageView;
        public Object tag;

        public MenuDownloadImageHelper(MenuItem item, int version, Object imageView) {
            this.item = item;
            this.version = version;
            this.imageView = imageView;
        }

        public abstract void setDrawableToView(Drawable drawable);
    }

    /**
     * Filled by callers through putDrawable and by the worker thread in RequestRunnable.run.
     */
    private HashMap<String, Drawable> images = new HashMap<>();
    /**
     * Starts at 0, so the first version handed out is 1.
     */
    private AtomicInteger counter = new AtomicInteger();

    private Drawable defaultDrawable = null;
    private Executor executor = null;
    private Context context;

    private MenuController menu;


    public MenuImagesDownloader(Context context, MenuController controller) {
        this.menu = controller;
        this.context = context;
        // The single thread runs queued requests one at a time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public int getNextCounter() {
        return counter.incrementAndGet();
    }

    public Drawable getByName(String name) {
        return images.get(name);
    }

    public void putDrawable(String name, Drawable drawable) {
        images.put(name, drawable);
    }

    public Drawable getDefaultDrawable() {
        return defaultDrawable;
    }

    public void addRequest(MenuDownloadImageHelper helper, MenuItem item, int version) {
        RequestRunnable runnable = new RequestRunnable(helper, item, version);
        executor.execute(runnable);
    }


    private class RequestRunnable implements Runnable {
        private MenuDownloadImageHelper helper;
        private MenuItem item;
        private int requestId;

        public RequestRunnable(MenuDownloadImageHelper helper, MenuItem item, int requestId) {
            this.helper = helper;
            this.item = item;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            // Loads the item's enabled-state image, cached under the item name plus
            // "_bottom_bar_enabled" and checked against its MD5. A null result leaves the cached
            // placeholder and the shown icon unchanged.
            SimpleTrimDrawable drawable = SimpleTrimDrawable.loadSimpleTrimDrawable(context,
                    item.getEnableUrl(),
                    item.getName() + "_bottom_bar_enabled", item.getEnableMd5(),
                    menu.getImageLoader(), menu.getImageDecoder());

            if(drawable != null) {
                // The cache is updated before the handler post, so a later getByName returns the
                // loaded image even when the version check skips the view update.
                images.put(item.getName(), drawable);

                menu.getHandler().post(new RunnableWithParams<Drawable>(drawable) {
                    @Override
                    public void run() {
                        // apply only if the helper still waits for this request
                        if(helper.version == requestId) {
                            helper.setDrawableToView(getParam());
                        }
                    }
                });
            }
        }
    }
}
