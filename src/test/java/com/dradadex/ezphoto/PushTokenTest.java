/*
 * Checks that the token service is started once privacy consent exists, either by tapping the
 * start screen's "Turn on now" button or from a stored preference read when the application is
 * created. Running that service must leave the SDK's current token in default preferences under
 * reg_id. A third test clears the SDK instance's context by reflection before a refresh and
 * expects nothing stored.
 */
package com.dradadex.ezphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.dradadex.ezphoto.tools.PLsApplication;
import com.fenvilin.edifier.utils.PrivacyManager;
import com.fenvilin.sorrow.activity.Start;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PrivacyManager.release();
    }

    @Test
    public void consentStartsTokenServiceWhichStoresRegId() {
        AppHost host = new AppHost().launch(new Intent(app, Start.class));
        // Before consent, launching the start screen starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        View agree = LaunchTest.findText(host.top().getWindow().getDecorView(), "Turn on now");
        agree.performClick();
        AppHost.idle();

        runTokenService(shadowOf(app).getNextStartedService());
    }

    @Test
    public void laterLaunchWithStoredConsentStartsTokenService() {
        // commit writes synchronously, so onCreate, called again by hand, sees the stored consent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agree_privacy_statue", true).commit();
        ((PLsApplication) app).onCreate();

        runTokenService(shadowOf(app).getNextStartedService());
    }

    /** Before the SDK has a token, a refresh stores nothing and the service carries on. */
    @Test
    public void refreshBeforeAnyTokenStoresNothing() throws Exception {
        java.lang.reflect.Field context = FirebaseInstanceId.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(FirebaseInstanceId.getInstance(), null);
        Robolectric.buildService(EzPhotoFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("reg_id"));
    }

    /** The intent must reach the app's service, whose run leaves the token under reg_id. */
    private void runTokenService(Intent started) {
        assertNotNull(started);
        // Resolving through the package manager proves the started intent reaches this app's token
        // service; reg_id must still be absent until that service runs.
        ResolveInfo target = app.getPackageManager().resolveService(started, 0);
        assertEquals(EzPhotoFirebaseInstanceIDService.class.getName(), target.serviceInfo.name);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("reg_id"));

        Robolectric.buildService(EzPhotoFirebaseInstanceIDService.class, started).create().startCommand(0, 1);

        String token = PreferenceManager.getDefaultSharedPreferences(app).getString("reg_id", null);
        assertNotNull(token);
        assertFalse(token.isEmpty());
        // The stored value must equal the token the SDK currently reports, not just any non-empty
        // string.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
    }
}
