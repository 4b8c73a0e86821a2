package com.talnetra.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.stub.ApiServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Runs the app under Robolectric against the API stand-in, as the tests and the start command do. */
public final class App {
    /** The API stand-in's base URL; ApiUrls reads it from talnetra.api.host when it is loaded. */
    public static final String HOST;

    static {
        String host = System.getProperty("talnetra.api.host");
        if (host == null || !host.startsWith("http://127.0.0.1:")) {
            host = ApiServer.start();
            System.setProperty("talnetra.api.host", host);
        }
        HOST = host;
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
        Intent intent = until(() -> shadowOf(from).getNextStartedActivity());
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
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
