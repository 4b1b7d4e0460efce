package com.dradadex.ezphoto;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives token refreshes and keeps the newest token in the default shared preferences.
 */
public class EzPhotoFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "PJSLOG";
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        setRegistrationToServer(refreshedToken);
    }

    /**
     * Stores the token in the default shared preferences.
     *
     * @param registration The new token.
     */
    private void setRegistrationToServer(String registration) {

        // A null or empty token is not written, so a previously stored non-empty value stays in place.
        if (registration != null && !registration.isEmpty()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = pref.edit();
            // Stored under reg_id, so anything reading the token must use the same key.
            editor.putString("reg_id", registration);
            // commit() writes synchronously before returning.
            editor.commit();
        }
    }

}
