/*
 * Tests the ad library against a local HTTP server that serves a one-slot JSON config at /config
 * and records each report body posted to /report. The server's address is placed in the
 * application meta-data under AdNet.META_SERVER. Work runs both on the main looper and on other
 * threads, so waitFor alternates idling the looper and sleeping until a condition holds. The tests
 * cover loading config into QnCacheData, the event codes that listeners report, and the Pangle and
 * GDT fallback chains for splash and reward video, tracked through the shared try count. They also
 * cover the splash screens and whether the main screen shows a reward video. setUp and tearDown
 * reset the QnCacheData singleton and the reward listeners between tests.
 */
package com.pridelor.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dradadex.ezphoto.MainActivity;
import com.dradadex.ezphoto.R;
import com.google.gson.Gson;
import com.pridelor.adlibrary.bytedance.ByteDanceSplash;
import com.pridelor.adlibrary.bytedance.ByteDanceSplashActivity;
import com.pridelor.adlibrary.bytedance.RewardVideoActivity;
import com.pridelor.adlibrary.bytedance.TTRewardVideo;
import com.pridelor.adlibrary.callback.QNetAdListenerImplement;
import com.pridelor.adlibrary.callback.QNetAdLoadImplement;
import com.pridelor.adlibrary.data.AdConfigData;
import com.pridelor.adlibrary.tencent.SplashActivity;
import com.pridelor.adlibrary.tencent.TencentRewardVideo;
import com.pridelor.adlibrary.tencent.TencentRewardVideoActivity;
import com.pridelor.adlibrary.tencent.TencentSplash;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QnetAdTest {
    /**
     * One slot, s1, with the single advertiser byte_dance and the single ad type image. TAGS is
     * the query suffix that every report for this slot carries.
     */
    private static final String CONFIG = "{\"showAds\":true,\"report\":true,\"config\":[{\"adSlotId\":\"s1\","
            + "\"intervals\":5,\"advertiser\":[{\"name\":\"byte_dance\",\"rate\":50,\"configurable\":false,"
            + "\"advertSet\":[{\"imageUrl\":\"\",\"adLink\":\"\"}],\"adType\":[{\"name\":\"image\",\"rate\":1}]}]}]}";
    private static final String TAGS = "&adSlotId=s1&advertiser=byte_dance&adType=image";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are synchronized, atomic and volatile because the server handlers run on the server's
     * threads while the test reads them on its own thread.
     */
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger configGets = new AtomicInteger();
    /**
     * configBody can be swapped during a test to change what the next fetch returns.
     */
    private volatile String configBody = CONFIG;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        resetCache();
        // Port 0 picks a free port. /config counts each fetch and replies 200 with the current
        // body, and /report stores the body and replies 200 with no content.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/config", exchange -> {
            configGets.incrementAndGet();
            byte[] out = configBody.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        });
        server.createContext("/report", exchange -> {
            reports.add(read(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        setServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        resetCache();
        // The reward video singletons persist past the test, so their listeners are dropped.
        TTRewardVideo.getInstance().setOnAdListener(null);
        TencentRewardVideo.getInstance().setOnAdListener(null);
    }

    @Test
    public void initFetchesConfigIntoCacheOrReportsError() throws Exception {
        assertEquals("success", init());
        AdConfigData data = cachedConfig();
        assertTrue(data.isShowAds());
        AdConfigData.Config slot = data.config.get(0);
        assertEquals("s1", slot.adSlotId);
        assertEquals(5, slot.intervals);
        assertEquals("byte_dance", slot.advertiser.get(0).name);
        assertEquals("image", slot.advertiser.get(0).adType.get(0).name);

        // A body that is not JSON reports an error and leaves the very same cached object in
        // place, neither replaced nor cleared.
        configBody = "not json";
        assertEquals("error", init());
        assertSame(data, cachedConfig());

        // Binding and closing a socket leaves a local port with nothing listening, so the
        // connection fails and init reports an error.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        closed.close();
        setServer("http://127.0.0.1:" + closed.getLocalPort() + "/");
        assertEquals("error", init());
    }

    @Test
    public void eventsReachServerWithSlotAndPageDestroyRefetchesConfig() {
        // Ten callbacks yield exactly seven reports, one for each of the seven codes, each tagged
        // with its listener's slot, advertiser and type.
        QNetAdListenerImplement ad = new QNetAdListenerImplement("s1", "byte_dance", "image");
        ad.loadAdFailure();
        ad.loadAdSuccess();
        ad.showAdSuccess();
        ad.onClickAdContent();
        ad.onClickAdSkip();
        QNetAdLoadImplement download = new QNetAdLoadImplement("s1", "byte_dance", "image");
        download.onDownloadActive();
        download.onDownloadPaused();
        download.onDownloadFailed();
        download.onDownloadFinished();
        download.onInstalledFinished();
        waitFor(() -> reports.size() >= 7);
        HashSet<String> expected = new HashSet<>();
        for (String code : Arrays.asList("40002", "20001", "20002", "30001", "30002", "30003", "30004")) {
            expected.add("event=" + code + TAGS);
        }
        assertEquals(expected, new HashSet<>(reports));

        // Destroying the page sends no report but fetches config into the cache once.
        ad.onPageDestroy();
        waitFor(() -> QnCacheData.getInstance().getAdConfigData(QnCacheData.KEY_AD_CONFIG) != null);
        assertEquals(1, configGets.get());
        assertEquals(7, reports.size());
    }

    @Test
    public void splashFallsBackBetweenChannelsThenFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] calls = new int[2];
        QNetAd.OnQNetAdListener listener = new QNetAd.OnQNetAdListener() {
            @Override
            public void onAdLoadSuccess() {
                calls[0]++;
            }

            @Override
            public void onAdFinish() {
                calls[1]++;
            }
        };
        // Pangle fails (1), GDT fails (2), Pangle fails (3): the splash ends.
        ByteDanceSplash byteDance = ByteDanceSplash.getInstance();
        byteDance.init(activity, "s1", "byte_dance", "image");
        byteDance.setListener(listener);
        byteDance.loadSplashAd(activity);
        idle();
        assertEquals(0, calls[0]);
        assertEquals(1, calls[1]);
        // Three failed attempts leave the try count at 3, and byte_dance is recorded as the
        // advertiser tried last.
        assertEquals(3, QnCacheData.getInstance().getTryNetAdCount());
        assertEquals("byte_dance", QnCacheData.getInstance().getAdvertiseName());
        waitForFailuresAndRefetches(3, 1);

        // Starting from GDT the chain ends on GDT.
        QnCacheData.getInstance().setTryNetAdCount(1);
        TencentSplash tencent = TencentSplash.getInstance();
        tencent.init("s1", "byte_dance", "image");
        tencent.setListener(listener);
        tencent.loadSplashAD(activity);
        idle();
        assertEquals(0, calls[0]);
        assertEquals(2, calls[1]);
        assertEquals(3, QnCacheData.getInstance().getTryNetAdCount());
        assertEquals("tencent_you_liang_hui", QnCacheData.getInstance().getAdvertiseName());
        waitForFailuresAndRefetches(6, 2);
    }

    @Test
    public void rewardVideoFallsBackAndItsScreenLocksOrientationAndCloses() {
        // Under the default portrait qualifiers the Pangle screen requests portrait. The GDT
        // screen, built after +land, requests landscape.
        Activity pangle = Robolectric.buildActivity(RewardVideoActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pangle.getRequestedOrientation());
        TTRewardVideo.getInstance().init("s1", "byte_dance", "image");
        TTRewardVideo.getInstance().loadRewardAd(pangle);
        idle();
        assertTrue(pangle.isFinishing());
        assertEquals(3, QnCacheData.getInstance().getTryNetAdCount());
        waitForFailuresAndRefetches(3, 1);

        RuntimeEnvironment.setQualifiers("+land");
        QnCacheData.getInstance().setTryNetAdCount(1);
        Activity gdt = Robolectric.buildActivity(TencentRewardVideoActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, gdt.getRequestedOrientation());
        TencentRewardVideo.getInstance().init("s1", "byte_dance", "image");
        TencentRewardVideo.getInstance().loadRewardAd(gdt);
        idle();
        assertTrue(gdt.isFinishing());
        assertEquals(3, QnCacheData.getInstance().getTryNetAdCount());
        waitForFailuresAndRefetches(6, 2);
    }

    @Test
    public void splashScreensShowTheirLayoutAndCloseWhenNoAdComes() {
        ActivityController<ByteDanceSplashActivity> pangle =
                Robolectric.buildActivity(ByteDanceSplashActivity.class, splashIntent(ByteDanceSplashActivity.class)).setup();
        // The container has a background once setup runs. With no ad, the Pangle screen finishes
        // as soon as the looper idles, and destroying it fetches config once.
        FrameLayout container = pangle.get().findViewById(R.id.qnet_byte_dance_splash_container);
        assertNotNull(container.getBackground());
        idle();
        assertTrue(pangle.get().isFinishing());
        pangle.pause().stop().destroy();
        waitFor(() -> configGets.get() == 1);

        ActivityController<SplashActivity> gdt =
                Robolectric.buildActivity(SplashActivity.class, splashIntent(SplashActivity.class)).setup();
        assertNotNull(gdt.get().findViewById(R.id.qnet_splash_main).getBackground());
        idle();
        // The GDT screen does not finish on idle alone. It finishes only after the main looper
        // clock moves forward 2000 ms.
        assertFalse(gdt.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(gdt.get().isFinishing());
        gdt.pause().stop().destroy();
        // Across both screens there is one load failure in all, and the second fetch follows the
        // GDT screen's destroy.
        waitForFailuresAndRefetches(1, 2);
    }

    @Test
    public void mainScreenStartsRewardVideoOnlyWhenConfigShowsAds() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The same config with showAds false is cached, so a resume leaves the try count at 1 and
        // no reward video is attempted.
        AdConfigData off = new Gson().fromJson(CONFIG.replace("\"showAds\":true", "\"showAds\":false"), AdConfigData.class);
        QnCacheData.getInstance().saveAdConfigData(off);
        main.pause().resume();
        idle();
        assertEquals(1, QnCacheData.getInstance().getTryNetAdCount());

        // With showAds true, a resume runs the full three-step chain: three failures and one
        // fetch.
        QnCacheData.getInstance().saveAdConfigData(new Gson().fromJson(CONFIG, AdConfigData.class));
        main.pause().resume();
        idle();
        assertEquals(3, QnCacheData.getInstance().getTryNetAdCount());
        waitForFailuresAndRefetches(3, 1);
    }

    private String init() {
        // A one-element array holds the result so the anonymous listener can set it. waitFor
        // blocks until either callback has fired.
        String[] result = new String[1];
        QnSdkInit.init(new QnSdkInit.QnSdkInitListener() {
            @Override
            public void onInitSuccess() {
                result[0] = "success";
            }

            @Override
            public void onInitError() {
                result[0] = "error";
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Waits until the server has the given number of load-failure reports and config fetches. */
    private void waitForFailuresAndRefetches(int failures, int fetches) {
        // Waits for at least the expected counts, then asserts exact counts and that every report
        // was a failure report. Extra reports or fetches therefore fail the test.
        waitFor(() -> Collections.frequency(reports, "event=40002" + TAGS) >= failures && configGets.get() >= fetches);
        assertEquals(failures, Collections.frequency(reports, "event=40002" + TAGS));
        assertEquals(failures, reports.size());
        assertEquals(fetches, configGets.get());
    }

    private Intent splashIntent(Class<?> screen) {
        // The extras carry the same slot, advertiser and type as TAGS.
        return new Intent(app, screen).putExtra("extra_adslot_id", "s1")
                .putExtra("extra_advertise_name", "byte_dance").putExtra("extra_adtype_name", "image");
    }

    private AdConfigData cachedConfig() {
        return QnCacheData.getInstance().getAdConfigData(QnCacheData.KEY_AD_CONFIG);
    }

    private void setServer(String address) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(AdNet.META_SERVER, address);
    }

    /**
     * Clears the cached data, sets the try count back to 1, where each fallback chain starts, and
     * forgets the last advertiser.
     */
    private static void resetCache() {
        QnCacheData.getInstance().clearData();
        QnCacheData.getInstance().setTryNetAdCount(1);
        QnCacheData.getInstance().setAdvertiseName(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks up to 500 times with 20 ms sleeps, about ten seconds. The main looper is idled each
     * round so main-thread posts from background work run. A final idle flushes whatever the last
     * check set off.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // transferTo reads the whole request body, which is then decoded as UTF-8.
        in.transferTo(bytes);
        return bytes.toString("UTF-8");
    }
}
