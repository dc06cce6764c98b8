package com.mirabex.tunekast3.utils.media;

import com.mirabex.media.IMediaNotifications;
import com.mirabex.media.IMediaPreferences;
import com.google.inject.AbstractModule;

/**
 * The app's side of the media service for the injector (named, with AtlasModule, in the manifest's
 * roboguice.modules).
 */
public class MediaServiceModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(IMediaPreferences.class).to(MediaPreferences.class);
        bind(IMediaNotifications.class).to(MediaNotifications.class);
    }
}
