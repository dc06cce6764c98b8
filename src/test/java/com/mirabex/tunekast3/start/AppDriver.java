package com.mirabex.tunekast3.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.controllers.AudioServiceController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import roboguice.RoboGuice;
import stationserver.StationServer;

/**
 * The start of the app in its host, Robolectric, as a user's device would run it: the station server stand-in
 * on a free port (the setting stationProfileUrl points at it), the manifest's Application (Robolectric creates it), the launcher
 * activity, and from there every activity and service the app starts itself. Permission prompts are allowed,
 * results go back to the activity that asked, intents for other apps are kept in {@link #external}.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    public final List<Intent> external = new ArrayList<Intent>();
    public final File received;
    public final String base;
    private final StationServer server;
    private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
    private ServiceController<MediaPlayerService> player;
    private ShadowActivity.PermissionsRequest answered;
    private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    public AppDriver(File station) throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        received = new File(System.getProperty("java.io.tmpdir"), "received-" + System.nanoTime());
        server = new StationServer(station, received);
        base = server.start(0);
        setting("stationProfileUrl", base + "/profile.json");
    }

    /** Taps the launcher icon and lets the app go on until its screen settles. */
    public AppDriver launch() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public AppDriver launch(Intent intent) throws Exception {
        installDeviceDecoders();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7128);
        here.setLongitude(-74.0060);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        // the device's messaging app, which takes smsto: links
        ComponentName messaging = new ComponentName("com.android.messaging", "com.android.messaging.ComposeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messaging);
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        sms.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messaging, sms);
        MediaPlayerService.initializeStaticValues(app.getPackageName());
        player = Robolectric.buildService(MediaPlayerService.class).create();
        services.add(player);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                player.get().onBind(new Intent(app, MediaPlayerService.class)));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.setComponent(launcher.getComponent());
        push(intent, -1);
        return this;
    }

    /**
     * The device's MP3 decoder, which Robolectric doesn't have, for the media3 player: each frame becomes its length of
     * silence (1152 or 576 samples, mono or stereo, as its header says) for an AudioTrack that only counts it.
     */
    private static void installDeviceDecoders() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.decoder.mp3")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build())
                .build());
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                if (in.remaining() >= 4) {
                    int header = in.getInt(in.position());
                    int samples = ((header >> 19) & 3) == 3 ? 1152 : 576;
                    int channels = ((header >> 6) & 3) == 3 ? 1 : 2;
                    out.put(new byte[samples * channels * 2]);
                }
                in.position(in.limit());
            }
        }));
    }

    /** Launches the app and allows what its start asks until the main screen is up. */
    public AppDriver launchToMain() throws Exception {
        launch();
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View allow = find("permission_ok");
                if (allow != null && allow.getParent() instanceof View && ((View) allow.getParent()).getAlpha() > 0) {
                    tap("permission_ok");
                }
                return top() instanceof com.mirabex.tunekast3.activities.MainActivity;
            }
        });
        return this;
    }

    /** Another build's setting (config.properties), for the start of the app that follows. */
    public AppDriver setting(String key, String value) {
        java.util.Properties properties = ReflectionHelpers.getField(
                RoboGuice.getBaseApplicationInjector(app).getInstance(com.mirabex.tunekast3.utils.Config.class), "properties");
        properties.setProperty(key, value);
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The requests the station server had so far ("GET /page.json"). */
    public List<String> requests() {
        synchronized (server.requests) {
            return new ArrayList<String>(server.requests);
        }
    }

    public AudioServiceController audio() {
        return RoboGuice.getBaseApplicationInjector(app).getInstance(AudioServiceController.class);
    }

    /** Runs the app (main looper and clock in step with the real time) for the given time. */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds, at most 20 s. */
    public void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + screen());
            }
            step();
        }
    }

    public void untilOn(final Class<? extends Activity> screen) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isInstance(top());
            }
        });
    }

    private void step() throws Exception {
        Map<View, Animation> animating = new HashMap<View, Animation>();
        if (top() != null) {
            animations(top().getWindow().getDecorView(), animating);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
        // a view animation run to its end tells its view, as a device's frame does (Robolectric's runner doesn't)
        for (Map.Entry<View, Animation> entry : animating.entrySet()) {
            Animation animation = entry.getValue();
            if (entry.getKey().getAnimation() != animation && animation.hasEnded() && SystemClock.uptimeMillis()
                    >= animation.getStartTime() + animation.getStartOffset() + animation.getDuration()) {
                ReflectionHelpers.callInstanceMethod(entry.getKey(), "onAnimationEnd");
            }
        }
        Activity top = top();
        if (top == null) {
            return;
        }
        // the screen's frame: views that move as they draw (a drawer sliding in) go on
        top.getWindow().getDecorView().draw(frame);
        // its web view loads pages and says so, as a device's does (Robolectric's reports no load by default)
        View web = find(top.getWindow().getDecorView(), WebView.class);
        if (web != null) {
            shadowOf((WebView) web).performSuccessfulPageLoadClientCallbacks();
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // as the system's answer does, the activity may ask again
            ReflectionHelpers.setField(top, "mHasCurrentPermissionsRequest", false);
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && app.getPackageName().equals(next.intent.getComponent().getPackageName())
                    || next.intent.getComponent() == null && app.getPackageManager().resolveActivity(next.intent, 0) != null
                    && app.getPackageName().equals(app.getPackageManager().resolveActivity(next.intent, 0).activityInfo.packageName)) {
                push(next.intent, next.requestCode);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                external.add(next.intent);
            }
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            startService(started);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                pop(i);
            }
        }
    }

    private static void animations(View view, Map<View, Animation> animating) {
        if (view.getAnimation() != null) {
            animating.put(view, view.getAnimation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                animations(((ViewGroup) view).getChildAt(i), animating);
            }
        }
    }

    private void push(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity previous = top();
        if (previous != null) {
            stack.get(stack.size() - 1).pause();
        }
        intent.setComponent(component);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        if (previous != null && !previous.isFinishing()) {
            stack.get(stack.indexOf(findController(previous))).stop();
        }
        requestCodes.put(controller.get(), requestCode);
        if (previous != null) {
            shadowOf(controller.get()).setCallingActivity(previous.getComponentName());
        }
    }

    private ActivityController<? extends Activity> findController(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    private void pop(int index) {
        ActivityController<? extends Activity> finished = stack.remove(index);
        Activity activity = finished.get();
        if (!activity.isDestroyed()) {
            finished.pause().stop().destroy();
        }
        Integer requestCode = requestCodes.remove(activity);
        if (index == stack.size() && index > 0) {
            ActivityController<? extends Activity> below = stack.get(index - 1);
            if (requestCode != null && requestCode >= 0) {
                ReflectionHelpers.callInstanceMethod(Activity.class, below.get(), "onActivityResult",
                        ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                        ReflectionHelpers.ClassParameter.from(int.class, shadowOf(activity).getResultCode()),
                        ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(activity).getResultIntent()));
            }
            below.restart().resume();
        }
    }

    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return;
        }
        for (ServiceController<? extends Service> controller : services) {
            if (controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                controller.withIntent(intent).startCommand(0, 1);
                return;
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
    }

    /** Taps the first visible view (screen or dialog) with this id name or this text. */
    public void tap(String idOrText) throws Exception {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("no view \"" + idOrText + "\" on " + screen());
        }
        // the finger on the screen, as the activity sees it (user interaction); the view then takes the click
        long now = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        View clickable = view;
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        (clickable.hasOnClickListeners() ? clickable : view).performClick();
        run(300);
    }

    /** Swipes a finger over the view by dx, dy pixels: down at its middle, moves, up. */
    public void swipe(String idOrText, float dx, float dy) throws Exception {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("no view \"" + idOrText + "\" on " + screen());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float part = Math.min(i, 10) / 10f;
            top().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * part, y + dy * part, 0));
            run(20);
        }
        run(300);
    }

    public void type(String idOrText, String text) throws Exception {
        View view = find(idOrText);
        if (!(view instanceof EditText)) {
            throw new AssertionError("no text field \"" + idOrText + "\" on " + screen());
        }
        ((EditText) view).setText(text);
        run(100);
    }

    public void back() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        run(300);
    }

    public View find(String idOrText) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View found = find(dialog.getWindow().getDecorView(), idOrText);
            if (found != null) {
                return found;
            }
        }
        return find(top().getWindow().getDecorView(), idOrText);
    }

    private View find(View view, String idOrText) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (idOrText.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (android.content.res.Resources.NotFoundException e) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && idOrText.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) { // the view on top first
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the screen shows: the activity, the visible texts (and an open dialog's), the player's state. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("activity: ").append(top == null ? "none" : top.getClass().getSimpleName()).append('\n');
        if (top != null) {
            out.append("texts: ").append(texts(top.getWindow().getDecorView())).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog: ").append(texts(dialog.getWindow().getDecorView())).append('\n');
        }
        try {
            AudioServiceController audio = audio();
            out.append("player: ").append(audio.isPlaying() ? "playing" : audio.isPlayingOrBuffering() ? "buffering"
                    : audio.isPaused() ? "paused" : "stopped").append(audio.isRadio() ? " (radio)" : audio.isEpisode() ? " (episode)" : "");
        } catch (RuntimeException e) {
            out.append("player: none");
        }
        if (!external.isEmpty()) {
            out.append("\nother app: ").append(external.get(external.size() - 1));
        }
        return out.toString();
    }

    /** The address the screen's web view shows, or null. */
    public String page() {
        View web = find(top().getWindow().getDecorView(), WebView.class);
        return web == null ? null : shadowOf((WebView) web).getLastLoadedUrl();
    }

    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Leaves the app: every activity and service is closed, the server stops. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // already gone
            }
        }
        try {
            audio().stopAnyAudio();
        } catch (RuntimeException e) {
            // no player made
        }
        for (ServiceController<? extends Service> service : services) {
            try {
                service.destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        server.stop();
    }
}
