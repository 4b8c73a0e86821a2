/*
 * Drives the search screen opened from Home's menu. A query is typed without being submitted, and
 * the tests wait until the progress view is no longer visible before reading the results. They
 * cover the grouped club and venue sections and the "more" link that opens one section with the
 * query. They also check that only the last of several queries is applied, that an empty query
 * clears, and that the query and mode survive recreation.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.talnetra.android.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** Opens Home as the user does, then the search screen from its menu. */
    private static Activity openSearch() throws Exception {
        Activity home = App.open(null);
        App.settle(home);
        // The search screen is opened through Home's menu, then taken with App.next.
        shadowOf(home).clickMenuItem(R.id.action_search);
        return App.next(home);
    }

    private static SearchView box(Activity search) throws Exception {
        // The SearchView may not be in the window at once, so it is looked up until found.
        return App.until(() -> App.find(search.getWindow().getDecorView(), SearchView.class));
    }

    /** The text of the result list once the answer to the typed query has been applied. */
    private static String results(Activity search) throws Exception {
        // The progress view leaving VISIBLE marks that the answer to the latest query has been
        // applied.
        App.until(() -> search.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return App.settle(search);
    }

    @Test
    public void searchListsClubsAndVenues() throws Exception {
        Activity search = openSearch();
        assertTrue(search instanceof SearchActivity);
        // Passing false fills in the query without submitting it, so results come from typing
        // alone.
        box(search).setQuery("nantes", false);

        String shown = results(search);
        assertTrue(shown, shown.contains("Clubs"));
        assertTrue(shown, shown.contains("AS Erdre Nantes"));
        assertTrue(shown, shown.contains("Stades"));
        assertTrue(shown, shown.contains("Stade de l'Erdre"));
        assertFalse(shown, shown.contains("Vilaine FC"));
    }

    @Test
    public void moreOpensTheSectionWithTheQuery() throws Exception {
        Activity search = openSearch();
        box(search).setQuery("stade", false);
        String first = results(search);
        assertFalse(first, first.contains("Stade de la Mayenne"));

        // the first section's "more" lies below the app bar, where a tap reaches it
        View more = search.findViewById(R.id.more);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        // The "more" view's top in the window must not be above the app bar's bottom, or a real
        // tap would land on the bar.
        assertTrue(at[1] >= search.findViewById(R.id.appbar).getBottom());
        more.performClick();
        Intent started = shadowOf(search).peekNextStartedActivity();
        assertEquals("stade", started.getStringExtra("searchInitial"));
        // Mode 2 opens the venues section alone; the test below checks that it has no "Clubs"
        // header.
        assertEquals(2, started.getIntExtra("searchMode", 0));
        Activity venues = App.next(search);
        String all = results(venues);
        assertTrue(all, all.contains("Stade de la Mayenne"));
        assertFalse(all, all.contains("Clubs"));
    }

    @Test
    public void onlyTheLastQueryIsAppliedAndAnEmptyOneClears() throws Exception {
        Activity search = openSearch();
        SearchView box = box(search);
        box.setQuery("nantes", false);
        // Two queries in a row: only the answer for "brest" may end up in the list.
        box.setQuery("brest", false);
        String shown = results(search);
        assertTrue(shown, shown.contains("Brest Iroise"));
        assertFalse(shown, shown.contains("Nantes"));

        box.setQuery("", false);
        // An empty query leaves the progress view INVISIBLE right away, so nothing is waited for.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.progress).getVisibility());
        shown = App.settle(search);
        assertFalse(shown, shown.contains("Brest Iroise"));
    }

    @Test
    public void theQueryAndModeSurviveRecreation() throws Exception {
        // Home is opened first so the app has started before the search screen is built directly
        // from an intent.
        App.open(null);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("searchInitial", "brest").putExtra("searchMode", 1)).setup();
        assertTrue(results(screen.get()).contains("Brest Iroise"));
        box(screen.get()).setQuery("vannes", false);
        assertTrue(results(screen.get()).contains("Vannes Golfe FC"));

        // The typed "vannes" must win over the intent's initial "brest" once the screen is
        // recreated.
        screen.recreate();
        String shown = results(screen.get());
        assertTrue(shown, shown.contains("Vannes Golfe FC"));
        assertFalse(shown, shown.contains("Brest Iroise"));
        assertFalse(shown, shown.contains("Stades"));
    }
}
