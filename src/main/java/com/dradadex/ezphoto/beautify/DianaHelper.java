/*
 * Wraps a native DianaProxy behind one shared instance and turns face-alignment data into the
 * separate feature arguments each native retouching call expects. Each effect method reads the
 * landmarks it needs (eyes, nose, ears, face-shape halves, chin, and for some the mouth or brows)
 * from a UIFaceAlignmentData, then forwards them to the matching proxy method together with the
 * intensity and two ImageBuffers. Every call except skintone also passes the long mImageId
 * narrowed to int. Blush keeps two texture buffers that are decoded on first use and reused
 * afterwards.
 */
package com.dradadex.ezphoto.beautify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dradadex.ezphoto.R;
import com.dradadex.ezphoto.tools.PLsApplication;
import com.torletro.youperfect.jniproxy.DianaProxy;
import com.torletro.youperfect.jniproxy.FaceEar;
import com.torletro.youperfect.jniproxy.ImageBuffer;
import com.torletro.youperfect.jniproxy.UIFaceAlignmentData;
import com.torletro.youperfect.jniproxy.UIFaceBrow;
import com.torletro.youperfect.jniproxy.UIFaceChin;
import com.torletro.youperfect.jniproxy.UIFaceEye;
import com.torletro.youperfect.jniproxy.UIFaceMouth;
import com.torletro.youperfect.jniproxy.UIFaceNose;
import com.torletro.youperfect.jniproxy.UIFaceRect;
import com.torletro.youperfect.jniproxy.UIFaceShape;

import java.util.UUID;

public class DianaHelper {
    /**
     * Created when the class is initialized, so the field initializers below, including the
     * DianaProxy construction that reads the application's native library directory, run at that
     * moment.
     */
    private static final DianaHelper INSTANCE = new DianaHelper();

    public static UUID uuid = UUID.randomUUID();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at -1 and is narrowed with an int cast at each native call, so -1 reaches the proxy
     * as -1.
     */
    private long mImageId = -1;
    private Float pendingScale = null;
    protected View view = null;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    protected long savedImageId = -1;

    public final String applyFailMessage = "Apply Fail";
    public final String applyCancelMessage = "Apply Cancel";
    public final String nullWrapperMessage = "Null Wrapper";

    /**
     * Stays null until the first blush call and then holds the decoded left texture for all later
     * calls, because the helper is a single shared instance.
     */
    private ImageBuffer leftBlush = null;
    private ImageBuffer rightBlush = null;
    /**
     * Built with the app's native library directory path.
     */
    private DianaProxy dianaProxy = new DianaProxy(PLsApplication.getInstance().getApplicationInfo().nativeLibraryDir);

    public static DianaHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the proxy the current image id; with the initial value this is -1.
     */
    public void setImage() {
        dianaProxy.setImage((int) mImageId);
    }

    /**
     * Uses eyes, nose, both ears, both face-shape halves and the chin, but not the mouth or brows;
     * both buffers are passed to the proxy as given.
     */
    public void removalEyeBag(float intensity, ImageBuffer mRetImage, ImageBuffer mRetImage_state, UIFaceAlignmentData mUIFaceAlignmentData) {
        UIFaceEye mUIFaceEye = mUIFaceAlignmentData.getLeftEye();
        UIFaceEye mUIFaceEye_R = mUIFaceAlignmentData.getRightEye();
        UIFaceNose mUIFaceNose = mUIFaceAlignmentData.getNose();
        FaceEar mFaceEar_L = mUIFaceAlignmentData.getLeftEar();
        FaceEar mFaceEar_R = mUIFaceAlignmentData.getRightEar();
        UIFaceShape mUIFaceShape_L = mUIFaceAlignmentData.getLeftShape();
        UIFaceShape mUIFaceShape_R = mUIFaceAlignmentData.getRightShape();
        UIFaceChin mUIFaceChin = mUIFaceAlignmentData.getChin();

        dianaProxy.removalEyeBag((int) mImageId, intensity,
                mRetImage, mRetImage_state,
                mUIFaceEye, mUIFaceEye_R,
                mUIFaceNose,
                mFaceEar_L, mFaceEar_R,
                mUIFaceShape_L, mUIFaceShape_R,
                mUIFaceChin);
    }

