/*
 * Unlike a SWIG JNI class, whose methods are native, this stub keeps every record in one Java map
 * keyed by handles that count up from 1. A point is a float pair; a part or an alignment record is
 * an array of member handles; a rect or ROI is an int array of left, top, right, bottom. Alignment
 * part getters return fresh copies, which only a delete call frees. Part member getters return the
 * live member handle.
 */
package com.torletro.youperfect.jniproxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the native face engine (libperfect, not available): the face analysis calls.
 * Records live in a Java map keyed by handle. No models ship, so model versions are empty; face
 * detection reports one face, the central square of the analysed image, with its alignment points
 * placed inside it (none in an image of one flat colour); effects leave the pixels as they are.
 */
public class UIVenusJNI {
    private static final class Venus {
        String folder, userProfileFolder = "";
        String[] modelPaths = {"", "", ""};
        int width, height;
        boolean blank;
        int collageState = 0;
    }

    private static final class AlignmentAll {
        final int maxSize;
        final Map<Integer, Long> faces = new HashMap<>();

        AlignmentAll(int maxSize) {
            this.maxSize = maxSize;
        }
    }

    private static final Map<Long, Object> heap = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    // Points per part, in the order of the UIFaceAlignmentData getters: brows, eyes, ears, shapes,
    // nose, mouth, chin.
    private static final int[] PART_SIZES = {4, 4, 5, 5, 2, 2, 2, 2, 4, 12, 1};
    private static final int LEFT_BROW = 0, RIGHT_BROW = 1, LEFT_EYE = 2, RIGHT_EYE = 3, LEFT_EAR = 4, RIGHT_EAR = 5,
            LEFT_SHAPE = 6, RIGHT_SHAPE = 7, NOSE = 8, MOUTH = 9, CHIN = 10;

    // Where each point sits in the face rectangle, as fractions of its width and height, in the
    // order of the part's members (mouth: corners, lips, then the six interpolated points). A null
    // entry is a right part that mirrors the left one before it.
    private static final float[][][] LAYOUT = {
            {{0.18f, 0.30f}, {0.30f, 0.26f}, {0.43f, 0.30f}, {0.30f, 0.32f}},                 // brow: left top right bottom
            null,
            {{0.22f, 0.40f}, {0.32f, 0.37f}, {0.42f, 0.40f}, {0.32f, 0.43f}, {0.32f, 0.40f}}, // eye: left top right bottom center
            null,
            {{0.02f, 0.38f}, {0.04f, 0.58f}},                                                 // ear: top bottom
            null,
            {{0.08f, 0.62f}, {0.20f, 0.82f}},                                                 // shape: shape1 shape2
            null,
            {{0.42f, 0.60f}, {0.50f, 0.45f}, {0.58f, 0.60f}, {0.50f, 0.63f}},                 // nose: left top right bottom
            {{0.36f, 0.75f}, {0.50f, 0.71f}, {0.50f, 0.74f}, {0.64f, 0.75f}, {0.50f, 0.78f}, {0.50f, 0.81f},
                    {0.57f, 0.72f}, {0.43f, 0.72f}, {0.57f, 0.79f}, {0.43f, 0.79f}, {0.43f, 0.745f}, {0.57f, 0.745f}},
            {{0.50f, 0.97f}},                                                                 // chin: center
    };

    private static long put(Object value) {
        long handle = nextHandle.getAndIncrement();
        heap.put(handle, value);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle) {
        T value = (T) heap.get(handle);
        if (value == null) throw new NullPointerException("No face engine record " + handle);
        return value;
    }

    /** A point is float[]{x, y}; a part or an alignment record is long[] of member handles. */
    private static long newPart(int points) {
        long[] members = new long[points];
        for (int i = 0; i < points; i++) members[i] = put(new float[2]);
        return put(members);
    }

    private static long newAlignment() {
        long[] parts = new long[PART_SIZES.length];
        for (int i = 0; i < parts.length; i++) parts[i] = newPart(PART_SIZES[i]);
        return put(parts);
    }

    private static long copyOf(long handle) {
        Object value = get(handle);
        if (value instanceof float[]) return put(((float[]) value).clone());
        long[] members = ((long[]) value).clone();
        for (int i = 0; i < members.length; i++) members[i] = copyOf(members[i]);
        return put(members);
    }

