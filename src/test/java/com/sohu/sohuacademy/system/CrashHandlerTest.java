/*
 * Drives the handler that CrashHandler.init() installs, calling it twice with one exception, and
 * then reads the trace file it wrote. A recording handler is made the default before init(), so
 * the handler that init() installs passes each crash on to the recorder, and passedOn counts those
 * hand-offs. The earlier default is put back in finally. traceOf finds the written file by
 * searching the trace folder for the crash's message.
 */
package com.sohu.sohuacademy.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The crash handler once installed: one trace file per distinct crash under the app's trace
 * folder, a dated line for each repeat, and the crash always passed on to the handler before it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void writesEachCrashOnceAndDatesItsRepeats() throws Exception {
        // Reports external storage as mounted before any crash is handled, because the test
        // expects a trace file to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        // This must happen before init() runs, so that the recorder is the handler the installed
        // one passes crashes to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            new CrashHandler().init();
            Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
            // nanoTime makes the message unique, so traceOf can tell this crash's file from any
            // trace left by an earlier run.
            Throwable crash = new IllegalStateException("crash " + System.nanoTime());
            // The first crash is handled with debug mode off and the repeat with it on. The
            // finally block turns it off again so later tests start alike.
            LogUtils.setDebugMode(false);
            installed.uncaughtException(Thread.currentThread(), crash);
            File trace = traceOf(crash);
            String first = new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8);
            assertTrue(first.startsWith("Manufacturer : "));
            assertTrue(first.contains("java.lang.IllegalStateException: " + crash.getMessage()));
            assertTrue(first.contains("Exception occurs first time, date is :"));
            assertEquals(1, passedOn.size());

            LogUtils.setDebugMode(true);
            installed.uncaughtException(Thread.currentThread(), crash);
            String again = new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8);
            // The repeat goes into the same file. The first content stays intact, and after a
            // newline comes a line dating the repeat.
            assertTrue(again.startsWith(first + "\nException occurs again, date is :"));
            assertEquals(2, passedOn.size());
        } finally {
            LogUtils.setDebugMode(false);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The one file in the trace folder that holds this crash. */
    private static File traceOf(Throwable crash) throws Exception {
        File found = null;
        for (File file : new File(AppConstants.APP_TRACE_DIRECTORY).listFiles()) {
            if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(crash.getMessage())) {
                // Fails if a second file holds the message, which enforces one trace per distinct
                // crash. If no file matches, found stays null and the name check below throws.
                assertEquals(null, found);
                found = file;
            }
        }
        assertTrue(found.getName().endsWith(".txt"));
        return found;
    }
}
