/*
 * Hosts an mrec ad banner as one cell of a vertical list. initialize finds the child views, builds
 * an ad place over the banner container, registers the cell for ad metadata and sizes the
 * separator. requestAd tags the cell, may move the container into the hidden layout, then posts a
 * banner request whose listener runs onReceiveAd or onFailToReceiveAd. Both success and final
 * failure post onAdLoaded on the controller's handler with this cell as its parameter. Once an ad
 * is loaded, metadata events trigger a fresh request, and getViewHeight switches from the
 * superclass height to measured ad and label heights.
 */
package com.mirabex.tunekast3.verticalui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdCellItem;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.ads.AdLoggerHelper;
import com.mirabex.tunekast3.utils.ads.AdMetadataReceiver;
import com.mirabex.tunekast3.utils.ads.AdSyncController;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.axhive.utils.StringUtils;

public class VerticalViewAdCell extends VerticalItemView implements VerticalUiController.ActivityListener,AdMetadataReceiver {
	
	private LinearLayout adParentView;
	private View verticalViewAdSeparator;
	private TextView advertisementLabelText;
	
	private AdCellItem adCellItem;
	
	private boolean adLoaded = false;
	
	private AdManager.AdBannerPlace adPlace;
	
	private ImageView adLoadingImage;
	
	private RunnableWithParams<VerticalViewAdCell> onAdLoaded;
	
	private boolean viewJsutCreated = true;
	
	/**
	 * Hops onto the main activity's handler and marks the ad loaded; the separator is matched to
	 * the ad view's current width only when an onAdLoaded callback is set and the ad view is a
	 * View.
	 */
	private Runnable onReceiveAd = new Runnable() {
		@Override
		public void run() {
			controller.getMainActivity().getHandlerWrapper().post(new Runnable() {
				@Override
				public void run() {
					adLoaded = true;
					logger.i("AdCell: ad was received");
					if(onAdLoaded!=null){
						onAdLoaded.setParam(VerticalViewAdCell.this);
						controller.getHandler().post(onAdLoaded);
						ViewGroup.LayoutParams params = verticalViewAdSeparator.getLayoutParams(); 
						if(adPlace.getWrapper().getAdView() instanceof View){
							params.width = ((View)adPlace.getWrapper().getAdView()).getWidth();
							LogFactory.get().i("SeparatorWidthTest",  "onReceive width = " + params.width);
							verticalViewAdSeparator.setLayoutParams(params);
						}
					}
				}
			});
		}
	};
	/**
	 * Retries with fromFirstProvider false, so the current provider is kept rather than cleared,
	 * then sizes the separator to the loading image's current width.
	 */
	private Runnable onFailToReceiveAd = new Runnable() {
		@Override
		public void run() {
			createAndRequestAdBannerInBlock(false);
			
			ViewGroup.LayoutParams params = verticalViewAdSeparator.getLayoutParams(); 
			int identWith = controller.getCalculations().getScreenWidth() - 
					controller.getCalculations().dimenInPixels(R.dimen.default_margin)*2;
			params.width = adLoadingImage.getWidth();
			LogFactory.get().i("SeparatorWidthTest",  "onFailToReceive width = " + params.width);
			verticalViewAdSeparator.setLayoutParams(params);
		}
	};
	
	private AdLoggerHelper logger;
	
	private int internalId;
	/**
	 * Shared by all cells; the pre-increment makes the first id 1.
	 */
	private static int internalIdCounter;
	public static int nextId() {
		return ++internalIdCounter;		
	}
	
	public VerticalViewAdCell(Context context) {
		super(context);
		logger = new AdLoggerHelper(VerticalViewAdCell.class);
		internalId = nextId();
	}