    /** Copies the values of source into target, as a native struct assignment does. */
    private static void assign(long target, long source) {
        Object t = get(target), s = get(source);
        if (t instanceof float[]) {
            System.arraycopy((float[]) s, 0, (float[]) t, 0, 2);
        } else {
            for (int i = 0; i < ((long[]) t).length; i++) assign(((long[]) t)[i], ((long[]) s)[i]);
        }
    }

    private static void free(long handle) {
        Object value = heap.remove(handle);
        if (value instanceof long[]) for (long member : (long[]) value) free(member);
    }

    private static long member(long handle, int index) {
        return ((long[]) get(handle))[index];
    }

    private static void setMember(long handle, int index, long value) {
        assign(member(handle, index), value);
    }

    /** The central square of the analysed image, half its shorter side. */
    private static int[] centralSquare(Venus venus) {
        int side = Math.min(venus.width, venus.height) / 2;
        int left = (venus.width - side) / 2, top = (venus.height - side) / 2;
        return new int[]{left, top, left + side, top + side};
    }

    private static void placePoints(long alignment, int[] rect) {
        float width = rect[2] - rect[0], height = rect[3] - rect[1];
        for (int part = 0; part < PART_SIZES.length; part++) {
            boolean mirrored = LAYOUT[part] == null;
            float[][] layout = mirrored ? LAYOUT[part - 1] : LAYOUT[part];
            long[] points = get(member(alignment, part));
            for (int i = 0; i < points.length; i++) {
                float fx = mirrored ? 1f - layout[i][0] : layout[i][0];
                float[] point = get(points[i]);
                point[0] = rect[0] + fx * width;
                point[1] = rect[1] + layout[i][1] * height;
            }
        }
    }

    private static int analyze(Venus venus, long imgPtr, ImageBuffer img) {
        venus.width = (int) CommonJNI.CImageBuffer_GetWidth(imgPtr, img);
        venus.height = (int) CommonJNI.CImageBuffer_GetHeight(imgPtr, img);
        venus.blank = CommonJNI.isOneColour(imgPtr);
        return venus.width > 0 && venus.height > 0 ? 0 : -1;
    }

    private static void findFaces(Venus venus, long vectorPtr) {
        List<Long> rects = get(vectorPtr);
        for (long rect : rects) free(rect);
        rects.clear();
        if (venus.width > 0 && venus.height > 0 && !venus.blank) rects.add(put(centralSquare(venus)));
    }

    // CUIVenus

    public static long new_CUIVenus(String folderPath) {
        Venus venus = new Venus();
        venus.folder = folderPath;
        return put(venus);
    }

    public static void delete_CUIVenus(long handle) {
        heap.remove(handle);
    }

    public static int CUIVenus_SetInternalModelPaths(long handle, UIVenus self, String davinciModel, String regressorModel, String classifierModel) {
        ((Venus) get(handle)).modelPaths = new String[]{davinciModel, regressorModel, classifierModel};
        return 0;
    }

    /** No models ship with the app, so every version is empty. */
    public static int CUIVenus_GetInternalModelVersion(long handle, UIVenus self, long v1Ptr, UIModelVersion v1, long v2Ptr, UIModelVersion v2, long v3Ptr, UIModelVersion v3) {
        for (long version : new long[]{v1Ptr, v2Ptr, v3Ptr}) ((String[]) get(version))[0] = "";
        return 0;
    }

    public static int CUIVenus_SetUserProfileFolder(long handle, UIVenus self, String folder) {
        ((Venus) get(handle)).userProfileFolder = folder;
        return 0;
    }

    public static int CUIVenus_ExtractUserProfile(long handle, UIVenus self, long profilePtr, UIUserProfile profile) {
        return 0;
    }

    public static boolean CUIVenus_IsModelLoaded(long handle, UIVenus self) {
        return !((Venus) get(handle)).modelPaths[0].isEmpty();
    }

    public static int CUIVenus_AnalyzeImage(long handle, UIVenus self, long imgPtr, ImageBuffer img, boolean lowPriority) {
        return analyze((Venus) get(handle), imgPtr, img);
    }

    public static int CUIVenus_GetFaceInfos(long handle, UIVenus self, int orientation, long vectorPtr, UIFaceRectVector faceRect) {
        findFaces((Venus) get(handle), vectorPtr);
        return 0;
    }

