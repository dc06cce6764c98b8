/*
 * Vertical list cell for a section heading: a bold, auto-resizing label on a white rounded
 * background, and a rounded image whose width is set to 80% of the screen width. initialize sets
 * the font, text size, padding, shapes and image width. Callers fill the label and the image
 * through the two getters. clearBlockData empties the label, hides the image and cancels its Glide
 * load so the cell can be reused.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.ui.utils.CustomFont;
import com.mirabex.tunekast3.views.AutoResizeTextView;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.bumptech.glide.Glide;

public class VerticalViewTitleCell  extends VerticalItemView {
    private AutoResizeTextView titleTextView;
    private RoundedImageView titleImage;

    public VerticalViewTitleCell(Context context) {
        super(context);
    }

    public VerticalViewTitleCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalViewTitleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize() {
        super.initialize();
        titleTextView = findViewById(R.id.vertical_view_label_text);
        CustomFont font = controller.getUiManager().getCustomFont(11);
        titleTextView.setTypeface(font.getTypeface(), Typeface.BOLD);
        titleTextView.enableSizeCache(false);
		float textSize = getResources().getDimension(R.dimen.hlarge_text_size);
        // The base size in pixels is multiplied by the font's scale, so 20 px with a scale of 1.2
        // gives 24 px; COMPLEX_UNIT_PX keeps Android from scaling the value again.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * font.getScale());
        titleImage = findViewById(R.id.vertical_view_label_image);
        float radius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
        // All four corners of the label background are rounded with the same radius that is given
        // to the image.
        titleTextView.setBackgroundDrawable(ColorChanger.buildRoundedDrawable(getContext(), radius, Color.WHITE,
                true, true, true, true));
        titleImage.setRadius(radius);
        titleImage.setCornersEnabled(false, false, false, false);
        // Horizontal padding is a quarter of the corner radius in pixels; vertical padding is
        // zero.
        int padding = controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius)/4;
        titleTextView.setPadding(padding, 0, padding, 0);
        ViewGroup.LayoutParams layoutParams = titleImage.getLayoutParams();
        // The params object is changed in place with no setLayoutParams call; on a 1080 px wide
        // screen the width becomes 864 px.
        layoutParams.width = (int)(controller.getCalculations().getScreenWidth() * 0.80);
    }

    public TextView getTitleTextView(){
        return titleTextView;
    }

    public ImageView getTitleImageView(){
        return titleImage;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        titleTextView.setText("");
        controller.refreshImageBackground(titleImage);
        // Nothing in this class makes the image visible again, so whoever fills the cell must show
        // it.
        titleImage.setVisibility(View.GONE);
        Glide.with(this).clear(titleImage);
    }
}
