/*
 * Keeps the application's match states current while the screen is in the foreground and makes the
 * tab fragments redraw after changes. onResume registers a local receiver for "matchsUpdates" and,
 * unless the activity was just restored from saved state, asks MatchUpdateService to refresh the
 * fragments that tabsAdapter returns. onPause unregisters the receiver. Each broadcast carries a
 * JSON array string under "m": an empty array asks the service for a refresh, while a non-empty
 * one is written into MatchState objects entry by entry before every fragment's adapter is
 * notified. The current fragment's position is saved on save and read back in onCreate.
 */
package com.talnetra.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.talnetra.android.adapter.TabsPagerAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.model2.MatchState;
import com.talnetra.android.service.MatchUpdateService;
import com.talnetra.android.support.AnalyticsTrackerHolder;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MatchUpdateActivity extends BaseActivity {
    /**
     * Read from the saved bundle in onCreate and left untouched here when there is none; a bundle
     * without the key yields 0.
     */
    protected Integer currentFragmentPosition;
    protected RecyclerFragment currentFragment;

    /**
     * Keeps onResume from registering the receiver a second time before onPause has unregistered
     * it.
     */
    private boolean receiverRegistered;
    /**
     * onRestoreInstanceState runs before onResume, so this flag makes the resume that follows a
     * restore skip the service refresh.
     */
    private boolean restoredFromState;
    protected TabsPagerAdapter tabsAdapter;

    public MatchUpdateActivity() {
        this.receiverRegistered = false;
        this.restoredFromState = false;
    }

    private final BroadcastReceiver matchesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fetched on every broadcast, so the fragments are whatever tabsAdapter holds at that
            // moment.
            Collection<RecyclerFragment> fragments = getMatchFragments();

            // With no fragments there is nothing to refresh or redraw, so the broadcast is
            // ignored.
            if (fragments.size() == 0) {
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(intent.getStringExtra("m"));
                int countJsonArray = jsonArray.length();

                // An empty array is read as a request to reload everything through the service,
                // not as a list of changes.
                if (countJsonArray == 0) {
                    // start update through service
                    MatchUpdateService.getInstance().refreshMatches(getTalnetraApplication(), MatchUpdateActivity.this, fragments);
                } else {
                    for (int i = 0; i < countJsonArray; i++) {
                        // Entry layout: [clubId, status, readOnly, homeScore, awayScore,
                        // homeExtraScore, homePenaltyScore, awayExtraScore, awayPenaltyScore].
                        // Indexes 5 to 8 are optional and become null when absent.
                        JSONArray matchUpdate = jsonArray.getJSONArray(i);

                        // Entries whose id at index 0 has no MatchState in the application are
                        // skipped without error.
                        MatchState matchState = getTalnetraApplication().getMatchState(matchUpdate.getInt(0));
                        if (matchState != null) {

                            // In home score, away score and status, -1 means null. For example,
                            // [7, 3, 1, 2, 0] sets status 3, read-only true, home 2 and away 0,
                            // and the four optional scores become null because the length is 5.
                            int score = matchUpdate.getInt(3);

                            int level = matchUpdate.getInt(1);
                            int member = matchUpdate.getInt(2);
                            int photo = matchUpdate.getInt(4);

                                matchState.setHomeScore(score == -1 ? null : score);

                                // The optional indexes get no -1 check, so any value present is
                                // stored as it is.
                                matchState.setHomeExtraScore(matchUpdate.length() > 5 ? matchUpdate.getInt(5) : null);
                                matchState.setHomePenaltyScore(matchUpdate.length() > 6 ? matchUpdate.getInt(6) : null);
                                matchState.setAwayScore(photo == -1 ? null : photo);
                                matchState.setAwayExtraScore(matchUpdate.length() > 7 ? matchUpdate.getInt(7) : null);
                                matchState.setAwayPenaltyScore(matchUpdate.length() > 8 ? matchUpdate.getInt(8) : null);
                                matchState.setStatus(level == -1 ? null : level);

                                // Only exactly 1 marks the match read-only; any other value clears
                                // the flag.
                                matchState.setReadOnly(member == 1);

                        }
                    }

                    // Redraw happens once per fragment after all entries are applied; null
                    // fragments and fragments without an adapter are skipped.
                    for (RecyclerFragment fragment : fragments) {
                        if (fragment != null && fragment.createAdapter() != null) {
                            fragment.createAdapter().notifyDataSetChanged();
                        }
                    }
                }

            } catch (JSONException e) {

                // A malformed payload is reported as a fatal analytics exception and not rethrown;
                // entries applied before the failure stay, but no adapter is notified.
                AnalyticsTrackerHolder.getTracker(MatchUpdateActivity.this)
                        .send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(MatchUpdateActivity.this, null)
                                .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(true)
                        .build());

            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.currentFragmentPosition = bundle.getInt("mCurrentFragmentPosition");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts sent while paused are not received; the next onResume requests a refresh
        // unless it follows a restore.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(matchesReceiver);
        this.receiverRegistered = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.restoredFromState = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(matchesReceiver, new IntentFilter("matchsUpdates"));
            receiverRegistered = true;
        }

        Collection<RecyclerFragment> fragments = getMatchFragments();
        // The refresh is skipped right after a restore and whenever no fragments exist yet.
        if (!restoredFromState && fragments.size() > 0) {
            MatchUpdateService.getInstance().refreshMatches(getTalnetraApplication(), this, fragments);
        }
        // Cleared at once, so only the first resume after a restore skips the refresh.
        this.restoredFromState = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // currentFragment must be set by now; its position is read back in onCreate.
        bundle.putInt("mCurrentFragmentPosition", this.currentFragment.getPosition());
    }

    /**
     * Subclasses must assign tabsAdapter before the first onResume and before any broadcast
     * arrives.
     */
    protected Collection<RecyclerFragment> getMatchFragments() {
        return tabsAdapter.getFragments();
    }

    public RecyclerFragment getCurrentFragment() {
        return currentFragment;
    }

    public abstract void updateFromJson(RecyclerFragment fragment, JSONObject content) throws JSONException;

    public abstract void applyChangeFromJson(RecyclerFragment fragment, JSONObject content) throws JSONException;

    public abstract BaseScrollListener getScrollListener(RecyclerFragment fragment);
}
