package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.activity.RoundActivity;
import com.talnetra.android.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private static Activity open(String path) throws Exception {
        return App.next(App.launch(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://x" + path))));
    }

    @Test
    public void areaChooserRebuildsTheCompetitionsList() throws Exception {
        Activity home = open("/all-matchs/2020/01/01");
        View competitions = home.findViewById(R.id.area_competitions);
        assertTrue(texts(competitions).contains("Ligue Atlantique"));

        home.findViewById(R.id.area_selector).performClick();
        DialogFragment chooser = App.until(() -> (DialogFragment) ((AppCompatActivity) home).getSupportFragmentManager()
                .findFragmentByTag("lft_" + BaseActivity.class.getName()));
        RecyclerView areas = App.until(() -> chooser.getDialog() == null ? null
                : (RecyclerView) chooser.getDialog().findViewById(R.id.recyclerview));
        App.until(() -> areas.getChildCount() == 2);
        assertEquals("France\nBretagne\n", App.text(areas));
        areas.getChildAt(1).performClick();
        App.until(() -> !chooser.isAdded());

        assertEquals("Bretagne", texts(home.findViewById(R.id.area_name)).trim());
        String list = texts(competitions);
        assertTrue(list, list.contains("Trophée de Bretagne"));
        assertFalse(list, list.contains("Ligue Atlantique"));

        // The chosen area is kept for the next screens' drawers.
        home.findViewById(R.id.item_home).performClick();
        Activity next = App.next(home);
        assertEquals("Bretagne", texts(next.findViewById(R.id.area_name)).trim());
        assertTrue(texts(next.findViewById(R.id.area_competitions)).contains("Trophée de Bretagne"));
    }

    @Test
    public void aFavouriteRoundShowsInTheDrawerAndOpensIt() throws Exception {
        Activity round = open("/round/4/home");
        assertTrue(round instanceof RoundActivity);
        App.settle(round);
        assertEquals(View.GONE, round.findViewById(R.id.item_favoris).getVisibility());
        shadowOf(round).clickMenuItem(R.id.action_fav);

        round.findViewById(R.id.item_home).performClick();
        Activity home = App.next(round);
        assertTrue(home instanceof HomeActivity);
        View fav = home.findViewById(R.id.item_favoris);
        assertEquals(View.VISIBLE, fav.getVisibility());
        assertEquals("Coupe de l'Ouest - Demi-finales", texts(home.findViewById(R.id.item_favoris_name)).trim());

        fav.performClick();
        Activity again = App.next(home);
        assertTrue(again instanceof RoundActivity);
        assertEquals(4, again.getIntent().getIntExtra("id", 0));
        assertTrue(App.settle(again).contains("Demi-finales"));

        // Tapping the star again on the favourite's own screen clears it.
        shadowOf(again).clickMenuItem(R.id.action_fav);
        again.findViewById(R.id.item_home).performClick();
        assertEquals(View.GONE, App.next(again).findViewById(R.id.item_favoris).getVisibility());
    }

    /** The texts under a view, shown or not (a closed drawer lies off the screen). */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
