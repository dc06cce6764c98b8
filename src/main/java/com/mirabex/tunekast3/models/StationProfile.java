/*
 * Holds one station's configuration as a mutable, serializable bean: stream addresses, artwork
 * URLs paired with Md5 strings, feature endpoints, ad and timing values, menu layout and player
 * colours. Nearly every member is a plain getter or setter over a single field. Logic lives in the
 * stream-URL helpers, the sharing-URL fallback, the player-display switch, the pre-roll flag test
 * and the menu-type parser. The JSON text the profile came from is kept as a string, and
 * getJsonData writes the current stream URL list back into it before returning it. The stream URL
 * list, sponsor list and ad-sync model are handed out as the live objects, so callers that change
 * them change this profile.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.utils.JsonStorable;
import com.axhive.logging.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements JsonStorable through the jsonData string and the load-complete flag, and Serializable
 * so the whole object graph, including jsonData and the flag, can be written with Java
 * serialization; no field is transient.
 */
public class StationProfile implements Serializable, JsonStorable {
    /**
     * Fixed so that saved instances still deserialize after fields are added; changing this value
     * makes every previously serialized profile unreadable.
     */
    private static final long serialVersionUID = -3344261374879893492L;
    public static final String STATION_NAME = "station_name";
    public static final String HEX_THEME = "hexTheme";


    /**
     * Integer codes for menu placement held in menuType; no enum, so any int can be stored and the
     * reader must handle unknown values.
     */
    public static class MenuTypes {
        public static final int OLD_RIGHT = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        /**
         * DEFAULT and LEFT_WITH_OLD are both 3, so code comparing menuType against either constant
         * cannot tell them apart, and the field initialiser and menuTypeFromString produce the
         * same stored value.
         */
        public static final int DEFAULT = 3;
        public static final int LEFT_WITH_OLD = 3;
        public static final int RIGHT_WITH_OLD = 4;
        public static final int NO = 10;
    }

    /**
     * Live and default share the value 0, so a profile whose stationType was never set reads as a
     * live station.
     */
    public static final int STATION_TYPE_LIVE = 0;
    public static final int STATION_TYPE_DEFAULT = 0;
    public static final int STATION_TYPE_PODCAST_PLAYER = 3;

    /**
     * Colours are packed ARGB ints with full alpha: the white constants are 0xFFFFFFFF, which is
     * -1 as a Java int, and the black ones 0xFF000000. No code in this class applies them to the
     * colour fields, which start at 0 until a setter is called.
     */
    public static final int DEFAULT_PLAYER_TEXT_COLOR = 0xFFFFFFFF;
    public static final int DEFAULT_PLAYER_BG_COLOR = 0xFFFFFFFF;
    public static final int DEFAULT_PLAYER_TEXT_BG_COLOR = 0xFF000000;
    public static final int DEFAULT_MENU_TEXT_COLOR = 0xFF000000;
    public static final int DEFAULT_MENU_BG_COLOR = 0xFFFFFFFF;

    private String stationId;
    private String displayStationName;
    private String webSiteUrl;
    /**
     * Compared against the STATION_TYPE_* constants; with no setter call it stays 0, the
     * live-stream value.
     */
    private int stationType; // 0 - live stream, 3 - podcast
    private String streamType;
    private String streamUrl;
    private String streamUrlSrc;
    private String streamParameters;
    private String rssUrl;

    /**
     * Field and accessor names keep the "Ulr" spelling; a rename must change the getter, the
     * setter and toString together.
     */
    private String splashScreenUlr;
    private String splashScreenMd5;
    /**
     * Stored as text and never parsed here, so any number format check happens wherever it is
     * read.
     */
    private String splashDuration;
    private String logoUrl;
    private String logoMd5;
    private String iconUrl;
    private String iconMd5;

    private String listBackgroundUrl;
    private String listBackgroundMd5;

    private String mainBackgroundUrl;
    private String mainBackgroundMd5;
    private String themeHex;

    private String appVersion;
    private String appVersionUrl;
    private String appVersionCtrl;
    private String appVersionText;
    /**
     * May be left empty; getAppSharingUrl then answers with appVersionUrl instead.
     */
    private String appSharingUrl;


    private String navigationControlUrl;
    private String navigationControlMd5;

    private String promoUrl;
    private String currentUrl;
    private String hdLineUrl;
    private String sliderUrl;
    private String breakingNewsUrl;
    private String alarmIntro;
    private String trafficUrl;
    private String trafficAudioUrl;

    private String streamAlertUrl;
    private String alertUrl;
    private String adSdkUrl;
    private String mainScreenMenu;

    private String nextScreenUrl;
    private String stationListUrl;
    private String podcastSearchUrl;
    private String menuOpen;
    private String adWifiCheck;
    private String analyticsCode;

    private String trafficAlertEnabledImgUrl;
    private String trafficAlertEnabledImgMd5;
    private String trafficAlertPressedImgUrl;
    private String trafficAlertPressedImgMd5;
    private String trafficServiceUrl;

