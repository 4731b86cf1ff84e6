package com.sohu.sohuacademy.standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sohu.sohuacademy.system.Domains;
import com.sohu.sohuacademy.system.PropertiesHelper;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Host-side helper for tests and the launcher (not app code): starts the stand-in API server on a
 * free loopback port and points the app at it through the app's own settings, then lets the main
 * looper run while the app's requests are answered.
 */
public class ApiHost {

    /**
     * Starts a server on a free port and points the app at it. Call once the Application exists
     * (PropertiesHelper's first use needs it).
     */
    public static ApiServer start() throws IOException {
        ApiServer server = ApiServer.start(0);
        pointAppAt(server.getBaseUrl());
        return server;
    }

    /**
     * Overrides the API and China Mobile hosts in the offline domain properties the app has loaded
     * (the file domain_control selects) and has Domains read them again.
     */
    public static void pointAppAt(String baseUrl) {
        PropertiesHelper.getProperties(PropertiesHelper.PROPERTIES_DOMAIN_OFFLINE_PATH)
                .setProperty(PropertiesHelper.API_FILM_DOMIAN, baseUrl + ApiServer.API);
        PropertiesHelper.getProperties(PropertiesHelper.PROPERTIES_DOMAIN_OFFLINE_PATH)
                .setProperty(PropertiesHelper.MOBILE_KEY, baseUrl + ApiServer.MV);
        Domains.getInstance().initDomainToggle();
    }

    /**
     * Runs the main looper's due tasks until done answers true (then returns true) or timeoutMillis
     * pass (false). For a Robolectric test or launcher waiting on answers from worker threads.
     */
    public static boolean idleUntil(Callable<Boolean> done, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }
}
