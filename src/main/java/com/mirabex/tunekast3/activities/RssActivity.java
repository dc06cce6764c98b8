/*
 * Shows up to a set number of headlines from an RSS feed, together with an ad banner and an
 * optional follow-us row. The feed URL, title, limit, placeholder image and follow-us link all
 * come from the intent extras. The feed is fetched on a new thread and the result is posted back
 * through handlerWrapper, where the spinner is hidden and either the list is built or a connection
 * error is shown. Tapping a headline that has a link opens it in WebContentActivity.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.RssChannel;
import com.mirabex.tunekast3.models.RssItem;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.axhive.utils.CustomToast;

import java.util.List;

import roboguice.inject.InjectView;

/** The headlines of an RSS feed; a headline opens its article. */
public class RssActivity extends BaseAdActivity {

	@InjectView(R.id.rss_listview)
	private ListView rssListView;
	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;
	@InjectView(R.id.header_back_button_area)
	private View backButtonArea;
	@InjectView(R.id.ad_banner_container)
	private RelativeLayout adBannerContainer;
	@InjectView(R.id.follow_us_layout)
	private View followUsLayout;

	/**
	 * Image shown for items that carry none.
	 */
	private String noCoverUrl;
	private AdManager.AdBannerPlace bannerPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_activity);

		final Intent intent = getIntent();
		setTitle(intent.getStringExtra("SHARED_RSS_TITLE"));
		noCoverUrl = intent.getStringExtra("SHARED_RSS_NO_COVER_URL");

		backButtonArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final String followUsUrl = intent.getStringExtra("SHARED_RSS_FOLLOW_US_URL");
		// With no follow-us URL the whole row is hidden; otherwise it shows the station name and
		// opens the URL in a browser.
		if (TextUtils.isEmpty(followUsUrl)) {
			followUsLayout.setVisibility(View.GONE);
		} else {
			((TextView) followUsLayout.findViewById(R.id.follow_us_title)).setText(intent.getStringExtra("SHARED_RSS_STATION_NAME"));
			followUsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MirabexAppUtils.openBrowser(RssActivity.this, followUsUrl);
				}
			});
		}

		// bannerPlace is set here; getAdView returns null until then.
		bannerPlace = adBannerRequestController.createPlace("rss", "banner", this, adBannerContainer);
		adBannerRequestController.createBannerForPlace(bannerPlace);
		initializeAdBanner();

		showIndicator(indicatorImageView);
		final String url = intent.getStringExtra("SHARED_RSS_URL");
		// Defaults to 20 headlines when the extra is missing.
		final int headlines = intent.getIntExtra("SHARED_RSS_HEADLINES", 20);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking call, hence the worker thread; the views are touched only in the
				// runnable posted back.
				final RssChannel channel = mirabexHttpUtils.getDataSync(url, RssChannel.class, handlerWrapper);
				handlerWrapper.post(new Runnable() {
					@Override
					public void run() {
						hideIndicator(indicatorImageView);
						if (channel == null) {
							CustomToast.showToast(RssActivity.this, R.string.connection_error);
						} else {
							List<RssItem> items = channel.getItems();
							// Caps the list at the limit: with 35 items and a limit of 20 the
							// first 20 show, and with 8 items all 8 show.
							showHeadlines(items.subList(0, Math.min(headlines, items.size())));
						}
					}
				});
			}
		}).start();
	}

	private void showHeadlines(List<RssItem> items) {
		rssListView.setAdapter(new ArrayAdapter<RssItem>(this, R.layout.rss_item_layout, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so the title and image are set again for each position.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.rss_item_layout, parent, false);
				}
				RssItem item = getItem(position);
				((TextView) convertView.findViewById(R.id.rss_title_textview)).setText(item.getTitle());
				// The item's first image, or the placeholder when it has none.
				String image = item.getImages().isEmpty() ? noCoverUrl : item.getImages().get(0).url;
				ImageView imageView = (ImageView) convertView.findViewById(R.id.rss_imageview);
				Glide.with(imageView).load(image).into(imageView);
				return convertView;
			}
		});
		rssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RssItem item = (RssItem) parent.getItemAtPosition(position);
				// Items without a link ignore taps.
				if (!TextUtils.isEmpty(item.getLink())) {
					Intent open = new Intent(RssActivity.this, WebContentActivity.class);
					open.setPackage(getPackageName());
					open.putExtra(BaseWebActivity.CONTENT_URL, item.getLink());
					open.putExtra(BaseWebActivity.CONTENT_TITLE, item.getTitle());
					MirabexAppUtils.openActivity(RssActivity.this, WebContentActivity.class, open);
				}
			}
		});
	}

	@Override
	public ViewGroup getAdBannerContainer() {
		return adBannerContainer;
	}

	@Override
	protected AdBannerRequestController.AdBannerWrapper getAdView() {
		return bannerPlace != null ? bannerPlace.getWrapper() : null;
	}
}
