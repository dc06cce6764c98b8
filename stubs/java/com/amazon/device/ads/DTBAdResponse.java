// Stand-in for Amazon Publisher Services (APS): a winning bid (never made by a network without fill).
package com.amazon.device.ads;

import android.os.Bundle;

public abstract class DTBAdResponse {
    public abstract String getMoPubKeywords();

    public abstract Bundle getRenderingBundle();
}
