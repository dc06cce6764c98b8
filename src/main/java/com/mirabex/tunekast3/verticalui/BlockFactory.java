/*
 * Builds the main-screen feed from a page master. Each item's layout_content name maps to a
 * content type, the type to a lazily made block controller, and the controller to block data whose
 * lines are joined in page order into one MainScreenRecyclerAdapter. View types pack content type,
 * text visibility, cells per line and line type into one int. The factory also relays activity
 * resume and pause to every controller and hands its context, handler, layout manager and injected
 * helpers to the controllers.
 */
package com.mirabex.tunekast3.verticalui;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import roboguice.RoboGuice;

/**
 * Turns the page master's items into the blocks of the main-screen feed: one block controller per
 * content type (layout_content), the lines of every block in one adapter.
 * A line's view type is a local id: content type, cells in the line, text visibility and line type.
 */
public class BlockFactory {
    public static final int CONTENT_RSS = 1;
    public static final int CONTENT_RSS_TEXT_IMAGE = 2;
    public static final int CONTENT_PLAYLIST = 3;
    public static final int CONTENT_PODCASTS = 4;
    public static final int CONTENT_CAROUSEL = 5;
    public static final int CONTENT_WEBVIEW = 6;
    public static final int CONTENT_AD = 7;
    public static final int CONTENT_CURRENT_PLAYING = 8;
    public static final int CONTENT_WEATHER = 12;
    public static final int CONTENT_TRAFFIC = 13;

    /**
     * Keys are lower case. getContentBlockTypeByName lowercases the name with Locale.US, so "RSS"
     * and "rss" give the same type, and a name missing here yields 0.
     */
    private static final HashMap<String, Integer> CONTENT_TYPES = new HashMap<String, Integer>();

    static {
        CONTENT_TYPES.put("rss", CONTENT_RSS);
        CONTENT_TYPES.put("rss_text_image", CONTENT_RSS_TEXT_IMAGE);
        CONTENT_TYPES.put("playlist", CONTENT_PLAYLIST);
        CONTENT_TYPES.put("podcasts", CONTENT_PODCASTS);
        CONTENT_TYPES.put("carousel", CONTENT_CAROUSEL);
        CONTENT_TYPES.put("webview", CONTENT_WEBVIEW);
        CONTENT_TYPES.put("ad", CONTENT_AD);
        CONTENT_TYPES.put("current_playing", CONTENT_CURRENT_PLAYING);
        CONTENT_TYPES.put("weather", CONTENT_WEATHER);
        CONTENT_TYPES.put("traffic", CONTENT_TRAFFIC);
    }

    public static class LineTypes {
        public static final int TYPE_FAKE = 0;
        public static final int TYPE_COMMON_TITLE = 1;
        public static final int TYPE_COMMON_MORE = 2;
        public static final int TYPE_RSS_CELL = 3;
        public static final int TYPE_RSS_TEXT_IMAGE_CELL = 4;
        public static final int TYPE_PLAYLIST_CELL = 5;
        public static final int TYPE_PODCAST_SEARCH_CELL = 6;
        public static final int TYPE_CAROUSEL_CELL = 7;
        public static final int TYPE_WEBVIEW_CELL = 8;
        public static final int TYPE_AD_CELL = 9;
        public static final int TYPE_CURRENT_MASTER = 10;
        public static final int TYPE_SHARE_WITH_FACEBOOK = 11;
        public static final int TYPE_SHARE_WITH_TWITTER = 12;
    }

    /** layout_content_type of a block: its share head. */
    public static class LayoutContentTypes {
        public static final int SHARE_WITH_FACEBOOK = 10;
        public static final int SHARE_WITH_TWITTER = 20;

