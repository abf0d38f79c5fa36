/*
 * Starts MainActivity under Robolectric with a WebView package set the way a device reports one,
 * and reads back the URL its bridge WebView loaded last. launch and lastLoaded serve as helpers
 * for the other tests, and start prints the URL for one run.
 */
package com.evvovo.dailydevotional;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app in Robolectric, its host here: MainActivity goes through its real lifecycle and the url
 * that its bridge WebView loaded last is printed. Run by the README's start command alone.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Gives the host the WebView package that a device has, then starts MainActivity with the intent. */
    static MainActivity launch(Intent intent) {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "131.0.6778.200";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // setup() drives the activity through create, start, resume and visible, so the first load
        // has happened when it returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The url that the activity's bridge WebView loaded last. */
    static String lastLoaded(MainActivity activity) {
        return shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void start() {
        // Without a url system property the run is a plain launch. With one, it arrives as a VIEW
        // intent and goes through the same check as any app link.
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        System.out.println(lastLoaded(launch(intent)));
    }
}
