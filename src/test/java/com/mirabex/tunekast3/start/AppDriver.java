package com.mirabex.tunekast3.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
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
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.VideoView;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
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
    private android.os.IBinder playerBinder;
    private boolean deviceReady;
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Weak, so views of destroyed screens can be collected; each WebView is reported loaded once.
     */
    private final Set<View> loaded = Collections.newSetFromMap(new java.util.WeakHashMap<View, Boolean>());
    /**
     * The last address played per VideoView, so the same video is not played again on each step.
     */
    private final Map<View, String> videos = new java.util.WeakHashMap<View, String>();
    private final Map<String, String> settings = new HashMap<String, String>();
    /**
     * Synchronized because the proxy selector reads it from the threads that open connections.
     */
    private final Set<String> hosts = Collections.synchronizedSet(new HashSet<String>());
    private ProxySelector deviceProxy;
    private SSLSocketFactory deviceTls;
    /**
     * Activities still on the stack but already stopped (Home) or finished in onCreate: they are
     * only destroyed, never paused or stopped again.
     */
    private final java.util.Set<Activity> away = new java.util.HashSet<Activity>();
    /**
     * A 1x1 bitmap: drawing into it only runs the views' draw code, nothing is kept.
     */
    private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    public AppDriver(File station) throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        // The gallery list is static, so pictures given to an earlier driver in this JVM would
        // show up otherwise.
        DeviceGallery.pictures.clear();
        // a new process: no analytics session yet (the app keeps it in a static flag an earlier app in this JVM left set)
        com.mirabex.tunekast3.modules.GoogleAnalytics.isSessionStarted = false;
        // nanoTime keeps each driver's directory for received files apart.
        received = new File(System.getProperty("java.io.tmpdir"), "received-" + System.nanoTime());
        server = new StationServer(station, received);
        base = server.start(0);
        // Must follow the assignment of base, since setting replaces {base} with it.
        setting("stationProfileUrl", base + "/profile.json");
    }

    /** Taps the launcher icon: as Android does, the app's task comes back when it still has screens, else its launcher screen starts. */
    public AppDriver launch() throws Exception {
        // No screen yet: a cold start through the launcher intent.
        if (top() == null) {
            return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        }
        // Only a screen sent away by Home is brought back; one still resumed stays as it is.
        if (away.remove(top())) {
            stack.get(stack.size() - 1).restart().resume();
        }
        run(300);
        return this;
    }

    public AppDriver launch(Intent intent) throws Exception {
        // The device must be set up before the first activity is created, since the app may use
        // decoders, location or the player in onCreate.
        device();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The given intent keeps its action and extras but always opens the launcher activity.
        intent.setComponent(launcher.getComponent());
        // Request code -1: the launcher screen returns no result.
        push(intent, -1);
        return this;
    }

    /** The device the app runs on (decoders, location, its player service, its task), set up once. */
    private void device() {
        // The shadow registrations and the content provider below are global, so they are made
        // only once per driver.
        if (deviceReady) {
            return;
        }
        deviceReady = true;
        installDeviceDecoders();
        installDevicePlayer();
        installDeviceMicrophone();
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        for (String feature : new String[]{PackageManager.FEATURE_MICROPHONE, PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_ANY}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // 65536 blocks in all, half of them free and available, so the app sees free external
        // storage.
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory().getPath(), 1 << 16, 1 << 15, 1 << 15);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7128);
        here.setLongitude(-74.0060);
        // The fix carries the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        // the device's messaging app, which takes smsto: links
        ComponentName messaging = new ComponentName("com.android.messaging", "com.android.messaging.ComposeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messaging);
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        sms.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messaging, sms);
        // as Android does, binding the player service creates it if it isn't there and runs its onBind (its connection asks for the interface)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), new android.os.Binder() {
            @Override
            public android.os.IInterface queryLocalInterface(String descriptor) {
                if (player == null) {
                    player = Robolectric.buildService(MediaPlayerService.class).create();
                    // Listed in services so closeApp destroys it with the rest.
                    services.add(player);
                    playerBinder = player.get().onBind(new Intent(app, MediaPlayerService.class));
                }
                return playerBinder.queryLocalInterface(descriptor);
            }
        });
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // the app's own task, which ActivityManager.getRunningTasks shows it
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = launcher.getComponent();
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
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
        ShadowMediaCodec.addDecoder("device.decoder.mp3", new ShadowMediaCodec.CodecConfig(8192, 8192, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                if (in.remaining() >= 4) {
                    // An MPEG frame header, read without moving the input. Bits 19-20 give the
                    // version (3 is MPEG-1, 1152 samples), bits 6-7 the channel mode (3 is mono).
                    int header = in.duplicate().order(java.nio.ByteOrder.BIG_ENDIAN).getInt();
                    int samples = ((header >> 19) & 3) == 3 ? 1152 : 576;
                    int channels = ((header >> 6) & 3) == 3 ? 1 : 2;
                    // 16-bit samples: an MPEG-1 stereo frame gives 1152 * 2 * 2 = 4608 bytes of
                    // zeros, within the 8192-byte buffers.
                    out.put(new byte[samples * channels * 2]);
                }
                // The whole input counts as consumed; fewer than 4 bytes give no output.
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
                // The shadow keeps the address it was given in a private field.
                String path = ReflectionHelpers.getField(source, "dataSource");
                // An address with a scheme is fetched as a URL, anything else is opened as a file.
                try (InputStream in = path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)) {
                    int millis = mpegMillis(in.readAllBytes());
                    // No frames found gives null.
                    return millis > 0 ? new ShadowMediaPlayer.MediaInfo(millis, 100) : null;
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }

    /** Puts a picture in the device's gallery (MediaStore), as a photo taken before. */
    public AppDriver picture(File picture) {
        DeviceGallery.pictures.add(picture.getAbsoluteFile());
        return this;
    }

    /** The device's gallery (MediaStore files and their content): the pictures given to {@link #picture}, ids from 1. */
    public static class DeviceGallery extends android.content.ContentProvider {
        static final List<File> pictures = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME});
            for (int id = 1; id <= pictures.size(); id++) {
                // A numeric last segment selects that one id; any other uri (the collection) lists
                // every picture.
                if (!uri.getLastPathSegment().matches("\\d+") || Integer.parseInt(uri.getLastPathSegment()) == id) {
                    // Ids are 1-based: id n is pictures[n - 1].
                    File picture = pictures.get(id - 1);
                    cursor.addRow(new Object[]{id, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, picture.getPath(), picture.getName()});
                }
            }
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // The last segment must be a numeric id in the range 1 to pictures.size().
            return android.os.ParcelFileDescriptor.open(pictures.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                    android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/*";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's microphone: it hears a 440 Hz tone, delivered as fast as a real one records (for AudioRecord). */
    private static void installDeviceMicrophone() {
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            public ShadowAudioRecord.AudioRecordSource get(final AudioRecord record) {
                return new ShadowAudioRecord.AudioRecordSource() {
                    // Samples produced so far: the tone's phase carries on from one read to the
                    // next.
                    private long heard;

                    @Override
                    public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                        int rate = record.getSampleRate();
                        try {
                            // Waits as long as the samples last: 4410 samples at 44100 Hz take 100
                            // ms.
                            Thread.sleep(size * 1000L / rate);
                        } catch (InterruptedException e) {
                            // An interrupted read returns no samples.
                            return 0;
                        }
                        for (int i = 0; i < size; i++, heard++) {
                            // Amplitude 8000 of the 32767 a short allows.
                            data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * heard / rate));
                        }
                        return size;
                    }
                };
            }
        });
    }

    /** The length of MPEG audio layer III data, summed over its frame headers (after an ID3v2 tag). */
    private static int mpegMillis(byte[] data) {
        int[] kbits = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0, 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
        int[] rates = {44100, 48000, 32000, 0};
        // An ID3v2 tag is skipped: 10 header bytes plus its size, stored as four 7-bit groups.
        int i = data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3'
                ? 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | data[9] & 0x7f) : 0;
        double millis = 0;
        // Stops at the first byte that is not a layer III frame header: an 11-bit sync, then layer
        // bits 01.
        while (i + 4 <= data.length && (data[i] & 0xff) == 0xff && (data[i + 1] & 0xe6) == 0xe2) {
            int version = (data[i + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
            int kbit = kbits[(version == 3 ? 0 : 16) + ((data[i + 2] & 0xff) >> 4)];
            // MPEG-2 halves the sample rate, MPEG-2.5 quarters it: 44100 becomes 22050 or 11025.
            int rate = rates[(data[i + 2] >> 2) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            // A free or invalid bit rate or a reserved sample rate ends the count.
            if (kbit == 0 || rate == 0) {
                break;
            }
            int samples = version == 3 ? 1152 : 576;
            // Frame length in bytes plus its padding byte: MPEG-1, 128 kbit, 44100 Hz gives 144 *
            // 128 * 1000 / 44100 = 417, or 418 with padding.
            i += samples / 8 * kbit * 1000 / rate + ((data[i + 2] >> 1) & 1);
            // Each frame lasts samples / rate: 1152 samples at 44100 Hz is about 26.1 ms.
            millis += samples * 1000.0 / rate;
        }
        return (int) millis;
    }

    /** Launches the app and allows what its start asks until the main screen is up. */
    public AppDriver launchToMain() throws Exception {
        return launchTo(com.mirabex.tunekast3.activities.MainActivity.class);
    }

    /** Launches the app and allows what its start asks until that screen is up. */
    public AppDriver launchTo(final Class<? extends Activity> screen) throws Exception {
        launch();
        return untilAllowing(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isInstance(top());
            }
        });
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
                // The button is only tapped when its panel is visible (alpha above 0), not while
                // it is faded out.
                if (allow != null && allow.getParent() instanceof View && ((View) allow.getParent()).getAlpha() > 0) {
                    tap("permission_ok");
                }
                // Checked after the tap, so a panel that leads to the screen is answered before it
                // counts.
                return condition.call();
            }
        });
        return this;
    }

    /** Another build's setting (config.properties), for the start of the app that follows; {base} becomes the server's url. */
    public AppDriver setting(String key, String value) {
        // Stored already resolved, so restart can apply it again as it is.
        value = value.replace("{base}", base);
        settings.put(key, value);
        // Written into the live Config's properties, so it only reaches that injector; restart
        // applies it again to the new one.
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
        // The old process's receivers and any activity it started but no step took would otherwise
        // reach the new one.
        shadowOf(app).clearRegisteredReceivers();
        shadowOf(app).clearNextStartedActivities();
        requestCodes.clear();
        // A new injector builds a new Config, whose properties lack the settings until they are
        // applied again below.
        RoboGuice.destroyInjector(app);
        // Iterates over a copy because setting() puts into settings.
        for (Map.Entry<String, String> setting : new HashMap<String, String>(settings).entrySet()) {
            setting(setting.getKey(), setting.getValue());
        }
        // Runs after the settings, so the Application's onCreate sees them.
        app.onCreate();
        return this;
    }

    /**
     * Points a host named in the app's code at the station server, as a device's proxy setting would: its https
     * requests go through the server's tunnel, whose certificate (stubs/tls) the device trusts.
     */
    public AppDriver host(String name) throws Exception {
        // The tunnel, trust and proxy are set up on the first host only; later calls just add the
        // name.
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
            // The previous defaults are kept so that close() can put them back.
            deviceTls = HttpsURLConnection.getDefaultSSLSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            deviceProxy = ProxySelector.getDefault();
            final ProxySelector direct = deviceProxy;
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Hosts are read on each request, so names added after this selector was
                    // installed are routed too.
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

    /** The requests the station server had so far ("GET /page.json"). */
    public List<String> requests() {
        // Copied under the list's lock, since the server's threads add to it.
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
        // At least one step, even for 0 ms.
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
        // Due times are measured from here; the clock advances as each alarm fires.
        final long start = SystemClock.elapsedRealtime();
        final long wall = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms due inside the period, overdue ones included; alarms set while it passes are
            // not fired.
            if (due(alarm, start, wall) <= millis) {
                due.add(alarm);
            }
        }
        // Fired in the order they fall due, with the looper run up to each one first.
        Collections.sort(due, new java.util.Comparator<ShadowAlarmManager.ScheduledAlarm>() {
            public int compare(ShadowAlarmManager.ScheduledAlarm a, ShadowAlarmManager.ScheduledAlarm b) {
                return Long.compare(due(a, start, wall), due(b, start, wall));
            }
        });
        for (ShadowAlarmManager.ScheduledAlarm alarm : due) {
            // An overdue alarm gives a negative wait, hence the floor at 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, due(alarm, start, wall) - (SystemClock.elapsedRealtime() - start))));
            // Work run up to this alarm, or an earlier alarm, may have cancelled it.
            if (alarms.getScheduledAlarms().contains(alarm)) {
                alarms.fireAlarm(alarm);
            }
        }
        // The rest of the period: with one alarm due at 10 s in a 60 s pass, 50 s remain here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, millis - (SystemClock.elapsedRealtime() - start))));
    }

    /** How long from start (elapsed time; the wall clock read then) until the alarm falls due. */
    private static long due(ShadowAlarmManager.ScheduledAlarm alarm, long start, long wall) {
        boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
        // RTC alarms are set in wall-clock time, the others in elapsed time, so each is taken from
        // its own clock.
        return alarm.getTriggerAtMs() - (rtc ? wall : start);
    }

    /** Runs the app until the condition holds, at most 20 s. */
    public void until(Callable<Boolean> condition) throws Exception {
        // Real time, not the device's clock.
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
        // Animations are collected before the looper runs, since a view clears its animation once
        // it has ended.
        if (top() != null) {
            animations(top().getWindow().getDecorView(), animating);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
        // a view animation run to its end tells its view, as a device's frame does (Robolectric's runner doesn't)
        for (Map.Entry<View, Animation> entry : animating.entrySet()) {
            Animation animation = entry.getValue();
            // Only an animation the view no longer holds and that has run its full time is
            // reported.
            if (entry.getKey().getAnimation() != animation && animation.hasEnded() && SystemClock.uptimeMillis()
                    >= animation.getStartTime() + animation.getStartOffset() + animation.getDuration()) {
                ReflectionHelpers.callInstanceMethod(entry.getKey(), "onAnimationEnd");
            }
        }
        Activity top = top();
        if (top == null) {
            // started from outside an activity (an alarm, a notification)
            ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
            if (started != null) {
                push(started.intent, -1);
            }
            return;
        }
        // the screen's frame: views that move as they draw (a drawer sliding in) go on
        top.getWindow().getDecorView().draw(frame);
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // The same request object is answered only once.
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
            // The app's own screens are pushed with their request code, whether named or resolved;
            // Robolectric's record of a permission request is dropped; anything else is meant for
            // another app.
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
        if (player != null && !playerBound()) {
            // as Android does, the player service, only bound, goes when its last client unbinds
            services.remove(player);
            player.destroy();
            player = null;
        }
        // From the top down, so removing one leaves the indices below it valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                pop(i);
            }
        }
        // The top may have changed above.
        if (top() != null) {
            scroll(top().getWindow().getDecorView());
            loadPages(top().getWindow().getDecorView());
            playVideo(top().getWindow().getDecorView());
        }
    }

    private boolean playerBound() {
        for (android.content.ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // Connections made by MediaServiceAccessor's inner classes are the player's clients.
            if (connection.getClass().getEnclosingClass() == com.mirabex.media.MediaServiceAccessor.class) {
                return true;
            }
        }
        return false;
    }

    /** The device's video player: a VideoView given an address prepares it, plays it for its length and says it completed. */
    private void playVideo(View screen) throws IOException {
        View view = find(screen, VideoView.class);
        ShadowVideoView video = view == null ? null : (ShadowVideoView) shadowOf(view);
        String uri = video == null ? null : video.getVideoURIString();
        // put returns the address played before: the same one means nothing new to play.
        if (uri == null || uri.equals(videos.put(view, uri))) {
            return;
        }
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        player.setDataSource(uri);
        // Listeners go on before prepare so a failed open reaches the view's error listener.
        player.setOnCompletionListener(video.getOnCompletionListener());
        player.setOnErrorListener(video.getOnErrorListener());
        player.prepare();
        if (video.getOnPreparedListener() != null) {
            video.getOnPreparedListener().onPrepared(player);
        }
        if (video.getCurrentVideoState() == ShadowVideoView.START && !player.isPlaying()) {
            player.start(); // the view was started before its video was prepared: it plays once prepared
        }
    }

    /** The device's web engine: each page a WebView loads has loaded and its client hears so (a page asked for before the view was seen too). */
    private void loadPages(View view) {
        // Only a WebView's own subtree is skipped: views inside it are not searched.
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            if (loaded.add(view)) {
                String url = shadowOf(web).getLastLoadedUrl();
                android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                shadowOf(web).performSuccessfulPageLoadClientCallbacks();
                if (url != null && client != null) {
                    client.onPageStarted(web, url, null);
                    client.onPageFinished(web, url);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The device's frame: what moves by scrolling (a drawer opening, a list flung) goes on, as each frame's draw moves it. */
    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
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
        // As on a device, the old screen is paused before the new one is created and only stopped
        // once the new one is visible.
        if (previous != null && (Boolean) ReflectionHelpers.getField(previous, "mResumed")) {
            stack.get(stack.size() - 1).pause();
        }
        intent.setComponent(component);
        opened.add(type);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.create();
        if (controller.get().isFinishing()) {
            // Kept on the stack so the next step pops and destroys it.
            away.add(controller.get()); // finished in onCreate: Android goes straight to onDestroy
        } else {
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        if (previous != null && !previous.isFinishing() && !(Boolean) ReflectionHelpers.getField(previous, "mStopped")) {
            // stack.indexOf finds the controller of the screen that was on top before this push.
            stack.get(stack.indexOf(findController(previous))).stop();
        }
        // -1 means the screen was not started for a result.
        requestCodes.put(controller.get(), requestCode);
        if (previous != null) {
            // Lets getCallingActivity in the new screen name the one that started it.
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
        // A screen in away was stopped or never started, so it is only destroyed.
        if (away.remove(activity)) {
            finished.destroy();
        } else if (!activity.isDestroyed()) {
            if ((Boolean) ReflectionHelpers.getField(activity, "mResumed")) {
                finished.pause();
            }
            if (!(Boolean) ReflectionHelpers.getField(activity, "mStopped")) {
                finished.stop();
            }
            finished.destroy();
        }
        Integer requestCode = requestCodes.remove(activity);
        // A result goes back and the screen below resumes only when the popped screen was the top.
        if (index == stack.size() && index > 0) {
            ActivityController<? extends Activity> below = stack.get(index - 1);
            // Only a request code of 0 or more (startActivityForResult) gets a result.
            if (requestCode != null && requestCode >= 0) {
                // Called by reflection because onActivityResult is protected.
                ReflectionHelpers.callInstanceMethod(Activity.class, below.get(), "onActivityResult",
                        ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                        ReflectionHelpers.ClassParameter.from(int.class, shadowOf(activity).getResultCode()),
                        ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(activity).getResultIntent()));
            }
            if (!below.get().isFinishing()) {
                // as the system does, a screen that finished on its result is not resumed
                away.remove(below.get());
                // The screen below was stopped by push, so it restarts before it resumes.
                below.restart().resume();
            }
        }
    }

    private void startService(Intent intent) throws Exception {
        // Robolectric lists each bind among the started services; the app only binds its player service
        if (intent.getComponent() == null || intent.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
            return;
        }
        for (ServiceController<? extends Service> controller : services) {
            if (controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                // A service already running gets the intent as another start command, always with
                // start id 1.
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
        tap(find(idOrText), idOrText);
    }

    /** Taps the first visible view with this id name or text inside the visible view with id name within (e.g. a menu). */
    public void tapIn(String within, String idOrText) throws Exception {
        View container = find(within);
        tap(container == null ? null : findIn(container, idOrText), within + " / " + idOrText);
    }

    /** The view with this id name or text in a container; a list is scrolled through its rows to find it. */
    private View findIn(View container, String idOrText) throws Exception {
        View found = find(container, idOrText);
        if (found == null && container instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) container;
            for (int i = 0; found == null && i < list.getCount(); i++) {
                list.setSelection(i);
                run(40);
                found = find(container, idOrText);
            }
        }
        return found;
    }

    /** Taps the view with this id name in the list row (or the screen part) that shows this text. */
    public void tapBeside(String text, String id) throws Exception {
        View row = find(text);
        View found = null;
        while (row != null && found == null) {
            found = find(row, id);
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        tap(found, id + " beside " + text);
    }

    private void tap(View view, String idOrText) throws Exception {
        if (view == null) {
            throw new AssertionError("no view \"" + idOrText + "\" on " + screen());
        }
        tap(view);
    }

    /** Opens the main screen's menu (its button, when there is one) and taps its item with this text. */
    public void menu(final String item) throws Exception {
        if (find("menu_button_layout") != null) {
            tap("menu_button_layout");
        }
        final View[] found = new View[1];
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View menu = find("menu_items_list");
                return menu != null && (found[0] = findIn(menu, item)) != null;
            }
        });
        tap(found[0]);
    }

    public void tap(View view) throws Exception {
        // the finger on the screen, as the activity sees it (user interaction); the view then takes the click
        long now = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        View clickable = view;
        // Climbs to the nearest ancestor that takes clicks; a list row is clicked through its list
        // instead.
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            if (clickable.getParent() instanceof AdapterView) {
                // a list's row: the list's item is tapped
                AdapterView<?> list = (AdapterView<?>) clickable.getParent();
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                run(300);
                return;
            }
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
        // 12 events: down at the middle, ten moves of a tenth each, and up at the full offset;
        // with dx 100 the moves land 10, 20 ... 100 pixels on.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float part = Math.min(i, 10) / 10f;
            top().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * part, y + dy * part, 0));
            // Real time between events, so velocities come out as a finger's.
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

    /** Another app (e.g. a car's media browser) binds this service of the app: Android creates it and binds it. */
    public <T extends Service> T bindFromOutside(Class<T> type, Intent intent) {
        device();
        ServiceController<T> controller = Robolectric.buildService(type, intent).create();
        services.add(controller);
        // Later binds with this intent get the binder the service returned when it was first
        // created.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), controller.get().onBind(intent));
        return controller.get();
    }

    /** Presses Home: the top screen is paused and stopped, the app runs on in the background. */
    public void home() throws Exception {
        // The top screen goes to away, so launch() and closeApp know not to pause or stop it
        // again.
        stack.get(stack.size() - 1).pause().stop();
        away.add(top());
        run(300);
    }

    public void back() throws Exception {
        // An open dialog takes Back before the screen does.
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
        // An open dialog is searched first; when it lacks the view, the screen under it is
        // searched.
        if (dialog != null && dialog.isShowing()) {
            View found = find(dialog.getWindow().getDecorView(), idOrText);
            if (found != null) {
                return found;
            }
        }
        return top() == null ? null : find(top().getWindow().getDecorView(), idOrText);
    }

    /** The first visible view under view with this id name or this text. */
    public View find(View view, String idOrText) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Ids made at run time have no resource name; the lookup for them throws and is caught
        // below.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (idOrText.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (android.content.res.Resources.NotFoundException e) {
                // an id made at run time
            }
        }
        // Text matches ignore case and surrounding spaces.
        if (view instanceof TextView && idOrText.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Later children draw over earlier ones, so the view on top is found first.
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
            // audio() throws when the injector can't give a player; the screen still shows the
            // rest.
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
        closeApp();
        // The defaults are put back only when host() replaced them.
        if (deviceProxy != null) {
            ProxySelector.setDefault(deviceProxy);
            HttpsURLConnection.setDefaultSSLSocketFactory(deviceTls);
        }
        server.stop();
    }

    private void closeApp() {
        // Top down, as the system closes a task; screens in away are only destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            try {
                if (away.contains(controller.get())) {
                    controller.destroy();
                } else if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // already gone
            }
        }
        try {
            // Audio is stopped before the services that carry it are destroyed.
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
        away.clear();
        services.clear();
        player = null;
        // the process ends: its bindings go with it
        for (android.content.ServiceConnection connection : new ArrayList<android.content.ServiceConnection>(shadowOf(app).getBoundServiceConnections())) {
            app.unbindService(connection);
        }
    }
}
