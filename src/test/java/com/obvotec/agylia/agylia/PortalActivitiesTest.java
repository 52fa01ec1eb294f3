/*
 * Opens the web screens behind two home-screen cards and checks what they load. tapCard saves a
 * user and a profile in Realm before launching, so the home screen starts signed in. It then taps
 * the named card through HomeScreenTest.tapWhenShown and waits for a different activity. The
 * portal test decodes the sign-on URL: a Base64 payload naming the user and an expiry, with its
 * HMAC-SHA256 hex digest in the path. It also checks the stylesheet injection and the refusal of
 * script-opened windows. The chatbot test reads the URL loaded by the content view's first child.
 * The configuration lays the home screen out on a 360 by 1400 dp display.
 */
package com.obvotec.agylia.agylia;

import static com.obvotec.agylia.agylia.HomeActivity.HomeScreenTest.tapWhenShown;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse;

import host.AppHost;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The web screens that the home screen's cards open: the learner portal and the chatbot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PortalActivitiesTest {
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();

    /** Signed in earlier, the screen that the home screen's card of this name opens. */
    private Activity tapCard(String card) throws Exception {
        // Gson fills only the fields named in the JSON, so the saved user and profile carry just a
        // user name and, for the profile, a first name.
        app.getRealmDB().saveUser(new Gson().fromJson("{\"userName\":\"ann\"}", SignInResponse.class));
        app.getRealmDB().saveUserProfile(new Gson().fromJson("{\"username\":\"ann\",\"forname\":\"Ann\"}", UserProfile.class));
        host.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity, 30));
        tapWhenShown(host, R.id.item_name, card);
        // The card opens a new activity; the poll waits up to 5 for the current one to stop being
        // the home activity.
        assertTrue(host.runUntil(() -> !(host.current() instanceof HomeActivity), 5));
        return host.current();
    }

    @Test
    public void theLearnerPortalSignsInTheUserWithTheScopeKey() throws Exception {
        LearnerPortalActivity portal = (LearnerPortalActivity) tapCard("My portal");

        String url = shadowOf(portal.getWebView()).getLastLoadedUrl();
        String prefix = "https://portal.example.org/#/access/sso/callback/hash/";
        assertTrue(url, url.startsWith(prefix));
        // The digest sits between the fixed prefix and "?sso="; the payload starts 5 characters
        // later, just past that marker.
        String hash = url.substring(prefix.length(), url.indexOf("?sso="));
        String sso = url.substring(url.indexOf("?sso=") + 5);
        String signed = new String(Base64.getDecoder().decode(sso), UTF_8);
        assertTrue(signed, signed.startsWith("user=ann&exp="));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // substring(13) skips "user=", the three-letter name and "&exp=" (5 + 3 + 5 characters),
        // leaving the UTC timestamp.
        long expiresIn = utc.parse(signed.substring(13)).getTime() - System.currentTimeMillis();
        // The expiry must lie more than 4 and at most 5 minutes ahead, allowing for time spent
        // since the URL was built.
        assertTrue(expiresIn > 4 * 60_000 && expiresIn <= 5 * 60_000);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("stand-in-api-key".getBytes(UTF_8), "HmacSHA256"));
        // The MAC is taken over the Base64 text, not the decoded payload, and is compared as
        // lowercase hex.
        assertEquals(HexFormat.of().formatHex(mac.doFinal(sso.getBytes(UTF_8))), hash);
        // Once the page is there, the app's style sheet (assets/style.css) goes into it.
        shadowOf(portal.getWebView()).getWebViewClient().onPageFinished(portal.getWebView(), url);
        String css = Base64.getEncoder().encodeToString(app.getAssets().open("style.css").readAllBytes());
        // The style sheet is passed into the page as Base64 and decoded in the page with
        // window.atob.
        assertTrue(shadowOf(portal.getWebView()).getLastEvaluatedJavascript().contains("window.atob('" + css + "')"));
        // A page script opens a window: the hit test names no link, and the portal stays.
        shadowOf(portal.getWebView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // With no link in the hit test, onCreateWindow returns false: no window is opened and the
        // portal stays.
        assertFalse(shadowOf(portal.getWebView()).getWebChromeClient().onCreateWindow(portal.getWebView(), false, false, Message.obtain()));
    }

    @Test
    public void theChatbotOpensTheActionsPageForTheUser() throws Exception {
        Activity chat = tapCard("Assistant");

        // The chatbot screen's WebView is the first child of the activity's content view.
        WebView page = (WebView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        // The URL carries the saved user name as uid and the profile's first name as name.
        assertEquals("https://bot.example.org/chat?uid=ann&name=Ann", shadowOf(page).getLastLoadedUrl());
    }
}
