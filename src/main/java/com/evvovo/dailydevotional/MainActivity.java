package com.evvovo.dailydevotional;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.splashscreen.SplashScreen;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    private static final String BASE_URL = "https://lumen.example";
    private static final String TODAY_URL = BASE_URL + "/devotionals/today";
    private static final String TAG = "LumenMain";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install SplashScreen API before super.onCreate(); it is not held on screen
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        // Returning false releases the splash as soon as the first frame is drawn, with no wait on
        // web content.
        splashScreen.setKeepOnScreenCondition(() -> false);

        super.onCreate(savedInstanceState);

        // Configure WebView after bridge is ready
        WebView webView = getBridge() != null ? getBridge().getWebView() : null;
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // Accept first- and third-party cookies
            acceptCookies();

            // Remove the "wv" (WebView marker), "Version/4.0" and app tokens from the
            // User-Agent header.
            String ua = settings.getUserAgentString();
            if (ua != null) {
                // The \b keeps tokens that merely begin with "wv". Example: "Android 14; Pixel;
                // wv) AppleWebKit" becomes "Android 14; Pixel) AppleWebKit".
                ua = ua.replaceAll(";\\s*wv\\b", "");
                ua = ua.replaceAll("Version/4.0\\s*", "");
                ua = ua.replaceAll("LumenApp\\s*", "");
                ua = ua.trim();
                settings.setUserAgentString(ua);
            }
            webView.setBackgroundColor(Color.parseColor("#12100C"));
        }

        // Back navigates inside the WebView, otherwise sends the app to the background
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                WebView wv = getBridge().getWebView();
                if (wv != null && wv.canGoBack()) {
                    wv.goBack();
                } else {
                    // Moves the task to the background instead of finishing the activity, so the
                    // WebView and its history survive a later return.
                    moveTaskToBack(true);
                }
            }
        });

        // Schedule the daily 07:00 reminder (replaces any earlier schedule)
        NotificationBootReceiver.scheduleDailyNotification(this);

        // Handle initial intent (cold launch from notification tap or deep link)
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one, not the launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        Uri data = intent.getData();

        String targetUrl = null;

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // App Links: only http(s) URLs are followed
            String scheme = data.getScheme();
            // An http link passes here but still ends at TODAY_URL, because navigateTo only keeps
            // URLs under the https BASE_URL.
            if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                targetUrl = data.toString();
            }
        } else {
            // Check for notification-tap extra
            targetUrl = intent.getStringExtra("notificationUrl");
        }

        if (targetUrl != null && !targetUrl.isEmpty()) {
            navigateTo(targetUrl);
        }
    }

    private void navigateTo(String url) {
        // Guard: only allow navigation within our own domain
        if (url == null || !(url.equals(BASE_URL) || url.startsWith(BASE_URL + "/"))) {
            url = TODAY_URL;
        }
        final String finalUrl = url;
        // Intents can arrive during onCreate or onNewIntent, so the load is posted to the UI
        // thread, where the WebView must be driven.
        runOnUiThread(() -> {
            if (getBridge() != null && getBridge().getWebView() != null) {
                getBridge().getWebView().loadUrl(finalUrl);
            }
        });
    }

    private void acceptCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        WebView wv = getBridge() != null ? getBridge().getWebView() : null;
        if (wv != null) {
            // Third-party cookies are set per WebView and need a WebView instance; without one,
            // only first-party cookies are enabled.
            cm.setAcceptThirdPartyCookies(wv, true);
        }
    }
}
