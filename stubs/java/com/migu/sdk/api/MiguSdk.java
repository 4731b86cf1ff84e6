package com.migu.sdk.api;

import android.app.Activity;

/**
 * Stand-in for the Migu platform SDK (billing and sign-in), which can't be had here: its
 * initialisation does nothing and enables nothing.
 */
public class MiguSdk {

    public static void initializeApp(Activity activity) {
    }
}
