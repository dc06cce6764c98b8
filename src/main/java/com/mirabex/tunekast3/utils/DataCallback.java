/*
 * Receives a loaded value, or a failure, with socket timeouts reported apart from other errors.
 */
package com.mirabex.tunekast3.utils;

import java.net.SocketTimeoutException;

public interface DataCallback<T> {
    void onReady(T data);

    void onTimeout(SocketTimeoutException e);

    void onError(Exception e);
}
