/*
 * Checks that PreferenceTools reads back what it stores, on Robolectric's application context. The
 * HoneyComb notify flag starts true and reads false after an update. The mobile key starts empty,
 * holds a stored value, and is empty again after clearMobileKey.
 */
package com.sohu.sohuacademy.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class PreferenceToolsTest {

    @Test
    public void settingsReadBackAsStored() {
        // The starting values asserted below hold only while nothing has yet been stored in this
        // run's preferences.
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceTools.isHoneyCombNotify(context));
        PreferenceTools.updateHoneyCombFlag(context, false);
        assertFalse(PreferenceTools.isHoneyCombNotify(context));

        assertEquals("", PreferenceTools.getMobileKey(context));
        PreferenceTools.updateMobileKey(context, "key-1");
        assertEquals("key-1", PreferenceTools.getMobileKey(context));
        PreferenceTools.clearMobileKey(context);
        assertEquals("", PreferenceTools.getMobileKey(context));
    }
}
