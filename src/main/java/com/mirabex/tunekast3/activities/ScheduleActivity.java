/*
 * Loads a station's weekly schedule as JSON from the URL in nxt_scrn_url and shows one weekday's
 * shows at a time, chosen with seven day buttons, with start times in the station's zone or the
 * device's. showDay redraws the day buttons and, once the data has arrived, rebuilds the list from
 * shows. shows converts every show of the week, so a show that crosses midnight in the chosen zone
 * lands under the right day. The view starts on today's day with station time checked.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.axhive.utils.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import roboguice.inject.InjectView;

/**
 * The station's week schedule from nxt_scrn_url: {"time_zone": "...", "monday": [{"start": "HH:mm", "title": "..."}], ...}.
 * Shows one day at a time, in station or local time.
 */
public class ScheduleActivity extends BaseAdActivity {
	/**
	 * DAYS and DAY_IDS share indexes, 0 being Monday; the JSON keys and the buttons must stay in
	 * this order.
	 */
	private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
	private static final int[] DAY_IDS = {R.id.schedule_day_monday, R.id.schedule_day_tuesday, R.id.schedule_day_wednesday,
			R.id.schedule_day_thursday, R.id.schedule_day_friday, R.id.schedule_day_saturday, R.id.schedule_day_sunday};

	@InjectView(R.id.schedule_listview)
	private ListView listView;
	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;
	@InjectView(R.id.header_back_button_area)
	private View backButtonArea;
	@InjectView(R.id.ad_banner_container)
	private RelativeLayout adBannerContainer;
	@InjectView(R.id.schedule_local_time)
	private RadioButton localTimeButton;
	@InjectView(R.id.schedule_station_time)
	private RadioButton stationTimeButton;

	private AdManager.AdBannerPlace bannerPlace;
	/**
	 * Null until the download succeeds; until then showDay only marks the day button.
	 */
	private JSONObject schedule;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_activity);
		setTitle(getIntent().getStringExtra("nxt_scrn_title"));

		backButtonArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Maps Calendar's Sunday=1..Saturday=7 to Monday=0..Sunday=6: Monday gives (2+5)%7=0 and
		// Sunday gives (1+5)%7=6.
		day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int i = 0; i < DAY_IDS.length; i++) {
			final int index = i;
			findViewById(DAY_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					day = index;
					showDay();
				}
			});
		}
		stationTimeButton.setChecked(true);
		View.OnClickListener onTimeSwitch = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two buttons act as a pair: the tapped one is checked and the other cleared,
				// and the choice is logged before the redraw.
				boolean local = v == localTimeButton;
				localTimeButton.setChecked(local);
				stationTimeButton.setChecked(!local);
				analyticsHelper.event(local ? GoogleAnalytics.SCHEDULE_LOCAL : GoogleAnalytics.SCHEDULE_STATION);
				showDay();
			}
		};
		localTimeButton.setOnClickListener(onTimeSwitch);
		stationTimeButton.setOnClickListener(onTimeSwitch);

		bannerPlace = adBannerRequestController.createPlace("schedule", "banner", this, adBannerContainer);
		adBannerRequestController.createBannerForPlace(bannerPlace);
		initializeAdBanner();

		showIndicator(indicatorImageView);
		mirabexHttpUtils.getJSONData(getIntent().getStringExtra("nxt_scrn_url"), handlerWrapper, new DataCallback<JSONObject>() {
			@Override
			public void onReady(JSONObject data) {
				hideIndicator(indicatorImageView);
				schedule = data;
				showDay();
			}

			@Override
			public void onError(Exception e) {
				hideIndicator(indicatorImageView);
				CustomToast.showToast(ScheduleActivity.this, R.string.connection_error);
			}

			@Override
			public void onTimeout(SocketTimeoutException e) {
				onError(e);
			}
		});
	}

	private void showDay() {
		for (int i = 0; i < DAY_IDS.length; i++) {
			((RadioButton) findViewById(DAY_IDS[i])).setChecked(i == day);
		}
		if (schedule == null) {
			return;
		}
		// A null zone means station time; the local button's state selects the device zone.
		final List<String[]> lines = shows(schedule, day, localTimeButton.isChecked() ? TimeZone.getDefault() : null);
		listView.setAdapter(new ArrayAdapter<String[]>(this, R.layout.schedule_list_item, lines) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.schedule_list_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.item_text_left)).setText(getItem(position)[0]);
				((TextView) convertView.findViewById(R.id.item_text_right)).setText(getItem(position)[1]);
				return convertView;
			}
		});
	}

	/**
	 * The shows under a weekday (0 is Monday) with their starts in the zone shown (null: the station's): a show that falls on
	 * another day there is listed under that day; in time order.
	 */
	static List<String[]> shows(JSONObject schedule, int day, TimeZone zone) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd ", Locale.US);
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		SimpleDateFormat out = new SimpleDateFormat("HH:mm", Locale.US);
		// Starts are read in the schedule's time_zone, or in the device's zone when that key is
		// missing; TimeZone.getTimeZone gives GMT for an id it doesn't know.
		in.setTimeZone(TimeZone.getTimeZone(schedule.optString("time_zone", TimeZone.getDefault().getID())));
		date.setTimeZone(in.getTimeZone());
		out.setTimeZone(zone != null ? zone : in.getTimeZone());
		Calendar stationDay = Calendar.getInstance(in.getTimeZone());
		// Uses the same Monday=0 mapping; on a Wednesday it steps back 2 days.
		stationDay.add(Calendar.DAY_OF_MONTH, -((stationDay.get(Calendar.DAY_OF_WEEK) + 5) % 7)); // this week's Monday
		Calendar shownDay = Calendar.getInstance(out.getTimeZone());

		List<String[]> lines = new ArrayList<String[]>();
		// stationDay moves forward one day per weekday key, so each day's shows get a real date in
		// the station's week, which the zone conversion needs.
		for (int d = 0; d < DAYS.length; d++, stationDay.add(Calendar.DAY_OF_MONTH, 1)) {
			JSONArray shows = schedule.optJSONArray(DAYS[d]);
			for (int i = 0; shows != null && i < shows.length(); i++) {
				JSONObject show = shows.optJSONObject(i);
				String start = show.optString("start");
				int on = d;
				try {
					// A show at Monday 23:00 station time, viewed from a zone six hours ahead,
					// comes out as 05:00 and lands on Tuesday (1) in the local view.
					shownDay.setTime(in.parse(date.format(stationDay.getTime()) + start));
					start = out.format(shownDay.getTime());
					on = (shownDay.get(Calendar.DAY_OF_WEEK) + 5) % 7;
				} catch (ParseException e) {
					// shown as given
				}
				// Every day's shows are converted and only those landing on the chosen day are
				// kept, so a late Sunday show can appear under Monday.
				if (on == day) {
					lines.add(new String[] {start, show.optString("title")});
				}
			}
		}
		// Sorts by the HH:mm text, which matches time order because the format is zero-padded
		// 24-hour; a start left unparsed sorts by its raw text.
		Collections.sort(lines, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return a[0].compareTo(b[0]);
			}
		});
		return lines;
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
