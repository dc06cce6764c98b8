/*
 * Checks UiCalculations under two screen qualifiers: the 360dp mdpi screen keeps design sizes, and
 * a 720dp xhdpi screen scales them.
 */
package com.mirabex.tunekast3.utils.calculations;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.mirabex.tunekast3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiCalculationsTest {

    private static UiCalculations calculations() {
        return new UiCalculations(RuntimeEnvironment.getApplication());
    }

    private static float topBar() {
        // Reads the dimen in the current configuration, already scaled by density.
        return RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.p_new_top_bar_height);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void designScreenKeepsDesignSizes() {
        UiCalculations calculations = calculations();
        assertEquals(360, calculations.getScreenWidth());
        assertEquals(48, calculations.get(R.id.block_id_share_cell, CalculationTypes.Height));
        assertEquals(Math.round(topBar()), calculations.dimenInPixels(R.dimen.p_new_top_bar_height));

        View view = new View(RuntimeEnvironment.getApplication());
        // Gives the view 1 x 1 layout params for setup to overwrite.
        view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        calculations.setup(R.id.ui_top_bar_controls_size, view);
        // ui_top_bar_controls_size comes out as 36 x 36 at design scale.
        assertEquals(36, view.getLayoutParams().width);
        assertEquals(36, view.getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-xhdpi")
    public void largerScreenScalesSizes() {
        UiCalculations calculations = calculations();
        // 720 dp at density 2 is 1440 px.
        assertEquals(1440, calculations.getScreenWidth());
        // twice the design width at density 2: design sizes take four times the pixels, dimens twice theirs
        assertEquals(4 * 48, calculations.get(R.id.block_id_share_cell, CalculationTypes.Height));
        assertEquals(Math.round(2 * topBar()), calculations.dimenInPixels(R.dimen.p_new_top_bar_height));

        VerticalUiCellCalculation cell = (VerticalUiCellCalculation) calculations.getCalculation(R.id.n_vertical_cell_id);
        assertEquals(32, cell.getMargin());
        // The expected size is the width less three margins, split over two images: (1440 − 96) /
        // 2 = 672.
        assertEquals((1440 - 3 * 32) / 2, cell.getImageSize(calculations, 2));
    }
}
