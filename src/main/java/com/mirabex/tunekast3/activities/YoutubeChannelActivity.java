/*
 * Lists the videos of a YouTube channel by title and opens a tapped one in YoutubeEpisodeActivity
 * by its video id. The channel id comes from a stored test channel when one is set, and from
 * nxt_scrn_url otherwise. It is URL-encoded and appended to the feed base from the youtubeFeedUrl
 * setting. The feed is fetched on a new thread, and the success runnable passes its text to
 * showVideos, which parses it into parallel id and title lists. The static helpers store values in
 * the default shared preferences and pull a channel id out of a channel URL.
 */
package com.mirabex.tunekast3.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * The videos of a YouTube channel (nxt_scrn_url holds the channel id), read from the channel's public feed (the
 * setting youtubeFeedUrl, followed by the channel id).
 */
public class YoutubeChannelActivity extends BaseAdActivity {
	private static final String DEVELOPER_KEY = "youtube_developer_key";
	private static final String TEST_CHANNEL = "youtube_test_channel";

	@InjectView(R.id.youtube_channel_listview)
	private ListView listView;
	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;
	@InjectView(R.id.header_back_button_area)
	private View backButtonArea;
	@InjectView(R.id.ad_banner_container)
	private RelativeLayout adBannerContainer;

	private AdManager.AdBannerPlace bannerPlace;

	public static void storeYoutubeDeveloperKey(Context context, String key) {
		// Saved with apply, so the write to disk happens in the background.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(DEVELOPER_KEY, key).apply();
	}

	public static void storeYoutubeTestChannel(Context context, String channelId) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(TEST_CHANNEL, channelId).apply();
	}

	/** @return the id in a youtube.com/channel/&lt;id&gt; url, or null */
	public static String getChannelId(String url) {
		Uri uri = Uri.parse(url);
		List<String> path = uri.getPathSegments();
		if (uri.getHost() != null && uri.getHost().endsWith("youtube.com") && path.size() > 1 && "channel".equals(path.get(0))) {
			return path.get(1);
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_channel_activity);
		setTitle(getIntent().getStringExtra("nxt_scrn_title"));

		backButtonArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bannerPlace = adBannerRequestController.createPlace("youtube_channel", "banner", this, adBannerContainer);
		adBannerRequestController.createBannerForPlace(bannerPlace);
		initializeAdBanner();

		// A non-empty stored test channel overrides the channel from the intent.
		String channelId = preferences.getString(TEST_CHANNEL, "");
		if (TextUtils.isEmpty(channelId)) {
			channelId = getIntent().getStringExtra("nxt_scrn_url");
		}
		final String feedUrl = config.getProperty("youtubeFeedUrl", "https://www.youtube.com/feeds/videos.xml?channel_id=") + Uri.encode(channelId);
		showIndicator(indicatorImageView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				mirabexHttpUtils.getString(feedUrl, new RunnableWithParams<String>() {
					@Override
					public void run() {
						hideIndicator(indicatorImageView);
						showVideos(getParam());
					}
				}, new Runnable() {
					@Override
					public void run() {
						hideIndicator(indicatorImageView);
						CustomToast.showToast(YoutubeChannelActivity.this, R.string.connection_error);
					}
				});
			}
		}).start();
	}

	private void showVideos(String feed) {
		final List<String> ids = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(feed));
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Only start tags matter; nextText reads the text at the tag itself.
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				// Ids and titles are paired by position. A title counts only while there are more
				// ids than titles, so a title ahead of the first videoId, such as the feed's own,
				// is skipped, and each entry's title after its videoId pairs with that id.
				if ("videoId".equals(parser.getName())) {
					ids.add(parser.nextText());
				} else if ("title".equals(parser.getName()) && titles.size() < ids.size()) {
					titles.add(parser.nextText());
				}
			}
		} catch (Exception e) {
			// On a parse error, the pairs read so far are still shown.
			LogFactory.get().e(YoutubeChannelActivity.class, "bad channel feed", e);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(YoutubeChannelActivity.this, YoutubeEpisodeActivity.class);
				intent.setPackage(getPackageName());
				// titles never outgrow ids, so every listed position has an id.
				intent.putExtra(YoutubeEpisodeActivity.EXTRA_VIDEO_ID, ids.get(position));
				MirabexAppUtils.openActivity(YoutubeChannelActivity.this, YoutubeEpisodeActivity.class, intent);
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
