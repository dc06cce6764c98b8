/*
 * Holds one banner request: the screen that made it, a tag naming the banner slot, its name, id
 * and library type, and a semaphore that is set from outside. hideBanner and showBanner do nothing
 * in this class, and a subclass can override them.
 */
package com.mirabex.tunekast3.utils.ads;

import java.util.concurrent.Semaphore;

/**
 * A banner request queued in {@link AdBannerRequestController}; its semaphore is released when the ad library answers.
 */
public class AdBannerRequest {
    private String name;
    private int id;
    private String tag;
    private Semaphore semaphore;
    private WithInterstitialRequest activity;
    private int libType;

    public AdBannerRequest(String tag, WithInterstitialRequest activity) {
        this.tag = tag;
        this.activity = activity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Semaphore getSemaphore() {
        return semaphore;
    }

    public void setSemaphore(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    public WithInterstitialRequest getActivity() {
        return activity;
    }

    public void setActivity(WithInterstitialRequest activity) {
        this.activity = activity;
    }

    public int getLibType() {
        return libType;
    }

    public void setLibType(int libType) {
        this.libType = libType;
    }

    public void hideBanner() {
    }

    public void showBanner() {
    }

    /**
     * @return true when the request is for the same banner, so a newer one replaces it in the queue
     */
    public boolean isSameAdBanner(AdBannerRequest adBannerRequest) {
        // Matches only when both requests have the same concrete class and equal non-null tags; a
        // request with a null tag matches nothing, not even itself.
        return adBannerRequest != null && adBannerRequest.getClass() == getClass()
                && tag != null && tag.equals(adBannerRequest.tag);
    }

    @Override
    public String toString() {
        // Gives text such as "AdBannerRequest id=0, tag=top, libType=0".
        return getClass().getSimpleName() + " id=" + id + ", tag=" + tag + ", libType=" + libType;
    }
}
