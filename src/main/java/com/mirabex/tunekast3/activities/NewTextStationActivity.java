/*
 * An Android screen where the user writes a text message and enters a first name, last name, email
 * and phone, then submits them to a content URL taken from the launching Intent. The saved user
 * details are restored in onCreate to prefill the contact fields, and are written back, trimmed,
 * on each send. One shared TextWatcher re-checks the whole form on every edit and switches the
 * send button between its enabled and disabled images. The send goes through the inherited HTTP
 * helper with a callback, and each outcome hides the indicator and shows a popup in a shared
 * overlay view. The send layout stays invisible until that popup's OK button is pressed.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.TextStation;
import com.mirabex.tunekast3.models.UserInfo;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.views.RoundedFrameLayout;
import com.axhive.logging.LogFactory;

import java.net.SocketTimeoutException;

import roboguice.inject.InjectView;

/**
 * Inherits from BaseAdActivity the storage, HTTP, handler, config, analytics and UI-manager fields
 * used below.
 */
public class NewTextStationActivity extends BaseAdActivity {


	/**
	 * Intent extra keys. onCreate reads the content URL and theme extras using these names.
	 */
	public static final String CONTENT_URL_PARAMETER = "contentUrl";
	public static final String STATION_NAME_PARAMETER = "stationName";
	public static final String HEX_THEME = "hexTheme";

	@InjectView(R.id.text_station_layout)
	private RelativeLayout textStationLayout;
	@InjectView(R.id.text_station_header_text)
	private TextView headerTitleText;
	@InjectView(R.id.text_station_header_close_button)
	private ImageView headerCloseButton;
	@InjectView(R.id.text_station_title)
	private TextView textStationTitle;
	@InjectView(R.id.text_station_message_et)
	private EditText messageEt;
	@InjectView(R.id.text_station_name_et)
	private EditText nameEt;
	@InjectView(R.id.text_station_lname_et)
	private EditText lnameEt;
	@InjectView(R.id.text_station_email_et)
	private EditText emailEt;
	@InjectView(R.id.text_station_phone_et)
	private EditText phoneEt;
	@InjectView(R.id.text_scroll_layout)
	private ScrollView scrollLayout;

	@InjectView(R.id.text_station_symbols)
	private TextView textSymbols;

	@InjectView(R.id.text_station_send_button)
	private ImageView sendButton;

	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;
	@InjectView(R.id.indicator_image_layout)
	private View indicatorImageLayout;
	
	@InjectView(R.id.text_station_root_frame_layout)
	private RoundedFrameLayout rootFrameLayout;
	@InjectView(R.id.text_station_send_layout)
	private LinearLayout sendLayout;

	private UserInfo userInfo;

