/*
 * Loads the straightened image from private storage on a background task, asks for a target pixel
 * size through VisaPassDlg, and lets the user position a frame of that aspect over the image.
 * CropView keeps the frame in bitmap pixels and maps it to the screen only to draw it and to
 * convert finger movement. A size must be chosen before saving: Done reopens the dialog while no
 * width is set. Otherwise SaveGoTask scales the framed region to the chosen size, stores it as PNG
 * bytes and moves on to SaveActivity. A registered broadcast closes the screen.
 */
package com.dradadex.ezphoto.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradadex.ezphoto.R;

/**
 * Crops the straightened image ("straighten.bitmapbytes") to a size chosen in VisaPassDlg: a
 * centred frame of that aspect, which the user can drag and pinch, is scaled to the chosen pixel
 * size. Done writes "feather.bitmapbytes" and opens SaveActivity.
 */
public class CropActivity extends Activity {
    /**
     * Null until TaskLoadImage succeeds; the Done button and showSizeDialog do nothing while it is
     * null.
     */
    Bitmap mCurrentBitmap;
    CropView cropView;
    TextView tvSize;
    /**
     * Target output size from the dialog; 0 until the user confirms a size, which Done treats as
     * not yet chosen.
     */
    int m_nNewWidth, m_nNewHeight;

