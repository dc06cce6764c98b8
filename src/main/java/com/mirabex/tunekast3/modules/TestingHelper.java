/*
 * Central switchboard for test features and testers. Each feature is a name/id pair whose id comes
 * from a static counter, and a static table maps names to those pairs so features can be found by
 * string. Whether a feature is on is asked of a module named "Testing" through TestingExtention,
 * fetched lazily once. A tester, set directly or built by reflection from a class name, supplies
 * test data and runs tests by id; its failures are logged through SmartLog instead of thrown.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.mirabex.tunekast3.test.TestPointGroups;
import com.mirabex.tunekast3.test.Tester;
import com.mirabex.tunekast3.utils.smartlog.SmartLog;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Random;

import roboguice.RoboGuice;

@Singleton
public class TestingHelper {

    public static final int FEATURE_NOT_EXIST = -1;

    /**
     * Counter behind the feature ids. Each FEATURE_ field below takes the current value and then
     * increments it, so ids follow declaration order from 0 (DEBUG) to 20. Moving or inserting a
     * line renumbers every feature after it.
     */
    private static int lastFeature = 0;

    public static final Pair<String, Integer> FEATURE_DEBUG = new Pair<String, Integer>("DEBUG", lastFeature++);
    public static final Pair<String, Integer> FEATURE_GET_BREAKING_NEWS_FROM_TEST_MODEL = new Pair<String, Integer>("GET_BREAKING_NEWS_FROM_TEST_MODEL", lastFeature++);
    public static final Pair<String, Integer> FEATURE_BREAKING_TEST_MODEL_DATA = new Pair<String, Integer>("BREAKING_TEST_MODEL_DATA", lastFeature++);
    public static final Pair<String, Integer> FEATURE_PREROLL_AUDIO_TEST_MODEL_DATA = new Pair<String, Integer>("PREROLL_AUDIO_TEST_MODEL_DATA", lastFeature++);
    public static final Pair<String, Integer> FEATURE_SHOW_INTERSTITIAL_INFORMATION = new Pair<String, Integer>("SHOW_INTERSTITIAL_INFORMATION", lastFeature++);
    public static final Pair<String, Integer> FEATURE_NAVIGATION_CONTROL_TEST_MODEL_DATA = new Pair<String, Integer>("NAVIGATION_CONTROL_TEST_MODEL_DATA", lastFeature++);
    public static final Pair<String, Integer> FEATURE_ALL_MODELS_TEST_DATA = new Pair<String, Integer>("ALL_MODELS_TEST_DATA", lastFeature++);
    public static final Pair<String, Integer> FEATURE_INTERSTITIAL_VIDEO_DATA = new Pair<String, Integer>("INTERSTITIAL_VIDEO_DATA", lastFeature++);
    public static final Pair<String, Integer> FEATURE_DOWNLOADS_MENU_ITEM_DATA = new Pair<String, Integer>("DOWNLOADS_MENU_ITEM_DATA", lastFeature++);
    public static final Pair<String, Integer> FEATURE_USE_HTTP_IN_REQUESTS = new Pair<String, Integer>("USE_HTTP_IN_REQUESTS", lastFeature++);
    public static final Pair<String, Integer> FEATURE_USE_DEV1_STATION = new Pair<String, Integer>("USE_DEV1_STATION", lastFeature++);
    public static final Pair<String, Integer> FEATURE_FAKE_LOCATION = new Pair<String, Integer>("FAKE_LOCATION", lastFeature++);
    public static final Pair<String, Integer> FEATURE_TEST_METADATA = new Pair<String, Integer>("TEST_METADATA", lastFeature++);
    public static final Pair<String, Integer> FEATURE_TEST_BLOCK = new Pair<String, Integer>("TEST_BLOCK", lastFeature++);
    public static final Pair<String, Integer> FEATURE_AUTO_TESTING = new Pair<String, Integer>("AUTO_TESTING", lastFeature++);
    public static final Pair<String, Integer> FEATURE_AUTO_START_TESTING = new Pair<String, Integer>("AUTO_START_TESTING", lastFeature++);
    public static final Pair<String, Integer> FEATURE_USE_TEST_URI_SCHEME = new Pair<String, Integer>("USE_TEST_URI_SCHEME", lastFeature++);
    public static final Pair<String, Integer> FEATURE_COLORIZE_ADS = new Pair<String, Integer>("COLORIZE_ADS", lastFeature++);
    public static final Pair<String, Integer> FEATURE_COLORIZE_MENU = new Pair<String, Integer>("COLORIZE_MENU", lastFeature++);
    public static final Pair<String, Integer> FEATURE_CONFIGURE_LOGS = new Pair<String, Integer>("CONFIGURE_LOGS", lastFeature++);
    /**
     * The map key is the pair's first element, so this feature is found by the name
     * CONFIGURE_TEST: getFeatureByName("CONFIGURE_TEST") returns 20.
     */
    public static final Pair<String, Integer> FEATURE_CONFIGURE_TESTER = new Pair<String, Integer>("CONFIGURE_TEST", lastFeature++);

    /**
     * Mutable defaults, replaced only through setFakeLocation.
     */
    public static String FAKE_LATITUDE = "37.332331";
    public static String FAKE_LONNGITUDE = "-122.031219";

    public static String TEST_URI_START = "internal_test://";

    @Inject
    private TestPointGroups pointGroups;

    /**
     * Implemented by the "Testing" module; the int feature arguments are the ids from the FEATURE_
     * pairs.
     */
    public interface TestingExtention {
        <T> T prepareModelData(T model, Object... parameters);
        <T> T prepareModelDataByName(String type, T model, Object... parameters);
        void switchFeature(int feature, boolean on);
        boolean hasFeature(int feature);
    }

    /**
     * Must stay above the static block. Static initializers run in source order, so below it the
     * map would still be null when addFeature runs.
     */
    private static final HashMap<String, Pair<String, Integer>> testingFeatures = new HashMap<String, Pair<String, Integer>>();

    static {
        // A feature must be registered here to be found by name; with these 21 distinct names,
        // getTotalFeatures returns 21.
        addFeature(FEATURE_DEBUG);
        addFeature(FEATURE_GET_BREAKING_NEWS_FROM_TEST_MODEL);
        addFeature(FEATURE_BREAKING_TEST_MODEL_DATA);
        addFeature(FEATURE_PREROLL_AUDIO_TEST_MODEL_DATA);
        addFeature(FEATURE_SHOW_INTERSTITIAL_INFORMATION);
        addFeature(FEATURE_NAVIGATION_CONTROL_TEST_MODEL_DATA);
        addFeature(FEATURE_ALL_MODELS_TEST_DATA);
        addFeature(FEATURE_INTERSTITIAL_VIDEO_DATA);
        addFeature(FEATURE_DOWNLOADS_MENU_ITEM_DATA);
        addFeature(FEATURE_USE_HTTP_IN_REQUESTS);
        addFeature(FEATURE_USE_DEV1_STATION);
        addFeature(FEATURE_FAKE_LOCATION);
        addFeature(FEATURE_TEST_METADATA);
        addFeature(FEATURE_TEST_BLOCK);
        addFeature(FEATURE_AUTO_TESTING);
        addFeature(FEATURE_AUTO_START_TESTING);
        addFeature(FEATURE_USE_TEST_URI_SCHEME);
        addFeature(FEATURE_COLORIZE_ADS);
        addFeature(FEATURE_COLORIZE_MENU);
        addFeature(FEATURE_CONFIGURE_LOGS);
        addFeature(FEATURE_CONFIGURE_TESTER);
    }

    private static void addFeature(Pair<String, Integer> feature){
        // Keyed by name, so a second pair with the same name would replace the first.
        testingFeatures.put(feature.first, feature);
    }

    /**
     * Unknown or null names give FEATURE_NOT_EXIST (-1); for example, "DEBUG" gives 0.
     */
    public static int getFeatureByName(String name){
        Pair<String, Integer> feature = testingFeatures.get(name);

        if(feature != null){
            return feature.second;
        }

        return FEATURE_NOT_EXIST;
    }

    /**
     * Returns null rather than a sentinel when the name is not registered.
     */
    public static Pair<String, Integer> getFeatureExByName(String name){
        return testingFeatures.get(name);
    }

    public static int getTotalFeatures(){
        return testingFeatures.size();
    }

    @Inject
    private ApplicationModuleFactory applicationModuleFactory;

    private ApplicationModule module;
    private Random rand;
    /**
     * Set once requestModule has tried the lookup, whether or not it found a module.
     */
    private boolean requested;
    @Inject
    private SmartLog smartLog;

    /**
     * The current tester; while null, prepareTestData and test do nothing.
     */
    private Tester tester;

    /**
     * Returns null, after logging, if the injector cannot be obtained or cannot build the
     * instance.
     */
    public static TestingHelper getInstance(Context context){

        TestingHelper instance = null;

        try {
            instance = RoboGuice.getInjector(context).getInstance(TestingHelper.class);
        } catch (Exception e) {
           LogFactory.get().e(TestingHelper.class, "Fail to get instance", e);
        }

        return instance;
    }

    /**
     * setCurrentTester is always called at the end, so any failure here replaces the current
     * tester with null.
     */
    public void createAndSetTesterForName(Context context, String classname){
        LogFactory.get().i(TestingHelper.class, "Try to set current tester for class : " + classname);

        Tester tester = null;

        try {
            // An unknown name throws ClassNotFoundException, which lands in the catch below.
            Class<?> clazz = Class.forName(classname);

            if(clazz != null){
                Constructor<?>[] constructors = clazz.getConstructors();

                Tester newTester = null;

                if(constructors != null && constructors.length > 0){

                    // Only the first public constructor is used: (), (TestingHelper) or (TestingHelper, Context)
                    Constructor<?> constructor = constructors[0];

                    // Arguments are chosen by the constructor's parameter types: none; one
                    // parameter that TestingHelper can be assigned to, which receives this; or two
                    // that accept this and the Context. Any other shape falls back to the class's
                    // no-argument instantiation.
                    if (constructor.getParameterTypes() == null || constructor.getParameterTypes().length == 0) {
                        newTester = (Tester) constructor.newInstance();
                    } else if(constructor.getParameterTypes().length == 1 && constructor.getParameterTypes()[0].isAssignableFrom(TestingHelper.class)){

                        newTester = (Tester) constructor.newInstance(this);

                    }else if(constructor.getParameterTypes().length == 2 && constructor.getParameterTypes()[0].isAssignableFrom(TestingHelper.class) && constructor.getParameterTypes()[1].isAssignableFrom(Context.class)){
                        newTester = (Tester) constructor.newInstance(this, context);
                    }
                    else {
                        newTester = (Tester) clazz.newInstance();
                    }
                }

                // Fills the tester's injected members only after construction, so they are not
                // available inside its constructor.
                RoboGuice.getInjector(context).injectMembers(newTester);

                LogFactory.get().i(TestingHelper.class, "Set current tester name : " + newTester.getName() + ", description : " + newTester.getDescription());

                tester = newTester;
            }
         } catch (Exception e) {
            LogFactory.get().w(TestingHelper.class, "Fail to create and set tester for class : " + classname, e);
        }

        setCurrentTester(tester);
    }

    private void requestModule() {

        // The lookup runs at most once per instance, because requested is set first. If the
        // factory is still null or the module lacks TestingExtention, module stays null and every
        // feature check returns false from then on.
        if (!requested) {

            requested = true;

            if (applicationModuleFactory != null) {

                module = applicationModuleFactory.getModule("Testing");

                if (module == null || !(module instanceof TestingExtention))
                    module = null;
            }
        }
    }

    public static void setFakeLocation(String latitude, String longitude) {

        // Both values must be non-null; otherwise neither is changed.
        if (latitude != null && longitude != null) {
            FAKE_LATITUDE = latitude;
            FAKE_LONNGITUDE = longitude;
        }
    }

    public boolean isEnabled(Pair<String, Integer> feature) {
        requestModule();

        // With no usable module, every feature reads as off.
        if (this.module != null && feature != null)
            return ((TestingExtention) this.module).hasFeature(feature.second);

        return false;
    }

    public boolean isEnabled(int feature) {
        requestModule();

        if (this.module != null)
            return ((TestingExtention) this.module).hasFeature(feature);

        return false;
    }

    public boolean isTestUri(String uri){
        return isEnabled(FEATURE_USE_TEST_URI_SCHEME) && !TextUtils.isEmpty(uri) && uri.startsWith(TEST_URI_START);
    }

    public static String testUriForPoint(int pointId){
        return TEST_URI_START + "testing?point=" + pointId;
    }

    public boolean isDebuging() {
        return isEnabled(FEATURE_DEBUG);
    }

    public boolean isAutoTesting() {
        return isEnabled(FEATURE_AUTO_TESTING);
    }

    public void switchFeature(int feature, boolean on) {

        requestModule();

        // Silently ignored when no Testing module is available.
        if (this.module != null)
            ((TestingExtention) this.module).switchFeature(feature, on);
    }

    public void switchFeature(Pair<String, Integer> feature, boolean on) {

        requestModule();

        if (this.module != null && feature != null)
            ((TestingExtention) this.module).switchFeature(feature.second, on);
    }

    public void setCurrentTester(Tester tester) {
        this.tester = tester;
    }

    public Tester getCurrentTester() {
        return this.tester;
    }

    public <T> T prepareTestData(int id, T model, Object... parameters) {

        // With no tester, or when the tester throws anything (Errors included), the model is
        // returned unchanged.
        if(tester != null){
            try{
                // The cast to T is not checked at run time, so a result of the wrong type passes
                // here and fails only where the caller uses it.
                model = (T) tester.prepareTestData(id, model, parameters);
            }
            catch (Throwable e){
                smartLog.e("Fail to prepare model at Test ID = " + id, e);
            }

        }

        return model;
    }

    public void test(int id, Object... parameters){
        if(tester != null){
            try{
                // Anything thrown by the test is logged with its id and never reaches the caller.
                tester.executeTest(id, parameters);
            }
            catch (Throwable e){
                smartLog.e("Fail to execute Test ID = " + id, e);
            }

        }
    }

    public void log_e(String text){
        smartLog.e(text);
    }

    public void log_i(String text){
        smartLog.i(text);
    }

    public void log_w(String text){
        smartLog.w(text);
    }

    /**
     * Random is created on first use and then reused; nextInt(255) gives each channel a value from
     * 0 to 254.
     */
    public int getRandomColor(){

        if (this.rand == null)
            this.rand = new Random();

        return Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255));
    }
}
