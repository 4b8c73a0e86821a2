/*
 * Base for paged feeds made of season headers, week separators and matches, shown through a
 * ScheduleAdapter built with the subclass's club id. Pages come from the "wall" object, and its
 * maxId sets the cursor. The follow flag on each match row is kept current in two ways. A follow
 * bus subscription, opened in onCreate and closed in onDestroy, updates one row per event, and
 * onResume re-reads every row from the application.
 */
package com.talnetra.android.fragment;

import android.os.Bundle;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.ScheduleAdapter;
import com.talnetra.android.state.MatchFollowEvent;
import com.talnetra.android.model.WeekSeparatorItem;
import com.talnetra.android.model.Match;
import com.talnetra.android.model.SeasonItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFeedFragment extends RecyclerFragment {

    protected ScheduleAdapter adapter;
    private rx.Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops follow events from reaching this fragment's adapter after it is
        // destroyed.
        if (!subscription.isUnsubscribed()) subscription.unsubscribe();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClubId is called here, before any view exists, so overrides must not rely on the
        // view.
        adapter = new ScheduleAdapter(this, getClubId());
        subscription = getTalnetraApplication().getFollowBus().subscribe(new rx.functions.Action1<MatchFollowEvent>() {
            @Override public void call(MatchFollowEvent event) {
                // Only the first match whose id equals the event index is updated, and then the
                // loop returns. Rows of other view types are skipped before the cast to Match.
                int len = adapter.getItemCount();
                for (int i = 0; i < len; i++) {
                    if (adapter.getItemViewType(i) != BaseAdapter.ITEMTYPE_CLUB_MATCH) continue;
                    Match match = (Match) adapter.getItem(i);
                    if (match.getId() != event.getIndex()) continue;
                    match.setFollowing(event.isSelected());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        });
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // The first page goes through parseFirstPage, which calls addItems with firstReply true.
        parseFirstPage(json);
    }

    @Override
    protected void parseResponse(JSONObject json) throws JSONException {
        // Later pages run with firstReply false, so their seasons are appended to the list.
        addItems(json.getJSONObject("wall"), false);
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected boolean hasMorePages() {
        return true;
    }

    protected void parseFirstPage(JSONObject json) throws JSONException {
        addItems(json.getJSONObject("wall"), true);
    }

    private void addItems(JSONObject wallJson, boolean firstReply) throws JSONException {
        // A missing items array throws JSONException. An empty one flags a refresh request and
        // still updates the cursor.
        JSONArray jsonArray = wallJson.getJSONArray("items");
        int len = jsonArray.length();
        setRefreshRequested(len == 0);
        for (int i = 0; i < len; i++) {
            JSONObject match = jsonArray.getJSONObject(i);
            if ("season".equals(match.getString("type"))) {
                // On the first reply, the first season appends unless isReplaceAllowed is true.
                // Any further season, in any reply, appends after the rows before it.
                if (firstReply && isReplaceAllowed()) adapter.resetItems();
                adapter.addItem(new SeasonItem(getContext(), match));
                firstReply = false;
            } else if ("weekSeparator".equals(match.getString("type"))) {
                adapter.addItem(new WeekSeparatorItem());
            } else {
                Match item = new Match(getContext(), match);
                adapter.addItem(item);
                getTalnetraApplication().saveMatchState(item);
            }
        }
        setMaxId(wallJson.isNull("maxId") ? null : wallJson.getString("maxId"));
    }

    /**
     * Returns false here, so by default the first reply never resets the list.
     */
    protected boolean isReplaceAllowed() {
        return false;
    }

    /**
     * The default club id 0 is passed to the adapter in onCreate.
     */
    protected int getClubId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        int len = adapter.getItemCount();
        for (int i = 0; i < len; i++) {
            if (adapter.getItemViewType(i) != BaseAdapter.ITEMTYPE_CLUB_MATCH) continue;
            Match match = (Match) adapter.getItem(i);
            // isFollowed receives the row's current flag along with its id.
            match.setFollowing(getTalnetraApplication().isFollowed(
                    match.getId(), match.isFollowing()
            ));
        }
    }

}
