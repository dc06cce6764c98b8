package com.mirabex.tunekast3.activities.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.Pair;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

import java.util.ArrayList;

/** Opens a link by its kind: dials tel:, writes sms:, opens http(s) in a web screen, or hands other schemes to the system. */
public class UriContentController {

	/**
	 * Logs its fixed message at info level under the owner class when run; used as the success or
	 * failure callback of an event request.
	 */
	public static class RunnableWithLog extends RunnableWithParams<String> {
		private final Class owner;
		private final String message;

		public RunnableWithLog(Class owner, String message) {
			this.owner = owner;
			this.message = message;
		}

		@Override
		public void run() {
			LogFactory.get().i(owner, message);
		}
	}

	public final RunnableWithLog onTelSuccess = new RunnableWithLog(UriContentController.class, "Call request success");
	public final RunnableWithLog onTelFail = new RunnableWithLog(UriContentController.class, "Call request fail");
	public final RunnableWithLog onSmsSuccess = new RunnableWithLog(UriContentController.class, "Sms request success");
	public final RunnableWithLog onSmsFail = new RunnableWithLog(UriContentController.class, "Sms request fail");

	private final MirabexHttpUtils mirabexHttpUtils;
	private final HandlerWrapper handlerWrapper;

	private boolean openUnknownUrls;
	private boolean autoCompleteToHttpAndOpen;
	private boolean resloverHttp;
	private boolean fourceUsePhone;
	private boolean fourceUseSms;
	private boolean sendSmsOrPhoneEvents;
	private boolean justReslobeUrl;
	private Class webActivity;
	private String urlExtraName;
	private String titleExtraName;
	private String title;

	private String reslovedUrl;
	private boolean smsHandled;
	private boolean telHandled;

	public UriContentController(boolean openUnknownUrls, boolean autoCompleteToHttpAndOpen, boolean resloverHttp,
			Class webActivity, String urlExtraName, String titleExtraName, String title,
			MirabexHttpUtils mirabexHttpUtils, HandlerWrapper handlerWrapper) {
		this.openUnknownUrls = openUnknownUrls;
		this.autoCompleteToHttpAndOpen = autoCompleteToHttpAndOpen;
		this.resloverHttp = resloverHttp;
		this.mirabexHttpUtils = mirabexHttpUtils;
		this.handlerWrapper = handlerWrapper;
		setWebActiviy(webActivity, urlExtraName, titleExtraName, title);
	}

	/**
	 * Turns every option off but keeps the web screen class, extra names and title.
	 */
	public UriContentController clear() {
		openUnknownUrls = false;
		autoCompleteToHttpAndOpen = false;
		resloverHttp = false;
		fourceUsePhone = false;
		fourceUseSms = false;
		sendSmsOrPhoneEvents = false;
		justReslobeUrl = false;
		return this;
	}

	public UriContentController setOpenUnknownUrls(boolean value) {
		openUnknownUrls = value;
		return this;
	}

	public UriContentController setAutoCompleteToHttpAndOpen(boolean value) {
		autoCompleteToHttpAndOpen = value;
		return this;
	}

	public UriContentController resloverHttp(boolean value) {
		resloverHttp = value;
		return this;
	}

	public UriContentController fourceUsePhone(boolean value) {
		fourceUsePhone = value;
		return this;
	}

	public UriContentController fourceUseSms(boolean value) {
		fourceUseSms = value;
		return this;
	}

	public UriContentController sendSmsOrPhoneEvents(boolean value) {
		sendSmsOrPhoneEvents = value;
		return this;
	}

	public UriContentController justReslobeUrl(boolean value) {
		justReslobeUrl = value;
		return this;
	}

	/**
	 * Short form that also clears any title extra and title set earlier.
	 */
	public UriContentController webActiviy(Class activityClass, String urlExtraName) {
		return setWebActiviy(activityClass, urlExtraName, null, null);
	}

	public UriContentController setWebActiviy(Class activityClass, String urlExtraName, String titleExtraName, String title) {
		this.webActivity = activityClass;
		this.urlExtraName = urlExtraName;
		this.titleExtraName = titleExtraName;
		this.title = title;
		return this;
	}

	public String getReslovedUrl() {
		return reslovedUrl;
	}

	public boolean isSmsHandled() {
		return smsHandled;
	}

	public boolean isTelHandled() {
		return telHandled;
	}

