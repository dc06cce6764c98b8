/*
 * Turns a menu-click broadcast into an action. onReceive reads the name extras, resolves them to
 * an integer code through MenuActions.aliases via extractItemType, fires the optional analytics
 * event, and then switches on that code to open a screen, show a dialog, place a call or SMS, or
 * run a permission flow. Most screens are launched through the private Builder or openWebActivity.
 * Both set an explicit class and the app's package before calling MirabexAppUtils.openActivity.
 * One UriContentController, built in the constructor, is shared across cases: the call and SMS
 * cases clear and reconfigure it before resolving a number, while the others only use it to send
 * event requests. The media uploader asks for permissions in stages: storage or media-read access,
 * then checkMicrophonePermissionForMedia, then the camera in continueCheckMediaPermissions.
 * Weather and traffic re-send the menu broadcast once a location has been obtained.
 */
package com.mirabex.tunekast3.activities.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.DownloadsActivity;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.MediaActivity;
import com.mirabex.tunekast3.activities.NewAudioRecorderActivity;
import com.mirabex.tunekast3.activities.NewTextStationActivity;
import com.mirabex.tunekast3.activities.NielsenSetupActivity;
import com.mirabex.tunekast3.activities.PlaylistActivity;
import com.mirabex.tunekast3.activities.PodcastActivity;
import com.mirabex.tunekast3.activities.RssActivity;
import com.mirabex.tunekast3.activities.ScheduleActivity;
import com.mirabex.tunekast3.activities.SettingsActivity;
import com.mirabex.tunekast3.activities.TrafficActivity;
import com.mirabex.tunekast3.activities.WeatherActivity;
import com.mirabex.tunekast3.activities.WebContentActivity;
import com.mirabex.tunekast3.activities.WebControlsActivity;
import com.mirabex.tunekast3.activities.WebInfoActivity;
import com.mirabex.tunekast3.activities.YoutubeChannelActivity;
import com.mirabex.tunekast3.location.LocationPair;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.SponsorItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.NielsenHelper;
import com.mirabex.tunekast3.modules.OmnitureHelper;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.DialogUtils;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;
import com.axhive.utils.StringUtils;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Receiver bound to one MainActivity for its whole life. Every dialog, launch, permission prompt
 * and station-profile lookup goes through that activity, so it must only be registered while the
 * activity can show UI.
 */
public class MenuBroadcastReceiver extends BroadcastReceiver {
    /**
     * Host activity passed in by the constructor and never reassigned. Anonymous listeners and
     * callbacks below read it when they fire, not when they are created.
     */
    private MainActivity activity          = null;
    private OmnitureHelper omnitureHelper  = null;
    private NielsenHelper nielsenHelper    = null;
    /**
     * Created once in the constructor and shared by every case that resolves a number or sends an
     * event request. Because it is shared, settings made for one action remain on the object until
     * a later case calls clear() on it.
     */
    private UriContentController uriReslover = null;
    private TestingHelper testingHelper    = null;

    public MenuBroadcastReceiver(MainActivity activity, OmnitureHelper omnitureHelper,
                                 NielsenHelper nielsenHelper, TestingHelper testingHelper) {
        this.activity = activity;
        this.omnitureHelper = omnitureHelper;
        this.nielsenHelper = nielsenHelper;
        this.testingHelper = testingHelper;
        // Built with WebControlsActivity as its target class and "content_url" as its extra key.
        // It takes the activity's HTTP utils and handler wrapper as they are at construction time,
        // so the activity must be able to supply them before this receiver is created.
        this.uriReslover = new UriContentController(true, true, false, WebControlsActivity.class,
                "content_url", null,
                null, activity.getMirabexHttpUtils(), activity.getHandlerWrapper());
    }

    /**
     * Looks the action up in MenuActions.aliases by lowercased name, preferring the app reference
     * name. The event name is used only when alowUseEvname is true, either as a fallback when the
     * reference name is unknown or as the sole key when the reference name is empty. For example,
     * ("Weather", "", true) looks up "weather", while ("Weather", "", false) returns null without
     * any lookup.
     */
    public static Integer extractItemType(String menuItemRefName,
                                     String menuItemRefName1, boolean alowUseEvname) {
        Integer actionToPerform = null;
        // TextUtils.isEmpty treats both null and "" as missing, so an absent extra and an empty
        // one behave the same way.
        if (!TextUtils.isEmpty(menuItemRefName1)) {
            actionToPerform = MenuActions.aliases.get(menuItemRefName1.toLowerCase());
            // Fallback to the event name only when the reference name gave no match. A known
            // reference name always wins over the event name.
            if((alowUseEvname) && (actionToPerform == null)) {
                actionToPerform = MenuActions.aliases.get(menuItemRefName.toLowerCase());
            }
        } else if ((alowUseEvname) && (!TextUtils.isEmpty(menuItemRefName))) {
            actionToPerform = MenuActions.aliases.get(menuItemRefName.toLowerCase());
        }
        return actionToPerform;
    }

