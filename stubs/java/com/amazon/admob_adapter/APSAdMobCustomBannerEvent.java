// Stand-in for the APS AdMob adapter: only its class is used, as the key of custom event extras.
package com.amazon.admob_adapter;

public final class APSAdMobCustomBannerEvent {
}
