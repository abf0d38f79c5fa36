/*
 * Checks how MainActivity sets up its bridge WebView and picks the URL to load from the intent
 * that starts it or reaches it later. Each test launches through Start.launch and reads the result
 * with Start.lastLoaded. When a later intent loads nothing, the last loaded URL stays at whatever
 * the launch loaded, which is why several cases expect the bare site URL.
 */
package com.evvovo.dailydevotional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The fallback the activity loads when a link or notification URL fails its host and scheme
     * check.
     */
    private static final String TODAY = "https://lumen.example/devotionals/today";

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Mimics a notification tap: a MAIN intent carrying the target in the notificationUrl extra
     * rather than in its data.
     */
    private static Intent notificationTap(String url) {
        return new Intent(Intent.ACTION_MAIN).putExtra("notificationUrl", url);
    }

    /** Sends the intent to the running activity, as singleTask does, and gives the url it loaded last. */
    private static String deliver(MainActivity activity, Intent intent) {
        activity.onNewIntent(intent);
        return Start.lastLoaded(activity);
    }

    @Test
    public void launchLoadsTheServerUrlWithTheWebViewSetUp() {
        // Seeds the default user agent before launch. The expected value below is this string
        // without the "; wv" token, " Version/4.0" and the trailing app token, so the activity
        // rewrites the default it is given.
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 14; Pixel 8; wv) AppleWebKit/537.36"
                + " (KHTML, like Gecko) Version/4.0 Chrome/131.0.6778.200 Mobile Safari/537.36 LumenApp");
        MainActivity activity = Start.launch(new Intent(Intent.ACTION_MAIN));
        WebView webView = activity.getBridge().getWebView();
        WebSettings settings = webView.getSettings();

        assertEquals(R.style.AppTheme_NoActionBar, (int) shadowOf(activity).callGetThemeResId());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals("Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko)"
                + " Chrome/131.0.6778.200 Mobile Safari/537.36", settings.getUserAgentString());
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertEquals(0xFF12100C, shadowOf(webView).getBackgroundColor());
        // A plain MAIN launch with no data and no extra loads the site root.
        assertEquals("https://lumen.example", Start.lastLoaded(activity));
    }

    @Test
    public void backGoesBackInTheWebViewElseMovesTheTaskToTheBackground() {
        MainActivity activity = Start.launch(new Intent(Intent.ACTION_MAIN));
        ShadowWebView webView = shadowOf(activity.getBridge().getWebView());

        // With history available, back steps back once in the WebView and leaves the task in
        // front.
        webView.setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // With no history, back moves the task behind others instead of finishing the activity.
        webView.setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appLinkLoadsOnColdAndWarmStart() {
        MainActivity activity = Start.launch(view("https://lumen.example/devotionals/42"));
        assertEquals("https://lumen.example/devotionals/42", Start.lastLoaded(activity));
        assertEquals("https://lumen.example/devotionals/43", deliver(activity, view("https://lumen.example/devotionals/43")));
    }

    @Test
    public void appLinkOutsideTheSiteLoadsToday() {
        MainActivity activity = Start.launch(new Intent(Intent.ACTION_MAIN));
        // The host must match exactly: a host that only begins with the site's name falls back to
        // today.
        assertEquals(TODAY, deliver(activity, view("https://lumen.example.evil.example/")));
        // The same host over http instead of https also falls back.
        assertEquals(TODAY, deliver(activity, view("http://lumen.example/devotionals/42")));
        // The bare site URL passes, but launch already loaded it, so this cannot tell a reload
        // from no load.
        assertEquals("https://lumen.example", deliver(activity, view("https://lumen.example")));
    }

    @Test
    public void notificationUrlExtraLoadsUnderTheSameGuard() {
        MainActivity activity = Start.launch(notificationTap("https://lumen.example/devotionals/7"));
        assertEquals("https://lumen.example/devotionals/7", Start.lastLoaded(activity));
        assertEquals(TODAY, deliver(activity, notificationTap("https://evil.example/")));
    }

    @Test
    public void otherSchemesAndAnEmptyExtraLoadNothing() {
        MainActivity activity = Start.launch(new Intent(Intent.ACTION_MAIN));
        // A non-http scheme, an empty extra and an intent with neither leave the launch URL last,
        // so none of them loads the fallback.
        assertEquals("https://lumen.example", deliver(activity, view("lumen://devotionals/42")));
        assertEquals("https://lumen.example", deliver(activity, notificationTap("")));
        assertEquals("https://lumen.example", deliver(activity, new Intent(Intent.ACTION_MAIN)));
    }
}
