/*
 * Drives login and logout from the Home drawer. With the network switched off, the login entry
 * only shows the no-connection snackbar. Once the saved network info is restored, its retry action
 * opens the Facebook sign-in for a result. The test runs that sign-in screen from the captured
 * intent and hands its result back to Home. It then checks the drawer and this device's start
 * answer from the server, both after login and after logout.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.talnetra.android.service.AuthHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginShowsTheUserInTheDrawerAndLogoutEndsIt() throws Exception {
        Activity home = App.open(null);
        App.settle(home);

        // offline, the login asks for a connection; its retry, once online, opens the sign-in
        NetworkInfo online = App.network(home, null);
        home.findViewById(R.id.item_login).performClick();
        assertEquals(home.getString(R.string.no_connection), App.snackbar(home));
        // Nothing may have been started for a result while offline.
        assertNull(signIn(home));
        App.network(home, online);
        home.findViewById(R.id.snackbar_action).performClick();
        ShadowActivity.IntentForResult signIn = signIn(home);
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, signIn.intent).setup().get();
        // Home's result handling runs with whatever result code and intent the sign-in screen set
        // when it was built.
        shadowOf(home).receiveResult(signIn.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        TextView name = home.findViewById(R.id.item_profile_name);
        App.until(() -> name.getText().toString().startsWith("Supporteur"));
        assertEquals(View.GONE, home.findViewById(R.id.item_login).getVisibility());
        assertEquals(name.getText().toString(), start(home).getString("displayName"));

        home.findViewById(R.id.item_logout).performClick();
        // Logout hands over to a new activity, so the drawer checks below read that one, not the
        // old Home.
        Activity after = App.next(home);
        assertEquals(View.VISIBLE, after.findViewById(R.id.item_login).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.item_profile).getVisibility());
        App.until(() -> !start(after).has("displayName"));
    }

    /** The sign-in screen that the activity has opened for a result, if any. */
    private static ShadowActivity.IntentForResult signIn(Activity activity) {
        // Each call takes one started-for-result entry off the queue, so a later call only sees
        // screens started after this one.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (FacebookActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        // Null when no sign-in was started, as the offline check expects.
        return null;
    }

    /** What the server answers this device's start request. */
    private static JSONObject start(Context context) throws Exception {
        return new JSONObject(App.send("start", AuthHelper.getAndroidId(context), null));
    }
}