	public VerticalViewAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		logger = new AdLoggerHelper(VerticalViewAdCell.class);
		internalId = nextId();
	}

	public VerticalViewAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		logger = new AdLoggerHelper(VerticalViewAdCell.class);
		internalId = nextId();		
	}
	
	private AdSyncController adSyncController;
	
	/**
	 * onAdMetadata reads this field, so it must be set before metadata arrives.
	 */
	public void setAdSyncController(AdSyncController adSyncController) {
		this.adSyncController = adSyncController;
	}
	
	public int getInternalId(){
		return internalId;
	}
	
	private AdBannerRequestController adRequestController;

	
	/**
	 * Must be called before initialize, which calls createPlace and createBannerForPlaceInBlock on
	 * this controller.
	 */
	public void setAdRequestController(AdBannerRequestController adRequestController) {
		this.adRequestController = adRequestController;
	}

	public AdBannerRequestController.AdBannerWrapper getAdWrapper() {
		return adPlace != null ? adPlace.getWrapper() : null;
	}

	public LinearLayout getAdParentView() {
		return adParentView;
	}
	
	public void setAdCellItem(AdCellItem adCellItem) {
		this.adCellItem = adCellItem;
	}
	
	public AdCellItem getAdCellItem() {
		return adCellItem;
	}
	
	@Override
	public void initialize() {
		super.initialize();
		LogFactory.get().i("VerticalViewAdCell", "initialize");
		// While this flag is true, requestAd skips moving the ad container into the hidden layout.
		viewJsutCreated = true;
		
		verticalViewAdSeparator = findViewById(R.id.vertical_view_ad_separator);
		
		advertisementLabelText = (TextView)findViewById(R.id.advertisement_label_text);
		
		adParentView = (LinearLayout)findViewById(R.id.ad_banner_container);

		// The place binds the "block"/"mrec" slot to adParentView, and a banner is created for it
		// straight away.
		adPlace = adRequestController.createPlace("block", "mrec", controller.getMainActivity(), adParentView);
		adRequestController.createBannerForPlaceInBlock(adPlace);;
		
		adLoadingImage = (ImageView)findViewById(R.id.ad_loading_image);

		controller.getAdSyncController().registerAdMetadataReceiver(this, "Ad Cell, initialize");
		
		// Screen width less a default margin on each side; with a 1080px screen and a 24px margin
		// this is 1032.
		int identWith = controller.getCalculations().getScreenWidth() - 
				controller.getCalculations().dimenInPixels(R.dimen.default_margin)*2;
		
		ViewGroup.LayoutParams imageParams = adLoadingImage.getLayoutParams(); 
		
		ViewGroup.LayoutParams separatorParams = verticalViewAdSeparator.getLayoutParams(); 
		// A zero width means the loading image has not been laid out yet; in that case, or when
		// the image is wider than the limit, the separator takes the limit (1032 above), otherwise
		// the image's width, for example 600.
		if(adLoadingImage.getWidth()!=0 && adLoadingImage.getWidth()<= identWith){
			separatorParams.width = adLoadingImage.getWidth();	
		}else{
			separatorParams.width = identWith;
		}
		LogFactory.get().i("SeparatorWidthTest",  "init width = " + separatorParams.width);
		verticalViewAdSeparator.setLayoutParams(separatorParams);
		
	}
	
	public View getVerticalViewAdSeparator(){
		return verticalViewAdSeparator;
	}
	
	public ImageView getAdLoadingImage(){
		return adLoadingImage;
	}
	
	public interface OnAdLoaded{
		public void run(VerticalViewAdCell viewCell);
	}
	
	public void setOnAdLoaded(RunnableWithParams<VerticalViewAdCell> onAdLoaded) {
		this.onAdLoaded = onAdLoaded;
	}
	
	public TextView getAdvertisementLabelText() {
		return advertisementLabelText;
	}
	
	public boolean isAdLoaded() {
		return adLoaded;
	}
	
	@Override
	public void onAdMetadata() {
		logger.i("onAdMetadata");
		
		// Metadata is ignored until an ad has loaded. A non-empty sync value also scrolls the list
		// to this cell's data before the new synced request, and the block data's pooling is
		// reset.
		if(isAdLoaded()){
			logger.i("isAdLoaded, adSync = " + adSyncController.getAdSync());
			if(!StringUtils.isEmpty(adSyncController.getAdSync())){
				controller.scrollTo(data);
			}
			requestAd(true);
			((AdBlockData)data.getData()).resetAdPooling();
		}
		
	}
	
	@Override
	public void hideAd() {
	}
	
	@Override
	public void showAd() {
	}
	
	/**
	 * Posted to the main activity's handler. error stays true unless the place, wrapper and ad
	 * view all exist and a banner is created. On error the cell is marked unloaded and onAdLoaded
	 * is still posted, so the callback also runs on failure.
	 */
	private void createAndRequestAdBannerInBlock(final boolean fromFirstProvider) {
		controller.getMainActivity().getHandlerWrapper().post(new Runnable() {
			@Override
			public void run() {
				boolean error = true;
				if(adPlace!=null && adPlace.getWrapper()!=null && adPlace.getWrapper().getAdView()!=null){
					// Clearing the provider makes the banner request start again from the first
					// provider.
					if(fromFirstProvider){
						adPlace.clearCurrentProvider();
					}
					error = !adRequestController.createBannerForPlaceInBlock(adPlace);
					if(!error){
						controller.getAdBannerRequestController().createAdBannerRequest(adPlace, controller.getAdBannerRequestController().createListener(adPlace, onReceiveAd, onFailToReceiveAd));
					}
				}
				if(error){
					adLoaded = false;
					logger.e("AdCell: failed to receive ad");
					if(onAdLoaded!=null){
						onAdLoaded.setParam(VerticalViewAdCell.this);
						controller.getHandler().post(onAdLoaded);
					}
				}
			}
		});
	}
	
	public void requestAd(boolean adSync){
		// Stores the sync flag on the view so code holding the cell can read how the last request
		// was made.
		setTag(R.id.block_view_cell_ad_sync_tag, adSync);
		
		// A reused cell whose ad container is detached from the window moves it to the hidden layout
		if(!viewJsutCreated && adParentView.getParent()!=controller.getAdMarvelHidedLayout()){
			// Three ancestors up from the container is checked for null; when it is null, the
			// container is re-parented into the hidden layout.
			ViewParent parentView = adParentView.getParent().getParent().getParent();
			if(null==parentView){
				
				((ViewGroup)adParentView.getParent()).removeView(adParentView);
				controller.getAdMarvelHidedLayout().addView(adParentView);
				
			}
		}
		
		// The container is reset to full width and content height before every request.
		ViewGroup.LayoutParams layoutParams = adParentView.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		adParentView.setLayoutParams(layoutParams);
		
		logger.i("createAdBannerRequest");
		createAndRequestAdBannerInBlock(true);
		
	}
	
	@Override
	public int getViewHeight() {
		View adView = getAdWrapper()!=null && 
				adPlace.getWrapper().getAdView() instanceof View ? 
				(View)adPlace.getWrapper().getAdView() : null;
		if(adView!=null && isAdLoaded()){
			return getViewHeinghtwithMargins(adView) + 
					getViewHeinghtwithMargins(findViewById(R.id.advertisement_label))+
					getViewHeinghtwithMargins(findViewById(R.id.advertisement_bottom_label));
		}
		return super.getViewHeight();
	}
	
	private int getViewHeinghtwithMargins(View view){
		// The cast requires margin-aware layout params. measure(0, 0) passes UNSPECIFIED specs, so
		// the height is the view's natural content height, not its laid-out height.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		view.measure( 0, 0 );
		return view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
	}
	
	public void centerAdByWidth() {
		// Drops the ad's left margin. The cast assumes the ad view sits in a LinearLayout.
		if(adPlace.getWrapper().getAdView()!=null && isAdLoaded() && adPlace.getWrapper().getAdView() instanceof View){
			View ad = (View)adPlace.getWrapper().getAdView();
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)ad.getLayoutParams();
			params.leftMargin = 0;
			ad.setLayoutParams(params);
		}
	}
	
	@Override
	public void onPause(Activity activity) {
		if(adPlace!=null && adPlace.getWrapper()!=null){
			adPlace.getWrapper().pause(activity);
		}
	}
	
	@Override
	public void onResume(Activity activity) {
		if(adPlace!=null && adPlace.getWrapper()!=null){
			adPlace.getWrapper().resume(activity);
		}
	}
	
	public boolean isViewJsutCreated() {
		return viewJsutCreated;
	}
	
	public void setViewJsutCreated(boolean viewJsutCreated) {
		this.viewJsutCreated = viewJsutCreated;
	}
}
