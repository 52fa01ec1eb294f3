package com.obvotec.agylia.agylia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web screens that HomeActivityController.performAction opens: the learner portal and the chatbot. */
@RunWith(RobolectricTestRunner.class)
public class PortalActivitiesTest {
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();

    @Test
    public void theLearnerPortalSignsInTheUserWithTheScopeKey() throws Exception {
        app.setScope(new Gson().fromJson("{\"host\":\"learn.example.org\",\"api-key\":\"portal-key\"}", ApplicationScope.class));
        app.getRealmDB().saveUser(new Gson().fromJson("{\"userName\":\"ann\"}", SignInResponse.class));
        Intent intent = new Intent(app, LearnerPortalActivity.class).putExtra("loc", "https://portal.example.org")
                .putExtra("key", "portal-key").putExtra("host", "learn.example.org").putExtra("user", "ann");
        LearnerPortalActivity portal = Robolectric.buildActivity(LearnerPortalActivity.class, intent).setup().get();

        String url = shadowOf(portal.getWebView()).getLastLoadedUrl();
        String prefix = "https://portal.example.org/#/access/sso/callback/hash/";
        assertTrue(url, url.startsWith(prefix));
        String hash = url.substring(prefix.length(), url.indexOf("?sso="));
        String sso = url.substring(url.indexOf("?sso=") + 5);
        String signed = new String(Base64.getDecoder().decode(sso), UTF_8);
        assertTrue(signed, signed.startsWith("user=ann&exp="));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long expiresIn = utc.parse(signed.substring(13)).getTime() - System.currentTimeMillis();
        assertTrue(expiresIn > 4 * 60_000 && expiresIn <= 5 * 60_000);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("portal-key".getBytes(UTF_8), "HmacSHA256"));
        assertEquals(HexFormat.of().formatHex(mac.doFinal(sso.getBytes(UTF_8))), hash);
        // Once the page is there, the app's style sheet (assets/style.css) goes into it.
        shadowOf(portal.getWebView()).getWebViewClient().onPageFinished(portal.getWebView(), url);
        String css = Base64.getEncoder().encodeToString(app.getAssets().open("style.css").readAllBytes());
        assertTrue(shadowOf(portal.getWebView()).getLastEvaluatedJavascript().contains("window.atob('" + css + "')"));
    }

    @Test
    public void theChatbotOpensTheActionsPageForTheUser() {
        Intent intent = new Intent(app, ChatBotActivity.class).putExtra("uid", "ann").putExtra("name", "Ann")
                .putExtra("uri", "chatbot://open?loc=" + Uri.encode("https://bot.example.org/chat"));
        ChatBotActivity chat = Robolectric.buildActivity(ChatBotActivity.class, intent).setup().get();

        WebView page = (WebView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://bot.example.org/chat?uid=ann&name=Ann", shadowOf(page).getLastLoadedUrl());
    }
}
