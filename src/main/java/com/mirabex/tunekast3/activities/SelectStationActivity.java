/*
 * Shows the stations and podcasts of one multistation entry and returns the chosen one to the
 * activity that launched it. onCreate reads a serialized parameters object, a title and an
 * is_first flag from the launching intent, builds the rows with
 * MultistationActivity.fillStationsAndPodcasts and a StationListAdapter, and wires the buttons.
 * Picking an available row returns result code 200 with that row's id as the "id" extra. The back
 * button, the "now" button and the system back key return 201 with no data. The image cache is
 * paused in onPause and reactivated in onResume, and any key or touch event resets the auto-close
 * timer that onResume starts.
 */
package com.mirabex.tunekast3.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.SelectMultistationParameters;
import com.mirabex.tunekast3.utils.StationListAdapter;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class SelectStationActivity extends BaseAdActivity
{
	@InjectView(R.id.select_station_back)
	private Button button_back;
	@InjectView(R.id.select_station_now)
	private Button button_now;
	@InjectView(R.id.select_station_label)
	private TextView mainLabel;
	@InjectView(R.id.select_station_list)
	ListView stationsList;
	@InjectView(R.id.ad_banner_container)
	private RelativeLayout adBannerContainer;

	@Inject
	private ImageDecoder decoder;
	@Inject
	@Named("podcasts_playlist")
	private AtlasCache atlasCache;
	@Inject
	private Config config;
	@Inject
	private ImageLoader loader;

	private ArrayList<MultistationItem> items;

	/**
	 * Read from the "is_first" extra; it is passed to fillStationsAndPodcasts and hides the "now"
	 * button when true.
	 */
	private boolean isFirst = false;
	private LayoutInflater inflater;

	private AdManager.AdBannerPlace adPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_station_layout);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Intent intent = getIntent();

		// The launching intent must carry extras holding a SelectMultistationParameters under this
		// key, since smp is used without a null check below.
		SelectMultistationParameters smp = (SelectMultistationParameters) intent
				.getExtras().getSerializable(
						"SelectMultistationParameters");

		isFirst = intent.getBooleanExtra("is_first", false);

		String name = intent.getStringExtra("name");
		mainLabel.setText(name);

		items = smp.getItems();

		String isFavEnabled = config.getProperty("isFavoritesEnabled");

		// A missing property counts as false, and Boolean.parseBoolean gives true only for "true"
		// in any letter case, so a value such as "yes" also disables favorites.
		boolean isFavoritesEnable = isFavEnabled != null ? Boolean
				.parseBoolean(isFavEnabled) : false;

		ArrayList<MultistationItem> listItems = MultistationActivity
				.fillStationsAndPodcasts(this, items, isFirst);
		StationListAdapter adapter = new StationListAdapter(this,
				R.layout.select_station_item, listItems);
		// Row-level click handler: it reads the clicked view's tag as a ViewHolder and returns its
		// id with code 200, while views without a tag are ignored.
		adapter.setProperties(this, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Object viewHolder = v.getTag();

				if (viewHolder != null)
				{
					String id = ((StationListAdapter.ViewHolder) viewHolder).id;

					Intent intent = new Intent();
					intent.putExtra("id", id);

					setResult(200, intent);
					finish();
				}
			}
		}, atlasCache, isFavoritesEnable);

		stationsList.setScrollingCacheEnabled(false);
		stationsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Object viewHolder = v.getTag();

				if (viewHolder != null)
				{
					StationListAdapter.ViewHolder vh = (StationListAdapter.ViewHolder) viewHolder;

					// An unavailable row is never returned to the caller; instead a toast is shown
					// and the row at this position is removed from the adapter, so the user stays
					// on the list.
					if (vh.isNotAvailable)
					{
						Toast.makeText(
								SelectStationActivity.this,
								SelectStationActivity.this.getResources().getString(
										R.string.multistation_no_available),
								Toast.LENGTH_LONG).show();

						((StationListAdapter) parent.getAdapter()).removeItem(position);
					}

					else
					{
						String idStr = vh.id;

						Intent intent = new Intent();
						intent.putExtra("id", idStr);

						setResult(200, intent);
						finish();
					}

				}
			}
		});

		stationsList.setAdapter(adapter);

		button_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 201 is the no-selection result, and the "now" button and onBackPressed send the
				// same code.
				setResult(201, null);
				finish();
			}
		});

		button_now.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(201, null);
				finish();
			}
		});
		
		// On a first launch only the back button remains.
		if (isFirst)
		{
			button_now.setVisibility(View.GONE);
		}
		else
		{
			button_now.setVisibility(View.VISIBLE);
		}
		
		// getAdView returns this place's wrapper, so it yields null until this line has run.
		adPlace = adBannerRequestController.createPlace("select_station", "banner", this,	 adBannerContainer);
		adBannerRequestController.createBannerForPlace(adPlace);

		initializeAdBanner();
	}

	/**
	 * @return the adBannerContainer
	 */
	@Override
	public RelativeLayout getAdBannerContainer()
	{
		return adBannerContainer;
	}

	@Override
	protected AdBannerRequestController.AdBannerWrapper getAdView() {
		if (adPlace != null) {
			return adPlace.getWrapper();
		}
		
		return null;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Cancels pending loads while the screen is not visible, and onResume reactivates the
		// cache.
		atlasCache.cancelAll();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The adapter is notified after reactivation, so the list rebinds its rows while the cache
		// can load again.
		atlasCache.activate();

		((StationListAdapter) stationsList.getAdapter()).notifyDataSetChanged();

		autoCloseController.startTimer();
	}

	/**
	 * Handle back button click by sending a cancel result to the parent activity
	 */
	@Override
	public void onBackPressed()
	{
		// The result is set before super.onBackPressed, which finishes the activity and delivers
		// the result.
		setResult(201, null);
		super.onBackPressed();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Every key event resets the auto-close timer before normal dispatch continues.
		autoCloseController.reset();

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		autoCloseController.reset();

		return super.dispatchTouchEvent(ev);
	}
}
