package com.sohu.sohuacademy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.standin.ApiHost;
import com.sohu.sohuacademy.standin.ApiServer;
import com.sohu.sohuacademy.ui.activity.RecommendActivity;
import com.sohu.sohuacademy.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page screen as its own startAct opens it, on a page of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * A back key-down event, passed straight to onKeyDown.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private WebViewActivity open(String title, String url, String from) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        if (from == null) {
            // A null from picks the overload that takes no from value.
            WebViewActivity.startAct(caller, title, url);
        } else {
            WebViewActivity.startAct(caller, title, url, from);
        }
        // Robolectric records the intent rather than starting the activity, so it is built here
        // from that intent.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheGivenPageWithItsTitleAndBackWalksItsHistoryThenGoesHome() throws Exception {
        ApiServer server = ApiHost.start();
        try {
            String page = server.getBaseUrl() + "/pages/about.html";
            WebViewActivity activity = open("关于我们", page, "PARAMS_FROM_SPLASH");
            WebView webView = (WebView) activity.findViewById(R.id.webView);
            ShadowWebView web = shadowOf(webView);
            assertEquals(page, web.getLastLoadedUrl());
            assertEquals("关于我们", ((TextView) activity.findViewById(R.id.topBarTitle)).getText().toString());

            // a link on the page opens in this screen
            String link = page + "#more";
            // Returning false while the last loaded URL becomes the link shows the client loads it
            // into this same WebView itself.
            assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, link));
            assertEquals(link, web.getLastLoadedUrl());
            // ShadowWebView keeps no history of its own loads, so two entries are pushed to give
            // the back key something to go back to.
            web.pushEntryToHistory(page);
            web.pushEntryToHistory(link);

            // The first back press is consumed by one goBack, and the screen stays open.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
            assertEquals(1, web.getGoBackInvocations());
            assertFalse(activity.isFinishing());
            // no history left: opened from the splash, it goes on to the home screen
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
            assertEquals(RecommendActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutATitleItShowsTheAppsAndItsBackButtonCloses() {
        WebViewActivity activity = open(null, "about:blank", null);
        // A null title falls back to the app's name.
        assertEquals("FUN学堂", ((TextView) activity.findViewById(R.id.topBarTitle)).getText().toString());
        activity.findViewById(R.id.topBarLeftBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageAskingForTheLocationIsRefusedAndALinkThatNoAppOpensIsDropped() {
        WebViewActivity activity = open(null, "about:blank", null);
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // Starts as true, so the check below passes only if the callback really ran with allow set
        // to false.
        final boolean[] allowed = {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://maps.example",
                new GeolocationPermissions.Callback() {
                    public void invoke(String origin, boolean allow, boolean retain) {
                        allowed[0] = allow;
                    }
                });
        assertFalse(allowed[0]);

        // From now on, starting an activity that no app resolves throws ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The unopenable link is reported as handled, throws nothing, and leaves the screen open.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "noapp://open"));
        assertFalse(activity.isFinishing());
    }
}
