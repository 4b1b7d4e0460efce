/*
 * Drives the beautify flow under Robolectric with native graphics. It follows the home screen's
 * beautify button through the photo picker into BeautifyActivity, then covers face detection, each
 * effect button, saving with keep, share or discard, and the no-face and unreadable-photo paths.
 * Test photos are PNGs written to the cache dir: a flat skin colour, with or without a darker
 * square in the middle. Loading and effects run on real background threads, so results are polled
 * with waitFor, which idles the main looper between checks. setUp clears the VenusHelper singleton
 * and resets AppHost's file provider before each test, and tearDown releases PrivacyManager.
 */
package com.dradadex.ezphoto.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dradadex.ezphoto.AppHost;
import com.dradadex.ezphoto.MainActivity;
import com.dradadex.ezphoto.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautifyTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.resetFileProvider();
        // The singleton is cleared through reflection so that each test creates VenusHelper anew;
        // the home-screen test relies on this when it checks that starting MainActivity alone
        // created an instance.
        Field instance = VenusHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        PrivacyManager.release();
    }

    @Test
    public void homeScreenStartsVenusAndBeautifyButtonOpensPickedPhoto() throws Exception {
        // Grants storage permission and registers ample free space for the files dir before
        // MainActivity starts, so its startup sees both.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(app.getFilesDir(), 1000000, 1000000, 1000000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(currentVenusHelper());
        // No models ship: the empty versions copy no model file.
        assertFalse(new File(app.getFilesDir(), "VENUS_DAVINCI").exists());

        home.findViewById(R.id.btn_beautify).performClick();
        // The chooser may be started only after the click's work completes, so the
        // started-for-result intent is peeked first and taken only once it exists.
        Intent chooser = waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null
                ? shadowOf(home).getNextStartedActivityForResult().intent : null);
        // The chooser wraps the real pick intent in EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri photo = photo(false);
        // Returning RESULT_OK with the photo's Uri to the chooser request must make the home
        // screen start BeautifyActivity with that Uri as its data.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(BeautifyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(photo, opened.getData());
    }

    /** A model asset that cannot be copied leaves no file behind to be taken for the model next time. */
    @Test
    public void failedModelCopyLeavesNoFileBehind() {
        // Run twice: the second call must fail as well, which it would not if the first had left a
        // partial file that passed for the model.
        for (int i = 0; i < 2; i++) {
            assertThrows(RuntimeException.class, () -> VenusHelper.getInstance().ensureDavinciModel("absent.cade"));
        }
        assertFalse(new File(app.getFilesDir(), "VENUS_DAVINCI/absent.cade").exists());
    }

    @Test
    public void loadsPhotoAndFindsFace() throws Exception {
        BeautifyActivity activity = open(photo(false));
        // The photo is decoded at its full 200x120 size and is the bitmap the image view shows.
        assertEquals(200, activity.originalBitmap.getWidth());
        assertEquals(120, activity.originalBitmap.getHeight());
        assertEquals(activity.originalBitmap, shown(activity));
        // The stand-in's face: the central square, half the shorter side.
        assertEquals(70, activity.faceRect.getLeft());
        assertEquals(30, activity.faceRect.getTop());
        assertEquals(130, activity.faceRect.getRight());
        assertEquals(90, activity.faceRect.getBottom());
        assertNotNull(activity.alignmentData);
        // No toast at all means neither the no-face nor the error message appeared.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void eachEffectShowsItsResult() throws Exception {
        BeautifyActivity activity = open(photo(false));
        ((SeekBar) activity.findViewById(R.id.beautifyIntensitySeekBar)).setProgress(80);
        int[] buttons = {R.id.beautifyEyeBagButton, R.id.beautifyEyeEnlargeButton, R.id.beautifyBlushButton, R.id.beautifySkinToneButton};
        for (int button : buttons) {
            // Cleared before each click so the non-null check proves that this button produced a
            // result, rather than an earlier one.
            activity.resultBitmap = null;
            activity.findViewById(button).performClick();
            AppHost.idle();
            Bitmap result = activity.resultBitmap;
            assertNotNull(result);
            // The result must be a separate bitmap, leaving the original untouched for the next
            // effect.
            assertNotSame(activity.originalBitmap, result);
            assertEquals(result, shown(activity));
            // The stand-in's effects leave the pixels; the copy through the engine's buffers keeps them.
            assertTrue(result.sameAs(activity.originalBitmap));
        }
    }

    @Test
    public void saveWritesPngThenKeepShareOrDiscard() throws Exception {
        BeautifyActivity activity = open(photo(false));
        // An effect is applied before saving; the saved PNG must still have the photo's 200x120
        // size.
        activity.findViewById(R.id.beautifyBlushButton).performClick();

        ConfirmSaveAsDlg dlg = save(activity);
        File png = new File(dlg.imgPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "EzPhoto"), png.getParentFile());
        assertTrue(png.getName().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        assertEquals(200, saved.getWidth());
        assertEquals(120, saved.getHeight());
        // Share starts a chooser wrapping ACTION_SEND with the file as EXTRA_STREAM, and the file
        // is kept.
        dlg.findViewById(R.id.confirmShareButton).performClick();
        AppHost.idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(png.exists());

        // Each save gives a new dialog and file: discard deletes that file but leaves the screen
        // open, while keep retains the file and finishes the activity.
        dlg = save(activity);
        dlg.findViewById(R.id.confirmDiscardButton).performClick();
        AppHost.idle();
        assertFalse(new File(dlg.imgPath).exists());
        assertFalse(activity.isFinishing());

        dlg = save(activity);
        dlg.findViewById(R.id.confirmKeepButton).performClick();
        AppHost.idle();
        assertTrue(new File(dlg.imgPath).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankPhotoHasNoFaceAndGetsNoEffect() throws Exception {
        BeautifyActivity activity = open(photo(true));
        // For the blank photo the face search finds nothing, and the no-face toast appears as soon
        // as loading ends.
        assertEquals(app.getString(R.string.beautify_no_face), ShadowToast.getTextOfLatestToast());
        // Reset so the next check sees only a toast raised by the effect click.
        ShadowToast.reset();
        activity.findViewById(R.id.beautifySkinToneButton).performClick();
        AppHost.idle();
        assertEquals(app.getString(R.string.beautify_no_face), ShadowToast.getTextOfLatestToast());
        // The effect is refused: no result is produced and the view still shows the original.
        assertNull(activity.resultBitmap);
        assertEquals(activity.originalBitmap, shown(activity));
    }

    @Test
    public void unreadablePhotoClosesWithMessage() throws Exception {
        // The Uri points at a file that is never written.
        Intent intent = new Intent(app, BeautifyActivity.class).setData(Uri.fromFile(new File(app.getCacheDir(), "missing.png")));
        BeautifyActivity activity = Robolectric.buildActivity(BeautifyActivity.class, intent).setup().get();
        // Finishing follows the failed background load, so it is polled; waitFor needs a non-null
        // value, hence true or null.
        waitFor(() -> activity.isFinishing() ? true : null);
        assertEquals(app.getString(R.string.dialog_load_error_message), ShadowToast.getTextOfLatestToast());
    }

    private Uri photo(boolean blank) throws Exception {
        // A 200x120 fill of light skin colour; unless blank, a darker 40x40 square covers x
        // 80..119 and y 40..79, centred in the frame. Each kind of photo goes to its own file
        // name.
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 200, 180));
        if (!blank) {
            for (int y = 40; y < 80; y++) for (int x = 80; x < 120; x++) bitmap.setPixel(x, y, Color.rgb(120, 80, 60));
        }
        File file = new File(app.getCacheDir(), blank ? "blank.png" : "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private BeautifyActivity open(Uri photo) throws Exception {
        Intent intent = new Intent(app, BeautifyActivity.class).setData(photo);
        BeautifyActivity activity = Robolectric.buildActivity(BeautifyActivity.class, intent).setup().get();
        // The activity is ready once the background load has set originalBitmap.
        waitFor(() -> activity.originalBitmap);
        return activity;
    }

    private ConfirmSaveAsDlg save(BeautifyActivity activity) throws Exception {
        // Cleared so that waitFor returns only the dialog this click creates, not one left from an
        // earlier save.
        activity.mSaveDlg = null;
        activity.findViewById(R.id.beautifySaveButton).performClick();
        ConfirmSaveAsDlg dlg = waitFor(() -> activity.mSaveDlg);
        // The dialog must also be the one Robolectric last saw shown.
        assertEquals(dlg, ShadowDialog.getLatestDialog());
        assertTrue(dlg.isShowing());
        return dlg;
    }

    private static Bitmap shown(Activity activity) {
        // Casts the view's drawable to BitmapDrawable to compare the exact bitmap object shown.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.beautifyImageView)).getDrawable()).getBitmap();
    }

    private static Object currentVenusHelper() throws Exception {
        // Reads the private static singleton that setUp clears.
        Field instance = VenusHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance.get(null);
    }

    /** Idles the main looper until value gives non-null, for up to 10 s (AsyncTasks run on real threads). */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        // Up to 200 rounds, each made of an idle, a check and a 50 ms sleep; idling first lets
        // callbacks posted by finished background work run before the check.
        for (int i = 0; i < 200; i++) {
            AppHost.idle();
            T v = value.call();
            if (v != null) return v;
            Thread.sleep(50);
        }
        // A stuck wait ends as a test failure rather than a hang.
        throw new AssertionError("timed out");
    }
}
