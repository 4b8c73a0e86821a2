package com.talnetra.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnetra.android.service.MyFirebaseMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveScoreTest {
    @Test
    public void pushedScoresUpdateTheListedMatches() throws Exception {
        // today's live match: Brest Iroise 1 - 0 Lorient Blavet (match 23)
        Activity home = App.open(null);
        App.settle(home);
        assertEquals("1-0", score(home, "Brest Iroise"));

        push("[[23,-1,1,3,2]]");
        App.until(() -> "3-2".equals(score(home, "Brest Iroise")));

        // an empty update asks the server for the live scores
        push("[]");
        App.until(() -> "1-0".equals(score(home, "Brest Iroise")));
    }

    private static void push(String matches) {
        Intent message = new Intent().putExtra("from", "/topics/matchsupdates").putExtra("m", matches);
        Robolectric.buildService(MyFirebaseMessageService.class, message).create().startCommand(0, 1);
    }

    /** The score shown on the row of the match where the club plays at home. */
    private static String score(Activity activity, String club) {
        View row = App.row(activity.getWindow().getDecorView(), club);
        if (row == null) {
            return null;
        }
        return ((TextView) row.findViewById(R.id.t_scoreHome)).getText() + "-" + ((TextView) row.findViewById(R.id.t_scoreAway)).getText();
    }
}
