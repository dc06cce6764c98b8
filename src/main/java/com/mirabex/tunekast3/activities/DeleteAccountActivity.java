/*
 * Shows a delete-account screen that takes the user's password and sends it with a token from the
 * launching Intent in a delete request. The request runs on a new thread, and the result is
 * handled by two callbacks. A response whose data.status is "ok" closes the screen. Any other
 * status, or an unparseable response, shows a delete error dialog, and the failure callback shows
 * a connection error instead. Three HTML string resources fill the explanatory text views.
 */
package com.mirabex.tunekast3.activities;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.utils.RunnableWithParams;
import com.axhive.utils.StringUtils;
import com.google.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class DeleteAccountActivity extends BaseActivity {

	@InjectView(R.id.header_title_textview)
	private TextView headerTextView;
	@InjectView(R.id.header_back_button)
	private ImageView backButton;
	@InjectView(R.id.delete_message_head)
	private TextView messageHead;
	@InjectView(R.id.delete_message_body)
	private TextView messageBody;
	@InjectView(R.id.delete_message_tail)
	private TextView messageTail;
	@InjectView(R.id.delete_password)
	private EditText passwordEt;
	@InjectView(R.id.delete_button)
	private Button button;

	/**
	 * Intent extra key for the deletion token. If the caller leaves it out, getStringExtra returns
	 * null and that null is passed on to the request.
	 */
	public static final String DELETE_TOKEN = "delete_token";

	@Inject
	protected UiCalculations uiCalculations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_account);

		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		if (headerLayout != null) {
			// Sizes the header bar's height from the dimension resource. This is skipped when the
			// layout has no header_layout view.
			uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height, headerLayout);
		}

		headerTextView.setText("Delete Account");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setFormattedStringToTextView(R.string.deleta_account_head, messageHead);
		setFormattedStringToTextView(R.string.deleta_account_text, messageBody);
		setFormattedStringToTextView(R.string.deleta_account_tail, messageTail);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String password = passwordEt.getText().toString();
				final String deleteToken = getIntent().getStringExtra(DELETE_TOKEN);
				// An empty password does nothing at all, and the user gets no message.
				if(StringUtils.isNotEmpty(password)) {
					// Moves the HTTP call off the main thread, because Android throws
					// NetworkOnMainThreadException for network access there.
					new Thread(new Runnable() {
						@Override
						public void run() {
							MirabexHttpUtils httpUtils = new MirabexHttpUtils(DeleteAccountActivity.this);
							RunnableWithParams<String> okHandler = new RunnableWithParams<String>() {
								@Override
								public void run() {
									String response = getParam();
									// An empty response is ignored, so the screen stays open
									// without any dialog.
									if(StringUtils.isNotEmpty(response)) {
										try {
											// Expects a body shaped like
											// {"data":{"status":"..."}}. A missing "data" or
											// "status" key throws JSONException, which the catch
											// below turns into the same delete error dialog.
											JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
											String status = jsonObject.getString("status");
											if(status.equals("ok")) {
												finish();
											} else {
												AlertDialog.Builder builder = new AlertDialog.Builder(DeleteAccountActivity.this);
												builder.setMessage(getString(R.string.delete_account_error));
												builder.setPositiveButton(R.string.ok_button, null);
												builder.show();
											}
										} catch (Exception e) {
											AlertDialog.Builder builder = new AlertDialog.Builder(DeleteAccountActivity.this);
											builder.setMessage(getString(R.string.delete_account_error));
											builder.setPositiveButton(R.string.ok_button, null);
											builder.show();
											e.printStackTrace();
										}
									}
								}
							};

							// Passed as the failure callback. It shows connection_error, which
							// keeps network failures apart from a server refusal.
							Runnable errorHandler = new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(DeleteAccountActivity.this);
									builder.setMessage(getString(R.string.connection_error));
									builder.setPositiveButton(R.string.ok_button, null);
									builder.show();
								}
							};

							httpUtils.sendDeleteRequest("https://www.radio-host.example/appconnect/api/v1/delete_account", password, deleteToken, okHandler, errorHandler);
						}
					}).start();
				}
			}
		});
	}

	private void setFormattedStringToTextView(int resId, TextView view) {
		String items = getResources().getString(resId);
		// Html.FROM_HTML_MODE_COMPACT exists only from API 24 (N). Older devices fall back to the
		// single-argument fromHtml.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			view.setText(Html.fromHtml(items, Html.FROM_HTML_MODE_COMPACT));
		} else {

			view.setText(Html.fromHtml(items));
		}
	}

	@Override
	protected void onSave() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onRestore() {
	}
}
