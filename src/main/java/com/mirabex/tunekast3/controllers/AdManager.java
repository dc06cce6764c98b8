/*
 * Keeps one ad configuration for the app, set with setAdMaster and read back with getAdMaster,
 * plus the types that describe one ad slot on a screen. AdPlace holds the slot's key, its ad type
 * as both a name and an object, the index and object of the provider being tried, and the activity
 * that asks for interstitials. The banner subtype adds the wrapper and the view group the banner
 * sits in; the interstitial subtype adds nothing. The provider fields change only through their
 * setters and clearCurrentProvider.
 */
package com.mirabex.tunekast3.controllers;

import android.view.ViewGroup;

import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;
import com.google.inject.Singleton;

/**
 * Holds the station's ad set-up (AdMaster) and defines the ad places of the screens.
 */
@Singleton
public class AdManager {
	/**
	 * Null until setAdMaster is first called; getAdMaster returns whatever was set last, null
	 * included.
	 */
	private AdMaster adMaster;

	public AdMaster getAdMaster() {
		return adMaster;
	}

	public void setAdMaster(AdMaster adMaster) {
		this.adMaster = adMaster;
	}

	/**
	 * A place of a screen showing ads of one ad type; the type's providers are tried in turn, providerIndex -1 is before the first.
	 */
	public static abstract class AdPlace {
		private String key;
		private String adTypeName;
		private AdMaster.AdType adType;
		/**
		 * Starts at -1, meaning no provider tried yet; setProviderIndex and clearCurrentProvider
		 * are the only ways it changes.
		 */
		private int providerIndex = -1;
		/**
		 * Stored beside providerIndex; nothing in this class checks that the object matches the
		 * index.
		 */
		private AdMaster.AdProvider currentProvider;
		private WithInterstitialRequest activity;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getAdTypeName() {
			return adTypeName;
		}

		public void setAdTypeName(String adTypeName) {
			this.adTypeName = adTypeName;
		}

		public AdMaster.AdType getAdType() {
			return adType;
		}

		public void setAdType(AdMaster.AdType adType) {
			this.adType = adType;
		}

		public int getProviderIndex() {
			return providerIndex;
		}

		public void setProviderIndex(int providerIndex) {
			this.providerIndex = providerIndex;
		}

		public AdMaster.AdProvider getCurrentProvider() {
			return currentProvider;
		}

		public void setCurrentProvider(AdMaster.AdProvider currentProvider) {
			this.currentProvider = currentProvider;
		}

		/**
		 * The next request starts again from the first provider.
		 */
		public void clearCurrentProvider() {
			providerIndex = -1;
			currentProvider = null;
		}

		public WithInterstitialRequest getActivity() {
			return activity;
		}

		public void setActivity(WithInterstitialRequest activity) {
			this.activity = activity;
		}

		@Override
		public String toString() {
			// A fresh banner place with key k and type t prints as AdBannerPlace{key=k, type=t,
			// provider=-1 null}.
			return getClass().getSimpleName() + "{key=" + key + ", type=" + adTypeName + ", provider=" + providerIndex + " " + currentProvider + "}";
		}
	}

	public static class AdBannerPlace extends AdPlace {
		private AdBannerRequestController.AdBannerWrapper wrapper;
		/**
		 * The view group the banner wrapper is shown in.
		 */
		private ViewGroup parentView;

		public AdBannerRequestController.AdBannerWrapper getWrapper() {
			return wrapper;
		}

		public void setWrapper(AdBannerRequestController.AdBannerWrapper wrapper) {
			this.wrapper = wrapper;
		}

		public ViewGroup getParentView() {
			return parentView;
		}

		public void setParentView(ViewGroup parentView) {
			this.parentView = parentView;
		}
	}

	public static class AdInterstitialPlace extends AdPlace {
	}
}
