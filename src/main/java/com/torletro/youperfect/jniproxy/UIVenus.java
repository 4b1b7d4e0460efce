/*
 * Wraps one native CUIVenus object behind a long handle and forwards every face-analysis, beautify
 * and reshape call to UIVenusJNI. Each forwarding method passes the handle and the wrapper itself.
 * For each wrapped argument it also passes the native pointer from that type's static helper
 * together with the Java object, then returns the native result unchanged. The owned flag decides
 * whether release deletes the native object; release runs once, explicitly or from finalize, and
 * leaves the handle at zero. The Java side keeps no other state and enforces no call order.
 */
package com.torletro.youperfect.jniproxy;

public class UIVenus {
    /**
     * True when this wrapper must delete the native object on release; release clears it before
     * deleting.
     */
    protected boolean owned;
    /**
     * Address of the native CUIVenus, or zero once released; it is the first argument of every
     * native call.
     */
    private long nativeHandle;

    /**
     * Adopts an existing native handle; with owned false, release only forgets the handle and
     * never deletes the native object.
     */
    protected UIVenus(long handle, boolean owned) {
        this.owned = owned;
        nativeHandle = handle;
    }

    @Override
    protected void finalize() {
        release();
    }

    public synchronized void release() {
        // Reading the handle and then zeroing it under the lock makes release idempotent. For
        // example, an owned wrapper with handle 5 deletes it on the first call and sets 0, so a
        // second call or a later finalize finds 0 and does nothing.
        long handle = nativeHandle;
        if (handle != 0) {
            if (owned) {
                owned = false;
                UIVenusJNI.delete_CUIVenus(handle);
            }
            // The handle is zeroed whether or not it was deleted, so a non-owned wrapper also
            // drops its reference.
            nativeHandle = 0;
        }
    }

    public UIVenus(String folderPath) {
        // Creates a fresh native object from folderPath and takes ownership, so release or
        // finalize will delete it.
        this(UIVenusJNI.new_CUIVenus(folderPath), true);
    }

    public int setInternalModelPaths(String davinciModel, String regressorModel, String classifierModel) {
        // Passing this alongside nativeHandle keeps the wrapper reachable for the length of the
        // native call, so finalize cannot release the handle while it is in use; every method
        // below follows the same pattern.
        return UIVenusJNI.CUIVenus_SetInternalModelPaths(nativeHandle, this, davinciModel, regressorModel, classifierModel);
    }

    public int getInternalModelVersion(UIModelVersion davinciModelVersion, UIModelVersion regressorModelVersion, UIModelVersion classifierModelVersion) {
        // Each of the three UIModelVersion arguments is sent twice: once as the native pointer
        // from getCPtr and once as the Java object, matching the pointer-plus-object pairs used
        // for every wrapped argument.
        return UIVenusJNI.CUIVenus_GetInternalModelVersion(nativeHandle, this, UIModelVersion.getCPtr(davinciModelVersion), davinciModelVersion, UIModelVersion.getCPtr(regressorModelVersion), regressorModelVersion, UIModelVersion.getCPtr(classifierModelVersion), classifierModelVersion);
    }

    public int setUserProfileFolder(String folder) {
        return UIVenusJNI.CUIVenus_SetUserProfileFolder(nativeHandle, this, folder);
    }

    public int extractUserProfile(UIUserProfile UI_profile) {
        return UIVenusJNI.CUIVenus_ExtractUserProfile(nativeHandle, this, UIUserProfile.getCPtr(UI_profile), UI_profile);
    }

    public boolean isModelLoaded() {
        // Returns the native boolean directly instead of the int status code that most methods
        // here return.
        return UIVenusJNI.CUIVenus_IsModelLoaded(nativeHandle, this);
    }

    public int analyzeImage(ImageBuffer img, boolean lowPriority) {
        // lowPriority is passed through unchanged; the image travels as its getCPtr pointer plus
        // the ImageBuffer object.
        return UIVenusJNI.CUIVenus_AnalyzeImage(nativeHandle, this, ImageBuffer.getCPtr(img), img, lowPriority);
    }

    public int getFaceInfos(int orientation, UIFaceRectVector faceRect) {
        // orientation is a plain int here, not the UIImageOrientation enum that ImageInfo uses.
        return UIVenusJNI.CUIVenus_GetFaceInfos(nativeHandle, this, orientation, UIFaceRectVector.getCPtr(faceRect), faceRect);
    }

    public int getFaceAlignmentData(UIFaceRect faceRect, UIFaceAlignmentData alignData) {
        // UIFaceAlignmentData is converted with getPointer rather than getCPtr, and every method
        // here uses that same helper for it.
        return UIVenusJNI.CUIVenus_GetFaceAlignmentData(nativeHandle, this, UIFaceRect.getCPtr(faceRect), faceRect, UIFaceAlignmentData.getPointer(alignData), alignData);
    }

