package com.obvotec.agylia.agylia.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.AgyliaService.SyncService;
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry;
import com.obvotec.agylia.agylia.HomeActivity.HomeFragment.HomeItemRow;
import com.obvotec.agylia.agylia.HomeActivity.HomeFragment.HomeViewModel;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The catalogue sync after the start, and the home rows that the config's home items make of it. */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();

    private static List<String> refs(HomeItemRow row) {
        List<String> refs = new ArrayList<>();
        for (HomeItemEntry entry : row.getEntries()) {
            refs.add(entry.getRef());
        }
        return refs;
    }

    @Test
    public void syncStoresTheAppUsersCatalogueAndTheRowsShowItInTheirSortOrder() throws Exception {
        host.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity, 30));
        boolean[] synced = {false};
        app.getSyncService().sync(new SyncService.Listener() {
            @Override
            public void onComplete() {
                synced[0] = true;
            }
        });
        assertTrue(host.runUntil(() -> synced[0], 10));

        List<HomeItemRow> rows = new HomeViewModel(app).buildRows();
        assertEquals(4, rows.size());
        // Nobody is signed in: the static row stays empty.
        assertEquals(List.of(), refs(rows.get(0)));
        rows.get(1).doSort();
        assertEquals("Continue learning", rows.get(1).getTitle());
        assertEquals(List.of("manual-handling", "first-aid", "data-protection"), refs(rows.get(1)));
        rows.get(2).doSort();
        assertEquals(List.of("data-protection", "safety-signs", "fire-safety", "manual-handling"), refs(rows.get(2)));
    }
}