    public static int CUIVenus_GetFaceAlignmentData(long handle, UIVenus self, long rectPtr, UIFaceRect faceRect, long alignPtr, UIFaceAlignmentData alignData) {
        placePoints(alignPtr, (int[]) get(rectPtr));
        return 0;
    }

    public static int CUIVenus_AnalyzeFaceAlignmentData(long handle, UIVenus self, long imgPtr, ImageBuffer img, long vectorPtr, UIFaceRectVector faceRect, long allPtr, UIFaceAlignmentDataAll alignData, int numOfFrame) {
        Venus venus = get(handle);
        int ret = analyze(venus, imgPtr, img);
        if (ret != 0) return ret;
        findFaces(venus, vectorPtr);
        List<Long> rects = get(vectorPtr);
        for (int i = 0; i < rects.size(); i++) {
            long alignment = newAlignment();
            placePoints(alignment, (int[]) get(rects.get(i)));
            UIFaceAlignmentDataAll_push(allPtr, alignData, i, alignment, null);
            free(alignment);
        }
        return 0;
    }

    public static int CUIVenus_ManualGetFaceAlignmentData(long handle, UIVenus self, long imgPtr, ImageBuffer img, long centerPtr, UIFacePoint center, long leftPtr, UIFacePoint left, long rightPtr, UIFacePoint right, long alignPtr, UIFaceAlignmentData alignData) {
        float[] c = get(centerPtr), l = get(leftPtr), r = get(rightPtr);
        int side = Math.round(r[0] - l[0]);
        int top = Math.round(c[1] - side / 2f);
        placePoints(alignPtr, new int[]{Math.round(l[0]), top, Math.round(l[0]) + side, top + side});
        return 0;
    }

    public static int CUIVenus_CollageGetDetectState(long handle, UIVenus self) {
        return ((Venus) get(handle)).collageState;
    }

    public static int CUIVenus_CollageDetectFace(long handle, UIVenus self, long imgPtr, ImageBuffer faceImg) {
        Venus venus = get(handle);
        int ret = analyze(venus, imgPtr, faceImg);
        venus.collageState = ret == 0 ? 1 : 0;
        return ret;
    }

    public static int CUIVenus_CollageGetDetectResult(long handle, UIVenus self, long rectPtr, UIFaceRect rect) {
        Venus venus = get(handle);
        if (venus.collageState == 0) return -1;
        System.arraycopy(centralSquare(venus), 0, (int[]) get(rectPtr), 0, 4);
        return 0;
    }

    // Effects: the pixels stay as they are.

    public static int CUIVenus_InitBeautify(long handle, UIVenus self, long imgPtr, ImageBuffer img, long rectPtr, UIFaceRect faceRect, long alignPtr, UIFaceAlignmentData alignData) {
        return 0;
    }

    public static int CUIVenus_UninitBeautify(long handle, UIVenus self) {
        return 0;
    }

    public static int CUIVenus_SpotRemovalAuto__SWIG_0(long handle, UIVenus self, long bgrPtr, ImageBuffer bgr, long rgbaPtr, ImageBuffer rgba, long roiPtr, UIFaceModifiedROI roi) {
        return 0;
    }

    public static int CUIVenus_SpotRemovalAuto__SWIG_1(long handle, UIVenus self, long bgrPtr, ImageBuffer bgr, long rgbaPtr, ImageBuffer rgba, long maskPtr, ImageBuffer mask, long roiPtr, UIFaceModifiedROI roi, long countPtr, UISpotCount count) {
        ((int[]) get(countPtr))[0] = 0;
        return 0;
    }

    public static int CUIVenus_SpotRemovalManual(long handle, UIVenus self, long bgrPtr, ImageBuffer bgr, long rgbaPtr, ImageBuffer rgba, long maskPtr, ImageBuffer mask, long roiPtr, UIFaceModifiedROI roi) {
        return 0;
    }

    public static int CUIVenus_SkinWhitening(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, int strength) {
        return 0;
    }

    public static int CUIVenus_SkinSmooth(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, int strength, boolean isPreview) {
        return 0;
    }

    public static int CUIVenus_AntiShine(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, int strength) {
        return 0;
    }

    public static int CUIVenus_AdjustContrast(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, int strength, boolean isPreview) {
        return 0;
    }

