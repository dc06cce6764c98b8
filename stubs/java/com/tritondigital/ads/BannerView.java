// Stand-in for the Triton Digital ads SDK: a banner view that shows a given ad as a blank creative.
package com.tritondigital.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public interface BannerListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerCleared(BannerView bannerView);

        void onBannerError(BannerView bannerView, int errorCode);
    }

    private BannerListener listener;
    private Bundle ad;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setBannerSize(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (width * density));
        setMinimumHeight((int) (height * density));
    }

    /**
     * Always reports loaded and never onBannerError, whatever the bundle holds, null included; the
     * real view can fail to show an ad.
     */
    public void showAd(Bundle ad) {
        this.ad = ad;
        if (listener != null) {
            listener.onBannerLoaded(this);
        }
    }

    public void clearBanner() {
        ad = null;
        if (listener != null) {
            listener.onBannerCleared(this);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