	/**
	 * The same watcher instance is attached to all five fields, so an edit in any of them
	 * re-evaluates the full form for the send button image.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (isSendButtonEnabled()) {
				sendButton.setImageDrawable(getResources().getDrawable(
						R.drawable.tk8_record_send_button));
			} else {
				sendButton.setImageDrawable(getResources().getDrawable(
						R.drawable.tk8_record_send_button_disabled));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// The counter only updates while the message field has focus, so edits in the contact
			// fields never change it. For example, 120 typed characters passes 380 and 500 to the
			// format string.
			if (messageEt.isFocused()) {
				final int left = editable.length();
				handlerWrapper.post(new Runnable() {
					@Override
					public void run() {
						textSymbols.setText(String.format(
								getString(R.string.tk8_text_chatacters),
								500 - left, 500));
					}
				});

			}
		}
	};
	private String url;
	private String hexTheme;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_text_station_layout);
		overridePendingTransition(R.anim.slide_in, R.anim.empty_anim);

		// restoreData can yield null when nothing is stored. An empty UserInfo is used instead, so
		// the send handler's setters always have an object to write to.
		userInfo = storageDAO.restoreData(UserInfo.class);

		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		rootFrameLayout.setCornersEnabled(true, true, false, false);
	
		headerTitleText.setTypeface(
				getUiManager().getCustomFont(2)
						.getTypeface(), Typeface.NORMAL);
		textStationTitle.setTypeface(
				getUiManager().getCustomFont(2)
						.getTypeface(), Typeface.NORMAL);

		// The URL is passed unchanged to sendText, so a missing extra reaches the request as null.
		url = getIntent().getStringExtra(CONTENT_URL_PARAMETER);
		hexTheme = getIntent().getStringExtra(HEX_THEME);
	
		// Starts the counter at the full allowance (500 of 500) before any typing.
		textSymbols.setText(String.format(
				getString(R.string.tk8_text_chatacters), 500, 500));

	
		headerCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});

		// Contact fields are prefilled from the stored details, and the message always starts
		// empty. The watchers are attached only later, so these setText calls update neither the
		// counter nor the send button image.
		if (userInfo != null) {
			nameEt.setText(userInfo.getFirstName());
			lnameEt.setText(userInfo.getLastName());
			emailEt.setText(userInfo.getEmail());
			phoneEt.setText(userInfo.getTelephone());
			
			messageEt.setText("");
		} else {

			nameEt.setText("");
			lnameEt.setText("");
			emailEt.setText("");
			phoneEt.setText("");
			
			messageEt.setText("");
		}

		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The disabled look is only an image and the button stays clickable, so validity
				// is checked again before sending.
				if (isSendButtonEnabled()) {
					hideKeyboard(NewTextStationActivity.this);
					userInfo.setFirstName(nameEt.getText().toString().trim());
					userInfo.setLastName(lnameEt.getText().toString().trim());
					userInfo.setEmail(emailEt.getText().toString().trim());
					userInfo.setTelephone(phoneEt.getText().toString().trim());
					userInfo.setLoadComplete(true);
					// Details are persisted before the request is made, so they are kept even when
					// the send fails or times out.
					storageDAO.backupData(UserInfo.class, userInfo);
					// Stored values are trimmed, but the request receives the raw field text,
					// including any surrounding spaces.
					mirabexHttpUtils.sendText(url, messageEt
							.getText().toString(), emailEt
							.getText().toString(), nameEt.getText()
							.toString(), lnameEt.getText().toString(),
							phoneEt.getText().toString(), handlerWrapper,
							new DataCallback<TextStation>() {

								@Override
								public void onReady(TextStation data) {
									// A null result produces no log entry, no popup and no change
									// to the indicator.
									if (data != null) {
										String logsTypeKey = "newTextStationActivity";
										LogFactory
												.get()
												.i(logsTypeKey,
														"text message data  = "
																+ data.getMessage());
										// Only a code of "1" counts as success. Any other code
										// shows the failure popup with the server message logged.
										if (data.getCode().equals("1")) {
											hideIndicator(indicatorImageView);
											indicatorImageLayout
													.setVisibility(View.GONE);
											// On success, OK closes the popup, restores the send
											// layout and finishes the activity. The failure popups
											// below only restore the layout, so the user can
											// retry.
											NewTextStationActivity.this.showPopup(
													R.drawable.tk8_permission_text_message_send,
													new OnClickListener() {
														@Override
														public void onClick(
																View v) {
															hidePermission();
															sendLayout.setVisibility(View.VISIBLE);
															finish();
														}
													}, null);
											// The send controls stay hidden while a result popup
											// is on screen.
											sendLayout.setVisibility(View.INVISIBLE);
										} else {
											LogFactory
													.get()
													.i(logsTypeKey,
															"text message hasn't sent with message = "
																	+ data.getMessage());
											hideIndicator(indicatorImageView);
											indicatorImageLayout
													.setVisibility(View.GONE);
											NewTextStationActivity.this
													.showPopup(
															R.drawable.tk8_recorder_failed_send_background,
															new OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	hidePermission();
																	sendLayout
																			.setVisibility(View.VISIBLE);
																}
															}, null);
											sendLayout.setVisibility(View.INVISIBLE);
										}
									}
								}

								// Errors and timeouts share the same failure popup as a non-"1"
								// code.
								@Override
								public void onError(Exception e) {
									hideIndicator(indicatorImageView);
									indicatorImageLayout
											.setVisibility(View.GONE);
									NewTextStationActivity.this
											.showPopup(
													R.drawable.tk8_recorder_failed_send_background,
													new OnClickListener() {
														@Override
														public void onClick(
																View v) {
															hidePermission();
															sendLayout
																	.setVisibility(View.VISIBLE);
														}
													}, null);
									sendLayout.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onTimeout(SocketTimeoutException e) {
									hideIndicator(indicatorImageView);
									indicatorImageLayout
											.setVisibility(View.GONE);
									NewTextStationActivity.this
											.showPopup(
													R.drawable.tk8_recorder_failed_send_background,
													new OnClickListener() {
														@Override
														public void onClick(
																View v) {
															hidePermission();
															sendLayout
																	.setVisibility(View.VISIBLE);
														}
													}, null);
									sendLayout.setVisibility(View.INVISIBLE);
								}
							});
					// Runs as soon as the request is issued, before any callback result, so it
					// fires for failed sends too.
					omnitureHelper.onShared(NewTextStationActivity.this);
				
				}
			}
		});

		// Any action other than ACTION_UP shows the pressed image, but only when the form is
		// valid. Returning false lets the click listener still receive the tap.
		sendButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isSendButtonEnabled()) {
						sendButton.setImageDrawable(getResources().getDrawable(
								R.drawable.tk8_record_send_button));
					} else {
						sendButton.setImageDrawable(getResources().getDrawable(
								R.drawable.tk8_record_send_button_disabled));
					}
				} else {
					if (isSendButtonEnabled()) {
						sendButton.setImageDrawable(getResources().getDrawable(
								R.drawable.tk8_record_send_button_click));
					}
				}
				return false;
			}
		});
		messageEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Scrolls to the bottom when the message field gains focus.
					scrollLayout.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});
		messageEt.addTextChangedListener(textWatcher);
		nameEt.addTextChangedListener(textWatcher);
		lnameEt.addTextChangedListener(textWatcher);
		emailEt.addTextChangedListener(textWatcher);
		phoneEt.addTextChangedListener(textWatcher);
		
		changeBackgroundColor();
	}

	private void changeBackgroundColor() {
		int primaryColor = getResources().getColor(R.color.color_orange_player_subtitle);
		// second gradient stop is derived from the first by subtracting a fixed offset
		int secondaryColor = primaryColor	-Color.argb(0.0f, 0.027f, 0.27f, 0.047f);
		
		// Assumes the layout's background is a GradientDrawable, since the cast would fail for any
		// other drawable. The second stop is the integer difference of the two packed colour
		// values.
		GradientDrawable backgroundDrawable = (GradientDrawable) textStationLayout.getBackground();
		backgroundDrawable.setColors(new int[]{primaryColor,secondaryColor});
		textStationLayout.setBackground(backgroundDrawable);
	}

	
	@Override
	public void onBackPressed() {
		exit();
	}

	private boolean isSendButtonEnabled() {

		return (!TextUtils.isEmpty(messageEt.getText().toString().trim())
				&& !TextUtils.isEmpty(nameEt.getText().toString().trim())
				&& !TextUtils.isEmpty(lnameEt.getText().toString().trim())
				&& isValidEmail(emailEt.getText().toString().trim()) && !TextUtils
					.isEmpty(phoneEt.getText().toString().trim()));
	}

	/**
	 * Null or empty input returns false without running the pattern.
	 */
	public static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * When the config property parses as true (case-insensitive), the popup is skipped and onOK
	 * runs at once with a null view.
	 */
	public void showPermission(int drawableId, OnClickListener onOK,
			OnClickListener onLater) {
		if (Boolean.parseBoolean(config
				.getProperty("permissionPopupDisabled"))) {
			onOK.onClick(null);
		} else {
			showPopup(drawableId, onOK, onLater);
		}
	}

