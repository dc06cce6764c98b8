/*
 * Serializable carrier for a list of station items; the fixed serialVersionUID keeps stored or
 * passed forms readable as long as the fields stay compatible.
 */
package com.mirabex.tunekast3.utils;

import com.mirabex.tunekast3.models.MultistationItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The stations handed to SelectStationActivity in its intent.
 */
public class SelectMultistationParameters implements Serializable {
    private static final long serialVersionUID = 5170634295208413471L;

    /**
     * Null until setItems is called; the list is kept as given, not copied.
     */
    private ArrayList<MultistationItem> items;

    public ArrayList<MultistationItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MultistationItem> items) {
        this.items = items;
    }
}
