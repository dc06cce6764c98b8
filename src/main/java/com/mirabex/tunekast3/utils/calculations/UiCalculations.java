/*
 * Holds the screen metrics and a table of UiCalculation entries keyed by view id. The table is
 * built once in the constructor and first computed in Initialize. Callers read a value with get or
 * size a view with setup and setupWithParams, and all of them recompute the entry first. Changes
 * from setRootLayoutHeight, setPlayerDisplay or the ad height therefore apply on the next call,
 * and an entry can read another through get, as the menu header does. Static helpers give image
 * sizes directly from a Context.
 */
package com.mirabex.tunekast3.utils.calculations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.PageMaster;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import static com.mirabex.tunekast3.utils.calculations.CalculationTypes.*;

/**
 * Screen-size based sizes. The layouts are drawn for a 360dp wide screen: design sizes and
 * dimen resources are scaled by the screen's short side over 360dp; some sizes are fractions of
 * the screen height. Entries are looked up by id (R.id) in the table built below.
 */
@Singleton
public class UiCalculations {
    private static final float DESIGN_WIDTH_DP = 360;
    /**
     * Used only by scaledHeightDimen.
     */
    private static final float DESIGN_HEIGHT_DP = 640;
    /**
     * Design dp of the player bar, subtracted from the content height while the player is shown.
     */
    private static final float PLAYER_HEIGHT = 88;
    /**
     * Banner height in dp when a page gives none or gives an invalid one.
     */
    private static final int DEFAULT_AD_HEIGHT_DP = 50;

    /**
     * Keyed by R.id values; one instance can sit under several ids, as the ad area does.
     */
    private final SparseArray<UiCalculation> table = new SparseArray<UiCalculation>();
    private Resources resources;
    private int screenWidth;
    private int screenHeight;
    private float density;
    /**
     * Ratio of the screen's short side to 360 dp, equal to 1 on a 360 dp wide phone.
     */
    private float scale;
    /**
     * Equals the screen height until setRootLayoutHeight supplies the real root layout height.
     */
    private int rootLayoutHeight;
    private boolean playerDisplay = true;
    private int adHeightDp = DEFAULT_AD_HEIGHT_DP;

    @Inject
    public UiCalculations(Context context) {
        // The table must exist before Initialize, which runs the calculate of every entry.
        buildTable();
        Initialize(context);
    }

