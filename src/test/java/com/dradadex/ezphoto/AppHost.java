package com.dradadex.ezphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Plays the host's part under Robolectric: every activity the app starts is created on top of the one before. */
public final class AppHost {
    public final List<Activity> stack = new ArrayList<>();

    /** Starts the given activity, then whatever it and its successors start, as Android would. */
    public AppHost launch(Intent intent) {
        stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
        return follow();
    }

    /** Lets the main looper run, then creates each activity started since the last call. */
    public AppHost follow() {
        idle();
        List<Intent> started = new ArrayList<>();
        Intent next;
        // Robolectric hands back the newest start first; create them in the order they were started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) started.add(0, next);
        }
        for (Intent intent : started) {
            stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
            idle();
        }
        return started.isEmpty() ? this : follow();
    }

    /** The activity on top that is still alive. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) return stack.get(i);
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps the roots it parsed in a static cache, while Robolectric gives every test new
     * storage folders: tests that share files call this first.
     */
    public static void resetFileProvider() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
