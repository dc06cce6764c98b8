/*
 * Shows an opt-out page in a WebView, loaded from the "content_url" intent extra, with accept and
 * cancel buttons. Accepting writes the "tk_opt_out" and "opt_out" preference flags, shows a
 * confirmation dialog, and, when an "external_url" extra is present, opens a second instance of
 * this activity in external mode before closing. In external mode the buttons are hidden and both
 * flags are written as soon as the screen opens. Inside the page, mailto links are caught by
 * handleUri and turned into an email chooser instead of being loaded.
 */
package com.mirabex.tunekast3.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

public class OptOutActivity extends BaseActivity {

	WebView optOutContent;
	Button acceptButton;
	Button cancelButton;
	@Inject
	public UiCalculations uiCalculations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.opt_out_activity);
		RelativeLayout headerLayout = (RelativeLayout) this
				.findViewById(R.id.header_layout);
		if (headerLayout != null) {
			uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height,
					CalculationTypes.Height, headerLayout);
		}
		findViewById(R.id.header_back_button).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});

		setupViews();
	}

	private void setupViews() {
		optOutContent = (WebView) findViewById(R.id.opt_out_content);
		acceptButton = (Button) findViewById(R.id.opt_out_accept_button);
		cancelButton = (Button) findViewById(R.id.opt_out_cancel_button);
		WebViewClient webViewClient = new WebViewClient() {
			// Both overloads send the link to handleUri. The WebResourceRequest version serves API
			// level N and above, and the String version serves older platforms.
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {
				Uri uri = request.getUrl();
				return handleUri(uri);
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				return handleUri(uri);
			}

		};
		optOutContent.getSettings().setJavaScriptEnabled(true);
		optOutContent.getSettings().setDomStorageEnabled(true);
		optOutContent.setWebViewClient(webViewClient);

		final boolean isExternal = getIntent().getBooleanExtra(
				"using_external_policy_system", false);
		RelativeLayout optOutButtonLayout = (RelativeLayout) findViewById(R.id.opt_out_button_layout);

		// The external instance is started only after the user accepted in the first instance, so
		// here the opt-out is recorded on opening and the buttons are hidden because there is
		// nothing left to choose.
		if (isExternal) {
			optOutButtonLayout.setVisibility(View.GONE);
			preferences.edit().putInt("tk_opt_out", 1).apply();
			preferences.edit().putInt("opt_out", 1).apply();
		}
		String url = getIntent().getStringExtra("content_url");
		optOutContent.getSettings().setJavaScriptEnabled(true);
		optOutContent.loadUrl(url);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both keys are set to 1 on accept, and nothing in this file ever clears them.
				preferences.edit().putInt("tk_opt_out", 1).apply();
				preferences.edit().putInt("opt_out", 1).apply();

				String externalName = getIntent().getStringExtra(
						"external_name");
				String confirmationText = getString(R.string.opt_out_confirmation_text);
				// The external wording is appended only when "external_name" is non-null and
				// non-empty. For example, with external name "X", the message is the base text,
				// then the extra text, then a space and "X".
				if (externalName != null && !externalName.isEmpty()) {
					confirmationText += getString(R.string.opt_out_confirmation_internal_external_both_text)
							+ " " + externalName;
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						OptOutActivity.this);
				alertDialog.setTitle(R.string.opt_out_title);
				alertDialog.setMessage(confirmationText);
				alertDialog.setPositiveButton(R.string.ok_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// "external_url" is read only after the user presses OK, so
								// cancelling the dialog by other means opens no second screen.
								String externalUrl = getIntent()
										.getStringExtra("external_url");
								if (externalUrl != null
										&& !externalUrl.isEmpty()) {
									Intent intent = new Intent();
									intent.setClass(OptOutActivity.this,
											OptOutActivity.class);
									intent.setPackage(getPackageName());
									intent.putExtra("content_url", externalUrl);
									intent.putExtra(
											"using_external_policy_system",
											true);
									MirabexAppUtils.openActivity(
											OptOutActivity.this,
											OptOutActivity.class, intent);
								}
								// The activity closes whether or not the external screen was
								// started.
								finish();
							}
						});
				AlertDialog alert = alertDialog.create();
				alert.show();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Returning true tells the WebView the link was handled and must not be loaded. Returning
	 * false lets the WebView load any non-mailto link itself.
	 */
	private boolean handleUri(Uri uri) {
		if (uri.toString().startsWith("mailto:")) {
			String email = uri.toString().replace("mailto:", "");
			LogFactory.get().i("Going to send an email to " + email);
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that handle email-style messages.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { email });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getString(R.string.opt_out_email_subject));
			emailIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							String.format(
									getString(R.string.opt_out_email_message_template),
									"(placeholder)"));

			// If no app can take the chooser intent, a message box is shown instead. True is still
			// returned, so the WebView never tries to load the mailto link.
			try {
				startActivity(Intent.createChooser(emailIntent,
						getString(R.string.email_send_title)));
			} catch (ActivityNotFoundException ex) {
				DialogUtils.showMessageBox(this,
						getString(R.string.logs_ui_no_email_clients));
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
