package com.talnetra.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.activity.MatchUpdateActivity;
import com.talnetra.android.activity.StartActivity;
import com.talnetra.android.service.AuthHelper;
import com.squareup.picasso.Picasso;
import com.talnetra.stub.ApiServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Runs the app under Robolectric against the API stand-in, as the tests and the start command do. */
public final class App {
    /** The API stand-in's base URL; ApiUrls reads it from talnetra.api.host when it is loaded. */
    public static final String HOST;

    /**
     * The tests' time zone: this machine's, or at night one where it is 8 pm, so that the stand-in's
     * matches of today, placed from 200 minutes before its start to 150 after, all fall on one day.
     */
    public static final DateTimeZone ZONE;

    static {
        int hour = java.time.LocalTime.now().getHour();
        if (hour < 4 || hour >= 21) {
            int offset = (20 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour() + 36) % 24 - 12;
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("Etc/GMT%+d", -offset)));
        }
        ZONE = DateTimeZone.forTimeZone(TimeZone.getDefault());
        DateTimeZone.setDefault(ZONE);
        // Each Robolectric sandbox loads the app and the stand-in anew, with their own static state (ApiUrls'
        // HOST, the stand-in's league), so each starts a stand-in of its own.
        HOST = ApiServer.start();
        System.setProperty("talnetra.api.host", HOST);
        // The pictures too: Picasso's singleton (one a sandbox, as its class is) sends each web image URL's path
        // to the stand-in, whatever host the code names.
        Uri host = Uri.parse(HOST);
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .requestTransformer(request -> !request.uri.getScheme().startsWith("http") ? request : request.buildUpon()
                        .setUri(request.uri.buildUpon().scheme(host.getScheme()).encodedAuthority(host.getEncodedAuthority()).build())
                        .build())
                .build());
    }

    /** The activity launched last, whose screen a time-out shows. */
    private static Activity last;

    private App() {
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        T launched = Robolectric.buildActivity(activity, intent).setup().get();
        last = launched;
        return launched;
    }

    /** Launches the activity that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = started(from);
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The stand-in's name of the season that began the given number of years before the current one (July to June). */
    public static String season(int back) {
        java.time.LocalDate today = java.time.LocalDate.now();
        int start = (today.getMonthValue() < 7 ? today.getYear() - 1 : today.getYear()) - back;
        return start + "/" + (start + 1);
    }

    /** The intent of a deep link to the path ("club/3/home"), or the launcher's if null. */
    public static Intent link(String path) {
        return path == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse("https://talnetra.com/" + path));
    }

    /** Opens the link through the start screen, which registers the device and fills the c_* tables, as the user does. */
    public static Activity open(String path) throws Exception {
        return next(launch(StartActivity.class, link(path)));
    }

    /** The same, but builds the screen opened (of the given class) with a controller, to pause or recreate it. */
    public static <T extends Activity> ActivityController<T> controller(Class<T> type, String path) throws Exception {
        return Robolectric.buildActivity(type, started(launch(StartActivity.class, link(path)))).setup();
    }

    /** Runs the main looper until the activity has started another, and returns that one's intent. */
    public static Intent started(Activity from) throws Exception {
        return until(() -> shadowOf(from).getNextStartedActivity());
    }

    /** Signs in on the screen through the Facebook stand-in as a new fan. */
    public static void logIn(Activity screen) throws Exception {
        ((BaseActivity) screen).login();
        signIn(screen, null);
    }

    /** Completes the sign-in that the screen started, as a new fan or as the given token's user ("fb-lucas"). */
    public static void signIn(Activity screen, String token) throws Exception {
        ShadowActivity.IntentForResult request = until(() -> shadowOf(screen).getNextStartedActivityForResult());
        shadowOf(screen).getNextStartedActivity(); // the sign-in screen is not one that next() opens
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", token == null ? "EAA" + System.nanoTime() : token));
        until(() -> AuthHelper.isLoggedIn(screen));
    }

    /** Runs the main looper until the screen shows its dialog of BaseActivity (login prompt, chooser), and returns it. */
    public static DialogFragment prompt(Activity screen) throws Exception {
        return until(() -> (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("lft_" + BaseActivity.class.getName()));
    }

    /** Selects the tab, runs the pager's scroll to it (the frames Robolectric does not draw), and returns the shown text. */
    public static String tab(Activity screen, int i) throws Exception {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(i).select();
        ViewPager pager = screen.findViewById(R.id.pager);
        until(() -> {
            pager.computeScroll();
            return pager.getScrollX() == ((MatchUpdateActivity) screen).getCurrentFragment().getView().getLeft();
        });
        return settle(screen);
    }

    /** Sets the device's active network (null: offline) and returns the one it had. */
    public static NetworkInfo network(Context context, NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(network);
        return had;
    }

    /** Grants the location permission and puts the device at the given place. */
    public static void beAt(Activity screen, double latitude, double longitude) {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** The API stand-in's answer to a GET of the path. */
    public static String get(String path) throws Exception {
        return send(path, null, null);
    }

    /** The API stand-in's JSON answer to a GET of the path. */
    public static JSONObject json(String path) throws Exception {
        return new JSONObject(get(path));
    }

    /** A request to the API stand-in as the device (X-WSSE user name) if not null, a POST if a form is given; returns the answer. */
    public static String send(String path, String device, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
        if (device != null) {
            c.setRequestProperty("X-WSSE", "UsernameToken Username=\"" + device + "\"");
        }
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition gives a value (non-null and not false), 20 s at most. */
    public static <T> T until(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen shows: " + (last == null ? "" : text(last.getWindow().getDecorView())));
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the screen's text has not changed for a second. */
    public static String settle(Activity activity) throws Exception {
        String last = null;
        long stable = System.currentTimeMillis();
        long end = stable + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String now = text(activity.getWindow().getDecorView());
            if (!now.equals(last)) {
                last = now;
                stable = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stable > 1000) {
                break;
            }
            Thread.sleep(20);
        }
        return last;
    }

    /** Runs the main looper until the activity shows a snackbar, and returns its message. */
    public static String snackbar(Activity activity) throws Exception {
        return until(() -> {
            TextView text = activity.findViewById(R.id.snackbar_text);
            return text == null ? null : text.getText().toString();
        });
    }

    /** The text of the shown text views under the given view, one a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The texts under a view, shown on screen or not (a closed drawer lies off it). */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The innermost view of the type under the given one, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** The shown list row of the match where the club plays at home, or null. */
    public static View row(View view, String club) {
        if (view instanceof TextView && view.getId() == R.id.t_clubHomeName && club.contentEquals(((TextView) view).getText())
                && view.getGlobalVisibleRect(new Rect())) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), club);
            if (found != null) return found;
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
