/*
 * Works without a layout of its own: onCreate derives the target size from the rect extras and
 * starts LoadTask, which copies and decodes the picture off the UI thread, turns it upright, then
 * centre-crops and scales it into a new bitmap of exactly that size. onPostExecute hands that
 * bitmap over through the application object and finishes either way.
 */
package com.dradadex.ezphoto.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Loads the picture SaveActivity picked (extra "uri") and fills the image rect given by the
 * extras left/top/right/bottom with it (centre crop, scaled). The result goes to
 * PLsApplication.paramBitmap with RESULT_OK; on failure the screen closes with RESULT_CANCELED.
 */
public class BackgroundActivity extends Activity {
    Uri uri;
    int nWidth, nHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = Uri.parse(getIntent().getStringExtra("uri"));
        // For example left 100 and right 500 give 400; missing or inverted extras give 0 or less,
        // which LoadTask rejects.
        nWidth = getIntent().getIntExtra("right", 0) - getIntent().getIntExtra("left", 0);
        nHeight = getIntent().getIntExtra("bottom", 0) - getIntent().getIntExtra("top", 0);
        new LoadTask().execute();
    }

    final class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        CustomProgressDlg progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDlg(BackgroundActivity.this);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String path = ManagerFile.copyUriToFile(BackgroundActivity.this, uri, "background.imagecopy");
            if (path == null || nWidth <= 0 || nHeight <= 0) return null;
            Bitmap loaded = BitmapFile.decodeBitmap(path, ToolsActivity.getMaxPixelCount(BackgroundActivity.this));
            if (loaded == null) return null;
            int degree = BitmapFile.getRotationDegree(path);
            if (degree != 0) {
                Bitmap rotated = ManagerFile.rotateBitmap(loaded, degree);
                // The source is recycled only when rotation produced a different bitmap; recycling
                // the same object would destroy the one still in use.
                if (rotated != loaded) loaded.recycle();
                if (rotated == null) return null;
                loaded = rotated;
            }
            // The largest part of the picture with the rect's aspect, centred, scaled to the rect.
            float scale = Math.max((float) nWidth / loaded.getWidth(), (float) nHeight / loaded.getHeight());
            int srcW = Math.round(nWidth / scale), srcH = Math.round(nHeight / scale);
            int left = (loaded.getWidth() - srcW) / 2, top = (loaded.getHeight() - srcH) / 2;
            Bitmap result = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(loaded, new Rect(left, top, left + srcW, top + srcH),
                    new Rect(0, 0, nWidth, nHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
            // Only the cropped copy is returned, so the full decoded picture is freed here.
            loaded.recycle();
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (result != null) {
                // The bitmap travels through the application object rather than the result Intent;
                // the caller reads it after RESULT_OK.
                PLsApplication.getInstance().paramBitmap = result;
                setResult(RESULT_OK);
            }
            finish();
        }
    }
}
