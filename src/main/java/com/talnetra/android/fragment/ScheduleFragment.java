/*
 * Lists a schedule as region headers, each followed by its match ("m") and event ("g") cards, with
 * scores hidden in the ScheduleAdapter. Every card is added both to its RegionItem and to the flat
 * adapter list, right after that region. Follow flags on match rows are kept current in two ways.
 * A follow bus subscription is held from onCreate to onDestroy, and onResume re-reads every row
 * from the application.
 */
package com.talnetra.android.fragment;

import android.os.Bundle;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.ScheduleAdapter;
import com.talnetra.android.state.MatchFollowEvent;
import com.talnetra.android.model.RegionItem;
import com.talnetra.android.model.ActionTarget;
import com.talnetra.android.model.Match;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScheduleFragment extends RecyclerFragment {

    private ScheduleAdapter adapter;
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
        adapter = new ScheduleAdapter(this);
        adapter.setScoresVisible(false);
        subscription = getTalnetraApplication().getFollowBus().subscribe(new rx.functions.Action1<MatchFollowEvent>() {
            @Override public void call(MatchFollowEvent event) {
                int len = adapter.getItemCount();
                for (int i = 0; i < len; i++) {
                    // Only items of type ITEMTYPE_CLUB_MATCH are cast to Match.
                    if (adapter.getItemViewType(i) != BaseAdapter.ITEMTYPE_CLUB_MATCH) continue;
                    Match match = (Match) adapter.getItem(i);
                    // Only the first match with the event's id is updated before the loop returns.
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
        JSONArray sections = json.getJSONObject("wall").getJSONArray("items");
        int len = sections.length();

        // An empty reply keeps the current rows and flags a refresh. A non-empty one replaces them
        // and leaves the refresh flag as it was.
        if (len == 0) setRefreshRequested(true); else adapter.resetItems();
        String defaultDate = getDatePath();

        for (int i = 0; i < len; i++) {
            JSONObject json2 = sections.getJSONObject(i);
            JSONArray items = json2.getJSONArray("items");
            int cardCount = items.length();

            // getDatePath is passed to every region as its default date.
            RegionItem region = new RegionItem(getContext(), json2, defaultDate);
            // Regions with at least one card start expanded; empty ones keep the RegionItem
            // default.
            if (cardCount > 0) region.setExpanded(true);

            adapter.addItem(region);
            for (int j = 0; j < cardCount; j++) {
                json2 = items.getJSONObject(j);
                // Cards whose type is neither m nor g are skipped and go into neither the region
                // nor the list.
                if ("m".equals(json2.getString("type"))) {
                    Match match = new Match(getContext(), json2);
                    region.addCard(match);
                    adapter.addItem(match);
                    // Each match's state is also saved to the application as it is parsed.
                    getTalnetraApplication().saveMatchState(match);
                } else if ("g".equals(json2.getString("type"))) {
                    ActionTarget event = new ActionTarget(getContext(), json2);
                    region.addEvent(event);
                    adapter.addItem(event);
                }
            }
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    public void cancelLoad() {
        super.cancelLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        int len = adapter.getItemCount();
        for (int i = 0; i < len; i++) {
            if (adapter.getItemViewType(i) != BaseAdapter.ITEMTYPE_CLUB_MATCH) continue;
            Match match = (Match) adapter.getItem(i);
            // isFollowed receives each match row's id and current flag; rows of other types are
            // skipped before the cast.
            match.setFollowing(getTalnetraApplication().isFollowed(
                    match.getId(), match.isFollowing()
            ));
        }
    }

    /**
     * Supplies the default date given to every RegionItem built in parseData.
     */
    protected abstract String getDatePath();

}
