/*
 * Prepares the native face-analysis engine UIVenus by making sure its three model files exist on
 * disk and telling it where they are. On the first getInstance call, the constructor asks the
 * engine for its internal model version strings. Initialize then passes each string to its ensure
 * method, which copies the asset "model/<name>" into its own directory under the app's files
 * directory, and sends the resulting paths to setInternalModelPaths. Last, it sets a user profile
 * folder. A model whose version string is empty is skipped and passed as an empty path. Each
 * ensure method keeps the first file path it computes, and later calls return that path whatever
 * name they receive.
 */
package com.dradadex.ezphoto.beautify;

import android.util.Log;

import com.dradadex.ezphoto.tools.PLsApplication;
import com.dradadex.ezphoto.utility.StreamUtils;
import com.torletro.youperfect.jniproxy.UIModelVersion;
import com.torletro.youperfect.jniproxy.UIVenus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper for Venus
 */
public class VenusHelper {
    String regressorDir;
    //filename of regressor model file
    String regressorFile;
    /**
     * Filled only when the engine's version query returns 0; otherwise they stay null.
     */
    String davinciModelVersion;
    String regressorModelVersion;
    String classifierModelVersion;

    /**
     * Holds the path the ensure method returned even when that file does not exist, whereas
     * Initialize gives the engine an empty string in that case.
     */
    String regressorPath;
    private String davinciPath;
    private String classifierPath;

    //file name of Davinci model file
    private String davinciModelFile;

    private String venus_davinciPath;

    private String classifierModelFile;

    private String venus_classifier_path;

    /**
     * Created by the first getInstance call, which therefore does the asset copying on the calling
     * thread.
     */
    private static VenusHelper instance = null;
    /**
     * As a field initializer this runs before the constructor body, so the engine exists when the
     * versions are queried.
     */
    UIVenus venus = new UIVenus(PLsApplication.getInstance().getApplicationInfo().nativeLibraryDir);

    protected VenusHelper() {
        UIModelVersion v1 = new UIModelVersion();
        UIModelVersion v2 = new UIModelVersion();
        UIModelVersion v3 = new UIModelVersion();

        // Version objects are filled in the order Davinci, regressor, classifier.
        int ret = venus.getInternalModelVersion(v1, v2, v3);
        if (ret == 0) {
            // A null version becomes "", which makes the ensure method return null so that model
            // is skipped instead of throwing.
            davinciModelVersion = v1.getVersion() != null ? v1.getVersion() : "";
            regressorModelVersion = v2.getVersion() != null ? v2.getVersion() : "";
            classifierModelVersion = v3.getVersion() != null ? v3.getVersion() : "";
            Log.d("class", "davinciModelVersion:" + davinciModelVersion + ", regressorModelVersion:" + regressorModelVersion
                    + ",classifierModelVersion:" + classifierModelVersion);
        } else {
            // The three version fields stay null here, and Initialize's Davinci step then throws
            // because ensureDavinciModel rejects a null name.
            Log.d("class", "Get internal model version error : " + ret);
        }

        // Must run after the versions are set, since Initialize reads them.
        Initialize();

        //venus set
        venus.setUserProfileFolder(PLsApplication.getInstance().getFilesDir().getAbsolutePath() + "/");

    }

    /**
     * For each model, a null result becomes "", and a path whose file is absent is also sent as
     * "". For example, regressor version "r1" resolves to <files>/VENUS_REGRESSOR/r1 and is sent
     * only if that file exists.
     */
    private void Initialize() {
        String regressorModel = ensureRegressorModel(regressorModelVersion);
        if (regressorModel != null) {
            regressorPath = regressorModel;
            regressorModel = (new File(regressorModel).exists()) ? regressorModel : "";
        } else {
            regressorModel = "";
        }

        String davinciModel = ensureDavinciModel(davinciModelVersion);
        if (davinciModel != null) {
            davinciPath = davinciModel;
            davinciModel = (new File(davinciModel).exists()) ? davinciModel : "";
        } else {
            davinciModel = "";
        }

        String classifierModel = ensureClassifierModel(classifierModelVersion);
        if (classifierModel != null) {
            classifierPath = classifierModel;
            classifierModel = (new File(classifierModel).exists()) ? classifierModel : "";
        } else {
            classifierModel = "";
        }

        // A non-zero result is only logged, so construction still completes.
        int ret = venus.setInternalModelPaths(davinciModel, regressorModel, classifierModel);
        if (ret != 0) {
            Log.d("VenusHelper", "Set internal model path error : " + ret);
        }
    }


