package com.fenvilin.edifier.model;

import java.io.Serializable;

/**
 * The ad ids AdUtil hands out. Kept by AdCache.
 */
public class AdIdList implements Serializable {
    public String gdtAppId;
    public String gdtSplashId;
    public String gdtFullVideoPortraitId;
    public String gdtFullVideoLandscapeId;
    public String byteAppId;
    public String byteSplashId;
    public String byteFullVideoPortraitId;
    public String byteFullVideoLandscapeId;

    /**
     * Valid when at least one network has an app id.
     */
    public boolean isValid() {
        return (gdtAppId != null && !gdtAppId.isEmpty()) || (byteAppId != null && !byteAppId.isEmpty());
    }
}
