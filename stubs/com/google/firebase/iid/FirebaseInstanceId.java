// Stand-in for the Firebase SDK's FirebaseInstanceId: a per-install token made here and kept in its own preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private Context appContext;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The service hands over the app context before it reports a token, as the real SDK's app set-up does. */
    static void attach(Context context) {
        INSTANCE.appContext = context.getApplicationContext();
    }

    /** Null until a context is attached, as the real SDK answers before it is ready. */
    public synchronized String getToken() {
        if (appContext == null) {
            return null;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
