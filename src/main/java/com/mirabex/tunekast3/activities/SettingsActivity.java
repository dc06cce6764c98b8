/*
 * Builds the app's settings screen. onCreate inflates the layout, sizes the header and wires the
 * back button, then runs one setup method per section; each shows or hides its section based on
 * injected helpers, the station profile from dataManager, or stored preferences, and attaches
 * click handlers. Those handlers write preferences (buffer mode and sizes, traffic pause, logger
 * state), open other activities with extras, or show dialogs. setupAudio must assign the three
 * radio fields before setupColorsFromHexTheme styles them. The inherited autoCloseController is
 * started on resume, reset on every key or touch, and paused while a log upload is pending.
 */
package com.mirabex.tunekast3.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.NielsenHelper;
import com.mirabex.tunekast3.modules.OneSignalHelper;
import com.mirabex.tunekast3.modules.OneTrustHelper;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.UploadAudioResultParser;
import com.mirabex.tunekast3.test.Tester;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.mirabex.tunekast3.utils.TrafficHelper;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.Log;
import com.axhive.logging.LogFactory;
import com.axhive.logging.ToFileLoggerNoEncrypt;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;
import com.axhive.utils.StringUtils;
import com.axhive.utils.TesterServiceAccessor;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

    /**
     * Assigned in setupAudio. The shared click listener unchecks all three and then checks only
     * the clicked one, so exactly one is checked after any click.
     */
    private RadioButton radioButtonSmallBuffer;
    private RadioButton radioButtonNormalBuffer;
    private RadioButton radioButtonLargeBuffer;

    /**
     * Filled by field injection. onCreate and the setup methods dereference these fields without
     * null checks, so injection must be complete before onCreate runs.
     */
    @Inject
    private NielsenHelper nielsenHelper;

    @Inject
    private TestingHelper testingHelper;

    @Inject
    private Config config;

    @Inject
    protected UiCalculations uiCalculations;

    @Inject
    private OneSignalHelper oneSignalHelper;

    @Inject
    private OneTrustHelper oneTrustHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);

        // Only the header is null-checked. Every other findViewById result in this class is used
        // directly, so the layout must contain each of those ids.
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        if (null != headerLayout) {
            // Sizes the header's height from the p_new_top_bar_height dimension.
            uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height, headerLayout);
        }

        TextView title = (TextView) findViewById(R.id.settings_text_size_title);
        // Style 0 is Typeface.NORMAL, so the custom font at index 0 is applied without bold or
        // italic.
        title.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);

        // Set header title
        title = (TextView) findViewById(R.id.header_title_textview);
        title.setText(R.string.settings_screen_title);

        // Back simply finishes the activity. Nothing is saved here, because every setting is
        // written as soon as it is changed.
        findViewById(R.id.header_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // setupAudio runs first because it assigns the radio fields that the theme colouring
        // inside it reads. The later calls are independent of one another.
        setupAudio();

        setupAutoPlay();

        setupNielsen();

        setupLogging();

        setupTraffic();

        setupNotifications();

        setupTesting();

        setupOptOut();

        setupPrivacyPolicy();

        setupCookiePolicy();

        setupPersonalSettings();
    }

    private void setupAudio() {
        radioButtonSmallBuffer = (RadioButton) findViewById(R.id.radioButton1);
        radioButtonNormalBuffer = (RadioButton) findViewById(R.id.radioButton2);
        radioButtonLargeBuffer = (RadioButton) findViewById(R.id.radioButton3);

        setupColorsFromHexTheme();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every branch below overwrites these three values, so the zeros are never
                // written.
                int totalBufferSize = 0;
                int bufferStartPlay = 0;
                int bufferResumeDownload = 0;

                // All three are cleared first so that exactly one is checked after the branch.
                radioButtonSmallBuffer.setChecked(false);
                radioButtonNormalBuffer.setChecked(false);
                radioButtonLargeBuffer.setChecked(false);

                // The index used for the three arrays is also the stored mode: small is 0, large
                // is 2, and any other view (the normal button) is 1. For example, clicking large
                // reads item 2 of each array and stores mode 2.
                if (v == radioButtonSmallBuffer) {
                    totalBufferSize = getArrayValue(R.array.total_buffer_size_values, 0);
                    bufferStartPlay = getArrayValue(R.array.buffer_start_play_values, 0);
                    bufferResumeDownload = getArrayValue(R.array.buffer_resume_download_values, 0);
                    radioButtonSmallBuffer.setChecked(true);
                    // commit is synchronous, so the mode is on disk before setAudioSettings writes
                    // the sizes.
                    preferences.edit().putInt(
                            getString(R.string.pref_buffer_size_mode), 0).commit();
                }
                else if (v == radioButtonLargeBuffer) {
                    totalBufferSize = getArrayValue(R.array.total_buffer_size_values, 2);
                    bufferStartPlay = getArrayValue(R.array.buffer_start_play_values, 2);
                    bufferResumeDownload = getArrayValue(R.array.buffer_resume_download_values, 2);
                    radioButtonLargeBuffer.setChecked(true);
                    preferences.edit().putInt(
                            getString(R.string.pref_buffer_size_mode), 2).commit();
                }
                else {
                    totalBufferSize = getArrayValue(R.array.total_buffer_size_values, 1);
                    bufferStartPlay = getArrayValue(R.array.buffer_start_play_values, 1);
                    bufferResumeDownload = getArrayValue(R.array.buffer_resume_download_values, 1);
                    radioButtonNormalBuffer.setChecked(true);
                    preferences.edit().putInt(
                            getString(R.string.pref_buffer_size_mode), 1).commit();
                }
                // The mode index goes to the inherited preferences, while the three sizes go to
                // the default shared preferences inside setAudioSettings.
                setAudioSettings(totalBufferSize, bufferStartPlay, bufferResumeDownload);
            }
        };
        radioButtonSmallBuffer.setOnClickListener(listener);
        radioButtonNormalBuffer.setOnClickListener(listener);
        radioButtonLargeBuffer.setOnClickListener(listener);

        // These restore the stored state on open. They run after the listener is attached, but
        // setChecked does not fire click listeners, so opening the screen rewrites no buffer
        // sizes.
        radioButtonSmallBuffer.setChecked(false);
        radioButtonNormalBuffer.setChecked(false);
        radioButtonLargeBuffer.setChecked(false);

        int bufferSizeSetting = 0;
        try {
            // getInt throws ClassCastException if the key holds a non-int value. The catch logs
            // the error and keeps the default 0, which shows the small buffer.
            bufferSizeSetting = preferences.getInt(getString(R.string.pref_buffer_size_mode), 0);
        }
        catch (Exception e) {
            LogFactory.get().e(SettingsActivity.class, "Settings: get state error, use default", e);
        }

        // Mode 0 selects small and 2 selects large. Any other stored value, such as 1 or an
        // unexpected 5, falls through to normal.
        if (bufferSizeSetting == 0) {
            radioButtonSmallBuffer.setChecked(true);
        }
        else if (bufferSizeSetting == 2) {
            radioButtonLargeBuffer.setChecked(true);
        }
        else {
            radioButtonNormalBuffer.setChecked(true);
        }
    }

    /**
     * Reads the theme colour once and applies it to the three tabs and to each section title.
     * Hidden sections are coloured too, because their views exist in the layout whatever their
     * visibility.
     */
    private void setupColorsFromHexTheme() {
        int backgroundColor = uiManager.getThemeColor();

        setupRadioButtonWithNewColor(radioButtonSmallBuffer, R.drawable.left_tab_blue_selected_drawable,
                R.drawable.left_tab_blue_non_selected_drawable, backgroundColor);
        setupRadioButtonWithNewColor(radioButtonNormalBuffer, R.drawable.center_tab_blue_selected_drawable,
                R.drawable.center_tab_blue_non_selected_drawable, backgroundColor);
        setupRadioButtonWithNewColor(radioButtonLargeBuffer, R.drawable.right_tab_blue_selected_drawable,
                R.drawable.right_tab_blue_non_selected_drawable, backgroundColor);

        ((TextView) findViewById(R.id.settings_text_size_title)).setTextColor(backgroundColor);
        ((TextView) findViewById(R.id.settings_auto_play_title)).setTextColor(backgroundColor);
        ((TextView) findViewById(R.id.settings_nielsen_title)).setTextColor(backgroundColor);
        ((TextView) findViewById(R.id.settings_one_signal_title)).setTextColor(backgroundColor);
        ((TextView) findViewById(R.id.settings_traffic_title)).setTextColor(backgroundColor);
        ((TextView) findViewById(R.id.settings_debug_title)).setTextColor(backgroundColor);
        ((TextView) findViewById(R.id.settings_testing_title)).setTextColor(backgroundColor);
        ((TextView) findViewById(R.id.settings_privacy_title)).setTextColor(backgroundColor);
    }

    /**
     * Both drawable ids must resolve to GradientDrawable (shape) resources, or the casts throw
     * ClassCastException. The selected shape gets a solid fill of the colour; the non-selected
     * shape gets only a stroke of that colour, with its width taken from tab_drawable_stroke_width
     * and truncated to int.
     */
    private void setupRadioButtonWithNewColor(RadioButton button, int selectedDrawable, int nonSelectedDrawable, int color) {
        GradientDrawable selectedShape = (GradientDrawable) getDrawable(selectedDrawable);
        selectedShape.setColor(color);
        GradientDrawable nonSelectedShape = (GradientDrawable) getDrawable(nonSelectedDrawable);
        nonSelectedShape.setStroke((int)getResources().getDimension(R.dimen.tab_drawable_stroke_width), color);

        // StateListDrawable uses the first state set that matches, in the order added. The empty
        // set matches every state, so it must stay last or it would hide the selected shape.
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_selected}, selectedShape);
        res.addState(new int[]{android.R.attr.state_checked}, selectedShape);
        res.addState(new int[] {}, nonSelectedShape);

        button.setBackground(res);

        // ColorStateList also picks the first matching row. A checked but unselected button skips
        // row one, matches row two and gets white text. An unchecked, unselected button matches
        // row three and gets the theme colour, which stays readable on the outline-only
        // background.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected}, // selected
                new int[] { android.R.attr.state_checked}, // checked
                new int[] {-android.R.attr.state_selected},  // not selected
                new int[] {-android.R.attr.state_checked},  // not checked
        };

        int[] colors = new int[] {
                Color.WHITE,
                Color.WHITE,
                color,
                color
        };

        button.setTextColor(new ColorStateList(states, colors));
    }

    private void setupAutoPlay() {
        TextView title = (TextView) findViewById(R.id.settings_auto_play_title);
        title.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);

        // The section is visible only when the SUPPORT_AUTO_PLAY_PODCASTS flag is stored as true;
        // a missing flag hides it. No handlers are attached here.
        if (preferences.getBoolean("SUPPORT_AUTO_PLAY_PODCASTS", false)) {
            findViewById(R.id.settings_auto_play_layout).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.settings_auto_play_layout).setVisibility(View.GONE);
        }
    }

    private void setupNielsen() {
        TextView title = (TextView) findViewById(R.id.settings_nielsen_title);
        title.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);

        // The section appears only when nielsenHelper is valid and the opt-out url is non-empty.
        // showNielsenOptOut reads the url again at click time, so its empty-url dialog covers a
        // url that has changed since setup.
        String oupOutUrl = nielsenHelper.getOupOutUrl();
        if (nielsenHelper.isValid() && !TextUtils.isEmpty(oupOutUrl)) {
            findViewById(R.id.settings_nielsen_layout).setVisibility(View.VISIBLE);
            final View button = findViewById(R.id.settings_nielsen_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNielsenOptOut();
                }
            });
        }
        else {
            findViewById(R.id.settings_nielsen_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Receives the checkbox state that results from a row click.
     */
    private interface CheckBoxLayoutClickListenerInterface {
        void onCheck(boolean isChecked);
    }

    /**
     * A null isChecked leaves the checkbox as the layout set it. A click anywhere on the row flips
     * the box and passes the new state to the listener.
     */
    private void setupCheckBoxLayout(final int checkBoxId, int layoutId, int textId, Boolean isChecked, final CheckBoxLayoutClickListenerInterface listener) {
        final CheckBox checkBox = (CheckBox) findViewById(checkBoxId);
        if (null != isChecked) {
            checkBox.setChecked(isChecked);
        }
        findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean newState = !checkBox.isChecked();
                checkBox.setChecked(newState);
                listener.onCheck(newState);
            }
        });
    }

    private void setupNotifications() {
        TextView title = (TextView) findViewById(R.id.settings_one_signal_title);
        title.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);

        // When unsupported, the section is hidden and the method returns before any listener is
        // attached.
        if(!oneSignalHelper.supportedOneSignal()) {
            findViewById(R.id.settings_one_signal_layout).setVisibility(View.GONE);
            return;
        } else {
            findViewById(R.id.settings_one_signal_layout).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.settings_one_signal_setup_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names the target class and is limited to this app's package before it
                // is passed to the app's openActivity helper.
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, OneSignalTagsSetupActivity.class);
                intent.setPackage(getPackageName());
                MirabexAppUtils.openActivity(SettingsActivity.this, OneSignalTagsSetupActivity.class, intent);
            }
        });
    }

    private void setupTraffic() {
        TextView title = (TextView) findViewById(R.id.settings_traffic_title);
        title.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);

        StationProfile profile = dataManager.getStationProfile();
        // Whether traffic is supported is decided from the station profile loaded at setup time.
        if (!TrafficHelper.isSupportedTraffic(profile)) {
            findViewById(R.id.settings_traffic_layout).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.settings_traffic_layout).setVisibility(View.VISIBLE);
            final CheckBox pauseCheckBox = (CheckBox) findViewById(R.id.settings_traffic_pause_checkbox);
            // The initial state is set before the change listener is attached, so opening the
            // screen does not write the preference back.
            pauseCheckBox.setChecked(TrafficHelper.isPauseLiveRadio(preferences));
            // Every change is persisted here, including changes made by tapping the text label
            // below, which only toggles the box.
            pauseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TrafficHelper.setPauseLiveRadio(preferences, isChecked);
                }
            });
            findViewById(R.id.settings_traffic_pause_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseCheckBox.setChecked(!pauseCheckBox.isChecked());
                }
            });
        }
    }

    private void setupLogging() {
        TextView title = (TextView) findViewById(R.id.settings_debug_title);
        title.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);
        boolean isConfigLogVisible = testingHelper.isEnabled(TestingHelper.FEATURE_CONFIGURE_LOGS);
        boolean isLogVisible = TesterServiceAccessor.get().isDebugEnabled();
        // Boolean.parseBoolean returns true only for "true" in any letter case. A missing property
        // (null) or any other value gives false.
        final boolean isLogSharing = Boolean.parseBoolean(config.getProperty("sharingLogs"));
        // The debug section is shown if any one of three conditions holds: the configure-logs
        // testing feature is on, tester debug is on, or log sharing is configured.
        if (!isConfigLogVisible && !isLogVisible && !isLogSharing) {
            findViewById(R.id.settings_debug_layout).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.settings_debug_layout).setVisibility(View.VISIBLE);
        final LogFactory.ConfigurationHelper logHelper = new LogFactory.ConfigurationHelper();
        // The checkbox starts from the current state of the unencrypted file logger. Each row
        // click stores the new state and then calls LogFactory.configure, which therefore runs
        // with the updated state.
        setupCheckBoxLayout(R.id.settings_debug_save_logs, R.id.settings_debug_save_logs_layout,
                R.id.settings_debug_save_logs_text, logHelper.isLoggerEnabled(LogFactory.LogNames.SAVE_TO_FILE_NO_ENCRYPT), new CheckBoxLayoutClickListenerInterface(){
            @Override
            public void onCheck(boolean isChecked) {
                logHelper.changeLoggerState(LogFactory.LogNames.SAVE_TO_FILE_NO_ENCRYPT, isChecked);
                LogFactory.configure();
            }
        });

        findViewById(R.id.settings_debug_send_logs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When sharing is enabled, log files go out through a share chooser; otherwise
                // they are uploaded to the station's app log url.
                if (isLogSharing) {
                    shareLogs();
                } else {
                    final ProgressDialog waitDialog = new ProgressDialog(SettingsActivity.this);
                    waitDialog.setTitle(getString(R.string.settings_send_wait_title));
                    waitDialog.setMessage(getString(R.string.settings_send_wait_message));
                    waitDialog.setCancelable(true);
                    waitDialog.show();
                    // The auto-close timer is cancelled while the upload is pending. The success
                    // and failure callbacks each dismiss the wait dialog and restart the timer.
                    autoCloseController.cancelTimer();
                    mirabexHttpUtils.uploadLogs(
                            handlerWrapper,
                            dataManager.getStationProfile().getAppLogUrl(),
                            "user",
                            new RunnableWithParams<UploadAudioResultParser.UploadAudioResult>() {
                                @Override
                                public void run() {
                                    // The failure text is the default. A successful result with an
                                    // empty reference number uses the plain success text; a
                                    // non-empty reference, such as "A12", is formatted into the
                                    // with-reference message.
                                    String message = getString(R.string.settings_send_log_fail);
                                    if (getParam().isSuccess()) {
                                        String refNumber = getParam().getRefNumber();
                                        if (TextUtils.isEmpty(refNumber)) {
                                            message = getString(R.string.settings_send_log_success_without_ref);
                                        }
                                        else {
                                            message = String.format(getString(R.string.settings_send_log_success_with_ref), refNumber);
                                        }
                                    }
                                    waitDialog.dismiss();
                                    DialogUtils.showMessageBox(SettingsActivity.this, message);
                                    autoCloseController.startTimer();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    waitDialog.dismiss();
                                    DialogUtils.showMessageBox(SettingsActivity.this, getString(R.string.settings_send_log_fail));
                                    autoCloseController.startTimer();
                                }
                            });
                }
            }
        });
        findViewById(R.id.settings_debug_clear_logs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every file the unencrypted file logger lists. No confirmation or result
                // is shown to the user.
                ToFileLoggerNoEncrypt log = (ToFileLoggerNoEncrypt) LogFactory.getBy(LogFactory.LogNames.SAVE_TO_FILE_NO_ENCRYPT);
                List<File> list = log.listLogFiles();
                for (File f : list) {
                    f.delete();
                }
            }
        });
    }

    private void shareLogs() {
        // A missing logger, or one of another type, leaves the list empty, and an empty list means
        // no share intent is started.
        Log log = LogFactory.getBy(LogFactory.LogNames.SAVE_TO_FILE_NO_ENCRYPT);
        List<File> list = new ArrayList<File>();
        if (log != null) {
            if (log instanceof ToFileLoggerNoEncrypt) {
                ToFileLoggerNoEncrypt logger = (ToFileLoggerNoEncrypt) log;
                list.addAll(logger.listLogFiles());
            }
        }

        if (!list.isEmpty()) {
            ArrayList<Uri> uris = new ArrayList<Uri>();

            for (int i = 0; i < list.size(); i++) {
                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // matches a provider declared for the app and the file lies inside that provider's
                // configured paths.
                Uri uri = FileProvider.getUriForFile(this, "com.mirabex.WNTQFM.provider", list.get(i));
                uris.add(uri);
            }

            // The action is replaced with ACTION_SEND_MULTIPLE, which is the action that carries a
            // list of EXTRA_STREAM uris. The chooser lets the user pick the target app.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("vnd.android.cursor.dir/email");
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(intent, "Share logs"));
        }
    }

    private void setupTesting() {
        TextView title = (TextView) findViewById(R.id.settings_testing_title);
        title.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);
        // The tester section is shown only when debugging is on and the configure-tester feature
        // is enabled. Otherwise the layout's default visibility is left unchanged.
        if (testingHelper.isDebuging() && testingHelper.isEnabled(TestingHelper.FEATURE_CONFIGURE_TESTER)) {
            findViewById(R.id.settings_testing_layout).setVisibility(View.VISIBLE);
            TextView nameView = (TextView) findViewById(R.id.settings_debug_tester_class_text);
            final Tester tester = testingHelper.getCurrentTester();
            if (tester != null) {
                nameView.setText("Tester\nname: " + tester.getName());
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this)
                            .setTitle("Edit configuration");
                        final AlertDialog dialog = builder.create();
                        // If the tester supplies its own configuration view, it is shown in the
                        // dialog at a fixed height of 500 px, and its Runnable dismisses that
                        // dialog. The method returns here, so the text-editor path below is
                        // skipped.
                        View view = tester.createConfigurationView(SettingsActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                        if (view != null) {
                            dialog.setView(view);
                            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 500));

                            dialog.show();
                            return;
                        }
                        // In the fallback path, the configuration's toString is placed in an
                        // editable text field. A null configuration leaves the field empty.
                        final EditText input = new EditText(SettingsActivity.this);
                        Object config = tester.getConfiguration();
                        if (config != null) {
                            input.setText(config.toString());
                        }

                        // The input and the buttons are added to the builder, and builder.show at
                        // the end builds a new dialog. The dialog created from the builder earlier
                        // is not shown in this path.
                        builder.setView(input);

                        builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any Throwable from setConfiguration is reported in an error box
                                // with its text. The dialog is dismissed whether or not the call
                                // succeeds.
                                try {
                                    String config = input.getText().toString();
                                    tester.setConfiguration(config);
                                    CustomToast.showToast(SettingsActivity.this, getString(R.string.success_title));
                                }
                                catch (Throwable ex) {
                                    DialogUtils.showMessageBox(SettingsActivity.this, getString(R.string.error_title), getString(R.string.settings_test_fail_to_configure, ex.toString()));
                                }
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                });
            }
            else {
                nameView.setText(R.string.settings_test_tester_not_set);
            }
        }
    }

    private void setupOptOut() {
        TextView optOutTextView = (TextView) findViewById(R.id.settings_opt_out_item);

        // When oneTrustHelper is initialized, the item shows the alternate title, and a click
        // opens its preference center, skipping the legacy opt-out logic.
        if (oneTrustHelper.wasInitialized()) {
            optOutTextView.setText(R.string.opt_out_title_alt);
        }

        optOutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneTrustHelper.wasInitialized()) {
                    oneTrustHelper.loadPreferenceCenter(SettingsActivity.this);
                    return;
                }
                // The user counts as opted out only when "opt_out" is stored as 1. A missing key
                // reads as 0.
                boolean isOptedOut = 1 == preferences.getInt("opt_out", 0);
                StationProfile stationProfile = dataManager.getStationProfile();
                final String externalPolicySystemUrl = stationProfile.getExternalPolicySystemUrl();
                final String contentUrl = stationProfile.getInternalPolicySystemUrl();
                final String externalPolicySystemName = stationProfile.getExternalPolicySystemName();
                final boolean isExternalPolicySystem = externalPolicySystemUrl != null && !externalPolicySystemUrl.isEmpty();
                boolean isInternalPolicySystem = contentUrl != null && !contentUrl.isEmpty();
                // OptOutActivity opens when the user is not opted out, or when only an external
                // system is configured. With both systems configured and the user not opted out,
                // it gets the internal url plus the external url and name. An opted-out user with
                // an internal system gets the repeat dialog instead.
                if ((isExternalPolicySystem && !isInternalPolicySystem) || !isOptedOut) {
                    Intent intent = new Intent();
                    intent.setClass(SettingsActivity.this, OptOutActivity.class);
                    intent.setPackage(getPackageName());
                    if (isInternalPolicySystem && isExternalPolicySystem) {
                        intent.putExtra("content_url", contentUrl);
                        intent.putExtra("using_external_policy_system", false);
                        intent.putExtra("external_url", externalPolicySystemUrl);
                        intent.putExtra("external_name", externalPolicySystemName);
                    } else {
                        // With no external system, content_url is the internal url, even if that
                        // url is null or empty. With only an external system, the external url is
                        // passed and flagged as external.
                        if (!isExternalPolicySystem) {
                            intent.putExtra("content_url", contentUrl);
                            intent.putExtra("using_external_policy_system", false);
                        } else {
                            intent.putExtra("content_url", externalPolicySystemUrl);
                            intent.putExtra("using_external_policy_system", true);
                        }
                    }
                    MirabexAppUtils.openActivity(SettingsActivity.this, OptOutActivity.class, intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                    // The device-level message is chosen only when the helper exists and returns
                    // an ad id that is non-null but empty. Otherwise the generic repeat message is
                    // used.
                    boolean isAdIdOptOut = adIdProviderHelper != null &&
                            adIdProviderHelper.getAdId() != null && adIdProviderHelper.getAdId().isEmpty();
                    String message = isAdIdOptOut ?
                            getString(R.string.device_opt_out_repeat_message) : getString(R.string.opt_out_repeat_message);
                    // With an external system, the message gains extra info text and OK opens the
                    // external system in OptOutActivity. Without one, OK just closes the dialog.
                    if (isExternalPolicySystem) {
                        message = message + " " + getString(R.string.opt_out_external_more_info_repeat_message);
                    }
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isExternalPolicySystem) {
                                Intent intent = new Intent();
                                intent.setClass(SettingsActivity.this, OptOutActivity.class);
                                intent.setPackage(getPackageName());
                                intent.putExtra("content_url", externalPolicySystemUrl);
                                intent.putExtra("using_external_policy_system", true);
                                MirabexAppUtils.openActivity(SettingsActivity.this, OptOutActivity.class, intent);
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    private void setupPrivacyPolicy() {
        TextView title = (TextView) findViewById(R.id.settings_privacy_title);
        title.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);

        TextView privacyPolicyTextView = (TextView) findViewById(R.id.settings_privacy_policy_item);
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile is read at click time, so the privacy url reflects the station
                // profile current when the item is tapped.
                StationProfile stationProfile = dataManager.getStationProfile();
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setClass(SettingsActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("SHARED_LICENCE_MD5", "");
                intent.putExtra("SHARED_LICENCE_URL", stationProfile.getPrivacyPolicySettingsUrl());
                intent.putExtra("fromSettings", true);
                MirabexAppUtils.openActivity(SettingsActivity.this, PrivacyPolicyActivity.class, intent);
            }
        });
    }

    private void setupCookiePolicy() {
        TextView title = (TextView) findViewById(R.id.settings_privacy_title);
        title.setTypeface(getUiManager().getCustomFont(0).getTypeface(), 0);

        final TextView cookiesPolicyTextView = (TextView) findViewById(R.id.settings_cookies_policy_item);
        // Unlike the privacy item, the cookies url is read once at setup and captured. The item is
        // made visible only for a non-empty url; otherwise its visibility is left as the layout
        // set it.
        final String cookiesUrl = dataManager.getStationProfile().getCookiesPolicySettingsUrl();
        if (!cookiesUrl.isEmpty()) {
            cookiesPolicyTextView.setVisibility(View.VISIBLE);
            cookiesPolicyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setClass(SettingsActivity.this, PrivacyPolicyActivity.class);
                    intent.putExtra("SHARED_LICENCE_MD5", "");
                    intent.putExtra("SHARED_LICENCE_URL", cookiesUrl);
                    intent.putExtra("fromSettings", true);
                    MirabexAppUtils.openActivity(SettingsActivity.this, PrivacyPolicyActivity.class, intent);
                }
            });
        }
    }

    private void setupPersonalSettings() {
        // The set holds the names of preferences that store login data. An empty or missing set
        // hides the personal section and returns before any listener is attached.
        final Set<String> tokenPrefs = PreferenceManager.getDefaultSharedPreferences(this).getStringSet(
                "stored_login_token_", new HashSet<String>());

        if (tokenPrefs.size() != 0) {
            findViewById(R.id.settings_personal_settings_layout).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.settings_personal_settings_layout).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.settings_logout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setMessage(getString(R.string.logout_text));
                builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout blanks each named preference, then puts a null set, which removes
                        // the list of names. Both edits use apply, so they are written to disk
                        // asynchronously, and the section is hidden at once.
                        for (String prefName : tokenPrefs) {
                            PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this)
                                    .edit().putString(prefName, "").apply();
                        }
                        PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit()
                                .putStringSet("stored_login_token_", null).apply();
                        findViewById(R.id.settings_personal_settings_layout).setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton(R.string.cancel_button, null);
                builder.show();
            }
        });


        findViewById(R.id.settings_delete_account_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String jsonAccount = "";
                    // jsonAccount ends up holding the value of the last name the iteration visits.
                    // With a single stored name, that is its value.
                    for (String profilePref : tokenPrefs) {
                        jsonAccount = PreferenceManager.getDefaultSharedPreferences(
                                SettingsActivity.this).getString(profilePref, "");
                    }
                    if (StringUtils.isNotEmpty(jsonAccount)) {
                        JSONObject accountJson = new JSONObject(jsonAccount);
                        // optString returns an empty string when "token" is absent. Both an empty
                        // token and an empty account value are logged and lead to the error
                        // dialog.
                        String token = accountJson.optString("token");
                        if (StringUtils.isNotEmpty(token)) {
                            Intent intent = new Intent();
                            intent.putExtra("delete_token", token);
                            intent.setClass(SettingsActivity.this, DeleteAccountActivity.class);
                            MirabexAppUtils.openActivity(SettingsActivity.this,
                                    DeleteAccountActivity.class, intent);
                        } else {
                            LogFactory.get().e(SettingsActivity.class, "DeleteAccount problem - empty token");
                            showDeleteAccountError();
                        }
                    } else {
                        LogFactory.get().e(SettingsActivity.class, "DeleteAccount problem - empty account json object");
                        showDeleteAccountError();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the token error message with an OK button that only closes the dialog.
     */
    public void showDeleteAccountError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setMessage(getString(R.string.delete_account_token_error));
        builder.setPositiveButton(R.string.ok_button, null);
        builder.show();
    }

    /**
     * Parses item index of the string array as an int. An index outside the array throws
     * ArrayIndexOutOfBoundsException, and a non-numeric item throws NumberFormatException. The
     * callers use only indexes 0 to 2.
     */
    private int getArrayValue(int arrayId, int index) {
        return Integer.parseInt(getResources().getStringArray(arrayId)[index]);
    }

    /**
     * The sizes are stored as strings, so anything that reads these keys must use getString and
     * parse the value. commit writes all three at once, synchronously.
     */
    private void setAudioSettings(int totalBufferSize, int bufferStartPlay, int bufferResumeDownload) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(getString(R.string.pref_total_buffer_size),
                Integer.toString(totalBufferSize))
                .putString(getString(R.string.pref_buffer_start_play),
                        Integer.toString(bufferStartPlay))
                .putString(getString(R.string.pref_buffer_resume_download),
                        Integer.toString(bufferResumeDownload))
                .commit();
    }

    /**
     * An empty url shows an explanatory dialog whose button cancels it. Otherwise
     * NielsenSetupActivity opens with the url and a title as extras.
     */
    private void showNielsenOptOut() {
        String oupOutUrl = nielsenHelper.getOupOutUrl();
        if (TextUtils.isEmpty(oupOutUrl)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.nielsen_no_opt_out_url)).setCancelable(true)
                    .setPositiveButton(R.string.sms_ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("content_url", oupOutUrl);
            intent.putExtra("content_title", getString(R.string.nielsen_no_opt_out_title));
            intent.setClass(this, NielsenSetupActivity.class);
            intent.setPackage(getPackageName());
            MirabexAppUtils.openActivity(this, NielsenSetupActivity.class, intent);
        }
    }

    /**
     * These hooks are empty: this screen keeps no state of its own, and every shown value is read
     * again from preferences or helpers in onCreate.
     */
    @Override
    protected void onLoad() {
    }

    @Override
    protected void onSave() {
    }

    @Override
    protected void onRestore() {
    }

    @Override
    protected void onResume() {
        // The auto-close timer starts on every resume, including the return from any activity this
        // screen opened.
        super.onResume();

        // enable auto close timer
        autoCloseController.startTimer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The timer is reset before dispatch, so any key or touch restarts the countdown even when
        // a child view consumes the event.
        autoCloseController.reset();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        autoCloseController.reset();
        return super.dispatchTouchEvent(ev);
    }
}
