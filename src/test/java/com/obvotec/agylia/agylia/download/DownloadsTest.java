/*
 * Covers downloading catalogue items and managing them afterwards, driven through HomeActivity's
 * screens with HomeScreenTest's tap and text helpers. Results are checked against RealmDB's
 * CatalogueItem rows, files under the app's files directory, and the DownloadManager queue. Every
 * test first reaches home with the catalogue synced, then taps items, landing-screen buttons or
 * tabs, and waits with host.runUntil for a download state, file or view. Server replies are shaped
 * per test through host.server handlers and state, and some tests hold AsyncTask work in a list so
 * that a cancel or queueing happens at a chosen point before that work runs.
 */
package com.obvotec.agylia.agylia.download;

import static com.obvotec.agylia.agylia.HomeActivity.HomeScreenTest.shown;
import static com.obvotec.agylia.agylia.HomeActivity.HomeScreenTest.tap;
import static com.obvotec.agylia.agylia.HomeActivity.HomeScreenTest.tapTab;
import static com.obvotec.agylia.agylia.HomeActivity.HomeScreenTest.tapWhenShown;
import static com.obvotec.agylia.agylia.HomeActivity.HomeScreenTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
import com.obvotec.agylia.agylia.ManageStorage.ManageStoreListAdapter;
import com.obvotec.agylia.agylia.ManageStorage.SwipeDeleteCallback;
import com.obvotec.agylia.agylia.R;
import com.obvotec.agylia.agylia.tincan.TincanContentActivity;

