// Stand-in for the Nimbus SDK (adsbynimbus): the OpenRTB banner format.
package com.adsbynimbus.openrtb.request;

public class Format {
    public static final Format BANNER_320_50 = new Format(320, 50);
    public static final Format BANNER_300_250 = new Format(300, 250);

    public final int w;
    public final int h;

    public Format(int w, int h) {
        this.w = w;
        this.h = h;
    }
}
