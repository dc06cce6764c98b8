/*
 * Wraps a Triton BannerView together with its own AdLoader. The constructor sets up the loader so
 * that a loaded ad is shown in the view and a loading error clears it, and loadAd starts a load
 * from the stored url. Showing and hiding the banner resume and pause the view. Most of the other
 * methods override base accessors only to call the base version and add no behaviour.
 */
package com.mirabex.tunekast3.utils.ads;

import android.os.Bundle;

import com.axhive.logging.LogFactory;
import com.tritondigital.ads.AdLoader;
import com.tritondigital.ads.BannerView;

import java.util.concurrent.Semaphore;

public class TritonAdBannerRequest extends AdBannerRequest {

    private BannerView.BannerListener listener;
    private BannerView adBannerView;
    private String adUrl;
    private AdLoader adLoader;

    public TritonAdBannerRequest(
            final WithInterstitialRequest activity,
            final BannerView.BannerListener listener,
            final BannerView adBannerView,
            final String adUrl) {

        // Every Triton request gets the fixed tag "triton"; callers cannot pass their own here,
        // though setTag can change it later.
        super("triton", activity);


        this.listener = listener;
        this.adBannerView = adBannerView;
        this.adUrl = adUrl;

        setLibType(4);

        // The listener captures the constructor's adBannerView parameter, not the field. A later
        // setAdBannerView therefore does not change where loaded ads are shown or which banner an
        // error clears.
        adLoader = new AdLoader();
        adLoader.setListener(new AdLoader.AdLoaderListener() {
            @Override
            public void onAdLoaded(AdLoader adLoader, Bundle bundle) {
                adBannerView.showAd(bundle);
                LogFactory.get()
                        .i("TritonBannerRequest", "onAdLoaded bundle = " + bundle.toString());
            }

            @Override
            public void onAdLoadingError(AdLoader adLoader, int i) {
                adBannerView.clearBanner();
                LogFactory.get().i("TritonBannerRequest", "onAdLoadingError");
            }
        });
    }

    public void loadAd() {
        // A null url cancels any load in progress and clears the banner instead of loading. An
        // empty but non-null url is still passed to load.
        if (adUrl != null) {
            adLoader.load(adUrl);
        } else {
            adLoader.cancel();
            adBannerView.clearBanner();
            LogFactory.get().i("TritonBannerRequest", "loadad url is empty");
        }
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }

    /**
     * A loader set here replaces the one built in the constructor and does not get its listener,
     * so loadAd would then use it without the show and clear callbacks.
     */
    public void setAdLoader(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    public BannerView getAdBannerView() {
        return adBannerView;
    }

    public void setAdBannerView(BannerView adBannerView) {
        this.adBannerView = adBannerView;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public BannerView.BannerListener getListener() {
        return listener;
    }

    public void setListener(BannerView.BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        // The view is paused after the base hide runs; showBanner resumes it in the same order.
        adBannerView.onPause();
    }

    @Override
    public void showBanner() {
        super.showBanner();
        adBannerView.onResume();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    @Override
    public int getId() {
        return super.getId();
    }

    @Override
    public void setId(int id) {
        super.setId(id);
    }

    @Override
    public String getTag() {
        return super.getTag();
    }

    @Override
    public void setTag(String tag) {
        super.setTag(tag);
    }

    @Override
    public Semaphore getSemaphore() {
        return super.getSemaphore();
    }

    @Override
    public void setSemaphore(Semaphore semaphore) {
        super.setSemaphore(semaphore);
    }

    @Override
    public void setActivity(WithInterstitialRequest activity) {
        super.setActivity(activity);
    }

    @Override
    public WithInterstitialRequest getActivity() {
        return super.getActivity();
    }

    @Override
    public int getLibType() {
        return super.getLibType();
    }

    @Override
    public void setLibType(int libType) {
        super.setLibType(libType);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public boolean isSameAdBanner(AdBannerRequest adBannerRequest) {
        return super.isSameAdBanner(adBannerRequest);
    }
}
