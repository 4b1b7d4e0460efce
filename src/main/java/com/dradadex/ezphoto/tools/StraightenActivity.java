/*
 * Lets the user straighten a photo by rotating it up to 30 degrees either way with a seek bar,
 * then saves the result and opens the crop screen. The image is read from an internal byte file on
 * a background task the first time the window gains focus. Controls are disabled in onCreate and
 * enabled when the preview's fade-in ends, or on a later resume once loading has started. Each
 * seek-bar move rebuilds a rotate-and-zoom matrix in bitmap pixels from the shared nTheta and
 * mCurrentBitmap, then appends a fit-to-view mapping for the preview. Saving rebuilds the same
 * matrix without the view mapping, draws the bitmap through it into a same-size canvas and writes
 * the encoded result to another byte file.
 */
package com.dradadex.ezphoto.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dradadex.ezphoto.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class StraightenActivity extends Activity {
    Button btnBack;
    Uri imageUri;

    ImageView ivDone;
    ImageView ivPreview;

    /**
     * Rotation in whole degrees: seek-bar progress minus 30, so it spans -30 to 30, and 0 means
     * unrotated.
     */
    int nTheta = 0;
    /**
     * Rebuilt from scratch by setCurrentTransformMatrix. After a drag the seek-bar handler has
     * appended the view mapping, so it holds bitmap-to-view. SaveGoTask's rebuild returns it to
     * bitmap space.
     */
    Matrix currentMatrix;
    /**
     * The loaded image. The seek-bar handler and the save task both read it, so both depend on a
     * load having succeeded.
     */
    Bitmap mCurrentBitmap;
    SeekBar sbStraighten;
    /**
     * Set on the first window focus so the load task starts only once. onResume also reads it to
     * re-enable the controls.
     */
    boolean imageLoadStarted = false;
    /**
     * Name of the internal file the image is read from. It stays null until loadBitmap runs and is
     * reported in the failure diagnostics.
     */
    String strImagePath;

    /**
     * The null checks let this run before the views are bound. onCreate calls it with false after
     * binding, and the end of the fade-in calls it with true.
     */
    final void setControlsEnabled(boolean setEnabled) {
        if (btnBack != null) {
            btnBack.setEnabled(setEnabled);
        }
        if (ivDone != null) {
            ivDone.setEnabled(setEnabled);
        }
        if (ivPreview != null) {
            ivPreview.setEnabled(setEnabled);
        }
        if (sbStraighten != null) {
            sbStraighten.setEnabled(setEnabled);
        }
    }

    /**
     * overridePendingTransition follows finish so the slide animation replaces the default exit
     * transition.
     */
    final void exitWithAnimation() {
        finish();
        overridePendingTransition(
                R.animator.slide_in_left, R.animator.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_straighten);

        // Used only in the load-failure diagnostics; the image itself comes from an internal file,
        // not from this URI.
        imageUri = getIntent().getData();

        btnBack = findViewById(R.id.toolTitleAndBackButton);
        ivDone = findViewById(R.id.toolDoneButton);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitWithAnimation();
            }
        });

        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveGoTask().execute();
            }
        });

        ivPreview = findViewById(R.id.imagePreview);
        sbStraighten = findViewById(R.id.straightenOffsetSeekBar);
        // The range 0..60 centred on 30 maps to -30..30 degrees; starting at 30 gives no rotation.
        sbStraighten.setMax(60);
        sbStraighten.setProgress(30);
        sbStraighten.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Example: progress 45 gives 15 degrees, and progress 0 gives -30.
                nTheta = progressValue - 30;
                // Rebuilds the bitmap-space rotation and zoom first. The fit-to-view mapping is
                // appended afterwards, because the preview draws with the combined matrix.
                setCurrentTransformMatrix();

                // transform matrix;
                RectF realImageRect = new RectF(0, 0, mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
                // The target height keeps the bitmap's aspect ratio at the view's width, in int
                // arithmetic. A 1080-wide view and a 4000x3000 bitmap give 1080*3000/4000 = 810.
                RectF viewImageRect = new RectF(0, 0, ivPreview.getWidth(), ivPreview.getWidth() * mCurrentBitmap.getHeight() / mCurrentBitmap.getWidth());
                Matrix transform = new Matrix();
                // CENTER scales uniformly and centres. With the aspect-matched rectangle above, it
                // maps the bitmap exactly onto the 1080x810 area.
                transform.setRectToRect(realImageRect, viewImageRect, Matrix.ScaleToFit.CENTER);
                // postConcat applies the view mapping after the rotation and zoom, so those stay
                // computed in bitmap pixels.
                currentMatrix.postConcat(transform);
                ivPreview.setImageMatrix(currentMatrix);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The alignment grid shows only while the thumb is dragged and hides again on
                // release.
                showGrid(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showGrid(false);
            }
        });

        // Controls stay off until an image arrives, since the seek-bar handler and the save task
        // read mCurrentBitmap.
        setControlsEnabled(false);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ymyz.idphoto.allfinish");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(myReceiver, filter);
    }

    /**
     * The final tile mode is REPEAT on both axes, so the grid bitmap repeats across the overlay.
     */
    private void showGrid(boolean show) {
        if (show){
            findViewById(R.id.grids).setVisibility(View.VISIBLE);
            ((BitmapDrawable)findViewById(R.id.grids).getBackground()).setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            ((BitmapDrawable)findViewById(R.id.grids).getBackground()).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        } else
            findViewById(R.id.grids).setVisibility(View.GONE);
    }

    /**
     * GONE also removes the panel from layout, unlike INVISIBLE.
     */
    private void showStraighten(boolean show){
        if (show) findViewById(R.id.liStraighten).setVisibility(View.VISIBLE);
        else findViewById(R.id.liStraighten).setVisibility(View.GONE);
    }

    private void showColor(boolean show){
        if (show) findViewById(R.id.liColor).setVisibility(View.VISIBLE);
        else findViewById(R.id.liColor).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key leaves through the same animated exit as the title button and consumes
            // the event.
            case KeyEvent.KEYCODE_BACK:
                exitWithAnimation();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // On the first resume the flag is still false, so the controls stay off until the fade-in
        // ends.
        if (imageLoadStarted) {
            setControlsEnabled(true);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) { // 仅当View获得焦点时才载入图片
            // The flag is set before execute, so repeated focus changes never start a second load.
            if (!imageLoadStarted) { // 确保完成初始化
                imageLoadStarted = true;
                new TaskLoadImage().execute();
            }
        }
    }

    /**
     * Scales about the bitmap centre, then rotates by nTheta about the same centre, so the rotated
     * image still covers the original rectangle.
     */
    public void setCurrentTransformMatrix() {
        Matrix mRotate = new Matrix();
        // The pivot uses int division, so odd sizes round down by half a pixel.
        mRotate.postRotate(nTheta, (mCurrentBitmap.getWidth()) / 2, (mCurrentBitmap.getHeight()) / 2);

        currentMatrix = new Matrix();
        double imageWidth = mCurrentBitmap.getWidth();
        double imageHeight = mCurrentBitmap.getHeight();
        // Using the short and long sides makes the formula the same for portrait and landscape.
        double min = (imageHeight > imageWidth ? imageWidth : imageHeight);
        double max = (imageHeight > imageWidth ? imageHeight : imageWidth);

        // Together with h this makes scale = h/a = cos|θ| + (max/min)·sin|θ|. Example: a 100x100
        // bitmap at 30 degrees gives a = 50/cos 15° ≈ 51.76, h ≈ 70.71 and scale ≈ 1.366. At 0
        // degrees the scale is exactly 1.
        double a = min / 2 / Math.cos((float) Math.atan(max / min) - Math.abs(Math.toRadians(nTheta)));
        double h = Math.sqrt(Math.pow(max / 2, 2) + Math.pow(min / 2, 2));

        // This is the smallest zoom at which the rotated bitmap still covers its own original
        // rectangle, so no blank corners show. A 4000x3000 image at 10 degrees needs about 0.985 +
        // 1.333·0.174 ≈ 1.216.
        float scale = (float) (h / a);
        currentMatrix.postScale(scale, scale, (float) imageWidth / 2, (float) imageHeight / 2);
        // The uniform zoom and the rotation share one pivot, so the centre stays fixed.
        currentMatrix.postConcat(mRotate);
    }

    /**
     * doInBackground decodes the saved image off the main thread. onPostExecute, on the main
     * thread, either installs the image or reports the failure. The progress dialog spans both
     * steps.
     */
    final class TaskLoadImage extends AsyncTask {
        CustomProgressDlg progressDialog;
        /**
         * Diagnostic tag added to the failure report; it stays "-" unless decoding succeeded.
         */
        String status = "-";

        private Bitmap loadBitmap() {

            long t0 = System.currentTimeMillis();
            strImagePath = "tools.bitmapbytes";
            Bitmap result = ManagerFile.decodeBitmap(
                    ManagerFile.readBytesFromFile(StraightenActivity.this, strImagePath));

            Bitmap bitmap = null;
            if (result == null) {
                bitmap = null;
            } else {
                long t1 = System.currentTimeMillis();
                long tFlash = t1 - t0;
                // Pads a successful load to at least 500 ms; a 120 ms decode sleeps 380 ms more.
                // Failed decodes return at once, and an interrupt just cuts the wait short.
                if (tFlash < 500) { //0.5秒的启动时间
                    try {
                        Thread.sleep(500 - tFlash);
                    } catch (InterruptedException e) {
                    }
                }
                bitmap = result;
                status = "t6";
            }

            return bitmap;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return loadBitmap();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;

            // Recycles the previous bitmap before replacing it, which frees its pixels; it must
            // not be drawn after this.
            if (mCurrentBitmap != null) {
                mCurrentBitmap.recycle();
                mCurrentBitmap = null;
            }
            mCurrentBitmap = bitmap;

            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Failure path: builds a comma-separated diagnostic string and, when the URI can be
            // read, shows an error dialog that closes the screen.
            if ((bitmap == null) || (ivPreview == null)) {
                String str = "";

                if (ivPreview == null) {
                    str += "imageView:null,";
                }

                str += status + ",";
                try {
                    String sUri = imageUri.toString();
                    int nUriLength = sUri.length();
                    String sSampling = "";
                    // Only URIs longer than 15 characters are sampled: the first 9 and last 7
                    // characters joined by "**". A 40-character URI keeps characters 0-8 and
                    // 33-39.
                    if (nUriLength > 15) {
                        sSampling = sUri.substring(0, 9) + "**"
                                + sUri.substring(nUriLength - 7, nUriLength);
                        str += sSampling;
                    }
                    str += ",";
                } catch (Exception ex) {
                    str += "e,";
                }
                try {
                    // A null scheme throws here and is recorded as "e,".
                    if (imageUri.getScheme().equals("content")) {
                        str += getContentResolver().getType(imageUri) + ",";
                    } else {
                        str += "?,";
                    }
                } catch (Exception ex) {
                    str += "e,";
                }

                InputStream is = null;
                try {
                    // 读取imageUri的内容看看是否是正常的图片格式。
                    is = getContentResolver()
                            .openInputStream(imageUri);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the header, filling outWidth, outHeight and
                    // outMimeType without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    is.close();

                    str += (options.outWidth + "x" + options.outHeight + "-" + options.outMimeType);

                    if ((options.outMimeType != null)
                            && options.outMimeType.startsWith("image")) {
                        str += ":ok,";

                        if (strImagePath == null) {
                            str += "path:null,";
                        } else {
                            options = BitmapFile.decodeBounds(strImagePath);
                            str += options.outWidth + "x" + options.outHeight + "-" + options.outMimeType + ",";
                        }

                        // alert a dialog and exit
                        AlertDialog alerter = new AlertDialog.Builder(new ContextThemeWrapper(StraightenActivity.this, R.style.AppAlertDialog))
                                .setTitle(R.string.dialog_load_error_title)
                                .setMessage(
                                        getText(R.string.dialog_load_error_message))
                                .setPositiveButton(getText(R.string.ok),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK finishes without the slide animation; Cancel
                                                // finishes with it.
                                                StraightenActivity.this.finish();
                                            }
                                        })
                                .setNegativeButton(getText(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                StraightenActivity.this.finish();
                                                overridePendingTransition(
                                                        R.animator.slide_in_left, R.animator.slide_out_right);
                                            }
                                        }).setCancelable(false).create();

                        // With setCancelable(false), the user must pick a button, and both buttons
                        // finish the activity.
                        alerter.setCanceledOnTouchOutside(false);
                        alerter.show();
                    } else {
                        str += ":no,";
                        // 不是正常的图片格式，再检查一下之前保存的文件是否正确
                        try {
                            if (strImagePath != null) {
                                options = BitmapFile.decodeBounds(strImagePath);
                                str += (options.outWidth + "x" + options.outHeight + "-" + options.outMimeType + ",");
                            } else {
                                str += "path:null,";
                            }
                        } catch (Exception ex) {
                            str += "e,";
                        }

                        // alert a dialog and exit
                        AlertDialog alerter = new AlertDialog.Builder(new ContextThemeWrapper(StraightenActivity.this, R.style.AppAlertDialog))
                                .setTitle(R.string.dialog_load_error_title)
                                .setMessage(
                                        getText(R.string.dialog_load_error_message))
                                .setPositiveButton(getText(R.string.ok),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                StraightenActivity.this.finish();
                                            }
                                        })
                                .setNegativeButton(getText(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                StraightenActivity.this.finish();
                                                overridePendingTransition(
                                                        R.animator.slide_in_left, R.animator.slide_out_right);
                                            }
                                        }).setCancelable(false).create();

                        alerter.setCanceledOnTouchOutside(false);
                        alerter.show();
                    }
                } catch (FileNotFoundException fnfe) {
                    // If the URI cannot be opened or a step above throws, only a tag is added and
                    // no dialog appears.
                    str += "fnfe,";
                } catch (Exception e) {
                    str += "e,";
                }
            } else {
                // Resets the rotation for the new image; the preview starts with the plain fit
                // mapping, with no rotation or zoom.
                nTheta = 0;
                ivPreview.setImageBitmap(bitmap);

                // transform matrix;
                RectF realImageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Same int-arithmetic aspect rule as in the seek-bar handler.
                RectF viewImageRect = new RectF(0, 0, ivPreview.getWidth(), ivPreview.getWidth() * bitmap.getHeight() / bitmap.getWidth());
                Matrix transform = new Matrix();
                transform.setRectToRect(realImageRect, viewImageRect, Matrix.ScaleToFit.CENTER);
                ivPreview.setImageMatrix(transform);

                // remove old effects.
                ivPreview.setColorFilter(null);

                // add fading in animation effects.
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(ivPreview, View.ALPHA,
                        0f, 1f);
                fadeIn.setDuration(500);
                fadeIn.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        // Controls turn on only here, so nothing can be dragged or saved mid-fade.
                        setControlsEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
                fadeIn.start();
            }

            super.onPostExecute(bitmap);
        }

        @Override
        protected final void onPreExecute() {
            // Created on the main thread before the background work and dismissed in
            // onPostExecute.
            progressDialog = new CustomProgressDlg(StraightenActivity.this);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Renders the straightened image at the bitmap's own size, stores it in an internal byte file
     * and then opens the crop screen.
     */
    final class SaveGoTask extends AsyncTask {
        CustomProgressDlg progressDialog;

        @Override
        protected final Object doInBackground(Object[] params) {
            // Returns Boolean false when nothing is loaded, so onPostExecute skips navigation.
            if (mCurrentBitmap == null)
                return false;

            // Keeps the source's width and height: the zoom fills the canvas, and whatever rotates
            // past the edges is cut off.
            Bitmap resultBitmap = Bitmap.createBitmap(mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);

            // set matrix
            setCurrentTransformMatrix();
            // The matrix was just rebuilt without the view mapping, so it is in bitmap pixels.
            // This also overwrites the shared currentMatrix that the seek-bar handler uses.
            canvas.setMatrix(currentMatrix);
            canvas.drawBitmap(mCurrentBitmap, 0, 0, null);
            // The returned value is whatever writeBytesToFile reports, treated as a Boolean in
            // onPostExecute.
            return ManagerFile.writeBytesToFile(StraightenActivity.this, "straighten.bitmapbytes", ManagerFile.encodeBitmap(resultBitmap));
        }

        @Override
        protected final void onPostExecute(Object result) {

            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Unboxing needs a non-null Boolean from doInBackground.
            boolean saved = (Boolean) result;
            if (saved) {
                // The crop screen opens on top. This activity stays in the back stack until back
                // or the finish broadcast closes it.
                Intent intent = new Intent(StraightenActivity.this, CropActivity.class);
                startActivity(intent);
            }

            super.onPostExecute(result);
        }

        @Override
        protected final void onPreExecute() {
            progressDialog = new CustomProgressDlg(StraightenActivity.this);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Finishes this screen when the matching action is broadcast; null intents and other actions
     * are ignored.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.ymyz.idphoto.allfinish".equals(action)) {
                    StraightenActivity.this.finish();
                }
            }
        }
    };

    private AdView mAdView;

    /**
     * Initialises the ads SDK with the app id resource and requests a banner for the ad view.
     */
    private void setAdmobAds() {
        MobileAds.initialize(this, getResources().getString(R.string.banner_ad_app_id));

        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);
        AdListener mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Reveals the banner only after an ad has loaded.
                mAdView.setVisibility(View.VISIBLE);
            }
        };
    }
}