    private String weatherUrl;
    private String weatherAudioUrl;
    private String weatherAlertEnabledImgUrl;
    private String weatherAlertEnabledImgMd5;
    private String weatherAlertPressedImgUrl;
    private String weatherAlertPressedImgMd5;

    private String pageMasterUrl;
    /**
     * Held as a long while the other timeouts below are ints; the unit is not fixed by this class.
     */
    private long adPrerollVideoRestartInBackground;
    private String clickToCallUrl;
    private String alarmUrl;
    private String registrationUrl;
    private String privacyPolicyUrl;
    private String privacyPolicySettingsUrl;
    private String cookiesPolicySettingsUrl;
    private String privacyPolicyMd5;
    /**
     * Stored as an int but exposed only as a boolean by getPodcastPreRoll, which treats exactly 1
     * as on.
     */
    private int podcastPreRoll;
    private int podcastPreRollTimeout;
    private int woSyncTimeout;
    private int staticInterstitialTimeout;
    private int requestInterstitialAdTimeout;
    private String instreamaticType;
    private int instreamaticId;
    private String instreamaticGroup;
    private String internalPolicySystemUrl;
    private String externalPolicySystemUrl;
    private String externalPolicySystemName;
    private String tritonMountKey;
    private String tritonBroadcasterKey;
    private String tritonStationNameKey;
    /**
     * Kept as an int and returned unchanged, unlike podcastPreRoll which is converted to a
     * boolean.
     */
    private int tritonPassStreamUrl;
    /**
     * Created eagerly and with no setter, so getAdSync never returns null on a freshly built
     * profile and its fields are filled in place.
     */
    private AdSyncStationProfileModel adSync = new AdSyncStationProfileModel();
    private int woSyncState;
    private String playerTextStyle;
    /**
     * Each colour is kept twice, as the source string and as a resolved int; the setters are
     * independent, so nothing here keeps the pair in agreement when only one is updated.
     */
    private String menuBgColorString;
    private int menuBgColor;
    private String menuTextColorString;
    private int menuTextColor;
    private String playerBgColorString;
    private int playerBgColor;
    private String playerTextColorString;
    private int playerTextColor;
    private String playerTextBackgroundColorString;
    private int playerTextBackgroundColor;
    private String groupName;

    /**
     * Never replaced, only exposed by getSponsorItems, so items are added to or removed from this
     * same list.
     */
    private ArrayList<SponsorItem> sponsorItems = new ArrayList<>();
    private int sponsorSplashDuration;
    private int channelCount;
    private int sampleRate;

    private String audioMessageUrl;
    private long audioMessageDuration;

    /**
     * Starts as an empty ArrayList; setStreamUrls can swap in another list or null, and the
     * helpers below check for null before use.
     */
    private List<String> streamUrls = new ArrayList<>();
    private int oldDeviceSampleRate;
    private int oldDeviceChannelsCount;

    private boolean fullMultistationMenu;
    private int rssHeadlines;
    private String multistationCallSign;
    private String callSign;

    private String imageUploadUrl;
    private String videoUploadUrl;
    private String videoUploadMaxTime;
    private String podcastTrackerUrl;
    private String noCoverMd5;
    private String noCoverUrl;
    private String appLogUrl;
    /**
     * Defaults to 1f, meaning no scaling until a profile value is set.
     */
    private float menuLogoScale = 1f;
    /**
     * Starts at the value 3, which is both DEFAULT and LEFT_WITH_OLD.
     */
    private int menuType = MenuTypes.DEFAULT;



    /**
     * These three flags default to true, so a profile that never sets them auto-starts radio,
     * shows the player and pre-buffers audio.
     */
    private boolean radioAutoOn = true;
    private boolean playerDisplay = true;
    private boolean preBufferAudioStream = true;

    private int loginSkipCounter;

    /**
     * Raw JSON text of the profile; getJsonData rewrites it in place, so it may differ from what
     * setJsonData received.
     */
    private String jsonData;
    /**
     * Set by whatever loads the profile; this class only stores it.
     */
    private boolean isLoadComplete;

    public boolean isPreBufferAudioStream() {
        return preBufferAudioStream;
    }

    public void setPreBufferAudioStream(boolean preBufferAudioStream) {
        this.preBufferAudioStream = preBufferAudioStream;
    }

    @Override
    public boolean getLoadComplete() {
        return isLoadComplete;
    }

    @Override
    public void setLoadComplete(boolean isLoadComplete) {
        this.isLoadComplete = isLoadComplete;
    }