    public static int CUIVenus_NoseEnhancement(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, int strength) {
        return 0;
    }

    public static int CUIVenus_SparkleEye(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, int strength) {
        return 0;
    }

    public static int CUIVenus_OneKeyBeautify(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, int strength) {
        return 0;
    }

    public static int CUIVenus_PutOnDoubleEyelids(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long shapePtr, ImageBuffer faceShape, long paramPtr, DoubleEyelidsParameter param) {
        return 0;
    }

    public static int CUIVenus_InitBodyReshape(long handle, UIVenus self, int maxSrcImgSize, int maxGridPointNum, int maxMeshNum, long allPtr, UIFaceAlignmentDataAll all, int numOfFrame) {
        return 0;
    }

    public static int CUIVenus_BodyReshape(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, int maxGridPointNum, int maxMeshNum, long paramsPtr, UIWarpParameter params, long roiPtr, UIFaceModifiedROI roi) {
        return 0;
    }

    public static int CUIVenus_BodyReshapeNoFace(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, int maxGridPointNum, int maxMeshNum, long paramsPtr, UIWarpParameter params, long roiPtr, UIFaceModifiedROI roi) {
        return 0;
    }

    public static int CUIVenus_FaceReshapeAuto(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, long alignPtr, UIFaceAlignmentData faceshape, int hintStrength) {
        return 0;
    }

    public static int CUIVenus_FaceReshapeManual(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, int numOfFrame, int maxGridPointNum, long paramsPtr, UIWarpParameter params, long roiPtr, UIFaceModifiedROI roi, long alignPtr, UIFaceAlignmentData faceshape) {
        return 0;
    }

    public static int CUIVenus_ReshapeProduction(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi) {
        return 0;
    }

    public static int CUIVenus_FinishFaceReshape(long handle, UIVenus self, int maxGridPointNum, long allPtr, UIFaceAlignmentDataAll all, boolean[] facialPart) {
        return 0;
    }

    public static int CUIVenus_FinishBodyReshape(long handle, UIVenus self) {
        return 0;
    }

    public static int CUIVenus_FinishBodyReshapeNoFace(long handle, UIVenus self) {
        return 0;
    }

    public static int CUIVenus_CancelReshape(long handle, UIVenus self) {
        return 0;
    }

    public static int CUIVenus_UndoReshape(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, long alignPtr, UIFaceAlignmentData faceshape) {
        return 0;
    }

    public static int CUIVenus_RedoReshape(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long roiPtr, UIFaceModifiedROI roi, long alignPtr, UIFaceAlignmentData faceshape) {
        return 0;
    }

    /** No reshape changes anything, so there is no step to undo or redo. */
    public static boolean CUIVenus_CanUndoReshape(long handle, UIVenus self) {
        return false;
    }

    public static boolean CUIVenus_CanRedoReshape(long handle, UIVenus self) {
        return false;
    }

    public static int CUIVenus_GetCurrentReshapeStep(long handle, UIVenus self) {
        return 0;
    }

    public static int CUIVenus_SmileEnhancement(long handle, UIVenus self, long srcPtr, ImageBuffer src, long dstPtr, ImageBuffer dst, long alignPtr, UIFaceAlignmentData faceAlignData, long roiPtr, UIFaceModifiedROI roi, int smileStrength) {
        return 0;
    }

    public static boolean CUIVenus_FinishSmile(long handle, UIVenus self) {
        return true;
    }

    // Records

    public static long new_UIModelVersion() {
        return put(new String[]{""});
    }

    public static void delete_UIModelVersion(long handle) {
        heap.remove(handle);
    }

    public static String UIModelVersion_version_get(long handle, UIModelVersion self) {
        return ((String[]) get(handle))[0];
    }

    public static long new_UISpotCount() {
        return put(new int[1]);
    }

    public static void delete_UISpotCount(long handle) {
        heap.remove(handle);
    }

    public static int UISpotCount_cout_get(long handle, UISpotCount self) {
        return ((int[]) get(handle))[0];
    }

    public static long new_UIFaceModifiedROI__SWIG_0() {
        return put(new int[4]);
    }

    public static void delete_UIFaceModifiedROI(long handle) {
        heap.remove(handle);
    }

    public static int UIFaceModifiedROI_getLeft(long handle, UIFaceModifiedROI self) {
        return ((int[]) get(handle))[0];
    }

