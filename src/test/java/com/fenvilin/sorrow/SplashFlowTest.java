/*
 * Drives the app's launch activity through Robolectric as a user meets it: the consent panel and
 * its links in English and Chinese, agreeing and refusing, the phone-state and storage permission
 * notices, the splash ad fallback, and touch reporting in the skip zone. Results are observed from
 * outside. Views are found by their text through a depth-first search, and ad events and touch
 * reports are read from their log tags through ShadowLog. A local HTTP server records the paths
 * the app requests, once its address is placed in the package meta-data.
 */
package com.fenvilin.sorrow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradadex.ezphoto.AppHost;
import com.dradadex.ezphoto.MainActivity;
import com.dradadex.ezphoto.R;
import com.fenvilin.edifier.model.SplashConfig;
import com.fenvilin.edifier.utils.AdCache;
import com.fenvilin.edifier.utils.AppUtil;
import com.fenvilin.edifier.utils.PrivacyManager;
import com.fenvilin.sorrow.activity.Start;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Launch, privacy consent, permission notices and the splash ad path, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /**
     * Runs before and after every test. It releases PrivacyManager, nulls Goa's private static
     * INSTANCE by reflection and stops any server at once, so no test sees state left by another.
     */
    @Before
    @After
    public void reset() throws Exception {
        PrivacyManager.release();
        Field goa = Goa.class.getDeclaredField("INSTANCE");
        goa.setAccessible(true);
        goa.set(null, null);
        if (server != null) server.stop(0);
    }

    @Test
    public void firstRunAgreeStartsSdksClosesPanelFallsBackThroughAdsAndLeavesHome() throws Exception {
        List<String> configRequests = startConfigServer();
        AppHost host = new AppHost().launch(new Intent(app, Start.class));
        Splash splash = (Splash) host.top();
        View root = splash.getWindow().getDecorView();
        // No consent is stored on a first launch, so the panel appears with both buttons.
        assertNotNull(find(root, "later"));
        TextView agree = find(root, "Turn on now");

        // The consent text is the first TextView in the tree that carries any ClickableSpan.
        TextView text = (TextView) first(root, v -> v instanceof TextView && links((TextView) v).length > 0);
        ClickableSpan[] links = links(text);
        assertEquals(1, links.length);
        assertEquals("Privacy Policy", linkText(text, links[0]));
        assertOpens(links[0], text, R.string.privacy_url);

        // Agreeing stores consent, and the next service the shadow recorded as started must be the
        // Firebase instance-id one.
        agree.performClick();
        assertTrue(PrivacyManager.getAgreePrivacyStatue(app));
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", shadowOf(app).getNextStartedService().getAction());
        // The panel is the button's grandparent. Idling the main looper lets its removal and the
        // whole ad fallback chain run before the checks.
        View panel = (View) agree.getParent().getParent();
        AppHost.idle();
        assertNull(panel.getParent());
        // GDT, then Pangle, then GDT once more: two fallbacks, then the splash closes.
        assertEquals(Arrays.asList("event:no_ad channel:gdt type:image", "event:error channel:byte type:image",
                "event:no_ad channel:gdt type:image"), reports());
        assertTrue(splash.isFinishing());
        host.follow();
        assertEquals(MainActivity.class, host.top().getClass());
        // The request reaches the server's own thread asynchronously, so the loop polls up to 100
        // times at 100 ms, about ten seconds, before the final assertion.
        for (int i = 0; i < 100 && !configRequests.contains("/config"); i++) Thread.sleep(100);
        assertTrue(configRequests.contains("/config"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinesePanelLinksOpenPrivacyPolicyAndUserAgreement() {
        View root = new AppHost().launch(new Intent(app, Start.class)).top().getWindow().getDecorView();
        assertNotNull(find(root, "温馨提示"));
        assertNotNull(find(root, "暂不同意"));
        assertNotNull(find(root, "同意"));

        TextView text = (TextView) first(root, v -> v instanceof TextView && links((TextView) v).length > 0);
        ClickableSpan[] links = links(text);
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", linkText(text, links[0]).trim());
        assertOpens(links[0], text, R.string.privacy_url);
        assertEquals("《服务条款》", linkText(text, links[1]).trim());
        assertOpens(links[1], text, R.string.user_protocol_url);
    }

    @Test
    public void refusingTwiceWarnsThenLeavesTheApp() {
        AppHost host = new AppHost().launch(new Intent(app, Start.class));
        Splash splash = (Splash) host.top();
        View root = splash.getWindow().getDecorView();
        // The warning is laid out from the start but stays invisible until the first refusal.
        TextView warning = find(root, "若不同意，APP将不能为您提供服务");
        assertEquals(View.INVISIBLE, warning.getVisibility());

        // A first refusal only warns: the splash stays open and the process is not killed.
        find(root, "later").performClick();
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertNotNull(find(root, "同意并继续"));
        assertFalse(splash.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Giving up finishes both the splash and the activity at the bottom of the host stack,
        // kills the process and leaves consent unstored.
        find(root, "放弃使用").performClick();
        assertTrue(splash.isFinishing());
        assertTrue(host.stack.get(0).isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PrivacyManager.getAgreePrivacyStatue(app));
    }

    @Test
    public void laterLaunchFetchesConfigSkipsPanelAsksForStorageAndTheStoredVideoType() throws Exception {
        List<String> configRequests = startConfigServer();
        // Consent is stored, a video splash config is cached and phone-state access is granted
        // before the app's onCreate runs again. The launch therefore skips the panel and asks for
        // storage next.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agree_privacy_statue", true).commit();
        SplashConfig config = new SplashConfig();
        config.adType = SplashConfig.TYPE_VIDEO;
        AdCache.saveSplash01Config(config);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        app.onCreate(); // the process of a later launch starts with consent stored
        AppHost host = new AppHost().launch(new Intent(app, Start.class));
        // The storage request, code 200, comes from the third activity on the host stack. Every ad
        // report carries type:video, taken from the stored config.
        assertEquals(200, shadowOf(host.stack.get(2)).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("event:no_ad channel:gdt type:video", "event:error channel:byte type:video",
                "event:no_ad channel:gdt type:video"), reports());
        assertEquals(MainActivity.class, host.top().getClass());
        // reset does not touch AdCache, so the test removes the config it stored itself.
        AdCache.clearSplash01Config();
        for (int i = 0; i < 100 && !configRequests.contains("/config"); i++) Thread.sleep(100);
        assertTrue(configRequests.contains("/config"));
    }

    @Test
    public void agreeingAsksPhoneStateDeniedNoticeAsksAgainOrCarriesOnAndGrantCollectsDeviceInfoOnce() {
        Splash splash = (Splash) new AppHost().launch(new Intent(app, Start.class)).top();
        View root = splash.getWindow().getDecorView();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};

        find(root, "Turn on now").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(phone, request.requestedPermissions);

        // After a denial the consent buttons are gone and the notice about identifying the device
        // is shown.
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertNull(find(root, "Turn on now"));
        assertNotNull(first(root, v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains("identify the device")));
        find(root, "Confirm").performClick();
        assertNull(find(root, "Confirm"));
        assertNotSame(request, shadowOf(splash).getLastRequestedPermission());
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);

        answer(splash, PackageManager.PERMISSION_DENIED);
        find(root, "Cancel").performClick();
        AppHost.idle();
        assertNull(find(root, "Cancel"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Granting twice with a different ANDROID_ID each time shows that the id stored on the
        // first grant is not overwritten by the second.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        splash.onRequestPermissionsResult(100, phone, granted);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        splash.onRequestPermissionsResult(100, phone, granted);
        assertEquals("device-1", PreferenceManager.getDefaultSharedPreferences(app).getString("goa_device_id", null));
    }

    @Test
    @Config(shadows = ForcedPermission.class, instrumentedPackages = "com.fenvilin.edifier.utils")
    public void deniedStorageNoticeCancelLeavesTheAppWhenPermissionIsForced() {
        Splash splash = (Splash) new AppHost().launch(new Intent(app, Start.class)).top();
        View root = splash.getWindow().getDecorView();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // A storage denial with code 200 shows the storage notice, and its Confirm requests again
        // with the same code.
        splash.onRequestPermissionsResult(200, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(first(root, v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains("storage permissions")));
        find(root, "Confirm").performClick();
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);

        // A cancelled request (no results) counts as a denial.
        splash.onRequestPermissionsResult(200, storage, new int[0]);
        // When permission is forced, Cancel finishes the splash and kills the process instead of
        // carrying on.
        find(root, "Cancel").performClick();
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void onlyTheFirstTouchIsReportedAsSkipInsideTheTopRightZone() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agree_privacy_statue", true).commit();
        // 1080 px wide: the zone is x >= 1080 - (150 + 150), y <= 75 + 150.
        assertEquals("splash_dismiss_gdt", firstTouch(780, 225));
        // subList(3, 4) passes over the three reports from the ad fallback chain that the new
        // splash ran first.
        assertEquals(Arrays.asList("event:skip channel:gdt type:image"), reports().subList(3, 4));
        assertEquals("splash_touch_gdt x:779 y:225", firstTouch(779, 225));
        assertEquals("splash_touch_gdt x:780 y:226", firstTouch(780, 226));
    }

    /** Stands for a build whose permission notices may not be cancelled. */
    @Implements(AppUtil.class)
    public static class ForcedPermission {
        @Implementation
        public static boolean isFocusPermission(Context context) {
            return true;
        }
    }

    /** Touches a new splash twice (after its ad path ran) and returns what the first touch reported. */
    private String firstTouch(float x, float y) {
        // Counting log entries before the touches keeps anything logged during setup out of the
        // check. Two identical touches must add exactly one entry.
        Splash splash = Robolectric.buildActivity(Splash.class, new Intent(app, Splash.class)).setup().get();
        int before = ShadowLog.getLogsForTag("app_MtaUtil").size();
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("app_MtaUtil");
        assertEquals(before + 1, logs.size());
        return logs.get(before).msg;
    }

    /** Answers the splash's pending permission request as the system does. */
    private static void answer(Splash splash, int result) {
        // The pending request is answered by returning a result to the intent the splash started
        // for it. The result carries the last requested permission names and a single result code,
        // as the platform's permission screen does.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private List<String> startConfigServer() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        // Port 0 takes a free port. Every path is recorded and answered 404 with no body, so the
        // app's config fetch is seen without giving it any config.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // The address goes into the application's meta-data under QNET_AD_SERVER, with a trailing
        // slash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString("QNET_AD_SERVER", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return paths;
    }

    private void assertOpens(ClickableSpan link, View widget, int urlRes) {
        // Clicking the span must start an ACTION_VIEW activity whose data is exactly the URL
        // string resource.
        link.onClick(widget);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(app.getString(urlRes), page.getDataString());
    }

    private static List<String> reports() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app_AdReporter")) events.add(item.msg);
        return events;
    }

    private static ClickableSpan[] links(TextView view) {
        CharSequence text = view.getText();
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
    }

    private static String linkText(TextView view, ClickableSpan link) {
        Spanned text = (Spanned) view.getText();
        return text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
    }

    private static TextView find(View root, String text) {
        // contentEquals requires the whole text to match, so a label that only contains the text
        // is not found. Null comes back when no view matches.
        return (TextView) first(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Depth-first pre-order search: a view is tested before its children, and children in index
     * order, so the first match in layout order wins.
     */
    private static View first(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }
}
