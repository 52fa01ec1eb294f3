package com.obvotec.agylia.agylia.tincan;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.ViewIds;

import host.AppHost;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The course player: its local web server and LRS, the address it loads, the end of the content. */
@RunWith(RobolectricTestRunner.class)
public class TincanContentActivityTest {
    /**
     * The catalogue item's activity_id is this prefix plus c1, and the tests expect exactly that
     * value back in the launch query.
     */
    private static final String ACTIVITY = "https://learn.example.org/activities/";
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();
    private ActivityController<TincanContentActivity> player;

    @Before
    public void storeCatalogueAndUser() {
        Gson gson = new Gson();
        app.getRealmDB().saveUserProfile(gson.fromJson("{\"username\":\"ann\",\"forname\":\"Ann\",\"email\":\"ann@example.org\"}", UserProfile.class));
        // The offline test writes index.html, the file named by launch_path, under content/c1
        // before opening the item.
        app.getRealmDB().saveUserCatalogue(gson.fromJson("{\"items\":["
                + "{\"id\":\"c1\",\"name\":\"Safety basics\",\"type\":\"tincan\",\"launch_path\":\"index.html\",\"activity_id\":\"" + ACTIVITY + "c1\"}],"
                + "\"categories\":[]}", UserCatalogue.class), () -> { });
    }

    // onDestroy stops the server half a second later, on a timer: the next test binds its port again.
    @After
    public void closePlayer() throws Exception {
        // player is still null when a test fails before open, so there is no activity to tear
        // down; otherwise the lifecycle is run through to onDestroy.
        if (player != null) {
            player.pause().stop().destroy();
        }
        // Polls at most 100 times, 50 ms apart, which is about 5 seconds, and stops as soon as a
        // connection fails. If the port still answers after that, the loop gives up without
        // failing the test.
        for (int wait = 0; wait < 100 && serverAnswers(); wait++) {
            Thread.sleep(50);
        }
    }

    private static boolean serverAnswers() {
        try (Socket socket = new Socket("127.0.0.1", 4444)) {
            return true;
        } catch (Exception refused) {
            return false;
        }
    }

    /** Opens the item as HomeActivityController.openCourse does, and gives the address the player loaded. */
    private Uri open(String id, String startUrl, String mode) {
        Intent intent = new Intent(app, TincanContentActivity.class)
                .putExtra("ITEMID", id).putExtra("STARTURL", startUrl).putExtra("LAUNCH_MODE", mode);
        // setup drives create, start, postCreate, resume and visible, so the WebView has had its
        // first loadUrl by the time it returns.
        player = Robolectric.buildActivity(TincanContentActivity.class, intent).setup();
        // The shadow gives the last URL passed to loadUrl. If none was loaded, Uri.parse gets null
        // and the test fails here.
        return Uri.parse(shadowOf((WebView) player.get().findViewById(ViewIds.browser_webview)).getLastLoadedUrl());
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(UTF_8));
    }

    private static HttpURLConnection request(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(UTF_8));
            }
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // getInputStream throws IOException for an error status, so a rejected request fails the
        // test instead of returning an error page.
        return new String(connection.getInputStream().readAllBytes(), UTF_8);
    }

    @Test
    public void aDownloadedCourseIsServedLocallyTakesStatementsAndEndsComplete() throws Exception {
        write(new File(app.getFilesDir(), "content/c1/index.html"), "<h1>Safety basics</h1>");
        Uri address = open("c1", app.getRealmDB().getBaseCatalogueItemViaKey("c1").contentUrl(app), "offline");

        // With the query cleared, the address shows that the files under content/c1 are served at
        // /content/ on the local port.
        assertEquals("http://127.0.0.1:4444/content/index.html", address.buildUpon().clearQuery().build().toString());
        assertEquals("http://127.0.0.1:4444/tincan/", address.getQueryParameter("endpoint"));
        assertEquals(ACTIVITY + "c1", address.getQueryParameter("activity_id"));
        // Uses contains rather than equals, so only the mailbox is pinned and the rest of the
        // actor JSON may vary.
        assertTrue(address.getQueryParameter("actor").contains("mailto:ann@example.org"));
        assertEquals("<h1>Safety basics</h1>", read(request("GET", address.toString(), null)));

        HttpURLConnection statement = request("POST", "http://127.0.0.1:4444/tincan/statements",
                "{\"id\":\"e1\",\"verb\":{\"id\":\"http://adlnet.gov/expapi/verbs/completed\"}}");
        assertEquals(200, statement.getResponseCode());
        // The LRS answers with a JSON array of the stored statement ids, here the single id that
        // was posted.
        assertEquals("[\"e1\"]", read(statement));

        // The content's Android.endContent(), through the object the player registers for it.
        WebView webView = player.get().findViewById(ViewIds.browser_webview);
        ((TincanContentActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).endContent("");
        // Runs any work endContent queued on the main looper before the status is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Completed", app.getRealmDB().getBaseCatalogueItemViaKey("c1").getStatus());
    }

    @Test
    public void anOnlineCourseOpensItsStartUrlWithTheLocalLrs() throws Exception {
        // The start URL already has a query, so the player's parameters must follow lang=en after
        // an ampersand, as the next assertion checks.
        Uri address = open("c1", "https://learn.example.org/courses/c1/index.html?lang=en", "online");

        assertTrue(address.toString().startsWith("https://learn.example.org/courses/c1/index.html?lang=en&endpoint="));
        assertEquals("http://127.0.0.1:4444/tincan/", address.getQueryParameter("endpoint"));
        assertEquals(ACTIVITY + "c1", address.getQueryParameter("grouping"));
        assertEquals("IGNORED", address.getQueryParameter("auth"));
        // The local LRS runs in online mode too, and its about resource answers 200.
        assertEquals(200, request("GET", "http://127.0.0.1:4444/tincan/about", null).getResponseCode());
    }
}
