/*
 * Collects a sender's first name, last name, email and phone, then sends either a recorded audio
 * clip or a picked image or video. onCreate reads the launching intent and chooses the mode: with
 * no MEDIA_URI extra it is the audio mode, otherwise the media mode. A tap on the send button,
 * accepted only while isSendButtonEnabled passes, saves the contact data through StorageDAO. It
 * then either hands the audio paths to a FileUploader or calls sendFile. sendFile copies the media
 * to tmpFilePath, uploads it with Amplify Storage, and reports the stored key and contact fields
 * over HTTP on a background thread. Popups report the outcome, and the back, close and audio-send
 * paths return a result code to the caller.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.UserInfo;
import com.mirabex.tunekast3.modules.FileUploader;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.Pair;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.views.RoundedFrameLayout;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.StorageException;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Most state is set once in onCreate from the intent. Click handlers and upload callbacks read it
 * later, so those fields must not be cleared while an upload is running.
 */
public class SendActivity extends BaseActivity {

    /**
     * Result codes. The close button and a successful audio send set RETURN_WITH_CLOSE_STATE.
     * Back, the back key and a failed audio send set JUST_RETURN. The media-mode popups finish
     * without calling setResult.
     */
    static final int RETURN_WITH_CLOSE_STATE = 0;
    static final int JUST_RETURN = 1;

    /**
     * Intent extra keys read in onCreate. Callers must use these constants, because the value of
     * MEDIA_TYPE differs in letter case from its name.
     */
    static final String STATION_ID = "STATION_ID";
    static final String PATH_AAC = "PATH_AAC";
    static final String PATH_AAC_BASE64 = "PATH_AAC_BASE64";
    static final String PATH_WAVE = "PATH_WAVE";
    static final String UPLOAD_URL = "UPLOAD_URL";

    static final String MEDIA_URI = "MEDIA_URI";
    static final String MEDIA_TYPE = "MEDiA_TYPE";
    static final String IMAGE_UPLOAD_URL = "IMAGE_UPLOAD_URL";
    static final String VIDEO_UPLOAD_URL = "VIDEO_UPLOAD_URL";


    /**
     * Views bound by RoboGuice from activity_send. They are usable only after setContentView in
     * onCreate.
     */
    @InjectView(R.id.send_root_frame_layout)
    private RoundedFrameLayout rootFrameLayout;
    @InjectView(R.id.send_layout)
    private RelativeLayout sendLayout;
    @InjectView(R.id.send_scroll_layout)
    private NonFocusingScrollView scrollView;
    @InjectView(R.id.send_et_layout)
    private LinearLayout sendEtLayout;
    @InjectView(R.id.send_name_et)
    private EditText nameEt;
    @InjectView(R.id.send_lname_et)
    private EditText lnameEt;
    @InjectView(R.id.send_email_et)
    private EditText emailEt;
    @InjectView(R.id.send_phone_et)
    private EditText phoneEt;
    @InjectView(R.id.send_header_back_button)
    private ImageView headerBack;
    @InjectView(R.id.send_header_close_button)
    private ImageView headerClose;
    @InjectView(R.id.send_subtitle)
    private TextView sendSubtitle;
    @InjectView(R.id.send_button)
    private ImageView sendButton;

    @Inject
    protected StorageDAO storageDAO;
    @Inject
    protected UiCalculations uiCalculations;
    @Inject
    protected FileUploader fileUploader;
    @Inject
    private Config config;

    /**
     * Overlay shown with a progress indicator for the length of either upload path.
     */
    @InjectView(R.id.indicator_image_layout)
    private View indicatorImageLayout;
    @InjectView(R.id.indicator_image_view)
    private ImageView indicatorImageView;

    @InjectView(R.id.send_header_title_image)
    private ImageView titleImage;
    @InjectView(R.id.send_preview_image)
    private ImageView previewImage;

    /**
     * True selects the audio upload in the send handler, false the media upload. onCreate sets it
     * from whether MEDIA_URI is present.
     */
    private boolean isSpeakUp = true;

    /**
     * Never null after onCreate: a missing stored value is replaced by an empty UserInfo.
     */
    private UserInfo userInfo;

    /**
     * Audio-mode extras, passed unchanged to the FileUploader builder in startUploadAudioRunnable.
     */
    private String stationId;
    private String pathAac;
    private String pathAacBase64;
    private String pathWave;
    private String uploadUrl;

