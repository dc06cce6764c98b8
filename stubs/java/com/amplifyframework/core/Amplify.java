// Stand-in for AWS Amplify: sign-in is kept locally; Storage.uploadFile copies the file to <java.io.tmpdir>/s3/<key>. Callbacks come on the main thread.
package com.amplifyframework.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.storage.StorageException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class Amplify {
    public static final AuthCategory Auth = new AuthCategory();
    public static final StorageCategory Storage = new StorageCategory();

    private static final List<Object> plugins = new ArrayList<Object>();
    private static boolean configured;

    private Amplify() {
    }

    public static synchronized void addPlugin(Object plugin) throws AmplifyException {
        if (configured) {
            throw new AmplifyException("Amplify has already been configured", null, "Add plugins before configure()");
        }
        plugins.add(plugin);
    }

    /**
     * This stub only sets a flag, whereas Amplify's configure also reads the app's configuration
     * and sets up the added plugins.
     */
    public static synchronized void configure(Context context) throws AmplifyException {
        if (configured) {
            throw new AmplifyException("Amplify has already been configured", null, "Call configure() once");
        }
        configured = true;
    }

    private static <T> void answer(final Consumer<T> consumer, final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                consumer.accept(value);
            }
        });
    }

    public static final class AuthCategory {
        private volatile String username;

        public void signIn(String username, String password, Consumer<String> onSuccess, Consumer<AmplifyException> onError) {
            // The stub ignores the password and never calls onError, so any sign-in succeeds,
            // whereas Amplify checks the credentials through its auth plugin and reports failures.
            this.username = username;
            answer(onSuccess, "AuthSignInResult{isSignedIn=true}");
        }

        public void fetchAuthSession(Consumer<String> onSuccess, Consumer<AmplifyException> onError) {
            answer(onSuccess, "AuthSession{isSignedIn=" + (username != null) + "}");
        }
    }

    public static final class StorageCategory {
        public void uploadFile(final String key, final File local, final Consumer<String> onSuccess, final Consumer<StorageException> onError) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File target = new File(new File(System.getProperty("java.io.tmpdir"), "s3"), key);
                    try {
                        target.getParentFile().mkdirs();
                        Files.copy(local.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        answer(onSuccess, key);
                    } catch (IOException e) {
                        answer(onError, new StorageException("Upload of " + key + " failed", e, "Check the local file"));
                    }
                }
            }, "amplify-upload").start();
        }
    }
}
