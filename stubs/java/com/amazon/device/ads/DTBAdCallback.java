// Stand-in for Amazon Publisher Services (APS): the bid request callback.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
