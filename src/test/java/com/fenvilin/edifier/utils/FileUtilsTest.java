/*
 * Exercises FileUtils against real files in the Robolectric app's files directory. It covers
 * copying an asset or a stream, reading a file into CRLF-joined text, writing with append or
 * overwrite, copying files, finding parent paths, creating parent directories, and reporting
 * external storage only when it is mounted. The private helpers read and write with java.nio and
 * plain streams, so each assertion compares FileUtils' result with bytes obtained without it.
 */
package com.fenvilin.edifier.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void copyAssetToFileReplacesTargetWithShippedAsset() throws IOException {
        // The asset must be longer than 20 bytes, and the target starts as the asset plus an extra
        // tail. A copy that wrote over the file without truncating it would keep that tail and
        // fail the byte comparison.
        byte[] asset = readAll(app.getAssets().open("country_pass_size.json"));
        assertTrue(asset.length > 20);
        File target = new File(app.getFilesDir(), "sizes.json");
        write(target, new String(asset, StandardCharsets.UTF_8) + "old tail that must go");

        FileUtils.copyAssetToFile(app, "country_pass_size.json", target.getPath());

        assertArrayEquals(asset, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void copyStreamCopiesSmallAndLeavesEmptyAlone() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.copyStream(new ByteArrayInputStream("12345".getBytes()), out, app);
        assertEquals("12345", out.toString());

        // reset empties the buffer, so the empty-input copy must be shown to write nothing at all.
        out.reset();
        FileUtils.copyStream(new ByteArrayInputStream(new byte[0]), out, app);
        assertEquals(0, out.size());
    }

    @Test
    public void readFileToStringJoinsLinesWithCrlfAndIsNullForMissingFile() throws IOException {
        File file = new File(app.getFilesDir(), "lines.txt");
        // The leading empty line is dropped, CRLF and LF endings both come back as CRLF, and
        // nothing follows the last line.
        write(file, "\nfirst\r\nsecond\nthird\n");
        assertEquals("first\r\nsecond\r\nthird", FileUtils.readFileToString(file.getPath()).toString());
        assertNull(FileUtils.readFileToString(new File(app.getFilesDir(), "none.txt").getPath()));
        // A directory path gives null, the same as a missing file.
        assertNull(FileUtils.readFileToString(app.getFilesDir().getPath()));
    }

    @Test
    public void writeStreamAppendsOrOverwritesAndCopyFileOverwrites() throws IOException {
        // The nested directories do not exist yet, so writeStream has to create them before its
        // first write.
        File file = new File(app.getFilesDir(), "new/dir/out.txt");
        assertTrue(FileUtils.writeStream(file.getPath(), stream("one")));
        assertTrue(FileUtils.writeStream(file, stream("two"), true));
        assertEquals("onetwo", read(file));
        assertTrue(FileUtils.writeStream(file.getPath(), stream("three")));
        assertEquals("three", read(file));

        File copy = new File(app.getFilesDir(), "copy/of.txt");
        write(copy, "a much longer old text");
        assertTrue(FileUtils.copyFile(file.getPath(), copy.getPath()));
        assertEquals("three", read(copy));
    }

    @Test
    public void parentPathAndParentDirs() throws IOException {
        assertEquals("a/b", FileUtils.getParentPath("a/b/c.txt"));
        assertEquals("", FileUtils.getParentPath("c.txt"));
        // A path whose only separator is the leading slash still gives an empty parent, not "/".
        assertEquals("", FileUtils.getParentPath("/c.txt"));
        assertNull(FileUtils.getParentPath(null));

        // A path with no parent directory counts as a failure. An existing directory counts as a
        // success, and a regular file in the parent position fails.
        assertFalse(FileUtils.createParentDirs("c.txt"));
        File dir = new File(app.getFilesDir(), "x/y");
        assertTrue(FileUtils.createParentDirs(new File(dir, "z.txt").getPath()));
        assertTrue(dir.isDirectory());
        assertTrue(FileUtils.createParentDirs(new File(dir, "z.txt").getPath()));
        File plain = new File(app.getFilesDir(), "plain");
        write(plain, "file, not a dir");
        assertFalse(FileUtils.createParentDirs(new File(plain, "z.txt").getPath()));
    }

    @Test
    public void externalStoragePathOnlyWhenMounted() {
        // ShadowEnvironment switches the reported storage state, so both branches run in one test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), FileUtils.getExternalStoragePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(FileUtils.getExternalStoragePath());
    }

    private static InputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
