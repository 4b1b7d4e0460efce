/*
 * Robolectric tests of the home screen's buttons and back key. Each test builds the screen, clicks
 * views and answers permission requests and activity results the way the system would. It then
 * checks the intents, dialogs and preference values that follow. Helpers drain Robolectric's lists
 * of started activities, so each assertion sees only the starts since the last drain. The last
 * test runs a local HTTP server as the ad server, to check that a config fetch and an event report
 * reach it.
 */
package com.dradadex.ezphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dradadex.ezphoto.View.ImageConfirmDialog;
import com.dradadex.ezphoto.View.RateUSDialog;
import com.dradadex.ezphoto.View.ReadyToPrintDialog;
import com.dradadex.ezphoto.beautify.BeautifyActivity;
import com.dradadex.ezphoto.tools.CropActivity;
import com.dradadex.ezphoto.tools.ToolsActivity;
import com.google.gson.Gson;
import com.pridelor.adlibrary.QnCacheData;
import com.pridelor.adlibrary.data.AdConfigData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics make bitmaps real, so the JPEG that photoTo writes decodes to its true 40-pixel
 * width inside the confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the ad test creates it; tearDown stops it so its port is freed.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // Runs before and after each test, so a config saved by one test cannot start ads in
        // another, and the file provider does not serve roots from an earlier test's storage.
        resetQnet();
        AppHost.resetFileProvider();
    }

    @After
    public void tearDown() {
        resetQnet();
        if (server != null) server.stop(0);
    }

    private static void resetQnet() {
        QnCacheData.getInstance().clearData();
        // The count starts at 1 here, the value the ad test expects to remain after a resume
        // without a config.
        QnCacheData.getInstance().setTryNetAdCount(1);
    }

    /** The home screen as Start opens it. */
    private MainActivity home() {
        // Built directly rather than through Start, so no splash or consent panel covers the home
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Runs the work the screen posted during setup before any test clicks.
        AppHost.idle();
        return main;
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets posted work, such as a permission request or a dialog,
        // happen before the test asserts.
        AppHost.idle();
    }

    /** Answers the screen's permission request, the only thing it started, as the system would once granted. */
    private void answer(MainActivity main, int code, String... permissions) {
        // Robolectric records a permission request as an activity started for a result with the
        // request-permissions action.
        ShadowActivity.IntentForResult dialog = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.intent.getAction());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Drained so that later checks of started activities see only what the grant leads to.
        drain();
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        assertEquals(code, req.requestCode);
        assertEquals(Arrays.asList(permissions), Arrays.asList(req.requestedPermissions));
        // The shadow grant makes later checkSelfPermission calls pass, and receiveResult below
        // delivers the same grant to the activity's permission callback.
        shadowOf(app).grantPermissions(permissions);
        Intent granted = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[permissions.length]);
        shadowOf(main).receiveResult(dialog.intent, Activity.RESULT_OK, granted);
        AppHost.idle();
    }

    /** Forgets the activity starts seen so far (Robolectric keeps them in two lists). */
    private void drain() {
        // Each call removes one recorded start until none are left, in both the plain list and the
        // for-result list.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        while (shadowOf(app).getNextStartedActivityForResult() != null) { }
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Idles until the storage-check task has opened the picker or the low-storage dialog. */
    private void waitForStorageCheck(MainActivity main) throws InterruptedException {
        // Polls for up to 200 × 50 ms, about 10 s, because the check finishes off the main thread.
        // On timeout it returns quietly and leaves the failure to the caller's assertions.
        for (int i = 0; i < 200; i++) {
            AppHost.idle();
            // peek does not consume the start, so the caller can still take it with getNext.
            if (shadowOf(main).peekNextStartedActivityForResult() != null
                    || ShadowDialog.getLatestDialog() instanceof AlertDialog) return;
            Thread.sleep(50);
        }
    }

    private void freeBlocks(int blocks) {
        // Registers 100000 blocks in all, with the given count free and available, for the files
        // directory the screen's free-space check reads.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, blocks, blocks);
    }

    private File checkCapture(ShadowActivity.IntentForResult capture) {
        // Request code 1 is the camera capture; its output must be a file-provider content URI.
        assertEquals(1, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals("com.dradadex.ezphoto.fileprovider", out.getAuthority());
        // content://<authority>/external/<save_directory>/<millis>.jpg
        List<String> seg = out.getPathSegments();
        assertEquals("external", seg.get(0));
        assertEquals(app.getString(R.string.save_directory), seg.get(1));
        assertTrue(seg.get(2).matches("\\d+\\.jpg"));
        // Maps the URI back to the file under external storage, so the test can write the photo
        // where the screen will look for it.
        return new File(new File(Environment.getExternalStorageDirectory(), seg.get(1)), seg.get(2));
    }

    private void photoTo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A solid 40 × 30 image, so the dialog's bitmap can be recognised by its width.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void cameraAsksPermissionsThenCapturesAndConfirmDialogOpensToolsOrDeletes() throws Exception {
        MainActivity main = home();
        click(main, R.id.btn_Camera);
        // Request code 3 asks for camera and storage together, in that order.
        answer(main, 3, Manifest.permission.CAMERA, STORAGE);
        // Once the grant arrives, the capture starts without another click.
        File photo = checkCapture(shadowOf(main).getNextStartedActivityForResult());
        // Now granted: the button itself opens the camera.
        click(main, R.id.btn_Camera);
        photo = checkCapture(shadowOf(main).getNextStartedActivityForResult());
        drain();

        // The camera writes the photo and answers OK: the dialog shows it; OK opens the tools flow on it.
        photoTo(photo);
        // The system recreates the screen while the camera is in front: the photo still arrives.
        Bundle state = new Bundle();
        // The result is delivered only to the new instance, so the photo's file path has to
        // survive through the saved bundle.
        main.onSaveInstanceState(state);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup(state).get();
        AppHost.idle();
        // A camera result carries no data intent, so the screen must use the output file it chose
        // itself.
        shadowOf(main).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        AppHost.idle();
        ImageConfirmDialog dialog = (ImageConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ivPhoto)).getDrawable();
        // 40 is the width photoTo drew, which shows the dialog decoded the real file.
        assertEquals(40, shown.getBitmap().getWidth());
        dialog.findViewById(R.id.btnOk).performClick();
        AppHost.idle();
        Intent tools = nextStarted();
        assertEquals(ToolsActivity.class.getName(), tools.getComponent().getClassName());
        // Tools receives a file URI of the photo, not the content URI that was handed to the
        // camera.
        assertEquals(Uri.fromFile(photo), tools.getData());
        assertFalse(dialog.isShowing());

        // Another photo, this time cancelled: the file is deleted and nothing opens.
        shadowOf(main).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        AppHost.idle();
        dialog = (ImageConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        AppHost.idle();
        assertFalse(photo.exists());
        assertNull(nextStarted());
    }

    /** Tools (permission 4, picker 2) and Beautify (permission 6, picker 3) open their screen on the picked image. */
    @Test
    public void toolsAndBeautifyAskStorageThenPickAnImageAndOpenTheirScreen() throws Exception {
        // 100000 free blocks is enough for the storage check to pass, so the picker opens.
        freeBlocks(100000);
        MainActivity main = home();
        Uri picked = Uri.fromFile(new File(app.getFilesDir(), "picked.jpg"));
        // Each row holds the button, its permission request code, its picker request code and the
        // screen it opens.
        Object[][] cases = {
                {R.id.btn_tools, 4, 2, ToolsActivity.class},
                {R.id.btn_beautify, 6, 3, BeautifyActivity.class},
        };
        for (Object[] c : cases) {
            // Storage is denied again before each case, so both buttons go through the permission
            // request.
            shadowOf(app).denyPermissions(STORAGE);
            drain();
            click(main, (Integer) c[0]);
            answer(main, (Integer) c[1], STORAGE);
            waitForStorageCheck(main);
            ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(c[2], chooser.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            drain();
            // The chooser wraps a get-content request for any image type.
            Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());

            // The picked file never has to exist; the test only checks that its URI is passed on
            // unchanged.
            shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
            AppHost.idle();
            Intent opened = nextStarted();
            assertEquals(((Class<?>) c[3]).getName(), opened.getComponent().getClassName());
            assertEquals(picked, opened.getData());
        }
        // A cancelled picker opens nothing.
        drain();
        click(main, R.id.btn_tools);
        waitForStorageCheck(main);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, chooser.requestCode);
        drain();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        AppHost.idle();
        assertNull(nextStarted());
    }

    @Test
    public void tooLittleSpaceShowsLowStorageDialogInsteadOfPicker() throws Exception {
        // One free block fails the check, so a dialog appears in place of the picker.
        freeBlocks(1);
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = home();
        for (int id : new int[] {R.id.btn_tools, R.id.btn_beautify}) {
            // Reset so getLatestDialog cannot return the previous button's dialog.
            ShadowDialog.reset();
            drain();
            click(main, id);
            waitForStorageCheck(main);
            assertNull(shadowOf(main).getNextStartedActivityForResult());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The expected size is screen area × 64 bytes, in long arithmetic: 1080 × 1920 =
            // 2073600 pixels gives 132710400 bytes, and two integer divisions by 1024 give 126 MB.
            long mb = CropActivity.getScreenArea(main) * 64L / 1024L / 1024L;
            assertEquals(app.getString(R.string.internal_storage_is_low_message_1) + " " + mb + " "
                    + app.getString(R.string.internal_storage_is_low_message_2),
                    shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.idle();
            // The dialog's positive button opens the internal storage settings.
            assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", nextStarted().getAction());
        }
    }

    @Test
    public void printAsksStorageThenOpensPrintActivity() {
        MainActivity main = home();
        click(main, R.id.btn_print);                // denied: nothing opens
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        drain();
        // The answer reports PERMISSION_DENIED for storage, so the print screen must stay closed.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED}));
        AppHost.idle();
        assertNull(nextStarted());
        click(main, R.id.btn_print);
        // Request code 5 is the print button's storage request.
        answer(main, 5, STORAGE);
        Intent print = nextStarted();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(app.getString(R.string.print_household), print.getStringExtra("title"));
        // Granted now: the button opens it at once.
        click(main, R.id.btn_print);
        assertEquals(PrintActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "ko")
    public void printInKoreanShowsReadyToPrintDialogFirst() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = home();
        click(main, R.id.btn_print);
        assertNull(nextStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReadyToPrintDialog && dialog.isShowing());
        // Cancel closes the dialog and opens nothing; OK on a fresh dialog opens print with the
        // same title as other locales.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertNull(nextStarted());
        click(main, R.id.btn_print);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent print = nextStarted();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(app.getString(R.string.print_household), print.getStringExtra("title"));
    }

    @Test
    public void shareSendsShareTextThroughChooser() {
        MainActivity main = home();
        click(main, R.id.btn_Share);
        // Share goes through a chooser, whose EXTRA_INTENT holds the plain-text send.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpOpensHelpPage() {
        MainActivity main = home();
        click(main, R.id.btn_Help);
        Intent help = nextStarted();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse(app.getString(R.string.help_url)), help.getData());
    }

    @Test
    public void rateShowsRateDialogWhoseRateOpensStorePage() {
        MainActivity main = home();
        click(main, R.id.btn_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateUSDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnRateNow).performClick();
        assertStorePage(nextStarted());
        assertFalse(dialog.isShowing());
    }

    private static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page for the app's own package id.
        assertEquals(Uri.parse("market://details?id=com.dradadex.ezphoto"), intent.getData());
    }

    @Test
    public void aboutLabelOpensAboutPage() {
        MainActivity main = home();
        // The entry has no id the test uses, so it is found by its displayed label, which must
        // match exactly.
        android.view.View about = LaunchTest.findText(main.getWindow().getDecorView(), "关于我们");
        assertNotNull(about);
        about.performClick();
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(app.getString(R.string.about_us_url)), page.getData());
    }

    /** whetherComment: at most 3 prompts a day, a minute apart, 6 in all; a new day resets the daily count. */
    @Test
    public void backShowsRatingPromptByItsRules() {
        MainActivity main = home();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // lastCommentDay stores the day of the year, so the test can compare against it and later
        // step it back by one.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        main.onBackPressed();                       // first ever back: prompt 1
        assertStorePage(nextStarted());
        // commentCountKey counts today's prompts, and commentTotalKey counts prompts over all
        // days.
        assertEquals(1, prefs.getInt("commentCountKey", 0));
        assertEquals(today, prefs.getInt("lastCommentDay", 0));
        main.onBackPressed();                       // within a minute: no prompt
        assertNull(nextStarted());
        for (int n = 2; n <= 3; n++) {              // a minute later each: prompts 2 and 3
            minuteAgo(prefs);
            main.onBackPressed();
            assertStorePage(nextStarted());
            assertEquals(n, prefs.getInt("commentCountKey", 0));
        }
        minuteAgo(prefs);
        main.onBackPressed();                       // 3 today: no more
        assertNull(nextStarted());

        prefs.edit().putInt("lastCommentDay", today - 1).commit();
        main.onBackPressed();                       // next day: prompt again, daily count restarts
        assertStorePage(nextStarted());
        assertEquals(1, prefs.getInt("commentCountKey", 0));
        // A total of 4 is the three prompts of the previous day plus the first one today.
        assertEquals(4, prefs.getInt("commentTotalKey", 0));

        // With the daily count at 0 and a minute passed, only the total of 6 is left to block the
        // prompt.
        prefs.edit().putInt("commentTotalKey", 6).putInt("commentCountKey", 0).commit();
        minuteAgo(prefs);
        main.onBackPressed();                       // 6 in all: never again
        assertNull(nextStarted());
        assertEquals(6, prefs.getInt("commentTotalKey", 0));
    }

    private static void minuteAgo(SharedPreferences prefs) {
        // Moves the last prompt time back 61 s, just past the one-minute gap.
        prefs.edit().putLong("lastCommentTimeKey", prefs.getLong("lastCommentTimeKey", 0) - 61000).commit();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // A total of 6 turns the rating prompt off, so back goes straight to the double-press
        // exit.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("commentTotalKey", 6).commit();
        MainActivity main = home();
        main.onBackPressed();
        assertEquals(app.getString(R.string.pressed_back_key_more), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The window closes after 2 s: the next press starts over.
        shadowOf(Looper.getMainLooper()).idleFor(2001, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes within 2 s of the previous one, so the screen finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void resumeRunsQnetRewardVideoWithOrWithoutCachedConfig() throws Exception {
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free loopback port; the real port is read back for the
        // meta-data.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Records the method, path and body of each request, and answers every request with a
        // config whose showAds is false; the loop below relies on that value to see the refetch.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
            byte[] answer = "{\"showAds\":false}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Puts the server URL, with its trailing slash, into the app's meta-data, where AdNet
        // looks up its base.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString("QNET_AD_SERVER", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // No config: nothing is loaded, nothing is asked of the ad server.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        AppHost.idle();
        // A count still at 1 and no requests show that a resume without a cached config does
        // nothing with ads.
        assertEquals(1, QnCacheData.getInstance().getTryNetAdCount());
        assertTrue(requests.isEmpty());

        // Gson's lenient parsing accepts the unquoted names and values; the config turns on
        // showing and reporting for slot9 with one advertiser.
        AdConfigData config = new Gson().fromJson("{showAds:true, report:true, config:[{adSlotId:slot9,"
                + " advertiser:[{name:tencent_you_liang_hui}]}]}", AdConfigData.class);
        QnCacheData.getInstance().saveAdConfigData(config);

        // Pausing and resuming runs onResume again, this time with a config cached.
        home.pause().resume();
        // The stand-ins answer no ad: GDT, then Pangle, then GDT again, then the page ends and refetches the config.
        for (int i = 0; i < 200 && QnCacheData.getInstance().getAdConfigData(QnCacheData.KEY_AD_CONFIG).isShowAds(); i++) {
            AppHost.idle();
            Thread.sleep(50);
        }
        assertFalse(QnCacheData.getInstance().getAdConfigData(QnCacheData.KEY_AD_CONFIG).isShowAds());
        // 3 is the try count left after the attempts the comment above describes, starting from 1.
        assertEquals(3, QnCacheData.getInstance().getTryNetAdCount());
        assertTrue(requests.toString(), requests.contains("GET /config "));
        // Event 40002 is reported with the slot and advertiser from the config and an empty
        // adType, which is how AdNet encodes a null type.
        assertTrue(requests.toString(), requests.contains("POST /report event=40002&adSlotId=slot9&advertiser=tencent_you_liang_hui&adType="));
    }
}
