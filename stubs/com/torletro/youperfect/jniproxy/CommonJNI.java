/*
 * Unlike a SWIG JNI class, whose methods are native, this stub does its work in plain Java:
 * handles count up from 1 as keys into a map of Java-side buffers, not C pointers, and pixels
 * reach an attached Bitmap only as copies made by load and store.
 */
package com.torletro.youperfect.jniproxy;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the native face engine (libperfect, not available): the image buffer calls.
 * Buffers live in a Java map keyed by handle; an attached Bitmap is read before a buffer is read
 * and written back after the buffer is changed, so the bitmap sees every change.
 */
public class CommonJNI {
    private static final class Buffer {
        int format;
        int accessMode;
        int width, height, bpp;
        byte[] data = new byte[0];
        Bitmap bitmap;
    }

    private static final Map<Long, Buffer> buffers = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    private static long add(Buffer buffer) {
        long handle = nextHandle.getAndIncrement();
        buffers.put(handle, buffer);
        return handle;
    }

    private static Buffer get(long handle) {
        return buffers.get(handle);
    }

    private static void allocate(Buffer b, int width, int height, int bpp) {
        b.width = width;
        b.height = height;
        b.bpp = bpp;
        b.data = new byte[width * height * bpp];
    }

    private static void load(Buffer b) {
        if (b.bitmap != null) b.bitmap.copyPixelsToBuffer(ByteBuffer.wrap(b.data));
    }