    public int analyzeFaceAlignmentData(ImageBuffer img, UIFaceRectVector faceRect, UIFaceAlignmentDataAll alignData, int numOfFrame) {
        // numOfFrame is forwarded as given, together with the whole-set UIFaceAlignmentDataAll
        // instead of a single face's data.
        return UIVenusJNI.CUIVenus_AnalyzeFaceAlignmentData(nativeHandle, this, ImageBuffer.getCPtr(img), img, UIFaceRectVector.getCPtr(faceRect), faceRect, UIFaceAlignmentDataAll.getPointer(alignData), alignData, numOfFrame);
    }

    public int initBeautify(ImageBuffer img, UIFaceRect faceRect, UIFaceAlignmentData alignData) {
        return UIVenusJNI.CUIVenus_InitBeautify(nativeHandle, this, ImageBuffer.getCPtr(img), img, UIFaceRect.getCPtr(faceRect), faceRect, UIFaceAlignmentData.getPointer(alignData), alignData);
    }

    public int uninitBeautify() {
        return UIVenusJNI.CUIVenus_UninitBeautify(nativeHandle, this);
    }

    public int spotRemovalAuto(ImageBuffer bgr, ImageBuffer rgba, UIFaceModifiedROI modifyROI) {
        // Auto spot removal maps to two native overloads; this one, without a mask or count, calls
        // SWIG_0.
        return UIVenusJNI.CUIVenus_SpotRemovalAuto__SWIG_0(nativeHandle, this, ImageBuffer.getCPtr(bgr), bgr, ImageBuffer.getCPtr(rgba), rgba, UIFaceModifiedROI.getPointer(modifyROI), modifyROI);
    }

    public int spotRemovalAutoWithCount(ImageBuffer bgr, ImageBuffer rgba, ImageBuffer mask, UIFaceModifiedROI modifyROI, UISpotCount spotCount) {
        // Adds a mask buffer and a UISpotCount, which go to the SWIG_1 overload of the same native
        // call.
        return UIVenusJNI.CUIVenus_SpotRemovalAuto__SWIG_1(nativeHandle, this, ImageBuffer.getCPtr(bgr), bgr, ImageBuffer.getCPtr(rgba), rgba, ImageBuffer.getCPtr(mask), mask, UIFaceModifiedROI.getPointer(modifyROI), modifyROI, UISpotCount.getCPtr(spotCount), spotCount);
    }

    public int spotRemovalManual(ImageBuffer bgr, ImageBuffer rgba, ImageBuffer mask, UIFaceModifiedROI modifyROI) {
        return UIVenusJNI.CUIVenus_SpotRemovalManual(nativeHandle, this, ImageBuffer.getCPtr(bgr), bgr, ImageBuffer.getCPtr(rgba), rgba, ImageBuffer.getCPtr(mask), mask, UIFaceModifiedROI.getPointer(modifyROI), modifyROI);
    }

    public int skinWhitening(ImageBuffer bgra, ImageBuffer shape_updated, UIFaceModifiedROI UI_rect, int whiteStrength) {
        // whiteStrength is an int passed through with no range check on the Java side; the
        // strength parameters of the methods below are handled the same way.
        return UIVenusJNI.CUIVenus_SkinWhitening(nativeHandle, this, ImageBuffer.getCPtr(bgra), bgra, ImageBuffer.getCPtr(shape_updated), shape_updated, UIFaceModifiedROI.getPointer(UI_rect), UI_rect, whiteStrength);
    }

    public int skinSmooth(ImageBuffer src, ImageBuffer final_shape, UIFaceModifiedROI UI_rect, int smoothStrength, boolean isPreview) {
        // isPreview is forwarded as given; adjustContrast takes the same argument list.
        return UIVenusJNI.CUIVenus_SkinSmooth(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(final_shape), final_shape, UIFaceModifiedROI.getPointer(UI_rect), UI_rect, smoothStrength, isPreview);
    }

    public int antiShine(ImageBuffer bgr, ImageBuffer final_shape, UIFaceModifiedROI UI_rect, int strength) {
        return UIVenusJNI.CUIVenus_AntiShine(nativeHandle, this, ImageBuffer.getCPtr(bgr), bgr, ImageBuffer.getCPtr(final_shape), final_shape, UIFaceModifiedROI.getPointer(UI_rect), UI_rect, strength);
    }

    public int adjustContrast(ImageBuffer src, ImageBuffer final_shape, UIFaceModifiedROI UI_rect, int contrastStrength, boolean isPreview) {
        return UIVenusJNI.CUIVenus_AdjustContrast(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(final_shape), final_shape, UIFaceModifiedROI.getPointer(UI_rect), UI_rect, contrastStrength, isPreview);
    }

