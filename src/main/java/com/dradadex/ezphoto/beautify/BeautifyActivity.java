/*
 * The load task copies the intent's photo, decodes it within ToolsActivity's pixel limit, turns it
 * upright, converts it to ARGB_8888 and runs face analysis once; its bitmap becomes
 * originalBitmap. Each effect tap or bar release calls applyEffect, which rebuilds resultBitmap
 * from originalBitmap through native ImageBuffers. SavePng writes resultBitmap, or originalBitmap
 * when no effect has run, and ConfirmSaveAsDlg's choice decides whether the file is kept, shared
 * or deleted. originalBitmap, faceRect and alignmentData are written only during loading, so
 * effects and saving wait for it.
 */
package com.dradadex.ezphoto.beautify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dradadex.ezphoto.R;
import com.dradadex.ezphoto.tools.BitmapFile;
import com.dradadex.ezphoto.tools.ConfirmSaveAsDlg;
import com.dradadex.ezphoto.tools.CustomProgressDlg;
import com.dradadex.ezphoto.tools.ManagerFile;
import com.dradadex.ezphoto.tools.ToolsActivity;
import com.torletro.youperfect.jniproxy.ImageBuffer;
import com.torletro.youperfect.jniproxy.ImageBufferBridge;
import com.torletro.youperfect.jniproxy.UIFaceAlignmentData;
import com.torletro.youperfect.jniproxy.UIFaceRect;
import com.torletro.youperfect.jniproxy.UIFaceRectVector;
import com.torletro.youperfect.jniproxy.UIVenus;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Beautify screen for the photo picked on the home screen (the intent data): finds the face with
 * Venus, applies one of the four DianaHelper effects at the bar's intensity to a copy of the
 * photo, and saves the result as a PNG, then offers to keep, share or discard it.
 */
public class BeautifyActivity extends Activity implements View.OnClickListener {
    /**
     * Passed to blush as its colour; SKIN_TONE_COLOR plays the same part for skintone.
     */
    private static final int BLUSH_COLOR = Color.rgb(240, 110, 130);
    private static final int SKIN_TONE_COLOR = Color.rgb(235, 195, 165);

    ImageView imageView;
    SeekBar sbIntensity;

    /**
     * Null until LoadBitmapTask.onPostExecute sets it; the save button and applyEffect do nothing
     * while it is null.
     */
    Bitmap originalBitmap;
    /**
     * Output of the last applyEffect, replaced on each run; SavePng prefers it over the original.
     */
    Bitmap resultBitmap;
    // Set only when a face was found.
    UIFaceRect faceRect;
    /**
     * Written in analyzeFace on the background thread and read on the UI thread; AsyncTask makes
     * doInBackground's writes visible to onPostExecute and later UI code.
     */
    UIFaceAlignmentData alignmentData;
    // Id of the last effect button tapped, 0 before any.
    int currentEffect = 0;

