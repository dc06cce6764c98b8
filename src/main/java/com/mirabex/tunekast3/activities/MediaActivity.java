/*
 * Runs a CameraX capture screen that shows a live preview and lets the user take a photo or record
 * a video with audio, saving either one to MediaStore under a random UUID name. The cameraState,
 * cameraFacing and cameraFlashlight fields decide what setUpUseCases binds, and every mode, flash
 * or lens change rebuilds and rebinds the use cases. The camera provider arrives asynchronously on
 * each onResume. Once a capture is saved, its URI is passed to SendActivity; the library button
 * opens LibraryActivity instead. A child that returns result code 0 closes this screen. While
 * recording, a 100 ms timer updates the elapsed-time label and stops the recording at the maximum
 * duration, and audio playback is paused for the duration of the recording.
 */
package com.mirabex.tunekast3.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.UserInfo;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.Config;
import com.axhive.logging.LogFactory;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaActivity extends BaseActivity {
    /**
     * Values for cameraState; setUpUseCases binds ImageCapture for the photo value and
     * VideoCapture for the video value.
     */
    private final int CAMERA_STATE_PHOTO = 0;
    private final int CAMERA_SATE_VIDEO = 1;
    /**
     * Passed to SendActivity as the media type extra, so it knows whether fileUri holds an image
     * or a video.
     */
    public static String TYPE_IMAGE = "/images";
    public static String TYPE_VIDEO = "/videos";
    /**
     * Intent extra keys read in onCreate; the maximum duration extra is expected as a string
     * holding a number of seconds.
     */
    public static final String IMAGE_UPLOAD_URL = "imageUploadUrl";
    public static final String VIDEO_UPLOAD_URL = "cideoUploadUrl";
    public static final String STATION_ID = "stationId";
    public static final String THEME_HEX = "themeHex";
    public static final String MAX_RECORDING_DURATION = "maxRecordingDuration";
    /**
     * Fallback limit in milliseconds (30000 ms is 30 s), used when no duration extra is given.
     */
    public static final int DEFAULT_MAX_RECORD_DURATION = 30000;
    /**
     * Values for mediaState, which records which mode button is selected and gates the library and
     * photo buttons.
     */
    private static int STATE_PHOTO = 1;
    private static int STATE_VIDEO = 2;
    private static int STATE_LIBRARY = 0;
    private RelativeLayout buttonsLayout;
    private int mediaState = STATE_PHOTO;
    private ImageView libraryButton;
    private ImageView photoButton;
    private ImageView videoButton;
    private ImageView takePhotoView;
    private ImageView facingView;
    private ImageView flashView;
    private ImageView closeView;
    private ImageView backView;
    private PreviewView previewView;
    private RelativeLayout rootLayout;
    private RelativeLayout mediaHeaderLayout;
    private TextView timerView;
    private View blinkView;
    private UserInfo userInfo;
    /**
     * Holds the elapsed-time timer; it is non-null only between startProgressTimer* and
     * cancelProgressTimer.
     */
    private Cursor mediaUris;
    private Timer progressTimer;
    private ProcessCameraProvider cameraProvider;
    private ImageCapture imageCapture;
    private VideoCapture<Recorder> videoCapture;
    private Camera camera;
    private Recording recording;
    private ExecutorService executorService;
    /**
     * Written by the photo save callback or the video Finalize event, and read by setStateToSend
     * to build the MEDIA_URI extra.
     */
    public Uri fileUri;
    private boolean isVideoPrepared = false;
    private boolean isSendDisplaying = false;
    private int contentTypeToShow = 2;
    private String mediaType = TYPE_IMAGE;
    private String imageUploadUrl;
    private String videoUploadUrl;
    private String stationId;
    /**
     * The value -1 marks that no duration was supplied; onCreate replaces it with the default.
     */
    private int maxRecordingDuration = -1;
    /**
     * Wall-clock milliseconds at the recording Start event; the timer measures elapsed time from
     * this value.
     */
    private long startRecordingTime;
    private boolean isGetingUri;
    /**
     * Set true on the recorder's Start event and false on Finalize; both events are delivered on
     * the main executor.
     */
    boolean isVideoRecording = false;
    /**
     * These three fields are the whole input to setUpUseCases, so change them before calling it.
     */
    private int cameraState = CAMERA_STATE_PHOTO;
    private int cameraFacing = CameraSelector.LENS_FACING_BACK;
    private int cameraFlashlight = ImageCapture.FLASH_MODE_OFF;
    AlertDialog errorDialog;
    /**
     * Set just before takePicture and cleared in both save callbacks, so a tap while a photo is
     * pending does not start a second photo capture.
     */
    private boolean isTakingImage = false;

    @Inject
    protected MirabexHttpUtils mirabexHttpUtils;

    @Inject
    private Config config;

    @Inject
    private ParserFactory parserFactory;
    private View indicatorImageView;
    private RelativeLayout indicatorImageLayout;

    @Override
    protected void onLoad() {}

    @Override
    protected void onSave() {}

    @Override
    protected void onRestore() {}

    @Override
    protected void onCreate(Bundle savedInstance) {
        // The intent extras are parsed here, before the UI is built.
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_media);
        overridePendingTransition(R.anim.slide_in, R.anim.empty_anim);
        imageUploadUrl = getIntent().getStringExtra(IMAGE_UPLOAD_URL);
        videoUploadUrl = getIntent().getStringExtra(VIDEO_UPLOAD_URL);
        stationId = getIntent().getStringExtra(STATION_ID);
        // Seconds become milliseconds, for example "45" gives 45000. A non-numeric string makes
        // parseInt throw, and an explicit "0" gives 0 rather than the default.
        String durationString = getIntent().getStringExtra(MAX_RECORDING_DURATION);
        if (durationString != null && !durationString.isEmpty()) {
            maxRecordingDuration = Integer.parseInt(durationString) * 1000;
        }
        if (maxRecordingDuration == -1) {
            maxRecordingDuration = DEFAULT_MAX_RECORD_DURATION;
        }
        // Falls back to an empty UserInfo when nothing has been stored.
        userInfo = storageDAO.restoreData(UserInfo.class);
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        // initializeUi has to run first, because changeBackgroundColor uses rootLayout, which
        // initializeUi looks up.
        initializeUi();
        setupHexThemeColor();
        changeBackgroundColor();

        // A single background thread that receives the ImageCapture save callbacks; onDestroy
        // shuts it down.
        executorService = Executors.newSingleThreadExecutor();
    }

    private void setupHexThemeColor() {
        // Tints the shared chosen-button shape drawable with the current theme color.
        GradientDrawable drawable = (GradientDrawable) getDrawable(R.drawable.media_button_choosen);
        drawable.setColor(uiManager.getThemeColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child activities use request code 12, so either one returning code 0
        // (RESULT_CANCELED) also closes this screen; any other result keeps the camera open.
        switch (resultCode) {
            case 0:
                exit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogFactory.get().i("MediaActivity", "testLog onResume() start");
        // The provider is requested again on every resume, so coming back from a child screen
        // rebinds the preview with the current cameraState.
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the image-callback thread once the activity is gone.
        executorService.shutdown();
    }

    void initializeUi() {
        rootLayout = (RelativeLayout) findViewById(R.id.media_root_layout);
        libraryButton = (ImageView) findViewById(R.id.media_library_button);
        photoButton = (ImageView) findViewById(R.id.media_photo_button);
        videoButton = (ImageView) findViewById(R.id.media_video_button);
        closeView = (ImageView) findViewById(R.id.media_header_close_button);
        buttonsLayout = (RelativeLayout) findViewById(R.id.media_state_buttons_layout);
        takePhotoView = (ImageView) findViewById(R.id.media_take_photo_view);
        flashView = (ImageView) findViewById(R.id.media_flash_view);
        facingView = (ImageView) findViewById(R.id.media_facing_view);
        previewView = (PreviewView) findViewById(R.id.media_preview_view);
        mediaHeaderLayout = (RelativeLayout) findViewById(R.id.media_header_layout);
        timerView = (TextView) findViewById(R.id.media_record_timer_view);
        blinkView = findViewById(R.id.media_black_overlay);
        backView = (ImageView) findViewById(R.id.media_header_back_button);
        indicatorImageLayout = findViewById(R.id.indicator_image_layout);
        indicatorImageView = findViewById(R.id.indicator_image_view);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        flashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a camera is bound, or when the bound lens has no flash unit.
                if (camera == null || !camera.getCameraInfo().hasFlashUnit()) return;

                if (cameraFlashlight == ImageCapture.FLASH_MODE_OFF) {
                    cameraFlashlight = ImageCapture.FLASH_MODE_ON;
                    flashView.setImageDrawable(getResources().getDrawable(R.drawable.camera_flash_on));
                } else {
                    cameraFlashlight = ImageCapture.FLASH_MODE_OFF;
                    flashView.setImageDrawable(getResources().getDrawable(R.drawable.camera_flash_off));
                }

                // Rebinding is needed because the flash mode is fixed when ImageCapture is built.
                setUpUseCases();
            }
        });

        facingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the lens only takes effect through the rebind below.
                if (camera == null) return;
                if (cameraFacing == CameraSelector.LENS_FACING_FRONT)
                    cameraFacing = CameraSelector.LENS_FACING_BACK;
                else cameraFacing = CameraSelector.LENS_FACING_FRONT;

                setUpUseCases();
            }
        });

        takePhotoView.setOnClickListener(takePhotoListener);
        // The shutter starts as a white disc inside the stroke ring.
        setImageToView(takePhotoView, R.drawable.shutter_background, getResources().getColor(R.color.color_white), R.drawable.shutter_stroke);

        takePhotoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // In photo mode the shutter shows the theme color while pressed and turns white
                // again on ACTION_UP; returning false lets the click listener still fire.
                if (mediaState == STATE_PHOTO) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        takePhotoView.clearColorFilter();
                        setImageToView(takePhotoView, R.drawable.shutter_background, getResources().getColor(R.color.color_white), R.drawable.shutter_stroke);
                    } else {
                        setImageToView(takePhotoView, R.drawable.shutter_background, uiManager.getThemeColor(), R.drawable.shutter_stroke);
                    }
                }

                return false;
            }
        });

        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for the library or photo mode is blocked while a recording is running.
                if (mediaState != STATE_LIBRARY && !isVideoRecording) {
                    setStateToLibrary();
                }
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaState != STATE_PHOTO && !isVideoRecording) {
                    setStateToPhoto();
                }
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaState != STATE_VIDEO) {
                    setStateToVideo();
                }
            }
        });
    }

    private void changeBackgroundColor() {
        int startColor = getResources().getColor(R.color.color_orange_player_subtitle);
        // Integer subtraction of a packed color whose alpha is zero lowers the red, green and blue
        // bytes of the start color and leaves its alpha, giving the gradient's second stop.
        int endColor = startColor - Color.argb(0.0f, (float) 0.027, (float) 0.27, (float) 0.047);

        GradientDrawable gradientDrawable = (GradientDrawable) getDrawable(R.drawable.recorder_background_color);
        gradientDrawable.setColors(new int[] {startColor, endColor});

        rootLayout.setBackground(gradientDrawable);
    }

    void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, because CameraX binding has to happen on the
        // main thread; on failure the stack trace is printed and cameraProvider stays unset.
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                setUpUseCases();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Requires cameraProvider to be set by startCamera. unbindAll releases the previous use cases
     * before the new set is bound.
     */
    private void setUpUseCases() {
        cameraProvider.unbindAll();

        // A new Preview is built on each rebind and attached to the on-screen PreviewView.
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        if (cameraState == CAMERA_STATE_PHOTO) {
            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(cameraFacing).build();

            // Target rotation is taken from the display the preview is attached to, so saved
            // photos match the screen orientation.
            imageCapture = new ImageCapture.Builder()
                    .setTargetRotation(previewView.getDisplay().getRotation())
                    .setFlashMode(cameraFlashlight)
                    .build();

            camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, preview);

            // The flash toggle is shown only when the bound lens reports a flash unit.
            if (!camera.getCameraInfo().hasFlashUnit())
                flashView.setVisibility(View.GONE);
            else flashView.setVisibility(View.VISIBLE);
        } else {
            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(cameraFacing).build();

            // A fresh Recorder is built on each rebind; prepareAndStartVideo reaches it through
            // videoCapture.getOutput().
            Recorder recorder = new Recorder.Builder().build();
            videoCapture = VideoCapture.withOutput(recorder);

            camera = cameraProvider.bindToLifecycle(this, cameraSelector, videoCapture, preview);

            // The flash toggle is always hidden in video mode.
            flashView.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener takePhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            synchronized (this) {
                // When cameraState is photo and no capture is pending, a photo is taken; otherwise
                // the tap stops a running recording, or tints the shutter and starts a new one.
                if (cameraState == CAMERA_STATE_PHOTO && !isTakingImage)
                    takePhoto();
                else {
                    if (isVideoRecording) {
                        takePhotoView.clearColorFilter();
                        setImageToView(takePhotoView, R.drawable.shutter_background, getResources().getColor(R.color.color_white), R.drawable.shutter_stroke);

                        stopVideo();
                    } else {
                        setImageToView(takePhotoView, R.drawable.shutter_background, uiManager.getThemeColor(), R.drawable.shutter_stroke);
                        prepareAndStartVideo();
                    }
                }
            }
        }
    };

    private void takePhoto() {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        ContentValues contentValues = new ContentValues();
        // A random UUID is used as the display name. On API 29 and above the primary external
        // volume collection is used and the MIME type is set explicitly.
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, UUID.randomUUID().toString());
        Uri imageCollection;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        } else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ImageCapture.OutputFileOptions outputOptions =
                new ImageCapture.OutputFileOptions.Builder(resolver, imageCollection, contentValues).build();


        // The black overlay first fades in; this runnable then fades it back out and sets it to
        // GONE.
        blinkScreen(new Runnable() {
            @Override
            public void run() {
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(MediaActivity.this, R.anim.fade_in);
                fadeOutAnimation.setDuration(250);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        blinkView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                blinkView.startAnimation(fadeOutAnimation);

                // After the fade, the overlay's resting alpha is set back to transparent.
                blinkView.setAlpha(0f);
            }
        });

        isTakingImage = true;

        // Both callbacks run on executorService's thread, not the main thread.
        imageCapture.takePicture(outputOptions, executorService, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                isTakingImage = false;
                Log.d("MediaActivity", "onImageSaved uri = " + outputFileResults.getSavedUri());
                // The saved URI points to the MediaStore row created from contentValues; mediaType
                // is set before setStateToSend reads it.
                fileUri = outputFileResults.getSavedUri();

                mediaType = TYPE_IMAGE;
                setStateToSend();
            }

            @Override
            public void onError(ImageCaptureException error) {
                isTakingImage = false;
                Log.d("MediaActivity", "takePicture onError: " + error.getMessage());
            }
        });
    }

    private void prepareAndStartVideo() {
        // Unlike the photo name, the video name carries an .mp4 extension.
        String uuid = UUID.randomUUID().toString() + ".mp4";

        ContentResolver resolver = getApplicationContext().getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, uuid);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        }

        // The same video collection URI is used on every API level; only the MIME type depends on
        // the SDK.
        MediaStoreOutputOptions mediaStoreOutputOptions = new MediaStoreOutputOptions
                .Builder(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                .setContentValues(contentValues)
                .build();

        try {
            try {
                // Any exception while preparing or starting the recording is printed, and
                // recording keeps its previous value, so no recording starts.
                recording = videoCapture.getOutput().prepareRecording(this, mediaStoreOutputOptions)
                        .withAudioEnabled()
                        .start(ContextCompat.getMainExecutor(this), new Consumer<VideoRecordEvent>() {
                            @Override
                            public void accept(VideoRecordEvent videoRecordEvent) {
                                // On Start, the elapsed-time timer begins and the flag is set.
                                // Playing audio is then paused if it is an episode or radio; any
                                // other audio is stopped.
                                if (videoRecordEvent instanceof VideoRecordEvent.Start) {
                                    LogFactory.get().i("MediaActivity", "recording videoRecord start event");
                                    startProgressTimerForRecording();
                                    isVideoRecording = true;
                                    if (audioServiceController.isPlaying()) {
                                        if (audioServiceController.isEpisode()) {
                                            audioServiceController.pauseEpisode();
                                        } else if (audioServiceController.isRadio()) {
                                            audioServiceController.pauseRadio();
                                        } else audioServiceController.stopAnyAudio();
                                    }
                                } else if (videoRecordEvent instanceof VideoRecordEvent.Pause) {

                                } else if (videoRecordEvent instanceof VideoRecordEvent.Resume) {

                                } else if (videoRecordEvent instanceof VideoRecordEvent.Finalize) {
                                    LogFactory.get().i("MediaActivity", "recording videoRecord finalize event");
                                    isVideoRecording = false;
                                    // On Finalize, paused audio is resumed: an episode through
                                    // playEpisode(false), anything else through playRadio.
                                    if (audioServiceController.isPaused()) {
                                        if (audioServiceController.isEpisode()) {
                                            audioServiceController.playEpisode(false);
                                        } else audioServiceController.playRadio();
                                    }
                                    cancelProgressTimer();
                                    // The label and shutter tint are reset whether or not the
                                    // recording succeeded.
                                    timerView.setText("00:00");
                                    takePhotoView.clearColorFilter();

                                    VideoRecordEvent.Finalize finalize = (VideoRecordEvent.Finalize) videoRecordEvent;
                                    // A non-zero error code means the file is not sent; it is only
                                    // logged. Code 0 means success, and the output URI goes on to
                                    // SendActivity.
                                    if (finalize.getError() != 0)
                                        LogFactory.get().i("MediaActivity", "recording videoRecord error = " + finalize.getError());
                                    else {
                                        fileUri = finalize.getOutputResults().getOutputUri();
                                        mediaType = TYPE_VIDEO;
                                        setStateToSend();
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping is asynchronous, and the Finalize event arrives later. Clearing the reference makes
     * repeated calls, such as further timer ticks past the limit, do nothing.
     */
    private void stopVideo() {
        if (recording != null) {
            recording.stop();
            recording = null;
        }
    }

    /**
     * Opens the library picker with the station and upload URLs under literal key names.
     * mediaState is left unchanged, and request code 12 is shared with SendActivity.
     */
    void setStateToLibrary() {
        synchronized (this) {
            Intent intent = new Intent();
            intent.setClass(this, LibraryActivity.class);
            intent.setPackage(getPackageName());
            intent.putExtra("STATION_ID", stationId);
            intent.putExtra("IMAGE_UPLOAD_URL", imageUploadUrl);
            intent.putExtra("VIDEO_UPLOAD_URL", videoUploadUrl);

            startActivityForResult(intent, 12);
        }
    }

    void setStateToPhoto() {
        synchronized (this) {
            // The buttons show photo as selected, the timer label is hidden, and ImageCapture is
            // bound in place of VideoCapture.
            mediaState = STATE_PHOTO;

            buttonsLayout.setVisibility(View.VISIBLE);
            libraryButton.setImageDrawable(getResources().getDrawable(R.drawable.media_library_button));
            photoButton.setImageDrawable(getResources().getDrawable(R.drawable.media_photo_button_selected));
            videoButton.setImageDrawable(getResources().getDrawable(R.drawable.media_video_button));

            takePhotoView.setVisibility(View.VISIBLE);

            facingView.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.GONE);
            mediaHeaderLayout.setVisibility(View.VISIBLE);

            cameraState = CAMERA_STATE_PHOTO;

            setUpUseCases();
        }
    }

    void setStateToVideo() {
        synchronized (this) {
            // Mirrors setStateToPhoto, except that the timer label is shown and VideoCapture is
            // bound.
            mediaState = STATE_VIDEO;

            buttonsLayout.setVisibility(View.VISIBLE);
            libraryButton.setImageDrawable(getResources().getDrawable(R.drawable.media_library_button));
            photoButton.setImageDrawable(getResources().getDrawable(R.drawable.media_photo_button));
            videoButton.setImageDrawable(getResources().getDrawable(R.drawable.media_video_button_selected));

            takePhotoView.setVisibility(View.VISIBLE);

            facingView.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.VISIBLE);
            mediaHeaderLayout.setVisibility(View.VISIBLE);

            cameraState = CAMERA_SATE_VIDEO;

            setUpUseCases();
        }
    }

    /**
     * Requires fileUri to be set, since toString is called on it. In video mode any still-running
     * timer is cancelled after the launch.
     */
    void setStateToSend() {
        Intent intent = new Intent();
        intent.setClass(this, SendActivity.class);
        intent.setPackage(getPackageName());
        intent.putExtra("STATION_ID", stationId);

        intent.putExtra("MEDIA_URI", fileUri.toString());
        intent.putExtra("MEDiA_TYPE", mediaType);
        intent.putExtra("IMAGE_UPLOAD_URL", imageUploadUrl);
        intent.putExtra("VIDEO_UPLOAD_URL", videoUploadUrl);

        startActivityForResult(intent, 12);
        if (mediaState == STATE_VIDEO)
            cancelProgressTimer();
    }

    /**
     * The overlay is made visible and faded in over 250 ms; the runnable runs when that animation
     * ends.
     */
    private void blinkScreen(Runnable runnable) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(MediaActivity.this, R.anim.fade_in);
        fadeOutAnimation.setDuration(250);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runnable.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        blinkView.setVisibility(View.VISIBLE);
        blinkView.startAnimation(fadeOutAnimation);

        // Keeps the overlay opaque once the fade-in animation finishes, until the runnable changes
        // it.
        blinkView.setAlpha(1f);
    }

    /**
     * Timer.cancel drops future runs, and nulling the field lets this be called any number of
     * times.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one is ever ticking. The TimerTask runs on the
     * Timer's own thread and posts the UI update to the main thread every 100 ms.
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

    private Runnable recordingTimeUpdateRunable = new Runnable() {
        @Override
        public void run() {
            // Elapsed milliseconds since the Start event. For example, with a 30000 ms limit, a
            // tick at 30100 ms stops the recording and the label is clamped to 00:30.
            int currentTime = (int) (Calendar.getInstance().getTimeInMillis() - startRecordingTime);
            if (currentTime > maxRecordingDuration) {
                if (isVideoRecording) {
                    LogFactory.get().i("MediaActivity", "stoping video");
                    takePhotoView.clearColorFilter();
                    setImageToView(takePhotoView, R.drawable.shutter_background, getResources().getColor(R.color.color_white), R.drawable.shutter_stroke);

                    stopVideo();
                }
                currentTime = maxRecordingDuration;
            }
            updateTimeLabels(currentTime, maxRecordingDuration);
        }
    };

    /**
     * Uses the same update runnable, and startRecordingTime is not reset, so elapsed time is
     * counted from the last recording start.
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
     * Whole seconds are split into zero-padded minutes and seconds with truncation; for example,
     * 75400 ms shows as "01:15".
     */
    private void updateTimeLabels(int currentMilliSecond, int duration) {
        int currentSecond = currentMilliSecond / 1000;
        int minutes = currentSecond / 60;
        int seconds = currentSecond % 60;
        timerView.setText(String.format("%02d:%02d", minutes, seconds));
    }

    public void showPermission(int permissionImageRes, View.OnClickListener onOkClickListener, View.OnClickListener onLaterClickListener) {
        // When the config property parses as true, the overlay is skipped and the OK listener is
        // called directly with a null view.
        if (Boolean.parseBoolean(config.getProperty("permissionPopupDisabled"))) {
            onOkClickListener.onClick(null);
        } else {
            View permissions = findViewById(R.id.permissions);
            ImageView permissionImage = (ImageView) permissions.findViewById(R.id.permission_background);
            TextView laterView = (TextView) permissions.findViewById(R.id.permission_later);
            Button okButton = (Button) permissions.findViewById(R.id.permission_ok);
            // Tints the OK button and the "later" text with the theme color. The overlay then
            // fades in from transparent over 500 ms after a 250 ms delay, with "later" left
            // invisible.
            okButton.getBackground().setColorFilter(uiManager.getThemeColor(), PorterDuff.Mode.SRC_IN);
            laterView.setTextColor(uiManager.getThemeColor());
            laterView.setVisibility(View.INVISIBLE);
            permissionImage.setImageDrawable(getResources().getDrawable(permissionImageRes));
            permissions.setVisibility(View.VISIBLE);
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(permissions, "alpha", 0, 1f);
            valueAnimator.setStartDelay(250);
            valueAnimator.setDuration(500);
            valueAnimator.start();

            okButton.setOnClickListener(onOkClickListener);
            laterView.setOnClickListener(onLaterClickListener);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) laterView.getLayoutParams();
        }
    }

    /**
     * SRC_IN keeps the background shape's alpha but paints it in colorFilter. The stroke is layer
     * 1, centered on top.
     */
    void setImageToView(ImageView imageView, int backgroundResource, int colorFilter, int strokeResource) {
        Drawable backroundDrawable = getResources().getDrawable(backgroundResource);
        Drawable strokeDrawable = getResources().getDrawable(strokeResource);

        backroundDrawable.setColorFilter(colorFilter,PorterDuff.Mode.SRC_IN);

        Drawable[] layers = {backroundDrawable, strokeDrawable};

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerGravity(1, Gravity.CENTER);

        imageView.setImageDrawable(layerDrawable);
    }

    /**
     * Static, so it can be called with any activity; flag 0 passes no extra hide options.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The fade-out length scales with the current alpha; for example, 0.5 gives 250 ms. At the end
     * the overlay is GONE with alpha 0, so showPermission can fade it in again from 0.
     */
    public void hidePermission(Runnable endRunnable) {
        final View permissions = findViewById(R.id.permissions);
        final float alpha = permissions.getAlpha();
        ValueAnimator animation = ObjectAnimator.ofFloat(permissions, "alpha", alpha, 0f);
        animation.setDuration((long)(alpha * 500));
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animationEnd) {
                permissions.setVisibility(View.GONE);
                permissions.setAlpha(0f);
                if (endRunnable != null) endRunnable.run();
            }
        });
        animation.start();
    }

    /**
     * The built dialog is kept in errorDialog so the OK handler can dismiss it.
     */
    private void showAlertDialog(String title, String message) {
        errorDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        errorDialog.dismiss();
                    }
                }).create();

        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    /**
     * The slide-out transition is set right after finish so it applies to this activity's close.
     */
    void exit() {
        finish();
        overridePendingTransition(R.anim.empty_anim, R.anim.slide_out);
    }
}
