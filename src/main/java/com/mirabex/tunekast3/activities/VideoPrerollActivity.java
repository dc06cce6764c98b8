/*
 * Plays a video ad full screen, reading the video URI and a finish flag from the launch intent
 * extras. onCreate sets up the window and layout, sends a local start broadcast and passes
 * startVideo to addAdRequest as a Runnable. startVideo registers this activity as the prepared and
 * completion listener and loads the URI, and onPrepared hides the progress views and starts
 * playback. Completion and destruction both broadcast the stop action with "success" and
 * "displayed" extras, and the played flag keeps onDestroy from reporting failure after a completed
 * run.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class VideoPrerollActivity extends BaseAdActivity implements 	MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
	/**
	 * The start action goes out through LocalBroadcastManager; the stop action goes out locally
	 * from onPause but through the global sendBroadcast from onCompletion and onDestroy, so a
	 * receiver only gets the copies sent on the channel it registered with.
	 */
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

	@Inject
	private ParserFactory	parserFactory;
	
	private Uri 	mUri;	
	
	private boolean		isStarted;
	private boolean		finishOnCompletion;
	/**
	 * Starts true and is cleared only by an error listener; it feeds both result extras.
	 */
	private boolean		hasNoErrors = true;
	private	boolean		played = false;
	private MediaPlayer	mediaPlayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, so these calls come ahead of
		// the layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
				
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Window	w = getWindow();
				
        w.setFormat(PixelFormat.TRANSLUCENT);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_preroll_activity);
		
		isStarted = false;
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VIDEO_START_ACTION));

		progressBar.setVisibility(View.VISIBLE);
		
		LogFactory.get().i(VideoPrerollActivity.class, "show ad video");
		
		addAdRequest(new Runnable()
		{
			public void run()
			{
				startVideo();
			}
		});
	}
	
	private void	startVideo()
	{
		isStarted = true;
			
		String	videoUrl = "";
		
		// Without extras videoUrl stays empty and finishOnCompletion stays false, so the check
		// below finishes the activity; a missing "uri" key gives null, which TextUtils.isEmpty
		// also treats as empty.
		if (getIntent().getExtras() != null)
		{
			videoUrl 			= getIntent().getExtras().getString(URI_PARAMETER);
			finishOnCompletion	= getIntent().getExtras().getBoolean(FINISH_ON_COMPLETION_PARAMETER, false);
		}
		
		if (TextUtils.isEmpty(videoUrl))
		{
			LogFactory.get().i(VideoPrerollActivity.class, "video url is empty - finish");
			
			// Finishing here means played is still false, so onDestroy broadcasts success=false
			// and displayed=false.
			finish();
		}
		else
		{
			LogFactory.get().i(VideoPrerollActivity.class, "video url="+videoUrl);
			
			videoView.setKeepScreenOn(true);
			progressBar.setKeepScreenOn(true);
			
			mUri = Uri.parse(videoUrl);
			
			videoView.setOnCompletionListener(this);
			videoView.setOnPreparedListener(this);
			// Returning false lets VideoView's default error handling still run; with hasNoErrors
			// cleared, a later onCompletion reports both extras as false.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					hasNoErrors = false;
					return false;
				}
			});
			videoView.setVideoURI(mUri);
			videoView.requestFocus();
		}
	}
	
	// back navigation is disabled while the preroll plays
	@Override public void onBackPressed()
	{
	}
	
	protected boolean	isPlayerStopped()
	{
		int	rawAudioServiceState = audioServiceController.getRawAudioServiceState();
		// Only these two raw service states count as audio stopped; for example state 3 with the
		// video not playing returns true.
		boolean audioStopped = (rawAudioServiceState == 0) || (rawAudioServiceState == 3);
		
		boolean	videoStopped = videoView.isPlaying() ? false : true;
		
		return audioStopped && videoStopped;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Playback is stopped on every pause; onResume calls videoView.resume to reopen the video.
		videoView.stopPlayback();
		
		// The local stop broadcast is sent only when the activity is actually finishing, not on a
		// plain pause.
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
	}
		
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		LogFactory.get().i(VideoPrerollActivity.class, "Error");
		hasNoErrors = false;
		return false;
	}
	
	public void onCompletion(MediaPlayer mp)
	{
		// played is set before the extras are built, so "success" always equals hasNoErrors here.
		played = true;
		
		setResult(Activity.RESULT_OK);
		
		Intent	resultIntent = new Intent();
	
		resultIntent.setAction(VIDEO_STOP_ACTION);
		resultIntent.putExtra("success", hasNoErrors && played); 
		resultIntent.putExtra("displayed", hasNoErrors);
		
		sendBroadcast(resultIntent);
		
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
		// Any destruction without a completed video, such as an empty URL, reports a failed,
		// undisplayed ad.
		if (!played)
		{
			Intent	resultIntent = new Intent();
		
			resultIntent.setAction(VIDEO_STOP_ACTION);
			resultIntent.putExtra("success", false); 
			resultIntent.putExtra("displayed", false);
			
			sendBroadcast(resultIntent);
		}
			
		super.onDestroy();
	}
	
	public void onPrepared(MediaPlayer mpl)
	{
		LogFactory.get().i(VideoPrerollActivity.class, "Prepared");
		// The prepared player is kept in a field and started directly once the progress views are
		// hidden.
		mediaPlayer = mpl;
		progressTextView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		mediaPlayer.start();
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		Window	w = getWindow();
		
        // Fullscreen is set again after a configuration change so the video keeps covering the
        // status bar.
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	protected String	getMyName()
	{
		return "VideoPrerollActivity";
	}
}