    public int noseEnhancement(ImageBuffer src, ImageBuffer final_shape, UIFaceModifiedROI UI_rect, int strength) {
        return UIVenusJNI.CUIVenus_NoseEnhancement(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(final_shape), final_shape, UIFaceModifiedROI.getPointer(UI_rect), UI_rect, strength);
    }

    public int sparkleEye(ImageBuffer src, ImageBuffer final_shape, UIFaceModifiedROI UI_rect, int strength) {
        return UIVenusJNI.CUIVenus_SparkleEye(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(final_shape), final_shape, UIFaceModifiedROI.getPointer(UI_rect), UI_rect, strength);
    }

    public int oneKeyBeautify(ImageBuffer src, ImageBuffer final_shape, UIFaceModifiedROI UI_rect, int strength) {
        return UIVenusJNI.CUIVenus_OneKeyBeautify(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(final_shape), final_shape, UIFaceModifiedROI.getPointer(UI_rect), UI_rect, strength);
    }

    public RoughFaceDetectState getCollageDetectState() {
        // The native int state is converted to a RoughFaceDetectState through fromValue before it
        // is returned.
        return RoughFaceDetectState.fromValue(UIVenusJNI.CUIVenus_CollageGetDetectState(nativeHandle, this));
    }

    public int collageDetectFace(ImageBuffer faceImg) {
        return UIVenusJNI.CUIVenus_CollageDetectFace(nativeHandle, this, ImageBuffer.getCPtr(faceImg), faceImg);
    }

    public int collageGetDetectResult(UIFaceRect rect) {
        return UIVenusJNI.CUIVenus_CollageGetDetectResult(nativeHandle, this, UIFaceRect.getCPtr(rect), rect);
    }

    public int putOnDoubleEyelids(ImageBuffer src, ImageBuffer shape_updated, ImageBuffer faceShape, DoubleEyelidsParameter doubleEyelidsParam) {
        // DoubleEyelidsParameter is converted with getCPtr, like the image buffers.
        return UIVenusJNI.CUIVenus_PutOnDoubleEyelids(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(shape_updated), shape_updated, ImageBuffer.getCPtr(faceShape), faceShape, DoubleEyelidsParameter.getCPtr(doubleEyelidsParam), doubleEyelidsParam);
    }

    public int initBodyReshape(int maxSrcImgSize, int maxGridPointNum, int maxMeshNum, UIFaceAlignmentDataAll faceAlignmentDataAll, int numOfFrame) {
        // Sizes and counts are plain ints sent as given; bodyReshape and faceReshapeManual take
        // maxGridPointNum again on each call.
        return UIVenusJNI.CUIVenus_InitBodyReshape(nativeHandle, this, maxSrcImgSize, maxGridPointNum, maxMeshNum, UIFaceAlignmentDataAll.getPointer(faceAlignmentDataAll), faceAlignmentDataAll, numOfFrame);
    }

    public int bodyReshape(ImageBuffer src, ImageBuffer dst, int maxGridPointNum, int maxMeshNum, UIWarpParameter params, UIFaceModifiedROI modifyROI) {
        // UIWarpParameter.getNativeHandle returns 0 for a null params, so a missing parameter
        // reaches native code as a zero handle.
        return UIVenusJNI.CUIVenus_BodyReshape(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(dst), dst, maxGridPointNum, maxMeshNum, UIWarpParameter.getNativeHandle(params), params, UIFaceModifiedROI.getPointer(modifyROI), modifyROI);
    }

    public int bodyReshapeNoFace(ImageBuffer src, ImageBuffer dst, int maxGridPointNum, int maxMeshNum, UIWarpParameter params, UIFaceModifiedROI modifyROI) {
        // Same argument list as bodyReshape, sent to the no-face native entry point.
        return UIVenusJNI.CUIVenus_BodyReshapeNoFace(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(dst), dst, maxGridPointNum, maxMeshNum, UIWarpParameter.getNativeHandle(params), params, UIFaceModifiedROI.getPointer(modifyROI), modifyROI);
    }

    public int faceReshapeAuto(ImageBuffer src, ImageBuffer dst, UIFaceModifiedROI modifyROI, UIFaceAlignmentData faceshape, int hintStrength) {
        return UIVenusJNI.CUIVenus_FaceReshapeAuto(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(dst), dst, UIFaceModifiedROI.getPointer(modifyROI), modifyROI, UIFaceAlignmentData.getPointer(faceshape), faceshape, hintStrength);
    }

