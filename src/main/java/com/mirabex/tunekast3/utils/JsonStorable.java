package com.mirabex.tunekast3.utils;

import android.content.Context;

/**
 * A model kept between runs as its JSON text; restored through its parser.
 */
public interface JsonStorable {
    boolean getLoadComplete();

    void setLoadComplete(boolean isLoadComplete);

    String getJsonData(Context context);

    void setJsonData(String jsonData);
}