    /**
     * Single scratch file for copied media. createAndGetFileFromURI overwrites it, and
     * clearTmpFile deletes it after the contact upload starts or on failure.
     */
    String tmpFilePath;
    /**
     * Maximum length of generated file names.
     */
    final int FILENAME_SIZE = 15;

    /**
     * Media-mode endpoints. uploadUserInfo chooses one of them from mediaType.
     */
    private String imageUploadUrl;
    private String videoUploadUrl;

    /**
     * Set only in media mode, so it stays null in audio mode and the send handler checks it before
     * calling sendFile.
     */
    private Uri mediaUri;
    private String mediaType;

    /**
     * ScrollView whose descendants never take focus through it, so the scroll view does not jump
     * to an EditText inside it.
     */
    public static class NonFocusingScrollView extends ScrollView {

        public NonFocusingScrollView(Context context) {
            super(context);
        }

        public NonFocusingScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Returning true reports focus as handled without passing it to any child, which bypasses
         * ScrollView's search for a focusable descendant.
         */
        @Override
        protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            return true;
        }
    }

    /**
     * Reads the extras, configures one of the two modes, pre-fills the form from stored UserInfo
     * and wires all listeners. The views must already be injected, so setContentView comes first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        overridePendingTransition(0, 0);

        // restoreData can yield null, for example before anything was ever backed up. An empty
        // UserInfo keeps later getter and setter calls working.
        userInfo = storageDAO.restoreData(UserInfo.class);
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        Intent intent = getIntent();

        stationId = intent.getStringExtra(STATION_ID);
        pathAac = intent.getStringExtra(PATH_AAC);
        pathAacBase64 = intent.getStringExtra(PATH_AAC_BASE64);
        pathWave = intent.getStringExtra(PATH_WAVE);
        uploadUrl = intent.getStringExtra(UPLOAD_URL);

        // The scratch path is built from the package name, e.g. package "a.b" gives
        // "/data/user/0/a.b/tmpfile.name".
        this.tmpFilePath = "/data/user/0/" + getPackageName() + "/tmpfile.name";

        // This local shadows the field of the same name. Both null and "" select the audio mode.
        String mediaUri = getIntent().getStringExtra(MEDIA_URI);
        if (mediaUri == null || mediaUri.isEmpty()) {
            isSpeakUp = true;
            sendSubtitle.setVisibility(View.VISIBLE);
            // Audio mode rounds only the two top corners, using three times the cell image radius
            // dimension.
            rootFrameLayout.setRadius(uiCalculations.dimen(R.dimen.n_vertical_cell_image_radius) * 3);
            rootFrameLayout.setCornersEnabled(true, true, false, false);
        } else {
            isSpeakUp = false;
            // The media extras are read only in this branch, so they stay null in audio mode.
            this.mediaType = getIntent().getStringExtra(MEDIA_TYPE);
            this.imageUploadUrl = getIntent().getStringExtra(IMAGE_UPLOAD_URL);
            this.videoUploadUrl = getIntent().getStringExtra(VIDEO_UPLOAD_URL);

            this.mediaUri = Uri.parse(mediaUri);

            titleImage.setImageDrawable(getDrawable(R.drawable.camera_title));
            previewImage.setVisibility(View.VISIBLE);

            // Shows the picked media as a centre-cropped preview through Glide.
            Glide.with(previewImage)
                .load(this.mediaUri)
                .centerCrop()
                .into(previewImage);

            // The sign-in result is only logged. Nothing waits for it, so sendFile may run before
            // it completes.
            Amplify.Auth.signIn(
                "<AMPLIFY_USERNAME>",
                "<AMPLIFY_PASSWORD>",
                result -> LogFactory.get().i("Amplify", "signIn complete"),
                error -> LogFactory.get().i("Amplify", "signIn failed: " + error)
            );

            rootFrameLayout.setCornersEnabled(false, false,
                false, false);
        }

        // Pre-fills the four fields from the stored values, so a returning sender sees their last
        // entries.
        if (this.userInfo != null) {
            nameEt.setText(this.userInfo.getFirstName());
            lnameEt.setText(this.userInfo.getLastName());
            emailEt.setText(this.userInfo.getEmail());
            phoneEt.setText(this.userInfo.getTelephone());
        } else {
            nameEt.setText("");
            lnameEt.setText("");
            emailEt.setText("");
            phoneEt.setText("");
        }


        // Header back leaves with JUST_RETURN and no exit animation, the same as onBackPressed.
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendActivity.this.setResult(JUST_RETURN);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Header close leaves with RETURN_WITH_CLOSE_STATE.
        headerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendActivity.this.setResult(RETURN_WITH_CLOSE_STATE);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the validation that drives the button image, so a tap on the
                // disabled-looking button does nothing.
                if (isSendButtonEnabled()) {

                    hideKeyboard(SendActivity.this);

                    // Trimmed values are stored and backed up before any upload starts. The
                    // contact data is therefore kept even if the upload fails.
                    userInfo.setFirstName(nameEt.getText().toString().trim());
                    userInfo.setLastName(lnameEt.getText().toString().trim());
                    userInfo.setEmail(emailEt.getText().toString().trim());
                    userInfo.setTelephone(phoneEt.getText().toString().trim());
                    userInfo.setLoadComplete(true);
                    storageDAO.backupData(UserInfo.class, userInfo);

                    if (isSpeakUp) {
                        startUploadAudioRunnable.setAndRun(userInfo);
                    } else {
                        // Only the media branch needs the URI. Without one the tap saves the form
                        // but sends nothing.
                        if (mediaUri != null) {
                            sendFile();
                        }
                    }
                }
            }
        });

        // Swaps drawables only. Returning false leaves the event unconsumed, so the click listener
        // still fires. While the finger is down and the form is valid, the pressed image shows; on
        // ACTION_UP the enabled or disabled image returns.
        sendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (isSendButtonEnabled()) {
                        sendButton.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send_button));
                    } else {
                        sendButton.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send_button_disabled));
                    }
                } else {
                    if (isSendButtonEnabled()) {
                        sendButton.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send_button_click));
                    }
                }
                return false;
            }
        });

        // Scrolls to the bottom of the form when the phone field gains focus.
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });

        // One watcher serves all four fields, so the button image follows validity after every
        // edit.
        nameEt.addTextChangedListener(textWatcher);
        lnameEt.addTextChangedListener(textWatcher);
        emailEt.addTextChangedListener(textWatcher);
        phoneEt.addTextChangedListener(textWatcher);
    }

    /**
     * None of the three state hooks does any work here.
     */
    @Override
    protected void onSave() {

    }

    @Override
    protected void onLoad() {

    }

    @Override
    protected void onRestore() {

    }

    /**
     * Same as the header back button: JUST_RETURN, then finish without animation.
     */
    @Override
    public void onBackPressed() {
        SendActivity.this.setResult(JUST_RETURN);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Run from the send handler with userInfo as its parameter, which is passed under key 50. It
     * configures an uploader with the audio paths, station, cache directory, URLs and both
     * callbacks, then starts the recorded-audio upload. The indicator is shown first, because only
     * the callbacks hide it.
     */
    private RunnableWithParams<UserInfo> startUploadAudioRunnable = new RunnableWithParams<UserInfo>() {
        @Override
        public void run() {

            showIndicator(indicatorImageView);
            indicatorImageLayout.setVisibility(View.VISIBLE);

            fileUploader.createUploader()
                    .set(50, getParam())
                    .set(101, pathAacBase64)
                    .set(100, pathWave)
                    .set(102, ".m4a")
                    .set(104, stationId)
                    .set(103, getExternalCacheDir().getAbsolutePath())
                    .set(150, uploadUrl)
                    .set(151, "/media/audio/")
                    .set(200, onSuccessSend)
                    .set(201, onFailSend)
                    .uploadRecordedAudio(handlerWrapper, 10);
        }
    };

    /**
     * After a successful audio upload the indicator and form are hidden. The popup's OK closes
     * with RETURN_WITH_CLOSE_STATE.
     */
    private Runnable onSuccessSend = new Runnable() {
        @Override
        public void run() {
            hideIndicator(indicatorImageView);
            indicatorImageLayout.setVisibility(View.GONE);
            showPopup(R.drawable.tk8_recorder_success_send_background, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RETURN_WITH_CLOSE_STATE);
                    finish();
                    overridePendingTransition(0,0);
                }
            }, null);
            sendLayout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * On audio failure the whole scroll view is hidden rather than only sendLayout. The popup's OK
     * returns with JUST_RETURN.
     */
    private RunnableWithParams<Integer> onFailSend = new RunnableWithParams<Integer>() {
        @Override
        public void run() {
            hideIndicator(indicatorImageView);
            indicatorImageLayout.setVisibility(View.GONE);
            showPopup(R.drawable.tk8_recorder_failed_send_background, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(JUST_RETURN);
                    finish();
                    overridePendingTransition(0,0);
                }
            }, null);
            scrollView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Boolean.parseBoolean yields true only for "true" in any case. A null or other value shows
     * the popup, and a disabled popup calls the OK listener directly with a null view.
     */
    public void showPermission(int res, View.OnClickListener runnableOK, View.OnClickListener runnableL) {
        String value = config.getProperty("permissionPopupDisabled");
        boolean permissionPopupDisabled = Boolean.parseBoolean(value);

        if (permissionPopupDisabled) {
            runnableOK.onClick(null);
        } else {
            showPopup(res, runnableOK, runnableL);
        }
    }

    /**
     * Reuses the single permissions overlay in the layout. Each call replaces its background and
     * both listeners and tints the OK button and later text with the theme colour. The later
     * button is made INVISIBLE on every call, so only OK can be tapped.
     */
    public void showPopup(final int res, View.OnClickListener runnableOK, View.OnClickListener runnableLater) {
        final View permissions = findViewById(R.id.permissions);
        final ImageView background = (ImageView) permissions.findViewById(R.id.permission_background);
        final TextView laterButton = (TextView) permissions.findViewById(R.id.permission_later);
        final Button okButton = (Button) permissions.findViewById(R.id.permission_ok);

        okButton.getBackground()
                .setColorFilter(uiManager.getThemeColor(), PorterDuff.Mode.SRC_IN);

        laterButton.setTextColor(uiManager.getThemeColor());

        laterButton.setVisibility(View.INVISIBLE);
        background.setImageDrawable(getResources().getDrawable(res));
        permissions.setVisibility(View.VISIBLE);
        permissions.setAlpha(1);
        okButton.setOnClickListener(runnableOK);
        laterButton.setOnClickListener(runnableLater);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) laterButton.getLayoutParams();


    }

    /**
     * Hides the shared overlay with GONE, so it takes no layout space.
     */
    public void hidePermission() {
        final View permissions = findViewById(R.id.permissions);
        permissions.setVisibility(View.GONE);
    }

    /**
     * Only onTextChanged acts. It re-evaluates the form on each change and picks the enabled or
     * disabled send image.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (isSendButtonEnabled()) {
                sendButton.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send_button));
            } else {
                sendButton.setImageDrawable(getResources().getDrawable(R.drawable.tk8_record_send_button_disabled));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * All four trimmed fields must be non-empty, and the email must match Patterns.EMAIL_ADDRESS.
     * For example, a name of "  " trims to "" and disables sending.
     */
    private boolean isSendButtonEnabled() {
        return !TextUtils.isEmpty(nameEt.getText().toString().trim())
                && !TextUtils.isEmpty(lnameEt.getText().toString().trim())
                && isValidEmail(emailEt.getText().toString().trim())
                && !TextUtils.isEmpty(phoneEt.getText().toString().trim());
    }

    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Hides the soft keyboard with no extra flags, using the token of whichever window holds
     * focus.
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
     * Media-mode send. It resolves a file path, copies the media to the scratch file, falls back
     * to the resolved path if the copy is unreadable, and then uploads under a key built from the
     * station group, station, media type and makeFileName.
     */
    void  sendFile() {
        // The session fetch is only logged. The upload below does not wait for it.
        Amplify.Auth.fetchAuthSession(
            result -> Log.i("AmplifyQuickstart", result.toString()),
            error -> LogFactory.get().e(SendActivity.class, "Amplify auth error=" + error.toString())
        );

        // A null path skips everything: no indicator, no popup and no upload. A non-null path also
        // supplies the extension and the fallback file.
        String filePath = getRealPathFromURI(mediaUri);

        if (filePath != null) {
            // setReadOnly is tried only when setReadable fails. Either way, success is what the
            // fallback check below tests.
            File file = this.createAndGetFileFromURI(mediaUri);
            boolean success = file.setReadable(true);
            if (!success) {
                success = file.setReadOnly();
            }

            if (!file.canRead()) {
                LogFactory.get().e(SendActivity.class,
                    "Can not read file: " + file.getAbsolutePath());
            }

            // Fall back to the original file when the temporary copy is not usable
            if (!file.canRead() || !success) {
                // The fallback uses the path from the content provider's _data column, or the URI
                // path if the query returned no cursor.
                file = new File(filePath);
                success = file.setReadable(true);
                if (!success) {
                    file.setReadOnly();
                }
            }

            if (file.canRead()) {
                // The directory joins its parts directly, with no separator before mediaType. For
                // example, group "7", station "42" and mediaType "_v" give "stgrp-7/st-42_v/".
                String amplifyDirectoryPath = "stgrp-"
                    + config.getProperty("stationGroupId")
                    + "/st-"
                    + stationId
                    + mediaType
                    + "/";
                // The extension is taken from the last dot of the resolved path. For example,
                // ".../clip.mp4" gives "stgrp-7/st-42_v/" + 15 hex chars + ".mp4".
                String accessPath = amplifyDirectoryPath + this.makeFileName() +
                    filePath.substring(filePath.lastIndexOf("."));

                showIndicator(indicatorImageView);
                indicatorImageLayout.setVisibility(View.VISIBLE);

                // The success callback calls uploadUserInfo directly, which starts its own thread
                // for the network call. The error path moves to the UI thread before touching
                // views.
                Amplify.Storage.uploadFile(
                    accessPath,
                    file,
                    res -> {
                        this.uploadUserInfo(accessPath);
                    },
                    error -> runOnUiThread(() -> this.failFileSend(error))
                );
            } else {
                // An unreadable file, after both the copy and the original path, ends in the
                // generic failure popup.
                LogFactory.get().e(SendActivity.class, "Can not get file path: " + mediaUri.toString());
                this.failFileSend(null);
            }
        }
    }

    /**
     * Builds a name of at most FILENAME_SIZE hex characters: the current Unix seconds, then the
     * phone number's digits as hex, cut from the left to fit. For example, with 8 time characters
     * 7 remain, so phone 5551234567 (hex 14ae11e07) contributes "ae11e07".
     */
    private String makeFileName() {
        // Seconds rather than milliseconds keep the time part at 8 hex characters for current
        // clocks.
        long nowInSec = System.currentTimeMillis() / 1000;
        String timePart = Long.toHexString(nowInSec);
        BigInteger tlPart = new BigInteger(
            this.userInfo
                .getTelephone()
                .replaceAll("[^0123456789]", "")
        );
        String phonePart = tlPart.toString(16);

        // Only the low-order end of the phone hex is kept, so two numbers differing only in their
        // leading digits can produce the same name.
        final int leftSpace = FILENAME_SIZE - timePart.length();
        if (phonePart.length() > leftSpace) {
            phonePart = phonePart.substring(phonePart.length() - leftSpace);
        }

        return timePart + phonePart;
    }

    /**
     * The result of delete is ignored, so a missing file is not an error.
     */
    private void clearTmpFile() {
        File tmp = new File(this.tmpFilePath);
        tmp.delete();
    }

    /**
     * Deletes the scratch file, then sends the stored key and the four contact fields to the image
     * or video endpoint on a new thread. The response decides between the success and failure
     * popups.
     */
    private void uploadUserInfo(String amplifyPath) {

        this.clearTmpFile();

        // mediaType must be non-null here. Any value other than MediaActivity.TYPE_IMAGE uses the
        // video endpoint.
        String uploadUrl =
            this.mediaType.equals(MediaActivity.TYPE_IMAGE)
            ? this.imageUploadUrl
            : this.videoUploadUrl;

        // Request parameters in order: the Amplify key as filename, then first name, last name,
        // email and phone from the saved UserInfo.
        ArrayList<Pair<String, String>> uploadParams = new ArrayList<>();
        uploadParams.add(new Pair<String, String>("filename", amplifyPath));
        uploadParams.add(new Pair<String, String>("fname", this.userInfo.getFirstName()));
        uploadParams.add(new Pair<String, String>("lname", this.userInfo.getLastName()));
        uploadParams.add(new Pair<String, String>("email", this.userInfo.getEmail()));
        uploadParams.add(new Pair<String, String>("phone", this.userInfo.getTelephone()));

        // Runs on the HTTP callback's thread with the response body as its parameter. Only
        // result_code 1 counts as success. A missing key or unparsable body throws JSONException
        // and shows failure, and both outcomes switch to the UI thread because they touch views.
        RunnableWithParams<String> onSuccess = new RunnableWithParams<String>() {
            @Override
            public void run() {
                LogFactory.get().i(MediaActivity.class, "onSuccess upload UserInfo result : " + getParam());
                try {
                    final int resultCode = new JSONObject(getParam()).getInt("result_code");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (resultCode == 1) {
                                successFileSend();
                            } else {
                                failFileSend(null);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failFileSend(null);
                        }
                    });
                }
            }
        };

        LogFactory.get().i(MediaActivity.class, "upload UserInfo to " + uploadUrl);
        final String uploadArl = uploadUrl;

        // The HTTP call runs off the UI thread. Its failure runnable posts the error popup back to
        // the UI thread.
        Thread uploadUserInfoThread =  new Thread(new Runnable() {
            @Override
            public void run() {
                mirabexHttpUtils.uploadStringOverGet(
                    uploadArl,
                    uploadParams,
                    onSuccess,
                    new Runnable() {
                        @Override
                        public void run() {
                            LogFactory.get().i(MediaActivity.class, "onFailure upload UserInfo" );
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    failFileSend(null);
                                }
                            });
                        }
                    }
                );
            }
        });

        uploadUserInfoThread.start();
    }

    /**
     * Replaces the file with the string's bytes in the platform default charset. Returns false,
     * after logging, on any IOException.
     */
    private boolean saveStringToFile(String info, File fileUsersData) {
        boolean success;
        try {

            if (fileUsersData.exists()) {
                fileUsersData.delete();
            }

            FileOutputStream fOut = new FileOutputStream(fileUsersData);
            fOut.write(info.getBytes());
            fOut.close();
            success = true;
        } catch (IOException e) {
            LogFactory.get().e(FileUploader.class, "fail to save user data to : " + fileUsersData.getAbsolutePath(), e);
            success = false;
        }
        return success;
    }

    /**
     * Must run on the UI thread. It hides the indicator and form, and the popup's OK finishes
     * without setting a result.
     */
    void successFileSend() {
        hideIndicator(indicatorImageView);
        indicatorImageLayout.setVisibility(View.GONE);

        sendLayout.setVisibility(View.GONE);

        showPopup(R.drawable.media_success_message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendActivity.this.finish();
            }
        }, null);
    }

    /**
     * A null error means the failure did not come from Amplify Storage: the file was unreadable,
     * the server reply was rejected, or the HTTP request failed. Only the log message differs.
     */
    void failFileSend(StorageException error) {

        this.clearTmpFile();

        if (error != null) {
            LogFactory.get().e(SendActivity.class, "storageException: " + error);
        } else {
            LogFactory.get().e(SendActivity.class, "Unknown error when sending file");
        }

        hideIndicator(indicatorImageView);
        indicatorImageLayout.setVisibility(View.GONE);

        showPopup(R.drawable.media_error_message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendActivity.this.finish();
            }
        }, null);
    }

    /**
     * Getting the path of the picture or video or audio file
     */
    private String getRealPathFromURI(Uri contentUri) {

        // A null cursor falls back to the URI's own path, as for a file URI. Otherwise the first
        // row's _data column is read. The result is null when that column is absent or the query
        // returned no rows.
        String fullPath = null;

        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) {
            fullPath = contentUri.getPath();
        } else {
            String path = null;
            int index = cursor.getColumnIndex("_data");
            if (cursor.moveToFirst() && index >= 0) {
                path = cursor.getString(index);
            }
            cursor.close();

            fullPath = path;
        }

        return fullPath;
    }

    /**
     * Overwrites the scratch file with the URI's content. Copy errors are only logged, so the
     * returned File may be missing, empty or partial, and sendFile's readability checks handle
     * that. Before Android Q a 4 KB loop copies the bytes; from Q on, android.os.FileUtils.copy
     * does.
     */
    private File createAndGetFileFromURI(Uri contentUri) {

        final File file = new File(this.tmpFilePath);
        LogFactory.get().i("SendActivity", "dataDirectory = " + this.tmpFilePath);

        try (InputStream in = getContentResolver().openInputStream(contentUri)) {
            try (OutputStream out = new FileOutputStream(file)) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    byte[] buf = new byte[4096];

                    int len;
                    // read returns -1 at end of stream, which ends the loop. For a non-empty
                    // buffer it blocks rather than returning 0.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } else {
                    FileUtils.copy(in, out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            LogFactory.get().i(SendActivity.class, "exception = " + e);
            e.printStackTrace();
        }

        return file;
    }
}