        /**
         * Matches "facebook" and "twitter" in any case, then tries the trimmed text as an integer.
         * " 20 " gives 20 and "abc" gives 0. Null also gives 0, because the NullPointerException
         * from trim is a RuntimeException too.
         */
        public static int fromString(String type) {
            if ("facebook".equalsIgnoreCase(type)) {
                return SHARE_WITH_FACEBOOK;
            }
            if ("twitter".equalsIgnoreCase(type)) {
                return SHARE_WITH_TWITTER;
            }
            try {
                return Integer.parseInt(type.trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    private final MainActivity context;
    private final HandlerWrapper handler;
    /**
     * Holds one controller per content type, kept across page masters and created on first use by
     * getOrCreateBlockControllerForType.
     */
    private final SparseArray<BlockItemController> controllers = new SparseArray<BlockItemController>();
    /**
     * Set from outside through setLayoutManager. AdBlockController builds its line params from it,
     * so it must be set before holders are created.
     */
    private LinearLayoutManager layoutManager;
    private MainScreenRecyclerAdapter adapter;
    private PageMaster pageMaster;

    @Inject
    private VerticalUiController verticalUiController;

    @Inject
    private UiCalculations uiCalculations;

    @Inject
    private TestingHelper testingHelper;

    @Inject
    private ParserFactory parserFactory;

    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    /**
     * Forwards activity resume and pause to every controller; ad show and hide events do nothing
     * here.
     */
    private final VerticalUiController.ActivityListener activityListener = new VerticalUiController.ActivityListener() {
        @Override
        public void onResume(Activity activity) {
            for (int i = 0; i < controllers.size(); i++) {
                controllers.valueAt(i).resume();
            }
        }

        @Override
        public void onPause(Activity activity) {
            for (int i = 0; i < controllers.size(); i++) {
                controllers.valueAt(i).pause();
            }
        }

        @Override
        public void showAd() {
        }

        @Override
        public void hideAd() {
        }
    };

    public BlockFactory(MainActivity context, HandlerWrapper handler) {
        this.context = context;
        this.handler = handler;
        // Injection has to come before the next line, which uses the injected
        // verticalUiController.
        RoboGuice.injectMembers(context, this);
        verticalUiController.registerActivityListener(activityListener);
    }

    public static int getLocalId(boolean textVisible, int itemsCount, int itemType, int lineType) {
        // Bits 0-7 hold the line type, bits 8-15 the cell count, bit 16 the text visibility and
        // bit 17 upward the content type. For example, text shown, 3 cells, content 3 and line
        // type 5 give 393216 | 65536 | 768 | 5 = 459525, which the getters below decode back to 3,
        // true, 3 and 5. Only 8 bits of count and line type survive, so 256 cells would decode as
        // 0.
        return (itemType << 17) | ((textVisible ? 1 : 0) << 16) | ((itemsCount & 0xFF) << 8) | (lineType & 0xFF);
    }

    public static int getItemTypeFromLocalId(int localId) {
        // An arithmetic shift, so everything above bit 16 is read as the content type.
        return localId >> 17;
    }

    public static boolean getTextVisibilityFromLocalId(int localId) {
        return ((localId >> 16) & 1) == 1;
    }

    public static int getItemsCountFromLocalId(int localId) {
        return (localId >> 8) & 0xFF;
    }

    public static int getLineTypeFromLocalId(int localId) {
        return localId & 0xFF;
    }

    public int getContentBlockTypeByName(String name) {
        // A null name, like an unknown one, gives 0, which the adapter build treats as no block.
        Integer type = name == null ? null : CONTENT_TYPES.get(name.toLowerCase(Locale.US));
        return type == null ? 0 : type;
    }

    public BlockItemController getOrCreateBlockControllerForType(int type) {
        BlockItemController controller = controllers.get(type);
        if (controller == null) {
            // Types without a case of their own (CONTENT_RSS, CONTENT_WEATHER, CONTENT_TRAFFIC and
            // any other) get an RssBlockController. Because the array is keyed by type, each type
            // still gets its own instance.
            switch (type) {
                case CONTENT_RSS_TEXT_IMAGE:
                    controller = new RssTextImageBlockController();
                    break;
                case CONTENT_PLAYLIST:
                    controller = new PlaylistBlockController();
                    break;
                case CONTENT_PODCASTS:
                    controller = new PodcastBlockController();
                    break;
                case CONTENT_CAROUSEL:
                    controller = new CarouselBlockController();
                    break;
                case CONTENT_WEBVIEW:
                    controller = new WebViewBlockController();
                    break;
                case CONTENT_AD:
                    controller = new AdBlockController();
                    break;
                case CONTENT_CURRENT_PLAYING:
                    controller = new CurrentPlayingBlockController();
                    break;
                default:
                    controller = new RssBlockController();
            }
            // The controller is initialized before it is stored, so a controller in the array
            // already has its factory and type.
            controller.initialize(this, type);
            controllers.put(type, controller);
        }
        return controller;
    }

    public void createAdapterFromPageMaster(PageMaster pageMaster) {
        this.pageMaster = pageMaster;
        // Blocks of the previous page master are cleared in every existing controller before new
        // ones are made; the controllers themselves are reused.
        for (int i = 0; i < controllers.size(); i++) {
            controllers.valueAt(i).clear();
        }
        ArrayList<VerticalUiLine> lines = new ArrayList<VerticalUiLine>();
        ArrayList<VereticalUiBlockData> blocks = new ArrayList<VereticalUiBlockData>();
        if (pageMaster != null) {
            for (PageMasterItem item : pageMaster.getItems()) {
                int type = getContentBlockTypeByName(item.getLayoutContent());
                // Items whose layout_content maps to no type are logged and skipped, so they add
                // no lines.
                if (type == 0) {
                    LogFactory.get().w(BlockFactory.class, "unknown block content: " + item.getLayoutContent());
                    continue;
                }
                VereticalUiBlockData data = getOrCreateBlockControllerForType(type).createBlockData(item);
                lines.addAll(data.getLines());
                blocks.add(data);
            }
        }
        // The adapter is made only after all lines are gathered, and each block then gets it as
        // uiAdapter before its preloadData runs. A null page master gives an adapter with no
        // lines.
        adapter = new MainScreenRecyclerAdapter(context, lines, this);
        for (VereticalUiBlockData data : blocks) {
            data.uiAdapter = adapter;
            data.controller.preloadData(data);
        }
    }

    /**
     * Counts the items whose layout_content maps to the carousel type, using the same name lookup
     * as the adapter build; returns 0 for a null page master.
     */
    public int findAllCarousels(PageMaster pageMaster) {
        int count = 0;
        if (pageMaster != null) {
            for (PageMasterItem item : pageMaster.getItems()) {
                if (getContentBlockTypeByName(item.getLayoutContent()) == CONTENT_CAROUSEL) {
                    count++;
                }
            }
        }
        return count;
    }

    public MainScreenRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void notifyAdapterDataChanged() {
        // Posted to the handler, so it runs later. The adapter is checked at that point, so a
        // dispose in between makes the call do nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void notifyItemRangeChanged(int start, int count) {
        // Unlike notifyAdapterDataChanged, this runs at once on the caller's thread.
        if (adapter != null) {
            adapter.notifyItemRangeChanged(start, count);
        }
    }

    public void dispose() {
        // Clears and drops every controller and the adapter; a later
        // getOrCreateBlockControllerForType makes fresh controllers.
        for (int i = 0; i < controllers.size(); i++) {
            controllers.valueAt(i).clear();
        }
        controllers.clear();
        adapter = null;
    }

    public PageMaster getPageMaster() {
        return pageMaster;
    }

    public MainActivity getMainActivity() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public HandlerWrapper getHandler() {
        return handler;
    }

    public LayoutInflater getInflater() {
        // A LayoutInflater for the activity context, looked up on every call.
        return LayoutInflater.from(context);
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public VerticalUiController verticalUi() {
        return verticalUiController;
    }

    public UiCalculations getUiCalculations() {
        return uiCalculations;
    }

    public TestingHelper getTestingHelper() {
        return testingHelper;
    }

    public ParserFactory getParserFacory() {
        return parserFactory;
    }

    public MirabexHttpUtils getMirabexHttpUtils() {
        return mirabexHttpUtils;
    }
}
