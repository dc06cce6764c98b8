/*
 * A singleton holding an application context, a LayoutInflater obtained from it, and an injected
 * UiCalculations. updateContext swaps both context and inflater together. Because only the
 * application context is kept, inflated views never hold on to an activity.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.view.LayoutInflater;

import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class VerticalViewFactory {

    private Context context = null;
    private LayoutInflater inflater = null;

    /**
     * The field is injected after construction, so it is null while the constructor runs.
     */
    @Inject
    private UiCalculations uiCalculations;

    @Inject
    public VerticalViewFactory(Context context) {
        this.context = context.getApplicationContext();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateContext(Context newContext) {
        // The application context is taken again so a passed activity is not retained.
        this.context = newContext.getApplicationContext();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @return the inflater
     */
    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * @return the uiCalculations
     */
    public UiCalculations getUiCalculations() {
        return uiCalculations;
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

}