    /**
     * Same lookup as the three-argument form, but a null result is replaced by defValue, so
     * callers can switch on the value without unboxing a null. onReceive passes 0, and since no
     * case handles 0, an unmatched name drops to the default branch.
     */
    public static Integer extractItemType(String menuItemRefName,
                                          String menuItemRefName1, boolean alowUseEvname,
                                          int defValue) {
        Integer val = extractItemType(menuItemRefName, menuItemRefName1, alowUseEvname);
        if (val == null) {
            val = defValue;
        }
        return val;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All four keys are read up front. Any of the strings may be null when the sender omitted
        // them, and the flag defaults to false, which limits the lookup to the reference name.
        String menuItemRefName = intent.getStringExtra("com.mirabex.WNTQFM.menuItemExtras");
        String analyticEvent = intent.getStringExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT");
        String menuItemRefName1 = intent.getStringExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME");
        boolean alowUseEvname = intent.getBooleanExtra("com.mirabex.WNTQFM.USE_NAME", false);

        // The analytics event is sent before dispatch and whatever the resolved action, including
        // unmatched names that end in the default branch.
        if (!TextUtils.isEmpty(analyticEvent)) {
            activity.getAnalyticsHelper().event(analyticEvent);
        }
        // Case values are MenuActions codes. The comment on each case gives the action as the code
        // names it.
        switch (extractItemType(menuItemRefName, menuItemRefName1, alowUseEvname, 0)) {
            case 8: { // alarm setup
                // The alarm screen opens first. The events request is then sent without waiting,
                // and the two RunnableWithLog objects only log its success or failure.
                activity.openAlarmSetup();
                String baseUrl = uriReslover.createMirabexEventsUrl("alarm", "alarm");
                uriReslover.makeAdditionalRequest(baseUrl,
                        new UriContentController.RunnableWithLog(UriContentController.class,
                                "Alarms request success"),
                        new UriContentController.RunnableWithLog(UriContentController.class,
                                "Alarms request fail"));
            }
            break;
            case 1: { // playlist
                // Copies the broadcast's title and URL, then adds the station display name and
                // theme colour from the current station profile.
                new Builder(activity, PlaylistActivity.class)
                        .extractTitleAndUrlFromBroadcast(intent)
                        .andExtra("station_name", activity.getStationProfile().getDisplayStationName())
                        .andExtra("hexTheme", activity.getStationProfile().getThemeHex())
                        .openActivity();
            }
            break;
            case 9: { // multi stations
                activity.openMultiStations();
            }
            break;
            case 10: { // continue in background
                activity.showContinueInBackgroundDialog();
            }
            break;
            case 20: { // rss
                // RSS settings come partly from the broadcast and partly from the profile. The
                // headline count is fixed at 20 and goes through the int overload, while the
                // EXTENDED_DATA style object is a Serializable and uses the Serializable overload
                // of andExtra.
                new Builder(activity, RssActivity.class)
                    .andExtra("SHARED_RSS_URL", intent.getStringExtra("nxt_scrn_url"))
                    .andExtra("SHARED_RSS_TITLE", intent.getStringExtra("nxt_scrn_title"))
                    .andExtra("SHARED_RSS_STATION_NAME", activity.getStationProfile().getDisplayStationName())
                    .andExtra("SHARED_RSS_HEADLINES", 20)
                    .andExtra("SHARED_RSS_NO_COVER_URL", activity.getStationProfile().getNoCoverUrl())
                    .andExtra("SHARED_RSS_STYLE", intent.getSerializableExtra("EXTENDED_DATA"))
                    .andExtra("SHARED_RSS_FOLLOW_US_URL", intent.getStringExtra("src_url"))
                    .openActivity();
            } break;
            case 2: { // podcasts
                // Opens the audio variant of PodcastActivity. If the broadcast carries no search
                // text, the search extra is set to "" rather than left out.
                new Builder(activity, PodcastActivity.class)
                        .extractTitleAndUrlFromBroadcast(intent)
                        .andExtra("isVideo", false)
                        .andExtra("EXTRA_PODCAST_SEARCH_TEXT",
                                intent.getExtras().getString("com.mirabex.WNTQFM.EXTRA_SEARCH_TEXT", ""))
                        .openActivity();
            } break;
            case 4: { // video podcasts
                // Uses the same activity as case 2, with isVideo true. No search text is passed.
                new Builder(activity, PodcastActivity.class)
                        .extractTitleAndUrlFromBroadcast(intent)
                        .andExtra("isVideo", true)
                        .openActivity();
            } break;
            case 5: { // schedule
                // Only the broadcast's title and URL are forwarded.
                new Builder(activity, ScheduleActivity.class)
                        .extractTitleAndUrlFromBroadcast(intent)
                        .openActivity();
            } break;
            // Both codes open WebContentActivity through openWebActivity, which renames the
            // nxt_scrn_* extras to content_* and shows the title.
            case 6:
            case 24: {
                openWebActivity(activity, WebContentActivity.class, intent);
            } break;
            case 3: { // generic video / youtube channel
                // An empty or missing URL only shows a toast. Otherwise the URL is tested for a
                // channel id to choose between the channel screen and a generic web page.
                String url = intent.getStringExtra("nxt_scrn_url");
                if (TextUtils.isEmpty(url)) {
                    CustomToast.showToast(activity, "Sorry this feature not avalable now");
                } else {
                    String chId = YoutubeChannelActivity.getChannelId(url);
                    // No channel id could be taken from the URL, so the raw URL is opened as plain
                    // web content.
                    if (TextUtils.isEmpty(chId)) {
                        new Builder(activity, WebContentActivity.class)
                                .andExtra("content_url", url)
                                .andExtra("content_title", intent.getStringExtra("nxt_scrn_title"))
                                .openActivity();
                    } else {
                        // The extracted channel id, not the original URL, is passed as
                        // nxt_scrn_url to the channel screen.
                        new Builder(activity, YoutubeChannelActivity.class)
                                .andTitleAndUrl(intent.getStringExtra("nxt_scrn_title"), chId)
                                .openActivity();
                    }
                }
            } break;
            case 11: { // call the station
                String url = intent.getStringExtra("nxt_scrn_url");
                // The value that gets dialled is what the testing helper returns for key 5010 and
                // the screen URL. That result, not the raw URL, is resolved below.
                String number = testingHelper.prepareTestData(5010, url);
                String clickToCallUrl = activity.getStationProfile().getClickToCallUrl();
                // The click-to-call request goes out only when the profile supplies a URL. Its
                // result is only logged: the call is placed below straight away, without waiting
                // for this response.
                if (!clickToCallUrl.isEmpty()) {
                    activity.getMirabexHttpUtils().getJSONData(clickToCallUrl, activity.getHandlerWrapper(), new DataCallback<JSONObject>() {
                        @Override public void onReady(JSONObject data) {
                            if (data != null) {
                                // A missing err_code reads as -1. Code 0 logs success, -1 logs
                                // nothing, and any other value logs a failure with the code. For
                                // example, {"err_code":3} logs "Request failed with code 3".
                                int errorCode = data.optInt("err_code", -1); // -1 - unknown
                                                                             // 0 - ok
                                                                             // Other - error
                                if (errorCode == 0 || errorCode == -1) {
                                    if (errorCode == 0) {
                                        Log.i("MenuBroadcastReceiver", "CALL_STATION: Request success");
                                    }
                                } else {
                                    Log.i("MenuBroadcastReceiver", "CALL_STATION: Request failed with code "
                                            + Integer.toString(errorCode));
                                }
                            } else {
                                Log.i("MenuBroadcastReceiver", "CALL_STATION: Request is ready but data is null");
                            }
                        }

                        @Override public void onError(Exception e) {
                            Log.i("MenuBroadcastReceiver", "CALL_STATION: Unable to handle request", e);
                        }

                        @Override public void onTimeout(SocketTimeoutException e) {
                            Log.i("MenuBroadcastReceiver", "CALL_STATION: Request timeout", e);
                        }
                    });
                }
                // The test hook for key 5010 runs with the prepared number before resolution,
                // whether or not the click-to-call request above was sent.
                testingHelper.test(5010, number);
                // clear() comes first because this controller is shared with the SMS case, which
                // sets justReslobeUrl(true), and that option is not set here. This configuration
                // forces phone handling and enables the SMS-or-phone event requests.
                uriReslover.clear()
                        .setOpenUnknownUrls(true)
                        .setAutoCompleteToHttpAndOpen(false)
                        .fourceUsePhone(true)
                        .sendSmsOrPhoneEvents(true);
                // The boolean result is ignored here. Any handling of the number is left to the
                // controller's own configuration.
                uriReslover.resloverUrl(number, activity);
                // Queued on the activity's handler rather than run inline, so the call analytics
                // run after this receiver code returns.
                activity.getHandlerWrapper().post(new Runnable() {
                    @Override
                    public void run() {
                        omnitureHelper.onCall(activity);
                    }
                });
            } break;
            case 12: { // send sms
                String url = intent.getStringExtra("nxt_scrn_url");
                // The SMS number is prepared and tested under key 5000, in the same way the call
                // case uses 5010.
                String number = testingHelper.prepareTestData(5000, url);
                testingHelper.test(5000, number);
                // Configured to resolve only. This case then reads getReslovedUrl() and the
                // SMS/tel flags itself, and builds the SENDTO intent here.
                uriReslover.clear()
                        .setOpenUnknownUrls(true)
                        .setAutoCompleteToHttpAndOpen(false)
                        .fourceUseSms(true)
                        .sendSmsOrPhoneEvents(false)
                        .justReslobeUrl(true);
                String resloved_uri;
                boolean isSms;
                boolean isTel;
                // A failed resolution falls back to treating the input as an SMS recipient. For
                // example, "12345" becomes "smsto:12345" with isSms true and isTel false.
                if (uriReslover.resloverUrl(number, activity)) {
                    resloved_uri = uriReslover.getReslovedUrl();
                    isSms = uriReslover.isSmsHandled();
                    isTel = uriReslover.isTelHandled();
                } else {
                    resloved_uri = "smsto:" + number;
                    isSms = true;
                    isTel = false;
                }
                // ACTION_SENDTO with an empty sms_body and compose_mode true opens a compose
                // screen instead of sending anything directly.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse(resloved_uri));
                sms.putExtra("sms_body", "");
                sms.putExtra("compose_mode", true);
                // resolveActivity returns null when no installed app can handle the intent. In
                // that case the not-supported dialog is shown instead of calling startActivity.
                if (activity.getPackageManager().resolveActivity(sms, 0) != null) {
                    activity.startActivity(sms);
                    activity.getHandlerWrapper().post(new Runnable() {
                        @Override
                        public void run() {
                            omnitureHelper.onShared(activity);
                        }
                    });
                    // The follow-up report depends on the resolver's flags. Exactly one flag set
                    // picks the SMS or tel report URL, both set only logs an error, and neither
                    // set sends nothing.
                    if (isSms && isTel) {
                        LogFactory.get().e(MenuBroadcastReceiver.class, "Error. Tel and Sms handled together!");
                    } else if (isSms) {
                        uriReslover.makeAdditionalRequest(uriReslover.makeTelOrSmsUrl(false),
                                uriReslover.onSmsSuccess, uriReslover.onSmsFail);
                    } else if (isTel) {
                        uriReslover.makeAdditionalRequest(uriReslover.makeTelOrSmsUrl(true),
                                uriReslover.onTelSuccess, uriReslover.onTelFail);
                    }
                } else {
                    // The dialog's OK listener is empty, so the button only dismisses the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder
                        .setMessage(activity.getString(R.string.call_device_not_supperted))
                        .setCancelable(true)
                        .setPositiveButton(R.string.sms_ok_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } break;
            case 19: { // nielsen opt out
                // An empty opt-out URL shows an explanatory dialog. Otherwise NielsenSetupActivity
                // opens the URL under the content_url and content_title keys.
                String opt = nielsenHelper.getOupOutUrl();
                if (TextUtils.isEmpty(opt)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder
                            .setMessage(activity.getString(R.string.nielsen_no_opt_out_url))
                            .setCancelable(true)
                            .setPositiveButton(R.string.sms_ok_button, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    new Builder(activity, NielsenSetupActivity.class)
                            .andExtra("content_url", opt)
                            .andExtra("content_title", activity.getString(R.string.nielsen_no_opt_out_title))
                            .openActivity();
                }
            } break;
            case 14: { // open / close menu
                // Both the handler and the menu controller are null-checked. The controller is
                // read inside the posted runnable, so it is the one present when the runnable
                // runs.
                if (activity.getHandlerWrapper() != null) {
                    activity.getHandlerWrapper().post(new Runnable() {
                        @Override public void run() {
                            if (activity.getMenuController() != null) {
                                activity.getMenuController().openCloseMenu();
                            }
                        }
                    });
                }
            } break;
            case 25: { // custom web action
                // Opens the web target first and then reports a custom event named by the raw
                // menuItemRefName. That name is also built into both log messages.
                performWebSiteAction(intent);
                String baseUrl = uriReslover.createMirabexEventsUrl("custom", menuItemRefName);
                uriReslover.makeAdditionalRequest(baseUrl,
                        new UriContentController.RunnableWithLog(UriContentController.class,
                                "Custom = " + menuItemRefName + " request success"),
                        new UriContentController.RunnableWithLog(UriContentController.class,
                                "Custom = " + menuItemRefName + " request fail"));
            } break;
            case 26: {
                // Performs the same web action as case 25 but sends no custom event.
                performWebSiteAction(intent);
            } break;
            case 17: { // share
                // Runs on the UI thread. It toggles the menu through openCloseMenu before opening
                // the share menu, so the share menu is not shown over the open side menu.
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (activity.getMenuController() != null) {
                            activity.getMenuController().openCloseMenu();
                        }
                        activity.openShareMenu();
                    }
                });
            } break;
            case 21: { // audio recorder
                PackageManager pm = activity.getPackageManager();
                // Devices without a microphone get a dialog and nothing else. Otherwise the
                // RECORD_AUDIO permission decides between launching now and showing the custom
                // permission screen.
                if (!pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder
                            .setMessage(activity.getString(R.string.microphone_device_not_supperted))
                            .setCancelable(true)
                            .setPositiveButton(R.string.sms_ok_button, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    {
                        // Starts from an empty SponsorItem so the sponsor extras are still set
                        // when no speak-up sponsor exists. The loop keeps the last match, so if
                        // two speak-up items are present, the second one is used.
                        SponsorItem item = new SponsorItem();
                        for(SponsorItem i: activity.stationProfile.getSponsorItems()) {
                            if(i.getSponsorPage().equals(SponsorItem.TYPE_SPEAKUP)) {
                                item = i;
                            }
                        }
                        // The duration is boxed to Long. With no long overload in Builder, it goes
                        // through the Serializable andExtra, so the receiving screen gets a Long
                        // extra.
                        new Builder(activity, NewAudioRecorderActivity.class)
                                .andExtra("themeHex", activity.getStationProfile().getThemeHex())
                                .andExtra("SHARED_MAX_RECORD_DURATION", Long.valueOf(activity.getStationProfile().getAudioMessageDuration()))
                                .andExtra("UPLOAD_MESSAGE_URL", activity.getStationProfile().getAudioMessageUrl())
                                .andExtra("stationId", activity.getStationProfile().getStationId())
                                .andExtra("SPONSOR_TITLE", item.getSponsorTitle())
                                .andExtra("SPONSOR_IMAGE_URL", item.getSponsorImageUrl())
                                .andExtra("SPONSOR_URL", item.getSponsorUrl())
                                .andExtra("SPONSOR_TITLE_HEX", item.getTitleHex())
                                .openActivity();
                    }
                    } else {
                        // The grant button hides the custom screen and then asks the system for
                        // RECORD_AUDIO. Only a granted result repeats the sponsor lookup and
                        // launches the recorder, while any other result ends the flow silently.
                        View.OnClickListener onGrant = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.hidePermission();
                                activity.permission(2,
                                        Manifest.permission.RECORD_AUDIO,
                                        activity.getString(R.string.permission_record_audio_title),
                                        activity.getString(R.string.instreamatic_permission_record_audio_message),
                                        new RunnableWithParams<Integer>() {
                                            @Override
                                            public void run() {
                                                if (getParam() == PackageManager.PERMISSION_GRANTED) {
                                                    SponsorItem item = new SponsorItem();
                                                    for (SponsorItem i : activity.stationProfile.getSponsorItems()) {
                                                        if (i.getSponsorPage().equals(SponsorItem.TYPE_SPEAKUP)) {
                                                            item = i;
                                                        }
                                                    }
                                                    new Builder(activity, NewAudioRecorderActivity.class)
                                                            .andExtra("themeHex", activity.getStationProfile().getThemeHex())
                                                            .andExtra("SHARED_MAX_RECORD_DURATION", Long.valueOf(activity.getStationProfile().getAudioMessageDuration()))
                                                            .andExtra("UPLOAD_MESSAGE_URL", activity.getStationProfile().getAudioMessageUrl())
                                                            .andExtra("stationId", activity.getStationProfile().getStationId())
                                                            .andExtra("SPONSOR_TITLE", item.getSponsorTitle())
                                                            .andExtra("SPONSOR_IMAGE_URL", item.getSponsorImageUrl())
                                                            .andExtra("SPONSOR_URL", item.getSponsorUrl())
                                                            .andExtra("SPONSOR_TITLE_HEX", item.getTitleHex())
                                                            .openActivity();
                                                }
                                            }
                                        });
                            }
                        };

                        // Denying only hides the custom permission screen. Nothing is launched and
                        // no message is shown.
                        View.OnClickListener onDeny = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.hidePermission();
                            }
                        };
                        activity.showPermission(R.drawable.tk8_mic_access, onGrant, onDeny);
                    }
                }
            } break;
            case 16: { // current weather
                // The anonymous Runnable is called with run() straight away, so its body executes
                // synchronously on the current thread and serves only as a scope.
                new Runnable() {
                    @Override public void run() {
                        String url = intent.getStringExtra("nxt_scrn_url");
                        // Common dynamic parameters are applied to both the page URL and the audio
                        // URL before the lat/lon values are replaced below.
                        url = activity.getMirabexHttpUtils().setCommonDynamicParameters(url);
                        String audioUrl = activity.getStationProfile().getWeatherAudioUrl();
                        audioUrl = activity.getMirabexHttpUtils().setCommonDynamicParameters(audioUrl);
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // With the permission granted, a null location means no fix is
                            // available. That path offers the system location settings instead of
                            // opening the weather screen.
                            LocationPair currentLoc = activity.getLocationProvider().location();
                            if (currentLoc != null) {
                                // When the fake-location test feature is enabled, fixed test
                                // coordinates replace the real ones. The audio URL is rewritten
                                // only when it is non-empty, in both branches.
                                if (testingHelper.isEnabled(TestingHelper.FEATURE_FAKE_LOCATION)) {
                                    url = MirabexHttpUtils.replaceParameter(url, "lat", TestingHelper.FAKE_LATITUDE);
                                    url = MirabexHttpUtils.replaceParameter(url, "lon", TestingHelper.FAKE_LONNGITUDE);
                                    if (!TextUtils.isEmpty(audioUrl)) {
                                        audioUrl = MirabexHttpUtils.replaceParameter(audioUrl, "lat", TestingHelper.FAKE_LATITUDE);
                                        audioUrl = MirabexHttpUtils.replaceParameter(audioUrl, "lon", TestingHelper.FAKE_LONNGITUDE);
                                    }
                                } else {
                                    url = MirabexHttpUtils.replaceParameter(url, "lat", currentLoc.getLat());
                                    url = MirabexHttpUtils.replaceParameter(url, "lon", currentLoc.getLon());
                                    if (!TextUtils.isEmpty(audioUrl)) {
                                        audioUrl = MirabexHttpUtils.replaceParameter(audioUrl, "lat", currentLoc.getLat());
                                        audioUrl = MirabexHttpUtils.replaceParameter(audioUrl, "lon", currentLoc.getLon());
                                    }
                                }
                                // The weather screen gets audio_type 10. The traffic case opens
                                // the same WeatherActivity with 11.
                                Intent intent1 = new Intent();
                                intent1.putExtra("content_url", url);
                                intent1.putExtra("content_title", intent.getStringExtra("nxt_scrn_title"));
                                intent1.putExtra("audio_type", 10);
                                intent1.putExtra("audio_url", audioUrl);
                                intent1.setClass(activity, WeatherActivity.class);
                                MirabexAppUtils.openActivity(activity, WeatherActivity.class, intent1);
                            } else {
                                // Offers the location settings screen. FLAG_ACTIVITY_NEW_TASK is
                                // set on that intent, and an ActivityNotFoundException is only
                                // logged. The cancel runnable is empty.
                                DialogUtils.showOkCancelMessageBox(activity,
                                        null,
                                        activity.getString(R.string.gps_disabled_all_providers),
                                        activity.getString(R.string.gps_open_settings_button),
                                        activity.getString(R.string.cancel_button), true,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    activity.startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    LogFactory.get().e(MenuBroadcastReceiver.class, "can't open GPS settings", e);
                                                }
                                            }
                                        },
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        },
                                        activity.getHandlerWrapper()
                                ).show();
                            }
                        } else {
                            // Without the location permission, the grant button asks the location
                            // provider for a last location. When the result is 0, it re-sends the
                            // weather menu broadcast locally with USE_NAME true, both names and
                            // the profile's weather URL. If this receiver is registered for that
                            // action, the weather case runs again with the permission now held.
                            View.OnClickListener onGrant = new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    activity.hidePermission();
                                    activity.getLocationProvider()
                                            .getLastLocation(activity, null,
                                                    activity.getString(
                                                            R.string.gps_disabled_weather_traffic),
                                                    true,
                                                    new RunnableWithParams<LocationProvider.RequestResult>() {
                                                        @Override public void run() {
                                                            // Result 3 and result 1 each show a message box. Any
                                                            // other result value does nothing.
                                                            switch (getParam().result) {
                                                                case 0:
                                                                    Intent i = new Intent();
                                                                    i.setAction("com.mirabex.WNTQFM.menuItemClicked");
                                                                    i.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                                                                    i.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
                                                                    i.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
                                                                    i.putExtra("nxt_scrn_title", activity.getString(R.string.weather_title));
                                                                    i.putExtra("nxt_scrn_url", activity.stationProfile.getWeatherUrl());
                                                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                                                                    break;
                                                                case 3:
                                                                    DialogUtils.showMessageBox(activity, activity.getString(R.string.gps_get_location_problems));
                                                                break;
                                                                case 1:
                                                                    DialogUtils.showMessageBox(activity, activity.getString(R.string.gps_need_for_continue));
                                                                    break;
                                                            }
                                                        }
                                                    }, true);
                                }
                            };

                            // Denying hides the custom screen and shows the gps_need_for_continue
                            // message.
                            View.OnClickListener onDeny = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.hidePermission();
                                    DialogUtils.showMessageBox(activity, activity.getString(R.string.gps_need_for_continue));
                                }
                            };
                            activity.showPermission(R.drawable.tk8_loaction_access, onGrant, onDeny);

                        }

                    }
                }.run();
            }
            break;


            case 22: { // traffic

                // The traffic service URL takes priority and opens TrafficActivity directly. Only
                // when it is empty does the location-based flow run with the profile's traffic and
                // traffic-audio URLs.
                StationProfile profile = activity.getStationProfile();

                // These are final so the anonymous Runnable below can capture them. The Runnable
                // copies them into locals before rewriting them.
                final String weosUrl = profile.getTrafficUrl();
                final String audioUrl = profile.getTrafficAudioUrl();
                final String trafficServiceUrl = profile.getTrafficServiceUrl();
                if (!TextUtils.isEmpty(trafficServiceUrl)) {
                    new Builder(activity, TrafficActivity.class)
                           .andExtra("nxt_scrn_url", trafficServiceUrl)
                            .openActivity();

                } else {
                    new Runnable() {@Override public void run() {
                        String surl = weosUrl;
                        String d_audioUrl = audioUrl;

                        // Unlike the weather case, either URL may be empty here. Each one is
                        // rewritten only when present.
                        if (!TextUtils.isEmpty(surl)) {
                            surl = activity.getMirabexHttpUtils().setCommonDynamicParameters(surl);
                        }
                        if (!TextUtils.isEmpty(d_audioUrl)) {
                            d_audioUrl = activity.getMirabexHttpUtils().setCommonDynamicParameters(d_audioUrl);
                        }
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            LocationPair currentLoc = activity.getLocationProvider().location();
                            if (currentLoc != null) {
                                if (testingHelper.isEnabled(TestingHelper.FEATURE_FAKE_LOCATION)) {
                                    if (!TextUtils.isEmpty(surl)) {
                                        surl = MirabexHttpUtils.replaceParameter(surl, "lat", TestingHelper.FAKE_LATITUDE);
                                        surl = MirabexHttpUtils.replaceParameter(surl, "lon", TestingHelper.FAKE_LONNGITUDE);
                                    }
                                    if (!TextUtils.isEmpty(d_audioUrl)) {
                                        d_audioUrl = MirabexHttpUtils.replaceParameter(d_audioUrl, "lat", TestingHelper.FAKE_LATITUDE);
                                        d_audioUrl = MirabexHttpUtils.replaceParameter(d_audioUrl, "lon", TestingHelper.FAKE_LONNGITUDE);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(surl)) {
                                        surl = MirabexHttpUtils.replaceParameter(surl, "lat", currentLoc.getLat());
                                        surl = MirabexHttpUtils.replaceParameter(surl, "lon", currentLoc.getLon());
                                    }
                                    if (!TextUtils.isEmpty(d_audioUrl)) {
                                        d_audioUrl = MirabexHttpUtils.replaceParameter(d_audioUrl, "lat", currentLoc.getLat());
                                        d_audioUrl = MirabexHttpUtils.replaceParameter(d_audioUrl, "lon", currentLoc.getLon());
                                    }
                                }

                                // Extras are put only for non-empty URLs, so WeatherActivity may
                                // receive neither content_url nor audio_url. audio_type is always
                                // 11.
                                Intent intent1 = new Intent();
                                if (!TextUtils.isEmpty(surl)) {
                                    intent1.putExtra("content_url", surl);
                                }
                                if (!TextUtils.isEmpty(d_audioUrl)) {
                                    intent1.putExtra("audio_url", d_audioUrl);
                                }
                                intent1.putExtra("audio_type", 11);
                                intent1.putExtra("content_title", intent.getStringExtra("nxt_scrn_title"));
                                intent1.setClass(activity, WeatherActivity.class);
                                MirabexAppUtils.openActivity(activity, WeatherActivity.class, intent1);
                            } else {
                                // Same settings prompt as the weather case, reached when the
                                // permission is held but no location is available.
                                DialogUtils.showOkCancelMessageBox(activity,
                                        null,
                                        activity.getString(R.string.gps_disabled_all_providers),
                                        activity.getString(R.string.gps_open_settings_button),
                                        activity.getString(R.string.cancel_button), true,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    activity.startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    LogFactory.get().e(MenuBroadcastReceiver.class, "can't open GPS settings", e);
                                                }
                                            }
                                        },
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        },
                                        activity.getHandlerWrapper()
                                ).show();
                            }
                        } else {
                            // Mirrors the weather grant path but re-sends the traffic names. No
                            // URL extra is added because this case reads its URLs from the station
                            // profile.
                            View.OnClickListener onGrant = new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    activity.hidePermission();
                                    activity.getLocationProvider()
                                            .getLastLocation(activity, null,
                                                    activity.getString(
                                                            R.string.gps_disabled_weather_traffic),
                                                    true,
                                                    new RunnableWithParams<LocationProvider.RequestResult>() {
                                                        @Override public void run() {
                                                            switch (getParam().result) {
                                                                case 0:
                                                                    Intent i = new Intent();
                                                                    i.setAction("com.mirabex.WNTQFM.menuItemClicked");
                                                                    i.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                                                                    i.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
                                                                    i.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
                                                                    i.putExtra("nxt_scrn_title", activity.getString(R.string.traffic_title));
                                                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                                                                    break;
                                                                case 3:
                                                                    DialogUtils.showMessageBox(activity, activity.getString(R.string.gps_get_location_problems));
                                                                    break;
                                                                case 1:
                                                                    DialogUtils.showMessageBox(activity, activity.getString(R.string.gps_need_for_continue));
                                                                    break;
                                                            }
                                                        }
                                                    }, true);
                                }
                            };
                            // Denying hides the custom screen and explains that location is
                            // needed.
                            View.OnClickListener onDeny = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.hidePermission();
                                    DialogUtils.showMessageBox(activity, activity.getString(R.string.gps_need_for_continue));
                                }
                            };
                            activity.showPermission(R.drawable.tk8_loaction_access, onGrant, onDeny);

                        }

                    }
                    }.run();
                }
            }
            break;
            case 18: { // downloads
                // The downloads screen opens first, and the downloads event request is then sent
                // with log-only outcome handlers.
                new Builder(activity, DownloadsActivity.class).extractTitleAndUrlFromBroadcast(intent).openActivity();
                String baseUrl = uriReslover.createMirabexEventsUrl("downloads", "downloads");
                uriReslover.makeAdditionalRequest(baseUrl,
                        new UriContentController.RunnableWithLog(UriContentController.class,
                                "Downloads request success"),
                        new UriContentController.RunnableWithLog(UriContentController.class,
                                "Downloads request fail"));
            } break;
            case 23: { // settings
                // The settings screen opens with no title or URL extras, followed by a settings
                // event request.
                new Builder(activity, SettingsActivity.class).openActivity();
                String baseUrl = uriReslover.createMirabexEventsUrl("settings", "settings");
                uriReslover.makeAdditionalRequest(baseUrl,
                        new UriContentController.RunnableWithLog(UriContentController.class,
                                "Settings request success"),
                        new UriContentController.RunnableWithLog(UriContentController.class,
                                "Settings request fail"));
            } break;
            case 27: { // gigya log out
                // The menu is refreshed in every case once log-out finishes. A true parameter then
                // clears the interstitial queue, sends UI messages, stops any audio and updates
                // the overlay, in that order. A false parameter only logs.
                activity.getGigiyHelper().logOut(activity, new RunnableWithParams<Boolean>() {
                    @Override public void run() {
                        // The cast requires the UI manager's player 70 to be a MenuController.
                        // Otherwise a ClassCastException is thrown inside the callback.
                        MenuController mc = (MenuController) activity.getUiManager().getPlayer(70);
                        mc.updateMenuInDependOfGigya();
                        if (getParam()) {
                            LogFactory.get().i(MenuBroadcastReceiver.class, "User say: logout");
                            activity.getInterstitialController().clearRequestsQueue();
                            activity.getUiManager().receiveMessage(10, 803, null);
                            activity.getUiManager().receiveMessage(25, 803, null);
                            activity.getAudioServiceController().stopAnyAudio();
                            activity.getUiManager().receiveMessage(10, 30, null);
                            activity.getUiManager().receiveMessage(25, 30, null);
                            activity.updateGigyaOverlay();
                        } else {
                            LogFactory.get().i(MenuBroadcastReceiver.class, "User say: not logout");
                        }

                    }
                });
            } break;
            case 28: { // gigya login
                // A status of 1 opens the update-profile dialog instead of starting login. Any
                // other status starts the login flow, which refreshes the menu in its callback.
                int userStatus = activity.getGigiyHelper().getUserStatusWithoutOfSkipFlag();
                if (userStatus == 1) {
                    activity.getGigiyHelper().showUpdateProfileDialog(activity);
                } else {
                    activity.getGigiyHelper().start(activity, new RunnableWithParams<Integer>() {
                        @Override public void run() {
                            MenuController mc = (MenuController) activity.getUiManager().getPlayer(70);
                            mc.updateMenuInDependOfGigya();
                        }
                    });
                }
            } break;
            case 29: { // toggle location bar
                // Toggles the location bar based on its current visibility, so two clicks in a row
                // show it and then hide it.
                if (activity.isLocationServiceVisible()) {
                    activity.hideLocationServices();
                } else {
                    activity.showLocationServices();
                }
            } break;
            case 30: { // media uploader
                PackageManager pm = activity.getPackageManager();
                // This case checks for a camera before any permission work. The media flow that
                // follows has three stages: storage or media read, then microphone, then camera.
                if(!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder
                            .setMessage(activity.getString(R.string.microphone_device_not_supperted))
                            .setCancelable(true)
                            .setPositiveButton(R.string.sms_ok_button, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // When WRITE_EXTERNAL_STORAGE is already granted, the flow skips straight to
                    // the microphone stage.
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        View.OnClickListener onGrant = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.hidePermission();
                                // On API 33 and above, READ_MEDIA_IMAGES and then READ_MEDIA_VIDEO
                                // are requested, the second only after the first is granted. Below
                                // 33, WRITE_EXTERNAL_STORAGE is requested instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    activity.permission(2,
                                            Manifest.permission.READ_MEDIA_IMAGES,
                                            activity.getString(R.string.permission_write_external_storage_title),
                                            activity.getString(R.string.permission_write_external_storage_message),
                                            new RunnableWithParams<Integer>() {
                                                @Override
                                                public void run() {
                                                    LogFactory.get().i("TestingPermissionProblem", "on ok callback");
                                                    // Only PERMISSION_GRANTED moves the flow forward.
                                                    // Results 1, 2 and any other value are only logged,
                                                    // and the flow stops there.
                                                    switch (getParam()) {
                                                        case PackageManager.PERMISSION_GRANTED: {
                                                            LogFactory.get().i("TestingPermissionProblem", "on granted");
                                                            activity.permission(2,
                                                                    Manifest.permission.READ_MEDIA_VIDEO,
                                                                    activity.getString(R.string.permission_write_external_storage_title),
                                                                    activity.getString(R.string.permission_write_external_storage_message),
                                                                    new RunnableWithParams<Integer>() {
                                                                        @Override
                                                                        public void run() {
                                                                            LogFactory.get().i("TestingPermissionProblem", "on ok callback");
                                                                            switch (getParam()) {
                                                                                case PackageManager.PERMISSION_GRANTED: {
                                                                                    LogFactory.get().i("TestingPermissionProblem", "on granted");
                                                                                    // With both media permissions granted, the flow
                                                                                    // continues to the microphone stage shared with the
                                                                                    // older-API branch.
                                                                                    checkMicrophonePermissionForMedia();
                                                                                } break;
                                                                                case 1: {
                                                                                    LogFactory.get().i("TestingPermissionProblem", "on non granted");
                                                                                } break;
                                                                                case 2: {
                                                                                    LogFactory.get().i("TestingPermissionProblem", "on not granted no dialog");
                                                                                } break;
                                                                                default:
                                                                                    LogFactory.get().i("TestingPermissionProblem", "on unknown param = " + String.valueOf(getParam()));
                                                                            }
                                                                        }
                                                                    });
                                                        } break;
                                                        case 1: {
                                                            LogFactory.get().i("TestingPermissionProblem", "on non granted");
                                                        } break;
                                                        case 2: {
                                                            LogFactory.get().i("TestingPermissionProblem", "on not granted no dialog");
                                                        } break;
                                                        default:
                                                            LogFactory.get().i("TestingPermissionProblem", "on unknown param = " + String.valueOf(getParam()));
                                                    }
                                                }
                                            });
                                } else{
                                    activity.permission(2,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            activity.getString(R.string.permission_write_external_storage_title),
                                            activity.getString(R.string.permission_write_external_storage_message),
                                            new RunnableWithParams<Integer>() {
                                                @Override
                                                public void run() {
                                                    LogFactory.get().i("TestingPermissionProblem", "on ok callback");
                                                    switch (getParam()) {
                                                        case PackageManager.PERMISSION_GRANTED: {
                                                            LogFactory.get().i("TestingPermissionProblem", "on granted");
                                                            // On older APIs, the storage grant alone leads to
                                                            // the microphone stage.
                                                            checkMicrophonePermissionForMedia();
                                                        } break;
                                                        case 1: {
                                                            LogFactory.get().i("TestingPermissionProblem", "on non granted");
                                                        } break;
                                                        case 2: {
                                                            LogFactory.get().i("TestingPermissionProblem", "on not granted no dialog");
                                                        } break;
                                                        default:
                                                            LogFactory.get().i("TestingPermissionProblem", "on unknown param = " + String.valueOf(getParam()));
                                                    }
                                                }
                                            });
                                }
                            }
                        };

                        // Denying hides the custom screen and ends the media flow.
                        View.OnClickListener onDeny = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.hidePermission();
                            }
                        };
                        activity.showPermission(R.drawable.tk8_storage_access, onGrant, onDeny);
                    } else {
                        checkMicrophonePermissionForMedia();
                    }
                }
                } break;
            case 13: { // text station
                // Passes the profile's theme and station name together with the broadcast's URL
                // and title to the text-station screen.
                new Builder(activity, NewTextStationActivity.class)
                    .andExtra("hexTheme", activity.stationProfile.getThemeHex())
                    .andExtra("contentUrl", intent.getStringExtra("nxt_scrn_url"))
                    .andExtra("stationName", activity.getStationProfile().getDisplayStationName())
                    .andExtra("nxt_scrn_title", intent.getStringExtra("nxt_scrn_title"))
                    .openActivity();
            } break;
            case 32: { // log out
                // The dialog reads the stored token set itself. The broadcast intent is passed on
                // but not used by showLogoutDialog.
                showLogoutDialog(activity, intent);
            } break;
            default:
                // Unmatched names resolve to 0 and end up here, along with any code without a
                // case. performWebSiteAction does nothing when there is no nxt_scrn_url.
                performWebSiteAction(intent);
        }
    }

    /**
     * Second stage of the media upload flow, reached once storage or media access is granted. A
     * device without a microphone only gets a dialog, granted RECORD_AUDIO moves on to the camera
     * stage, and otherwise the custom permission screen asks for it.
     */
    void checkMicrophonePermissionForMedia() {
        PackageManager pm = activity.getPackageManager();
        if(!pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setMessage(activity.getString(R.string.microphone_device_not_supperted))
                    .setCancelable(true)
                    .setPositiveButton(R.string.sms_ok_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                continueCheckMediaPermissions();
            } else {
                View.OnClickListener onGrant = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.hidePermission();
                        activity.permission(2,
                                Manifest.permission.RECORD_AUDIO,
                                activity.getString(R.string.permission_record_audio_title),
                                activity.getString(R.string.instreamatic_permission_record_audio_message),
                                new RunnableWithParams<Integer>() {
                                    @Override
                                    public void run() {
                                        // Only a granted RECORD_AUDIO result continues. Any other
                                        // result ends the flow without a message.
                                        if (getParam() == PackageManager.PERMISSION_GRANTED) {
                                            continueCheckMediaPermissions();
                                        }
                                    }
                                });
                    }
                };
                View.OnClickListener onDeny = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.hidePermission();
                    }
                };
                activity.showPermission(R.drawable.tk8_mic_access, onGrant, onDeny);
            }
        }

    }
    /**
     * Final stage of the media flow. With CAMERA granted, MediaActivity opens with the station's
     * upload URLs, id, theme and maximum video time. Otherwise the custom camera permission screen
     * is shown, and a grant launches the same screen with the same extras.
     */
    void continueCheckMediaPermissions() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            String imageUploadUrl = activity.stationProfile.getImageUploadUrl();
            String videoUploadUrl = activity.stationProfile.getVideoUploadUrl();
            String stationId = activity.stationProfile.getStationId();
            String videoUploadMaxTime = activity.stationProfile.getVideoUploadMaxTime();
            String themeHex = activity.stationProfile.getThemeHex();
            // The maximum recording time is passed as a String, just as the profile returns it.
            new Builder(activity, MediaActivity.class)
                    .andExtra("themeHex", themeHex)
                    .andExtra("maxRecordingDuration", videoUploadMaxTime)
                    .andExtra("imageUploadUrl", imageUploadUrl)
                    .andExtra("cideoUploadUrl", videoUploadUrl)
                    .andExtra("stationId", stationId)
                    .openActivity();
        } else {
            View.OnClickListener onGrant = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.hidePermission();
                    activity.permission(2,
                            Manifest.permission.CAMERA,
                            activity.getString(R.string.permission_record_audio_title),
                            activity.getString(R.string.instreamatic_permission_record_audio_message),
                            new RunnableWithParams<Integer>() {
                                @Override
                                public void run() {
                                    // The profile values are read again inside the callback, so
                                    // they reflect the station profile at the time of the grant.
                                    if (getParam() == PackageManager.PERMISSION_GRANTED) {
                                        String imageUploadUrl = activity.stationProfile.getImageUploadUrl();
                                        String videoUploadUrl = activity.stationProfile.getVideoUploadUrl();
                                        String stationId = activity.stationProfile.getStationId();
                                        String videoUploadMaxTime = activity.stationProfile.getVideoUploadMaxTime();
                                        String themeHex = activity.stationProfile.getThemeHex();
                                        new Builder(activity, MediaActivity.class)
                                                .andExtra("themeHex", themeHex)
                                                .andExtra("maxRecordingDuration", videoUploadMaxTime)
                                                .andExtra("imageUploadUrl", imageUploadUrl)
                                                .andExtra("cideoUploadUrl", videoUploadUrl)
                                                .andExtra("stationId", stationId)
                                                .openActivity();
                                    }
                                }
                            });
                }
            };
            View.OnClickListener onDeny = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.hidePermission();
                }
            };
            activity.showPermission(R.drawable.tk8_camera_access, onGrant, onDeny);
        }
    }


    /**
     * Does nothing unless nxt_scrn_url is set. Otherwise view_type, compared case-insensitively,
     * picks the target. A missing type, web2 and unknown types open WebContentActivity; web opens
     * WebInfoActivity; web1 opens WebControlsActivity without a title; web3 opens the external
     * browser; web4 opens WebControlsActivity. An unknown type whose title is "youtube" opens
     * WebControlsActivity instead, for example view_type "video" with title "YouTube".
     */
    void performWebSiteAction(Intent intent) {
        if(StringUtils.isNotEmpty(intent.getStringExtra("nxt_scrn_url"))) {
            String type     = intent.getStringExtra("view_type");
            String title    = intent.getStringExtra("nxt_scrn_title");
            if (TextUtils.isEmpty(type)) {
                openWebActivity(activity, WebContentActivity.class, intent);
            } else if ("web".equalsIgnoreCase(type)) {
                openWebActivity(activity, WebInfoActivity.class, intent);
            } else if ("web1".equalsIgnoreCase(type)) {
                openWebActivity(activity, WebControlsActivity.class, intent, false);
            } else if ("web2".equalsIgnoreCase(type)) {
                openWebActivity(activity, WebContentActivity.class, intent);
            } else if ("web3".equalsIgnoreCase(type)) {
                MirabexAppUtils.openBrowser(activity, intent.getStringExtra("nxt_scrn_url"));
            } else if ("web4".equalsIgnoreCase(type)) {
                openWebActivity(activity, WebControlsActivity.class, intent);
            } else if ((title != null) && (title.equalsIgnoreCase("youtube"))) {
                openWebActivity(activity, WebControlsActivity.class, intent, true);
            } else {
                openWebActivity(activity, WebContentActivity.class, intent);
            }
        }
    }

    /**
     * Fluent helper that fills one explicit intent and hands it to MirabexAppUtils.openActivity.
     * Each chained call adds one extra and returns the same builder.
     */
    private static class Builder {
        private Intent intent          = new Intent();
        private Class  startActivityClass = null;
        private Activity activity       = null;

        /**
         * Sets the class, the app's own package and FLAG_ACTIVITY_CLEAR_TOP. openWebActivity below
         * does not add CLEAR_TOP.
         */
        public Builder(Activity activity, Class startActivityClass) {
            intent.setClass(activity, startActivityClass);
            intent.setPackage(activity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivityClass = startActivityClass;
            this.activity = activity;
        }

        /**
         * Copies the broadcast's title and URL under the same keys. Missing values are stored as
         * null extras.
         */
        public Builder extractTitleAndUrlFromBroadcast(Intent broadcastIntn) {
            intent.putExtra("nxt_scrn_title", broadcastIntn.getStringExtra("nxt_scrn_title"));
            intent.putExtra("nxt_scrn_url", broadcastIntn.getStringExtra("nxt_scrn_url"));
            return this;
        }

        public Builder andTitleAndUrl(String title, String url) {
            intent.putExtra("nxt_scrn_title", title);
            intent.putExtra("nxt_scrn_url", url);
            return this;
        }

        public Builder andExtra(String name, String value) {
            intent.putExtra(name, value);
            return this;
        }

        public Builder andExtra(String name, boolean value) {
            intent.putExtra(name, value);
            return this;
        }

        public Builder andExtra(String name, int value) {
            intent.putExtra(name, value);
            return this;
        }

        /**
         * Used for values without a matching primitive overload, such as the boxed Long duration
         * and the result of getSerializableExtra.
         */
        public Builder andExtra(String name, Serializable value) {
            intent.putExtra(name, value);
            return this;
        }

        /**
         * Passes the class separately alongside the intent, even though the class is already set
         * on the intent.
         */
        public void openActivity() {
            MirabexAppUtils.openActivity(activity, startActivityClass, intent);
        }
    }

    /**
     * Shows the title by default. Only the web1 view type passes false.
     */
    private void openWebActivity(Activity activity, Class activityClass, Intent intent) {
        openWebActivity(activity, activityClass, intent, true);
    }

    /**
     * Renames the broadcast's nxt_scrn_url and nxt_scrn_title to content_url and content_title.
     * When showTitle is false, the title extra is left out entirely rather than set to null.
     */
    private void openWebActivity(Activity activity, Class activityClass, Intent intent, boolean showTitle) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, activityClass);
        intent1.setPackage(activity.getPackageName());
        if(showTitle) {
            intent1.putExtra("content_title", intent.getStringExtra("nxt_scrn_title"));
        }
        intent1.putExtra("content_url", intent.getStringExtra("nxt_scrn_url"));
        MirabexAppUtils.openActivity(activity, activityClass, intent1);
    }

    /**
     * The string set stored under "stored_login_token_" lists other preference keys. An empty or
     * missing set shows an already-logged-out toast. Otherwise, confirming blanks each listed key
     * to "" and then removes the set.
     */
    private void showLogoutDialog(Activity activity, Intent intent){
        Set<String> tokenPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
                .getStringSet("stored_login_token_", new HashSet<String>());
        if(tokenPrefs.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.logout_already_text), Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setMessage(activity.getString(R.string.logout_text));
            builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Each listed key is overwritten with an empty string, not removed. For
                    // example, a set {"a","b"} leaves "a" and "b" present but empty.
                    for (String prefKey : tokenPrefs) {
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(prefKey, "").apply();
                    }
                    // Putting a null set removes the key, so the next call reads the default empty
                    // set and shows the toast.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putStringSet("stored_login_token_", null).apply();
                }
            });
            // A null listener on cancel only dismisses the dialog, which leaves every token
            // untouched.
            builder
                    .setNegativeButton(R.string.cancel_button, null);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
