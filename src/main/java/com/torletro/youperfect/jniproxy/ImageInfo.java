/*
 * Holds two native handles plus an image's orientation and color format, which both start as
 * unknown; the two Callback setters fill the handles and the getters read them back.
 */
package com.torletro.youperfect.jniproxy;

/**
 * 用: 描述一個影像的資料
 */
@Deprecated
public final class ImageInfo implements IRectSetter.Callback {

    private long frameHandle;
    private long resultHandle;

    UIImageOrientation orientation = UIImageOrientation.ImageUnknownOrientation;

    /**
     * 影像色彩格式.
     */
    UIImageFormat format = UIImageFormat.FORMAT_UNKNOWN;

    /**
     * @return 取得影像色彩格式.
     */
    public UIImageFormat getFormat() {
        return format;
    }

    @Override
    public void setWidth(long value) {
        // Each setter stores a handle: setWidth's value becomes the frame handle, and setHeight's
        // becomes the result handle.
        frameHandle = value;
    }

    public long getFrameHandle() {
        return frameHandle;
    }

    @Override
    public void setHeight(long value) {
        resultHandle = value;
    }

    public long getResultHandle() {
        return resultHandle;
    }

    /**
     * 取得影像旋轉方向.
     */
    public UIImageOrientation getOrientation() {
        return orientation;
    }
}