    public static int UIFaceModifiedROI_getTop(long handle, UIFaceModifiedROI self) {
        return ((int[]) get(handle))[1];
    }

    public static int UIFaceModifiedROI_getRight(long handle, UIFaceModifiedROI self) {
        return ((int[]) get(handle))[2];
    }

    public static int UIFaceModifiedROI_getBottom(long handle, UIFaceModifiedROI self) {
        return ((int[]) get(handle))[3];
    }

    public static long new_UIFaceRect__SWIG_0() {
        return put(new int[4]);
    }

    public static long new_UIFaceRect__SWIG_1(long otherPtr, UIFaceRect other) {
        return put(((int[]) get(otherPtr)).clone());
    }

    public static void delete_UIFaceRect(long handle) {
        heap.remove(handle);
    }

    public static int UIFaceRect_getLeft(long handle, UIFaceRect self) {
        return ((int[]) get(handle))[0];
    }

    public static void UIFaceRect_setLeft(long handle, UIFaceRect self, int value) {
        ((int[]) get(handle))[0] = value;
    }

    public static int UIFaceRect_getTop(long handle, UIFaceRect self) {
        return ((int[]) get(handle))[1];
    }

    public static void UIFaceRect_setTop(long handle, UIFaceRect self, int value) {
        ((int[]) get(handle))[1] = value;
    }

    public static int UIFaceRect_getRight(long handle, UIFaceRect self) {
        return ((int[]) get(handle))[2];
    }

    public static void UIFaceRect_setRight(long handle, UIFaceRect self, int value) {
        ((int[]) get(handle))[2] = value;
    }

    public static int UIFaceRect_getBottom(long handle, UIFaceRect self) {
        return ((int[]) get(handle))[3];
    }

    public static void UIFaceRect_setBottom(long handle, UIFaceRect self, int value) {
        ((int[]) get(handle))[3] = value;
    }

    public static long new_UIFaceRectVector__SWIG_0() {
        return put(new ArrayList<Long>());
    }

    public static void delete_UIFaceRectVector(long handle) {
        List<Long> rects = get(handle);
        for (long rect : rects) free(rect);
        heap.remove(handle);
    }

    public static long UIFaceRectVector_size(long handle, UIFaceRectVector self) {
        return ((List<?>) get(handle)).size();
    }

    public static boolean UIFaceRectVector_isEmpty(long handle, UIFaceRectVector self) {
        return ((List<?>) get(handle)).isEmpty();
    }

    public static void UIFaceRectVector_add(long handle, UIFaceRectVector self, long rectPtr, UIFaceRect rect) {
        ((List<Long>) get(handle)).add(put(((int[]) get(rectPtr)).clone()));
    }

    public static long UIFaceRectVector_get(long handle, UIFaceRectVector self, int index) {
        return ((List<Long>) get(handle)).get(index);
    }

    public static long new_UIWarpParameter__SWIG_0() {
        return put(new Object[]{new float[2], new float[2], 0});
    }

    public static long new_UIWarpParameter__SWIG_1(long centerPtr, UIFacePoint center, long radiusPtr, UIFacePoint radiusPoint, int radius) {
        return put(new Object[]{((float[]) get(centerPtr)).clone(), ((float[]) get(radiusPtr)).clone(), radius});
    }

    public static void delete_UIWarpParameter(long handle) {
        heap.remove(handle);
    }

    public static long new_DoubleEyelidsParameter(boolean enabled, long eyePtr, UIFaceEye eye, long colorPtr, Color color, int level) {
        return put(new Object[]{enabled, copyOf(eyePtr), colorPtr, level});
    }

    public static void delete_DoubleEyelidsParameter(long handle) {
        Object[] param = (Object[]) heap.remove(handle);
        if (param != null) free((Long) param[1]);
    }

    // Face parts

    public static long new_UIFaceAlignmentData__SWIG_0() {
        return newAlignment();
    }

    public static long new_UIFaceAlignmentData__SWIG_1(long otherPtr, UIFaceAlignmentData other) {
        return copyOf(otherPtr);
    }

    public static void delete_UIFaceAlignmentData(long handle) {
        free(handle);
    }

