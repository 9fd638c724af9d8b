package net.quamebex.teenagers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.TeenServer;

/**
 * Does the host's part for the app under Robolectric: starts the replacement server and points the
 * app's fixed server addresses at it (the JVM's proxy setting), starts the manifest's launcher
 * activity as Android does, runs the app's clock, and brings up each activity the app starts.
 */
public class AppHost {
    public final TeenServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppHost() throws Exception {
        this(Paths.get("stubs/server/data.json"));
    }

    /** The same, with the server's data read from {@code data}. */
    public AppHost(Path data) throws Exception {
        // Robolectric gives each test a new application, but the app's singletons are static:
        // forget those that hold the previous test's context, as a new process would.
        for (String[] f : new String[][] {{"net.quamebex.teenagers.utils.SharedPreferencesUtils", "mySharedPreferences"},
                {"com.prironor.photopicker.utils.SharedPreferencesUtils", "mySharedPreferences"},
                {"net.quamebex.teenagers.app.AppManager", "instance"}, {"com.prironor.photopicker.ContextUtil", "instance"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field roots = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true); // the FileProvider's roots: each test has its own folders
        roots.set(null, new java.util.HashMap<Object, Object>());
        com.prironor.photopicker.ContextUtil.getInstance(app());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        server = TeenServer.start(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest names for the launcher, with the launcher's intent. */
    public Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app(), found.get(0).activityInfo.name);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        return current();
    }

    /** The activity in front, after those the app has finished are gone. */
    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                if (i > 0 && i == stack.size()) {
                    stack.get(i - 1).resume();
                }
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Builds the activity in front anew from its saved state, as a rotation does. */
    public Activity recreate() {
        ActivityController<? extends Activity> old = stack.remove(stack.size() - 1);
        Bundle state = new Bundle();
        old.pause().stop().saveInstanceState(state).destroy();
        stack.add(Robolectric.buildActivity(old.get().getClass(), old.getIntent()).setup(state));
        return current();
    }

    /**
     * Lets the app run for the given time of its clock, in small steps, while its network answers
     * come back; brings up each activity that it starts.
     */
    public Activity run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        return current();
    }

    /** Runs the app until an activity of the given class is in front (at most 20 s of its clock). */
    public <T extends Activity> T until(Class<T> type) throws Exception {
        for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
            run(100);
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", in front: " + current());
        }
        return type.cast(current());
    }

    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
            }
        }
        current();
    }

    /** The texts that the activity in front shows. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Saves a PNG of the activity's window (drawn for real under native graphics). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** From the launcher to the home screen: types the account, password and captcha on LoginActivity. */
    public Activity logIn(String account, String password) throws Exception {
        launch();
        fillLogin(account, password);
        return run(2000);
    }

    /** Waits for LoginActivity and its captcha, types the fields and taps the login button. */
    public void fillLogin(String account, String password) throws Exception {
        Activity login = until(net.quamebex.teenagers.activity.LoginActivity.class);
        for (int i = 0; i < 100 && server.lastCaptcha() == null; i++) {
            run(100);
        }
        run(300);
        ((TextView) login.findViewById(R.id.etUserName)).setText(account);
        ((TextView) login.findViewById(R.id.etPasswords)).setText(password);
        ((TextView) login.findViewById(R.id.etCaptchaCode)).setText(server.lastCaptcha());
        login.findViewById(R.id.btnLogin).performClick();
    }

    public void stop() {
        server.stop();
    }
}
