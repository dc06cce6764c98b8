/*
 * Shows the menu's navigation items in a ListView. setupView builds a filtered list from the
 * navigation control's items and binds it through an ArrayAdapter. The filter drops ads and keeps
 * only items whose app reference the broadcast receiver recognises or whose view type is web; it
 * also drops the downloads entry when the activity reports none. reload refills that same list in
 * place and notifies the adapter. Each row shows the item name with a pressed-state colour and an
 * icon from the image cache or a queued download. swipeAndBack scrolls the list down and back
 * once.
 */
package com.mirabex.tunekast3.ui.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.MenuBroadcastReceiver;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.ui.utils.MenuImagesDownloader;
import com.mirabex.tunekast3.ui.utils.OldMenuBuilder;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuItemsControl
        extends MenuControl
{

    private ViewGroup layout;
    private ListView list;
    private MenuItemsAdapter adapter;
    /**
     * Shared with the adapter: ArrayAdapter keeps the list it was given, so reload edits this list
     * in place instead of replacing it.
     */
    private ArrayList<MenuItem> items;

    public MenuItemsControl(UiController player, int viewIndex)
    {
        super(player, viewIndex);
    }

    /**
     * Does nothing while the list has no laid-out first row. Otherwise it scrolls down by three
     * row heights over 500 ms and, once that scroll goes idle, scrolls back up by the same
     * distance. For example, rows 60 px high give a 180 px round trip. This replaces any scroll
     * listener already set on the list.
     */
    public void swipeAndBack()
    {
        if (list != null && list.getChildAt(0) != null) {
            final int distance = list.getChildAt(0).getHeight() * 3;
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The listener removes itself before scrolling back, so the return scroll's
                    // own idle state does not start another round; the list is left with no scroll
                    // listener afterwards.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        list.setOnScrollListener(null);
                        list.post(new Runnable() {
                            @Override
                            public void run() {
                                list.smoothScrollBy(-distance, 500);
                            }
                        });
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            // Posted to the list's message queue rather than run inside this call.
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.smoothScrollBy(distance, 500);
                }
            });
        }
    }

    @Override
    public void setupView(UiCalculations calc, View mainView)
    {
        super.setupView(calc, mainView);
        layout = (ViewGroup) mainView.findViewById(R.id.menu_elements);
        list = (ListView) mainView.findViewById(R.id.menu_items_list);
        // The clicked position indexes the adapter's filtered list, not the unfiltered navigation
        // list, so filtering cannot shift clicks onto the wrong item.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem clicked = adapter.getItem(position);
                MenuController mapiPlayer = (MenuController) player;
                mapiPlayer.sendClick(clicked);
            }
        });
        items = new ArrayList<MenuItem>();
        ArrayList<MenuItem> itemsArr = asMenu().getNavigationControl().getMenuItems();

        // Ad items are skipped silently. Other items are kept if extractItemType recognises their
        // app reference name, or else if their view type is "web" in any letter case; the rest are
        // logged and skipped.
        for(MenuItem item : itemsArr) {
            if (!item.isAd()) {
                if(MenuBroadcastReceiver.extractItemType(null, item.getAppRefName(), false) != null){
                    items.add(item);
                } else if (!TextUtils.isEmpty(item.getViewType()) && "web".equalsIgnoreCase(item.getViewType())) {
                    items.add(item);
                } else {
                    LogFactory.get().w("Fail to add menu item, unknown type and not web, item : " + item.toSimpleString());
                }

                // Runs after the add, so an item named "downloads" in any letter case is taken out
                // again when the activity's flag is false. remove does nothing if the item was
                // never added.
                if (item.getName().toLowerCase().equals("downloads") && !asMenu().getActivity().isDownloadsExist) {
                    items.remove(item);
                }
            }
        }

        adapter = new MenuItemsAdapter(mainView.getContext(), items, asMenu());
        list.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public HashMap<String, View> listUsedViews()
    {
        HashMap<String, View> result = new HashMap<String, View>();
        result.put("layout",layout);
        result.put("list",list);
        return result;
    }

    /**
     * Requires setupView to have run, since both items and adapter are created there. Applies the
     * same filter as setupView to the current navigation items while keeping the same list object,
     * so the adapter shows the new contents after the notify call.
     */
    public void reload()
    {
        items.clear();
        ArrayList<MenuItem> itemsArr = asMenu().getNavigationControl().getMenuItems();

        for(MenuItem item : itemsArr) {
            if (!item.isAd()) {
                if(MenuBroadcastReceiver.extractItemType(null, item.getAppRefName(), false) != null){
                    items.add(item);
                } else if (!TextUtils.isEmpty(item.getViewType()) && "web".equalsIgnoreCase(item.getViewType())) {
                    items.add(item);
                } else {
                    LogFactory.get().w("Fail to add menu item, unknown type and not web, item : " + item.toSimpleString());
                }

                boolean isDownloadsExist = asMenu().getActivity().isDownloadsExist;
                if (item.getName().toLowerCase().equals("downloads") && !isDownloadsExist) {
                    items.remove(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getName() {
        return "Menu Items";
    }

    /**
     * Rows are inflated here in getView, with a holder kept in each row's tag for reuse when the
     * list recycles a row.
     */
    private static class MenuItemsAdapter extends ArrayAdapter<MenuItem>
    {
        private LayoutInflater inflater;
        private MenuController menu;

        public MenuItemsAdapter(Context context, List<MenuItem> objects, MenuController menu) {
            super(context, R.layout.menu_item, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.menu = menu;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            MenuItem item = getItem(position);
            LocalView view;

            // A new row is inflated, given the default font and its own holder. A recycled row
            // reuses the holder stored as its tag.
            if(convertView == null){

                convertView = inflater.inflate(R.layout.menu_item,null);
                menu.getUiManager().setDefaultFontForView(convertView);

                // The holder starts empty; setParameters fills in the item and version on every
                // bind.
                view = new LocalView(null, 0, null);
                view.layout = (ViewGroup) convertView.findViewById(R.id.menu_item_layout);
                view.imageView = convertView.findViewById(R.id.menu_item_image);
                view.text = (TextView) convertView.findViewById(R.id.menu_item_label);

                // ColorStateList uses the first matching state set, so the pressed entry must come
                // before the empty set, which matches every state. Pressed text uses the theme
                // colour; otherwise it is color_new_black.
                int[][] states = new int[][] {
                        new int[] { android.R.attr.state_pressed}, // pressed
                        new int[] {}  // default
                };

                int[] colors = new int[] {
                        menu.getUiManager().getThemeColor(),
                        menu.getActivity().getResources().getColor(R.color.color_new_black)
                };

                ColorStateList myList = new ColorStateList(states, colors);
                view.text.setTextColor(myList);

                convertView.setTag(view);
                // Inflated without a parent, the row has no layout params until they are set here:
                // full width, with height from its content.
                convertView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
                view.layout.setOnClickListener(((MenuController.ControllerWithOnClickListener)menu.getController()).getOnMenuItemClickListener());
                // The holder is also the layout's tag, so whatever reads the clicked layout's tag
                // gets this row's current item and version.
                view.layout.setTag(view);
            }
            else{
                view = (LocalView) convertView.getTag();
            }
            setParameters(view, item);
            return convertView;
        }

        /**
         * Each bind, including the rebinding of a recycled row, takes a new counter value and
         * stores it with the item in the holder. The same value goes with any download request
         * made here.
         */
        private void setParameters(LocalView view, MenuItem item) {
            MenuImagesDownloader imagesDownloader = menu.getImagesDownloader();
            int versionNo = imagesDownloader.getNextCounter();
            view.item = item;
            view.version = versionNo;


            // A null or empty name is shown as empty text.
            if (TextUtils.isEmpty(item.getName())) {
                view.text.setText("");
            } else {
                view.text.setText(item.getName());
            }

            // The cache is looked up by item name. On a miss, the default is stored under that
            // name, a download is queued with this holder as its target, and the default is shown
            // meanwhile.
            Drawable drawable = imagesDownloader.getByName(item.getName());
            if (drawable == null) {
                imagesDownloader.putDrawable(item.getName(), imagesDownloader.getDefaultDrawable());
                imagesDownloader.addRequest(view, item, versionNo);
                drawable = imagesDownloader.getDefaultDrawable();
                view.setDrawableToView(drawable);
            } else {
                view.setDrawableToView(drawable);
            }

        }

        /**
         * Row holder that is also an ImageDownloadHelper, so it can be passed to the downloader as
         * the request target, just like the footer's helpers.
         */
        private static class LocalView
                extends OldMenuBuilder.ImageDownloadHelper
        {

            public ViewGroup layout;
            public TextView text;

            public LocalView(MenuItem item, int version, Object imageView)
            {
                super(item, version, imageView);
            }

        }

    }
}
