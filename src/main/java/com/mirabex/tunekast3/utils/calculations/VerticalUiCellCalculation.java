/*
 * Sizes the lines of the main-screen feed from the screen width and one cached margin. The cells
 * of a line share the width equally as squares, and heights stack the title image, the image, the
 * text lines and the margins. The setup methods write these sizes into the layout params of line
 * and cell views.
 */
package com.mirabex.tunekast3.utils.calculations;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;

/**
 * Lines of the main screen feed: a line holds lineStyle cells side by side, each cell a square image
 * under an optional title image, over maxLines lines of text; cells are spaced by the margin.
 */
public class VerticalUiCellCalculation extends TypedUiCalculation {

    VerticalUiCellCalculation() {
        x(CalculationTypes.LeftMargin, 8);
    }

    public int getMargin() {
        return getCached(CalculationTypes.LeftMargin);
    }

    /**
     * A lineStyle of 0 or less counts as one cell. The width loses one margin per cell plus one at
     * the right edge. For example, width 1080, margin 8 and three cells give (1080 - 32) / 3 =
     * 349, with the remainder dropped by integer division.
     */
    public int getImageSize(UiCalculations calculations, int lineStyle) {
        int count = Math.max(1, lineStyle);
        return (calculations.getScreenWidth() - getMargin() * (count + 1)) / count;
    }

    public int getItemHeight(UiCalculations calculations, int titleImageHeight, int imageSize, int maxLines) {
        return titleImageHeight + imageSize + maxLines * textLineHeight(calculations) + getMargin();
    }

    /**
     * This is the same height that setupLineItem sets when its titleImageHeight equals this dimen:
     * the cell height plus one more margin for the cell's top margin from setupCellView.
     */
    public int calculateLineItemHeight(UiCalculations calculations, int lineStyle, int maxLines) {
        int titleImageHeight = (int) calculations.dimen(R.dimen.n_vertical_title_image_cell_height);
        return getItemHeight(calculations, titleImageHeight, getImageSize(calculations, lineStyle), maxLines) + getMargin();
    }

    public RecyclerView.LayoutParams setupLineItem(UiCalculations calculations, int lineStyle, int maxLines,
                                                   int titleImageHeight, RecyclerView.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getItemHeight(calculations, titleImageHeight, getImageSize(calculations, lineStyle), maxLines) + getMargin();
        return params;
    }

    public LinearLayout.LayoutParams setupCellView(LinearLayout.LayoutParams params) {
        params.leftMargin = getMargin();
        params.topMargin = getMargin();
        return params;
    }

    /** The image beside the text of an inline RSS cell: as high as the text lines and the date line. */
    public int getRssInlineHeight(UiCalculations calculations, int maxLines) {
        // For example, maxLines 2 with a 40 px text line gives (2 + 1) * 40 = 120.
        return (maxLines + 1) * textLineHeight(calculations);
    }

    public RecyclerView.LayoutParams setupRssInlineItem(UiCalculations calculations, int lineStyle, RecyclerView.LayoutParams params) {
        // The height wraps its content, so the cell height set by setupRssInlineCellView decides
        // the line height.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public LinearLayout.LayoutParams setupRssInlineCellView(LinearLayout.LayoutParams params, int titleHeight,
                                                            UiCalculations calculations, int maxLines) {
        params.leftMargin = getMargin();
        params.rightMargin = getMargin();
        params.topMargin = getMargin();
        params.height = titleHeight + getRssInlineHeight(calculations, maxLines);
        return params;
    }

    /**
     * One line of small_text_size text in the default typeface, as measured by UiCalculations;
     * every text height in this class counts in these units.
     */
    private int textLineHeight(UiCalculations calculations) {
        return calculations.getHeightForTextForRes(R.dimen.small_text_size, Typeface.DEFAULT, 1f);
    }
}