    /** Screen area in pixels. */
    public static int getScreenArea(Activity activity) {
        // For a 1080x1920 display this returns 2,073,600.
        Point size = PLsDevice.getDisplaySize(activity);
        return size.x * size.y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        tvSize = findViewById(R.id.cropSizeText);
        cropView = new CropView(this);
        ((FrameLayout) findViewById(R.id.cropContainer)).addView(cropView);

        findViewById(R.id.cropBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
        findViewById(R.id.cropSizeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { showSizeDialog(); }
        });
        findViewById(R.id.cropDoneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentBitmap == null) return;
                // While no size is chosen the frame has not been set, so the dialog is shown
                // instead of saving.
                if (m_nNewWidth <= 0) showSizeDialog();
                else new SaveGoTask().execute();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ymyz.idphoto.allfinish");
        // Paired with unregisterReceiver in onDestroy; the receiver finishes this screen whenever
        // that action is broadcast.
        registerReceiver(myReceiver, filter);

        // Loading runs off the UI thread, and its result triggers the first size dialog.
        new TaskLoadImage().execute();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    void showSizeDialog() {
        if (mCurrentBitmap == null) return;
        VisaPassDlg dlg = new VisaPassDlg(this, mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VisaPassDlg d = (VisaPassDlg) dialog;
                // Only a confirmed dialog changes the size; dismissing it otherwise keeps the
                // previous size and frame.
                if (d.m_bResult) {
                    m_nNewWidth = d.m_nNewWidth;
                    m_nNewHeight = d.m_nNewHeight;
                    tvSize.setText(m_nNewWidth + "x" + m_nNewHeight + "px  " + getString(R.string.crop_hint));
                    // Resets the frame to the largest centred one of the new aspect, which
                    // discards any earlier drag or pinch.
                    cropView.setAspect(m_nNewWidth, m_nNewHeight);
                }
            }
        });
        dlg.show();
    }

    final class TaskLoadImage extends AsyncTask<Void, Void, Bitmap> {
        CustomProgressDlg progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDlg(CropActivity.this);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return ManagerFile.decodeBitmap(ManagerFile.readBytesFromFile(CropActivity.this, "straighten.bitmapbytes"));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // A missing or undecodable file closes the screen, since there is nothing to crop.
            if (bitmap == null) {
                finish();
                return;
            }
            mCurrentBitmap = bitmap;
            cropView.setBitmap(bitmap);
            // Asks for the size at once, so a size exists before the user can save.
            showSizeDialog();
        }
    }

    final class SaveGoTask extends AsyncTask<Void, Void, Boolean> {
        CustomProgressDlg progressDialog;
        Rect src = new Rect();

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDlg(CropActivity.this);
            progressDialog.show();
            // Rounds to whole pixels here on the UI thread, so later touches cannot change the
            // region the background step draws.
            cropView.crop.round(src);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Bitmap result = Bitmap.createBitmap(m_nNewWidth, m_nNewHeight, Bitmap.Config.ARGB_8888);
            // Only the src region is drawn, stretched to fill the target with filtering; a 600x800
            // frame and a 300x400 size halve every side, and the frame already has the chosen
            // aspect from setAspect.
            new Canvas(result).drawBitmap(mCurrentBitmap, src, new Rect(0, 0, m_nNewWidth, m_nNewHeight),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            // False when encoding yields nothing or the write fails; in that case no next screen
            // opens.
            return ManagerFile.writeBytesToFile(CropActivity.this, "feather.bitmapbytes", ManagerFile.encodeBitmap(result));
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // On failure the spinner just closes and the user stays on this screen.
            if (success) startActivity(new Intent(CropActivity.this, SaveActivity.class));
        }
    }

    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.ymyz.idphoto.allfinish".equals(intent.getAction())) {
                CropActivity.this.finish();
            }
        }
    };

    /**
     * Shows the bitmap fitted to the view with the crop frame (kept in bitmap pixels) over it;
     * one finger moves the frame, a pinch resizes it, always inside the bitmap.
     */
    static class CropView extends View {
        Bitmap bitmap;
        RectF crop;
        /**
         * Bitmap-to-view transform, rebuilt on every draw and read back by onTouchEvent to convert
         * finger movement.
         */
        final Matrix toView = new Matrix();
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final Paint dim = new Paint();
        final Paint frame = new Paint();
        final ScaleGestureDetector scaler;
        /**
         * Last pointer position in view pixels, used as the base for the next drag delta.
         */
        float lastX, lastY;

        CropView(Context context) {
            super(context);
            dim.setColor(0x99000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    scaleCrop(detector.getScaleFactor());
                    return true;
                }
            });
        }

        void setBitmap(Bitmap b) {
            bitmap = b;
            // With the frame dropped, touches are ignored and no frame is drawn until setAspect
            // runs for the new bitmap.
            crop = null;
            invalidate();
        }

        /** The largest centred frame of aspect w:h inside the bitmap. */
        void setAspect(int w, int h) {
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // Tries full width first; for a 1000x800 bitmap and aspect 3:4, ch = 1333 > 800, so ch
            // = 800 and cw = 600, giving the frame (200, 0, 800, 800).
            float cw = bw, ch = bw * h / w;
            if (ch > bh) {
                ch = bh;
                cw = bh * w / h;
            }
            crop = new RectF((bw - cw) / 2, (bh - ch) / 2, (bw + cw) / 2, (bh + ch) / 2);
            invalidate();
        }

        void scaleCrop(float f) {
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // no larger than the bitmap, no smaller than a tenth of it
            f = Math.min(f, Math.min(bw / crop.width(), bh / crop.height()));
            // Lower bound, e.g. 1000/10/800 = 0.125 for a 600x800 frame on a 1000x800 bitmap, so
            // at most it shrinks to 75x100.
            f = Math.max(f, Math.max(bw, bh) / 10 / Math.max(crop.width(), crop.height()));
            float cx = crop.centerX(), cy = crop.centerY();
            float hw = crop.width() * f / 2, hh = crop.height() * f / 2;
            crop.set(cx - hw, cy - hh, cx + hw, cy + hh);
            // A zero move only pushes the resized frame back inside the bitmap, since growing
            // around the centre can cross an edge.
            moveCrop(0, 0);
        }

        void moveCrop(float dx, float dy) {
            crop.offset(dx, dy);
            // Each edge is shifted back, not clipped, so the size is kept; the frame is never
            // larger than the bitmap, so a shift cannot push it past the opposite edge.
            if (crop.left < 0) crop.offset(-crop.left, 0);
            if (crop.top < 0) crop.offset(0, -crop.top);
            if (crop.right > bitmap.getWidth()) crop.offset(bitmap.getWidth() - crop.right, 0);
            if (crop.bottom > bitmap.getHeight()) crop.offset(0, bitmap.getHeight() - crop.bottom);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) return;
            RectF img = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // CENTER scales uniformly so the whole bitmap fits, then centres it; a 1000x800 bitmap
            // in a 500x800 view gets scale 0.5.
            toView.setRectToRect(img, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(bitmap, toView, paint);
            if (crop == null) return;
            // img now holds where the bitmap lies in the view; the four dim bands fill it around
            // the mapped frame.
            toView.mapRect(img);
            RectF r = new RectF();
            toView.mapRect(r, crop);
            canvas.drawRect(img.left, img.top, img.right, r.top, dim);
            canvas.drawRect(img.left, r.bottom, img.right, img.bottom, dim);
            canvas.drawRect(img.left, r.top, r.left, r.bottom, dim);
            canvas.drawRect(r.right, r.top, img.right, r.bottom, dim);
            canvas.drawRect(r, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (crop == null) return false;
            // The scale detector sees every event first, so a pinch is tracked while the switch
            // handles dragging.
            scaler.onTouchEvent(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = e.getX();
                    lastY = e.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // carry on with the finger that stays down
                    int i = e.getActionIndex() == 0 ? 1 : 0;
                    lastX = e.getX(i);
                    lastY = e.getY(i);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // Dragging pauses during a pinch, so the frame is not moved and resized by the
                    // same fingers.
                    if (e.getPointerCount() == 1 && !scaler.isInProgress()) {
                        float[] v = new float[9];
                        toView.getValues(v);
                        // Dividing by the view scale turns view pixels into bitmap pixels; at
                        // scale 0.5 a 10-pixel drag moves the frame 20 bitmap pixels.
                        moveCrop((e.getX() - lastX) / v[Matrix.MSCALE_X], (e.getY() - lastY) / v[Matrix.MSCALE_Y]);
                        lastX = e.getX();
                        lastY = e.getY();
                    }
                    break;
            }
            // Returning true keeps the later events of the gesture coming to this view.
            return true;
        }
    }
}
