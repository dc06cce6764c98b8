/*
 * Plays a full-screen video whose address comes from the "uri" extra, optionally after an
 * interstitial ad. onCreate sends a local start broadcast, then hands a runnable to addAdRequest
 * that decides between requesting an ad and playing the video straight away. The ad status
 * listener starts the video when the ad fails, is closed or no providers remain. startVideo is
 * one-shot through isStarted, and the close button and the back key stay inactive until it has
 * run. onPause and onResume save and restore the position and playing state, and a finishing pause
 * stops playback and sends a local stop broadcast.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.axhive.logging.Log;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import java.util.Calendar;

import roboguice.inject.InjectView;

public class VideoActivity extends BaseAdActivity implements 	MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
	public static final String	VIDEO_START_ACTION					= "com.mirabex.WNTQFM.VideoActivity.StartAction";
	public static final String	VIDEO_STOP_ACTION 					= "com.mirabex.WNTQFM.VideoActivity.StopAction";
	public static final String	PREROLL_VIDEO_TYPE 					= "PREROLL_VIDEO_TYPE";
	public static final String	PREROLL_VIDEO_RESET_TIMEOUT			= "PREROLL_VIDEO_RESET_TIMEOUT";
	public static final String	PREROLL_VIDEO_PARAMETERS			= "PREROLL_VIDEO_PARAMETERS";
	public static final String	VIDEO_ACTIVITY_PRE_ROLL_VIDEO_TAG	= "VideoActivityPreRollVideo";
	public static final String	URI_PARAMETER						= "uri";
	public static final String	FINISH_ON_COMPLETION_PARAMETER		= "finish_on_completion";
	
	@InjectView(R.id.video_view)
	private VideoView	videoView;

	@InjectView(R.id.video_progressbar)
	private View	progressBar;
	
	@InjectView(R.id.video_textview)
	private TextView		progressTextView;
	
	@InjectView(R.id.video_close)
	private View closeButton;

	@Inject
	private ParserFactory	parserFactory;
	
	private Uri 	mUri;	
	private int 	prerollVideoType = -1;
	private long	prerollVideoRestartDelay = 0;
	
	private AdManager.AdInterstitialPlace	prerollVideoPlace;
	
	private boolean		isStarted;
	private boolean		finishOnCompletion;
	private boolean		wasPlaying;
	private int			pausedPosition;

	/**
	 * Returns ACTION_TRY_TO_DISPLAY only for a received ad while the video has not started; every
	 * other status returns NO_ACTION.
	 */
	private AdStatusListener	adStatusListener = new AdStatusListener()
	{
		public int onStatusChanged(int status, Object... data)
		{
			String	debug = Status.print(status);
			int	result = Status.NO_ACTION; 
			
			switch (status)
			{
				case Status.AD_RECEIVED: // received
				{
					Log	log = LogFactory.get();
					String	name = getMyName();
					log.i(InterstitialController.class, debug + ": Video Interstitial " + name + " received, display");
					
					// Once the video is playing, a later ad is received but not shown, so it never
					// covers playback.
					if (!isStarted)
						result = Status.ACTION_TRY_TO_DISPLAY;
					
					break;
				}
					
				case Status.AD_NOT_DISPLAYED: // failed to show
				{
					Log	log = LogFactory.get();
					String	name = getMyName();
					
					log.i(InterstitialController.class, debug + ": Fail to show Video Interstitial at " + name);
					
					// Harmless if the video already runs, since startVideo returns early when
					// isStarted is set; the new request reuses the place stored by
					// requestPreRollVideo.
					startVideo();
 					
					// request new interstitial
					interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);

 					break;
				}
								
				case Status.FAIL_TO_RECEIVE: // receiving failed
				{
					Log	log = LogFactory.get();
					String	name = getMyName();
					
					log.i(InterstitialController.class, "Fail to receive Video Interstitial (" + name + ")");
				
					startVideo();
 					
					// request new interstitial
					interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
 					
					break;
				}
				
				case Status.AD_CLOSED: // closed
				{
					Log	log = LogFactory.get();
					String	name = getMyName();
					
					log.i(InterstitialController.class, debug + ": Ad Video Interstitial closed at " + name);
					
					// The throttle time is saved only when an ad was actually closed, so failed or
					// skipped ads do not delay the next pre-roll.
					saveStartPreRollTimeIfNeeded();
					startVideo();

					break;
				}
				
				case Status.AD_DISPLAYED: // shown
				{
					Log	log = LogFactory.get();
					String	name = getMyName();
					
					log.i(InterstitialController.class, debug + ": Ad Video Interstitial started at " + name);

					break;
				}
				
				case Status.NO_MORE_AD_PROVIDERS: // no more ad providers
				{
					Log	log = LogFactory.get();
					String	name = getMyName();
					
					log.i(InterstitialController.class, debug + ": No more ad providers - show video at " + name);

					// Unlike the failure cases, no further interstitial is requested here.
					startVideo();
					
					break;
				}
				
				default:
				{
					Log	log = LogFactory.get();
					String	name = getMyName();
					
					log.i(InterstitialController.class, debug + ": Video Interstitial " + name + ", status does not processed");

					break;
				}
			}
			
			return result;
		}		
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features and flags are set before super.onCreate and setContentView, because
		// Android rejects requestWindowFeature once content has been added.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Window	w = getWindow();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
        w.setFormat(PixelFormat.TRANSLUCENT);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_activity);
		
		// The injected views below are used only after setContentView has inflated the layout.
		isStarted = false;
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VIDEO_START_ACTION));

		// The close button is hidden until startVideo shows it, so the user cannot leave while the
		// ad decision is pending.
		closeButton.setVisibility(View.GONE);		
		progressBar.setVisibility(View.VISIBLE);
		
		LogFactory.get().i(VideoActivity.class, "show ad video");
		
		prerollVideoType = getIntent().getIntExtra(PREROLL_VIDEO_TYPE, -1);
		// The timeout extra is in seconds; checkAndShowPreRollVideo multiplies it by 1000 to
		// compare with milliseconds.
		prerollVideoRestartDelay = getIntent().getIntExtra(PREROLL_VIDEO_RESET_TIMEOUT, 0);
		
		addAdRequest(new Runnable()
		{
			public void run()
			{
				checkAndShowPreRollVideo();
			}
		});
	}

	/**
	 * Type -1 (also the default when the extra is missing) always requests an ad; types 0 and 1
	 * request one only when the delay has passed since the stored last play time; any other type
	 * plays the video directly. Example: delay 600 and a last play 100,000 ms ago gives 100,000 >
	 * 600,000 false, so the video starts without an ad.
	 */
	private void		checkAndShowPreRollVideo()
	{
		if (prerollVideoType == -1) // play always
		{
			requestPreRollVideo();
		}
		else if (prerollVideoType == 1 || 
				 prerollVideoType == 0)
		{
			long		videoEpisodePreRollVideoLastPlayTime = interstitialController.prefs().videoEpisodePreRollVideoLastPlayTime().get();
			Calendar	calendar = Calendar.getInstance();
			
			if (calendar.getTimeInMillis() - videoEpisodePreRollVideoLastPlayTime > prerollVideoRestartDelay * 1000)
				requestPreRollVideo();
			else
				startVideo();
		}
		else
			startVideo();
	}
	
	/**
	 * Only types 0 and 1 use the stored time, so only they update it.
	 */
	private void	saveStartPreRollTimeIfNeeded()
	{
		if (prerollVideoType == 1 || 
			 prerollVideoType == 0)
		{
			Calendar	calendar = Calendar.getInstance();
			long		currentTime = calendar.getTimeInMillis();
			
			interstitialController.prefs().videoEpisodePreRollVideoLastPlayTime().set(currentTime);
		}
	}
	
	private void	requestPreRollVideo()
	{
		// Kept in a field so the listener can request a new interstitial for the same place after
		// a failure.
		prerollVideoPlace = interstitialController.createAdInterstitialPlace("ad_before_video", "video", this);
				
		// request new interstitial
		interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);		
	}
	
	/**
	 * Runs at most once per activity; a missing or empty uri extra finishes the activity instead
	 * of playing.
	 */
	private void	startVideo()
	{
		if (isStarted)
			return;
		
		isStarted = true;
			
		closeButton.setVisibility(View.VISIBLE);
		
		String	videoUrl = "";
		
		if (getIntent().getExtras() != null)
		{
			videoUrl 			= getIntent().getExtras().getString(URI_PARAMETER);
			// Read only here, so onCompletion sees the extra only after the video has started; it
			// defaults to false.
			finishOnCompletion	= getIntent().getExtras().getBoolean(FINISH_ON_COMPLETION_PARAMETER, false);
		}
		
		if (TextUtils.isEmpty(videoUrl))
		{
			LogFactory.get().i(VideoActivity.class, "video url is empty - finish");
			
			finish();
		}
		else
		{
			LogFactory.get().i(VideoActivity.class, "video url="+videoUrl);
			
			// Keeps the screen awake while any of these views is shown during playback.
			videoView.setKeepScreenOn(true);
			progressBar.setKeepScreenOn(true);
			closeButton.setKeepScreenOn(true);
			
			closeButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					finish();					
				}
			});
			
			mUri = Uri.parse(videoUrl);
			
			// Listeners are set before setVideoURI so the prepare callback is not missed and hides
			// the progress views.
			videoView.setOnCompletionListener(this);
			videoView.setOnPreparedListener(this);
			
			videoView.setVideoURI(mUri);
			videoView.setMediaController(new MediaController(this));
			videoView.requestFocus();
			videoView.start();
		}
	}
	
	/**
	 * Back is ignored until the video starts, matching the hidden close button.
	 */
	@Override public void onBackPressed()
	{
		if (isStarted)
			super.onBackPressed();
	}
	
	protected boolean	isPlayerStopped()
	{
		int	rawAudioServiceState = audioServiceController.getRawAudioServiceState();
		boolean audioStopped = (rawAudioServiceState == 0) || (rawAudioServiceState == 3);
		
		// Stopped means the audio service is in raw state 0 or 3 and the video view is not
		// playing.
		boolean	videoStopped = videoView.isPlaying() ? false : true;
		
		return audioStopped && videoStopped;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Captured before pause(), since isPlaying is false afterwards and resume would lose the
		// playing state.
		wasPlaying = videoView.isPlaying();
		pausedPosition = videoView.getCurrentPosition();
		videoView.pause();
		
		// Playback is released and the stop broadcast sent only when the activity is really going
		// away, pairing with the start broadcast sent in onCreate.
		if (isFinishing())
		{
			videoView.stopPlayback();
			
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VIDEO_STOP_ACTION));
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		videoView.resume();
		
		// Seeking is limited to a started video, because no source is set before startVideo.
		if (isStarted)
			videoView.seekTo(pausedPosition);
		
		if (wasPlaying)
			videoView.start();
	}
		
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		LogFactory.get().i(VideoActivity.class, "Error");
		
		return false;
	}
	
	/**
	 * The result is OK on every completion; the activity only closes itself if the
	 * finish_on_completion extra was true.
	 */
	public void onCompletion(MediaPlayer mp)
	{
		setResult(Activity.RESULT_OK);
		
		if (finishOnCompletion)
			finish();
	}
	
	public void onPrepared(MediaPlayer mp)
	{
		LogFactory.get().i(VideoActivity.class, "Prepared");
	
		progressBar.setVisibility(View.GONE);		
		progressTextView.setVisibility(View.GONE);
	}
	
	/**
	 * Used only to label the ad log messages.
	 */
	protected String	getMyName()
	{
		return "VideoActivity";
	}
}