    public static long UIFaceAlignmentData_getLeftBrow(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, LEFT_BROW));
    }

    public static void UIFaceAlignmentData_setLeftBrow(long handle, UIFaceAlignmentData self, long value, UIFaceBrow brow) {
        setMember(handle, LEFT_BROW, value);
    }

    public static long UIFaceAlignmentData_getRightBrow(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, RIGHT_BROW));
    }

    public static void UIFaceAlignmentData_setRightBrow(long handle, UIFaceAlignmentData self, long value, UIFaceBrow brow) {
        setMember(handle, RIGHT_BROW, value);
    }

    public static long UIFaceAlignmentData_getLeftEye(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, LEFT_EYE));
    }

    public static void UIFaceAlignmentData_setLeftEye(long handle, UIFaceAlignmentData self, long value, UIFaceEye eye) {
        setMember(handle, LEFT_EYE, value);
    }

    public static long UIFaceAlignmentData_getRightEye(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, RIGHT_EYE));
    }

    public static void UIFaceAlignmentData_setRightEye(long handle, UIFaceAlignmentData self, long value, UIFaceEye eye) {
        setMember(handle, RIGHT_EYE, value);
    }

    public static long UIFaceAlignmentData_getLeftEar(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, LEFT_EAR));
    }

    public static void UIFaceAlignmentData_setLeftEar(long handle, UIFaceAlignmentData self, long value, FaceEar ear) {
        setMember(handle, LEFT_EAR, value);
    }

    public static long UIFaceAlignmentData_getRightEar(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, RIGHT_EAR));
    }

    public static void UIFaceAlignmentData_setRightEar(long handle, UIFaceAlignmentData self, long value, FaceEar ear) {
        setMember(handle, RIGHT_EAR, value);
    }

    public static long UIFaceAlignmentData_getLeftShape(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, LEFT_SHAPE));
    }

    public static void UIFaceAlignmentData_setLeftShape(long handle, UIFaceAlignmentData self, long value, UIFaceShape shape) {
        setMember(handle, LEFT_SHAPE, value);
    }

    public static long UIFaceAlignmentData_getRightShape(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, RIGHT_SHAPE));
    }

    public static void UIFaceAlignmentData_setRightShape(long handle, UIFaceAlignmentData self, long value, UIFaceShape shape) {
        setMember(handle, RIGHT_SHAPE, value);
    }

    public static long UIFaceAlignmentData_getNose(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, NOSE));
    }

    public static void UIFaceAlignmentData_setNose(long handle, UIFaceAlignmentData self, long value, UIFaceNose nose) {
        setMember(handle, NOSE, value);
    }

    public static long UIFaceAlignmentData_getMouth(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, MOUTH));
    }

    public static void UIFaceAlignmentData_setMouth(long handle, UIFaceAlignmentData self, long value, UIFaceMouth mouth) {
        setMember(handle, MOUTH, value);
    }

    public static long UIFaceAlignmentData_getChin(long handle, UIFaceAlignmentData self) {
        return copyOf(member(handle, CHIN));
    }

    public static void UIFaceAlignmentData_setChin(long handle, UIFaceAlignmentData self, long value, UIFaceChin chin) {
        setMember(handle, CHIN, value);
    }

    public static long new_UIFaceAlignmentDataAll(int maxSize) {
        return put(new AlignmentAll(maxSize));
    }

    public static void delete_UIFaceAlignmentDataAll(long handle) {
        AlignmentAll all = (AlignmentAll) heap.remove(handle);
        if (all != null) for (long alignment : all.faces.values()) free(alignment);
    }

    /** Keeps a copy for face_id; ids outside 0..maxSize-1 are not kept. */
    public static void UIFaceAlignmentDataAll_push(long handle, UIFaceAlignmentDataAll self, int faceId, long dataPtr, UIFaceAlignmentData data) {
        AlignmentAll all = get(handle);
        if (faceId < 0 || faceId >= all.maxSize) return;
        Long old = all.faces.put(faceId, copyOf(dataPtr));
        if (old != null) free(old);
    }

    public static long UIFaceAlignmentDataAll_getFaceAlignmentData(long handle, UIFaceAlignmentDataAll self, int faceId) {
        Long alignment = ((AlignmentAll) get(handle)).faces.get(faceId);
        return alignment == null ? newAlignment() : copyOf(alignment);
    }

    public static long new_UIFaceBrow() {
        return newPart(PART_SIZES[LEFT_BROW]);
    }

    public static void delete_UIFaceBrow(long handle) {
        free(handle);
    }

    public static long UIFaceBrow_left_get(long handle, UIFaceBrow self) {
        return member(handle, 0);
    }

    public static void UIFaceBrow_left_set(long handle, UIFaceBrow self, long value, UIFacePoint point) {
        setMember(handle, 0, value);
    }

    public static long UIFaceBrow_top_get(long handle, UIFaceBrow self) {
        return member(handle, 1);
    }

    public static void UIFaceBrow_top_set(long handle, UIFaceBrow self, long value, UIFacePoint point) {
        setMember(handle, 1, value);
    }

    public static long UIFaceBrow_right_get(long handle, UIFaceBrow self) {
        return member(handle, 2);
    }

    public static void UIFaceBrow_right_set(long handle, UIFaceBrow self, long value, UIFacePoint point) {
        setMember(handle, 2, value);
    }

    public static long UIFaceBrow_bottom_get(long handle, UIFaceBrow self) {
        return member(handle, 3);
    }

    public static void UIFaceBrow_bottom_set(long handle, UIFaceBrow self, long value, UIFacePoint point) {
        setMember(handle, 3, value);
    }

    public static long new_UIFaceEye() {
        return newPart(PART_SIZES[LEFT_EYE]);
    }

    public static void delete_UIFaceEye(long handle) {
        free(handle);
    }

    public static long UIFaceEye_left_get(long handle, UIFaceEye self) {
        return member(handle, 0);
    }

    public static void UIFaceEye_left_set(long handle, UIFaceEye self, long value, UIFacePoint point) {
        setMember(handle, 0, value);
    }

    public static long UIFaceEye_top_get(long handle, UIFaceEye self) {
        return member(handle, 1);
    }

    public static void UIFaceEye_top_set(long handle, UIFaceEye self, long value, UIFacePoint point) {
        setMember(handle, 1, value);
    }

    public static long UIFaceEye_right_get(long handle, UIFaceEye self) {
        return member(handle, 2);
    }

    public static void UIFaceEye_right_set(long handle, UIFaceEye self, long value, UIFacePoint point) {
        setMember(handle, 2, value);
    }

    public static long UIFaceEye_bottom_get(long handle, UIFaceEye self) {
        return member(handle, 3);
    }

    public static void UIFaceEye_bottom_set(long handle, UIFaceEye self, long value, UIFacePoint point) {
        setMember(handle, 3, value);
    }

    public static long UIFaceEye_center_get(long handle, UIFaceEye self) {
        return member(handle, 4);
    }

    public static void UIFaceEye_center_set(long handle, UIFaceEye self, long value, UIFacePoint point) {
        setMember(handle, 4, value);
    }

    public static long new_UIFaceEar() {
        return newPart(PART_SIZES[LEFT_EAR]);
    }

    public static void delete_UIFaceEar(long handle) {
        free(handle);
    }

    public static long UIFaceEar_top_get(long handle, FaceEar self) {
        return member(handle, 0);
    }

    public static void UIFaceEar_top_set(long handle, FaceEar self, long value, UIFacePoint point) {
        setMember(handle, 0, value);
    }

    public static long UIFaceEar_bottom_get(long handle, FaceEar self) {
        return member(handle, 1);
    }

    public static void UIFaceEar_bottom_set(long handle, FaceEar self, long value, UIFacePoint point) {
        setMember(handle, 1, value);
    }

    public static long new_UIFaceShape() {
        return newPart(PART_SIZES[LEFT_SHAPE]);
    }

    public static void delete_UIFaceShape(long handle) {
        free(handle);
    }

    public static long UIFaceShape_shape1_get(long handle, UIFaceShape self) {
        return member(handle, 0);
    }

    public static void UIFaceShape_shape1_set(long handle, UIFaceShape self, long value, UIFacePoint point) {
        setMember(handle, 0, value);
    }

    public static long UIFaceShape_shape2_get(long handle, UIFaceShape self) {
        return member(handle, 1);
    }

    public static void UIFaceShape_shape2_set(long handle, UIFaceShape self, long value, UIFacePoint point) {
        setMember(handle, 1, value);
    }

    public static long new_UIFaceNose() {
        return newPart(PART_SIZES[NOSE]);
    }

    public static void delete_UIFaceNose(long handle) {
        free(handle);
    }

    public static long UIFaceNose_left_get(long handle, UIFaceNose self) {
        return member(handle, 0);
    }

    public static void UIFaceNose_left_set(long handle, UIFaceNose self, long value, UIFacePoint point) {
        setMember(handle, 0, value);
    }

    public static long UIFaceNose_top_get(long handle, UIFaceNose self) {
        return member(handle, 1);
    }

    public static void UIFaceNose_top_set(long handle, UIFaceNose self, long value, UIFacePoint point) {
        setMember(handle, 1, value);
    }

    public static long UIFaceNose_right_get(long handle, UIFaceNose self) {
        return member(handle, 2);
    }

    public static void UIFaceNose_right_set(long handle, UIFaceNose self, long value, UIFacePoint point) {
        setMember(handle, 2, value);
    }

    public static long UIFaceNose_bottom_get(long handle, UIFaceNose self) {
        return member(handle, 3);
    }

    public static void UIFaceNose_bottom_set(long handle, UIFaceNose self, long value, UIFacePoint point) {
        setMember(handle, 3, value);
    }

    public static long new_UIFaceChin() {
        return newPart(PART_SIZES[CHIN]);
    }

    public static void delete_UIFaceChin(long handle) {
        free(handle);
    }

    public static long UIFaceChin_center_get(long handle, UIFaceChin self) {
        return member(handle, 0);
    }

    public static void UIFaceChin_center_set(long handle, UIFaceChin self, long value, UIFacePoint point) {
        setMember(handle, 0, value);
    }

    public static long new_UIFaceMouth() {
        return newPart(PART_SIZES[MOUTH]);
    }

    public static void delete_UIFaceMouth(long handle) {
        free(handle);
    }

    public static long UIFaceMouth_leftCorner_get(long handle, UIFaceMouth self) {
        return member(handle, 0);
    }

    public static void UIFaceMouth_leftCorner_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 0, value);
    }

    public static long UIFaceMouth_topLip1_get(long handle, UIFaceMouth self) {
        return member(handle, 1);
    }

    public static void UIFaceMouth_topLip1_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 1, value);
    }

    public static long UIFaceMouth_topLip2_get(long handle, UIFaceMouth self) {
        return member(handle, 2);
    }

    public static void UIFaceMouth_topLip2_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 2, value);
    }

    public static long UIFaceMouth_rightCorner_get(long handle, UIFaceMouth self) {
        return member(handle, 3);
    }

    public static void UIFaceMouth_rightCorner_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 3, value);
    }

    public static long UIFaceMouth_bottomLip1_get(long handle, UIFaceMouth self) {
        return member(handle, 4);
    }

    public static void UIFaceMouth_bottomLip1_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 4, value);
    }

    public static long UIFaceMouth_bottomLip2_get(long handle, UIFaceMouth self) {
        return member(handle, 5);
    }

    public static void UIFaceMouth_bottomLip2_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 5, value);
    }

    public static long UIFaceMouth_interpTopRight_get(long handle, UIFaceMouth self) {
        return member(handle, 6);
    }

    public static void UIFaceMouth_interpTopRight_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 6, value);
    }

    public static long UIFaceMouth_interpTopLeft_get(long handle, UIFaceMouth self) {
        return member(handle, 7);
    }

    public static void UIFaceMouth_interpTopLeft_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 7, value);
    }

    public static long UIFaceMouth_interpBottomRight_get(long handle, UIFaceMouth self) {
        return member(handle, 8);
    }

    public static void UIFaceMouth_interpBottomRight_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 8, value);
    }

    public static long UIFaceMouth_interpBottomLeft_get(long handle, UIFaceMouth self) {
        return member(handle, 9);
    }

    public static void UIFaceMouth_interpBottomLeft_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 9, value);
    }

    public static long UIFaceMouth_interpUpperLeft_get(long handle, UIFaceMouth self) {
        return member(handle, 10);
    }

    public static void UIFaceMouth_interpUpperLeft_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 10, value);
    }

    public static long UIFaceMouth_interpUpperRight_get(long handle, UIFaceMouth self) {
        return member(handle, 11);
    }

    public static void UIFaceMouth_interpUpperRight_set(long handle, UIFaceMouth self, long value, UIFacePoint point) {
        setMember(handle, 11, value);
    }
}
