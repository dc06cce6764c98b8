/*
 * Records a short voice message, lets the user play it back, and passes the recorded files to a
 * send screen. A four-value state field (start, recording, send-and-restart, playing) drives the
 * single control button. Every change of that field goes through one of the changeStateTo methods,
 * which start or stop the AudioRecorderHelper, a repeating progress Timer and a visualizer redraw
 * loop posted on a handler. The recorder's listener feeds sample values into the visualizer and
 * moves to send-and-restart when recording stops; the timer callback does the same once elapsed
 * time passes the maximum duration. Radio or episode playback running when recording begins is
 * paused, and exit resumes it.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.media.encoder.AudioRecorderHelper;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.UserInfo;
import com.mirabex.tunekast3.modules.FileUploader;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.views.AudioRecorderVisualizerView;
import com.mirabex.tunekast3.views.RoundedFrameLayout;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

public class NewAudioRecorderActivity extends BaseAdActivity {
    /**
     * Intent extra keys read in onCreate; the maximum duration extra is read as a long holding
     * milliseconds.
     */
    public static final String SHARED_MAX_RECORD_DURATION = "SHARED_MAX_RECORD_DURATION";
    public static final String SPONSOR_TITLE = "SPONSOR_TITLE";
    public static final String SPONSOR_URL = "SPONSOR_URL";
    public static final String SPONSOR_IMAGE_URL = "SPONSOR_IMAGE_URL";
    public static final String SPONSOR_TITLE_HEX = "SPONSOR_TITLE_HEX";
    public static final String UPLOAD_MESSAGE_URL = "UPLOAD_MESSAGE_URL";
    /**
     * File names resolved under the external cache directory in onCreate, so each new recording
     * overwrites the previous one.
     */
    public static final String BASE64_ENCODED_FILE_NAME = "record_for_upload.aac_base_64";
    public static final String RECORD_FILE_NAME = "record_for_upload.aac";
    public static final String WAV_FILE_NAME = "record_for_upload.wav";
    public static final String STATION_ID = "stationId";
    public static final String THEME_HEX = "themeHex";

    /**
     * Used when the launching intent carries no duration extra: 30 * 1000 = 30000 ms.
     */
    public static final int DEFAULT_MAX_RECORD_DURATION = 30 * 1000; //30 seconds for maximum audio record

    /**
     * Delay between visualizer redraws while recording or playing, giving about 33 redraws per
     * second.
     */
    private static final int VISUALIZER_UPDATE_DELAY = 30; //milliseconds

    // only every n-th amplitude is passed to the visualizer
    public static final int SKIP_AMPLITUDE_RATE = 10;

    /**
     * The control button cycles start -> recording -> send-and-restart -> playing ->
     * send-and-restart, and the restart button returns to start.
     */
    public static final int RECORD_START_STATE = 0;
    public static final int RECORD_RECORDING_STATE = 1;
    public static final int RECORD_SEND_AND_RESTAT_STAGE = 2;
    public static final int RECORD_PLAYING_STATE = 3;

    private int maxRecordingDuration = DEFAULT_MAX_RECORD_DURATION;
    private int recordState = RECORD_START_STATE;

    /**
     * Replaced by a new instance on every return to the start state, so a restart drops the
     * previous recorder together with its recording.
     */
    protected AudioRecorderHelper audioRecorderHelper;

    @InjectView(R.id.audio_record_duration_view)
    private TextView durationView;

    @InjectView(R.id.audio_record_timer_view)
    private TextView timerView;

    @InjectView(R.id.audio_record_wave_view)
    private AudioRecorderVisualizerView visualizerView;
    @InjectView(R.id.audio_record_control_view)
    private ImageView controlView;

    @InjectView(R.id.audio_record_send_view)
    private ImageView sendView;
    @InjectView(R.id.audio_record_restart_view)
    private ImageView restartView;
    @InjectView(R.id.recorder_header_close_button)
    private ImageView headerCloseButton;

    @InjectView(R.id.tk8_recorder_sponsor_image)
    private ImageView sponsorImageView;
    @InjectView(R.id.tk8_recorder_sponsor_title)
    private TextView sponsorTitleView;


    private UserInfo userInfo;

    /**
     * Absolute paths built once in onCreate; the wave and AAC paths go to the recorder helper, and
     * all three go to SendActivity.
     */
    private String pathWave;
    private String pathAac;
    private String pathAacBase64;
    private String sponsorTitle;
    private String sponsorUrl;
    private String sponsorImageUrl;
    private String sponsorTitleHex;

    @Inject
    protected FileUploader fileUploader;

    private String uploadUrl;

    /**
     * Generation number for the redraw loop: each start or stop increments it, and a running
     * CustomInvalidateRunnable ends once the value differs from the one it captured.
     */
    private volatile int invalidateVisualizerCounter = 0;

    @InjectView(R.id.indicator_image_layout)
    private View indicatorImageLayout;
    @InjectView(R.id.indicator_image_view)
    private ImageView indicatorImageView;

    @InjectView(R.id.recorder_root_layout)
    private RelativeLayout recorderRootLayout;
    @InjectView(R.id.recorder_player_layout)
    private RelativeLayout playerLayout;

    /**
     * True only between a successful start and the matching stop in changeStateToSendAndRestart;
     * exit checks them to decide whether anything must be stopped.
     */
    private boolean isPlaying = false;
    private boolean isRecording = false;

    /**
     * startRecordingTime is the reference for the elapsed time shown during both recording and
     * playback.
     */
    private Timer progressTimer;
    private long startRecordingTime;

    private boolean isNameExist = false;
    private boolean isEmailExist = false;
    private boolean isPhoneExist = false;

    /**
     * Snapshot taken when recording starts, so exit can resume the same audio afterwards.
     */
    private boolean isRadioPlaying = false;
    private boolean isEpisodePlaying = false;

    private String stationId;

    /**
     * Recorder callbacks; the encode result is ignored.
     */
    AudioRecorderHelper.StatusListener recorderStatusListener = new AudioRecorderHelper.StatusListener() {
        @Override
        public void onEncoded(boolean result) {
        }

        @Override
        public void onStopRecord(boolean isTooSmall) {
            // Locks the listener object itself, not the activity, so it is not shared with the
            // activity-level lock used by the redraw loop.
            synchronized (this) {
                // Any stop, whether reported as too small or not, moves to send-and-restart; the
                // UI work there is posted with runOnUiThread, so this may run on the recorder's
                // thread.
                changeStateToSendAndRestart();
            }
        }

        @Override
        public void onReceiveData(short[] buffer, int readSample) {
            // Passes the raw sample at every tenth index; for example, readSample 1024 feeds
            // indices 0, 10, ... 1020, which is 103 values.
            final int sample = readSample;
            for (int i = 0; i < sample; i += SKIP_AMPLITUDE_RATE) {
                short maxAmplitude = buffer[i];
                visualizerView.updateVisualizer(maxAmplitude);
            }
        }
    };

    /**
     * Runs on the UI thread every 100 ms through the progress timer and shows the time elapsed
     * since startRecordingTime.
     */
    private Runnable recordingTimeUpdateRunable = new Runnable() {
        // Update progress
        @Override
        public void run() {
            int millisecond = (int) (Calendar.getInstance().getTimeInMillis() - startRecordingTime);
            // Past the limit, a recording in progress is stopped, and the display is clamped: with
            // a 30000 ms maximum, 30050 ms stops recording and shows 00:30. During playback
            // isRecording is false, so only the clamp applies.
            if (millisecond > maxRecordingDuration) {
                if (isRecording)
                    changeStateToSendAndRestart();
                millisecond = maxRecordingDuration;
            }


            updateTimeLabels(millisecond, maxRecordingDuration);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_audio_recorder_layout);
        overridePendingTransition(R.anim.slide_in ,R.anim.empty_anim);

        timerView.setTypeface(getUiManager().getCustomFont(Typeface.BOLD).getTypeface(), Typeface.BOLD);

        // The long extra is narrowed to int; without the extra the 30000 ms default applies.
        maxRecordingDuration = (int) getIntent().getLongExtra(SHARED_MAX_RECORD_DURATION, DEFAULT_MAX_RECORD_DURATION);

        uploadUrl = getIntent().getStringExtra(UPLOAD_MESSAGE_URL);
        stationId = getIntent().getStringExtra(STATION_ID);
        LogFactory.get().i("NewAudioRecorderActivity", "uploadUrl = " + uploadUrl);
        // Falls back to an empty UserInfo when nothing is stored, so later code never sees null.
        userInfo = storageDAO.restoreData(UserInfo.class);
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        pathWave = new File(getExternalCacheDir(), WAV_FILE_NAME).getAbsolutePath();
        pathAac = new File(getExternalCacheDir(), RECORD_FILE_NAME).getAbsolutePath();
        pathAacBase64 = new File(getExternalCacheDir(), BASE64_ENCODED_FILE_NAME).getAbsolutePath();
        sponsorTitle = getIntent().getStringExtra(SPONSOR_TITLE);
        sponsorUrl = getIntent().getStringExtra(SPONSOR_URL);
        sponsorImageUrl = getIntent().getStringExtra(SPONSOR_IMAGE_URL);
        sponsorTitleHex = getIntent().getStringExtra(SPONSOR_TITLE_HEX);

        // Uses injected view fields, so it must come after setContentView; it also creates the
        // first recorder helper.
        changeStateToStart();

        initializeUi();
        changeBackgroundColor();
    }

    /**
     * Sets a two-color gradient on the root layout, starting from the color resource; the layout's
     * background must be a GradientDrawable or the cast throws.
     */
    private void changeBackgroundColor() {
        int primaryColor = getResources().getColor(R.color.color_orange_player_subtitle);
        // The end color is the primary color's packed ARGB int minus a fixed packed value with
        // zero alpha.
        int endColor = primaryColor - Color.argb(0f, 0.027f, 0.27f, 0.047f);
        GradientDrawable gd = (GradientDrawable) recorderRootLayout.getBackground();
        gd.setColors(new int[]{primaryColor, endColor});
        recorderRootLayout.setBackground(gd);
    }

    /**
     * Back behaves like the header close button, so playback or recording is stopped and paused
     * audio is resumed.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SendActivity is started for a result here, so a cancelled send closes the recorder
        // as well.
        if (resultCode == Activity.RESULT_CANCELED) {
            exit();
        }
    }

    void initializeUi() {

        RoundedFrameLayout contentView = findViewById(R.id.root_frame_layout);

        // Corner radius is three times the dimension resource.
        contentView.setRadius(3 * uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius));
        contentView.setCornersEnabled(true, true, false, false);

        headerCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        // Shows the limit as minutes and seconds, e.g. 30000 ms gives "of 00:30s" and 90000 ms
        // gives "of 01:30s".
        durationView.setText(String.format("of %02d:%02ds", (int) (maxRecordingDuration / 1000) / 60, (int) (maxRecordingDuration / 1000) % 60));

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is only possible once a recording exists, either after stopping or while
                // playing it back.
                if (recordState != RECORD_SEND_AND_RESTAT_STAGE && recordState != RECORD_PLAYING_STATE)
                    return;
                Intent intent = new Intent();
                intent.setClass(NewAudioRecorderActivity.this, SendActivity.class);
                intent.setPackage(getPackageName());
                // SendActivity reads the files through these keys; its cancel result is handled in
                // onActivityResult.
                intent.putExtra("STATION_ID", stationId);
                intent.putExtra("PATH_AAC", pathAac);
                intent.putExtra("PATH_WAVE", pathWave);
                intent.putExtra("PATH_AAC_BASE64", pathAacBase64);
                intent.putExtra("UPLOAD_URL", uploadUrl);
                startActivityForResult(intent, 12);
            }
        });

        // Swaps pressed and released images only when sending is enabled; returning false lets the
        // click listener still run.
        sendView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (recordState == RECORD_SEND_AND_RESTAT_STAGE) {
                        sendView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send));
                    } else {
                        sendView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send_disabled));
                    }
                } else {
                    if (recordState == RECORD_SEND_AND_RESTAT_STAGE) {
                        sendView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send_clicked));
                    }
                }
                return false;
            }
        });


        setStateImageToControlView(R.drawable.speak_up_record);
        controlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click advances one step in the state cycle; both recording and playing are
                // stopped the same way.
                switch (recordState) {
                    case RECORD_START_STATE:
                        changeStateToRecordingState();
                        break;
                    case RECORD_RECORDING_STATE:
                        changeStateToSendAndRestart();
                        break;
                    case RECORD_SEND_AND_RESTAT_STAGE:
                        changeStateToPlaying();
                        break;
                    case RECORD_PLAYING_STATE:
                        changeStateToSendAndRestart();
                        break;
                }
            }
        });
        // Consumes nothing, so clicks reach the listener above.
        controlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        restartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart is ignored while recording or playing; only a stopped recording can be
                // discarded.
                if (recordState == RECORD_SEND_AND_RESTAT_STAGE)
                    changeStateToStart();
            }
        });

        restartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (recordState == RECORD_SEND_AND_RESTAT_STAGE) {
                        restartView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_restart));
                    } else {
                        restartView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_restart_disabled));
                    }
                } else {
                    if (recordState == RECORD_SEND_AND_RESTAT_STAGE) {
                        restartView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_restart_clicked));
                    }
                }
                return false;
            }
        });
        // Color.parseColor throws IllegalArgumentException unless the text is a valid color such
        // as #RRGGBB or #AARRGGBB.
        if (sponsorTitleHex != null && !sponsorTitleHex.isEmpty()) {
            sponsorTitleView.setTextColor(Color.parseColor(sponsorTitleHex));
        }
        if (sponsorTitle != null && !sponsorTitle.isEmpty())
            sponsorTitleView.setText(sponsorTitle);
        // Glide loads the sponsor image asynchronously into the view.
        if (sponsorImageUrl != null && !sponsorImageUrl.isEmpty())
            GlideApp.with(sponsorImageView)
                    .load(sponsorImageUrl)
                    .into(sponsorImageView);
        // The sponsor image opens its link with ACTION_VIEW only when a URL was supplied.
        if (sponsorUrl != null && !sponsorUrl.isEmpty())
            sponsorImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW);
                    webBrowserIntent.setData(Uri.parse(sponsorUrl));
                    startActivity(webBrowserIntent);
                }
            });


    }

    /**
     * Returns to the initial state: a new helper for the same paths, zeroed timer text, and send
     * and restart shown as disabled.
     */
    void changeStateToStart() {
        recordState = RECORD_START_STATE;
        audioRecorderHelper = new AudioRecorderHelper(pathWave, pathAac, recorderStatusListener);

        System.gc();

        setStateImageToControlView(R.drawable.speak_up_record);
        setStateImageToControlView(R.drawable.speak_up_record);
        timerView.setText("00:00");

        sendView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send_disabled));
        restartView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_restart_disabled));

    }

    void changeStateToRecordingState() {
        recordState = RECORD_RECORDING_STATE;

        // Records what was playing before pausing it, since exit resumes based on these flags.
        isRadioPlaying = audioServiceController.isRadioPlaying();
        isEpisodePlaying = audioServiceController.isEpisodePlaying();

        if (isRadioPlaying) {
            audioServiceController.pauseRadio();
        }
        if (isEpisodePlaying) {
            audioServiceController.pauseEpisode();
        }

        // On success the timer and redraw loop start; on failure an error dialog is shown and the
        // screen goes back to the start state.
        if (audioRecorderHelper.startRecord()) {
            startProgressTimerForRecording();
            startInvalidateVisualizer();
            isRecording = true;

        } else {
            releaseByError();
        }

        // Posted to the UI thread so the control image and visualizer visibility change wherever
        // this is called from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStateImageToControlView(R.drawable.speak_up_stop);
                visualizerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a two-layer image: the black button shape tinted with the orange color resource, and
     * the state icon centered on top.
     */
    void setStateImageToControlView(int imageId) {
        Drawable black = getResources().getDrawable(R.drawable.speak_up_button_black);
        Drawable res = getResources().getDrawable(imageId);
        black.setColorFilter(getResources().getColor(R.color.color_orange_player_subtitle), PorterDuff.Mode.SRC_IN);

        Drawable[] layers = new Drawable[2];
        layers[0] = black;
        layers[1] = res;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerGravity(1, Gravity.CENTER);

        controlView.setImageDrawable(layerDrawable);


    }

    /**
     * Stops only what is running, so it can be called from a click, the timer callback, the
     * recorder listener or exit without stopping anything twice.
     */
    void changeStateToSendAndRestart() {
        recordState = RECORD_SEND_AND_RESTAT_STAGE;

        // Stopping the recorder, then ending the redraw loop and timer, leaves a recording ready
        // for playback or sending.
        if (isRecording) {
            audioRecorderHelper.stopRecordAudio();
            stopInvalidateVisualizer();
            cancelProgressTimer();
            isRecording = false;
        }
        // Playback stops the same way, and the timer text is reset to 00:00 on the UI thread.
        if (isPlaying) {
            audioRecorderHelper.stopPlayAudio();
            stopInvalidateVisualizer();
            cancelProgressTimer();
            isPlaying = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setStateImageToControlView(R.drawable.speak_up_play);
                    timerView.setText("00:00");
                }
            });

        }

        // Enables send and restart and shows the play icon, whichever activity was stopped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStateImageToControlView(R.drawable.speak_up_play);
                setStateImageToControlView(R.drawable.speak_up_play);
                sendView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send));
                restartView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_restart));
            }
        });


    }

    /**
     * Plays the last recording and reuses the recording timer, so elapsed time counts from the
     * start of playback and is clamped at the maximum.
     */
    void changeStateToPlaying() {
        recordState = RECORD_PLAYING_STATE;

        if (audioRecorderHelper.startPlay()) {
            startProgressTimerForRecording();
            startInvalidateVisualizer();
            isPlaying = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setStateImageToControlView(R.drawable.speak_up_stop);
                    // Restart is shown disabled while playing, matching its click handler, which
                    // only acts in send-and-restart.
                    restartView.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_restart_disabled));
                }
            });

        } else {
            // A playback failure also returns to the start state, which replaces the helper.
            releaseByError();
        }
    }

    // Redraws the visualizer until the counter changes, then clears it
    private class CustomInvalidateRunnable implements Runnable {
        /**
         * Generation captured at construction; for example, a start raises the counter to 3 and
         * this stores 3.
         */
        private int counter;

        public CustomInvalidateRunnable() {
            synchronized (NewAudioRecorderActivity.this) {
                counter = invalidateVisualizerCounter;
            }
        }

        @Override
        public void run() {
            synchronized (NewAudioRecorderActivity.this) {
                // While the counter still matches, redraw and repost after 30 ms; once a stop
                // raises it to 4, the amplitudes are cleared and reposting ends.
                if (invalidateVisualizerCounter == counter) {
                    visualizerView.invalidate();
                    handlerWrapper.postDelayed(this, VISUALIZER_UPDATE_DELAY);
                } else {
                    handlerWrapper.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            visualizerView.clearAmplitudes();
                            visualizerView.invalidate();
                        }
                    });
                }
            }
        }

    }

    /**
     * Incrementing before posting ends any older loop, so only one loop keeps reposting.
     */
    private void startInvalidateVisualizer() {
        synchronized (this) {
            invalidateVisualizerCounter++;
            handlerWrapper.post(new CustomInvalidateRunnable());
        }
    }

    /**
     * Only changes the generation; the running loop notices on its next pass and clears the
     * visualizer.
     */
    private void stopInvalidateVisualizer() {
        synchronized (this) {
            invalidateVisualizerCounter++;
        }
    }

    /**
     * Shows the recorder error message and resets to start, creating a new helper.
     */
    private void releaseByError() {
        DialogUtils.showMessageBox(NewAudioRecorderActivity.this, getString(R.string.audio_recorder_media_recorder_error));
        changeStateToStart();
    }

    private void cancelProgressTimer() {
        // Guards repeated calls, since every stop path calls this whether or not a timer is
        // running.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

    }

    /**
     * Resets the elapsed-time reference, then fires at once and every 100 ms after; Timer runs on
     * its own thread, so the update is posted to the UI thread.
     */
    private void startProgressTimerForRecording() {
        cancelProgressTimer();
        startRecordingTime = Calendar.getInstance().getTimeInMillis();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(recordingTimeUpdateRunable);
            }

        }, 0, 100);
    }

    /**
     * Unlike the recording variant, this leaves startRecordingTime unchanged, so the shown time
     * continues from the last reset.
     */
    public void startProgressTimerForPlaying() {
        cancelProgressTimer();

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(recordingTimeUpdateRunable);
            }

        }, 0, 100);
    }

    /**
     * Converts milliseconds to mm:ss, e.g. 75400 ms gives 75 s and shows 01:15.
     */
    private void updateTimeLabels(int millisecond, int maxRecordingDuration) {
        int msec = millisecond / 1000;
        int second = msec % 60;
        int minute = msec / 60;
        timerView.setText(String.format("%02d:%02d", minute, second));

    }

    /**
     * A new View stands in when nothing has focus, so a window token can still be read from a
     * non-null view.
     */
    public static void hideKeyboard(Activity activity) {

        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    void exit() {
        // Stops recording or playback first, so the recorder and timer are not left running after
        // finish.
        if (isRecording || isPlaying) {
            changeStateToSendAndRestart();
        }
        // Radio takes precedence: if both flags were set, only the radio is resumed.
        if (isRadioPlaying) {
            audioServiceController.playRadio();
        } else if (isEpisodePlaying) {
            audioServiceController.playEpisode(false);
        }
        finish();
        overridePendingTransition(R.anim.empty_anim, R.anim.slide_out);
    }

    public void showPermission(int imageId, View.OnClickListener clickListenerOk, View.OnClickListener clickListenerLater) {
        // When the config property is true, the OK listener runs at once with a null view, so that
        // listener must not depend on its argument.
        if (Boolean.parseBoolean(config.getProperty("permissionPopupDisabled"))) {
            clickListenerOk.onClick(null);
        } else {
            View layout = findViewById(R.id.permissions);
            ImageView backgroundLayout = (ImageView) layout.findViewById(R.id.permission_background);
            TextView laterView = (TextView) layout.findViewById(R.id.permission_later);
            Button okView = (Button) layout.findViewById(R.id.permission_ok);

            // Tints the OK button and the later link with the theme color before the overlay is
            // shown.
            okView.getBackground().setColorFilter(uiManager.getThemeColor(), PorterDuff.Mode.SRC_IN);
            laterView.setTextColor(uiManager.getThemeColor());

            // The later link stays invisible, so the user can only confirm through OK.
            laterView.setVisibility(View.INVISIBLE);

            backgroundLayout.setImageDrawable(getResources().getDrawable(imageId));
            layout.setVisibility(View.VISIBLE);

            layout.setAlpha(1);

            okView.setOnClickListener(clickListenerOk);
            laterView.setOnClickListener(clickListenerLater);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) laterView.getLayoutParams();
        }

    }

    /**
     * Hides the permission overlay and takes it out of the layout.
     */
    public void hidePermission() {
        View layout = findViewById(R.id.permissions);
        layout.setVisibility(View.GONE);
    }
}