    private void buildTable() {
        table.put(R.id.ui_top_bar_controls_size, new TypedUiCalculation().x(Width, 36).x(Height, 36));
        // Every value this entry holds is written as the left margin, so the Width of 8 below
        // becomes a left margin of 8 design dp.
        table.put(R.id.ui_main_player_button_left_margin, new TypedUiCalculation() {
            @Override
            protected void apply(View view, CalculationTypes type, int value) {
                super.apply(view, LeftMargin, value);
            }
        }.x(Width, 8));
        table.put(R.id.play_pause_button_layout, new TypedUiCalculation().x(Width, 64).x(Height, 64));
        table.put(R.id.episode_imageview, new TypedUiCalculation().x(Width, 72).x(Height, 72));

        table.put(R.id.main_gigya_station_logo, new TypedUiCalculation().x(Width, 160).x(Height, 160));
        table.put(R.id.main_gigya_overlay_text_title, new TypedUiCalculation().x(TextSize, 20));
        table.put(R.id.main_first_start_tap_to_continue, new TypedUiCalculation().x(Width, 240));
        table.put(R.id.main_first_start_mute, new TypedUiCalculation().x(Width, 200));
        table.put(R.id.main_first_start_scroll_page, new TypedUiCalculation().x(Width, 200));
        table.put(R.id.main_first_start_more_info_image, new TypedUiCalculation().x(Width, 48).x(Height, 48));
        // The content height left after the top bar, the player when shown and the ad. With root
        // 1920, density 3, scale 1 and a 168-pixel top bar, this gives 1920 - 168 - 264 - 150 =
        // 1338.
        table.put(R.id.verticalLayout, new TypedUiCalculation() {
            @Override
            public void calculate(UiCalculations c) {
                set(Height, c.rootLayoutHeight - c.dimenInPixels(R.dimen.p_new_top_bar_height)
                        - (c.playerDisplay ? c.scaled(PLAYER_HEIGHT) : 0) - c.adHeight());
            }
        });
        // Shared by the ad view and its background, so both get the same height.
        TypedUiCalculation adArea = new TypedUiCalculation() {
            @Override
            public void calculate(UiCalculations c) {
                set(Height, c.adHeight());
            }
        };
        table.put(R.id.admarvel_view_layout, adArea);
        table.put(R.id.admarvel_view_layout_background, adArea);
        // Plain dp that is not scaled with the screen: 50 dp at density 3 is 150 pixels on any
        // width.
        table.put(R.id.ui_base_banner_size_id, new TypedUiCalculation().rule(Height, TypedUiCalculation.DP, 50));
        table.put(R.id.ui_base_list_banner_size_id, new TypedUiCalculation().rule(Height, TypedUiCalculation.DP, 250));

        table.put(R.id.main_menu, new TypedUiCalculation().x(Width, 288));
        table.put(R.id.ui_menu_header_sizes, new MenuHeaderItemCalculation());
        // The logo square plus its margin above and below.
        table.put(R.id.menu_header, new TypedUiCalculation() {
            @Override
            public void calculate(UiCalculations c) {
                set(Height, c.get(R.id.ui_menu_header_sizes, Height) + 2 * c.scaled(MenuHeaderItemCalculation.MARGIN));
            }
        });
        table.put(R.id.menu_footer, new TypedUiCalculation().x(Height, 56));
        table.put(R.id.ui_menu_footer_button, new TypedUiCalculation().x(Width, 40).x(Height, 40));

        table.put(R.id.n_vertical_cell_id, new VerticalUiCellCalculation());
        table.put(R.id.block_id_cell, new TypedUiCalculation().x(TopMargin, 8));
        table.put(R.id.block_id_title_cell, new TypedUiCalculation().x(Height, 44));
        table.put(R.id.block_id_more_cell, new TypedUiCalculation().x(Height, 40));
        table.put(R.id.block_id_share_cell, new TypedUiCalculation().x(Height, 48));
        table.put(R.id.block_id_podcast_search_cell, new TypedUiCalculation().x(TopMargin, 8).x(Height, 40).x(BottomMargin, 8));
        table.put(R.id.block_next_cell_offset, new TypedUiCalculation().x(Height, 10));
        table.put(R.id.vertical_view_share_icon, new TypedUiCalculation().x(Width, 32).x(Height, 32));

        table.put(R.id.traffic_item_root, new TypedUiCalculation().x(Height, 64));
        table.put(R.id.traffic_image_condition, new TypedUiCalculation().x(Width, 14).x(Height, 14));
        table.put(R.id.traffic_road_icon, new TypedUiCalculation().x(Width, 44).x(Height, 44));
        table.put(R.id.traffic_player_layout, new TypedUiCalculation().x(Width, 44).x(Height, 44));

        table.put(R.id.podcasts_list_item, new TypedUiCalculation().x(Height, 96));
        table.put(R.id.podcast_imageview, new TypedUiCalculation().x(Width, 80).x(Height, 80));
        table.put(R.id.podcast_title_textview, new TypedUiCalculation().x(TextSize, 16));
        table.put(R.id.podcast_desc_textview, new TypedUiCalculation().x(TextSize, 13));
    }

