/*
 * Exercises the measurement screens under Robolectric by feeding them fake inputs. Magnetometer
 * events go through the SensorManager shadow. A MediaRecorder shadow has a settable amplitude and
 * a busy mode, and an AudioRecord source counts reads. A camera shadow can report no back camera.
 * A local HTTP server plus a hand-written traffic table drives the bandwidth sampler. The
 * microphone fakes are static and shared across tests, so quietFreeMicrophone resets them before
 * each test. stopServer releases any held download and stops the server after each one. Background
 * work is awaited with waitFor, which polls while idling the main looper.
 */
package com.teldarex.activity;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.sun.net.httpserver.HttpServer;
import com.teldarex.R;
import com.teldarex.utils.ColorArcProgressBar;
import com.teldarex.utils.MicrophoneManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The meters: radiation, hidden camera and infrared scan, noise, data speed, with their gauge. */
@RunWith(RobolectricTestRunner.class)
public class MetersTest {

    /** A device without a back camera: Camera.open() gives null. */
    @Implements(Camera.class)
    public static class NoBackCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One sensor object serves both addSensor and feed, so the events carry the same sensor the
     * screens found and registered for.
     */
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    private SensorManager sensors() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Sends one reading to every registered listener, then idles the main looper so the UI updates
     * the screen posts are visible to the next assertion.
     */
    private void feed(float x, float y, float z) {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{x, y, z}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void radiationShowsMagnitudeOnGaugeAndItsBand() {
        // The sensor must be added before the activity is built; without it the screen finds no
        // magnetometer, as hiddenCamWithoutMagnetometerSaysSo shows.
        shadowOf(sensors()).addSensor(magnetometer);
        RadiationDetectionActivity a = Robolectric.buildActivity(RadiationDetectionActivity.class).setup().get();
        ColorArcProgressBar bar = a.findViewById(R.id.bar_radiation);
        // the layout's app: attributes reach the gauge at the positions its constructor reads
        assertEquals(bar.dpToPx(10), bar.progressStrokeWidth, 0);
        assertTrue(bar.showValue && bar.showTicks && bar.showUnit && !bar.showBottomText);
        assertEquals(1000, bar.maxValue, 0);
        assertArrayEquals(new int[]{a.getColor(R.color.colorlightGreen), a.getColor(R.color.colorAccent),
                a.getColor(R.color.colorRed), a.getColor(R.color.colorRed)}, bar.gradientColors);

        // setTextSize goes straight to the paint that draws the value.
        bar.setTextSize(40);
        assertEquals(40, bar.valuePaint.getTextSize(), 0);

        // A 3-4-5 triangle: the vector length of (30, 40, 0) is 50, which lands on the gauge and
        // in the weak band.
        feed(30, 40, 0);
        assertEquals(50, bar.currentValue, 1e-4);
        assertEquals(a.getString(R.string.weak_radiation), text(a, R.id.txt_radiation_value));
        // Each magnitude falls in a different band, rising from 44 to 141, so the loop steps
        // through the four bands in order; the exact cut points are not pinned here.
        float[] magnitudes = {44, 61, 121, 141};
        int[] bands = {R.string.no_worry, R.string.potential_radiation, R.string.high_potential_radiation,
                R.string.extreme_high_potential_radiation};
        for (int i = 0; i < bands.length; i++) {
            feed(0, 0, magnitudes[i]);
            assertEquals(a.getString(bands[i]), text(a, R.id.txt_radiation_value));
        }
    }

    @Test
    public void hiddenCamShowsRoundedMagnitudeAndItsBand() {
        shadowOf(sensors()).addSensor(magnetometer);
        HiddenCamActivity a = Robolectric.buildActivity(HiddenCamActivity.class).setup().get();
        // The length here is about 49.88 (912.04 + 1576.09 + 0.16 = 2488.29, whose root is 49.88).
        // Showing 50 rather than 49 means the value is rounded, not truncated, and it carries a
        // leading space.
        feed(30.2f, 39.7f, 0.4f);
        assertEquals(" 50", text(a, R.id.txt_sensor_value));
        assertEquals(a.getString(R.string.computer_detected), text(a, R.id.txt_sensor));
        feed(0, 0, 150);
        assertEquals(" 150", text(a, R.id.txt_sensor_value));
        assertEquals(a.getString(R.string.high_radiation), text(a, R.id.txt_sensor));
    }

    @Test
    public void hiddenCamWithoutMagnetometerSaysSo() {
        // No magnetometer is added, so the screen finds none and shows its fallback state.
        HiddenCamActivity a = Robolectric.buildActivity(HiddenCamActivity.class).setup().get();
        TextView sensor = a.findViewById(R.id.txt_sensor);
        assertEquals("NO MAGNETIC SENSOR", sensor.getText().toString());
        assertEquals(a.getColor(R.color.colorRed), sensor.getCurrentTextColor());
        assertEquals("0", text(a, R.id.txt_sensor_value));
    }

    @Test
    public void infraredButtonAsksForCameraThenOpensScanner() {
        HiddenCamActivity a = Robolectric.buildActivity(HiddenCamActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);
        // The first click, without CAMERA, requests it with code 7. Robolectric also queues the
        // system permission intent, and that is the only activity started at this point.
        a.findViewById(R.id.btn_detect_infrared).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        // Granting and then delivering the result starts the scanner; a later click, with the
        // permission now held, opens it directly.
        shadowOf(app).grantPermissions(CAMERA);
        a.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertScannerStarted(shadow.getNextStartedActivity());
        a.findViewById(R.id.btn_detect_infrared).performClick();
        assertScannerStarted(shadow.getNextStartedActivity());
    }

    private static void assertScannerStarted(Intent intent) {
        assertEquals(ScanInfraredActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Robolectric never creates a real surface, so this fires surfaceCreated on every callback the
     * scanner added to its fake holder.
     */
    private static FakeSurfaceHolder createScannerSurface() {
        ScanInfraredActivity a = Robolectric.buildActivity(ScanInfraredActivity.class).setup().get();
        FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    private static Camera scannerCamera() {
        // The scanner keeps its camera in a static field, read by reflection, so it outlives any
        // one activity instance.
        return ReflectionHelpers.getStaticField(ScanInfraredActivity.class, "mCamera");
    }

    @Test
    public void scannerPreviewsBackCameraOnItsSurfaceUntilItGoes() {
        FakeSurfaceHolder holder = createScannerSurface();
        // The surface change is what starts the preview on this holder, rotated by 90 degrees.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
        ShadowCamera camera = shadowOf(scannerCamera());
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());
        assertEquals(90, camera.getDisplayOrientation());
        // Destroying the surface must release the camera and clear the static field.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(camera.isReleased());
        assertNull(scannerCamera());
    }

    @Test
    @Config(shadows = NoBackCamera.class)
    public void scannerWithoutCameraShowsCloseAppsToast() {
        // With open() giving null, creating the surface leaves the field null and shows the
        // close-apps toast instead.
        createScannerSurface();
        assertNull(scannerCamera());
        assertEquals(app.getString(R.string.close_apps), ShadowToast.getTextOfLatestToast());
    }

    /** Robolectric's recorder plus the level it hears, and a busy microphone on demand. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * These are static so a test can set them before the activity builds its recorder, and can
         * read back the instance that started.
         */
        static int amplitude;
        static boolean busy;
        static Microphone started;

        @Implementation
        protected void start() {
            // busy makes start throw, and the screen reports that failure with its busy-recorder
            // toast.
            if (busy) {
                throw new IllegalStateException("start failed");
            }
            super.start();
            // Set only after a successful start, so it stays null when start was never reached or
            // threw.
            started = this;
        }

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }

    /**
     * The file the noise screen records into. It exists while recording and is gone after
     * calibrate or pause.
     */
    private final File recording = new File(Environment.getExternalStorageDirectory(), "sd_temp.amr");

    @Before
    public void quietFreeMicrophone() {
        Microphone.amplitude = 0;
        Microphone.busy = false;
        Microphone.started = null;
    }

    @Test
    @Config(shadows = Microphone.class)
    public void noiseRecordsAndShowsTheLevelInDecibels() throws Exception {
        // An amplitude of 1000 is shown as 60 on a gauge whose maximum is 100.
        Microphone.amplitude = 1000;
        ActivityController<NoiseDetectionActivity> controller =
                Robolectric.buildActivity(NoiseDetectionActivity.class).setup();
        NoiseDetectionActivity a = controller.get();
        assertTrue(recording.exists());
        assertEquals(recording.getAbsolutePath(), Microphone.started.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, Microphone.started.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Microphone.started.getState());

        TextView info = a.findViewById(R.id.txt_db_value);
        // The level is set from a background thread, so the test polls until the text is filled
        // in.
        waitFor(() -> info.length() > 0);
        assertEquals(a.getString(R.string.info_60db), info.getText().toString());
        ColorArcProgressBar bar = a.findViewById(R.id.bar_sound);
        assertEquals(60, bar.currentValue, 1e-3);
        assertEquals(100, bar.maxValue, 0);

        // Calibrate drops the recorder and captures through MicrophoneManager's AudioRecord.
        AtomicInteger reads = new AtomicInteger();
        // Robolectric's AudioRecord reads go through this source, so a rising count shows that
        // capture really runs after calibrate.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                reads.incrementAndGet();
                // Reports a full buffer on every read without touching the array.
                return sizeInBytes;
            }
        });
        a.findViewById(R.id.btn_calibrate_sound).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.started.getState());
        assertFalse(recording.exists());
        waitFor(() -> reads.get() > 0);
        // Leaves calibration with back; the pause after it must still find the recorder released
        // and the file gone.
        a.onBackPressed();

        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.started.getState());
        assertFalse(recording.exists());
        controller.stop().destroy();
    }

    /** Live threads running code of the owner's inner classes, such as its sampling loop. */
    private static long threadsRunning(Class<?> owner) {
        // Counts a thread once if any frame's class name starts with the owner's name plus $.
        // Named and anonymous inner classes therefore count, while threads running only the
        // owner's own methods do not.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(owner.getName() + "$"))).count();
    }

    @Test
    @Config(shadows = Microphone.class)
    public void noiseKeepsOneSamplingThreadAcrossResumesAndEndsCaptureAtDestroy() throws Exception {
        // Threads from earlier tests may still be winding down, so counting starts from zero.
        waitFor(() -> threadsRunning(NoiseDetectionActivity.class) == 0);
        ActivityController<NoiseDetectionActivity> controller =
                Robolectric.buildActivity(NoiseDetectionActivity.class).setup();
        waitFor(() -> threadsRunning(NoiseDetectionActivity.class) == 1);
        // Two pause and resume cycles. After a short wait exactly one sampling thread must remain,
        // so a resume does not add a second loop.
        controller.pause().resume().pause().resume();
        Thread.sleep(100);
        assertEquals(1, threadsRunning(NoiseDetectionActivity.class));

        // calibrated, then closed by the system rather than the back button
        controller.get().findViewById(R.id.btn_calibrate_sound).performClick();
        // Calibrate starts one capture thread inside MicrophoneManager's inner classes.
        waitFor(() -> threadsRunning(MicrophoneManager.class) == 1);
        controller.pause().stop().destroy();
        // Destroy alone, without back, must end both the sampling thread and the capture thread.
        waitFor(() -> threadsRunning(NoiseDetectionActivity.class) == 0
                && threadsRunning(MicrophoneManager.class) == 0);
    }

    @Test
    @Config(shadows = Microphone.class)
    public void noiseBusyMicrophoneOrNoFileShowsItsToast() {
        // In the first build start throws, so the busy toast appears.
        Microphone.busy = true;
        Robolectric.buildActivity(NoiseDetectionActivity.class).setup();
        assertEquals(app.getString(R.string.activity_recBusyErr), ShadowToast.getTextOfLatestToast());

        Microphone.busy = false;
        // Points external storage at a folder that is never created, so the recording file cannot
        // be made and the file-error toast appears. started stays null, showing start was never
        // reached.
        ShadowEnvironment.setExternalStorageDirectory(new File(recording.getParentFile(), "missing").toPath());
        Robolectric.buildActivity(NoiseDetectionActivity.class).setup();
        assertEquals(app.getString(R.string.activity_recFileErr), ShadowToast.getTextOfLatestToast());
        assertNull(Microphone.started);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Lets a request handler keep its body open until the test counts down. stopServer always
     * counts down, so a held handler is released before the server stops.
     */
    private final CountDownLatch finishDownload = new CountDownLatch(1);

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setWifi(NetworkInfo.State state) {
        // Builds a wifi NetworkInfo whose detailed state has the same name as the given state;
        // valueOf works for CONNECTED and DISCONNECTED, which exist in both enums.
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper each time so posted
     * results land. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The screen with its test file served from 127.0.0.1, held open until finishDownload if asked. */
    private DataSpeedActivity startWithLocalServer(boolean holdOpen) throws Exception {
        // The library keeps its bandwidth history in a singleton, so it is reset to stop earlier
        // tests from shifting the result.
        ConnectionClassManager.getInstance().reset();
        // Port 0 asks for any free port, and the real one is read back for the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sample.jpg", exchange -> {
            requests.incrementAndGet();
            // A length of 0 makes the response chunked, so the client cannot finish until the body
            // closes; that is what lets holdOpen keep the download in flight.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[4096]);
                body.flush();
                if (holdOpen) {
                    finishDownload.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        DataSpeedActivity a = Robolectric.buildActivity(DataSpeedActivity.class).setup().get();
        // Overwrites the screen's download URL after it is built, so it must happen before the
        // check button is clicked.
        ReflectionHelpers.setField(a, "mURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/sample.jpg");
        return a;
    }

    @After
    public void stopServer() {
        // Releases any handler still waiting on the latch before the server stops.
        finishDownload.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    /** connectionclass reads the bytes received per uid from this table. */
    private static void writeStats(File stats, long rxBytes) throws Exception {
        // The data row puts this process's uid in the fourth field and rxBytes in the sixth; only
        // rxBytes changes between writes.
        Files.writeString(stats.toPath(), "header\n2 wlan0 0x0 " + Process.myUid() + " 0 " + rxBytes + " 0\n");
    }

    @Test
    public void dataSpeedLinesFollowTheConnectionAndTestNeedsOne() throws Exception {
        setWifi(NetworkInfo.State.CONNECTED);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The wifi manager reports this SSID, which the screen shows after its CONNECTED TO:
        // prefix.
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        DataSpeedActivity a = Robolectric.buildActivity(DataSpeedActivity.class).setup().get();
        TextView ssid = a.findViewById(R.id.txt_ssID);
        assertEquals(View.VISIBLE, ssid.getVisibility());
        assertEquals("CONNECTED TO: HomeNet", ssid.getText().toString());
        // The IP line depends on the host machine's real interfaces, so the test computes its
        // expectation from them: the line is shown only when some non-loopback IPv4 address
        // exists.
        boolean hasIpv4 = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .flatMap(i -> Collections.list(i.getInetAddresses()).stream())
                .anyMatch(address -> address instanceof Inet4Address && !address.isLoopbackAddress());
        TextView ip = a.findViewById(R.id.txt_ip_address);
        assertEquals(hasIpv4 ? View.VISIBLE : View.GONE, ip.getVisibility());
        assertTrue(!hasIpv4 || ip.getText().toString().matches("IP ADDRESS: \\d+\\.\\d+\\.\\d+\\.\\d+"));

        setWifi(NetworkInfo.State.DISCONNECTED);
        a = Robolectric.buildActivity(DataSpeedActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.txt_ssID).getVisibility());
        // With no active network the check button only shows a toast, and the gauge stays visible.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        a.findViewById(R.id.btn_check_data_speed).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bar_wifi).getVisibility());
    }

    @Test
    public void dataSpeedDownloadWhileSamplingShowsTheBandOnTheGauge() throws Exception {
        File stats = tmp.newFile("stats");
        writeStats(stats, 0);
        Class<?> parser = Class.forName("com.facebook.network.connectionclass.QTagParser");
        // Replaces the library's parser singleton with one that reads the temp file, so the test
        // controls the byte counts the sampler sees.
        ReflectionHelpers.setStaticField(parser, "sInstance",
                ReflectionHelpers.callConstructor(parser, ClassParameter.from(String.class, stats.getPath())));
        // The sampler runs its periodic reads on its own HandlerThread, whose looper is idled by
        // hand to step time.
        Looper sampling = ((HandlerThread) ReflectionHelpers.getField(DeviceBandwidthSampler.getInstance(), "mThread")).getLooper();

        DataSpeedActivity a = startWithLocalServer(true);
        a.findViewById(R.id.btn_check_data_speed).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.runningBar).getVisibility());
        // Waits until the download has reached the server before stepping the sampler.
        waitFor(() -> requests.get() == 1);
        // Runs the sampler's first read against the 0-byte baseline.
        shadowOf(sampling).idle();
        for (int second = 1; second <= 8; second++) {
            // Each simulated second adds 125000 bytes, and 125000 × 8 = 1,000,000 bits a second.
            writeStats(stats, second * 125_000L); // 1000 kbit/s
            shadowOf(sampling).idleFor(Duration.ofSeconds(1));
        }
        // Lets the held body close so the download can finish.
        finishDownload.countDown();
        // onPostExecute ends the test by lifting the touch block
        waitFor(() -> (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);

        TextView band = a.findViewById(R.id.txt_signal_strength_2);
        assertEquals(" GOOD", band.getText().toString());
        assertEquals(a.getColor(R.color.colorlightGreen), band.getCurrentTextColor());
        ColorArcProgressBar bar = a.findViewById(R.id.bar_wifi);
        assertEquals(1000, bar.currentValue, 1);
        assertEquals("Kbps", bar.unit);
        assertEquals(View.GONE, a.findViewById(R.id.btn_check_data_speed).getVisibility());
        // A single download is enough once a bandwidth class has been reached.
        assertEquals(1, requests.get());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.runningBar).getVisibility());
    }

    @Test
    public void dataSpeedDownloadsThatNeverYieldAClassEndInUnknown() throws Exception {
        // Downloads end at once and the sampler is never stepped, so no bandwidth class is
        // reached.
        DataSpeedActivity a = startWithLocalServer(false);
        a.findViewById(R.id.btn_check_data_speed).performClick();
        TextView band = a.findViewById(R.id.txt_signal_strength_2);
        waitFor(() -> band.getVisibility() == View.VISIBLE);
        assertEquals(" UNKNOWN", band.getText().toString());
        assertEquals(a.getColor(R.color.colorRed), band.getCurrentTextColor());
        assertEquals(0, ((ColorArcProgressBar) a.findViewById(R.id.bar_wifi)).currentValue, 0);
        // One click leads to 11 downloads before the screen settles on UNKNOWN.
        assertEquals(11, requests.get());
        // Sampling must be stopped once the screen gives up.
        assertFalse(DeviceBandwidthSampler.getInstance().isSampling());
    }
}
