package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.gson.Gson;
import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.CustomUi.PDFViewer;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
import com.obvotec.agylia.agylia.PreferencesController;
import com.obvotec.agylia.agylia.R;
import com.obvotec.agylia.agylia.download.DownloadState;
import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse;

import host.AppHost;
import host.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each kind of item opened from the home screen, and what its screen does with the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ContentScreensTest {
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();
    private HomeActivity home;

    /** The home screen after the start; ann (ref u-1001) is signed in first when signedIn. */
    private void start(boolean signedIn) throws Exception {
        if (signedIn) {
            SignInResponse signIn = new SignInResponse();
            signIn.setUserName("ann");
            app.getRealmDB().saveUser(signIn);
            app.getRealmDB().saveUserProfile(new Gson().fromJson("{\"username\":\"ann\",\"ref\":\"u-1001\",\"email\":\"ann@example.org\"}", UserProfile.class));
        }
        host.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity && find(R.id.item_name, "Fire safety") != null, 30));
        home = (HomeActivity) host.current();
    }

    /** Taps the shown item of this name (a home row's card or a list's row). */
    private void open(String name) throws Exception {
        assertTrue(host.runUntil(() -> find(R.id.item_name, name) != null, 5));
        View view = find(R.id.item_name, name);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private void search(String text) throws Exception {
        find(R.id.search_button, "Search").performClick();
        assertTrue(host.runUntil(() -> home.findViewById(R.id.search_view) != null, 5));
        ((SearchView) home.findViewById(R.id.search_view)).setQuery(text, false);
    }

    private boolean shows(int id, String text) {
        return find(id, text) != null;
    }

    private View find(int id, String text) {
        List<View> found = new ArrayList<>();
        collect(host.current().getWindow().getDecorView(), id, found);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    @Test
    public void aFileItemDownloadsFromItsLandingAndOpensInThePdfViewer() throws Exception {
        start(false);
        open("Data protection policy");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Data protection policy") && shows(R.id.status_text, "In progress"), 5));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> app.getRealmDB().getCatalogItemViaIdOrNull("data-protection").getDownloadState() == DownloadState.DOWNLOADED
                && shows(R.id.open_btn, "Open"), 10));
        File file = new File(app.getFilesDir(), "content/data-protection/data-protection.pdf");
        assertArrayEquals(StandInServer.data("content/data-protection/data-protection.pdf"), Files.readAllBytes(file.toPath()));

        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof PDFViewer, 5));
        assertEquals("Data protection policy", host.current().getIntent().getStringExtra("TITLE"));
    }

    @Test
    public void aCurriculumFoundBySearchListsItsItemsInOrder() throws Exception {
        start(false);
        search("starter");
        open("New starter programme");
        assertTrue(host.runUntil(() -> shows(R.id.text_cc3, "New starter programme") && shows(R.id.item_name, "Data protection policy"), 5));
        assertTrue(shows(R.id.item_name, "Fire safety"));
        assertTrue(shows(R.id.text_r1, "Enrol"));
    }

    @Test
    public void enrolAndUnenrolOnAFileItemAndACurriculumTurnTheButton() throws Exception {
        host.server.state.put("licences:ann", List.of("learn.example.org:expenses-guide:u-1001"));
        start(true);
        search("expenses");
        open("Expenses guide");
        assertTrue(host.runUntil(() -> shows(R.id.open_btn, "Enrol") && home.findViewById(R.id.open_btn).isEnabled(), 5));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.open_btn, "Cancel"), 5));
        assertEquals("Enrolled", host.server.state.get("enrolment:ann:expenses-guide"));
        home.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.open_btn, "Enrol"), 5));
        assertEquals("NotEnrolled", host.server.state.get("enrolment:ann:expenses-guide"));

        home.onBackPressed();
        assertTrue(host.runUntil(() -> home.findViewById(R.id.search_view) != null, 5));
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("starter", false);
        open("New starter programme");
        assertTrue(host.runUntil(() -> shows(R.id.text_r1, "Enrol"), 5));
        home.findViewById(R.id.text_r1).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.text_r1, "Cancel"), 5));
        assertEquals("Enrolled", host.server.state.get("enrolment:ann:new-starter"));
        home.findViewById(R.id.text_r1).performClick();
        assertTrue(host.runUntil(() -> shows(R.id.text_r1, "Enrol"), 5));
        assertEquals("NotEnrolled", host.server.state.get("enrolment:ann:new-starter"));
    }

    @Test
    public void theLicenceGateKeepsAnItemLockedUntilTheLicenceServiceGrantsIt() throws Exception {
        start(true);
        open("Data protection policy");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Data protection policy"), 5));
        host.runUntil(() -> false, 1);
        assertFalse(home.findViewById(R.id.open_btn).isEnabled());

        host.server.state.put("licences:ann", List.of("learn.example.org:data-protection:u-1001"));
        home.onBackPressed();
        open("Data protection policy");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Data protection policy") && home.findViewById(R.id.open_btn).isEnabled(), 5));
    }

    @Test
    public void likesAndBookmarksAreStoredOnTheDevice() throws Exception {
        start(false);
        open("Data protection policy");
        assertTrue(host.runUntil(() -> shows(R.id.item_name, "Data protection policy"), 5));
        home.findViewById(R.id.like_btn).performClick();
        home.findViewById(R.id.bookmark_btn).performClick();
        home.findViewById(R.id.bookmark_btn).performClick();
        PreferencesController stored = new PreferencesController(app);
        assertEquals("data-protection", stored.getFromLocalPrefs("likes").get(0).getItem());
        assertFalse(stored.getFromLocalPrefs("likes").get(0).isDeleted());
        assertTrue(stored.getFromLocalPrefs("bookmarks").get(0).isDeleted());
    }
}