	/**
	 * Every popup reuses one overlay view found by id, replacing its image and listeners each
	 * time. The OK button is tinted with the theme colour. The later label is coloured too but
	 * always set invisible, so onLater cannot be tapped.
	 */
	public void showPopup(int drawableId, OnClickListener onOK,
			OnClickListener onLater) {
		View model = (View) this.findViewById(R.id.permissions);
		ImageView permissionImageView = (ImageView) model
				.findViewById(R.id.permission_background);
		TextView later = (TextView) model.findViewById(R.id.permission_later);
		Button ok = (Button) model.findViewById(R.id.permission_ok);

		ok.getBackground().setColorFilter(
				uiManager.getThemeColor(),
				android.graphics.PorterDuff.Mode.SRC_IN);

		later.setTextColor(uiManager.getThemeColor());

		later.setVisibility(View.INVISIBLE);

		permissionImageView
				.setImageDrawable(getResources().getDrawable(drawableId));
		model.setVisibility(View.VISIBLE);
		model.setAlpha(1.0f);
		ok.setOnClickListener(onOK);
		later.setOnClickListener(onLater);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) later
				.getLayoutParams();
	}

	/**
	 * When nothing has focus, a new unattached view stands in so there is still a view to take a
	 * window token from.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if (v == null) {
			v = new View(activity);
		}
		inputManager.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Hides the same shared overlay that showPopup reveals.
	 */
	public void hidePermission() {
		View model = (View) this.findViewById(R.id.permissions);
		model.setVisibility(View.GONE);
	}
	
	/**
	 * The close button and Back both route here. finish runs first, then the slide-out transition
	 * replaces the slide-in used when the screen opened.
	 */
	void exit() {
		finish();
		overridePendingTransition(R.anim.empty_anim, R.anim.slide_out);

	}
}
