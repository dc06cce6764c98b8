package com.mirabex.tunekast3.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.controllers.AudioServiceController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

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
    /** The screens the app opened, in order. */
    public final List<Class<? extends Activity>> opened = new ArrayList<Class<? extends Activity>>();
    public final File received;
    public final String base;
    private final StationServer server;
    private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
    private ServiceController<MediaPlayerService> player;
    private ShadowActivity.PermissionsRequest answered;
    private final Set<Activity> unstarted = new HashSet<Activity>();
    private final Map<View, String> loaded = new java.util.WeakHashMap<View, String>();
    private final Map<String, String> settings = new HashMap<String, String>();
    private final Set<String> hosts = Collections.synchronizedSet(new HashSet<String>());
    private ProxySelector deviceProxy;
    private SSLSocketFactory deviceTls;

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
        installDevicePlayer();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7128);
        here.setLongitude(-74.0060);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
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

    /**
     * The device's media player (android.media.MediaPlayer, for episodes and other files): it plays a source for as long
     * as its MPEG audio frames last, read from the URL or file; a source it can't read fails to open.
     */
    private static void installDevicePlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String path = ReflectionHelpers.getField(source, "dataSource");
                try (InputStream in = path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)) {
                    int millis = mpegMillis(in.readAllBytes());
                    return millis > 0 ? new ShadowMediaPlayer.MediaInfo(millis, 100) : null;
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }

    /** The length of MPEG audio layer III data, summed over its frame headers (after an ID3v2 tag). */
    private static int mpegMillis(byte[] data) {
        int[] kbits = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0, 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
        int[] rates = {44100, 48000, 32000, 0};
        int i = data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3'
                ? 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | data[9] & 0x7f) : 0;
        double millis = 0;
        while (i + 4 <= data.length && (data[i] & 0xff) == 0xff && (data[i + 1] & 0xe6) == 0xe2) {
            int version = (data[i + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
            int kbit = kbits[(version == 3 ? 0 : 16) + ((data[i + 2] & 0xff) >> 4)];
            int rate = rates[(data[i + 2] >> 2) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            if (kbit == 0 || rate == 0) {
                break;
            }
            int samples = version == 3 ? 1152 : 576;
            i += samples / 8 * kbit * 1000 / rate + ((data[i + 2] >> 1) & 1);
            millis += samples * 1000.0 / rate;
        }
        return (int) millis;
    }

    /** Launches the app and allows what its start asks until the main screen is up. */
    public AppDriver launchToMain() throws Exception {
        launch();
        return untilMain();
    }

    /** Runs the app, allowing what it asks, until the main screen is up. */
    public AppDriver untilMain() throws Exception {
        return untilAllowing(new Callable<Boolean>() {
            public Boolean call() {
                return top() instanceof com.mirabex.tunekast3.activities.MainActivity;
            }
        });
    }

    /** Runs the app, allowing what it asks (its permission panels), until the condition holds. */
    public AppDriver untilAllowing(final Callable<Boolean> condition) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View allow = find("permission_ok");
                if (allow != null && allow.getParent() instanceof View && ((View) allow.getParent()).getAlpha() > 0) {
                    tap("permission_ok");
                }
                return condition.call();
            }
        });
        return this;
    }

    /** Another build's setting (config.properties), for the start of the app that follows. */
    public AppDriver setting(String key, String value) {
        settings.put(key, value);
        java.util.Properties properties = ReflectionHelpers.getField(
                RoboGuice.getBaseApplicationInjector(app).getInstance(com.mirabex.tunekast3.utils.Config.class), "properties");
        properties.setProperty(key, value);
        return this;
    }

    /**
     * Ends the app's process as the system does (its activities, services and receivers go; what it stored stays) and
     * starts it again: a new injector, and the Application's onCreate with the settings now in force. Then launch.
     */
    public AppDriver restart() {
        closeApp();
        shadowOf(app).clearRegisteredReceivers();
        shadowOf(app).clearNextStartedActivities();
        requestCodes.clear();
        RoboGuice.destroyInjector(app);
        for (Map.Entry<String, String> setting : new HashMap<String, String>(settings).entrySet()) {
            setting(setting.getKey(), setting.getValue());
        }
        app.onCreate();
        return this;
    }

    /**
     * Points a host named in the app's code at the station server, as a device's proxy setting would: its https
     * requests go through the server's tunnel, whose certificate (stubs/tls) the device trusts.
     */
    public AppDriver host(String name) throws Exception {
        if (deviceProxy == null) {
            final int port = server.startTunnel(new File("stubs/tls/stand-in.p12"));
            KeyStore keys = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream("stubs/tls/stand-in.p12");
            try {
                keys.load(in, "stand-in".toCharArray());
            } finally {
                in.close();
            }
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            deviceTls = HttpsURLConnection.getDefaultSSLSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            deviceProxy = ProxySelector.getDefault();
            final ProxySelector direct = deviceProxy;
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return hosts.contains(uri.getHost()) ? Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress("127.0.0.1", port))) : direct.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }
        hosts.add(name);
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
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

    /**
     * Time passes on the device at once (Robolectric's clock): what the app posted for that time runs, and the system's
     * alarm service fires the alarms that fall due (wall-clock alarms counted from the time now).
     */
    public void passTime(long millis) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        final long start = SystemClock.elapsedRealtime();
        final long wall = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (due(alarm, start, wall) <= millis) {
                due.add(alarm);
            }
        }
        Collections.sort(due, new java.util.Comparator<ShadowAlarmManager.ScheduledAlarm>() {
            public int compare(ShadowAlarmManager.ScheduledAlarm a, ShadowAlarmManager.ScheduledAlarm b) {
                return Long.compare(due(a, start, wall), due(b, start, wall));
            }
        });
        for (ShadowAlarmManager.ScheduledAlarm alarm : due) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, due(alarm, start, wall) - (SystemClock.elapsedRealtime() - start))));
            if (alarms.getScheduledAlarms().contains(alarm)) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, millis - (SystemClock.elapsedRealtime() - start))));
    }

    /** How long from start (elapsed time; the wall clock read then) until the alarm falls due. */
    private static long due(ShadowAlarmManager.ScheduledAlarm alarm, long start, long wall) {
        boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
        return alarm.getTriggerAtMs() - (rtc ? wall : start);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
        Activity top = top();
        if (top == null) {
            // started from outside an activity (an alarm, a notification)
            ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
            if (started != null) {
                push(started.intent, -1);
            }
            return;
        }
        computeScroll(top.getWindow().getDecorView());
        loadPages(top.getWindow().getDecorView());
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

    /** What a drawn frame does for views that move by a scroller (a drawer that opens, a scroll that settles). */
    private static void computeScroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The device's web engine: each page a WebView was asked to load has loaded (its client hears so). */
    private void loadPages(View view) {
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
            if (url != null && !url.equals(loaded.put(view, url)) && client != null) {
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void push(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity previous = top();
        if (previous != null && !unstarted.contains(previous)) {
            stack.get(stack.size() - 1).pause();
        }
        intent.setComponent(component);
        opened.add(type);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.create();
        if (controller.get().isFinishing()) {
            // as on Android, an activity that finishes in onCreate is neither started nor resumed
            unstarted.add(controller.get());
        } else {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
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
        if (unstarted.remove(activity)) {
            finished.destroy();
        } else if (!activity.isDestroyed()) {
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
            if (!below.get().isFinishing()) {
                below.restart().resume();
            }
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
        View clickable = view;
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        (clickable.hasOnClickListeners() ? clickable : view).performClick();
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
        return top() == null ? null : find(top().getWindow().getDecorView(), idOrText);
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
            for (int i = 0; i < group.getChildCount(); i++) {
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
        closeApp();
        if (deviceProxy != null) {
            ProxySelector.setDefault(deviceProxy);
            HttpsURLConnection.setDefaultSSLSocketFactory(deviceTls);
        }
        server.stop();
    }

    private void closeApp() {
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
        stack.clear();
        unstarted.clear();
        services.clear();
    }
}
