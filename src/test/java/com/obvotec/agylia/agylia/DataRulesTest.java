/*
 * Checks, against Realm, the queries and status changes the screens use. Before each test a
 * database is opened through RealmDBTest's helper and three items are stored: c1 "Fire Safety"
 * (tincan), c2 "fire drill" (file) and c3 "Water" (link). Each test runs a query like a screen's,
 * or a status change, and checks the ids, their order or the resulting text.
 */
package com.obvotec.agylia.agylia;

import static com.obvotec.agylia.agylia.RealmDBTest.GSON;
import static com.obvotec.agylia.agylia.RealmDBTest.saveCatalogue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueSession;
import com.obvotec.agylia.agylia.Data.Catalogue.TaskItem;
import com.obvotec.agylia.agylia.download.DownloadState;

import io.realm.Case;
import io.realm.RealmResults;
import io.realm.Sort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The query rules the screens rest on, over a stored catalogue, and a task's status moves. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private RealmDB db;

    /**
     * Values are joined into the JSON without escaping, so they must not contain quotes or
     * backslashes.
     */
    private static String item(String id, String name, String type) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"type\":\"" + type + "\"}";
    }

    private static List<String> ids(List<CatalogueItem> items) {
        List<String> ids = new ArrayList<>();
        for (CatalogueItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Parses a wrapper object whose "task" holds the mode and status, giving a TaskInfo that
     * starts in that state.
     */
    private static TaskItem.TaskInfo task(String mode, String status) {
        return GSON.fromJson("{\"task\":{\"completion_mode\":\"" + mode + "\",\"completion_status\":\"" + status + "\"}}",
                TaskItem.class).getTask();
    }

    @Before
    public void storeCatalogue() {
        db = RealmDBTest.openRealmDB(context);
        saveCatalogue(db, "{\"items\":[" + item("c1", "Fire Safety", "tincan") + "," + item("c2", "fire drill", "file")
                + "," + item("c3", "Water", "link") + "]}");
    }

    @Test
    public void searchMatchesAnyCaseUpToTheLimit() {
        // "FIRE" matches the two names that contain "fire" in differing case, returned in stored
        // order.
        RealmResults<CatalogueItem> found = db.getRealm().where(CatalogueItem.class)
                .contains("xAll", "FIRE", Case.INSENSITIVE).findAll();
        assertEquals(List.of("c1", "c2"), ids(found));
        // limit(1) cuts the two matches down to one.
        assertEquals(1, db.getRealm().where(CatalogueItem.class).contains("xAll", "fire", Case.INSENSITIVE)
                .limit(1).findAll().size());
    }

    @Test
    public void bookmarksAreTheListedIdsSortedByType() {
        // in() ignores the order of the given ids; sorting by type ascending puts "link" (c3)
        // before "tincan" (c1).
        RealmResults<CatalogueItem> found = db.getRealm().where(CatalogueItem.class)
                .in("id", new String[] {"c3", "c1"}).findAll().sort("type");
        assertEquals(List.of("c3", "c1"), ids(found));
    }

    @Test
    public void storageListsItemsNotInTheDefaultStateByName() {
        CatalogueItem water = db.getCatalogueItem("c3");
        CatalogueItem fire = db.getCatalogueItem("c1");
        // Managed objects can be changed only inside a transaction. c2 keeps the default state and
        // so is excluded.
        db.getRealm().executeTransaction(realm -> {
            water.setDownloadState(DownloadState.DOWNLOADED.toString());
            fire.setDownloadState(DownloadState.QUEUED.toString());
        });
        RealmResults<CatalogueItem> found = db.getRealm().where(CatalogueItem.class)
                .notEqualTo("downloadState", DownloadState.DEFAULT.toString()).sort("name").findAll();
        assertEquals(List.of("c1", "c3"), ids(found));
        assertSame(DownloadState.DOWNLOADED, found.get(1).getDownloadState());
    }

    @Test
    public void eventSessionsLeaveOutPastCancelledAndProvisionalOnesLatestFirst() {
        String sessions = "";
        // Each row is id, year and status. s3 has already ended, s4 is cancelled and s5 is
        // provisional, so only s1 and s2 remain; s2 starts later and comes first in descending
        // order.
        String[][] rows = {{"s1", "2090", "Open"}, {"s2", "2095", "Open"}, {"s3", "2001", "Open"},
                {"s4", "2092", CatalogueSession.STATUS_CANCELLED}, {"s5", "2093", CatalogueSession.STATUS_PROVISIONAL}};
        for (String[] row : rows) {
            sessions += (sessions.isEmpty() ? "" : ",") + "{\"id\":\"" + row[0] + "\",\"status\":\"" + row[2]
                    + "\",\"start_date\":\"" + row[1] + "-01-01T09:00:00Z\",\"end_date\":\"" + row[1] + "-01-02T17:00:00Z\"}";
        }
        saveCatalogue(db, "{\"items\":[{\"id\":\"e1\",\"type\":\"event\",\"sessions\":[" + sessions + "]}]}");
        RealmResults<CatalogueSession> shown = db.getCatalogueItem("e1").getSessions().where()
                .greaterThan("endDate", new Date())
                .not().equalTo("status", CatalogueSession.STATUS_CANCELLED)
                .not().equalTo("status", CatalogueSession.STATUS_PROVISIONAL)
                .sort("startDate", Sort.DESCENDING).findAll();
        List<String> ids = new ArrayList<>();
        for (CatalogueSession session : shown) {
            ids.add(session.getId());
        }
        assertEquals(List.of("s2", "s1"), ids);
    }

    @Test
    public void aNewSyncReplacesTheItemWithTheSamePrimaryKey() {
        CatalogueItem stored = db.getCatalogueItem("c1");
        saveCatalogue(db, "{\"items\":[" + item("c1", "Fire Safety 2", "tincan") + "]}");
        // A new sync with the same id updates the existing object, which getCatalogueItem returns
        // again, and the change is visible through the earlier handle. The count of 3 shows that
        // items missing from this sync (c2, c3) are kept.
        assertSame(stored, db.getCatalogueItem("c1"));
        assertEquals("Fire Safety 2", stored.getName());
        assertEquals(3, db.getRealm().where(CatalogueItem.class).count());
    }

    @Test
    public void anItemsListenerHearsTheCommitThatChangesIt() {
        RealmResults<CatalogueItem> query = db.catalogueItemsById("c1");
        List<String> heard = new ArrayList<>();
        // The listener records the first result's status text each time a commit changes the
        // query's results.
        query.addChangeListener(results -> heard.add(results.first().getStatusText()));
        CatalogueItem item = query.get(0);
        item.markAsViewed(context);
        assertEquals(List.of("In progress"), heard);
        query.removeAllChangeListeners();
        // With the listeners removed, this commit is not heard, yet the item's status still
        // changes.
        item.markComplete(context);
        assertEquals(List.of("In progress"), heard);
        assertEquals("Completed", item.getStatusText());
    }

    @Test
    public void aTaskMovesBetweenItsStatesByItsCompletionMode() {
        // In Manual mode, submit completes the task directly.
        TaskItem.TaskInfo manual = task("Manual", "NotAttempted");
        manual.submit();
        assertEquals("Completed", manual.getCompletionState());

        // A rejected manual task stays rejected on submit; only save moves it back to in progress.
        TaskItem.TaskInfo rejected = task("Manual", "Rejected");
        rejected.submit();
        assertEquals("Rejected", rejected.getCompletionState());
        rejected.save();
        assertEquals("In progress", rejected.getCompletionState());

        // In ApprovalRequired mode, submit waits for approval, save keeps it waiting, and cancel
        // returns it to in progress.
        TaskItem.TaskInfo approval = task("ApprovalRequired", "Rejected");
        approval.submit();
        assertEquals("Pending Approval", approval.getCompletionState());
        approval.save();
        assertEquals("Pending Approval", approval.getCompletionState());
        approval.cancel();
        assertEquals("In progress", approval.getCompletionState());
    }
}
