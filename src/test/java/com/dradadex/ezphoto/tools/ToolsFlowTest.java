/*
 * Walks the photo-tool chain of ToolsActivity, StraightenActivity, CropActivity and SaveActivity,
 * plus BackgroundActivity for gallery backgrounds, on real pixels under Robolectric native
 * graphics. The screens pass images along through app files written and read with ManagerFile:
 * tools.bitmapbytes, straighten.bitmapbytes and feather.bitmapbytes. A test can therefore seed one
 * stage's input with writeAppFile and read its output with appFile, without running the earlier
 * stages. Images are generated solids with painted rectangles, and is() compares colours with the
 * tolerance that JPEG and filtering need. Background loads run off the main thread, so waitUntil
 * polls while idling the main looper; the last test chains every screen through startNext.
 */
package com.dradadex.ezphoto.tools;

import static com.dradadex.ezphoto.LaunchTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dradadex.ezphoto.AppHost;
import com.dradadex.ezphoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Issue 5: Tools -> Straighten -> Crop -> Save on real pixels, each screen through the app's own entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsFlowTest {
    /**
     * Primary colours lie far apart in every channel, so is(), with its per-channel tolerance of
     * 40, can never confuse them.
     */
    static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.resetFileProvider();
    }

    @Test
    public void toolsLoadsPhotoUprightUnderPixelCapTransformsAndChangesIt() throws Exception {
        // 600x400 JPEG, red top-left quadrant, EXIF "rotate 90"
        File jpg = new File(app.getCacheDir(), "exif.jpg");
        save(quadrant(600, 400), Bitmap.CompressFormat.JPEG, jpg);
        // The orientation tag is written after compressing, since Bitmap.compress writes no EXIF;
        // the loader must honour the tag when it decodes.
        ExifInterface exif = new ExifInterface(jpg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ToolsActivity a = start(ToolsActivity.class, new Intent(app, ToolsActivity.class).setData(Uri.fromFile(jpg)));
        waitUntil(() -> a.mCurrentBitmap != null && a.ivDone.isEnabled());
        // over the cap (screen area * 1.05), so decoded at half size, then turned upright
        assertTrue(600 * 400 > ToolsActivity.getMaxPixelCount(a));
        // 600x400 decoded at half size is 300x200; turning it 90 degrees clockwise gives 200x300.
        // The red quadrant, x 0..149 and y 0..99 at half size, moves to x 100..199 and y 0..149,
        // so (150,50) is red and (50,50) is blue.
        assertSize(a.mCurrentBitmap, 200, 300);
        assertTrue(is(RED, a.mCurrentBitmap.getPixel(150, 50)) && is(BLUE, a.mCurrentBitmap.getPixel(50, 50)));

        // Turning 200x300 right again gives 300x200 and puts red at x 150..299, y 100..199, the
        // bottom-right quadrant.
        a.btnRotateRight.performClick();
        assertSize(a.mCurrentBitmap, 300, 200);
        assertTrue(is(RED, a.mCurrentBitmap.getPixel(250, 150)));
        // Mirroring moves red to the bottom-left, and flipping then moves it to the top-left; each
        // step is checked on the same bitmap.
        a.btnMirror.performClick();
        assertTrue(is(RED, a.mCurrentBitmap.getPixel(50, 150)) && is(BLUE, a.mCurrentBitmap.getPixel(250, 150)));
        a.btnFlip.performClick();
        assertTrue(is(RED, a.mCurrentBitmap.getPixel(50, 50)) && is(BLUE, a.mCurrentBitmap.getPixel(50, 150)));
        // The preview shows the current bitmap object itself, not a copy.
        assertSame(a.mCurrentBitmap, shown(a.ivPreview));

        // Change: a cancelled pick keeps the photo; a picked one replaces it with every bar neutral
        a.sbBrightness.setProgress(400);
        a.btnChange.performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The Change button's pick uses request code 2 and a chooser wrapping ACTION_GET_CONTENT.
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A cancelled pick must keep the turned 300-wide photo.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(300, a.mCurrentBitmap.getWidth());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(png("other.png", solid(90, 70, GREEN))));
        // The new 90x70 photo loads in the background, so the wait keys on its width.
        waitUntil(() -> a.mCurrentBitmap != null && a.mCurrentBitmap.getWidth() == 90);
        assertEquals(256, a.sbBrightness.getProgress());
        // A null colour filter means no colour adjustment is applied to the preview.
        assertNull(a.ivPreview.getColorFilter());
        // a pick that cannot be read or reopened: the load-error dialog, over a preview that holds no recycled photo
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.dialog_load_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Drawing the window must not throw, which it would if the preview still referenced a
        // recycled bitmap.
        draw(a);
    }

    @Test
    public void toolsColourBarsResetBlurAndDoneSavesFilteredImageThenOpensStraighten() throws Exception {
        Bitmap photo = solid(100, 80, Color.rgb(100, 100, 100));
        fill(photo, 50, 0, 100, 80, Color.rgb(200, 200, 200)); // a sharp edge at x = 50
        ToolsActivity a = start(ToolsActivity.class, new Intent(app, ToolsActivity.class).setData(png("gray.png", photo)));
        waitUntil(() -> a.mCurrentBitmap != null && a.ivDone.isEnabled());
        View panel = a.findViewById(R.id.liColor);
        // Choosing the colour radio button opens the panel of colour bars.
        a.radioBtnColor.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        SeekBar[] bars = {a.sbSepia, a.sbHue, a.sbWarmth, a.sbTint, a.sbBrightness, a.sbContrast, a.sbSaturation};
        int[] resets = {R.id.sepiaResetButton, R.id.hueResetButton, R.id.warmthResetButton, R.id.tintResetButton,
                R.id.brightnessResetButton, R.id.contrastResetButton, R.id.saturationResetButton};
        float[] identity = new ColorMatrix().getArray();
        for (int i = 0; i < bars.length; i++) {
            // Each bar starts at its neutral progress. Halving it must move the preview's colour
            // matrix away from identity, and its reset button must restore both the progress and
            // the identity matrix.
            int neutral = bars[i].getProgress();
            bars[i].setProgress(neutral / 2);
            assertFalse("bar " + i, close(identity, matrix(a)));
            a.findViewById(resets[i]).performClick();
            assertEquals(neutral, bars[i].getProgress());
            assertTrue("bar " + i, close(identity, matrix(a)));
        }
        // blur softens the edge: its neighbours move toward the mean, far pixels keep their colour
        a.sbBlur.setProgress(5);
        // With blur on, the preview shows a separate blurred bitmap; reset later puts the current
        // bitmap object back.
        Bitmap blurred = shown(a.ivPreview);
        assertEquals(100, Color.red(blurred.getPixel(10, 40)));
        assertEquals(200, Color.red(blurred.getPixel(90, 40)));
        int near = Color.red(blurred.getPixel(49, 40)), across = Color.red(blurred.getPixel(50, 40));
        // Blur level 5 mixes values across the edge. The pixel just left of it, 100 before, must
        // land in 111..149, and the one just right, 200 before, in 151..189. Pixels 40 away keep
        // their exact values.
        assertTrue(near + "/" + across, near > 110 && near < 150 && across > 150 && across < 190);
        // Every pixel in the row, edge columns included, must stay fully opaque, so the blur
        // brings in no transparency at the image borders.
        for (int x = 0; x < 100; x++) assertEquals(255, Color.alpha(blurred.getPixel(x, 40)));
        a.findViewById(R.id.blurResetButton).performClick();
        assertSame(a.mCurrentBitmap, shown(a.ivPreview));
        assertEquals(100, Color.red(shown(a.ivPreview).getPixel(49, 40)));

        a.sbBlur.setProgress(5);
        a.btnRotateRight.performClick(); // a tool closes the colour panel and keeps the blur shown
        assertEquals(View.GONE, panel.getVisibility());
        // Turning 100x80 right maps the vertical edge at x = 50 to a horizontal one at y = 50, and
        // row 49 must still be blurred.
        int edge = Color.red(shown(a.ivPreview).getPixel(40, 49));
        assertTrue(edge + "", edge > 110 && edge < 150);
        // 50 steps over the neutral 256.
        a.sbBrightness.setProgress(256 + 50);
        // Done writes the adjusted image, with its blur, brightness and turn, to tools.bitmapbytes
        // and starts StraightenActivity.
        a.ivDone.performClick();
        assertEquals(StraightenActivity.class.getName(), className(waitStarted(a)));
        Bitmap saved = appFile("tools.bitmapbytes"); // turned right: the edge now runs across at y = 50
        assertSize(saved, 80, 100);
        // Brightness +50 lifts the 100 side to 150 and the 200 side to 250, within 2 for rounding;
        // the blurred pixel just above the edge lands between 160 and 200.
        assertEquals(150, Color.red(saved.getPixel(40, 10)), 2);
        assertEquals(250, Color.red(saved.getPixel(40, 90)), 2);
        assertTrue(Color.red(saved.getPixel(40, 49)) > 160 && Color.red(saved.getPixel(40, 49)) < 200);
    }

    @Test
    public void toolsUnreadableImageShowsLoadErrorDialogThatCloses() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.jpg");
        // The bytes are not an image, whatever the file's extension.
        Files.write(junk.toPath(), "not a picture".getBytes());
        ToolsActivity a = start(ToolsActivity.class, new Intent(app, ToolsActivity.class).setData(Uri.fromFile(junk)));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_load_error_title), shadowOf(d).getTitle().toString());
        // A failed load leaves no bitmap behind.
        assertNull(a.mCurrentBitmap);
        // The dialog's positive button finishes the screen.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void straightenGridShowsWhileDraggingAndDoneWritesRotatedImageThenOpensCrop() throws Exception {
        Bitmap src = solid(200, 200, BLUE);
        fill(src, 0, 0, 200, 100, RED);
        // Red top half over blue, written as StraightenActivity's input so this test needs no
        // ToolsActivity.
        writeAppFile("tools.bitmapbytes", src);
        StraightenActivity a = start(StraightenActivity.class, new Intent(app, StraightenActivity.class));
        SeekBar bar = a.sbStraighten;
        idle();
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f); // before the image is in: no drag
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f);
        waitUntil(() -> a.mCurrentBitmap != null && a.ivDone.isEnabled());
        View grid = a.findViewById(R.id.grids);
        // A 60-step bar centred at 30 maps progress minus 30 to a tilt of -30..+30 degrees;
        // progress still at 30 shows that the touch sent before loading was ignored.
        assertEquals(60, bar.getMax());
        assertEquals(30, bar.getProgress());
        // drag the bar to its right end: +30 degrees; the grid shows only while the finger is down
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertEquals(View.VISIBLE, grid.getVisibility());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(30, a.nTheta);

        a.ivDone.performClick();
        assertEquals(CropActivity.class.getName(), className(waitStarted(a)));
        // The rotated output keeps the 200x200 size of its input.
        Bitmap out = appFile("straighten.bitmapbytes");
        assertSize(out, 200, 200);
        // the red/blue edge through the centre now slopes down to the right
        assertTrue(is(RED, out.getPixel(140, 110)) && is(BLUE, out.getPixel(60, 110)));
    }

    @Test
    public void cropOffersPresetsCropsCentreOrDraggedFrameToChosenPixelsThenOpensSave() throws Exception {
        Bitmap src = solid(400, 300, BLUE); // red bands at both sides
        fill(src, 0, 0, 80, 300, RED);
        fill(src, 320, 0, 400, 300, RED);
        writeAppFile("straighten.bitmapbytes", src);
        CropActivity a = start(CropActivity.class, new Intent(app, CropActivity.class));
        // The size dialog opens by itself when the crop screen starts.
        VisaPassDlg dlg = sizeDialog();
        ExpandableListAdapter sizes = dlg.listAdapter;
        // Three groups: group 1 lists nine countries, each with a flag drawable, and group 2 lists
        // six presets.
        assertEquals(3, sizes.getGroupCount());
        assertEquals(9, sizes.getChildrenCount(1)); // every country of the asset, each with its flag
        for (int i = 0; i < 9; i++) assertNotNull(((VisaPassData) sizes.getChild(1, i)).getDrawable());
        assertEquals(6, sizes.getChildrenCount(2));
        // Picking the UK preset sets a 413x531-pixel target, shown in tvSize, and closes the
        // dialog.
        pickSize(dlg, 1, "United Kingdom");
        assertFalse(dlg.isShowing());
        assertTrue(a.tvSize.getText().toString().startsWith("413x531px"));

        a.findViewById(R.id.cropDoneButton).performClick();
        assertEquals(SaveActivity.class.getName(), className(waitStarted(a)));
        Bitmap out = appFile("feather.bitmapbytes");
        assertSize(out, 413, 531);
        // A centred frame of aspect 413:531 on the 300-high source is about 233 wide, spanning x
        // 83..317, which lies inside the blue middle 80..319, so both output edges are blue.
        assertTrue(is(BLUE, out.getPixel(0, 265)) && is(BLUE, out.getPixel(412, 265)));

        // drag the frame far right: it stops at the bitmap's edge and takes in the right band
        draw(a);
        touch(a.cropView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(a.cropView, MotionEvent.ACTION_MOVE, 300, 100);
        touch(a.cropView, MotionEvent.ACTION_UP, 300, 100);
        // The frame's right edge is clamped to the bitmap's 400-pixel width.
        assertEquals(400f, a.cropView.crop.right, 0.5f);
        a.findViewById(R.id.cropDoneButton).performClick();
        waitStarted(a);
        out = appFile("feather.bitmapbytes");
        // The frame now spans about x 167..400. Output column 405 maps near source x 395, in the
        // red band, while column 5 maps near x 170, in the blue.
        assertTrue(is(RED, out.getPixel(405, 265)) && is(BLUE, out.getPixel(5, 265)));
    }

    @Test
    public void cropWithoutSizeAsksAgainAndBackCloses() throws Exception {
        writeAppFile("straighten.bitmapbytes", solid(50, 50, BLUE));
        CropActivity a = start(CropActivity.class, new Intent(app, CropActivity.class));
        Dialog first = sizeDialog();
        // Dismissing the dialog without a size means Done must reopen a new dialog instead of
        // starting SaveActivity.
        first.dismiss();
        idle();
        a.findViewById(R.id.cropDoneButton).performClick();
        assertNotSame(first, sizeDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.cropBackButton).performClick();
        // Back finishes the crop screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveComposesBackgroundAndBorderKeepsPngAndClosesScreen() throws Exception {
        SaveActivity a = startSave();
        // Picks white as the background by tapping its entry in the background list.
        tap(findText(a.hListViewBk, app.getString(R.string.white)));
        // Border width 3, reported back by the eraser view.
        a.sbOffset.setProgress(3);
        assertEquals(3, a.eraserView.getBorder());
        // The output keeps the 100x120 size of the cut-out.
        File png = saveAndConfirm(a);
        assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.save_directory)), png.getParentFile());
        Bitmap out = BitmapFactory.decodeFile(png.getPath());
        assertSize(out, 100, 120);
        assertEquals(Color.WHITE, out.getPixel(30, 60)); // background under the transparent half
        assertTrue(is(GREEN, out.getPixel(70, 60)));
        assertEquals(Color.BLACK, out.getPixel(2, 60));  // black border

        a.mSaveDlg.findViewById(R.id.confirmKeepButton).performClick();
        idle();
        assertTrue(png.exists());
        assertTrue(a.isFinishing());
        // Keeping the file counts one rating event in the default shared preferences.
        assertEquals(1, ratingCount());
    }

    @Test
    public void saveSharesThroughFileProviderDiscardDeletesAndOnlySuccessCounts() throws Exception {
        SaveActivity a = startSave();
        File shared = saveAndConfirm(a);
        a.mSaveDlg.findViewById(R.id.confirmShareButton).performClick();
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Share opens a chooser around ACTION_SEND whose stream is a file-provider content Uri
        // under external/EzPhoto, and both the file and the screen stay.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dradadex.ezphoto.fileprovider/external/EzPhoto/" + shared.getName(), stream.toString());
        assertTrue(shared.exists());
        assertFalse(a.isFinishing());

        File discarded = saveAndConfirm(a);
        a.mSaveDlg.findViewById(R.id.confirmDiscardButton).performClick();
        idle();
        assertFalse(discarded.exists());
        // Both successful saves counted, giving 2; the failing save below must leave that count
        // unchanged.
        assertEquals(2, ratingCount());

        // a save that cannot write (a file holds the folder's name): no dialog, no count
        File dir = discarded.getParentFile();
        for (File f : dir.listFiles()) f.delete();
        // With a plain file in place of the save folder, writing the PNG must fail.
        assertTrue(dir.delete() && dir.createNewFile());
        Dialog before = ShadowDialog.getLatestDialog();
        a.buttonDone.performClick();
        // Waits for a dialog newer than the earlier one that is no longer showing, so the failed
        // save's dialog has come and gone.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(a.mSaveDlg);
        assertEquals(2, ratingCount());
    }

    @Test
    public void saveGalleryBackgroundGoesThroughBackgroundActivity() throws Exception {
        SaveActivity a = startSave();
        draw(a); // the photo's rect on screen is known once it is drawn
        tap(findText(a.hListViewBk, app.getString(R.string.gallery)));
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        // The gallery pick returns a 60x40 magenta image, which SaveActivity hands to
        // BackgroundActivity.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(png("bg.png", solid(60, 40, Color.MAGENTA))));
        IntentForResult bgStart = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BackgroundActivity.class.getName(), className(bgStart.intent));
        // The left and right extras carry the photo's on-screen rect, whose width is positive only
        // after drawing.
        int w = bgStart.intent.getIntExtra("right", 0) - bgStart.intent.getIntExtra("left", 0);
        assertTrue(w > 0);

        BackgroundActivity bg = Robolectric.buildActivity(BackgroundActivity.class, bgStart.intent).setup().get();
        // BackgroundActivity finishes by itself with RESULT_OK, leaving in PLsApplication's
        // paramBitmap a bitmap as wide as that rect.
        waitUntil(bg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bg).getResultCode());
        assertEquals(w, PLsApplication.getInstance().paramBitmap.getWidth());
        // Once its result is handed back, the saved image has magenta under the transparent half
        // and green on the opaque half.
        shadowOf(a).receiveResult(bgStart.intent, Activity.RESULT_OK, null);
        Bitmap out = BitmapFactory.decodeFile(saveAndConfirm(a).getPath());
        assertTrue(is(Color.MAGENTA, out.getPixel(30, 60)) && is(GREEN, out.getPixel(70, 60)));
    }

    @Test
    public void pickedPhotoBecomesSavedPngOfPresetSizeAndKeepClosesEveryScreen() throws Exception {
        // A 300x400 PNG goes through every screen, each started from the intent the previous one
        // fired.
        ToolsActivity tools = start(ToolsActivity.class, new Intent(app, ToolsActivity.class).setData(png("picked.png", quadrant(300, 400))));
        waitUntil(() -> tools.ivDone.isEnabled());
        tools.ivDone.performClick();
        StraightenActivity straighten = (StraightenActivity) startNext(tools);
        waitUntil(() -> straighten.ivDone.isEnabled());
        straighten.ivDone.performClick();
        CropActivity crop = (CropActivity) startNext(straighten);
        // The Instagram preset in group 2 yields a 612x612 output.
        pickSize(sizeDialog(), 2, app.getString(R.string.instagram));
        crop.findViewById(R.id.cropDoneButton).performClick();
        SaveActivity save = (SaveActivity) startNext(crop);
        waitUntil(() -> save.buttonDone.isClickable());
        assertSize(BitmapFactory.decodeFile(saveAndConfirm(save).getPath()), 612, 612);
        save.mSaveDlg.findViewById(R.id.confirmKeepButton).performClick();
        idle();
        // Keep on the last screen must finish all four screens of the chain.
        for (Activity screen : new Activity[]{tools, straighten, crop, save}) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    // ---- helpers ----

    SaveActivity startSave() throws Exception {
        Bitmap cut = solid(100, 120, Color.TRANSPARENT); // a cut-out: transparent left half
        fill(cut, 50, 0, 100, 120, GREEN);
        writeAppFile("feather.bitmapbytes", cut);
        SaveActivity a = start(SaveActivity.class, new Intent(app, SaveActivity.class));
        // The screen is ready once the bitmap has loaded and Done accepts clicks.
        waitUntil(() -> a.currentBitmap != null && a.buttonDone.isClickable());
        return a;
    }

    /** Done, then the saved file the confirm dialog offers. */
    static File saveAndConfirm(SaveActivity a) throws Exception {
        // Cleared so that the wait sees only the dialog this click opens.
        a.mSaveDlg = null;
        a.buttonDone.performClick();
        waitUntil(() -> a.mSaveDlg != null && a.mSaveDlg.isShowing());
        File f = new File(a.mSaveDlg.imgPath);
        assertTrue(f.exists());
        return f;
    }

    /** The size dialog CropActivity shows by itself. */
    static VisaPassDlg sizeDialog() throws Exception {
        // The latest dialog must be a VisaPassDlg that is currently showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VisaPassDlg && ShadowDialog.getLatestDialog().isShowing());
        return (VisaPassDlg) ShadowDialog.getLatestDialog();
    }

    static void pickSize(VisaPassDlg dlg, int group, String name) {
        // Expanding the group creates its child rows, and idling lays them out so findText can
        // reach them.
        dlg.expListView.expandGroup(group);
        idle();
        tap(findText(dlg.getWindow().getDecorView(), name));
    }

    int ratingCount() {
        // The rating counter SaveActivity keeps in default shared preferences, 0 when absent.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_OF_RATING_EVENT_COUNT", 0);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // After setup, also delivers window focus to the activity.
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /** Starts, as the host would, the activity that from started. */
    static Activity startNext(Activity from) throws Exception {
        Intent next = waitStarted(from);
        // The next screen's class is loaded by name from the intent's component and started with
        // that same intent.
        return start(Class.forName(className(next)).asSubclass(Activity.class), next);
    }

    static Intent waitStarted(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent once it appears, since each call to
        // getNextStartedActivity consumes it.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms is about 10 s in all.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on v: the nearest clickable view from v up takes it. */
    static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Idling runs the work the click posted to the main looper.
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same moment, with no meta keys.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Recycled only after dispatch has finished with the event.
        e.recycle();
        idle();
    }

    /** Renders the window once, as the screen would. */
    static void draw(Activity a) {
        View root = a.getWindow().getDecorView();
        // Draws into a throwaway bitmap the size of the decor view; the window must be laid out,
        // since createBitmap rejects a zero width or height.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static float[] matrix(ToolsActivity a) {
        // The preview's filter must be a ColorMatrixColorFilter; its 4x5 matrix is copied out as
        // 20 floats.
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) a.ivPreview.getColorFilter()).getColorMatrix(m);
        return m.getArray();
    }

    static boolean close(float[] x, float[] y) {
        // Entries may differ by at most 1e-4, enough to absorb float rounding from concatenated
        // matrices.
        for (int i = 0; i < x.length; i++) if (Math.abs(x[i] - y[i]) > 1e-4f) return false;
        return true;
    }

    void writeAppFile(String name, Bitmap b) {
        // Encodes the bitmap and writes it under the name the screens read, asserting the write
        // succeeded.
        assertTrue(ManagerFile.writeBytesToFile(app, name, ManagerFile.encodeBitmap(b)));
    }

    Bitmap appFile(String name) {
        return ManagerFile.decodeBitmap(ManagerFile.readBytesFromFile(app, name));
    }

    Uri png(String name, Bitmap b) throws IOException {
        File f = new File(app.getCacheDir(), name);
        save(b, Bitmap.CompressFormat.PNG, f);
        return Uri.fromFile(f);
    }

    static void save(Bitmap b, Bitmap.CompressFormat format, File f) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100 matters for JPEG and is ignored by PNG.
            b.compress(format, 100, out);
        }
    }

    static void assertSize(Bitmap b, int w, int h) {
        // Compared as "WxH" strings so that a failure shows both dimensions at once.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Blue with a red top-left quadrant. */
    static Bitmap quadrant(int w, int h) {
        Bitmap b = solid(w, h, BLUE);
        // For 600x400 the red quadrant is 300x200 at the top left.
        fill(b, 0, 0, w / 2, h / 2, RED);
        return b;
    }

    static void fill(Bitmap b, int l, int t, int r, int bottom, int color) {
        Paint p = new Paint();
        p.setColor(color);
        // Covers x l..r-1 and y t..bottom-1, so fill(b, 0, 0, 80, 300, RED) paints columns 0..79.
        new Canvas(b).drawRect(l, t, r, bottom, p);
    }

    /** Near the colour and opaque (JPEG and filtering soften it a little). */
    static boolean is(int expected, int actual) {
        // Alpha must be above 200 and each of red, green and blue within 40 of the expected value.
        return Color.alpha(actual) > 200 && Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }
}
