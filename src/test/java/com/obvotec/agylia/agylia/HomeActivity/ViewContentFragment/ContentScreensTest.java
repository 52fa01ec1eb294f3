/*
 * Opens each kind of catalogue item from the home screen and checks what its screen does and asks
 * of the host's server. The areas covered are downloads into the app's files directory, the PDF,
 * image, video and course players, enrolment, licences, events, tasks and the forum's sign-in
 * reply. start() can store a signed-in user in the local database, then launches through AppHost
 * and waits for the Fire safety card, keeping the HomeActivity in home. search() and the find and
 * shows helpers build on HomeScreenTest's walkers. Server behaviour is changed before the request
 * it affects, either through state entries keyed by user and item or through handle() overrides.
 * Tests that open the course player wait after finishing it, because the player's local web server
 * still holds its port for a short time.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment;

import static com.obvotec.agylia.agylia.HomeActivity.HomeScreenTest.shown;
import static com.obvotec.agylia.agylia.HomeActivity.HomeScreenTest.tapWhenShown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.widget.SearchView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.CustomUi.FullScreenVideoActivity;
import com.obvotec.agylia.agylia.CustomUi.PDFViewer;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
import com.obvotec.agylia.agylia.PreferencesController;
import com.obvotec.agylia.agylia.R;
import com.obvotec.agylia.agylia.download.DownloadState;
import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse;
import com.obvotec.agylia.agylia.tincan.TincanContentActivity;

import host.AppHost;
import host.StandInServer;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Each kind of item opened from the home screen, and what its screen does with the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ContentScreensTest {
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();
    /**
     * The home screen that start() reached. Later steps call it directly even while another
     * activity is current, whereas find always looks at the current one.
     */
    private HomeActivity home;

    private void start(boolean signedIn) throws Exception {
        // true stores the default user with ref u-1001; false launches with no stored user.
        start(signedIn ? "ann" : null, "u-1001");
    }

    /** The home screen after the start; user (with ref) is signed in first, unless null. */
    private void start(String user, String ref) throws Exception {
        // Saves the sign-in and a profile before launch, so the app starts with a signed-in user.
        // The e-mail is the user name itself when it contains an @, otherwise the name with a
        // fixed domain added.
        if (user != null) {
            SignInResponse signIn = new SignInResponse();
            signIn.setUserName(user);
            app.getRealmDB().saveUser(signIn);
            app.getRealmDB().saveUserProfile(new Gson().fromJson("{\"username\":\"" + user + "\",\"ref\":\"" + ref + "\",\"email\":\""
                    + (user.contains("@") ? user : user + "@example.org") + "\"}", UserProfile.class));
        }
        host.launch();
        // The Fire safety card shows only once the catalogue sync has stored items, so the tests
        // that follow can open them.
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity && find(R.id.item_name, "Fire safety") != null, 30));
        home = (HomeActivity) host.current();
    }

    private void search(String text) throws Exception {
        // Taps the home list's search button, waits for the search view and types without
        // submitting.
        find(R.id.search_button, "Search").performClick();
        assertTrue(host.runUntil(() -> home.findViewById(R.id.search_view) != null, 5));
        ((SearchView) home.findViewById(R.id.search_view)).setQuery(text, false);
    }

    private boolean shows(int id, String text) {
        return find(id, text) != null;
    }

    /**
     * Searches the current activity's window, which may belong to a player or viewer rather than
     * to home.
     */
    private View find(int id, String text) {
        return shown(host.current().getWindow().getDecorView(), id, text);
    }

    @Test
    public void aFileItemDownloadsFromItsLandingAndOpensInThePdfViewer() throws Exception {
        start(false);
        tapWhenShown(host, R.id.item_name, "Data protection policy");
        // Even with no stored user, the landing screen shows the item and its status.
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Data protection policy") && shows(R.id.status_text, "In progress"), 5));
        // The first tap downloads; the wait requires both DOWNLOADED in the database and the
        // button relabelled Open.
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> app.getRealmDB().getCatalogItemViaIdOrNull("data-protection").getDownloadState() == DownloadState.DOWNLOADED
                && shows(R.id.open_btn, "Open"), 10));
        File file = new File(app.getFilesDir(), "content/data-protection/data-protection.pdf");
        assertArrayEquals(StandInServer.data("content/data-protection/data-protection.pdf"), Files.readAllBytes(file.toPath()));

        // The same button, tapped again, now opens the stored file.
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof PDFViewer, 5));
        assertEquals("Data protection policy", host.current().getTitle().toString());
        // One page shown for each of the document's two.
        assertEquals(2, ((ViewGroup) ((ViewGroup) host.current().findViewById(R.id.pdfView)).getChildAt(0)).getChildCount());
    }

    @Test
    public void aCurriculumFoundBySearchListsItsItemsInOrder() throws Exception {
        start(false);
        // The curriculum is reached through search, and its screen lists its items together with
        // an Enrol action.
        search("starter");
        tapWhenShown(host, R.id.item_name, "New starter programme");
        assertTrue(host.runUntil(() -> shows(R.id.text_cc3, "New starter programme") && shows(R.id.item_name, "Data protection policy"), 5));
        assertTrue(shows(R.id.item_name, "Fire safety"));
        assertTrue(shows(R.id.text_r1, "Enrol"));
    }

    @Test
    public void enrolAndUnenrolOnAFileItemAndACurriculumTurnTheButton() throws Exception {
        // Granting a licence for this user before start lets the item's button enable. The entry's
        // colon-separated parts end in the item id and the user's ref, here u-1002.
        host.server.state.put("licences:ben@example.org", List.of("learn.example.org:expenses-guide:u-1002"));
        start("ben@example.org", "u-1002");
        search("expenses");
        tapWhenShown(host, R.id.item_name, "Expenses guide");
        // Waits for the button to be enabled and not just labelled, so the click is not lost while
        // the licence check is pending.
        assertTrue(host.runUntil(() -> shows(R.id.open_btn, "Enrol") && home.findViewById(R.id.open_btn).isEnabled(), 5));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.open_btn, "Cancel"), 5));
        // The server records the enrolment per user and item; the button then reads Cancel.
        assertEquals("Enrolled", host.server.state.get("enrolment:ben@example.org:expenses-guide"));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.open_btn, "Enrol"), 5));
        assertEquals("NotEnrolled", host.server.state.get("enrolment:ben@example.org:expenses-guide"));

        // Back returns to the search screen, and the query is set anew before the curriculum is
        // tapped.
        home.onBackPressed();
        assertTrue(host.runUntil(() -> home.findViewById(R.id.search_view) != null, 5));
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("starter", false);
        tapWhenShown(host, R.id.item_name, "New starter programme");
        assertTrue(host.runUntil(() -> shows(R.id.text_r1, "Enrol"), 5));
        // On the curriculum the enrol action is the text_r1 view rather than open_btn.
        home.findViewById(R.id.text_r1).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.text_r1, "Cancel"), 5));
        assertEquals("Enrolled", host.server.state.get("enrolment:ben@example.org:new-starter"));
        home.findViewById(R.id.text_r1).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.text_r1, "Enrol"), 5));
        assertEquals("NotEnrolled", host.server.state.get("enrolment:ben@example.org:new-starter"));

        // A connection that drops leaves each button as it was, and so does an answer that comes
        // once the user has left.
        host.server.handle("/enrolments/enrol", ex -> ex.http.close());
        // With the connection closed, runUntil must return false: the label stays Enrol for the
        // whole wait.
        home.findViewById(R.id.text_r1).performClick();
        assertFalse(host.runUntil(() -> !shows(R.id.text_r1, "Enrol"), 2));
        home.onBackPressed();
        assertTrue(host.runUntil(() -> home.findViewById(R.id.search_view) != null, 5));
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("expenses", false);
        tapWhenShown(host, R.id.item_name, "Expenses guide");
        assertTrue(host.runUntil(() -> shows(R.id.open_btn, "Enrol") && home.findViewById(R.id.open_btn).isEnabled(), 5));
        home.findViewById(R.id.open_btn).performClick();
        // The file item's button likewise stays Enrol after a dropped connection.
        assertFalse(host.runUntil(() -> !shows(R.id.open_btn, "Enrol"), 2));
        // Completes by itself after 20 seconds, so a handler blocked on join cannot outlast the
        // test.
        CompletableFuture<Void> left = new CompletableFuture<Void>().completeOnTimeout(null, 20, TimeUnit.SECONDS);
        // Holds the reply until left completes, so the answer arrives only after the landing
        // screen is gone.
        host.server.handle("/enrolments/enrol", ex -> {
            left.join();
            ex.status(200);
        });
        home.findViewById(R.id.open_btn).performClick();
        // Leaves before the reply; completing left afterwards releases it.
        home.onBackPressed();
        left.complete(null);
        // Runs the app while the late answer is handled with no landing screen; the test passes as
        // long as nothing throws while it does.
        host.runUntil(() -> false, 2);
    }

    @Test
    public void theLicenceGateKeepsAnItemLockedUntilTheLicenceServiceGrantsIt() throws Exception {
        start(true);
        tapWhenShown(host, R.id.item_name, "Data protection policy");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Data protection policy"), 5));
        // Runs for a while with no licence stored for this user; the button must still be disabled
        // afterwards.
        host.runUntil(() -> false, 1);
        assertFalse(home.findViewById(R.id.open_btn).isEnabled());

        // Once the licence is granted on the server, reopening the item checks it again and the
        // button enables.
        host.server.state.put("licences:ann", List.of("learn.example.org:data-protection:u-1001"));
        home.onBackPressed();
        tapWhenShown(host, R.id.item_name, "Data protection policy");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Data protection policy") && home.findViewById(R.id.open_btn).isEnabled(), 5));
    }

    @Test
    public void likesAndBookmarksAreStoredOnTheDevice() throws Exception {
        start(false);
        tapWhenShown(host, R.id.item_name, "Data protection policy");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Data protection policy"), 5));
        // One like and two bookmark taps: the second bookmark tap turns it off, and it is kept as
        // an entry marked deleted rather than removed.
        home.findViewById(R.id.like_btn).performClick();
        home.findViewById(R.id.bookmark_btn).performClick();
        home.findViewById(R.id.bookmark_btn).performClick();
        // Reads what the app stored on the device under the likes and bookmarks keys, with no
        // server involved.
        PreferencesController stored = new PreferencesController(app);
        assertEquals("data-protection", stored.getFromLocalPrefs("likes").get(0).getItem());
        assertFalse(stored.getFromLocalPrefs("likes").get(0).isDeleted());
        assertTrue(stored.getFromLocalPrefs("bookmarks").get(0).isDeleted());
    }

    @Test
    public void anImageDownloadsFromItsLandingAndOpensInTheImageScreen() throws Exception {
        start(false);
        tapWhenShown(host, R.id.item_name, "Safety signs");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Safety signs") && shows(R.id.status_text, "Not started"), 5));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> app.getRealmDB().getCatalogItemViaIdOrNull("safety-signs").getDownloadState() == DownloadState.DOWNLOADED
                && shows(R.id.open_btn, "Open"), 10));
        home.findViewById(R.id.open_btn).performClick();
        // The image screen is a fragment nested in the home's navigation host, two fragment
        // managers deep, and its root view is the ImageView.
        assertTrue(host.runUntil(() -> home.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager()
                .getPrimaryNavigationFragment() instanceof ImageFragment, 5));
        ImageView image = (ImageView) home.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment().getView();
        // The bitmap decoded from the downloaded file is 64 pixels wide, as the served image is.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anOnlineCourseOpensInTheCoursePlayerAtTheAddressTheContentServiceGives() throws Exception {
        start(false);
        tapWhenShown(host, R.id.item_name, "Fire safety");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Fire safety") && shows(R.id.status_text, "Completed"), 5));
        home.findViewById(R.id.open_btn).performClick();
        // An online course launches TincanContentActivity in online mode, with STARTURL at the
        // launch path the content service returned.
        assertTrue(host.runUntil(() -> host.current() instanceof TincanContentActivity, 5));
        assertEquals("online", host.current().getIntent().getStringExtra("LAUNCH_MODE"));
        assertEquals("/content/fire-safety/story.html", Uri.parse(host.current().getIntent().getStringExtra("STARTURL")).getPath());
        // The player's web server stops half a second after the player goes; later tests bind its port.
        host.current().finish();
        host.runUntil(() -> false, 2);

        // Served from the content hosts, a link within the course opens in the player.
        host.server.handle("/DownloadRequest", ex -> ex.json(200, Map.of("hosts", List.of("cdn.remote-content.example"),
                "ref", "fire-safety", "region", "local", "launch", "/content/fire-safety/story.html", "token", "t")));
        // The content service now names another host. A page from that host must load inside the
        // player, which shouldOverrideUrlLoading returning false means.
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof TincanContentActivity, 5));
        WebView web = host.current().findViewById(R.id.browser_webview);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://cdn.remote-content.example/content/fire-safety/quiz.html"));
        host.current().finish();
        host.runUntil(() -> false, 2);
    }

    @Test
    public void aScormCourseOpensItsBridgeOnlineAndOnceDownloadedTheAppsBridgeLaunchingItsManifestsPage() throws Exception {
        host.server.state.put("licences:ann", List.of("learn.example.org:hazard-spotting:u-1001"));
        start(true);
        search("hazard");
        tapWhenShown(host, R.id.item_name, "Hazard spotting");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Hazard spotting") && home.findViewById(R.id.open_btn).isEnabled(), 5));
        // The bridge page as the server holds it; both the online and the downloaded launch must
        // serve these same bytes.
        byte[] bridge = StandInServer.data("content/hazard-spotting/.orbit/bridge/index.html");

        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof TincanContentActivity, 5));
        // Online, STARTURL points at the server's bridge page and passes the course's start page
        // as launch_path.
        Uri online = Uri.parse(host.current().getIntent().getStringExtra("STARTURL"));
        assertEquals("/content/hazard-spotting/.orbit/bridge/index.html", online.getPath());
        assertEquals("start.html", online.getQueryParameter("launch_path"));
        // Fetches the address for real, so the bytes come from the server itself.
        assertArrayEquals(bridge, new URL(online.toString()).openStream().readAllBytes());
        // The player's web server stops half a second after the player goes.
        host.current().finish();
        host.runUntil(() -> false, 2);

        // The download icon stores the package, and open then launches from the local copy.
        home.findViewById(R.id.download_icon).performClick();
        assertTrue(host.runUntil(() -> app.getRealmDB().getCatalogItemViaIdOrNull("hazard-spotting").getDownloadState() == DownloadState.DOWNLOADED, 10));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof TincanContentActivity, 5));
        // Offline, the web view loads from the player's local server: the bridge under /bridge,
        // with the start page given relative to it as ../content/start.html.
        Uri offline = Uri.parse(shadowOf((WebView) host.current().findViewById(R.id.browser_webview)).getLastLoadedUrl());
        assertEquals("/bridge/.orbit/bridge/index.html", offline.getPath());
        assertEquals("../content/start.html", offline.getQueryParameter("launch_path"));
        // Port 4444 is where the player's local server answers; the bridge and the package's start
        // page come back byte for byte.
        assertArrayEquals(bridge, new URL("http://127.0.0.1:4444" + offline.getPath()).openStream().readAllBytes());
        assertArrayEquals(StandInServer.data("content/hazard-spotting/package/start.html"),
                new URL("http://127.0.0.1:4444/content/start.html").openStream().readAllBytes());
        // Opened again at once, while the last player's server still holds the port: the course is still served.
        host.current().finish();
        // Waits only until home is current again and reopens at once, without the pause the other
        // tests take.
        assertTrue(host.runUntil(() -> host.current() == home, 5));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof TincanContentActivity, 5));
        // Gives the new player time to start its server before the fetch.
        host.runUntil(() -> false, 1);
        assertArrayEquals(bridge, new URL("http://127.0.0.1:4444" + offline.getPath()).openStream().readAllBytes());
        host.current().finish();
        host.runUntil(() -> false, 2);
    }

    @Test
    public void audioAndVideoItemsDownloadFromTheirLandingScreensAndTheVideoPlays() throws Exception {
        start(false);
        tapWhenShown(host, R.id.item_name, "Manual handling briefing");
        // The audio item's Download label turns to Play once its file is stored, and the .wav file
        // under content/<item id> must not be empty.
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Manual handling briefing") && shows(R.id.status_text, "In progress")
                && shows(R.id.open_btn, "Download"), 5));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.open_btn, "Play"), 10));
        assertTrue(new File(app.getFilesDir(), "content/manual-handling/manual-handling.wav").length() > 0);
        home.onBackPressed();
        tapWhenShown(host, R.id.item_name, "First aid at work");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "First aid at work") && shows(R.id.open_btn, "Download"), 5));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.open_btn, "Play"), 10));
        // For the video item, Play opens the full-screen player with the file's path in the PATH
        // extra.
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof FullScreenVideoActivity, 5));
        FullScreenVideoActivity video = (FullScreenVideoActivity) host.current();
        File file = new File(video.getIntent().getStringExtra("PATH"));
        assertTrue(file.length() > 0);
        // Robolectric decodes no media: the player is prepared on the file, from its start.
        Player player = ((PlayerView) video.findViewById(R.id.player_view)).getPlayer();
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().playbackProperties.uri);
        assertEquals(0, player.getCurrentPosition());
        // Sent to the background and back, the screen has a player on the file again.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume, in the order the system calls them for a trip to
        // the background and back.
        device.callActivityOnPause(video);
        device.callActivityOnStop(video);
        device.callActivityOnRestart(video);
        device.callActivityOnStart(video);
        device.callActivityOnResume(video);
        player = ((PlayerView) video.findViewById(R.id.player_view)).getPlayer();
        // Not idle means the new player was prepared again.
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().playbackProperties.uri);
        // The end of playback, as the player reports it, marks the item complete; back on its landing screen.
        video.getEventListener().onPlayerStateChanged(true, Player.STATE_ENDED);
        video.onBackPressed();
        assertTrue(host.runUntil(() -> host.current() == home && shows(R.id.status_text, "Completed"), 5));
    }

    @Test
    public void anEventRegistersInterestAndEnrolsInASessionAndWithdraws() throws Exception {
        start(true);
        tapWhenShown(host, R.id.item_name, "Induction day");
        // The session row shows 12 places before any enrolment.
        assertTrue(host.runUntil(() -> shows(R.id.title_txt, "Induction day") && shows(R.id.session_places, "12 places left"), 5));
        // Registering interest relabels the button and then disables it.
        home.findViewById(R.id.register_interest_btn).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.register_interest_btn, "Interest registered"), 5));
        assertFalse(home.findViewById(R.id.register_interest_btn).isEnabled());

        // The same session is confirmed twice: the first confirmation enrols and takes a place,
        // the second withdraws and gives it back.
        confirmSession("12 places left");
        assertTrue(host.runUntil(() -> shows(R.id.session_places, "11 places left") && shows(R.id.session_status, "Enrolled"), 5));
        confirmSession("11 places left");
        assertTrue(host.runUntil(() -> shows(R.id.session_places, "12 places left") && !shows(R.id.session_status, "Enrolled"), 5));
        // The server keeps the last session action for each user and session.
        assertEquals("Withdraw", host.server.state.get("session:ann:induction-day-1"));
    }

    @Test
    public void aSessionThatFilledMeanwhileRefusesTheEnrolment() throws Exception {
        start(true);
        tapWhenShown(host, R.id.item_name, "Induction day");
        assertTrue(host.runUntil(() -> shows(R.id.session_places, "1 place left"), 5));
        // Someone else takes the last place.
        host.server.state.put("places:induction-day-2", 0);
        // The screen still shows one place when the enrolment is confirmed. The server refuses it,
        // and the row then shows the server's 0 places with no Enrolled status.
        confirmSession("1 place left");
        assertTrue(host.runUntil(() -> shows(R.id.session_places, "0 places left"), 5));
        assertFalse(shows(R.id.session_status, "Enrolled"));
    }

    @Test
    public void leavingTheEventAndFileScreensBeforeTheirRequestsAnswer() throws Exception {
        // Both handlers below block until left completes, so neither answer reaches the app before
        // the user has left both screens; the timeout releases them regardless.
        CompletableFuture<Void> left = new CompletableFuture<Void>().completeOnTimeout(null, 20, TimeUnit.SECONDS);
        // Attachment requests end in a 500 once released.
        host.server.handle("/attachments", ex -> {
            left.join();
            ex.status(500);
        });
        // The interest request fails on the way: the connection closes without an answer.
        host.server.handle("/events/interest", ex -> {
            left.join();
            ex.http.close();
        });
        start(true);
        tapWhenShown(host, R.id.item_name, "Induction day");
        assertTrue(host.runUntil(() -> shows(R.id.title_txt, "Induction day") && home.findViewById(R.id.register_interest_btn).isEnabled(), 5));
        home.findViewById(R.id.register_interest_btn).performClick();
        // Leaves the event screen before its interest request has answered.
        home.onBackPressed();
        tapWhenShown(host, R.id.item_name, "Data protection policy");
        // The file item's screen opens and is left while its own request is still held.
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Data protection policy"), 5));
        home.onBackPressed();
        left.complete(null);
        // Releases both replies when no screen that sent them remains.
        host.runUntil(() -> false, 2);
        // Home is still current and shows the event's card after both late failures.
        assertTrue(shows(R.id.item_name, "Induction day"));
    }

    /** Taps the session row that shows places and confirms the dialog it opens. */
    private void confirmSession(String places) throws Exception {
        // The row is the parent of the places text; tapping it opens a confirmation dialog.
        View row = find(R.id.session_places, places);
        ((View) row.getParent()).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only waits for the dialog to close; the outcome is checked by the callers.
        host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5);
    }

    @Test
    public void aTaskShowsItsInstructionsAttachmentsAndTakesASubmissionAndAComment() throws Exception {
        start(true);
        tapWhenShown(host, R.id.item_name, "Site walkround");
        // The details page shows the task's title, its attachment count and its status.
        assertTrue(host.runUntil(() -> shows(R.id.title, "Site walkround") && shows(R.id.attachments_count, "2 attachments"), 5));
        assertTrue(shows(R.id.status, "In progress"));

        // The pager's pages here are details at 0, submission at 1 and comments at 2.
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        assertTrue(host.runUntil(() -> shows(R.id.submit_status, "In progress"), 5));
        ((EditText) home.findViewById(R.id.submit_text)).setText("Exits marked on the map.");
        home.findViewById(R.id.submit_btn).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.status, "Pending Approval") && shows(R.id.submit_status, "Pending Approval"), 5));

        pager.setCurrentItem(2);
        assertTrue(host.runUntil(() -> home.findViewById(R.id.comment_text) != null && home.findViewById(R.id.comment_text).isShown(), 5));
        ((EditText) home.findViewById(R.id.comment_text)).setText("Done with Sam.");
        home.findViewById(R.id.comment_send).performClick();
        // Sending adds exactly one child to the comments list, holding the author's name and the
        // text.
        assertTrue(host.runUntil(() -> ((ViewGroup) home.findViewById(R.id.comments_list)).getChildCount() == 1, 5));
        assertEquals("Ann: Done with Sam.", ((TextView) ((ViewGroup) home.findViewById(R.id.comments_list)).getChildAt(0)).getText().toString());

        // A reply cut short (an empty gzip body) fails the task's request with no message: the screen stays.
        home.onBackPressed();
        // Set after leaving the task, so only the reopened screen gets this reply.
        host.server.handle("/GetTask", ex -> {
            ex.http.getResponseHeaders().set("Content-Encoding", "gzip");
            ex.bytes(200, "application/json", new byte[0]);
        });
        tapWhenShown(host, R.id.item_name, "Site walkround");
        assertTrue(host.runUntil(() -> shows(R.id.title, "Site walkround"), 5));
        // Runs a while longer so a failure has time to act; the title must still be shown
        // afterwards.
        host.runUntil(() -> false, 1);
        assertTrue(shows(R.id.title, "Site walkround"));
    }

    @Test
    public void theForumsSsoReplyIsSignedWithTheScopesKey() throws Exception {
        start(true);
        tapWhenShown(host, R.id.item_name, "Forum");
        assertTrue(host.runUntil(() -> home.findViewById(R.id.webview) != null, 5));
        WebView web = home.findViewById(R.id.webview);
        // The forum screen loads the forum's address in its web view.
        assertEquals("https://forum.example.org/", shadowOf(web).getLastLoadedUrl());

        // Builds a request payload of a nonce and a return address, encoded as Base64 without line
        // breaks and signed with sign() below.
        String sso = Base64.encodeToString(("nonce=n-42&return_sso_url=" + Uri.encode("https://forum.example.org/session/sso_login"))
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // A user whose e-mail address has a plus sign.
        app.getRealmDB().saveUserProfile(new Gson().fromJson("{\"username\":\"ann\",\"ref\":\"u-1001\",\"email\":\"ann+forum@example.org\"}", UserProfile.class));
        // The profile was replaced after the screen opened, and the reply carries the new e-mail,
        // so it is read when the request arrives. Returning true means the app answers the request
        // itself by loading the reply.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://forum.example.org/session/sso_provider?sso=" + Uri.encode(sso) + "&sig=" + sign(sso)));
        // The reply address splits at ?sso= and &sig= into the return address, the payload and the
        // signature.
        String[] reply = shadowOf(web).getLastLoadedUrl().split("\\?sso=|&sig=");
        assertEquals("https://forum.example.org/session/sso_login", reply[0]);
        // The signature must be the HMAC of the reply's own Base64 payload.
        assertEquals(sign(reply[1]), reply[2]);
        // The payload repeats the nonce and adds the ref as external_id, the user name as name and
        // userid, and the e-mail with + and @ percent-encoded.
        assertEquals("nonce=n-42&external_id=u-1001&name=ann&userid=ann&email=ann%2Bforum%40example.org",
                new String(Base64.decode(reply[1], Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    /** The forum's signature: HMAC-SHA256 of the text with the scope's API key, in lowercase hex. */
    private static String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is the UTF-8 bytes of the scope's key text; the same key signs both the request
        // built here and the app's reply.
        mac.init(new SecretKeySpec("stand-in-api-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