    /**
     * A null name throws, while an empty name returns null, meaning the model is unavailable.
     */
    public String ensureDavinciModel(String name) {
        if (name == null) {
            throw new RuntimeException("The face detection model name is invalid");
        }

        // Locks on this, the same monitor used by ensureClassifierModel and ensureRegressorModel,
        // so the three never copy at the same time.
        synchronized (this) {
            if (name.isEmpty()) {
                return null;
            }

            if (venus_davinciPath == null) {
                venus_davinciPath = PLsApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "VENUS_DAVINCI";
                File davinciDir = new File(venus_davinciPath);
                if (!davinciDir.exists()) {
                    davinciDir.mkdirs();
                }
            }

            // Set only once, so a later call with another name still returns the first path, and
            // the copy below skips because that file already exists.
            if (davinciModelFile == null) {
                davinciModelFile = venus_davinciPath + File.separator + name;
            }

            String sourcePath = "model" + File.separator + name;
            try {
                copyAssetToFile(sourcePath, davinciModelFile, 1);
            } catch (IOException ex) {
                throw new RuntimeException("Cannot get Davinci.cade. msg=" + ex.getMessage());
            }
        }
        return davinciModelFile;
    }


    public synchronized String ensureClassifierModel(String name) {
        if (name == null) {
            throw new RuntimeException("The gender model name is invalid");
        }

        if (name.isEmpty()) {
            return null;
        }

        if (venus_classifier_path == null) {
            venus_classifier_path = PLsApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "VENUS_CLASSIFIER";
            File classifierDir = new File(venus_classifier_path);
            if (!classifierDir.exists()) {
                classifierDir.mkdirs();
            }
        }

        if (classifierModelFile == null) {
            classifierModelFile = venus_classifier_path + File.separator + name;
        }

        String sourcePath = "model" + File.separator + name;
        try {
            copyAssetToFile(sourcePath, classifierModelFile, 1);
        } catch (IOException ex) {
            throw new RuntimeException("Cannot get Davinci.cade. msg=" + ex.getMessage());
        }

        return classifierModelFile;
    }

    /**
     * Unlike the other two ensure methods, a null name returns null here instead of throwing.
     */
    public String ensureRegressorModel(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        synchronized (this) {
            if (regressorDir == null) {
                regressorDir = PLsApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "VENUS_REGRESSOR";
                File regressorDirPath = new File(regressorDir);
                if (!regressorDirPath.exists()) {
                    regressorDirPath.mkdirs();
                }
            }

            if (regressorFile == null) {
                regressorFile = regressorDir + File.separator + name;
            }

            String sourcePath = "model" + File.separator + name;
            try {
                copyAssetToFile(sourcePath, regressorFile, 1);
            } catch (IOException ex) {
                throw new RuntimeException("Cannot get Venus.regressor. msg=" + ex.getMessage());
            }
        }

        return regressorFile;
    }


    /**
     * Copies only when the target file is missing, so an existing file is returned as is. If the
     * asset cannot be opened or copied, the target is removed, the IOException propagates and
     * callers rethrow it as a RuntimeException.
     */
    private void copyAssetToFile(String sourcePath, String targetPath, int filemode) throws IOException {

        File targetFile = new File(targetPath);
        if (!targetFile.exists()) {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            try {
                InputStream is = PLsApplication.getInstance().getAssets().open(sourcePath);
                FileOutputStream os = new FileOutputStream(targetPath);
                StreamUtils.copy(is, os);
            } catch (IOException e) {
                // No empty or partial file may stay behind to be taken for the model next time.
                targetFile.delete();
                throw e;
            }
        }
    }

    /**
     * Returns the UIVenus instance used to operate Venus.
     */
    public UIVenus getVenus() {
        return venus;
    }

    /**
     * The null check is not synchronized.
     */
    public static VenusHelper getInstance() {
        if (null == instance) {
            instance = new VenusHelper();
        }
        return instance;
    }
}
