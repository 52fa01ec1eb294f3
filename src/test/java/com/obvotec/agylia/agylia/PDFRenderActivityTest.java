package com.obvotec.agylia.agylia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;

import host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The certificate viewer: its PDF fetched from the platform API after the start, page 0 rendered. */
@RunWith(RobolectricTestRunner.class)
public class PDFRenderActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    private PDFRenderActivity openCertificate(int certificateId) throws Exception {
        host.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity, 30));
        host.current().startActivity(new Intent(host.current(), PDFRenderActivity.class)
                .putExtra("UID", "ann").putExtra("CERTID", certificateId));
        assertTrue(host.runUntil(() -> host.current() instanceof PDFRenderActivity
                && host.current().findViewById(R.id.progressBar).getVisibility() == View.GONE, 10));
        return (PDFRenderActivity) host.current();
    }

    @Test
    public void theCertificateIsFetchedAndItsFirstPageRendered() throws Exception {
        PDFRenderActivity activity = openCertificate(7);
        assertEquals(View.GONE, activity.findViewById(R.id.error_txt).getVisibility());
        assertEquals(842, activity.getMBitmap().getWidth());
        assertEquals(595, activity.getMBitmap().getHeight());
        // The menu's print item shares the page as a PNG through the app's FileProvider.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.imageView)).getMenu();
        activity.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.print, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri page = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obvotec.agylia.agylia.fileprovider", page.getAuthority());
        assertEquals(842, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(page)).getWidth());
    }

    @Test
    public void anUnknownCertificateShowsTheError() throws Exception {
        assertEquals(View.VISIBLE, openCertificate(8).findViewById(R.id.error_txt).getVisibility());
    }
}
