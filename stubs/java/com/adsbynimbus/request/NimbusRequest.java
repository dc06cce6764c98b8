// Stand-in for the Nimbus SDK (adsbynimbus): an auction request for a position.
package com.adsbynimbus.request;

import com.adsbynimbus.openrtb.request.Format;

public class NimbusRequest {
    public final String position;
    public final Format format;

    private NimbusRequest(String position, Format format) {
        this.position = position;
        this.format = format;
    }

    /**
     * Ignores adPosition, which the SDK puts into the banner object.
     */
    public static NimbusRequest forBannerAd(String position, Format format, byte adPosition) {
        return new NimbusRequest(position, format);
    }

    public static NimbusRequest forInterstitialAd(String position) {
        return new NimbusRequest(position, null);
    }
}
