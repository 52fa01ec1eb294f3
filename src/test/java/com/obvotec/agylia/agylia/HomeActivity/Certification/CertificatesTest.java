package com.obvotec.agylia.agylia.HomeActivity.Certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/** The account screen's certificates: the signed-in user's list from the platform API; a tap opens its PDF. */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {
    @Rule
    public final AppHost host = new AppHost();

    /** Signs the user in through the sign-in flow, then opens My certificates on the account screen. */
    private RecyclerView certificates(String user, String password) throws Exception {
        host.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity && host.current().findViewById(R.id.user_button) != null, 30));
        HomeActivity home = (HomeActivity) host.current();
        home.findViewById(R.id.user_button).performClick();
        assertTrue(host.runUntil(() -> home.findViewById(ViewIds.LOGIN_LOGIN_BTN) != null, 10));
        ((EditText) home.findViewById(ViewIds.LOGIN_USER_NAME_TXT)).setText(user);
        ((EditText) home.findViewById(ViewIds.LOGIN_PASSWORD)).setText(password);
        home.findViewById(ViewIds.LOGIN_LOGIN_BTN).performClick();
        assertTrue(host.runUntil(() -> home.findViewById(R.id.user_button) != null
                && ((TextView) home.findViewById(R.id.user_button)).getText().toString().equals(user), 30));
        home.findViewById(R.id.user_button).performClick();
        assertTrue(host.runUntil(() -> home.findViewById(R.id.my_certificates_id) != null, 10));
        home.findViewById(R.id.my_certificates_id).performClick();
        Fragment navHost = home.getSupportFragmentManager().findFragmentById(ViewIds.home_nav_fragment);
        assertTrue(host.runUntil(() -> navHost.getChildFragmentManager().getPrimaryNavigationFragment() instanceof CertificatesFragment, 10));
        return (RecyclerView) navHost.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    /** Each row's date and name. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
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
        list.getChildAt(0).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof PDFRenderActivity
                && host.current().findViewById(R.id.progressBar).getVisibility() == View.GONE, 10));
        assertEquals(View.GONE, host.current().findViewById(R.id.error_txt).getVisibility());
    }

    @Test
    public void noCertificatesShowTheNoCertificatesRow() throws Exception {
        RecyclerView list = certificates("ben@example.org", "Ben-Pass1");
        assertTrue(host.runUntil(() -> rows(list).equals(List.of("No certificates")), 10));
    }
}