    /**
     * Merges the current streamUrls into jsonData under the key "stream_urls", stores the
     * rewritten text back into jsonData and returns it. The context argument is not used. With a
     * null or empty list the stored text is returned untouched.
     */
    @Override
    public String getJsonData(Context context) {
        // Skipping an empty list leaves any "stream_urls" entry already in the text as it was,
        // rather than writing an empty array over it.
        if (streamUrls != null && !streamUrls.isEmpty()) {
            try {
                // Parses the stored text each call; if jsonData is null or not a JSON object, the
                // exception lands in the catch block and the old text is returned unchanged.
                JSONObject jsonDataObject = new JSONObject(jsonData);
                JSONArray streamUrlsJson = new JSONArray();
                // Copies the list in its current order, so for ["a", "b"] the array becomes
                // ["a","b"]; duplicates are written as they appear.
                for (String streamUrl : streamUrls) {
                    streamUrlsJson.put(streamUrl);
                }
                // put replaces any earlier "stream_urls" value, so repeated calls do not nest or
                // duplicate the array; they just rewrite it from the latest list.
                jsonDataObject.put("stream_urls", streamUrlsJson);
                // Replacing the field means later calls and Java serialization see the merged
                // text, not the original input.
                jsonData = jsonDataObject.toString();
                // Asks the VM to collect garbage after building the temporary JSON objects; the
                // result does not depend on it.
                System.gc();
            } catch (Exception ex) {
                LogFactory.get().e(StationProfile.class, "getJsonDataError", ex);
            }
        }
        return jsonData;
    }

    public int getPlayerTextBackgroundColor() {
        return playerTextBackgroundColor;
    }

    public void setPlayerTextBackgroundColor(int playerTextBackgroundColor) {
        this.playerTextBackgroundColor = playerTextBackgroundColor;
    }

    public String getPlayerTextBackgroundColorString() {
        return playerTextBackgroundColorString;
    }

    public void setPlayerTextBackgroundColorString(String playerTextBackgroundColorString) {
        this.playerTextBackgroundColorString = playerTextBackgroundColorString;
    }

    public boolean isRadioAutoOn() {
        return radioAutoOn;
    }

    public void setRadioAutoOn(boolean radioAutoOn) {
        this.radioAutoOn = radioAutoOn;
    }

    public boolean isPlayerDisplay() {
        return playerDisplay;
    }

    /**
     * Turning the player display off also forces radioAutoOn to false, while turning it on leaves
     * radioAutoOn as it was. Order matters when loading: calling setRadioAutoOn(true) after
     * setPlayerDisplay(false) turns auto-start back on.
     */
    public void setPlayerDisplay(boolean playerDisplay) {
        this.playerDisplay = playerDisplay;
        // Only the false case cascades, so enabling display never silently re-enables auto-start.
        if (!playerDisplay) {
            this.setRadioAutoOn(false);
        }
    }

    public String getAlarmIntro() {
        return alarmIntro;
    }

    public void setAlarmIntro(String alarmIntro) {
        this.alarmIntro = alarmIntro;
    }

    public String getStreamAlertUrl() {
        return streamAlertUrl;
    }

    public void setStreamAlertUrl(String streamAlertUrl) {
        this.streamAlertUrl = streamAlertUrl;
    }

    public String getTrafficUrl() {
        return trafficUrl;
    }

    public String getTrafficServiceUrl() {
        return trafficServiceUrl;
    }

    public void setTrafficServiceUrl(String trafficServiceUrl) {
        this.trafficServiceUrl = trafficServiceUrl;
    }

    public String getAdSdkUrl() {
        return adSdkUrl;
    }

    public void setAdSdkUrl(String adSdkUrl) {
        this.adSdkUrl = adSdkUrl;
    }

    public String getMainScreenMenu() {
        return mainScreenMenu;
    }

    public void setMainScreenMenu(String mainScreenMenu) {
        this.mainScreenMenu = mainScreenMenu;
    }

    public String getTrafficAudioUrl() {
        return trafficAudioUrl;
    }

    public void setTrafficAudioUrl(String trafficAudioUrl) {
        this.trafficAudioUrl = trafficAudioUrl;
    }

    public void setTrafficUrl(String trafficUrl) {
        this.trafficUrl = trafficUrl;
    }

    public int getLoginSkipCounter() {
        return loginSkipCounter;
    }

    public void setLoginSkipCounter(int skCount) {
        this.loginSkipCounter = skCount;
    }

    /**
     * Stores the text as given with no parsing; errors in it only show when getJsonData tries to
     * parse it.
     */
    @Override
    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getDisplayStationName() {
        return displayStationName;
    }

    public void setDisplayStationName(final String displayStationName) {
        this.displayStationName = displayStationName;
    }

    public String getWebSiteUrl() {
        return webSiteUrl;
    }

