/*
 * Drives the app's home screen under Robolectric through the AppHost rule, which launches the app
 * and runs it until a condition holds or a limit passes, while its server's state map and handlers
 * can be changed by the tests. Every test first reaches home(), which waits for a HomeActivity
 * with at least one rendered row. The screen is then read through static view-tree walkers (rows,
 * texts, shown) and driven through tap, tapWhenShown and tapTab. The walkers are public so the
 * content-screen tests reuse them. Stored users and server handlers are set before home() so the
 * first sync sees them; the refresh test edits the catalogue afterwards so that only a second sync
 * can show the change.
 */
package com.obvotec.agylia.agylia.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.ChatBotActivity;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.LearnerPortalActivity;
import com.obvotec.agylia.agylia.R;
import com.obvotec.agylia.agylia.ViewIds;
import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse;

import host.AppHost;
import host.StandInServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home screen after the start: its tabs, rows and their sync, tiles, the cards' actions, search
 * and see-all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeScreenTest {
    /**
     * A JUnit rule on an instance field, so each test gets its own host and server.
     */
    @Rule
    public final AppHost host = new AppHost();
    /**
     * The Robolectric application: the tests seed its local database and read the activities it
     * started from it.
     */
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();

    /**
     * Fails the test if, within the limit of 30, the current activity is not the home screen or
     * has no rows yet.
     */
    private HomeActivity home() throws Exception {
        host.launch();
        // Waiting for rows and not just the activity means the first catalogue sync has been
        // rendered before any test reads the screen.
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity && !rows(host.current()).isEmpty(), 30));
        return (HomeActivity) host.current();
    }

    /** Each home row shown: its title and its items' names, in order. */
    private static Map<String, List<String>> rows(Activity activity) {
        // A LinkedHashMap keeps rows in screen order, which the tests compare as a list of keys; a
        // duplicate title would overwrite the earlier row's items.
        Map<String, List<String>> rows = new LinkedHashMap<>();
        ViewGroup list = activity.findViewById(R.id.home_list);
        // Only the home list's direct children count as rows, and children with no row_title view,
        // such as tiles, are skipped. A missing list, during launch or on another screen, yields
        // an empty map.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.row_title);
            if (title != null) {
                rows.put(title.getText().toString(), texts(list.getChildAt(i), R.id.item_name));
            }
        }
        return rows;
    }

    /** The texts of the views with this id under view, in order. */
    public static List<String> texts(View view, int id) {
        // Depth-first and pre-order: a view's own text comes before its descendants', so the
        // result follows layout order. A view whose id matches must be a TextView, and a null view
        // gives an empty list.
        List<String> texts = new ArrayList<>();
        if (view != null && view.getId() == id) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition doubles as the type check, so leaf views end the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return texts;
    }

    /** The view under root with this id and text that shows, or null. */
    public static View shown(View root, int id, String text) {
        // Matches only a TextView that isShown, meaning it and every ancestor are visible and
        // attached. Copies in hidden tabs or back-stack screens are therefore ignored. The text
        // must match exactly, including case.
        if (root.getId() == id && root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        // The first match in depth-first order wins; root must not be null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest of its parents that takes taps (a card, a row). */
    public static void tap(View view) {
        // Item names sit inside a clickable card or row, so the loop climbs to the first ancestor
        // with a click listener; the view or one of its ancestors must have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick runs the listener at once, but whatever it starts, such as navigation or
        // requests, still needs the host to run.
        view.performClick();
    }

    /** Taps the view with this id and text on the host's current screen once it shows. */
    public static void tapWhenShown(AppHost host, int id, String text) throws Exception {
        // Waits up to 5 for the view, using the text as the failure message; the view is looked up
        // again after the wait because the lambda's result is not kept.
        assertTrue(text, host.runUntil(() -> shown(host.current().getWindow().getDecorView(), id, text) != null, 5));
        tap(shown(host.current().getWindow().getDecorView(), id, text));
    }

    /** The home screen's tabs, as they show. */
    private static List<String> tabs(Activity activity) {
        // Labels in tab order; each tab must have text.
        TabLayout tabs = activity.findViewById(R.id.home_tabs);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(tabs.getTabAt(i).getText().toString());
        }
        return labels;
    }

    /** Taps the home screen's tab with this label. */
    public static void tapTab(Activity activity, String label) {
        TabLayout tabs = activity.findViewById(R.id.home_tabs);
        // Clicks the tab's own view, as a user's tap would, rather than selecting the tab through
        // the TabLayout.
        tabs.getTabAt(tabs(activity).indexOf(label)).view.performClick();
    }

    @Test
    public void homeShowsTheConfigsTabsAndRowsWithTheSyncedItemsInTheirSortOrder() throws Exception {
        HomeActivity activity = home();
        assertEquals(List.of("Home", "Search", "Downloads", "Likes", "Bookmarks"), tabs(activity));
        Map<String, List<String>> rows = rows(activity);
        // The static row is for a signed-in user only.
        assertEquals(List.of("Continue learning", "Compliance", "Onboarding"), new ArrayList<>(rows.keySet()));
        // Each row keeps its own sort order, and an item can appear in more than one row: Manual
        // handling briefing is first here and last in Compliance.
        assertEquals(List.of("Manual handling briefing", "First aid at work", "Data protection policy"), rows.get("Continue learning"));
        assertEquals(List.of("Data protection policy", "Safety signs", "Fire safety", "Manual handling briefing"), rows.get("Compliance"));
    }

    @Test
    public void pullToRefreshSyncsAndShowsTheChangedCatalogue() throws Exception {
        HomeActivity activity = home();
        // Marks safety-signs as Attempted for AppUser in the server's catalogue after the first
        // sync has run, so only a new sync can bring it onto the screen.
        JsonObject attempted = new JsonObject();
        attempted.addProperty("status", "Attempted");
        ((JsonObject) host.server.state.get("catalogue")).getAsJsonObject("users").getAsJsonObject("AppUser").add("safety-signs", attempted);

        // The pull's end: the spinner's settle animation, which calls the listener, does not run here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so reflection reads it to call onRefresh
        // directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh))).onRefresh();
        // Continue learning grows from three items to four once the refresh's sync has stored the
        // newly attempted item, which sorts last.
        assertTrue(host.runUntil(() -> rows(activity).get("Continue learning").size() == 4, 10));
        assertEquals("Safety signs", rows(activity).get("Continue learning").get(3));
    }

    @Test
    public void aTileOpensItsItemsAndAnEmptyTileItsEmptyRow() throws Exception {
        HomeActivity activity = home();
        View list = activity.findViewById(R.id.home_list);
        // Featured is a tile; its items show in the list under ViewIds.recyclerView, and the wait
        // requires exactly these names in this order.
        tap(shown(list, R.id.tile_title, "Featured"));
        assertTrue(host.runUntil(() -> texts(activity.findViewById(ViewIds.recyclerView), R.id.item_name).equals(List.of("Fire safety", "First aid at work")), 5));

        // Back to home; the wait checks that the home list is present with rows again before the
        // next tile is looked up in it.
        activity.onBackPressed();
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.home_list) != null && !rows(activity).isEmpty(), 5));
        tap(shown(activity.findViewById(R.id.home_list), R.id.tile_title, "My courses"));
        // With no stored user, My courses shows only its empty text and no items.
        assertTrue(host.runUntil(() -> texts(activity.findViewById(ViewIds.recyclerView), R.id.empty_text).equals(List.of("Sign in to see your courses")), 5));
    }

    @Test
    public void eachKindOfCardGoesWhereItsActionSendsIt() throws Exception {
        // Signed in earlier: the static row with the actions shows.
        SignInResponse signIn = new SignInResponse();
        signIn.setUserName("ann");
        app.getRealmDB().saveUser(signIn);
        app.getRealmDB().saveUserProfile(new Gson().fromJson("{\"username\":\"ann\",\"forname\":\"Ann\"}", UserProfile.class));
        // With two cards whose actions name no loc.
        byte[] config = new String(StandInServer.data("consul/kv/com.obvotec.agylia.agylia/config"), StandardCharsets.UTF_8).replace("{\"ref\": \"Assistant\"",
                "{\"ref\": \"Portal home\", \"action\": \"learner-portal://open\"}, {\"ref\": \"Web page\", \"action\": \"link://open\"}, {\"ref\": \"Assistant\"").getBytes(StandardCharsets.UTF_8);
        // From now on the host's server answers the config request with the edited bytes, which
        // must happen before home() launches the app. The edit relies on the served config
        // containing the Assistant entry's text exactly; otherwise String.replace leaves it
        // unchanged.
        host.server.handle("/v1/kv/com.obvotec.agylia.agylia/config", ex -> ex.bytes(200, "application/json", config));
        HomeActivity activity = home();
        // The home screen's nested NavController, whose current destination and arguments show
        // where an in-app card went.
        NavController navigation = Navigation.findNavController(activity, ViewIds.home_nav_fragment);
        Map<String, String> screens = new LinkedHashMap<>();
        // Fire safety goes to its landing page with its catalogue item id, and Forum goes to the
        // forum screen, which has no catalogueItemId; getString's default then reads its secret
        // argument instead.
        for (String card : List.of("Fire safety", "Forum")) {
            // An item's card shows its name once the sync has stored the item.
            tapWhenShown(host, R.id.item_name, card);
            assertTrue(host.runUntil(() -> navigation.getCurrentDestination().getId() != R.id.home_fragment, 5));
            Bundle args = navigation.getCurrentBackStackEntry().getArguments();
            // Keyed by the destination's resource entry name, so the map compares against names
            // rather than ids.
            screens.put(activity.getResources().getResourceEntryName(navigation.getCurrentDestination().getId()), args.getString("catalogueItemId", args.getString("secret")));
            // Returns to home before the next card, so the wait on the destination starts from the
            // home fragment again.
            activity.onBackPressed();
        }
        assertEquals(Map.of("landing_page_fragment", "fire-safety", "forum_fragment", "stand-in-api-key"), screens);

        tapWhenShown(host, R.id.item_name, "Courses on the web");
        // Robolectric records every started activity; getNextStartedActivity removes and returns
        // the oldest, so each card's tap consumes exactly one.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://learn.example.org/hub", link.getDataString());
        // The portal card starts the portal activity with the configured loc and the signed-in
        // user's name.
        tapWhenShown(host, R.id.item_name, "My portal");
        Intent portal = shadowOf(app).getNextStartedActivity();
        assertEquals(LearnerPortalActivity.class.getName(), portal.getComponent().getClassName());
        assertEquals("https://portal.example.org", portal.getStringExtra("loc"));
        assertEquals("ann", portal.getStringExtra("user"));
        // The assistant card passes the profile's forename and a chatbot uri whose loc is
        // percent-encoded.
        tapWhenShown(host, R.id.item_name, "Assistant");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatBotActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Ann", chat.getStringExtra("name"));
        assertEquals("chatbot://assistant?loc=https%3A%2F%2Fbot.example.org%2Fchat", chat.getStringExtra("uri"));
        // The three taps started nothing else.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A portal or link card whose action names no loc opens nothing.
        for (String card : List.of("Portal home", "Web page")) {
            tapWhenShown(host, R.id.item_name, card);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void searchListsMatchingItemsAndClearingBringsBackTypesAndCategories() throws Exception {
        HomeActivity activity = home();
        // The search button sits in the home list; tapping it shows the search screen in place of
        // the rows.
        tap(shown(activity.findViewById(R.id.home_list), R.id.search_button, "Search"));
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.search_view) != null, 5));
        SearchView search = activity.findViewById(R.id.search_view);
        // Both lists start with a header entry, followed by the names as the synced catalogue
        // gives them.
        List<String> types = List.of("Types", "curriculum", "event", "file", "link", "scorm", "task", "tincan");
        List<String> categories = List.of("Categories", "Compliance", "Onboarding", "Resources");
        assertTrue(host.runUntil(() -> texts(activity.findViewById(R.id.type_search_list), R.id.list_text).equals(types), 5));

        // setQuery with false filters as typing would, without submitting. A capitalised query
        // still finds both items, so case does not matter, and while a query is set the category
        // list is empty.
        search.setQuery("FIRST", false);
        assertTrue(host.runUntil(() -> texts(activity.findViewById(R.id.item_search_list), R.id.item_name)
                .equals(List.of("First aid at work", "New starter programme")), 5));
        assertEquals(List.of(), texts(activity.findViewById(R.id.categorie_search_list), R.id.list_text));

        // A query with no match shows the empty text and no item rows.
        search.setQuery("zeppelin", false);
        assertTrue(host.runUntil(() -> texts(activity.findViewById(R.id.item_search_list), R.id.empty_text).equals(List.of("No results")), 5));
        assertEquals(List.of(), texts(activity.findViewById(R.id.item_search_list), R.id.item_name));

        // Clearing the query brings back types and categories and clears the item results.
        search.setQuery("", false);
        assertTrue(host.runUntil(() -> texts(activity.findViewById(R.id.categorie_search_list), R.id.list_text).equals(categories), 5));
        assertEquals(types, texts(activity.findViewById(R.id.type_search_list), R.id.list_text));
        assertEquals(List.of(), texts(activity.findViewById(R.id.item_search_list), R.id.item_name));
    }

    @Test
    public void seeAllListsARowsItems() throws Exception {
        HomeActivity activity = home();
        // see_all is looked up in the row title's parent, so the button belongs to this row and
        // not to another.
        View row = shown(activity.findViewById(R.id.home_list), R.id.row_title, "Continue learning");
        ((View) row.getParent()).findViewById(R.id.see_all).performClick();
        assertTrue(host.runUntil(() -> texts(activity.findViewById(R.id.see_all_list), R.id.item_name)
                .equals(List.of("Manual handling briefing", "First aid at work", "Data protection policy")), 5));
        // The see-all screen is titled with the row's own title.
        assertEquals("Continue learning", ((TextView) activity.findViewById(R.id.see_all_title)).getText().toString());
    }
}
