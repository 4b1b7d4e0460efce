package qcom.common.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app package; 0 when there is no such resource.
 */
public class IdentifierUtil {

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIDIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getMipmapIdentifier(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