    public void setWebSiteUrl(final String webSiteUrl) {
        this.webSiteUrl = webSiteUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getStationType() {
        return stationType;
    }

    public void setStationType(final int stationType) {
        this.stationType = stationType;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(final String streamType) {
        this.streamType = streamType;
    }

    public long getAudioMessageDuration() {
        return audioMessageDuration;
    }

    public void setAudioMessageDuration(final long audioMessageDuration) {
        this.audioMessageDuration = audioMessageDuration;
    }

    public String getAudioMessageUrl() {
        return audioMessageUrl;
    }

    public void setAudioMessageUrl(final String audioMessageUrl) {
        this.audioMessageUrl = audioMessageUrl;
    }


    /**
     * Returns the single streamUrl field, which is separate from the streamUrls list read by
     * getStreamUrl(int); setting one does not update the other.
     */
    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(final String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamUrlSrc() {
        return streamUrlSrc;
    }

    public void setStreamUrlSrc(final String streamUrlSrc) {
        this.streamUrlSrc = streamUrlSrc;
    }

    public String getStreamParameters() {
        return streamParameters;
    }

    public void setStreamParameters(final String streamParameters) {
        this.streamParameters = streamParameters;
    }

    public String getAlarmUrl() {
        return alarmUrl;
    }

    public void setAlarmUrl(String alarmUrl) {
        this.alarmUrl = alarmUrl;
    }

    public String getRssUrl() {
        return rssUrl;
    }

    public void setRssUrl(final String rssUrl) {
        this.rssUrl = rssUrl;
    }

    public String getSplashScreenUlr() {
        return splashScreenUlr;
    }

    public void setSplashScreenUlr(final String splashScreenUlr) {
        this.splashScreenUlr = splashScreenUlr;
    }

    public String getSplashScreenMd5() {
        return splashScreenMd5;
    }

    public void setSplashScreenMd5(final String splashScreenMd5) {
        this.splashScreenMd5 = splashScreenMd5;
    }

    /**
     * Returns the stored string as given, or null if never set; conversion to a duration is the
     * caller's job.
     */
    public String getSplashDuration() {
        return splashDuration;
    }

    public void setSplashDuration(String splashDuration) {
        this.splashDuration = splashDuration;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(final String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoMd5() {
        return logoMd5;
    }

    public void setLogoMd5(final String logoMd5) {
        this.logoMd5 = logoMd5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconMd5() {
        return iconMd5;
    }

    public void setIconMd5(final String iconMd5) {
        this.iconMd5 = iconMd5;
    }

    public String getListBackgroundUrl() {
        return listBackgroundUrl;
    }

    public void setListBackgroundUrl(final String listBackgroundUrl) {
        this.listBackgroundUrl = listBackgroundUrl;
    }

    public String getListBackgroundMd5() {
        return listBackgroundMd5;
    }

    public void setListBackgroundMd5(final String listBackgroundMd5) {
        this.listBackgroundMd5 = listBackgroundMd5;
    }

    public String getMainBackgroundUrl() {
        return mainBackgroundUrl;
    }

    public void setMainBackgroundUrl(final String mainBackgroundUrl) {
        this.mainBackgroundUrl = mainBackgroundUrl;
    }

    public String getMainBackgroundMd5() {
        return mainBackgroundMd5;
    }

    public void setMainBackgroundMd5(final String mainBackgroundMd5) {
        this.mainBackgroundMd5 = mainBackgroundMd5;
    }

    public String getPageMasterUrl() {
        return pageMasterUrl;
    }

    public void setPageMasterUrl(final String pageMasterUrl) {
        this.pageMasterUrl = pageMasterUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionUrl() {
        return appVersionUrl;
    }

    public void setAppVersionUrl(final String appVersionUrl) {
        this.appVersionUrl = appVersionUrl;
    }

    public String getAppVersionCtrl() {
        return appVersionCtrl;
    }

    public void setAppVersionCtrl(final String appVersionCtrl) {
        this.appVersionCtrl = appVersionCtrl;
    }

    /**
     * Falls back to appVersionUrl when the sharing URL is null or empty, logging a warning with
     * that fallback value. Example: appSharingUrl "" and appVersionUrl "x" returns "x"; if both
     * are empty the result is appVersionUrl, which may be null.
     */
    public String getAppSharingUrl() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both trigger the
        // fallback; a string of spaces does not.
        if (TextUtils.isEmpty(this.appSharingUrl)) {
            LogFactory.get().w(StationProfile.class, "Share app url is Empty, use AppVersionUrl=" + this.appVersionUrl);
            return this.appVersionUrl;
        }
        return appSharingUrl;
    }

    public void setAppSharingUrl(final String appSharingUrl) {
        this.appSharingUrl = appSharingUrl;
    }

    public String getAppVersionText() {
        return appVersionText;
    }

    public void setAppVersionText(final String appVersionText) {
        this.appVersionText = appVersionText;
    }

    public long getAdPrerollVideoRestartInBackground() {
        return adPrerollVideoRestartInBackground;
    }

    public void setAdPrerollVideoRestartInBackground(long adPrerollVideoRestartInBackground) {
        this.adPrerollVideoRestartInBackground = adPrerollVideoRestartInBackground;
    }

    public String getNavigationControlUrl() {
        return navigationControlUrl;
    }

    public void setNavigationControlUrl(final String navigationControlUrl) {
        this.navigationControlUrl = navigationControlUrl;
    }

    public String getNavigationControlMd5() {
        return navigationControlMd5;
    }

    public void setNavigationControlMd5(final String navigationControlMd5) {
        this.navigationControlMd5 = navigationControlMd5;
    }

    public String getPromoUrl() {
        return promoUrl;
    }

    public void setPromoUrl(final String promoUrl) {
        this.promoUrl = promoUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(final String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getHdLineUrl() {
        return hdLineUrl;
    }

    public void setHdLineUrl(final String hdLineUrl) {
        this.hdLineUrl = hdLineUrl;
    }

    public String getSliderUrl() {
        return sliderUrl;
    }

    public void setSliderUrl(final String sliderUrl) {
        this.sliderUrl = sliderUrl;
    }

    public String getAlertUrl() {
        return alertUrl;
    }

    public void setAlertUrl(final String alertUrl) {
        this.alertUrl = alertUrl;
    }

    public String getClickToCallUrl() {
        return clickToCallUrl;
    }

    public void setClickToCallUrl(final String clickToCallUrl) {
        this.clickToCallUrl = clickToCallUrl;
    }

    public String getNextScreenUrl() {
        return nextScreenUrl;
    }

    public void setNextScreenUrl(final String nextScreenUrl) {
        this.nextScreenUrl = nextScreenUrl;
    }

    public String getStationListUrl() {
        return stationListUrl;
    }

    public void setStationListUrl(final String stationListUrl) {
        this.stationListUrl = stationListUrl;
    }

    public String getMenuOpen() {
        return menuOpen;
    }

    public void setMenuOpen(final String menuOpen) {
        this.menuOpen = menuOpen;
    }

    /**
     * Hands out the live model; writes to its public fields change this profile directly.
     */
    public AdSyncStationProfileModel getAdSync() {
        return adSync;
    }

    public String getAdWifiCheck() {
        return adWifiCheck;
    }

    public void setAdWifiCheck(final String adWifiCheck) {
        this.adWifiCheck = adWifiCheck;
    }

    public String getAnalyticsCode() {
        return analyticsCode;
    }

    public void setAnalyticsCode(final String analyticsCode) {
        this.analyticsCode = analyticsCode;
    }

    public String getTrafficAlertEnabledImgUrl() {
        return trafficAlertEnabledImgUrl;
    }

    public void setTrafficAlertEnabledImgUrl(String trafficAlertEnabledImgUrl) {
        this.trafficAlertEnabledImgUrl = trafficAlertEnabledImgUrl;
    }

    public String getTrafficAlertEnabledImgMd5() {
        return trafficAlertEnabledImgMd5;
    }

    public void setTrafficAlertEnabledImgMd5(String trafficAlertEnabledImgMd5) {
        this.trafficAlertEnabledImgMd5 = trafficAlertEnabledImgMd5;
    }

    public String getTrafficAlertPressedImgUrl() {
        return trafficAlertPressedImgUrl;
    }

    public void setTrafficAlertPressedImgUrl(String trafficAlertPressedImgUrl) {
        this.trafficAlertPressedImgUrl = trafficAlertPressedImgUrl;
    }

    public String getTrafficAlertPressedImgMd5() {
        return trafficAlertPressedImgMd5;
    }

    public void setTrafficAlertPressedImgMd5(String trafficAlertPressedImgMd5) {
        this.trafficAlertPressedImgMd5 = trafficAlertPressedImgMd5;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        // Every call logs the new value at info level under the tag "testWeather", including null
        // values.
        LogFactory.get().i("testWeather", "weather url =" + weatherUrl);
        this.weatherUrl = weatherUrl;
    }

    public String getWeatherAudioUrl() {
        return weatherAudioUrl;
    }

    public void setWeatherAudioUrl(String weatherAudioUrl) {
        this.weatherAudioUrl = weatherAudioUrl;
    }

    public String getWeatherAlertEnabledImgUrl() {
        return weatherAlertEnabledImgUrl;
    }

    public void setWeatherAlertEnabledImgUrl(String weatherAlertEnabledImgUrl) {
        this.weatherAlertEnabledImgUrl = weatherAlertEnabledImgUrl;
    }

    public String getWeatherAlertEnabledImgMd5() {
        return weatherAlertEnabledImgMd5;
    }

    public void setWeatherAlertEnabledImgMd5(String weatherAlertEnabledImgMd5) {
        this.weatherAlertEnabledImgMd5 = weatherAlertEnabledImgMd5;
    }

    public String getWeatherAlertPressedImgUrl() {
        return weatherAlertPressedImgUrl;
    }

    public void setWeatherAlertPressedImgUrl(String weatherAlertPressedImgUrl) {
        this.weatherAlertPressedImgUrl = weatherAlertPressedImgUrl;
    }

    public String getWeatherAlertPressedImgMd5() {
        return weatherAlertPressedImgMd5;
    }

    public void setWeatherAlertPressedImgMd5(String weatherAlertPressedImgMd5) {
        this.weatherAlertPressedImgMd5 = weatherAlertPressedImgMd5;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public void setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getPrivacyPolicySettingsUrl() {
        return privacyPolicySettingsUrl;
    }

    public void setPrivacyPolicySettingsUrl(String privacyPolicySettingsUrl) {
        this.privacyPolicySettingsUrl = privacyPolicySettingsUrl;
    }

    public String getPrivacyPolicyMd5() {
        return privacyPolicyMd5;
    }

    public void setPrivacyPolicyMd5(String privacyPolicyMd5) {
        this.privacyPolicyMd5 = privacyPolicyMd5;
    }

    public String getCookiesPolicySettingsUrl() {
        return cookiesPolicySettingsUrl;
    }

    public void setCookiesPolicySettingsUrl(String cookiesPolicySettingsUrl) {
        this.cookiesPolicySettingsUrl = cookiesPolicySettingsUrl;
    }

    /**
     * True only when the stored int is exactly 1: 1 gives true, while 0, 2 or -1 all give false.
     */
    public boolean getPodcastPreRoll() {
        return podcastPreRoll == 1;
    }

    public void setPodcastPreRoll(int podcastPreRoll) {
        this.podcastPreRoll = podcastPreRoll;
    }

    public int getPodcastPreRollTimeout() {
        return podcastPreRollTimeout;
    }

    public void setPodcastPreRollTimeout(int podcastPreRollTimeout) {
        this.podcastPreRollTimeout = podcastPreRollTimeout;
    }

    public String getInstreamaticType() {
        return instreamaticType;
    }

    public void setInstreamaticType(String instreamaticType) {
        this.instreamaticType = instreamaticType;
    }

    public int getInstreamaticId() {
        return instreamaticId;
    }

    public void setInstreamaticId(int instreamaticId) {
        this.instreamaticId = instreamaticId;
    }

    public String getInstreamaticGroup() {
        return instreamaticGroup;
    }

    public void setInstreamaticGroup(String instreamaticGroup) {
        this.instreamaticGroup = instreamaticGroup;
    }

    public String getInternalPolicySystemUrl() {
        return internalPolicySystemUrl;
    }

    public void setInternalPolicySystemUrl(String internalPolicySystemUrl) {
        this.internalPolicySystemUrl = internalPolicySystemUrl;
    }

    public String getExternalPolicySystemUrl() {
        return externalPolicySystemUrl;
    }

    public void setExternalPolicySystemUrl(String externalPolicySystemUrl) {
        this.externalPolicySystemUrl = externalPolicySystemUrl;
    }

    public String getExternalPolicySystemName() {
        return externalPolicySystemName;
    }

    public void setExternalPolicySystemName(String externalPolicySystemName) {
        this.externalPolicySystemName = externalPolicySystemName;
    }

    public String getTritonMountKey() {
        return tritonMountKey;
    }

    public void setTritonMountKey(String tritonMountKey) {
        this.tritonMountKey = tritonMountKey;
    }

    public String getTritonBroadcasterKey() {
        return tritonBroadcasterKey;
    }

    public void setTritonBroadcasterKey(String tritonBroadcasterKey) {
        this.tritonBroadcasterKey = tritonBroadcasterKey;
    }

    public String getTritonStationNameKey() {
        return tritonStationNameKey;
    }

    public void setTritonStationNameKey(String tritonStationNameKey) {
        this.tritonStationNameKey = tritonStationNameKey;
    }

    public int getTritonPassStreamUrl() {
        return tritonPassStreamUrl;
    }

    public void setTritonPassStreamUrl(int tritonPassStreamUrl) {
        this.tritonPassStreamUrl = tritonPassStreamUrl;
    }

    public String getPlayerTextStyle() {
        return playerTextStyle;
    }

    public void setPlayerTextStyle(String playerTextStyle) {
        this.playerTextStyle = playerTextStyle;
    }

    public int getWoSyncTimeout() {
        return woSyncTimeout;
    }

    public void setWoSyncTimeout(int woSyncTimeout) {
        this.woSyncTimeout = woSyncTimeout;
    }

    public int getRequestInterstitialAdTimeout() {
        return requestInterstitialAdTimeout;
    }

    public void setRequestInterstitialAdTimeout(int requestInterstitialAdTimeout) {
        this.requestInterstitialAdTimeout = requestInterstitialAdTimeout;
    }

    public int getStaticInterstitialTimeout() {
        return staticInterstitialTimeout;
    }

    public void setStaticInterstitialTimeout(int staticInterstitialTimeout) {
        this.staticInterstitialTimeout = staticInterstitialTimeout;
    }

    public int getWoSyncState() {
        return woSyncState;
    }

    public void setWoSyncState(int woSyncState) {
        this.woSyncState = woSyncState;
    }

    /**
     * Returns the internal list itself; there is no setter, so this is the only way to fill it.
     */
    public ArrayList<SponsorItem> getSponsorItems() {
        return sponsorItems;
    }

    public int getSponsorSplashDuration() {
        return sponsorSplashDuration;
    }

    public void setSponsorSplashDuration(int sponsorSplashDuration) {
        this.sponsorSplashDuration = sponsorSplashDuration;
    }

    /**
     * Returns the internal list, or null if setStreamUrls(null) was called; changes through it
     * show up in getJsonData.
     */
    public List<String> getStreamUrls() {
        return streamUrls;
    }

    /**
     * Keeps the given reference instead of copying it, so the caller's list and this profile share
     * later changes. Passing null turns addStreamUrls into a no-op, makes getStreamUrl(int) return
     * "" and makes getJsonData skip the merge.
     */
    public void setStreamUrls(List<String> streamUrls) {
        this.streamUrls = streamUrls;
    }


    /**
     * Appends in order to the current list, keeping duplicates; calling it twice with ["a"] leaves
     * ["a","a"].
     */
    public void addStreamUrls(List<String> streamUrls) {
        // A null internal list is not recreated, so after setStreamUrls(null) the URLs passed here
        // are dropped.
        if (this.streamUrls != null) {
            this.streamUrls.addAll(streamUrls);
        }
    }

    /**
     * Safe-index read: any index outside 0..size-1, or a null list, gives an empty string instead
     * of an exception. With two URLs, idx 1 returns the second, and idx 2 or -1 returns "".
     */
    public String getStreamUrl(int idx) {
        if (streamUrls != null && idx >= 0 && idx < streamUrls.size()) {
            return this.streamUrls.get(idx);
        } else {
            // Returns "" rather than null, so callers can test with isEmpty but cannot tell a
            // missing entry from a stored empty string.
            return "";
        }
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getOldDeviceSampleRate() {
        return oldDeviceSampleRate;
    }

    public void setOldDeviceSampleRate(int oldDeviceSampleRate) {
        this.oldDeviceSampleRate = oldDeviceSampleRate;
    }

    public int getOldDeviceChannelsCount() {
        return oldDeviceChannelsCount;
    }

    public void setOldDeviceChannelsCount(int oldDeviceChannelsCount) {
        this.oldDeviceChannelsCount = oldDeviceChannelsCount;
    }

    public String getThemeHex() {
        return themeHex;
    }

    public void setThemeHex(String themeHex) {
        this.themeHex = themeHex;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public boolean isFullMultistationMenu() {
        return fullMultistationMenu;
    }

    public void setFullMultistationMenu(boolean fullMultistationMenu) {
        this.fullMultistationMenu = fullMultistationMenu;
    }

    public int getRssHeadlines() {
        return rssHeadlines;
    }

    public void setRssHeadlines(int rssHeadlines) {
        this.rssHeadlines = rssHeadlines;
    }

    public String getCallSign() {
        return callSign;
    }

    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public String getMultistationCallSign() {
        return multistationCallSign;
    }

    public void setMultistationCallSign(String multistationCallSign) {
        this.multistationCallSign = multistationCallSign;
    }

    public String getBreakingNewsUrl() {
        return breakingNewsUrl;
    }

    public void setBreakingNewsUrl(String breakingNewsUrl) {
        this.breakingNewsUrl = breakingNewsUrl;
    }

    public String getImageUploadUrl() {
        return imageUploadUrl;
    }

    public void setImageUploadUrl(String imageUploadUrl) {
        this.imageUploadUrl = imageUploadUrl;
    }

    public String getVideoUploadUrl() {
        return videoUploadUrl;
    }

    public void setVideoUploadUrl(String videoUploadUrl) {
        this.videoUploadUrl = videoUploadUrl;
    }

    public String getPodcastTrackerUrl() {
        return podcastTrackerUrl;
    }

    public void setPodcastTrackerUrl(String podcastTrackerUrl) {
        this.podcastTrackerUrl = podcastTrackerUrl;
    }

    public String getNoCoverMd5() {
        return noCoverMd5;
    }

    public void setNoCoverMd5(String noCoverMd5) {
        this.noCoverMd5 = noCoverMd5;
    }

    public String getNoCoverUrl() {
        return noCoverUrl;
    }

    public void setNoCoverUrl(String noCoverUrl) {
        this.noCoverUrl = noCoverUrl;
    }

    public String getAppLogUrl() {
        return appLogUrl;
    }

    public void setAppLogUrl(String appLogUrl) {
        this.appLogUrl = appLogUrl;
    }

    public String getVideoUploadMaxTime() {
        return videoUploadMaxTime;
    }

    public void setVideoUploadMaxTime(String videoUploadMaxTime) {
        this.videoUploadMaxTime = videoUploadMaxTime;
    }

    public String getPodcastSearchUrl() {
        return podcastSearchUrl;
    }

    public void setPodcastSearchUrl(String podcastSearchUrl) {
        this.podcastSearchUrl = podcastSearchUrl;
    }

    public float getMenuLogoScale() {
        return menuLogoScale;
    }

    public void setMenuLogoScale(float menuLogoScale) {
        this.menuLogoScale = menuLogoScale;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    /**
     * Resolved int form of menuBgColorString; 0 until set, which is fully transparent, not
     * DEFAULT_MENU_BG_COLOR.
     */
    public int getMenuBgColor() {
        return menuBgColor;
    }

    public void setMenuBgColor(int menuBgColor) {
        this.menuBgColor = menuBgColor;
    }

    public String getMenuBgColorString() {
        return menuBgColorString;
    }

    public void setMenuBgColorString(String menuBgColorString) {
        this.menuBgColorString = menuBgColorString;
    }

    public String getMenuTextColorString() {
        return menuTextColorString;
    }

    public void setMenuTextColorString(String menuTextColorString) {
        this.menuTextColorString = menuTextColorString;
    }

    public int getMenuTextColor() {
        return menuTextColor;
    }

    public void setMenuTextColor(int menuTextColor) {
        this.menuTextColor = menuTextColor;
    }

    public String getPlayerBgColorString() {
        return playerBgColorString;
    }

    public void setPlayerBgColorString(String playerBgColorString) {
        this.playerBgColorString = playerBgColorString;
    }

    public int getPlayerBgColor() {
        return playerBgColor;
    }

    public void setPlayerBgColor(int playerBgColor) {
        this.playerBgColor = playerBgColor;
    }

    public String getPlayerTextColorString() {
        return playerTextColorString;
    }

    public void setPlayerTextColorString(String playerTextColorString) {
        this.playerTextColorString = playerTextColorString;
    }

    public int getPlayerTextColor() {
        return playerTextColor;
    }

    public void setPlayerTextColor(int playerTextColor) {
        this.playerTextColor = playerTextColor;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    /**
     * Maps a menu-type string onto menuType. Null, empty, "left", "list" and any other text all
     * produce LEFT_WITH_OLD, value 3, so the outcome is the same for every input.
     */
    public void menuTypeFromString(String type) {
        // Checked before toLowerCase so a null argument does not throw.
        if (TextUtils.isEmpty(type)) {
            menuType = MenuTypes.LEFT_WITH_OLD;
        } else {
            // Matching ignores case through the default-locale toLowerCase, so "LEFT" and "Left"
            // hit the first case.
            switch (type.toLowerCase()) {
                case "left": {
                    menuType = MenuTypes.LEFT_WITH_OLD;
                    break;
                }
                case "list": {
                    menuType = MenuTypes.LEFT_WITH_OLD;
                    break;
                }
                // Unknown strings, such as "right", end here and get the same value as the named
                // cases.
                default: {
                    menuType = MenuTypes.LEFT_WITH_OLD;
                    break;
                }
            }
        }
    }

    @Override
    public String toString() {
        // Covers only a subset of the fields: stream URL list, colours, ad-sync, sponsors,
        // jsonData and most of the later URLs are left out. The navigationControlUrl value appears
        // under the label "adPrerollVideoSiteId" and currentUrl under "getCurrentUrl", so read the
        // output by position in this expression, not by label.
        return "StationProfile [stationId=" + stationId + " displayStationName=" + displayStationName + ", webSiteUrl=" + webSiteUrl + ", stationType="
                + stationType + ", streamType=" + streamType + ", streamUrl=" + streamUrl + ", streamParameters=" + streamParameters
                + ", rssUrl=" + rssUrl + ", splashScreenUlr=" + splashScreenUlr + ", splashScreenMd5=" + splashScreenMd5
                + ", splashDuration=" + splashDuration + ", logoUrl=" + logoUrl + ", logoMd5=" + logoMd5 + ", iconUrl=" + iconUrl
                + ", iconMd5=" + iconMd5 + ", listBackgroundUrl=" + listBackgroundUrl + ", listBackgroundMd5=" + listBackgroundMd5
                + ", mainBackgroundUrl=" + mainBackgroundUrl + ", mainBackgroundMd5=" + mainBackgroundMd5 + ", appVersion="
                + appVersion + ", appVersionUrl=" + appVersionUrl + ", appVersionCtrl=" + appVersionCtrl + ", appVersionText="
                + appVersionText + ", adPrerollVideoSiteId=" + navigationControlUrl + ", navigationControlMd5=" + navigationControlMd5
                + ", promoUrl=" + promoUrl + ", getCurrentUrl=" + currentUrl + ", hdLineUrl=" + hdLineUrl
                + ", sliderUrl=" + sliderUrl + ", alertUrl=" + alertUrl + ", clickToCallUrl=" + clickToCallUrl + ", nextScreenUrl="
                + nextScreenUrl + ", stationListUrl=" + stationListUrl + ", podcastSearchUrl=" + podcastSearchUrl + ", menuOpen=" + menuOpen
                + ", adWifiCheck=" + adWifiCheck + ", analyticsCode=" + analyticsCode + "]";
    }

    /**
     * Plain holder with public fields and no accessors; the profile owns one instance, created
     * with the profile, and serializes it along with the profile.
     */
    public static class AdSyncStationProfileModel implements Serializable {
        /**
         * Integer setting read directly by callers; its meaning is not checked here.
         */
        public int adSync;
        /**
         * Stored as a long with no unit enforced by this class.
         */
        public long adSyncPoll;
        /**
         * May stay null if the profile never supplies it, since the model has no constructor
         * defaults.
         */
        public String adSyncUrl;
    }
}
