/*
 * Static helpers for file input and output on Android. An asset can be copied into a file, a text
 * file read into one string, and an input stream written to a file. copyFile opens the source,
 * passes it to writeStream(String, InputStream), and that call goes through the File overload. The
 * File overload first creates missing parent folders through createParentDirs and getParentPath.
 * Except for copyAssetToFile, which passes IOException on, these methods rethrow I/O failures as
 * RuntimeException.
 */
package com.fenvilin.edifier.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtils {
    public static String basePath;

    /**
     * 将Asset文件夹下的文件复制到指定路径
     * @param context 上下文
     * @param assetsFilePath 文件路径
     * @param targetFilePath 存储路径
     * @throws IOException IOException
     */
    public static void copyAssetToFile(Context context, String assetsFilePath, String targetFilePath) throws IOException {
        // Both streams are closed here, also when creating the target or the copy fails.
        InputStream is = context.getAssets().open(assetsFilePath);
        try {
            File file = new File(targetFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening without append truncates an existing target, so the asset replaces its old
            // contents.
            OutputStream fos = new FileOutputStream(targetFilePath);
            try {
                copyStream(is, fos, context);
                fos.flush();
            } finally {
                fos.close();
            }
        } finally {
            is.close();
        }
    }

    /**
     * The caller owns both streams; they are left open. For example, 1000 available bytes give a
     * 100-byte buffer, so the copy takes about ten reads.
     */
    public static void copyStream(InputStream is, OutputStream fs, Context c) throws IOException {
        // 缓冲区至少一个字节，否则小于10字节的文件不会被复制
        int size = Math.max(is.available() / 10, 1);
        byte[] buf = new byte[size];
        int step = is.read(buf);
        // An empty stream returns here and writes nothing, leaving the target file empty.
        if (step <= 0)
            return;
        int s = step;
        while (s > 0) {
            fs.write(buf, 0, s);
            s = is.read(buf);
        }
    }

    /**
     * @return 获取SDCard目录
     */
    public static String getExternalStoragePath() {
        // 判断SdCard是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // Null means storage is not mounted, so callers must check for it before building paths.
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * 读取文件内容。
     *
     * @param path 文件路径
     * @return 文件内容
     */
    public static StringBuilder readFileToString(String path) {
        File file = new File(path);
        // A missing path or a directory gives null, while an existing empty file gives an empty
        // builder.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(file), Charset.defaultCharset())); // 用InputStreamReader，转换编码格式
            String line = null;
            while ((line = reader.readLine()) != null) {
                // A separator goes in only once the builder has text, so lines "a" and "b" become
                // "a\r\nb" and leading empty lines leave no trace.
                if (!sb.toString().equals("")) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
            reader.close();
            return sb;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }

    public static boolean writeStream(String path, InputStream input) {
        return writeStream(path, input, false);
    }

    public static boolean writeStream(String path, InputStream input, boolean append) {
        File file = path != null ? new File(path) : null;
        return writeStream(file, input, append);
    }

    public static boolean writeStream(File file, InputStream input, boolean append) {
        OutputStream output = null;
        try {
            // The result is not checked; if the folder cannot be made, opening the output fails
            // and is rethrown below.
            createParentDirs(file.getAbsolutePath());
            // With append false the file is truncated; with true the bytes go after its current
            // end.
            output = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            int n;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            }
            output.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            try {
                try {
                    if (output != null) {
                        output.close();
                    }
                } finally {
                    // The input is closed even when the output was never opened or fails to close.
                    input.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
        // Reached only on success; every failure throws, so false is never returned.
        return true;
    }

    public static boolean copyFile(String fromFile, String toFile) {
        InputStream input = null;
        try {
            input = new FileInputStream(fromFile);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
        // writeStream closes this input and overwrites toFile, since append is false.
        return writeStream(toFile, input);
    }

    /**
     * For example, "/sdcard/a/b.txt" gives "/sdcard/a", "b.txt" gives "" and null or "" is
     * returned as it is.
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int i = path.lastIndexOf(File.separator);
        return i == -1 ? "" : path.substring(0, i);
    }

    public static boolean createParentDirs(String path) {
        String dirs = getParentPath(path);
        // A bare file name has no folder part, so nothing is created and the result is false.
        if (TextUtils.isEmpty(dirs)) {
            return false;
        }
        File dir = new File(dirs);
        // The existence check comes first because mkdirs reports false for a folder that already
        // exists.
        return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
    }

}