    public void Initialize(Context context) {
        resources = context.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        // For example, 1080x1920 at density 3 gives 1080 / (360 * 3) = 1, so design dp map one to
        // one; 1600x2560 at density 2 gives 1600 / 720, about 2.22.
        scale = Math.min(screenWidth, screenHeight) / (DESIGN_WIDTH_DP * density);
        // Resets any root height set earlier, so setRootLayoutHeight has to be called again after
        // re-initializing.
        rootLayoutHeight = screenHeight;
        for (int i = 0; i < table.size(); i++) {
            table.valueAt(i).calculate(this);
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    float getDensity() {
        return density;
    }

    /** Design dp (of a 360dp wide screen) in pixels of this screen. */
    int scaled(float designDp) {
        // For example, 36 design dp at density 2 and scale 2.22 gives round(36 * 2 * 2.22) = 160
        // pixels.
        return Math.round(designDp * density * scale);
    }

    private int adHeight() {
        // Not scaled with the screen: 50 dp at density 3 gives 150 pixels.
        return Math.round(adHeightDp * density);
    }

    public float dimen(int dimenRes) {
        // The resource dimension, already in pixels, times scale.
        return resources.getDimension(dimenRes) * scale;
    }

    public int dimenInPixels(int dimenRes) {
        return Math.round(dimen(dimenRes));
    }

    public float scaledHeightDimen(int dimenRes) {
        // Scales by screen height against a 640 dp design height; at 1920 pixels and density 3 the
        // factor is 1920 / 1920 = 1.
        return resources.getDimension(dimenRes) * screenHeight / (DESIGN_HEIGHT_DP * density);
    }

    public UiCalculation getCalculation(int id) {
        UiCalculation calculation = table.get(id);
        if (calculation == null) {
            // An unknown id is logged and returns null, and setup then does nothing.
            LogFactory.get().w(UiCalculations.class, "no calculation for id " + id);
        }
        return calculation;
    }

    public int get(int id, CalculationTypes type) {
        // Works only for TypedUiCalculation entries; it recalculates first, so the value reflects
        // the current root height, player and ad settings.
        TypedUiCalculation calculation = (TypedUiCalculation) getCalculation(id);
        calculation.calculate(this);
        return calculation.getCached(type);
    }

    public void setup(int id, View view) {
        UiCalculation calculation = getCalculation(id);
        if (calculation != null && view != null) {
            calculation.calculate(this);
            calculation.setupView(view, this);
        }
    }

    public void setupWithParams(int id, View view, PageMaster pageMaster) {
        // Reset on every call so one page's ad height does not carry over to a page without one; "
        // 90 " gives 90, and anything that does not parse keeps 50.
        adHeightDp = DEFAULT_AD_HEIGHT_DP;
        if (pageMaster != null) {
            try {
                adHeightDp = Integer.parseInt(pageMaster.getAdHeight().trim());
            } catch (RuntimeException e) {
                LogFactory.get().w(UiCalculations.class, "ad height is not a number: " + pageMaster.getAdHeight());
            }
        }
        setup(id, view);
    }

    public void calculateAndSetup(int dimenRes, CalculationTypes type, View view) {
        // A one-off calculation that is not stored in the table; the dimen resource is scaled like
        // the others and written onto the view.
        TypedUiCalculation calculation = new TypedUiCalculation();
        calculation.set(type, dimenInPixels(dimenRes));
        calculation.setupView(view, this);
    }

    public void setRootLayoutHeight(int height) {
        rootLayoutHeight = height;
    }

    public void setPlayerDisplay(boolean playerDisplay) {
        this.playerDisplay = playerDisplay;
    }

    public int getHeightForTextForRes(int dimenRes, Typeface typeface, float textScale) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        // Text size is the unscaled dimension times textScale.
        paint.setTextSize(resources.getDimension(dimenRes) * textScale);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ascent is negative, so descent minus ascent is the full glyph height, and leading adds
        // the line spacing.
        return metrics.descent - metrics.ascent + metrics.leading;
    }

    /** The width of the images that span the screen. */
    public static int getLargeImagesSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The short side in pixels, so portrait and landscape give the same size.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** Carousel images show two across the screen. */
    public static int getCarouselLargeImagesSize(Context context) {
        // For example, 1080 gives 540.
        return getLargeImagesSize(context) / 2;
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