    ConfirmSaveAsDlg mSaveDlg;
    /**
     * Path of the last saved PNG, or null when that save failed.
     */
    String m_strResultImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautify);

        imageView = findViewById(R.id.beautifyImageView);
        findViewById(R.id.beautifyBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.beautifySaveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originalBitmap != null) new SavePng().execute();
            }
        });
        findViewById(R.id.beautifyEyeBagButton).setOnClickListener(this);
        findViewById(R.id.beautifyEyeEnlargeButton).setOnClickListener(this);
        findViewById(R.id.beautifyBlushButton).setOnClickListener(this);
        findViewById(R.id.beautifySkinToneButton).setOnClickListener(this);

        sbIntensity = findViewById(R.id.beautifyIntensitySeekBar);
        // The bar starts half way, so an effect tapped without moving it runs at intensity 0.5.
        sbIntensity.setProgress(50);
        sbIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The effect runs once per release rather than on every progress step, because
                // each run processes the full-size image.
                applyEffect();
            }
        });

        new LoadBitmapTask().execute();
    }

    @Override
    public void onClick(View v) {
        // Only the four effect buttons use this listener, so currentEffect is always one of their
        // ids once set.
        currentEffect = v.getId();
        applyEffect();
    }

    /** Runs the current effect on a copy of the original, so effects never stack. */
    void applyEffect() {
        if (originalBitmap == null || currentEffect == 0) return;
        if (alignmentData == null) {
            Toast.makeText(this, R.string.beautify_no_face, Toast.LENGTH_SHORT).show();
            return;
        }
        // Progress is divided by 100, so a bar at 75 gives 0.75.
        float intensity = sbIntensity.getProgress() / 100f;
        // Both buffers match the original's size with 4 channels; result starts as a copy of the
        // original and receives the effect, and resultState is the second buffer each effect
        // takes.
        ImageBuffer result = new ImageBuffer();
        ImageBuffer resultState = new ImageBuffer();
        result.createBuffer(originalBitmap.getWidth(), originalBitmap.getHeight(), 4);
        resultState.createBuffer(originalBitmap.getWidth(), originalBitmap.getHeight(), 4);
        ImageBufferBridge.copyInto(originalBitmap, result);

        DianaHelper diana = DianaHelper.getInstance();
        if (currentEffect == R.id.beautifyEyeBagButton) {
            diana.removalEyeBag(intensity, result, resultState, alignmentData);
        } else if (currentEffect == R.id.beautifyEyeEnlargeButton) {
            diana.eyeEnlarger(intensity, result, resultState, alignmentData);
        } else if (currentEffect == R.id.beautifyBlushButton) {
            diana.blush(intensity, BLUSH_COLOR, result, resultState, alignmentData);
        } else {
            // Only skin tone also takes the face rectangle.
            diana.skintone(intensity, SKIN_TONE_COLOR, result, resultState, alignmentData, faceRect);
        }

        // The pixels are read into a Bitmap first; only then are both native buffers deleted.
        resultBitmap = ImageBufferBridge.toBitmap(result);
        result.delete();
        resultState.delete();
        imageView.setImageBitmap(resultBitmap);
    }

    /** Keeps the first face Venus finds in bitmap, with its alignment points. */
    private void analyzeFace(Bitmap bitmap) {
        // Called from LoadBitmapTask.doInBackground, so the analysis stays off the UI thread.
        UIVenus venus = VenusHelper.getInstance().getVenus();
        ImageBuffer image = ImageBufferBridge.fromBitmap(bitmap);
        UIFaceRectVector faces = new UIFaceRectVector();
        try {
            // Each call is treated as successful only when it returns 0; the && chain stops at the
            // first failure, leaving faceRect and alignmentData unset.
            if (venus.analyzeImage(image, false) == 0 && venus.getFaceInfos(0, faces) == 0 && faces.size() > 0) {
                // The rectangle is copied out of the vector because faces is deleted in the
                // finally block.
                UIFaceRect rect = new UIFaceRect(faces.get(0));
                UIFaceAlignmentData data = new UIFaceAlignmentData();
                if (venus.getFaceAlignmentData(rect, data) == 0) {
                    // The rectangle and alignment data are stored together, only when alignment
                    // succeeds.
                    faceRect = rect;
                    alignmentData = data;
                }
            }
        } finally {
            // Runs on success, failure or exception, so the native image and face vector are
            // always released.
            ImageBufferBridge.release(image);
            faces.delete();
        }
    }

    final class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        CustomProgressDlg progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDlg(BeautifyActivity.this);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Uri uri = getIntent().getData();
            // A missing Uri or a failed copy yields a null path, which ends the screen in
            // onPostExecute.
            String path = uri == null ? null : ManagerFile.copyUriToFile(BeautifyActivity.this, uri, "beautify.imagecopy");
            if (path == null) return null;
            Bitmap bitmap = BitmapFile.decodeBitmap(path, ToolsActivity.getMaxPixelCount(BeautifyActivity.this));
            int degree = BitmapFile.getRotationDegree(path);
            if (bitmap != null && degree != 0) bitmap = ManagerFile.rotateBitmap(bitmap, degree);
            // The face engine works on 32-bit pixels only.
            if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888)
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // Analysed after rotation and conversion, so the face points refer to the same bitmap
            // that becomes originalBitmap and that effects are applied to.
            if (bitmap != null) analyzeFace(bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Dismissed before the failure branch so the progress dialog never outlives the
            // finishing screen.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (bitmap == null) {
                Toast.makeText(BeautifyActivity.this, R.string.dialog_load_error_message, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            originalBitmap = bitmap;
            imageView.setImageBitmap(bitmap);
            // The photo is still shown; effect taps will only repeat this message through
            // applyEffect.
            if (alignmentData == null)
                Toast.makeText(BeautifyActivity.this, R.string.beautify_no_face, Toast.LENGTH_LONG).show();
        }
    }

    final class SavePng extends AsyncTask<Void, Void, String> {
        CustomProgressDlg progressDialog;
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            // Chosen on the UI thread before work starts, so the background write uses a fixed
            // bitmap even if applyEffect replaces resultBitmap meanwhile.
            bitmap = resultBitmap != null ? resultBitmap : originalBitmap;
            progressDialog = new CustomProgressDlg(BeautifyActivity.this);
            progressDialog.show();
        }

        /** The saved file's absolute path, or null when the save fails. */
        @Override
        protected String doInBackground(Void... params) {
            try {
                // The mkdirs result is not checked; if the folder can't be made, the
                // FileOutputStream throws and the method returns null.
                File dir = new File(Environment.getExternalStorageDirectory(), (String) (getResources().getText(R.string.save_directory)));
                dir.mkdirs();
                // Named by the current time in milliseconds, so saves made at different moments
                // get different names.
                File file = new File(dir, System.currentTimeMillis() + ".png");
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            m_strResultImage = path;

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // A failed save only closes the progress dialog; no message or choice follows.
            if (m_strResultImage == null) return;
            mSaveDlg = new ConfirmSaveAsDlg(BeautifyActivity.this, m_strResultImage);
            mSaveDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The cast holds because this listener is set only on mSaveDlg.
                    ConfirmSaveAsDlg _dlg = (ConfirmSaveAsDlg) dialog;
                    // Keep (result 0) closes the screen; share (result 1) sends the file;
                    // discard deletes it.
                    if (_dlg.m_bResult) {
                        // Both kept and shared files are announced to the media scanner so the
                        // gallery lists them.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(_dlg.imgPath))));
                        if (_dlg.result == 0) {
                            finish();
                        } else {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("image/png");
                            // The authority, package name plus ".fileprovider", must match the
                            // provider declared in the manifest, or getUriForFile throws.
                            Uri uriImage = FileProvider.getUriForFile(BeautifyActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(_dlg.imgPath));
                            sendIntent.putExtra(Intent.EXTRA_STREAM, uriImage);
                            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                        }
                    } else {
                        new File(_dlg.imgPath).delete();
                    }
                    mSaveDlg = null;
                }
            });
            mSaveDlg.show();
        }
    }
}
