package com.mirabex.tunekast3.utils.ads;

/**
 * Told by {@link AdSyncController} when the ad sync changes (a commercial starts or ends on air).
 */
public interface AdMetadataReceiver {
    void onAdMetadata();
}