	/** @return true when the url was taken care of here (or, with justReslobeUrl, could be) */
	public boolean resloverUrl(String url, Activity activity) {
		// Results from the previous call are cleared first, so the getters never report an earlier
		// url.
		reslovedUrl = null;
		smsHandled = false;
		telHandled = false;
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		url = url.trim();
		// Prefix checks use the lowercased copy, so "TEL:123" counts as a phone link.
		String low = url.toLowerCase();
		String scheme = Uri.parse(url).getScheme();
		// A bare number such as "5551234" has no scheme; with fourceUsePhone it becomes
		// "tel:5551234". Tel is tried before sms, so with both options forced a bare number is
		// dialed.
		if (low.startsWith("tel:") || (scheme == null && fourceUsePhone)) {
			telHandled = true;
			reslovedUrl = scheme == null ? "tel:" + url : url;
			return open(activity, new Intent(Intent.ACTION_DIAL, Uri.parse(reslovedUrl)));
		}
		if (low.startsWith("sms:") || low.startsWith("smsto:") || (scheme == null && fourceUseSms)) {
			smsHandled = true;
			reslovedUrl = scheme == null ? "smsto:" + url : url;
			return open(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse(reslovedUrl)));
		}
		if (scheme == null && autoCompleteToHttpAndOpen) {
			url = "http://" + url;
			low = url.toLowerCase();
			scheme = "http";
		}
		if (low.startsWith("http://") || low.startsWith("https://")) {
			// Http links are left to the caller, with no resolved url, unless the web screen is
			// both enabled and set.
			if (!resloverHttp || webActivity == null) {
				return false;
			}
			reslovedUrl = url;
			Intent intent = new Intent(activity, webActivity);
			// Limits the intent to this app's package, so the web screen is resolved only inside
			// this app.
			intent.setPackage(activity.getPackageName());
			intent.putExtra(urlExtraName, url);
			if (titleExtraName != null) {
				intent.putExtra(titleExtraName, title);
			}
			return open(activity, intent);
		}
		// mailto: opens even when unknown schemes are not allowed.
		if (scheme != null && (openUnknownUrls || low.startsWith("mailto:"))) {
			reslovedUrl = url;
			return open(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		return false;
	}

	private boolean open(Activity activity, Intent intent) {
		// Only resolving: report success without starting anything; the result fields are already
		// set.
		if (justReslobeUrl) {
			return true;
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogFactory.get().e(UriContentController.class, "nothing opens " + intent.getData(), e);
			return false;
		}
		// Events are sent only after the activity has actually started.
		if (sendSmsOrPhoneEvents && telHandled) {
			makeAdditionalRequest(makeTelOrSmsUrl(true), onTelSuccess, onTelFail);
		} else if (sendSmsOrPhoneEvents && smsHandled) {
			makeAdditionalRequest(makeTelOrSmsUrl(false), onSmsSuccess, onSmsFail);
		}
		return true;
	}

	public String makeTelOrSmsUrl(boolean tel) {
		// Drops everything up to the first colon: "tel:5551234" gives "5551234"; with no resolved
		// url the name is empty.
		String number = reslovedUrl == null ? "" : reslovedUrl.substring(reslovedUrl.indexOf(':') + 1);
		return createMirabexEventsUrl(tel ? "call" : "sms", number);
	}

	/** The station server's events url (beside the station profile) for an event type and name, or null without a profile url. */
	public String createMirabexEventsUrl(String type, String name) {
		String profileUrl = mirabexHttpUtils.getLastStationProfileUrl();
		if (TextUtils.isEmpty(profileUrl)) {
			return null;
		}
		Uri profile = Uri.parse(profileUrl);
		String url = profile.getScheme() + "://" + profile.getEncodedAuthority() + "/events";
		// Values are percent-encoded before they go into the query.
		url = MirabexHttpUtils.replaceParameter(url, "type", Uri.encode(type));
		url = MirabexHttpUtils.replaceParameter(url, "name", Uri.encode(name));
		return mirabexHttpUtils.setCommonDynamicParameters(url);
	}

	public void makeAdditionalRequest(final String url, final RunnableWithLog onSuccess, final RunnableWithLog onFail) {
		// A null url means no station profile is known, so no event is sent.
		if (url == null) {
			return;
		}
		// Runs off the calling thread, since Android forbids network access on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mirabexHttpUtils.uploadStringOverGet(url, new ArrayList<Pair<String, String>>(), onSuccess, onFail);
			}
		}).start();
	}
}
