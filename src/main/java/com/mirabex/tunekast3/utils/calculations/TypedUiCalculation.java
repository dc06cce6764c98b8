/*
 * Keeps per-type sizing rules and the pixel values computed from them. calculate turns each rule
 * into pixels through UiCalculations and stores the result with set; setupView then writes each
 * stored value onto a view's layout params or text size. Subclasses can override calculate to set
 * values directly, or override apply to redirect where a value goes. The x and rule builders
 * return this, so rules can be chained.
 */
package com.mirabex.tunekast3.utils.calculations;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Sizes by CalculationTypes, each a rule: design dp of a 360dp wide screen (scaled with the screen),
 * a fraction of the screen height, or plain dp.
 */
public class TypedUiCalculation extends UiCalculation {
    /**
     * Rule kinds; the kind is stored as the first float of a rule pair and cast back to int in
     * calculate.
     */
    static final int SCALED = 0;
    static final int OF_HEIGHT = 1;
    static final int DP = 2;

    /**
     * Holds one rule per type, so a second rule for the same type replaces the first.
     */
    private final Map<CalculationTypes, float[]> rules = new EnumMap<CalculationTypes, float[]>(CalculationTypes.class);
    /**
     * The last computed pixels per type; entries are added or overwritten but never removed.
     */
    private final Map<CalculationTypes, Integer> cache = new EnumMap<CalculationTypes, Integer>(CalculationTypes.class);

    TypedUiCalculation rule(CalculationTypes type, int kind, float value) {
        rules.put(type, new float[]{kind, value});
        return this;
    }

    TypedUiCalculation x(CalculationTypes type, float designDp) {
        return rule(type, SCALED, designDp);
    }

    protected void set(CalculationTypes type, int value) {
        cache.put(type, value);
    }

    @Override
    public void calculate(UiCalculations calculations) {
        for (Map.Entry<CalculationTypes, float[]> rule : rules.entrySet()) {
            float value = rule.getValue()[1];
            switch ((int) rule.getValue()[0]) {
                case OF_HEIGHT:
                    set(rule.getKey(), Math.round(value * calculations.getScreenHeight()));
                    break;
                case DP:
                    set(rule.getKey(), Math.round(value * calculations.getDensity()));
                    break;
                // Any other kind, SCALED included, uses design dp scaled to the screen.
                default:
                    set(rule.getKey(), calculations.scaled(value));
            }
        }
    }

    public int getCached(CalculationTypes type) {
        Integer value = cache.get(type);
        // A type that was never computed reads as 0.
        return value == null ? 0 : value;
    }

    @Override
    public void setupView(View view, UiCalculations calculations) {
        for (Map.Entry<CalculationTypes, Integer> entry : cache.entrySet()) {
            apply(view, entry.getKey(), entry.getValue());
        }
        if (view.getLayoutParams() != null) {
            // Setting the same params again makes the view take the changed fields and request a
            // new layout.
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    protected void apply(View view, CalculationTypes type, int value) {
        if (type == CalculationTypes.TextSize) {
            // The value is applied as a pixel size, and it is ignored for views that are not
            // TextViews.
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view without params gets wrap-content margin params, so sizes and margins have
            // somewhere to go.
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
        if (type == CalculationTypes.Width) {
            params.width = value;
        } else if (type == CalculationTypes.Height) {
            params.height = value;
        } else if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            if (type == CalculationTypes.TopMargin) {
                margins.topMargin = value;
            } else if (type == CalculationTypes.BottomMargin) {
                margins.bottomMargin = value;
            } else if (type == CalculationTypes.LeftMargin) {
                margins.leftMargin = value;
            }
        }
    }
}
