/*
 * Drives the print flow end to end under Robolectric with native graphics, so bitmaps drawn by the
 * app can be read back pixel by pixel. Tests go from the home print button through the storage
 * permission to PrintActivity, where a photo, paper and preset size are picked. From there they go
 * on to PrintResultActivity, whose sheet is checked cell by cell, then saved, shared and kept.
 * Photos are real PNG files written to the cache directory and passed as file URIs. Image loading
 * and saving finish after the triggering call returns, so checks go through waitFor, which polls
 * and idles until a condition holds or ten seconds pass.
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
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradadex.ezphoto.tools.ConfirmSaveAsDlg;
import com.fenvilin.edifier.utils.PrivacyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintFlowTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.resetFileProvider();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the privacy manager is released before
        // the next test builds its activities.
        PrivacyManager.release();
    }

    @Test
    public void homePrintPicksPhotoPaperAndSizeThenNextOpensResult() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_print).performClick();
        // A new user grants storage first (request code 5), then the print screen opens.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(5, shadowOf(home).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request but never answers it, so the test grants the
        // permission and calls onRequestPermissionsResult by hand. The code passed must be the
        // same 5, or the print screen would not be the next started activity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(5, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), open.getComponent().getClassName());
        PrintActivity print = Robolectric.buildActivity(PrintActivity.class, open).setup().get();
        assertEquals("Print at home", ((TextView) print.findViewById(R.id.tvTitle)).getText().toString());

        // Next without a photo only says so.
        print.findViewById(R.id.btnNext).performClick();
        assertEquals(app.getString(R.string.print_no_photo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(print).getNextStartedActivity());

        print.findViewById(R.id.btnPhoto).performClick();
        // The photo button starts a chooser under request code 1; the actual GET_CONTENT request
        // for any image type sits inside it as EXTRA_INTENT.
        ShadowActivity.IntentForResult pick = shadowOf(print).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri photo = photoUri("red.png", 40, 50, Color.RED);
        // Replaying the chooser intent with RESULT_OK delivers the file URI as a gallery would;
        // the preview is filled later, hence the wait on ivPhoto.
        shadowOf(print).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ImageView ivPhoto = print.findViewById(R.id.ivPhoto);
        waitFor(() -> ivPhoto.getDrawable() != null);

        // Default paper 4x6in (1200x1800); the 413x531 preset (7th common size) fits 2 x 3.
        ExpandableListView list = print.findViewById(R.id.expandableList);
        // Child 6 of group 0 is the clicked row; the activity records option index 5 for it, and
        // that same index later travels on as OptionIndex.
        View row = childRow(list, 0, 6);
        row.performClick();
        AppHost.idle();
        assertEquals(5, print.currentOption);
        assertEquals("413x531px", print.tvPhotoSize.getText().toString());
        // Six follows from 2 x 3 on 1200x1800: two 413 px columns plus one 60 px gap take 886 px,
        // while three would take 1359. Three 531 px rows plus two gaps take 1713 px, while four
        // would take 2304.
        assertEquals("(6 per sheet)", ((TextView) print.findViewById(R.id.tvCount)).getText().toString());
        // childRow is called again after the click so the view reflects the redraw: the selected
        // row's bar is grey 0xFFA0A0A0, while its neighbour at child 5 stays white.
        assertEquals(0xFFA0A0A0, ((ColorDrawable) childRow(list, 0, 6).findViewById(R.id.llBarLayout).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) childRow(list, 0, 5).findViewById(R.id.llBarLayout).getBackground()).getColor());

        // A4 (2480x3508) fits 5 x 5.
        ((Spinner) print.findViewById(R.id.spPaper)).setSelection(4);
        AppHost.idle();
        assertEquals("(25 per sheet)", ((TextView) print.findViewById(R.id.tvCount)).getText().toString());

        print.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(print).getNextStartedActivity();
        assertEquals(PrintResultActivity.class.getName(), next.getComponent().getClassName());
        // Every choice rides on the intent to the result screen: photo URI as data, paper and
        // photo sizes in pixels, paper name, option index and the unchanged title.
        assertEquals(photo, next.getData());
        assertEquals(2480, next.getIntExtra("PaperWidth", 0));
        assertEquals(3508, next.getIntExtra("PaperHeight", 0));
        assertEquals(413, next.getIntExtra("PhotoSizeWidth", 0));
        assertEquals(531, next.getIntExtra("PhotoSizeHeight", 0));
        assertEquals("A4", next.getStringExtra("Paper"));
        assertEquals(5, next.getIntExtra("OptionIndex", 0));
        assertEquals("Print at home", next.getStringExtra("title"));
    }

    @Test
    public void resultDrawsGridOnWhitePaperSavesKeepsAndShares() throws Exception {
        Intent open = new Intent(app, PrintActivity.class).putExtra("title", "Print at home");
        // A print screen is opened first so the keep step can show that it closes too, not only
        // the result screen.
        PrintActivity print = Robolectric.buildActivity(PrintActivity.class, open).setup().get();
        PrintResultActivity result = Robolectric.buildActivity(PrintResultActivity.class,
                resultIntent(photoUri("red.png", 40, 50, Color.RED), 1200, 1800, 413, 531, "4x6in")).setup().get();
        assertEquals("Paper size : 4x6in", ((TextView) result.findViewById(R.id.tvPapersize)).getText().toString());
        Bitmap sheet = sheet(result);
        assertEquals(1200, sheet.getWidth());
        assertEquals(1800, sheet.getHeight());
        // 2 x 3 cells of 413x531 with 60 px gaps, centred: x from 157 and 630, y from 43, 634, 1225.
        assertEquals(Color.WHITE, sheet.getPixel(100, 30));
        assertEquals(Color.RED, sheet.getPixel(160, 46));
        assertEquals(Color.RED, sheet.getPixel(566, 570));
        assertEquals(Color.WHITE, sheet.getPixel(600, 300));
        assertEquals(Color.RED, sheet.getPixel(1040, 1752));
        assertEquals(Color.WHITE, sheet.getPixel(300, 604));
        assertEquals(Color.WHITE, sheet.getPixel(1100, 300));
        assertEquals(Color.WHITE, sheet.getPixel(300, 1780));

        File saved = save(result);
        // The PNG goes into an EzPhoto folder under external storage; decoding it shows it holds
        // the full 1200 px sheet with the same cell placement.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "EzPhoto"), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(1200, png.getWidth());
        assertEquals(Color.RED, png.getPixel(160, 46));
        // Each save adds one to the rating counter: 1 here, 2 after the second save below.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_OF_RATING_EVENT_COUNT", 0));

        // Share: a chooser with the PNG through the file provider; the screen stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmShareButton).performClick();
        AppHost.idle();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI under the app's file provider authority, whose path
        // ends in the saved file's folder and name.
        assertEquals("content", stream.getScheme());
        assertEquals("com.dradadex.ezphoto.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/EzPhoto/" + saved.getName()));
        assertFalse(result.isFinishing());

        // Keep: the allfinish broadcast closes the whole print flow.
        save(result);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_OF_RATING_EVENT_COUNT", 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmKeepButton).performClick();
        AppHost.idle();
        assertTrue(result.isFinishing());
        assertTrue(print.isFinishing());
    }

    @Test
    public void changeReopensPrintWithCurrentSizesAndItsResultRedrawsSheet() throws Exception {
        PrintResultActivity result = Robolectric.buildActivity(PrintResultActivity.class,
                resultIntent(photoUri("blue.png", 30, 30, Color.BLUE), 1200, 1800, 413, 531, "4x6in")).setup().get();
        // The first sheet must be drawn before Change is pressed, so the later reference check has
        // an old bitmap to compare.
        sheet(result);
        result.findViewById(R.id.btnChange).performClick();
        ShadowActivity.IntentForResult change = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(2, change.requestCode);
        // Opened with IsNew false, PrintActivity hides the photo row and, on Next, returns its
        // choice as a result instead of starting a new result screen.
        assertFalse(change.intent.getBooleanExtra("IsNew", true));

        PrintActivity print = Robolectric.buildActivity(PrintActivity.class, change.intent).setup().get();
        assertEquals(View.GONE, print.findViewById(R.id.llPhoto).getVisibility());
        // The screen opens on the current choice: spinner position 1 and the 413x531 preset label.
        assertEquals(1, ((Spinner) print.findViewById(R.id.spPaper)).getSelectedItemPosition());
        assertEquals("413x531px", print.tvPhotoSize.getText().toString());
        // 3.5x5in (1050x1500) fits 2 x 2; Next returns the sizes instead of opening a new sheet.
        ((Spinner) print.findViewById(R.id.spPaper)).setSelection(0);
        AppHost.idle();
        // On 1050x1500, two columns take 886 px and two rows 1122 px; a third would need 1359 and
        // 1713, so four fit.
        assertEquals("(4 per sheet)", ((TextView) print.findViewById(R.id.tvCount)).getText().toString());
        // Cleared so that the null check after Next sees only what Next itself starts.
        shadowOf(app).clearNextStartedActivities();
        print.findViewById(R.id.btnNext).performClick();
        assertTrue(print.isFinishing());
        assertNull(shadowOf(print).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());

        Bitmap before = sheet(result);
        // The finished print screen's result intent is fed back under the Change request, which
        // makes the result screen draw a new sheet.
        shadowOf(result).receiveResult(change.intent, Activity.RESULT_OK, shadowOf(print).getResultIntent());
        // The loop compares bitmap objects, so it ends when a new bitmap replaces the old one in
        // ivResult.
        waitFor(() -> sheet(result) != before);
        Bitmap sheet = sheet(result);
        assertEquals(1050, sheet.getWidth());
        assertEquals(1500, sheet.getHeight());
        // x from (1050 - 946 + 60) / 2 = 82, y from (1500 - 1182 + 60) / 2 = 189.
        assertEquals(Color.WHITE, sheet.getPixel(80, 300));
        assertEquals(Color.BLUE, sheet.getPixel(84, 191));
        assertEquals(Color.BLUE, sheet.getPixel(966, 1309));
        assertEquals(Color.WHITE, sheet.getPixel(500, 1330));
        assertEquals("Paper size : 3.5x5in", ((TextView) result.findViewById(R.id.tvPapersize)).getText().toString());
    }

    @Test
    public void photoLargerThanPaperGivesBlankSheet() throws Exception {
        // A 1300x1900 preset is larger than the 1200x1800 paper in both directions, so no cell
        // fits; the sheet keeps the paper size and every probe, corners included, stays white.
        PrintResultActivity result = Robolectric.buildActivity(PrintResultActivity.class,
                resultIntent(photoUri("red.png", 20, 20, Color.RED), 1200, 1800, 1300, 1900, "4x6in")).setup().get();
        Bitmap sheet = sheet(result);
        assertEquals(1200, sheet.getWidth());
        for (int[] p : new int[][]{{0, 0}, {600, 900}, {100, 100}, {1199, 1799}})
            assertEquals(Color.WHITE, sheet.getPixel(p[0], p[1]));
    }

    /**
     * Builds the intent PrintActivity would send, with OptionIndex fixed at 5 and the home title,
     * so result tests need no print screen.
     */
    private Intent resultIntent(Uri photo, int paperW, int paperH, int w, int h, String paper) {
        return new Intent(app, PrintResultActivity.class).setData(photo)
                .putExtra("PaperWidth", paperW).putExtra("PaperHeight", paperH)
                .putExtra("PhotoSizeWidth", w).putExtra("PhotoSizeHeight", h)
                .putExtra("Paper", paper).putExtra("OptionIndex", 5).putExtra("title", "Print at home");
    }

    /**
     * Writes a solid colour PNG of the given size to the cache directory and returns its file URI;
     * PNG is lossless, so every decoded pixel has exactly that colour.
     */
    private Uri photoUri(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The sheet shown in ivResult, once TaskLoadImage has drawn it. */
    private static Bitmap sheet(PrintResultActivity result) throws Exception {
        ImageView iv = result.findViewById(R.id.ivResult);
        waitFor(() -> iv.getDrawable() != null);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    /** Presses OK and waits for the save dialog; returns the saved file. */
    private static File save(PrintResultActivity result) throws Exception {
        // Remembering the previous dialog lets the wait tell a newly opened save dialog from one
        // left by an earlier save.
        Dialog old = ShadowDialog.getLatestDialog();
        result.findViewById(R.id.btnOk).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof ConfirmSaveAsDlg);
        File file = new File(((ConfirmSaveAsDlg) ShadowDialog.getLatestDialog()).imgPath);
        assertTrue(file.isFile());
        return file;
    }

    /** The row view of a preset, expanded and scrolled into view. */
    private static View childRow(ExpandableListView list, int group, int child) {
        // The list only creates row views for what is laid out, so the group is expanded, the
        // child selected and the list measured and laid out at 480x800 before the lookup.
        list.expandGroup(group);
        list.setSelectedChild(group, child, true);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // getChildAt counts from the first visible row, so the flat position is offset by
        // getFirstVisiblePosition.
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        assertNotNull(row);
        return row;
    }

    /**
     * Checks done every 20 ms, idling between checks so posted work can finish, and fails with
     * "timed out" once ten seconds have passed.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppHost.idle();
            Thread.sleep(20);
        }
    }
}
