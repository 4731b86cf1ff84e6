/*
 * Checks SystemVersion.hasKitkat at API levels 18 and 19 by overwriting the static
 * Build.VERSION.SDK_INT field through reflection, then restores the run's own value.
 */
package com.sohu.sohuacademy.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The version checks on a device below and at KitKat (API 19).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemVersionTest {

    @Test
    public void kitkatIsTrueFromApi19Only() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
            assertFalse(SystemVersion.hasKitkat());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
            assertTrue(SystemVersion.hasKitkat());
        } finally {
            // Restored in finally so that a failed assert cannot leave later tests seeing a faked
            // API level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
