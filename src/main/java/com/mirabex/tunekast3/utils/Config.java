/*
 * Loads key/value settings from the config.properties asset once, when the injector creates the
 * singleton, and afterwards answers every lookup from memory. If the asset cannot be opened or
 * read, the error is logged and lookups behave as if the key were absent.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The station's build settings from assets/config.properties. */
@Singleton
public class Config {
    private final Properties properties = new Properties();

    @Inject
    public Config(Context context) {
        try {
            InputStream in = context.getAssets().open("config.properties");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogFactory.get().e(Config.class, "can't load config.properties", e);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * True only for the text "true" in any letter case; a missing key or any other value gives
     * false.
     */
    public boolean isEnabled(String key) {
        return Boolean.parseBoolean(properties.getProperty(key));
    }
}