    /**
     * Needs only the two eyes, so the other landmarks are not read.
     */
    public void eyeEnlarger(float intensity, ImageBuffer mRetImage, ImageBuffer mRetImage_state, UIFaceAlignmentData mUIFaceAlignmentData) {
        UIFaceEye mUIFaceEye = mUIFaceAlignmentData.getLeftEye();
        UIFaceEye mUIFaceEye_R = mUIFaceAlignmentData.getRightEye();
        dianaProxy.eyeEnlarger((int) mImageId, intensity,
                mRetImage, mRetImage_state,
                mUIFaceEye, mUIFaceEye_R
        );
    }

    public void blush(float intensity, int color, ImageBuffer mRetImage, ImageBuffer mRetImage_state, UIFaceAlignmentData mUIFaceAlignmentData) {
        UIFaceEye mUIFaceEye = mUIFaceAlignmentData.getLeftEye();
        UIFaceEye mUIFaceEye_R = mUIFaceAlignmentData.getRightEye();
        UIFaceNose mUIFaceNose = mUIFaceAlignmentData.getNose();
        FaceEar mFaceEar_L = mUIFaceAlignmentData.getLeftEar();
        FaceEar mFaceEar_R = mUIFaceAlignmentData.getRightEar();
        UIFaceShape mUIFaceShape_L = mUIFaceAlignmentData.getLeftShape();
        UIFaceShape mUIFaceShape_R = mUIFaceAlignmentData.getRightShape();
        UIFaceChin mUIFaceChin = mUIFaceAlignmentData.getChin();
        UIFaceMouth mUIFaceMouth = mUIFaceAlignmentData.getMouth();

        // Splits the packed ARGB int into 0–255 channels and drops alpha; for example, 0xFFFF8040
        // gives r=255, g=128, b=64, which are sent in blue-green-red order as 64, 128, 255.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        //load blush texture
        if (leftBlush == null) {
            // The null check makes the decode run once for the life of the shared helper; later
            // calls with any color reuse the same texture.
            leftBlush = new ImageBuffer();
            Bitmap tex = BitmapFactory.decodeResource(PLsApplication.getInstance().getResources(), R.drawable.blush_l);
            leftBlush.attachAndroidBitmap(tex);
        }

        if (rightBlush == null) {
            rightBlush = new ImageBuffer();
            Bitmap tex = BitmapFactory.decodeResource(PLsApplication.getInstance().getResources(), R.drawable.blush_r);
            rightBlush.attachAndroidBitmap(tex);
        }
        dianaProxy.blush((int) mImageId, intensity, b, g, r,
                leftBlush, rightBlush,
                mRetImage, mRetImage_state,
                mUIFaceEye, mUIFaceEye_R,
                mUIFaceNose,
                mUIFaceMouth,
                mFaceEar_L, mFaceEar_R,
                mUIFaceShape_L, mUIFaceShape_R,
                mUIFaceChin);
    }

    /**
     * Unlike the other effects it passes no image id and adds both brows and a face rectangle, so
     * callers must supply faceRect as well as the alignment data.
     */
    public void skintone(float intensity, int color,ImageBuffer mRetImage, ImageBuffer mRetImage_state, UIFaceAlignmentData alignmentData, UIFaceRect faceRect) {

        //facial feature
        UIFaceEye mUIFaceEye = alignmentData.getLeftEye();
        UIFaceEye mUIFaceEye_R = alignmentData.getRightEye();
        UIFaceNose mUIFaceNose = alignmentData.getNose();
        UIFaceBrow mUIFaceBrow_L = alignmentData.getLeftBrow();     //Left brow
        UIFaceBrow mUIFaceBrow_R = alignmentData.getRightBrow();    //Right brow
        FaceEar mFaceEar_L = alignmentData.getLeftEar();
        FaceEar mFaceEar_R = alignmentData.getRightEar();
        UIFaceShape mUIFaceShape_L = alignmentData.getLeftShape();
        UIFaceShape mUIFaceShape_R = alignmentData.getRightShape();
        UIFaceChin mUIFaceChin = alignmentData.getChin();
        UIFaceMouth mUIFaceMouth = alignmentData.getMouth();

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Channels again go in blue-green-red order, matching blush.
        dianaProxy.skintone(mRetImage, mRetImage_state,
                intensity, b, g, r,
                mUIFaceEye, mUIFaceEye_R,
                mUIFaceBrow_L, mUIFaceBrow_R,
                mUIFaceNose,
                mUIFaceMouth,
                mFaceEar_L, mFaceEar_R,
                mUIFaceShape_L, mUIFaceShape_R,
                mUIFaceChin,
                faceRect);
    }
}
