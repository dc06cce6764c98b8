/*
 * Renders a bottom bar with one image button per menu item, each button taking an equal share of
 * the parent's measured width. Binding a holder attaches one click listener to the row, the image
 * and the overlay. The listener builds an intent from the item's fields and either broadcasts it
 * locally at once, or runs a stored-token check that can instead start a login or web content
 * screen. Button images load through Glide on a worker thread and are applied on the UI thread. A
 * touch listener shows the pressed image while the finger is down and, on release, shows the
 * released image again and fires the same click listener.
 */
package com.mirabex.tunekast3.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.BaseActivity;
import com.mirabex.tunekast3.activities.LoginActivity;
import com.mirabex.tunekast3.activities.WebContentActivity;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.GlideRequest;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomButtosAdapter extends RecyclerView.Adapter<BottomButtosAdapter.BottomButtonsViewHolder> {
    private ArrayList<MenuItem> items;
    private ImageLoader imageLoader;
    private ImageDecoder imageDecoder;
    private BaseActivity activity;

    /**
     * The items list must be non-null here, because the logging loop iterates it, even though
     * getItemCount tolerates null.
     */
    public BottomButtosAdapter(ArrayList<MenuItem> items, ImageLoader imageLoader, ImageDecoder imageDecoder, BaseActivity activity) {
        this.items = items;
        this.imageLoader = imageLoader;
        this.imageDecoder = imageDecoder;
        this.activity = activity;
        for (MenuItem item : items) {
            LogFactory.get().i("testBottomImages", "item with image = " + item.getName());
        }
    }

    @NonNull
    @Override
    public BottomButtonsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_bar_button, parent, false);

        // Returning early keeps the width division below from dividing by zero.
        if (getItemCount() == 0) {
            return null;
        }

        // Integer division drops the remainder: a parent 1080 px wide with 7 items gives 154 px
        // per button, leaving 2 px unused; an unmeasured parent gives 0.
        int margin = parent.getMeasuredWidth() / getItemCount();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        inflate.setLayoutParams(params);

        BottomButtonsViewHolder viewHolder = new BottomButtonsViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BottomButtonsViewHolder holder, int position) {
        MenuItem item = items.get(position);

        // A new listener is built on every bind and captures this position's item and holder, so a
        // recycled holder always acts for its current item.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent has no target class yet: the cancel path sends it as a broadcast
                // keyed by its action, and the ok path sets a class on it to start an activity.
                Intent intent = new Intent();
                intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", item.getName());
                intent.putExtra("nxt_scrn_url", item.getNextScreenUrl());
                intent.putExtra("nxt_scrn_title", item.getNextScreenTitle());
                intent.putExtra("src_url", item.getSrcUrl());
                intent.putExtra("view_type",item.getViewType());
                if (item.getAppRefName() != null) {
                    intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", item.getAppRefName());
                }
                if (item.getEventName().supported()) {
                    intent.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", item.getEventName().getAnalyticsEventName());
                }

                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

                // Tokens are stored per login type; a missing token yields an empty string, which
                // becomes an empty JSON object rather than a parse failure.
                String key = "stored_login_token_" + item.getLoginType();
                String token = prefs.getString(key, "");

                try {
                    final JSONObject jsonObject = token.isEmpty() ? new JSONObject() : new JSONObject(token);
                    String loginToken = item.getLoginCheckToken();

                    // A null login check token is stored as an empty string, so the key is always
                    // present in the object passed to checkToken.
                    jsonObject.put("login_check_token", loginToken == null ? "" : loginToken);

                    // Adds the login extras, then starts LoginActivity for the login types
                    // "podcast" or "podcasts" (any case), or WebContentActivity for any other
                    // type; both use request code 1499.
                    Runnable ok = new Runnable() {
                        @Override
                        public void run() {
                            intent.putExtra("content_url", item.getLoginUrl());
                            intent.putExtra("login_title", item.getLoginTitle());
                            intent.putExtra("login_token", item.getLoginType());

                            boolean isPodcast = item.getLoginType().equalsIgnoreCase("podcasts") ||
                                    item.getLoginType().equalsIgnoreCase("podcast");

                            if(isPodcast){
                                intent.setClass(activity, LoginActivity.class);
                                MirabexAppUtils.openActivityForResult(activity, LoginActivity.class, intent, 1499);
                            }else{
                                intent.setClass(activity, WebContentActivity.class);
                                MirabexAppUtils.openActivityForResult(activity, WebContentActivity.class, intent, 1499);
                            }

                        }
                    };
                    // Sends the prepared intent through the app-local broadcast manager, where
                    // receivers match it by the menuItemClicked action.
                    RunnableWithParams<String> cancel = new RunnableWithParams<String>() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(holder.imageView.getContext()).sendBroadcast(intent);
                        }
                    };
                    boolean isPodcast = item.getLoginType().equalsIgnoreCase("podcasts") ||
                            item.getLoginType().equalsIgnoreCase("podcast");
                    // An item with an empty login URL that is not a podcast type skips the token
                    // check and broadcasts immediately; every other item passes both callbacks to
                    // checkToken.
                    if(item.getLoginUrl().isEmpty() && !isPodcast){
                        cancel.run();
                    }else {
                        MirabexAppUtils.checkToken(activity, PreferenceManager.getDefaultSharedPreferences(activity), item.getLoginType(), jsonObject, ok, cancel);
                    }
                } catch (JSONException e) {
                    // A stored token that is not valid JSON ends the click here, with no broadcast
                    // and no activity started.
                    e.printStackTrace();
                }

            }
        };
        // All three views share one listener, so a tap on the row, the image or the overlay has
        // the same effect.
        holder.itemView.setOnClickListener(listener);
        holder.imageView.setOnClickListener(listener);
        holder.overlayView.setOnClickListener(listener);

        // The old drawable is cleared before the new load starts; an empty overlay URL leaves the
        // overlay's visibility and image as they were.
        if(!item.getOverlayImageUrl().isEmpty()){
            holder.overlayView.setImageDrawable(null);
            holder.overlayView.setVisibility(View.VISIBLE);
            GlideApp.with(holder.overlayView).load(item.getOverlayImageUrl()).into(holder.overlayView);
        }

        // Views cannot be touched off the UI thread, so the image load is posted through the
        // view's handler, or through the activity when the view is not attached and getHandler
        // returns null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GlideApp.with(holder.imageView).clear(holder.imageView);
                final GlideRequest<Drawable> pressedButton = GlideApp.with(holder.imageView).load(item.getFocusUrl());
                final GlideRequest<Drawable> releasedButton = GlideApp.with(holder.imageView).load(item.getEnableUrl());
                if (!item.getEnableUrl().isEmpty()) {
                    LogFactory.get().i("testBottomImages", "drawable loaded " + item.getEnableUrl());
                    if (holder.imageView.getHandler() != null) {
                        holder.imageView.getHandler().post(new RunnableWithParams<GlideRequest<Drawable>>(releasedButton) {
                            @Override
                            public void run() {
                                getParam().into(holder.imageView);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GlideApp.with(holder.imageView).load(item.getEnableUrl()).into(holder.imageView);
                            }
                        });
                    }
                    // Down and move show the pressed image and consume the event; any other action
                    // restores the released image, triggers the click listener through callOnClick
                    // and returns false.
                    final View.OnTouchListener tl = new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                                pressedButton.into(holder.imageView);
                                return true;
                            } else {
                                releasedButton.into(holder.imageView);
                                holder.imageView.callOnClick();
                            }
                            return false;
                        }
                    };
                    holder.imageView.setOnTouchListener(tl);
                } else {
                    // With no enabled-image URL, no image is loaded and no touch listener is
                    // installed, so only the click listeners respond.
                    LogFactory.get().i(BottomButtosAdapter.class, "drawable is null " + item.getEnableUrl());
                }
            }
        }).start();
    }

    public static class BottomButtonsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView overlayView;

        public BottomButtonsViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.bottom_bar_image_view);
            overlayView = itemView.findViewById(R.id.bottom_bar_image_overlay_view);

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which onCreateViewHolder relies on.
        return items == null ? 0 : items.size();
    }
}
