/*
 * Binds a list of station, podcast and divider entries to list rows, and keeps that list and a set
 * of favorites in the app's private storage. setProperties must run before any row is drawn. It
 * stores the activity and image cache that getView uses, and loads favorites from ".tkmi" files
 * (one serialized item per file) into the list. It then replaces the list with the saved order
 * from stationList.json. A row's star calls onClickFavorites, which writes or deletes the matching
 * file and re-sorts so favorites come first; dropping one row on another reorders the shared list
 * and saves it again, as does removeItem.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.BaseActivity;
import com.mirabex.tunekast3.activities.MultistationActivity;
import com.mirabex.tunekast3.activities.PlaylistActivity;
import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.verticalui.VerticalViewAdapter;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.LogFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationListAdapter extends ArrayAdapter<MultistationItem> {

    protected static final int MAX_TRIES_COUNT = 3;

    private BaseActivity              activity;

    /**
     * The same list object given to the ArrayAdapter constructor, so clearing or filling it here
     * changes what the adapter shows; notifyDataSetChanged is still needed afterwards.
     */
    private List<MultistationItem>      items;
    private View.OnClickListener        onItemClick;
    private AtlasCache                  atlasCache;
    private int                         itemImageWidth;
    private int                         itemImageHeight;
    private View.OnLongClickListener    onLongClickListener;

    /**
     * When false, favorites stay empty and the star icon is hidden on every row.
     */
    private boolean                     isFavoritesEnabled = false;
    /**
     * Favorites in the order they were added; an item's position here is its sort rank in
     * sortFavorites, and later additions rank higher.
     */
    private List<MultistationItem>                favorites = new ArrayList<>();


    /**
     * Seeded with the current time; loadImage draws one number per call.
     */
    private Random                      random = new Random(System.currentTimeMillis());

    public StationListAdapter(Context context, int textViewResourceId,
                              List<MultistationItem> objects) {
        super(context, textViewResourceId, objects);

        this.items = objects;
    }

    public List<MultistationItem> getItems() {
        return items;
    }

    public void setProperties(BaseActivity activity,
                              View.OnClickListener onItemClick,
                              AtlasCache atlasCache,
                              boolean isFavoritesEnabled) {


        this.activity = activity;
        this.onItemClick = onItemClick;
        this.atlasCache = atlasCache;
        this.isFavoritesEnabled = isFavoritesEnabled;
        // getDimension returns pixels as a float and the cast drops the fraction, so 72.5 becomes
        // 72.
        this.itemImageWidth =
                (int) getContext().getResources().getDimension(R.dimen.multistation_item_image_width);
        this.itemImageHeight =
                (int) getContext().getResources().getDimension(R.dimen.multistation_item_image_height);

        // Favorites load first, so any favorite missing from the list is appended before the saved
        // list is merged in.
        if (isFavoritesEnabled) {
            loadFavorites();
        }

        // An empty result (no saved file, or an error before the first item parsed) leaves the
        // current list as it is.
        List<MultistationItem> list = loadStationList();

        if (!list.isEmpty()) {
            // Afterwards list holds the saved items in saved order, followed by current items the
            // file lacked; saved items with no current match are flagged not available. Current
            // [A,B,C] and saved [C,D] give [C,D,A,B] with D flagged.
            findAndApplyDifferenceBetweenLists(this.getItems(), list);
            // list is a separate object, so clearing the adapter's list first does not empty it.
            this.getItems().clear();
            this.getItems().addAll(list);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MultistationItem multistationItem = getItem(position);

        ViewHolder holder;

        // A null convertView means a fresh row: inflate it, find the child views once and cache
        // them in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.select_station_item, null);
            activity.getUiManager().setDefaultFontForView(convertView);
            VerticalViewAdapter.disableDrawingCaches(convertView);
            convertView.setOnDragListener(new ItemOnDragListener(getItems().get(position)));
            holder.normalLayout =
                    (RelativeLayout)convertView.findViewById(R.id.select_station_item_normal_layout);
            holder.label = (TextView)convertView.findViewById(R.id.select_station_item_label);
            holder.description = (TextView)convertView.findViewById(R.id.select_station_item_descr);
            holder.icon = (ImageView)convertView.findViewById(R.id.select_station_item_icon);
            holder.favoriteImage = (ImageView)convertView.findViewById(R.id.favorites_imageView);
            holder.dividerLayout =
                    (RelativeLayout) convertView.findViewById(R.id.select_station_item_divider_layout);
            holder.dividerTitle =
                    (TextView) convertView.findViewById(R.id.select_station_item_divider_title);
            holder.isNotAvailable = getItems().get(position).isNoAvailable();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            // A recycled row now shows another position, so its drag listener is replaced to point
            // at the new item.
            convertView.setOnDragListener(new ItemOnDragListener(getItems().get(position)));
        }


        // Divider rows hide the normal layout and show only a title; the icon and star keep
        // whatever they had.
        if (multistationItem.isDivider()) {
            holder.normalLayout.setVisibility(View.GONE);
            holder.dividerLayout.setVisibility(View.VISIBLE);
            holder.dividerTitle.setText(multistationItem.getText1());
        } else if (multistationItem.isPodcast()){
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.dividerLayout.setVisibility(View.GONE);
            holder.label.setText(multistationItem.get_podcastLine1().toUpperCase());
            holder.description.setText(multistationItem.get_podcastLine2());
            // Reset to the empty bitmap first so a recycled row does not show the previous item's
            // icon while the new one loads.
            holder.icon.setImageBitmap(atlasCache.getEmptyBitmap());
            // For podcasts the podcast id, not the station id, identifies the row.
            holder.id = multistationItem.get_podcastId();
            loadImage(multistationItem.get_podcastImgUrl(), multistationItem.get_podcastImgMd5(),
                    holder.id, holder.icon, itemImageWidth, itemImageHeight);

            holder.favoriteImage.setVisibility(isFavoritesEnabled ? View.VISIBLE : View.GONE);

            // The star is filled when isFavoriteItem finds this row's station id among favorites,
            // hollow otherwise.
            if (isFavoritesEnabled) {
                if (isFavoriteItem(position)) {
                    holder.favoriteImage.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.favorites_exist));
                } else {
                    holder.favoriteImage.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.favorites_non_exist));
                }

                // A new listener per bind replaces the one from the row's previous position.
                holder.favoriteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickFavorites(position);
                    }
                });
            }
        } else {
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.dividerLayout.setVisibility(View.GONE);
            holder.label.setText(multistationItem.getDisplayStationName().toUpperCase());
            holder.description.setText(multistationItem.getAddress());
            holder.icon.setImageBitmap(atlasCache.getEmptyBitmap());
            // For stations the station id identifies the row.
            holder.id = multistationItem.getStationId();
            loadImage(multistationItem.getIcon(), multistationItem.getIconMd5(),
                      holder.id, holder.icon, itemImageWidth, itemImageHeight);

            holder.favoriteImage.setVisibility(isFavoritesEnabled ? View.VISIBLE : View.GONE);

            // Same star handling as the podcast branch.
            if (isFavoritesEnabled) {
                if (isFavoriteItem(position)) {
                    holder.favoriteImage.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.favorites_exist));
                } else {
                    holder.favoriteImage.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.favorites_non_exist));
                }

                holder.favoriteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickFavorites(position);
                    }
                });
            }
        }

        // Every bind reapplies custom font 1 in bold to all three text views, whichever layout is
        // visible.
        holder.label.setTypeface(
                activity.getUiManager().getCustomFont(1).getTypeface(), Typeface.BOLD);
        holder.description.setTypeface(
                activity.getUiManager().getCustomFont(1).getTypeface(), Typeface.BOLD);
        holder.dividerTitle.setTypeface(
                activity.getUiManager().getCustomFont(1).getTypeface(), Typeface.BOLD);

        // Clips the icon's drawing to its outline shape.
        holder.icon.setClipToOutline(true);

        return convertView;
    }

    /**
     * Matches by station id only, podcasts included, and scans the whole favorites list even after
     * a hit; empty favorites give false.
     */
    private boolean isFavoriteItem(int position) {

        boolean isFavorite = false;

        MultistationItem item_ = getItem(position);

        for (MultistationItem item : favorites) {
            if (item.getStationId().equals(item_.getStationId())) {
                isFavorite = true;
            }
        }

        return isFavorite;
    }

    /**
     * Toggles the row's item. A favorite with the same id (podcast id when that favorite is a
     * podcast, station id otherwise) is removed together with its file. If none matches, a file is
     * written and the item is appended with the highest rank, so the sort moves it to the top.
     */
    private void onClickFavorites(int position) {

        boolean wasDeleted = false;

        Iterator<MultistationItem> iterator = favorites.iterator();
        while (iterator.hasNext()) {
            MultistationItem item = iterator.next();
            if (item.isPodcast()) {
                if (item.get_podcastId().equals(getItem(position).get_podcastId())) {
                    // Removing through the list rather than the iterator only works because the
                    // loop breaks right after; iterating on would throw
                    // ConcurrentModificationException.
                    favorites.remove(item);
                    // The file name is built from the station id for podcasts too, matching
                    // createFavoriteFile.
                    deleteFavoritesFile(item.getStationId() + ".tkmi");
                    wasDeleted = true;
                    break;
                }
            } else {
                if (item.getStationId().equals(getItem(position).getStationId())) {
                    favorites.remove(item);
                    deleteFavoritesFile(item.getStationId() + ".tkmi");
                    wasDeleted = true;
                    break;
                }
            }
        }

        if (!wasDeleted) {
            createFavoriteFile(position);
            favorites.add(getItem(position));
        }

        // ArrayAdapter.sort also notifies the view, so stars and row order refresh.
        sortFavorites();
    }

    /**
     * Context.deleteFile returns false for a name that does not exist; the result is ignored.
     */
    private void deleteFavoritesFile(String toDeleteFileName) {
        activity.deleteFile(toDeleteFileName);
    }

    /**
     * Writes the whole item with Java serialization into a private file named after its station
     * id, replacing any earlier file of that name. Failures, such as an item that cannot be
     * serialized, are only printed, and onClickFavorites still adds the item in memory.
     */
    private void createFavoriteFile(int position) {

        MultistationItem item = getItem(position);
        String jsonData = item.getStationId() + ".tkmi";

        try {
            FileOutputStream fileOutputStream =
                    activity.openFileOutput(jsonData, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(item);

            objectOutputStream.close();

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads every private file whose name contains ".tkmi" and keeps the objects that are
     * MultistationItem. The try wraps the whole loop, so one unreadable file ends the scan while
     * items already read are kept.
     */
    private void loadFavorites() {

        try {
            for (String s : activity.fileList()) {
                if (s.contains(".tkmi")) {

                    FileInputStream fileInputStream = activity.openFileInput(s);
                    ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);

                    Object object = objectInputStream.readObject();
                    if (object instanceof MultistationItem) {
                        MultistationItem temp = (MultistationItem) object;
                        favorites.add(temp);
                    }

                    objectInputStream.close();
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException | ClassNotFoundException ex) {
            ex.printStackTrace();
        }

        // Runs even after a read error, so favorites read so far still reach the list.
        addMissingItems();

        sortFavorites();
    }

    /**
     * Appends each favorite that has no row with the same id (podcast id when the favorite is a
     * podcast, station id otherwise); n favorites and m rows cost n×m comparisons.
     */
    private void addMissingItems() {
        for (MultistationItem v : favorites) {
            boolean needToAdd = true;
            for (int i = 0; i < this.getCount(); i++) {
                if (v.isPodcast()) {
                    if (v.get_podcastId().equals(this.getItem(i).get_podcastId())) {
                        needToAdd = false;
                    }
                } else {
                    if (v.getStationId().equals(this.getItem(i).getStationId())) {
                        needToAdd = false;
                    }
                }
            }

            if (needToAdd) {
                // ArrayAdapter.add appends to the shared items list and notifies the view.
                this.add(v);
            }
        }
    }

    /**
     * Ranks an item by its 1-based position in favorites, 0 for non-favorites, and returns
     * rank(item2) − rank(item1), so higher ranks sort first. With favorites [X, Y] and rows [Z, X,
     * Y] the ranks are 0, 1, 2 and the result is [Y, X, Z]; Collections.sort is stable, so
     * non-favorites keep their relative order.
     */
    private void sortFavorites() {

        this.sort(new Comparator<MultistationItem>() {
            @Override
            public int compare(MultistationItem item1, MultistationItem item2) {

                int firstInd = 0;
                int lastInd = 0;

                Iterator<MultistationItem> iterator = favorites.iterator();
                while (iterator.hasNext()) {
                    MultistationItem item = iterator.next();
                    if (item.isPodcast()) {
                        if (item.get_podcastId().equals(item1.get_podcastId())) {
                            firstInd = favorites.indexOf(item);
                            firstInd++;
                        } else if (item.get_podcastId().equals(item2.get_podcastId())) {
                            lastInd = favorites.indexOf(item);
                            lastInd++;
                        }
                    } else {
                        if (item.getStationId().equals(item1.getStationId())) {
                            firstInd = favorites.indexOf(item);
                            firstInd++;
                        } else if (item.getStationId().equals(item2.getStationId())) {
                            lastInd = favorites.indexOf(item);
                            lastInd++;
                        }
                    }
                }

                return lastInd - firstInd;
            }
        });
    }

    /**
     * Hands the URL to Glide bound to this view; Glide clears any earlier request on the same
     * ImageView, so a recycled row does not receive the previous item's image.
     */
    private void loadImage(final String url, final String md5, final String name,
                           final ImageView imageView, final int width, final int height) {
        final long randomNumber = random.nextLong();

        synchronized (imageView) {
            GlideApp.with(imageView).load(url).into(imageView);
        }
    }

    /**
     * Loads through the atlas cache, with the callback delivered on the activity's handler.
     * Failures are counted in the view's left_tries tag and retried 500 ms later with the same
     * randomNumber, so a retry only lands while the view is still bound to that request.
     */
    private void internalLoadImage(final String url, final String md5,
                                   final String name, final ImageView imageView,
                                   final int width, final int height,
                                   final long randomNumber) {
        atlasCache.loadOrGetDrawable(url, name, md5, width, height, true, null, new AtlasCache
                .LoadDrawableCallback() {
            @Override
            public void loaded(Drawable drawables, Object obj) {

                // Ignore results for views that have been rebound to another request
                if (imageView.getTag(R.id.random_number) instanceof Long &&
                        ((Long) imageView.getTag(R.id.random_number)).longValue() == randomNumber) {

                    if (drawables != null) {
                        imageView.setImageDrawable(drawables);
                    } else {
                        LogFactory.get().i(PlaylistActivity.class, "Bitmap is not loaded");
                        boolean needToLoad = false;

                        // With left_tries 2, a failure sets 1 and retries, the next sets 0 and
                        // retries, and the third gives up: three attempts. With no tag the value
                        // becomes 0 and exactly one retry follows.
                        int leftTries;
                        if (imageView.getTag(R.id.left_tries) instanceof Integer) {
                            leftTries = (Integer)imageView.getTag(R.id.left_tries);

                            if (leftTries > 0) {
                                imageView.setTag(R.id.left_tries, --leftTries);
                                LogFactory.get().i(PlaylistActivity.class,
                                        "Left " + leftTries + " tries. Retrying");
                                needToLoad = true;
                            } else {
                                LogFactory.get().i(PlaylistActivity.class, "Can't load image. Skipping.");
                            }
                        } else {
                            LogFactory.get().w(PlaylistActivity.class,
                                    "Left tries not found. Trying only once");
                            imageView.setTag(R.id.left_tries, 0);
                            needToLoad = true;
                        }

                        if (needToLoad) {
                            activity.getHandlerWrapper().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    internalLoadImage(url, md5, name, imageView, width, height,
                                            randomNumber);
                                }
                            }, 500);
                        }
                    }
                }
            }
        }, activity.getHandlerWrapper().getHandler());
    }

    /**
     * Cached child views of one row, kept in the row's tag; id holds the podcast or station id of
     * the item last bound.
     */
    public static class ViewHolder {

        public String                       id = "";
        public TextView                     label;
        public TextView                     description;
        public ImageView                    icon;
        public ImageView                    favoriteImage;
        public RelativeLayout               normalLayout;
        public RelativeLayout               dividerLayout;
        public TextView                     dividerTitle;
        /**
         * Set only when the row is first inflated, from the item at that position.
         */
        public boolean                      isNotAvailable = false;
    }

    /**
     * Pairs of items with the same id are pruned from the two copies while the originals are
     * iterated, so removing from the copies is allowed; the old item's podcast flag picks which id
     * is compared.
     */
    private void findAndApplyDifferenceBetweenLists(List<MultistationItem> oldList,
                                                    List<MultistationItem> newList) {
        List<MultistationItem> oldItems = new ArrayList<>(oldList);
        List<MultistationItem> newItems = new ArrayList<>(newList);

        for (MultistationItem item : oldList) {
            for (MultistationItem item2 : newList) {
                if (item.isPodcast()) {
                    if (item.get_podcastId().equals(item2.get_podcastId())) {
                        oldItems.remove(item);
                        newItems.remove(item2);
                    }
                } else {
                    if (item.getStationId().equals(item2.getStationId())) {
                        oldItems.remove(item);
                        newItems.remove(item2);
                    }
                }
            }
        }

        // Items found only in the old list go after the new list's own order.
        newList.addAll(oldItems);

        // Items found only in the new list are flagged; the flag is set on the item objects
        // themselves, which then go into the adapter.
        for (MultistationItem item : newItems) {
            item.setNoAvailable(true);
        }
    }

    /**
     * List.remove(int) throws for a position out of range; otherwise the change is shown and the
     * whole list is written to stationList.json.
     */
    public void removeItem(int position) {
        this.getItems().remove(position);
        this.notifyDataSetChanged();
        saveStationList();
    }

    /**
     * Writes every item in display order as one JSON array, replacing the previous file. Each
     * getJsonData result must be a JSON object string; a JSONException stops the save before the
     * file is opened, so the earlier file stays as it was. Errors are only printed.
     */
    private void saveStationList() {
        try {
            JSONArray array = new JSONArray();
            for (MultistationItem item : getItems()) {
                array.put(new JSONObject(item.getJsonData(activity)));
            }

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    activity.openFileOutput("stationList.json", Context.MODE_PRIVATE));
            outputStreamWriter.write(array.toString());
            outputStreamWriter.close();

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the saved items in saved order, or an empty list when stationList.json does not
     * exist; checking fileList first avoids a FileNotFoundException on a first run. On an I/O or
     * parse error it logs and returns the items parsed before the failure.
     */
    private List<MultistationItem> loadStationList() {

        List<MultistationItem> result = new ArrayList<>();

        try {
            String[] fList = activity.fileList();
            for (String file : fList) {
                if (file.equals("stationList.json")) {
                    InputStream inputStream = activity.openFileInput("stationList.json");
                    if (inputStream != null) {
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        String receiveString = "";
                        StringBuilder stringBuilder = new StringBuilder();
                        // saveStationList writes the array on one line, so joining lines without
                        // separators keeps the text intact.
                        while ( (receiveString = bufferedReader.readLine()) != null ) {
                            stringBuilder.append(receiveString);
                        }

                        inputStream.close();
                        String json = stringBuilder.toString();

                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each element is turned back into a string and parsed by the
                            // activity's parser for MultistationItem.
                            MultistationItem item =
                                    activity.parserFactory
                                            .getParser(MultistationItem.class).parse(jsonObject.toString());
                            result.add(item);
                        }
                    }
                }
            }


        } catch (IOException | JSONException ex) {
            LogFactory.get().i("SaveLoadTest", "except = " + ex);
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Removes the last entry with the same id as item (falling back to item itself) and inserts
     * item at pos in the shared list. pos is the target's index before removal, so in [A,B,C,D]
     * dropping A on C gives [B,C,A,D], while dropping D on B gives [A,D,B,C].
     */
    private void applyDragAction(MultistationItem item, int pos) {
        int indexOfExisted = pos;
        MultistationItem itemForDelete = item;
        for (MultistationItem v : getItems()) {
            if (item.isPodcast()) {
                if (item.get_podcastId().equals(v.get_podcastId())) {
                    itemForDelete = v;
                }
            } else {
                if (item.getStationId().equals(v.getStationId())) {
                    itemForDelete = v;
                }
            }
        }

        getItems().remove(itemForDelete);
        getItems().add(indexOfExisted, item);
        notifyDataSetChanged();
    }

    /**
     * True as soon as any entry shares the item's id (podcast id when the item is a podcast,
     * station id otherwise).
     */
    private boolean isMultistationExist(MultistationItem item) {
        for (MultistationItem v : getItems()) {
            if (item.isPodcast()) {
                if (item.get_podcastId().equals(v.get_podcastId())) {
                    return true;
                }
            } else {
                if (item.getStationId().equals(v.getStationId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Attached on each bind to that row's item; highlights the row while a drag hovers over it and
     * reorders the list on drop.
     */
    class ItemOnDragListener implements View.OnDragListener {

        /**
         * The drop target's item.
         */
        MultistationItem item;

        ItemOnDragListener(MultistationItem item) {
            this.item = item;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
            // receiving the rest of the drag's events.
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setBackgroundColor(
                            activity.getResources().getColor(R.color.color_light_gray));
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackgroundColor(
                            activity.getResources().getColor(R.color.color_white));
                    break;
                // Ending the drag resets every listening row, including rows the drop never
                // reached.
                case DragEvent.ACTION_DRAG_ENDED:
                    v.setBackgroundColor(
                            activity.getResources().getColor(R.color.color_white));
                    break;
                case DragEvent.ACTION_DROP:
                    // The local state must be the PassObject set when the drag began; anything
                    // else throws ClassCastException here, and null fails on the next line.
                    MultistationActivity.PassObject object = (MultistationActivity.PassObject) event.getLocalState();
                    MultistationItem itemFromLocal = object.item;
                    List<MultistationItem> currList = object.srcList;
                    int oldIndex = currList.indexOf(itemFromLocal);
                    int newIndex = currList.indexOf(item);
                    // Equal indexes mean the row was dropped on itself, so nothing moves or is
                    // saved.
                    if (oldIndex != newIndex) {
                        applyDragAction(itemFromLocal, newIndex);
                        saveStationList();
                    }
                    v.setBackgroundColor(activity.getResources().getColor(R.color.color_white));
                    break;
            }
            return true;
        }
    }
}
