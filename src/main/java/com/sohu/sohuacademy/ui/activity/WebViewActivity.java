/*
 * Shows one web page in an embedded WebView under a title bar, taking the title, URL and caller
 * tag from the launching intent. onCreate parses the intent extras, then initView configures and
 * loads the WebView, then initListener wires the bar's left button; onNewIntent repeats the same
 * sequence when the activity is reused. Link clicks pass through mWebViewClient, which keeps
 * ordinary URLs in the page and hands the rest to other apps. mChromeClient swaps the WebView for
 * a full-screen custom view inside the same parent. A static instance field exposes the live
 * activity and is cleared in onDestroy.
 */
package com.sohu.sohuacademy.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.IntentTools;
import com.sohu.sohuacademy.ui.view.TopBar;

import java.lang.reflect.InvocationTargetException;

public class WebViewActivity extends BaseActivity {
    private static String TAG = WebViewActivity.class.getSimpleName();
    
    /**
     * Set in onCreate and cleared in onDestroy; mWebViewClient starts external activities through
     * it, so it is non-null only while this activity is alive.
     */
    public static  WebViewActivity instance;
    
    public static WebViewActivity getInstance() {
        return instance;
    }
    
    private String title;
    private String activityFrom;
    private String url;
    /**
     * Last URL loaded through the in-page branch of shouldOverrideUrlLoading; it stays null until
     * the first such click, so the initial url is never recorded here.
     */
    private String currentUrl;
    private TopBar topBar;
    private WebView webView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Assigned before initView, so link callbacks from the first load can already reach
        // instance.
        instance = this;
        parseIntent(getIntent());
        initView();
        initListener();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // webView is always assigned by initView, which onCreate runs, so it is non-null by the
        // time this runs.
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * Each extra is null when absent. A null intent leaves the previous title, url and
     * activityFrom untouched, which matters when onNewIntent reuses the activity.
     */
    protected void parseIntent(Intent jumpIntent) {
        if (jumpIntent != null) {
            title = jumpIntent.getStringExtra("EXTRA_WEBVIEW_TITLE");
            url = jumpIntent.getStringExtra("EXTRA_WEBVIEW_URL");
            activityFrom = jumpIntent
                    .getStringExtra("EXTRA_ACTIVITY_FROM");
        }
    }
    
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that the URL was handled outside it; only the
            // ordinary-URL branch returns false.
            boolean ret = true;
            LogUtils.d(TAG, "click url : " + url);
            LogUtils.d(TAG, "currentUrl : " + currentUrl);
            // There are three cases. A valid URL containing entry?ec= goes to an external viewer,
            // any other valid URL loads here, and anything URLUtil rejects, such as a non-web
            // scheme, is offered to other apps.
            if (URLUtil.isValidUrl(url)) {
                Uri uri = Uri.parse(url);
                LogUtils.d(TAG, "uri : " + uri);
                if (url.contains("entry?ec=")) {
                    LogUtils.d(TAG, "download encry");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // A null component keeps the intent implicit, so the system chooses a
                    // browsable handler for the URI.
                    intent.setComponent(null);
                    intent.setData(uri);
                    instance.startActivity(intent);
                    // Reloads the last in-page URL so the view stays on that page; if no in-page
                    // link has been followed yet, nothing is reloaded.
                    if (currentUrl != null) {
                        view.loadUrl(currentUrl);
                    }
                } else {
                    LogUtils.d(TAG, "common url");
                    ret = false;
                    view.loadUrl(url);
                    // Recorded so that the entry?ec= branch has a page to return to.
                    currentUrl = url;
                }
            } else {
                LogUtils.d(TAG, "unusual url");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    instance.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no matching app the link is only logged, and the page stays where it
                    // was.
                    LogUtils.e(TAG, "no app for " + url, e);
                }
            }
            return ret;
        }
    };
    
    /**
     * The full-screen view from onShowCustomView while it replaces webView in the layout; null
     * while the WebView itself is shown.
     */
    protected View myView = null;
    private WebChromeClient mChromeClient = new WebChromeClient() {
        // Set when a custom view is shown and cleared when it is hidden or dismissed.
        private CustomViewCallback mCallBack = null;
        
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Always denies geolocation to the origin and asks the WebView not to retain that
            // answer.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // Doubles the current quota each time it is reached; for example, 10 MB becomes 20 MB.
            quotaUpdater.updateQuota(quota * 2);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A show request while a callback is held only dismisses the current view through that
            // callback and does not display the new one.
            if (mCallBack != null) {
                mCallBack.onCustomViewHidden();
                mCallBack = null;
            } else {
                // Swaps the views inside the same parent so the custom view takes the WebView's
                // place; onHideCustomView reverses this through myView's parent.
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                parent.addView(view);
                myView = view;
                mCallBack = callback;
                mChromeClient = this;
            }
        }
        
        @Override
        public void onHideCustomView() {
            // The guard makes this a no-op when no custom view is shown, which is why onPause can
            // call it unconditionally.
            if (myView != null) {
                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                    mCallBack = null;
                }
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(webView);
                myView = null;
            }
        }
    };
    
    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        topBar = (TopBar)this.findViewById(R.id.topBar);
        // Uses the title extra when it is non-empty, otherwise the fixed default string.
        if(StringUtils.isNotEmpty(title)) {
            topBar.setTitleStr(title);
        } else {
            topBar.setTitleStr("FUN学堂");
        }
        webView = (WebView)this.findViewById(R.id.webView);
        webView.setWebChromeClient(mChromeClient);
        webView.setWebViewClient(mWebViewClient);
        
        // JavaScript, DOM storage and the web database are enabled so pages can keep client-side
        // state; the quota callbacks above grow that storage on demand.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        
        // The app cache lives in the app-private directory named cache, which getDir creates if
        // absent, capped at 10 * 1024 * 1024 = 10485760 bytes.
        String dbPath = getApplicationContext().getDir("cache",
                MODE_PRIVATE)
                .getPath();
        webView.getSettings().setAppCachePath(dbPath);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
        
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        
        // setPluginsEnabled is looked up by reflection, so where the method does not exist the
        // NoSuchMethodException is printed and setup carries on.
        try {
            webView.getClass().getMethod("setPluginsEnabled", boolean.class)
                    .invoke(webView, true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        // initView also runs from onNewIntent, so a new intent reloads the page with its own url.
        webView.loadUrl(url);
    }
    
    @Override 
    protected void onPause() { 
        super.onPause();
        try {
            // Each reflection failure is only printed, so the rest of onPause still runs.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Leaves full-screen mode before pausing, so webView is back in the layout.
        mChromeClient.onHideCustomView();
        webView.onPause();
        // pauseTimers acts on all WebViews in the process, so it is paired with resumeTimers in
        // onResume.
        webView.pauseTimers();
    }

    @Override 
    protected void onResume() { 
        super.onResume();
        try {
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        webView.onResume();
        webView.resumeTimers();
    }
    
    @Override
    protected void initListener() {
        topBar.setMylistener(new TopBar.TopBarOnClickListener() {
            
            @Override
            public void onTopBarRightBtnClick() {
                
            }
            
            @Override
            public void onTopBarLeftBtnClick() {
                // The bar's back button takes the same exit path as the back key, so pages opened
                // from the splash screen still go to RecommendActivity.
                onBackPress();
            }
        });
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the new extras; the view setup then runs again,
        // reattaching both clients and reloading the page.
        setIntent(intent);
        parseIntent(intent);
        initView();
        initListener();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyHandled = false;
        // Back first walks the WebView history. Only when no history is left does it exit through
        // onBackPress, and then only if activityFrom is set; otherwise default key handling
        // applies.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            isKeyHandled = true;
        } else if((keyCode == KeyEvent.KEYCODE_BACK)
                && !TextUtils.isEmpty(activityFrom)) {
            onBackPress();
            isKeyHandled = true;
        } else {
            isKeyHandled = super.onKeyDown(keyCode, event);
        }
        return isKeyHandled;
    }
    
    /**
     * 返回跳转
     */
    public void onBackPress() {
        // Opens RecommendActivity before finishing only when the caller tag is PARAMS_FROM_SPLASH;
        // every other tag just finishes.
        if("PARAMS_FROM_SPLASH".equals(activityFrom)) {
            RecommendActivity.startActivity(this);
            finish();
        } else {
            finish();
        }
    }
    
    /**
     * Both launch helpers build the intent through IntentTools and apply the fade pair right after
     * startActivity, which is when overridePendingTransition takes effect.
     */
    public static void startAct(Activity act, String webViewTitle, String urlStr) {
        act.startActivity(IntentTools.getWebViewActIntent(act, webViewTitle, urlStr));
        act.overridePendingTransition(R.anim.fragment_animation_fade_in,
                R.anim.fragment_animation_fade_out);
    }
    
    public static void startAct(Activity act, String webViewTitle, String urlStr, String activityFrom) {
        act.startActivity(IntentTools.getWebViewActivityIntent(act, webViewTitle, urlStr, activityFrom));
        act.overridePendingTransition(R.anim.fragment_animation_fade_in,
                R.anim.fragment_animation_fade_out);
    }
    
    /**
     * Behaves the same as the four-argument startAct.
     */
    public static void startActivity(Activity context,
            String webViewTitle, String urlStr, String activityFrom) {
        context.startActivity(IntentTools.getWebViewActivityIntent(
                context, webViewTitle, urlStr, activityFrom));
        context.overridePendingTransition(R.anim.fragment_animation_fade_in,
                R.anim.fragment_animation_fade_out);
    }
    
    public void closeWebAct(){
        finish();
    }
    
}
