package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): the makeup effects that
 * DianaHelper calls. No effect model ships, so each effect leaves the result buffers as they are.
 */
public class DianaProxy {
    private int imageId = -1;

    public DianaProxy(String libraryDir) {
    }

    /** Selects the image the effects work on. */
    public void setImage(int imageId) {
        this.imageId = imageId;
    }

    /** Eye-bag removal. */
    public void removalEyeBag(int imageId, float intensity, ImageBuffer result, ImageBuffer resultState,
                              UIFaceEye leftEye, UIFaceEye rightEye, UIFaceNose nose, FaceEar leftEar, FaceEar rightEar,
                              UIFaceShape leftShape, UIFaceShape rightShape, UIFaceChin chin) {
    }

    /** Eye enlarger. */
    public void eyeEnlarger(int imageId, float intensity, ImageBuffer result, ImageBuffer resultState,
                            UIFaceEye leftEye, UIFaceEye rightEye) {
    }

    /** Blush, colour as b, g, r, with the left and right blush textures. */
    public void blush(int imageId, float intensity, int b, int g, int r, ImageBuffer leftBlush, ImageBuffer rightBlush,
                      ImageBuffer result, ImageBuffer resultState, UIFaceEye leftEye, UIFaceEye rightEye, UIFaceNose nose,
                      UIFaceMouth mouth, FaceEar leftEar, FaceEar rightEar, UIFaceShape leftShape, UIFaceShape rightShape,
                      UIFaceChin chin) {
    }

    /** Skin tone, colour as b, g, r. */
    public void skintone(ImageBuffer result, ImageBuffer resultState, float intensity, int b, int g, int r,
                         UIFaceEye leftEye, UIFaceEye rightEye, UIFaceBrow leftBrow, UIFaceBrow rightBrow, UIFaceNose nose,
                         UIFaceMouth mouth, FaceEar leftEar, FaceEar rightEar, UIFaceShape leftShape, UIFaceShape rightShape,
                         UIFaceChin chin, UIFaceRect faceRect) {
    }
}
