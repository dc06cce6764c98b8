/*
 * Plays weather or traffic audio through the audio service controller, first pausing or stopping
 * other audio when the traffic preference asks for it. onCreate takes a snapshot of whether radio
 * or an episode was playing, then startAudio picks a play method by the audio_type extra, but only
 * when a location is known. Both play methods pause the same way: they save and stop the episode,
 * pause the radio, or store the current state and stop all audio. A listener marks when the audio
 * starts and restores stored service state when it stops. A finishing onPause brings back the
 * earlier audio if the weather audio never started.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.mirabex.tunekast3.utils.TrafficHelper;
import com.mirabex.tunekast3.utils.weather.WeatherAudioListener;
import com.axhive.logging.LogFactory;

public class WeatherActivity extends WebContentActivity
{
	/**
	 * Matched against the audio_type extra; any other value makes startAudio do nothing.
	 */
	public static final int AUDIO_TYPE_WEATHER = 10;
	public static final int AUDIO_TYPE_TRAFFIC = 11;
	
	/**
	 * Holds a copy of the interrupted episode so onPause can put it back; created in the
	 * constructor so copy() always has a target.
	 */
	private AudioServiceController.EpisodeInfo podcastAppEpisode;
	/**
	 * Set from the listener's onAudioStarted and checked in onPause to decide whether the earlier
	 * audio must be restored.
	 */
	private boolean weatherAudioWasStarted = false;
	private boolean isRadioPlay;
	private boolean isPodcastPlay;
	private boolean pauseRadioBeforeTraffic;
	
	/**
	 * Opaque state from storeCurrent, filled only when neither radio nor an episode was playing.
	 */
	private Object	audioState;
	
	public WeatherActivity()
	{
		podcastAppEpisode = new AudioServiceController.EpisodeInfo();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String audioUrl = getIntent().getStringExtra("audio_url");
		final int audioType = getIntent().getIntExtra("audio_type",
				AUDIO_TYPE_WEATHER);
		
		// Read once here; both play methods and onPause depend on this same value.
		pauseRadioBeforeTraffic = TrafficHelper.isPauseLiveRadio(preferences);
		
		// The snapshot must come before startAudio, because the play methods stop or pause the
		// audio these calls check.
		isRadioPlay = audioServiceController.isRadioPlaying();
		isPodcastPlay = audioServiceController.isEpisodePlaying();
		
		startAudio(audioUrl, audioType);
	}

	private void playWeather(final String weatherUrl)
	{
		if (pauseRadioBeforeTraffic)
		{
			// An episode takes priority over the radio if both report playing.
			if (isPodcastPlay)
			{
				podcastAppEpisode.copy(audioServiceController.getEpisodeInfo());
				audioServiceController.stopEpisode();
			}
			else if (isRadioPlay)
			{
				audioServiceController.pauseRadio();
			}
			else
			{
				audioState = audioServiceController.storeCurrent();
			
				audioServiceController.stopAnyAudio();
			}
		}
		
		// A second start is skipped while weather audio is already playing.
		if (!audioServiceController.isWeatherAudioPlay())
		{
			
			audioServiceController.startWeatherAudio(weatherUrl, new WeatherAudioListener()
			{
				// The service hands its own saved state in through setStoredAudioServiceState, and
				// onAudioStopped gives it back.
				Object		audioServiceStoreData;
				
				public void	setStoredAudioServiceState(Object audioServiceStoreData)
				{
					this.audioServiceStoreData = audioServiceStoreData;
				}
				
				public void onFailReceiveWeather()
				{			
					// Dialogs are posted through handlerWrapper rather than shown from the
					// callback directly.
					handlerWrapper.post(new Runnable()
					{	
						public void run() {
							DialogUtils
									.showMessageBox(WeatherActivity.this,
											getString(R.string.weather_service_unavalable));
						}
					});
				}
		
				public void onFailReceiveLocation(int errorCode)
				{
					handlerWrapper.post(new Runnable()
					{	
						public void run() {
							DialogUtils.showMessageBox(WeatherActivity.this, 
									getString(R.string.gps_get_location_problems));
						}
					});
				}
		
				public void onAudioStarted()
				{
					weatherAudioWasStarted = true;
				}
		
				public void onAudioStopped()
				{
					audioServiceController.restoreCurrent(audioServiceStoreData);
				}
		
				public void onErrorFromService(String error)
				{
					handlerWrapper.post(new Runnable()
					{	
						public void run() {
							DialogUtils
									.showMessageBox(WeatherActivity.this,
											getString(R.string.weather_incorrect_location));
						}
					});
				}
			});
		}
	}

	private void playTrafficLikeWeather(String trafficUrl)
	{
		if (pauseRadioBeforeTraffic)
		{
			if (isPodcastPlay)
			{
				podcastAppEpisode.copy(audioServiceController.getEpisodeInfo());
				audioServiceController.stopEpisode();
			}
			else if (isRadioPlay)
			{
				audioServiceController.pauseRadio();
			}
			else
			{
				audioState = audioServiceController.storeCurrent();
			
				audioServiceController.stopAnyAudio();
			}
		}
		
		// Starts only when neither traffic nor weather audio is playing and the URL is not empty;
		// otherwise only the pause step above takes effect.
		if (!(audioServiceController.isPlayTraffic() || 
			  audioServiceController.isWeatherAudioPlay()) &&
			!TextUtils.isEmpty(trafficUrl))
		{
			audioServiceController.startWeatherAudio(trafficUrl, new WeatherAudioListener()
			{
				Object		audioServiceStoreData;
				
				public void	onAudioStarted()
				{
					weatherAudioWasStarted = true;
				}
				
				public void	setStoredAudioServiceState(Object audioServiceStoreData)
				{
					this.audioServiceStoreData = audioServiceStoreData;
				}
				
				public void onFailReceiveWeather()
				{			
					handlerWrapper.post(new Runnable()
					{	
						public void run() {
							DialogUtils
									.showMessageBox(WeatherActivity.this,
											getString(R.string.traffic_service_unavalable));
						}
					});
				}
		
				public void onFailReceiveLocation(int errorCode)
				{
					handlerWrapper.post(new Runnable()
					{	
						public void run() {
							DialogUtils.showMessageBox(WeatherActivity.this, 
									getString(R.string.gps_get_location_problems));
						}
					});
				}
		
				public void onAudioStopped()
				{
					audioServiceController.restoreCurrent(audioServiceStoreData);
				}
		
				public void onErrorFromService(String error)
				{
					handlerWrapper.post(new Runnable()
					{	
						public void run() {
							DialogUtils
									.showMessageBox(WeatherActivity.this,
											getString(R.string.traffic_incorrect_location));
						}
					});
				}
			});
		}
	}

	private void startAudio(String audioUrl, int audioType)
	{
		// Without a known location neither audio type starts, and only the location error message
		// is shown.
		if (locationProvider.location() != null)
		{
			switch (audioType)
			{
				case AUDIO_TYPE_WEATHER:
					LogFactory.get().i(WeatherActivity.class,
							"start audio type : play weather, url = " + audioUrl);
					playWeather(audioUrl);
					break;

				case AUDIO_TYPE_TRAFFIC:
					LogFactory.get().i(WeatherActivity.class,
							"start audio type : play traffic, url = " + audioUrl);
					playTrafficLikeWeather(audioUrl);
					break;
			}
		}
		else
		{
			DialogUtils.showMessageBox(WeatherActivity.this,
					getString(R.string.gps_get_location_problems));
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Restores only when the activity is closing, the audio never started, and the preference
		// had paused other audio. An episode is replayed from the saved copy only if nothing else
		// has restarted it.
		if (isFinishing() && !weatherAudioWasStarted && pauseRadioBeforeTraffic)
		{
			audioServiceController.stopWeatherAudio();
			
			if (isRadioPlay)
			{
				audioServiceController.playRadio();
			}
			else if (isPodcastPlay)
			{
				if (!audioServiceController.isEpisodePlaying())
				{
					audioServiceController.getEpisodeInfo().copy(podcastAppEpisode);
					audioServiceController.playEpisode(false);
				}
			}
			else
			{
				audioServiceController.stopAnyAudio();

				audioServiceController.restoreCurrent(audioState);
			}
		}
	}
}
