package com.obvotec.agylia.agylia.CustomUi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;
import com.obvotec.agylia.agylia.ViewIds;

import host.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen video player as HomeActivityController.openFullScreenVideo starts it. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aVideoOpensAtThePassedPositionAndItsEndMarksItCompleteAndReturnsThePosition() throws Exception {
        app.getRealmDB().saveUserCatalogue(new Gson().fromJson("{\"items\":[{\"id\":\"v1\",\"name\":\"Lifting\",\"type\":\"file\","
                + "\"display_type\":\"Video\",\"file_name\":\"lifting.mp4\"}],\"categories\":[]}", UserCatalogue.class), () -> { });
        File video = new File(app.getRealmDB().getBaseCatalogueItemViaKey("v1").getDownloadPath(app));
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Intent intent = new Intent(app, FullScreenVideoActivity.class)
                .putExtra("ITEM", "v1").putExtra("PATH", video.getPath()).putExtra("TIME", 42000);
        FullScreenVideoActivity activity = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup().get();

        // Robolectric decodes no media: the player is prepared on the file, at the passed position.
        Player player = ((PlayerView) activity.findViewById(ViewIds.player_view)).getPlayer();
        assertEquals(Uri.fromFile(video), player.getCurrentMediaItem().playbackProperties.uri);
        assertEquals(42000, player.getCurrentPosition());

        // The end of playback, as the player reports it to the activity's listener.
        activity.getEventListener().onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals("Completed", app.getRealmDB().getBaseCatalogueItemViaKey("v1").getStatus());
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(42000, shadowOf(activity).getResultIntent().getIntExtra("TIME", 0));
    }
}
