package com.mirabex.tunekast3.utils;

import java.net.SocketTimeoutException;

/**
 * A callback that runs once with the result, or with null on timeout or error.
 */
public abstract class SimpleDataCallback<T> implements DataCallback<T>, Runnable {
    private T param;

    public T getParam() {
        return param;
    }

    public void setParam(T param) {
        this.param = param;
    }

    @Override
    public void onReady(T data) {
        param = data;
        run();
    }

    @Override
    public void onTimeout(SocketTimeoutException e) {
        onError(e);
    }

    @Override
    public void onError(Exception e) {
        param = null;
        run();
    }
}
