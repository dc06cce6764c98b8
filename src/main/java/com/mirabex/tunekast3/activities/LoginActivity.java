/*
 * Presents a sign-in form that takes its header title and a category token from the launching
 * intent. On a tap of the login button it sends the email and password to an authorization
 * endpoint from a new thread. On success it stores the returned token in the default shared
 * preferences and finishes with result code 10. The registration and password-reset texts open web
 * pages in WebContentActivity. A busy indicator is shown while the request runs and is hidden by
 * either callback, and parse or connection failures each show an alert.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.Pair;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.utils.RunnableWithParams;
import com.axhive.utils.StringUtils;
import com.google.inject.Inject;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class LoginActivity extends BaseActivity {

    @InjectView(R.id.login_text2)
    TextView loginText2;

    @InjectView(R.id.login_forget_password)
    TextView loginForgetPassword;

    @InjectView(R.id.login_button)
    Button loginButton;

    @InjectView(R.id.login_email_ed)
    EditText emailEditText;

    @InjectView(R.id.login_pass_ed)
    EditText passEditText;

    @InjectView(R.id.indicator_image_view)
    ImageView indicatorImageView;

    @InjectView(R.id.header_back_button)
    private ImageView backButton;

    @InjectView(R.id.header_title_textview)
    private TextView headerTextView;

    @InjectView(R.id.login_scroll_layout)
    private SendActivity.NonFocusingScrollView scrollView;

    @InjectView(R.id.login_logo)
    ImageView loginLogo;

    @InjectView(R.id.login_text)
    TextView loginText;

    /**
     * Injected helper, used here only to set the header layout's height from the
     * p_new_top_bar_height dimension.
     */
    @Inject
    protected UiCalculations uiCalculations;

    /**
     * Holds the "login_token" extra read in onCreate and is saved together with the server token
     * after a successful login; it is null when the extra is absent.
     */
    private String categoryToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final RelativeLayout headerLayout = findViewById(R.id.header_layout);
        // The header is found with findViewById rather than injected, so sizing is skipped when
        // this layout has no header_layout.
        if (headerLayout != null) {
            uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height,
                    headerLayout);
        }

        // set header title
        String title = StringUtils.isNotEmpty(getIntent().getStringExtra("login_title"))
                ? getIntent().getStringExtra("login_title")
                : getIntent().getStringExtra("content_title");

        // The "login_title" extra is used when it is non-empty; otherwise "content_title" is used,
        // which may itself be null.
        headerTextView.setText(title);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        categoryToken = getIntent().getStringExtra("login_token");

        // Opens the registration page in WebContentActivity and forwards the caller's
        // "nxt_scrn_title" extra unchanged.
        loginText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("content_url", "https://www.talkshow.example/user/register");
                intent.putExtra("nxt_scrn_title", getIntent().getStringExtra("nxt_scrn_title"));
                intent.setClass(LoginActivity.this, WebContentActivity.class);
                MirabexAppUtils.openActivity(LoginActivity.this, WebContentActivity.class, intent);
            }
        });

        // Same pattern as the registration link, but it points WebContentActivity at the password
        // page.
        loginForgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("content_url", "https://www.talkshow.example/user/password");
                intent.putExtra("nxt_scrn_title", getIntent().getStringExtra("nxt_scrn_title"));
                intent.setClass(LoginActivity.this, WebContentActivity.class);
                MirabexAppUtils.openActivity(LoginActivity.this, WebContentActivity.class, intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String email = emailEditText.getText().toString();
                final String password = passEditText.getText().toString();

                // When either field is empty the tap does nothing: no message is shown and no
                // request is sent.
                if (StringUtils.isNotEmpty(email) && StringUtils.isNotEmpty(password)) {
                    // The login work runs on a new thread. lockScreen first hides the keyboard and
                    // shows the busy indicator, then the request is sent.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            lockScreen();
                            MirabexHttpUtils httpUtils = new MirabexHttpUtils(LoginActivity.this);
                            ArrayList pairs = new ArrayList<>();
                            pairs.add(new Pair("email", email));
                            pairs.add(new Pair("password", password));

                            // Success path: it hides the indicator, then parses the body as JSON
                            // and reads data.token. For example, a body of
                            // {"data":{"token":"abc"}} saves "abc" with categoryToken. An empty
                            // body stops right after unlocking, so the screen stays open with no
                            // alert.
                            RunnableWithParams<String> loginCallback = new RunnableWithParams<String>() {

                                @Override
                                public void run() {
                                    unlockScreen();
                                    String result = this.getParam();

                                    if (StringUtils.isNotEmpty(result)) {
                                        try {
                                            JSONObject object = new JSONObject(result);

                                            String token = object.getJSONObject("data").getString("token");
                                            MirabexAppUtils.saveLoginToken(PreferenceManager.getDefaultSharedPreferences(LoginActivity.this), token, categoryToken);

                                            // Returns result code 10 with the original launching
                                            // intent, then closes the screen.
                                            setResult(10, getIntent());
                                            finish();
                                        } catch (Exception e) {
                                            // Any parse failure lands here, such as text that is
                                            // not JSON or a missing "data" or "token" key. The
                                            // login_error alert is posted to the UI thread and the
                                            // screen stays open for another attempt.
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                                    builder.setMessage(LoginActivity.this
                                                            .getString(R.string.login_error));
                                                    builder.setPositiveButton(R.string.ok_button, null);
                                                    builder.show();
                                                }
                                            });

                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };

                            // Connection failure path: unlocking and the connection_error alert
                            // are both posted through runOnUiThread, so this runnable may be
                            // invoked from any thread.
                            Runnable errorCallback = new Runnable() {

                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            unlockScreen();
                                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                            builder.setMessage(LoginActivity.this
                                                    .getString(R.string.connection_error));
                                            builder.setPositiveButton(R.string.ok_button, null);
                                            builder.show();
                                        }
                                    });
                                }
                            };


                            // The endpoint gets the raw field values plus both callbacks, which
                            // decide whether the screen finishes or shows an alert.
                            httpUtils.sendLoginRequest("https://www.talkshow.example/appconnect/api/v1/authorization",
                                    email, password, loginCallback, errorCallback);
                        }
                    }).start();
                }

            }
        });

        // Shared by both input fields. On gaining focus it waits 200 ms through the inherited
        // handlerWrapper, then smooth-scrolls the form to a fixed vertical offset of 500 pixels.
        // Losing focus does nothing.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    handlerWrapper.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, 500);
                        }
                    }, 200L);
                }
            }
        };

        emailEditText.setOnFocusChangeListener(onFocusChangeListener);
        passEditText.setOnFocusChangeListener(onFocusChangeListener);

    }

    /**
     * These three hooks are left empty because this screen keeps no state of its own to save,
     * restore or load.
     */
    @Override
    protected void onSave() {

    }

    @Override
    protected void onRestore() {

    }

    @Override
    protected void onLoad() {

    }

    /**
     * Runs before the request is sent: it closes the keyboard through the password field's window
     * and shows the busy indicator.
     */
    private void lockScreen() {
        hideSoftKeyboard(this, passEditText);
        showIndicator(indicatorImageView);
    }

    /**
     * Undoes only the indicator half of lockScreen; the keyboard is not reopened.
     */
    private void unlockScreen() {
        hideIndicator(indicatorImageView);
    }

    /**
     * Asks the input method service to hide the soft keyboard for the window that holds the given
     * view, with no flags. Any view in that window gives the same result, since only its
     * application window token is used.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

}
