package com.dradadex.ezphoto.utility;

import com.fenvilin.edifier.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * Copies everything from in to out, then closes both (callers hand the streams over).
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            FileUtils.copyStream(in, out, null);
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
