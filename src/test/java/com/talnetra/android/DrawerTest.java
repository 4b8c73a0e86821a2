/*
 * Robolectric tests of the navigation drawer. Choosing another area in the area dialog rebuilds
 * the drawer's competitions list, and the choice carries over to the next screen's drawer. A round
 * marked as favourite appears as a drawer entry that reopens that round, and the entry hides again
 * once the star is cleared.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.activity.RoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Test
    public void areaChooserRebuildsTheCompetitionsList() throws Exception {
        // A null path opens the start screen.
        Activity home = App.open(null);
        App.settle(home);
        View drawer = home.findViewById(R.id.left_drawer);
        View competitions = drawer.findViewById(R.id.area_competitions);
        assertTrue(App.texts(competitions).contains("Ligue Atlantique"));

        drawer.findViewById(R.id.area_selector).performClick();
        DialogFragment chooser = App.prompt(home);
        // The dialog and its list are created asynchronously, so this polls until the dialog
        // exists and holds the RecyclerView.
        RecyclerView areas = App.until(() -> chooser.getDialog() == null ? null
                : (RecyclerView) chooser.getDialog().findViewById(R.id.recyclerview));
        // Waits until both area rows are laid out before reading their text.
        App.until(() -> areas.getChildCount() == 2);
        assertEquals("France\nBretagne\n", App.text(areas));
        // Row 1 is "Bretagne", the second area listed.
        areas.getChildAt(1).performClick();
        // Waits until the dialog has been dismissed, so the drawer has been rebuilt before it is
        // read.
        App.until(() -> !chooser.isAdded());

        assertEquals("Bretagne", App.texts(drawer.findViewById(R.id.area_name)).trim());
        String list = App.texts(competitions);
        assertTrue(list, list.contains("Trophée de Bretagne"));
        assertFalse(list, list.contains("Ligue Atlantique"));

        // The chosen area is kept for the next screens' drawers.
        home.findViewById(R.id.item_home).performClick();
        Activity next = App.next(home);
        assertEquals("Bretagne", App.texts(next.findViewById(R.id.left_drawer).findViewById(R.id.area_name)).trim());
        assertTrue(App.texts(next.findViewById(R.id.area_competitions)).contains("Trophée de Bretagne"));
    }

    @Test
    public void aFavouriteRoundShowsInTheDrawerAndOpensIt() throws Exception {
        Activity round = App.open("round/4/home");
        assertTrue(round instanceof RoundActivity);
        App.settle(round);
        // The favourite entry stays hidden while nothing is marked as favourite.
        assertEquals(View.GONE, round.findViewById(R.id.item_favoris).getVisibility());
        shadowOf(round).clickMenuItem(R.id.action_fav);

        round.findViewById(R.id.item_home).performClick();
        Activity home = App.next(round);
        assertTrue(home instanceof HomeActivity);
        View fav = home.findViewById(R.id.item_favoris);
        assertEquals(View.VISIBLE, fav.getVisibility());
        // The entry's label joins the competition and the round with " - ".
        assertEquals("Coupe de l'Ouest - Demi-finales", App.texts(home.findViewById(R.id.item_favoris_name)).trim());

        fav.performClick();
        Activity again = App.next(home);
        assertTrue(again instanceof RoundActivity);
        // The entry reopens the round by the id extra, here round 4.
        assertEquals(4, again.getIntent().getIntExtra("id", 0));
        assertTrue(App.settle(again).contains("Demi-finales"));

        // Tapping the star again on the favourite's own screen clears it.
        shadowOf(again).clickMenuItem(R.id.action_fav);
        again.findViewById(R.id.item_home).performClick();
        // With the favourite cleared, the next screen's drawer hides the entry again.
        assertEquals(View.GONE, App.next(again).findViewById(R.id.item_favoris).getVisibility());
    }
}
