package com.mirabex.tunekast3.polling;

import com.mirabex.tunekast3.utils.DataCallback;

/**
 * How a polled model is loaded and compared, for {@link CurrentPlayingPollingController}.
 */
public interface ModelAdapter<T> {
    /** Milliseconds until the next request after this model. */
    int getPollingTime(T object);

    String getPollingUrl(T object);

    void load(String url, int updateInterval, DataCallback<T> dataCallback);

    boolean isUpdated(T oldObject, T newObject);

    void loadAdditionalContent(T data, int level, Runnable onComplete);
}
