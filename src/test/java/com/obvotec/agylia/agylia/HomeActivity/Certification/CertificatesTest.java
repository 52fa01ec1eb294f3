/*
 * Checks the certificates list on the account screen through the whole app. The AppHost rule
 * launches the app and serves its platform requests. certificates signs in and opens the list,
 * rows reads what each row shows, and open taps a row and waits for the PDF screen. host.runUntil
 * polls a condition up to a limit and returns false if it never holds, so each assertTrue fails
 * the test instead of hanging.
 */
package com.obvotec.agylia.agylia.HomeActivity.Certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
import com.obvotec.agylia.agylia.PDFRenderActivity;
import com.obvotec.agylia.agylia.R;
import com.obvotec.agylia.agylia.ViewIds;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account screen's certificates: the signed-in user's list from the platform API; a tap opens
 * its PDF, fetched from the platform API with its first page rendered.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {
    @Rule
    public final AppHost host = new AppHost();

    /** Signs the user in through the sign-in flow, then opens My certificates on the account screen. */
    private RecyclerView certificates(String user, String password) throws Exception {
        host.launch();
        // The home screen and its user button must exist before they can be clicked.
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity && host.current().findViewById(R.id.user_button) != null, 30));
        HomeActivity home = (HomeActivity) host.current();
        home.findViewById(R.id.user_button).performClick();
        // Tapping the user button while signed out brings up the sign-in form inside the home
        // screen.
        assertTrue(host.runUntil(() -> home.findViewById(ViewIds.LOGIN_LOGIN_BTN) != null, 10));
        ((EditText) home.findViewById(ViewIds.LOGIN_USER_NAME_TXT)).setText(user);
        ((EditText) home.findViewById(ViewIds.LOGIN_PASSWORD)).setText(password);
        home.findViewById(ViewIds.LOGIN_LOGIN_BTN).performClick();
        // Sign-in has finished once the user button shows the signed-in name.
        assertTrue(host.runUntil(() -> home.findViewById(R.id.user_button) != null
                && ((TextView) home.findViewById(R.id.user_button)).getText().toString().equals(user), 30));
        home.findViewById(R.id.user_button).performClick();
        assertTrue(host.runUntil(() -> home.findViewById(R.id.my_certificates_id) != null, 10));
        home.findViewById(R.id.my_certificates_id).performClick();
        // The certificates screen is the nav host's primary navigation fragment, and its root view
        // is the list.
        Fragment navHost = home.getSupportFragmentManager().findFragmentById(ViewIds.home_nav_fragment);
        assertTrue(host.runUntil(() -> navHost.getChildFragmentManager().getPrimaryNavigationFragment() instanceof CertificatesFragment, 10));
        return (RecyclerView) navHost.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    /** Each row's date and name. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only rows already laid out are counted. Each row's first two children are taken as the
        // date and the name. trim drops the space left when the date text is empty, as in the "No
        // certificates" row.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            rows.add((((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText()).trim());
        }
        return rows;
    }

    @Test
    public void theCertificatesShowWithDatesAndTitlesAndATapOpensThePdf() throws Exception {
        RecyclerView list = certificates("ann", "Ann-Pass1");
        // The second has no title of its own: its certification's name.
        assertTrue(host.runUntil(() -> rows(list).equals(List.of("Mar 1, 2024 Fire Safety Certificate", "May 20, 2024 First Aid")), 10));
        PDFRenderActivity activity = open(list, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.error_txt).getVisibility());
        // Its first page, rendered at the page's size.
        assertEquals(842, activity.getMBitmap().getWidth());
        assertEquals(595, activity.getMBitmap().getHeight());
        // The menu's print item shares the page as a PNG through the app's FileProvider.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.imageView)).getMenu();
        activity.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.print, 0);
        // The print action starts a chooser; its wrapped intent carries the image Uri as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri page = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obvotec.agylia.agylia.fileprovider", page.getAuthority());
        // Decoding the shared stream shows that the file holds the rendered page at its full
        // width.
        assertEquals(842, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(page)).getWidth());
    }

    /** Taps the list's row at this position: the certificate's PDF, once fetched. */
    private PDFRenderActivity open(RecyclerView list, int position) throws Exception {
        list.getChildAt(position).performClick();
        // A hidden progress bar means the fetch has ended, whether with the page or with the
        // error.
        assertTrue(host.runUntil(() -> host.current() instanceof PDFRenderActivity
                && host.current().findViewById(R.id.progressBar).getVisibility() == View.GONE, 10));
        return (PDFRenderActivity) host.current();
    }

    @Test
    public void aCertificateWhosePdfTheServerLacksShowsTheError() throws Exception {
        RecyclerView list = certificates("ann", "Ann-Pass1");
        // The test waits for both rows before tapping the second, whose PDF the server does not
        // have.
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 10));
        assertEquals(View.VISIBLE, open(list, 1).findViewById(R.id.error_txt).getVisibility());
    }

    @Test
    public void noCertificatesShowTheNoCertificatesRow() throws Exception {
        // A user who has no certificates.
        RecyclerView list = certificates("ben@example.org", "Ben-Pass1");
        assertTrue(host.runUntil(() -> rows(list).equals(List.of("No certificates")), 10));
    }

    @Test
    public void aServerErrorShowsTheNoCertificatesRowWithoutACrash() throws Exception {
        // Set before sign-in, so that the list request itself gets the 500.
        host.server.handle("/certifications", ex -> ex.status(500));
        // What a device's main thread would die of.
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        // Exceptions that reach the main thread are collected instead of ending the run, and the
        // original handler is restored in finally. No crash may appear during the whole wait.
        main.setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            RecyclerView list = certificates("ann", "Ann-Pass1");
            assertFalse(String.valueOf(crashes), host.runUntil(() -> !crashes.isEmpty(), 5));
            assertEquals(List.of("No certificates"), rows(list));
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
    }
}
