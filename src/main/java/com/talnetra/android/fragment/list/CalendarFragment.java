/*
 * Shows a paged calendar of matches. parseData resets the reference day to yesterday in UTC and
 * adds a zoned date header; addItems then walks the "items" array, skips season and weekSeparator
 * entries, inserts date rows as match days advance, records highlight flags and saves each match's
 * state. Later pages go through parseResponse and continue from the refDate the previous page left
 * behind. A follow-bus subscription is opened in onCreate and closed in onDestroy. currentDate,
 * refDate and the highlight map survive recreation through onSaveInstanceState and onCreate.
 */
package com.talnetra.android.fragment.list;

import android.os.Bundle;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.MatchAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.DateItem;
import com.talnetra.android.model.Match;
import com.talnetra.android.model.ZonedDateItem;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.state.MatchFollowEvent;

import rx.Subscription;

import rx.functions.Action1;

import java.util.HashMap;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFragment extends RecyclerFragment {

    private MatchAdapter adapter;
    private LocalDate currentDate;
    private LocalDate refDate;
    private Subscription subscription;

    /**
     * Maps each match id to its highlight flag. The flag is true for the first match of the first
     * page, and for any match where date.isAfter(refDate) held against the previous match.
     */
    private HashMap<Integer, Boolean> highlightedMatches = new HashMap<>();

    /**
     * Shared by the first page and later pages; refDate is read and advanced across calls, so
     * pages must be parsed in order.
     */
    private void addItems(JSONObject data, boolean firstPage) throws JSONException {
        JSONArray matches = data.getJSONArray("items");
        int numMatches = matches.length();
        LocalDate date;
        Match match;
        boolean updated = false;

        for (int i = 0; i < numMatches; i++) {
            JSONObject item = matches.getJSONObject(i);
            if ("season".equals(item.getString("type")) || "weekSeparator".equals(item.getString("type")))
                continue;
            match = new Match(getContext(), item);
            date = match.getKickOffUtc().toLocalDate();
            // The flag is on by default only for the first match, and only when firstPage is true,
            // which is the first-page call from parseData.
            boolean highlighted = firstPage && !updated;

            if (date.isAfter(refDate)) {
                // Example: with refDate on the 31st and a match on the 1st of the next month, 1 <
                // 31 adds a DateItem; a match on the 10th after the 9th adds none.
                if (date.getDayOfMonth() < refDate.getDayOfMonth()) {
                    adapter.addItem(new DateItem(date));
                }
                // Joda numbers Monday 1 to Sunday 7, so a match on Monday after a Sunday refDate
                // adds a ZonedDateItem, while Wednesday after Tuesday does not.
                if (date.getDayOfWeek() < refDate.getDayOfWeek()) {
                    adapter.addItem(new ZonedDateItem(match.getKickOffUtc().toLocalDate()));
                }
                highlighted = true;
            }
            // Each match becomes the reference for the next one, and the last match of a page
            // becomes the reference for the next page.
            refDate = date;

            adapter.addItem(match);

            highlightedMatches.put(match.getId(), highlighted);

            getTalnetraApplication().saveMatchState(match);

            updated = true;
        }

        // The isNull check stores null instead of reading a JSON null as a string.
        setMaxId(data.isNull("maxId") ? null : data.getString("maxId"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // subscription is assigned in onCreate, so it is set by the time this runs.
        if (!subscription.isUnsubscribed()) subscription.unsubscribe();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MatchAdapter(this);

        if (savedInstanceState != null) {
            currentDate = (LocalDate) savedInstanceState.getSerializable("mCurrentDate");
            refDate = (LocalDate) savedInstanceState.getSerializable("mRefDate");
            highlightedMatches = (HashMap<Integer, Boolean>) savedInstanceState.getSerializable("mMatchsDate");
        }
        // For each follow event, the first match row with the event's id gets its following flag,
        // the whole list is redrawn and the search stops.
        subscription = getTalnetraApplication().getFollowBus().subscribe(new Action1<MatchFollowEvent>() {

            @Override
            public void call(MatchFollowEvent toggle) {
                int numItems = adapter.getItemCount();
                Match item;

                for (int i = 0; i < numItems; i++) {
                    // ITEMTYPE_CLUB_MATCH is the view type of match rows
                    if (adapter.getItemViewType(i) == BaseAdapter.ITEMTYPE_CLUB_MATCH) {
                        item = (Match) adapter.getItem(i);
                        if (item.getId() == toggle.getIndex()) {
                            item.setFollowing(toggle.isSelected());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

        });
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        data = data.getJSONObject("wall");
        JSONArray matches = data.getJSONArray("items");
        int numMatches = matches.length();

        // An empty first page asks for a refresh.
        setRefreshRequested(numMatches == 0);

        // onStart compares against this same expression to tell whether the day has changed.
        currentDate = LocalDate.now(DateTimeZone.UTC).minusDays(1);
        refDate = currentDate;
        if (numMatches > 0) {
            // The header is only added when there is at least one item.
            adapter.addItem(new ZonedDateItem(refDate));
        }

        addItems(data, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycler_view_calendar;
    }

    @Override
    protected String buildUrl(String from) {
        HashMap<String, String> params = new HashMap<>();
        // The paging cursor from the previous reply goes out as the maxId parameter.
        params.put("maxId", from);
        return ApiUrls.buildUrl("calendar", params);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        // Later pages pass false, so their first match is flagged only when date.isAfter(refDate) holds.
        addItems(response.getJSONObject("wall"), false);
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected boolean hasMorePages() {
        return true;
    }

    public boolean isHighlighted(int id) {
        // The id must already be in the map; unboxing a missing entry throws NullPointerException.
        return highlightedMatches.get(id);
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("calendar");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putSerializable("mCurrentDate", currentDate);
        outState.putSerializable("mRefDate", refDate);
        outState.putSerializable("mMatchsDate", highlightedMatches);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reload when the reference day has changed since the last load
        if (currentDate != null) {
            // Example: a list loaded on one UTC day and resumed on the next no longer matches
            // yesterday, so it reloads.
            if (!currentDate.equals(LocalDate.now(DateTimeZone.UTC).minusDays(1))) refresh();
        }

        Match item;
        for (int i = 0, numItems = adapter.getItemCount(); i < numItems; i++) {
            if (adapter.getItemViewType(i) == BaseAdapter.ITEMTYPE_CLUB_MATCH) {
                item = (Match) adapter.getItem(i);
                // Re-applies the follow state held by the application, passing the row's current
                // flag along; this catches changes made while the fragment was stopped.
                item.setFollowing(getTalnetraApplication().isFollowed(item.getId(), item.isFollowing()));
            }
        }
    }

}
