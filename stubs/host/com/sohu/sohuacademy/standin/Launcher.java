package com.sohu.sohuacademy.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.TvStandIn;

/**
 * The start command's host (not app code; README, Start). It starts the stand-in API server (and
 * with -Dtv=true the stand-in TV), points the app at it, and lets Robolectric create the app's
 * Application. It then launches the manifest's launcher activity as a device does, -Dlaunches
 * times (2 by default: a later start finds what the first one stored). The app's clock follows
 * real time. Whenever the current activity starts another, the host starts that one too. Each
 * screen is shown when it leaves, or after it has run SETTLE_MS: its visible text (and that of a
 * dialog over it) is printed and a PNG is written to target/screens/. The host stops at a screen
 * that starts nothing, can't be opened, or fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private static final long STEP_MS = 20;
    private static final long SETTLE_MS = 6000;
    private static final File SCREENS = new File("target/screens");

    private int shown;
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        ApiServer server = ApiHost.start();
        System.out.println("API stand-in at " + server.getBaseUrl());
        if (Boolean.getBoolean("tv")) {
            TvStandIn tv = new TvStandIn("Living Room TV", "0").start(0);
            System.setProperty("cybergarage.ssdp.host", "127.0.0.1");
            System.setProperty("cybergarage.ssdp.port", String.valueOf(tv.getSsdpPort()));
            System.out.println("TV stand-in answering SSDP at 127.0.0.1:" + tv.getSsdpPort());
        }
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName() + " created");
        for (int launch = 1; launch <= Integer.getInteger("launches", 2); launch++) {
            System.out.println("== Launch " + launch);
            follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        }
        server.stop();
    }

    /** Starts the activity and each one it leads to; at the end the user leaves the app. */
    private void follow(Intent intent) throws Exception {
        ActivityController<? extends Activity> current = null;
        List<ActivityController<? extends Activity>> behind = new ArrayList<ActivityController<? extends Activity>>();
        while (intent != null) {
            if (intent.getComponent() == null) {
                System.out.println("Stop: the app leaves for " + intent);
                break;
            }
            String name = intent.getComponent().getClassName();
            System.out.println("Starting " + name);
            if (current != null) {
                current.pause();
            }
            ActivityController<? extends Activity> next;
            try {
                next = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            } catch (Throwable e) {
                System.out.println("Stop: " + name + " can't be opened: " + why(e));
                break;
            }
            if (current != null) {
                current.stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                } else {
                    behind.add(current);
                }
            }
            current = next;
            try {
                intent = run(current.get());
            } catch (Throwable e) {
                System.out.println("Stop: " + name + " failed: " + why(e));
                break;
            }
            show(current.get());
        }
        try {
            if (current != null) {
                current.pause().stop().destroy();
            }
            for (ActivityController<? extends Activity> stopped : behind) {
                stopped.destroy();
            }
        } catch (Throwable e) {
            System.out.println("Closing the app failed: " + why(e));
        }
    }

    private static Throwable why(Throwable e) {
        return e.getCause() == null ? e : why(e.getCause());
    }

    /** Runs the app until the activity starts another (returned) or finishes, or SETTLE_MS pass. */
    private static Intent run(Activity activity) throws InterruptedException {
        for (long t = 0; t < SETTLE_MS && !activity.isFinishing(); t += STEP_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Prints and draws the activity's window, and a dialog it shows over it. */
    private void show(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++shown, activity.getClass().getSimpleName());
        System.out.println("-- Screen " + activity.getClass().getName());
        draw(activity.getWindow().getDecorView(), new File(SCREENS, name + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("-- Dialog over it");
            draw(dialog.getWindow().getDecorView(), new File(SCREENS, name + "-dialog.png"));
        }
    }

    private static void draw(View root, File png) throws Exception {
        printText(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("   (" + png.getPath() + ")");
    }

    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
