package com.dradadex.ezphoto.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

/**
 * Decoding of image files by path.
 */
public class BitmapFile {

    public static Bitmap loadBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Clockwise rotation the EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int getRotationDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Decodes with the smallest power-of-two subsampling that keeps width x height within
     * maxPixels; null when the file is no image or memory runs out.
     */
    public static Bitmap decodeBitmap(String path, int maxPixels) {
        BitmapFactory.Options options = decodeBounds(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Size and MIME type only (outWidth, outHeight, outMimeType); no pixels are decoded. */
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