import host.AppHost;
import host.StandInServer;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Downloads from the landing screen and the queue, cancelling one, a Vimeo link's video, an
 * attachment; manage storage; the likes and bookmarks lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DownloadsTest {
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();

    /**
     * Waits not only for HomeActivity but also for site-tour to be stored, which shows that the
     * catalogue sync has finished.
     */
    private HomeActivity home() throws Exception {
        host.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity && item("site-tour") != null, 30));
        return (HomeActivity) host.current();
    }

    private CatalogueItem item(String id) {
        // Reads the row anew on every call, so a state read after a change is current.
        return app.getRealmDB().getCatalogItemViaIdOrNull(id);
    }

    private DownloadState state(String id) {
        return item(id).getDownloadState();
    }

    /** Taps the landing screen's download icon, which shows. */
    private void download(HomeActivity activity) throws Exception {
        // The icon may appear only after the landing screen settles, so both its presence and
        // isShown are awaited.
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.download_icon) != null && activity.findViewById(R.id.download_icon).isShown(), 5));
        activity.findViewById(R.id.download_icon).performClick();
    }

    /** A zip of one file. */
    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the zip's central directory; the bytes
        // are taken only after that.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
        }
        return zip.toByteArray();
    }

    /** Taps Fire safety's download icon, its package being this zip, and waits until the download ends. */
    private void downloadFireSafety(byte[] zip) throws Exception {
        // Registered before home(), so the handler is in place when the download asks for the
        // package.
        host.server.handle("/content/fire-safety/package.zip", ex -> ex.bytes(200, "application/zip", zip));
        HomeActivity activity = home();
        tapWhenShown(host, R.id.item_name, "Fire safety");
        download(activity);
        // An empty task list marks the end of the download, whether it succeeded or failed.
        assertTrue(host.runUntil(() -> app.getDownloadManager().getDownloadTasks().isEmpty(), 10));
    }

    @Test
    public void aCourseDownloadsFromItsLandingScreenWithRisingProgressAndUnzips() throws Exception {
        HomeActivity activity = home();
        List<Integer> progress = new ArrayList<>();
        // Collects every progress broadcast for fire-safety; -1 would mark a broadcast without a
        // progress extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("fire-safety".equals(intent.getStringExtra("id"))) {
                    progress.add(intent.getIntExtra("progress", -1));
                }
            }
        }, new IntentFilter(DownloadManager.getItemStatusAction()));
        tapWhenShown(host, R.id.item_name, "Fire safety");
        download(activity);

        assertTrue(host.runUntil(() -> state("fire-safety") == DownloadState.DOWNLOADED, 10));
        // Progress never drops between broadcasts, and the last value is 100.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i - 1) <= progress.get(i));
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // story.html in the item folder shows that the package was unzipped, not just stored.
        assertTrue(new File(item("fire-safety").getItemFolder(app), "story.html").isFile());

        activity.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof TincanContentActivity, 5));
        // Opening a downloaded item starts the player in offline mode.
        assertEquals("offline", host.current().getIntent().getStringExtra("LAUNCH_MODE"));
        // The player's web server stops half a second after the player goes; later tests bind its port.
        host.current().finish();
        host.runUntil(() -> false, 2);
    }

    @Test
    public void queuedDownloadsRunInTurnPrioritisedFirstAndOneWhosePackageIsMissingGoesBackToDefault() throws Exception {
        home();
        List<String> ids = List.of("fire-safety", "data-protection", "fire-drill");
        Map<String, DownloadState> last = new HashMap<>();
        List<String> changes = new ArrayList<>();
        // A live query over the three items; its change listener logs a line whenever an item's
        // state differs from the last one seen.
        RealmResults<CatalogueItem> items = app.getRealmDB().getRealm().where(CatalogueItem.class).in("id", ids.toArray(new String[0])).findAll();
        items.forEach(item -> last.put(item.getId(), item.getDownloadState()));
        items.addChangeListener(results -> results.forEach(item -> {
            // put returns the previous state, so only real changes are logged, not every listener
            // call.
            if (last.put(item.getId(), item.getDownloadState()) != item.getDownloadState()) {
                changes.add(item.getId() + " " + item.getDownloadState());
            }
        }));
        // Prioritised, each goes to the head of the queue: fire-drill, data-protection, then fire-safety's running task.
        ids.forEach(id -> app.getDownloadManager().addDownloadTask(item(id), !id.equals("fire-safety")));

        // The last item in turn finishing means the whole queue has run.
        assertTrue(host.runUntil(() -> state("data-protection") == DownloadState.DOWNLOADED, 15));
        // Tasks run one at a time through PROCESSING and DOWNLOADING. fire-drill, whose package is
        // missing, falls back to DEFAULT, and the queue then moves on to data-protection.
        assertEquals(List.of("fire-safety QUEUED", "fire-safety PROCESSING", "data-protection QUEUED", "fire-drill QUEUED",
                "fire-safety DOWNLOADING", "fire-safety DOWNLOADED",
                "fire-drill PROCESSING", "fire-drill DOWNLOADING", "fire-drill DEFAULT",
                "data-protection PROCESSING", "data-protection DOWNLOADING", "data-protection DOWNLOADED"), changes);
        assertTrue(app.getDownloadManager().getDownloadTasks().isEmpty());
        // For data-protection the download path is a single file, not a folder.
        assertTrue(new File(item("data-protection").getDownloadPath(app)).isFile());
    }

    @Test
    public void cancelOnTheDownloadScreenStopsTheDownload() throws Exception {
        HomeActivity activity = home();
        // The download's background work waits until the test runs it.
        List<Runnable> held = new ArrayList<>();
        // From here on every AsyncTask is added to held instead of running, so the download stays
        // DOWNLOADING until the list is run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tapWhenShown(host, R.id.item_name, "Data protection policy");
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.open_btn) != null, 5));
        // On an item not yet downloaded, open_btn starts the download and shows the download
        // screen with its cancel button.
        activity.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> state("data-protection") == DownloadState.DOWNLOADING && activity.findViewById(R.id.cancelButton) != null, 10));

        activity.findViewById(R.id.cancelButton).performClick();
        // The held work runs only after the cancel, so it has to notice the cancellation and stop.
        held.forEach(Runnable::run);
        // Back on the item's landing screen.
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.cancelButton) == null && activity.findViewById(R.id.open_btn) != null, 5));
        assertEquals(DownloadState.DEFAULT, state("data-protection"));
        assertTrue(app.getDownloadManager().getDownloadTasks().isEmpty());
        // Cancelling also removes the partial file and releases the wake lock taken for the
        // download.
        assertFalse(new File(item("data-protection").getDownloadPath(app)).exists());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void cancelWhileTheDownloadsAddressesAreFetchedStartsNoDownload() throws Exception {
        HomeActivity activity = home();
        CountDownLatch cancelled = new CountDownLatch(1);
        // The address request blocks until the test has pressed cancel, so the cancel lands while
        // the item is PROCESSING.
        host.server.handle("/DownloadRequest", ex -> {
            try {
                cancelled.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // A normal reply, sent only after the cancel; the app must ignore it.
            ex.json(200, Map.of("hosts", List.of(host.server.authority()), "ref", "data-protection", "region", "local", "launch", "/content/data-protection/data-protection.pdf", "token", "none"));
        });
        tapWhenShown(host, R.id.item_name, "Data protection policy");
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.open_btn) != null, 5));
        activity.findViewById(R.id.open_btn).performClick();
        assertTrue(host.runUntil(() -> state("data-protection") == DownloadState.PROCESSING && activity.findViewById(R.id.cancelButton) != null, 10));
        activity.findViewById(R.id.cancelButton).performClick();
        cancelled.countDown();
        // runUntil is expected to time out: the state must stay DEFAULT for the whole wait.
        assertFalse(host.runUntil(() -> state("data-protection") != DownloadState.DEFAULT, 3));
    }

    @Test
    public void cancelOnTheDownloadScreenOfAQueuedItemStartsNoOtherWhileOneRuns() throws Exception {
        HomeActivity activity = home();
        List<Runnable> held = new ArrayList<>();
        // Holding the AsyncTask work keeps fire-safety DOWNLOADING while the other two items are
        // opened.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tapWhenShown(host, R.id.item_name, "Fire safety");
        download(activity);
        assertTrue(host.runUntil(() -> state("fire-safety") == DownloadState.DOWNLOADING, 10));
        activity.onBackPressed();
        // Opened while Fire safety downloads, each is queued ahead of it.
        for (String name : List.of("Safety signs", "Data protection policy")) {
            tapWhenShown(host, R.id.item_name, name);
            assertTrue(host.runUntil(() -> activity.findViewById(R.id.open_btn) != null, 5));
            activity.findViewById(R.id.open_btn).performClick();
            assertTrue(host.runUntil(() -> activity.findViewById(R.id.cancelButton) != null, 5));
            // Safety signs' download screen is left with two Backs, so it stays queued; Data
            // protection's screen stays open for the cancel below.
            if (name.equals("Safety signs")) {
                activity.onBackPressed();
                activity.onBackPressed();
            }
        }
        // Cancels only Data protection; Safety signs must not start while fire-safety still holds
        // the running slot.
        activity.findViewById(R.id.cancelButton).performClick();
        assertEquals(DownloadState.DEFAULT, state("data-protection"));
        assertNotEquals(DownloadState.PROCESSING, state("safety-signs"));
        // Safety signs starts once Fire safety is done.
        held.forEach(Runnable::run);
        assertTrue(host.runUntil(() -> state("safety-signs") == DownloadState.DOWNLOADING, 10));
        // Running the held work also finished fire-safety.
        assertEquals(DownloadState.DOWNLOADED, state("fire-safety"));
    }

    @Test
    public void aCoursePackageCutShortLeavesTheCourseNotDownloaded() throws Exception {
        // A valid one-file zip of story.html, built from StandInServer's data.
        byte[] zip = zip("story.html", StandInServer.data("content/fire-safety/package/story.html"));
        // Cut short inside its one file.
        downloadFireSafety(Arrays.copyOf(zip, 60));
        // A broken package sends the item back to DEFAULT instead of DOWNLOADED.
        assertEquals(DownloadState.DEFAULT, state("fire-safety"));
        // Nothing is left that the next sync takes for a download.
        assertFalse(item("fire-safety").isDownloaded(app));
    }

    @Test
    public void aVideoPackageWhoseVideoVimeoDoesNotKnowGoesBackToNotDownloaded() throws Exception {
        // Fire safety as a package of a Vimeo video.
        JsonObject catalogue = new Gson().fromJson(new String(StandInServer.data("papi/catalogue.json"), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject fireSafety = catalogue.getAsJsonArray("items").get(0).getAsJsonObject();
        fireSafety.addProperty("type", "file");
        fireSafety.addProperty("media_type", "Video");
        fireSafety.addProperty("file_path", "story.html");
        host.server.state.put("catalogue", catalogue);
        // The package holds only a manifest pointing at a Vimeo video id that the server has no
        // data for.
        downloadFireSafety(zip("manifest.json", "{\"source\": {\"url\": \"https://player.vimeo.com/video/999\"}}".getBytes(StandardCharsets.UTF_8)));
        assertEquals(DownloadState.DEFAULT, state("fire-safety"));
    }

    @Test
    public void aVimeoLinkDownloadsTheSmallestFileOfItsVideoIntoItsFolder() throws Exception {
        HomeActivity activity = home();
        tapWhenShown(host, R.id.search_button, "Search");
        // Searching narrows the list, so the Site tour row is shown and can be tapped.
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.search_view) != null, 5));
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("site tour", false);
        tapWhenShown(host, R.id.item_name, "Site tour");
        download(activity);

        // Of the video's files, the smallest one is the expected download.
        byte[] smallest = StandInServer.data("vimeo/4711/sd.mp4");
        // Saved in the item folder under the video id plus ".mp4".
        File video = new File(item("site-tour").getItemFolder(app), "4711.mp4");
        // Waiting until the length equals the expected size avoids reading a file that is still
        // being written.
        assertTrue(host.runUntil(() -> video.length() == smallest.length, 10));
        assertArrayEquals(smallest, Files.readAllBytes(video.toPath()));
    }

    /** Taps the event's attachment count, then its attachment in the sheet that shows. */
    private void tapTheEventsAttachment() throws Exception {
        tapWhenShown(host, R.id.item_name, "Induction day");
        tapWhenShown(host, R.id.attachment_count_txt, "1 attachment");
        // The attachment list opens as a dialog, and its decor view is searched for the file name.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
        tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.NO_ID, "agenda.pdf"));
    }

    @Test
    public void anEventsAttachmentDownloadsUnderItsNameIntoTheContentFolder() throws Exception {
        HomeActivity activity = home();
        tapTheEventsAttachment();
        byte[] pdf = StandInServer.data("content/induction-day/agenda.pdf");
        // Attachments go into content/ under their own file name, not into the event's item
        // folder.
        File file = new File(app.getFilesDir(), "content/agenda.pdf");
        assertTrue(host.runUntil(() -> file.length() == pdf.length, 10));
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
        // Then it goes to a viewer.
        assertTrue(host.runUntil(() -> shadowOf(activity).getResultIntent() != null, 5));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getResultIntent().getAction());
    }

    @Test
    public void anAttachmentThatTheServerFailsToSendGoesToNoViewer() throws Exception {
        HomeActivity activity = home();
        // The attachment request fails, so no file arrives to view.
        host.server.handle("/content/induction-day/agenda.pdf", ex -> ex.status(500));
        tapTheEventsAttachment();
        // Expected to time out: no viewer intent is ever set.
        assertFalse(host.runUntil(() -> shadowOf(activity).getResultIntent() != null, 5));
    }

    @Test
    public void manageStorageListsDownloadsWithTheirFolderSizesAndDeletesByButtonAndBySwipe() throws Exception {
        HomeActivity activity = home();
        Realm realm = app.getRealmDB().getRealm();
        // File sizes in bytes per item: fire-safety has 1000 + 1048 = 2048, and data-protection
        // has 700.
        Map<String, int[]> files = Map.of("fire-safety", new int[] {1000, 1048}, "data-protection", new int[] {700});
        for (Map.Entry<String, int[]> downloaded : files.entrySet()) {
            File folder = new File(item(downloaded.getKey()).getItemFolder(app), "pkg");
            folder.mkdirs();
            for (int i = 0; i < downloaded.getValue().length; i++) {
                Files.write(new File(folder, "f" + i).toPath(), new byte[downloaded.getValue()[i]]);
            }
            // setDownloadState changes a managed row, so it needs a write transaction.
            realm.beginTransaction();
            item(downloaded.getKey()).setDownloadState("DOWNLOADED");
            realm.commitTransaction();
        }
        tapTab(activity, "Downloads");
        // Only items marked DOWNLOADED are listed, with Data protection policy first.
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.items_list) != null
                && texts(activity.findViewById(R.id.items_list), R.id.item_name).equals(List.of("Data protection policy", "Fire safety")), 5));
        RecyclerView list = activity.findViewById(R.id.items_list);
        // Each size is the sum of the folder's files: 700 shows as "700 B", and 2048 / 1024 = 2.0
        // shows as "2.0 KiB".
        assertEquals(List.of("700 B", "2.0 KiB"), texts(list, R.id.item_size));

        // Position 1 is Fire safety; its delete button removes the item folder and resets the
        // state.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn).performClick();
        assertTrue(host.runUntil(() -> texts(list, R.id.item_name).equals(List.of("Data protection policy")), 5));
        assertFalse(new File(item("fire-safety").getItemFolder(app)).exists());
        assertEquals(DownloadState.DEFAULT, state("fire-safety"));

        // The swipe callback is called directly on the remaining row, as ItemTouchHelper would
        // call it after a left swipe.
        new SwipeDeleteCallback((ManageStoreListAdapter) list.getAdapter()).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertTrue(host.runUntil(() -> texts(list, R.id.item_name).isEmpty(), 5));
        assertFalse(new File(item("data-protection").getItemFolder(app)).exists());
        // One storage bar, redrawn for what is left.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.storage_bar_holder)).getChildCount());
    }

    @Test
    public void itemsLikedOrBookmarkedOnTheirLandingScreensListUnderTheirTabsAndOpenFromThere() throws Exception {
        HomeActivity activity = home();
        tapTab(activity, "Likes");
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.list_for_prefs_items_recyclerView) != null, 5));
        // The Likes list starts empty.
        assertEquals(List.of(), texts(activity.findViewById(R.id.list_for_prefs_items_recyclerView), R.id.item_name));
        tapTab(activity, "Home");
        for (String name : List.of("Data protection policy", "Safety signs")) {
            tapWhenShown(host, R.id.item_name, name);
            // like_btn shows once the landing screen is up; bookmark_btn is on the same screen.
            assertTrue(host.runUntil(() -> activity.findViewById(R.id.like_btn) != null, 5));
            activity.findViewById(R.id.like_btn).performClick();
            activity.findViewById(R.id.bookmark_btn).performClick();
            if (name.equals("Data protection policy")) {
                // Bookmarked, then not.
                activity.findViewById(R.id.bookmark_btn).performClick();
            }
            activity.onBackPressed();
        }
        tapTab(activity, "Likes");
        // Both liked items are listed; only Safety signs stays bookmarked, because Data
        // protection's bookmark was tapped twice.
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.list_for_prefs_items_recyclerView) != null
                && texts(activity.findViewById(R.id.list_for_prefs_items_recyclerView), R.id.item_name).equals(List.of("Data protection policy", "Safety signs")), 5));
        assertEquals("Likes", ((TextView) activity.findViewById(R.id.list_for_prefs_items_textView)).getText().toString());
        tapTab(activity, "Bookmarks");
        assertTrue(host.runUntil(() -> texts(activity.findViewById(R.id.list_for_prefs_items_recyclerView), R.id.item_name).equals(List.of("Safety signs")), 5));

        tapWhenShown(host, R.id.item_name, "Safety signs");
        // Tapping a listed item navigates to its landing screen and passes its id as
        // catalogueItemId.
        NavController navigation = Navigation.findNavController(activity, R.id.home_nav_fragment);
        assertTrue(host.runUntil(() -> navigation.getCurrentDestination().getId() == R.id.landing_page_fragment, 5));
        assertEquals("safety-signs", navigation.getCurrentBackStackEntry().getArguments().getString("catalogueItemId"));
    }
}
