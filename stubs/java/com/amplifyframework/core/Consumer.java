// Stand-in for AWS Amplify: the result callback.
package com.amplifyframework.core;

public interface Consumer<T> {
    void accept(T value);
}
