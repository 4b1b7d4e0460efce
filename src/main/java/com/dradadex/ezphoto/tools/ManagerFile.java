package com.dradadex.ezphoto.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.StatFs;

import com.dradadex.ezphoto.utility.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's private files directory, and bitmaps as PNG bytes.
 */
public class ManagerFile {

    /** Copies the Uri's content to fileName in the files dir; returns its path, or null on failure. */
    public static String copyUriToFile(Context context, Uri uri, String fileName) {
        try {
            File file = new File(context.getFilesDir(), fileName);
            StreamUtils.copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(file));
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static long getAvailableKiloBytesInAppDir(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
        return stat.getAvailableBytes() / 1024L;
    }

    /** Rotates clockwise by degree; null when memory runs out. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Writes bytes to the private file fileName; false when there are none or the write fails. */
    public static boolean writeBytesToFile(Context context, String fileName, byte[] bytes) {
        if (bytes == null) return false;
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(bytes);
            fos.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The whole content of the private file fileName, or null. */
    public static byte[] readBytesFromFile(Context context, String fileName) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamUtils.copy(fis, bos);
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** PNG bytes of the bitmap, or null. */
    public static byte[] encodeBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        if (bytes == null) return null;
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