    private static void store(Buffer b) {
        if (b.bitmap != null) b.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(b.data));
    }

    /** An empty target takes the source's size; otherwise both must match. */
    private static boolean prepareTarget(Buffer s, Buffer t, int bpp) {
        if (t.data.length == 0 && t.bitmap == null) allocate(t, s.width, s.height, bpp);
        return t.width == s.width && t.height == s.height && t.bpp == bpp;
    }

    /** True when every pixel of the buffer has the same value, as in a blank picture. */
    static boolean isOneColour(long cPtr) {
        Buffer b = get(cPtr);
        if (b == null) return true;
        load(b);
        for (int i = b.bpp; i < b.data.length; i++) if (b.data[i] != b.data[i % b.bpp]) return false;
        return true;
    }

    public static long new_CImageBuffer__SWIG_0(int pixelFormat) {
        Buffer b = new Buffer();
        b.format = pixelFormat;
        return add(b);
    }

    public static long new_CImageBuffer__SWIG_1() {
        return new_CImageBuffer__SWIG_0(PixelFormat.Format32bppBGRA.swigValue());
    }

    public static long CImageBuffer_SWIGUpcast(long cPtr) {
        return cPtr;
    }

    public static void delete_CImageBuffer(long cPtr) {
        buffers.remove(cPtr);
    }

    public static void delete_IDestroyable(long cPtr) {
        buffers.remove(cPtr);
    }

    public static void delete_RuntimeHelper(long cPtr) {
        // RuntimeHelper keeps no state.
    }

    public static void IDestroyable_Destroy(long cPtr, IDestroyable self) {
        Buffer b = get(cPtr);
        if (b == null) return;
        b.bitmap = null;
        allocate(b, 0, 0, 0);
    }

    public static void CImageBuffer_Destroy(long cPtr, ImageBuffer self) {
        IDestroyable_Destroy(cPtr, self);
    }

    public static boolean CImageBuffer_AttachAndroidBitmap(long cPtr, ImageBuffer self, Object bitmap) {
        Buffer b = get(cPtr);
        if (b == null || !(bitmap instanceof Bitmap) || ((Bitmap) bitmap).getConfig() != Bitmap.Config.ARGB_8888)
            return false;
        Bitmap bm = (Bitmap) bitmap;
        allocate(b, bm.getWidth(), bm.getHeight(), 4);
        b.bitmap = bm;
        load(b);
        return true;
    }

    public static boolean CImageBuffer_DetachAndroidBitmap(long cPtr, ImageBuffer self) {
        Buffer b = get(cPtr);
        if (b == null || b.bitmap == null) return false;
        b.bitmap = null;
        allocate(b, 0, 0, 0);
        return true;
    }

    public static boolean CImageBuffer_CreateBuffer(long cPtr, ImageBuffer self, long width, long height, long bytesPerPixel) {
        Buffer b = get(cPtr);
        if (b == null || width < 0 || height < 0 || bytesPerPixel <= 0) return false;
        b.bitmap = null;
        allocate(b, (int) width, (int) height, (int) bytesPerPixel);
        return true;
    }

    public static boolean CImageBuffer_CreateFromImageBuffer(long cPtr, ImageBuffer self, long sourcePtr, ImageBuffer source, long roiPtr, UIImageROI roi) {
        Buffer b = get(cPtr), s = get(sourcePtr);
        if (b == null || s == null) return false;
        load(s);
        b.bitmap = null;
        allocate(b, s.width, s.height, s.bpp);
        System.arraycopy(s.data, 0, b.data, 0, s.data.length);
        b.format = s.format;
        return true;
    }

    public static boolean CImageBuffer_LoadFromFile(long cPtr, ImageBuffer self, String path) {
        Buffer b = get(cPtr);
        if (b == null) return false;
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            int width = in.readInt(), height = in.readInt(), bpp = in.readInt(), format = in.readInt();
            byte[] data = new byte[width * height * bpp];
            in.readFully(data);
            b.bitmap = null;
            b.width = width;
            b.height = height;
            b.bpp = bpp;
            b.format = format;
            b.data = data;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static boolean CImageBuffer_DumpToFile(long cPtr, ImageBuffer self, String path) {
        Buffer b = get(cPtr);
        if (b == null) return false;
        load(b);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeInt(b.width);
            out.writeInt(b.height);
            out.writeInt(b.bpp);
            out.writeInt(b.format);
            out.write(b.data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** True when the file at path holds a complete buffer dump. */
    public static boolean CImageBuffer_GetCacheFileInfo(String path, long infoPtr, UICacheFileInfo info) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            long size = (long) in.readInt() * in.readInt() * in.readInt();
            in.readInt();
            return size >= 0 && in.skip(size) == size;
        } catch (IOException e) {
            return false;
        }
    }

    /** Scales every pixel by the mask's alpha at the same place. */
    public static boolean CImageBuffer_ApplyMaskBitmap(long cPtr, ImageBuffer self, Object mask) {
        Buffer b = get(cPtr);
        if (b == null || b.bpp != 4 || !(mask instanceof Bitmap)) return false;
        Bitmap m = (Bitmap) mask;
        if (m.getWidth() != b.width || m.getHeight() != b.height) return false;
        load(b);
        for (int y = 0; y < b.height; y++) {
            for (int x = 0; x < b.width; x++) {
                int alpha = android.graphics.Color.alpha(m.getPixel(x, y));
                int i = (y * b.width + x) * 4;
                for (int c = 0; c < 4; c++) b.data[i + c] = (byte) ((b.data[i + c] & 0xff) * alpha / 255);
            }
        }
        store(b);
        return true;
    }

    public static boolean CImageBuffer_ClearAlphaChannel(long cPtr, ImageBuffer self) {
        Buffer b = get(cPtr);
        if (b == null || b.bpp != 4) return false;
        load(b);
        for (int i = 3; i < b.data.length; i += 4) b.data[i] = (byte) 255;
        store(b);
        return true;
    }

    public static boolean CImageBuffer_CopyImageBufferToImageBuffer__SWIG_0(long sourcePtr, ImageBuffer source, long targetPtr, ImageBuffer target, long roiPtr, UIImageROI roi) {
        return CImageBuffer_CopyImageBufferToImageBuffer__SWIG_1(sourcePtr, source, targetPtr, target, roiPtr, roi, 0, 0);
    }

    /** Copies the source into the target at (offsetX, offsetY), clipped to the target. */
    public static boolean CImageBuffer_CopyImageBufferToImageBuffer__SWIG_1(long sourcePtr, ImageBuffer source, long targetPtr, ImageBuffer target, long roiPtr, UIImageROI roi, long offsetX, long offsetY) {
        Buffer s = get(sourcePtr), t = get(targetPtr);
        if (s == null || t == null || offsetX < 0 || offsetY < 0) return false;
        load(s);
        if (t.data.length == 0 && t.bitmap == null) allocate(t, s.width, s.height, s.bpp);
        if (s.bpp != t.bpp) return false;
        load(t);
        int w = Math.min(s.width, t.width - (int) offsetX), h = Math.min(s.height, t.height - (int) offsetY);
        for (int y = 0; y < h && w > 0; y++)
            System.arraycopy(s.data, y * s.width * s.bpp, t.data, ((y + (int) offsetY) * t.width + (int) offsetX) * t.bpp, w * s.bpp);
        store(t);
        return true;
    }

    public static boolean CImageBuffer_SwapColorChannel__SWIG_0(long cPtr, ImageBuffer buffer) {
        return CImageBuffer_SwapColorChannel__SWIG_1(cPtr, buffer, cPtr, buffer);
    }

    /** Writes the source into the target with the first and third channel (R and B) swapped. */
    public static boolean CImageBuffer_SwapColorChannel__SWIG_1(long sourcePtr, ImageBuffer source, long targetPtr, ImageBuffer target) {
        Buffer s = get(sourcePtr), t = get(targetPtr);
        if (s == null || t == null || s.bpp < 3) return false;
        load(s);
        if (!prepareTarget(s, t, s.bpp)) return false;
        for (int i = 0; i < s.data.length; i += s.bpp) {
            byte first = s.data[i];
            System.arraycopy(s.data, i + 1, t.data, i + 1, s.bpp - 1);
            t.data[i] = s.data[i + 2];
            t.data[i + 2] = first;
        }
        store(t);
        return true;
    }

    /** Copies the source into the target's bytes per pixel; a new alpha channel is opaque. */
    public static boolean CImageBuffer_ConvertColorDepth(long sourcePtr, ImageBuffer source, long targetPtr, ImageBuffer target) {
        Buffer s = get(sourcePtr), t = get(targetPtr);
        if (s == null || t == null || s.bpp == 0 || t.bpp == 0 || s.width != t.width || s.height != t.height) return false;
        load(s);
        for (int p = 0; p < s.width * s.height; p++)
            for (int c = 0; c < t.bpp; c++)
                t.data[p * t.bpp + c] = c < s.bpp ? s.data[p * s.bpp + c] : (c == 3 ? (byte) 255 : s.data[p * s.bpp]);
        store(t);
        return true;
    }

    /** output = first * (1 - weight) + second * weight, per byte. */
    public static boolean CImageBuffer_BlendingBuffer(long firstPtr, ImageBuffer first, long secondPtr, ImageBuffer second, float weight, long outputPtr, ImageBuffer output) {
        Buffer a = get(firstPtr), b = get(secondPtr), o = get(outputPtr);
        if (a == null || b == null || o == null || a.width != b.width || a.height != b.height || a.bpp != b.bpp) return false;
        load(a);
        load(b);
        if (!prepareTarget(a, o, a.bpp)) return false;
        for (int i = 0; i < a.data.length; i++)
            o.data[i] = (byte) Math.round((a.data[i] & 0xff) * (1 - weight) + (b.data[i] & 0xff) * weight);
        store(o);
        return true;
    }

    public static void CImageBuffer_SetAccessMode(long cPtr, ImageBuffer self, int accessMode) {
        Buffer b = get(cPtr);
        if (b != null) b.accessMode = accessMode;
    }

    public static long CImageBuffer_GetWidth(long cPtr, ImageBuffer self) {
        Buffer b = get(cPtr);
        return b == null ? 0 : b.width;
    }

    public static long CImageBuffer_GetHeight(long cPtr, ImageBuffer self) {
        Buffer b = get(cPtr);
        return b == null ? 0 : b.height;
    }

    public static long CImageBuffer_GetBytesPerPixel(long cPtr, ImageBuffer self) {
        Buffer b = get(cPtr);
        return b == null ? 0 : b.bpp;
    }

    public static int CImageBuffer_GetPixelFormat(long cPtr, ImageBuffer self) {
        Buffer b = get(cPtr);
        return b == null ? PixelFormat.Format32bppBGRA.swigValue() : b.format;
    }

    public static void CImageBuffer_SetPixelFormat(long cPtr, ImageBuffer self, int pixelFormat) {
        Buffer b = get(cPtr);
        if (b != null) b.format = pixelFormat;
    }

    public static boolean RuntimeHelper_IsARMArch() {
        String arch = System.getProperty("os.arch", "");
        return arch.startsWith("arm") || arch.startsWith("aarch64");
    }

    /** Every 64-bit ARM core has NEON. */
    public static boolean RuntimeHelper_IsSupportNeon() {
        String arch = System.getProperty("os.arch", "");
        return arch.startsWith("aarch64") || arch.startsWith("armv8");
    }
}