    public int faceReshapeManual(ImageBuffer src, ImageBuffer dst, int NumOfFrame, int maxGridPointNum, UIWarpParameter params, UIFaceModifiedROI modifyROI, UIFaceAlignmentData faceshape) {
        // NumOfFrame and maxGridPointNum are forwarded unchanged, ahead of the warp parameters and
        // the face shape.
        return UIVenusJNI.CUIVenus_FaceReshapeManual(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(dst), dst, NumOfFrame, maxGridPointNum, UIWarpParameter.getNativeHandle(params), params, UIFaceModifiedROI.getPointer(modifyROI), modifyROI, UIFaceAlignmentData.getPointer(faceshape), faceshape);
    }

    public int reshapeProduction(ImageBuffer src, ImageBuffer dst, UIFaceModifiedROI modifyROI) {
        return UIVenusJNI.CUIVenus_ReshapeProduction(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(dst), dst, UIFaceModifiedROI.getPointer(modifyROI), modifyROI);
    }

    public int finishFaceReshape(int maxGridPointNum, UIFaceAlignmentDataAll faceAlignmentDataAll, boolean[] facialPart) {
        // facialPart is passed as a Java boolean array, not through a pointer helper like the
        // other arguments.
        return UIVenusJNI.CUIVenus_FinishFaceReshape(nativeHandle, this, maxGridPointNum, UIFaceAlignmentDataAll.getPointer(faceAlignmentDataAll), faceAlignmentDataAll, facialPart);
    }

    public int finishBodyReshape() {
        return UIVenusJNI.CUIVenus_FinishBodyReshape(nativeHandle, this);
    }

    public int finishBodyReshapeNoFace() {
        return UIVenusJNI.CUIVenus_FinishBodyReshapeNoFace(nativeHandle, this);
    }

    public int cancelReshape() {
        return UIVenusJNI.CUIVenus_CancelReshape(nativeHandle, this);
    }

    public int undoReshape(ImageBuffer src, ImageBuffer dst, UIFaceModifiedROI modifyROI, UIFaceAlignmentData faceshape) {
        // Undo and redo share one argument list; canUndoReshape and canRedoReshape return their
        // native boolean answers directly.
        return UIVenusJNI.CUIVenus_UndoReshape(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(dst), dst, UIFaceModifiedROI.getPointer(modifyROI), modifyROI, UIFaceAlignmentData.getPointer(faceshape), faceshape);
    }

    public int redoReshape(ImageBuffer src, ImageBuffer dst, UIFaceModifiedROI modifyROI, UIFaceAlignmentData faceshape) {
        return UIVenusJNI.CUIVenus_RedoReshape(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(dst), dst, UIFaceModifiedROI.getPointer(modifyROI), modifyROI, UIFaceAlignmentData.getPointer(faceshape), faceshape);
    }

    public boolean canUndoReshape() {
        return UIVenusJNI.CUIVenus_CanUndoReshape(nativeHandle, this);
    }

    public boolean canRedoReshape() {
        return UIVenusJNI.CUIVenus_CanRedoReshape(nativeHandle, this);
    }

    public int getCurrentReshapeStep() {
        return UIVenusJNI.CUIVenus_GetCurrentReshapeStep(nativeHandle, this);
    }

    public int smileEnhancement(ImageBuffer src, ImageBuffer dst, UIFaceAlignmentData faceAlignData, UIFaceModifiedROI modifyROI, int smileStrength) {
        // Takes the alignment data before the ROI, the reverse of the order that faceReshapeAuto
        // uses.
        return UIVenusJNI.CUIVenus_SmileEnhancement(nativeHandle, this, ImageBuffer.getCPtr(src), src, ImageBuffer.getCPtr(dst), dst, UIFaceAlignmentData.getPointer(faceAlignData), faceAlignData, UIFaceModifiedROI.getPointer(modifyROI), modifyROI, smileStrength);
    }

    public boolean finishSmile() {
        // Returns a boolean rather than the int status of the other finish calls.
        return UIVenusJNI.CUIVenus_FinishSmile(nativeHandle, this);
    }

    public int manualGetFaceAlignmentData(ImageBuffer originShape, UIFacePoint centerPoint, UIFacePoint leftPoint, UIFacePoint rightPoint, UIFaceAlignmentData alignData) {
        // The three UIFacePoint arguments are each sent as a getCPtr pointer plus the object,
        // followed by the alignment data via getPointer.
        return UIVenusJNI.CUIVenus_ManualGetFaceAlignmentData(nativeHandle, this, ImageBuffer.getCPtr(originShape), originShape, UIFacePoint.getCPtr(centerPoint), centerPoint, UIFacePoint.getCPtr(leftPoint), leftPoint, UIFacePoint.getCPtr(rightPoint), rightPoint, UIFaceAlignmentData.getPointer(alignData), alignData);
    }
}
