/*
 * Base fragment that shows a RecyclerView inside a SwipeRefreshLayout, loads a first page over
 * HTTP and hands the JSON to the host MatchUpdateActivity and to subclass hooks, then pages on
 * through a maxId cursor. onAttach must run first so activity is set; onCreate may start
 * loadInitial, which waits through pendingLoad until onCreateView has built the list. The loading
 * and loaded flags and requestCounter are shared by loadInitial, fetchPage, loadMore and
 * ResponseHandler, so overlapping requests are blocked and stale replies are dropped. The adapter
 * contents, cursor and scroll position go through the saved state bundle, and visible
 * MatchViewHolder rows are refreshed on a repeating handler post.
 */
package com.talnetra.android.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.Tracker;
import com.talnetra.android.TalnetraApplication;
import com.talnetra.android.R;
import com.talnetra.android.activity.MatchUpdateActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.model.BaseItem;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.support.HttpClient;
import com.talnetra.android.support.Logger;
import com.talnetra.android.viewholder.MatchViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementacja widoku Recycler z bezpieczną obsługą callbacków i podstawowymi metodami - powinna
 * obsługiwać większość przypadków.
 *
 */
public abstract class RecyclerFragment extends Fragment
{

    private static final String TAG = Logger.getTag(RecyclerFragment.class);

    /**
     * Set when loadInitial is called before the view exists; onCreateView then runs loadInitial
     * once the list is built.
     */
    private boolean pendingLoad = false;

    /**
     * Becomes true when the first load ends, whether by success, error or parse failure. fetchPage
     * does nothing until it is set, and loadInitial skips when it is set. cancelLoad clears it,
     * and it is kept across recreation.
     */
    private boolean loaded = false;

    /**
     * Guards loadInitial, loadMore and unforced fetchPage, so only one request of that kind runs
     * at a time.
     */
    private boolean loading = false;

    /**
     * Subclasses set it when a page had no items. fetchPage clears it, and updateAdapterState
     * reads it to add the empty state row.
     */
    private boolean refreshRequested = false;

    /**
     * loadInitial and fetchPage each take the next id. A success whose id is no longer the latest
     * is dropped: if fetch 1 and then fetch 2 are sent and reply 1 arrives late, 1 != 2 and it is
     * ignored. loadMore does not use this counter.
     */
    private int requestCounter = 0;

    /**
     * Set in onAttach and cleared in onDetach; callbacks and ResponseHandler check it for null
     * before using it.
     */
    protected MatchUpdateActivity activity;

    protected SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private BaseAdapter adapter;

    /**
     * Paging cursor passed to buildUrl. It is null when no further page exists, and it is set by
     * subclasses through setMaxId and kept in the saved state.
     */
    private String maxId;

    private HttpClient apiRequest;

    private BaseScrollListener scrollHelper;

    private Tracker tracker;

    private int position;

    /**
     * Passed to the adapter and used for the refresh spinner offsets; 0 means no header.
     */
    private int headerHeight = 0;

    private Handler handler = new Handler();

    /**
     * Refreshes the visible match rows and then reschedules itself, so the cycle repeats until its
     * callbacks are removed.
     */
    private Runnable updateViewsRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Only the rows currently laid out as children are walked.
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);

                if (holder instanceof MatchViewHolder) {
                    ((MatchViewHolder) holder).updateViews();
                }
            }

            scheduleRefreshPost();
        }
    };

    @Override
    public void onPause()
    {
        super.onPause();

        // Stops the repeating post while paused; onResume starts it again.
        handler.removeCallbacks(updateViewsRunnable);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated root must be a SwipeRefreshLayout that contains R.id.recyclerview, so a
        // getLayoutResId override has to keep that structure.
        refreshLayout = (SwipeRefreshLayout) inflater.inflate(getLayoutResId(), container, false);
        recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.recyclerview);
        refreshLayout.setColorSchemeResources(R.color.primary, R.color.primary_dark,
                                              R.color.details_primary, R.color.details_primary_dark);
        if (headerHeight > 0) {
            // The spinner travels from headerHeight - 128 to headerHeight + 20: with a 200 header
            // it goes from 72 to 220, and without a header from 0 to 128.
            refreshLayout.setProgressViewOffset(false, headerHeight - 128, headerHeight + 20);
        } else {
            refreshLayout.setProgressViewOffset(false, 0, 128);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refresh();
            }
        });
        // createAdapter runs on each view creation, and the header and empty layout are pushed
        // before the adapter is attached.
        adapter = createAdapter();
        adapter.updateHeader(headerHeight);
        adapter.setEmptyLayoutRes(getEmptyLayoutResId());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // activity is set by onAttach at this point; getScrollListener may return null, and then
        // no scroll helper is used.
        scrollHelper = activity.getScrollListener(this);
        if (scrollHelper != null) {
            recyclerView.addOnScrollListener(scrollHelper);
        }
        // The state bundle must hold "items", which onSaveInstanceState() always writes. "offset" is missing when no
        // row was visible and then reads as 0.
        if (savedInstanceState != null) {
            loaded = savedInstanceState.getBoolean("loaded");
            Parcelable[] parcelables = savedInstanceState.getParcelableArray("items");
            for (Parcelable p : parcelables) {
                adapter.addItem((BaseItem) p);
            }
            int position = savedInstanceState.getInt("firstVisibleItemPosition");
            int offset = savedInstanceState.getInt("offset");
            LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
            layout.scrollToPositionWithOffset(position, offset);

            // Scroll helper state is restored only for the activity's current fragment, which
            // matches the condition used when saving.
            if (activity.getCurrentFragment() == this && scrollHelper != null) {
                scrollHelper.restoreState(savedInstanceState);
            }
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                // Only CardView rows on API levels below Lollipop get the changed padding and
                // offsets; other rows keep zero offsets.
                if (view instanceof CardView && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ((CardView) view).setContentPadding(0, -9, 0, -0);
                    outRect.set(-6, 0, -6, -9);
                }

            }
        });
        if (hasMorePages()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Loads more when scrolling down with more than 10 items and fewer than 10
                    // past the last visible one: with 25 items and the last visible at 16, 25 - 16
                    // = 9 triggers loadMore. loadMore ignores repeats while loading or when maxId
                    // is null.
                    if (dy > 0 && layout.getItemCount() > 10 && layout.getItemCount() - layout.findLastVisibleItemPosition() < 10) {
                        loadMore();
                    }
                }
            });
        }
        // Runs a load that was asked for before the view existed.
        if (pendingLoad) {
            loadInitial();
        }

        return refreshLayout;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try {
            activity = (MatchUpdateActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RecyclerViewActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            this.headerHeight = savedInstanceState.getInt("headerViewHeight");
            this.maxId = savedInstanceState.getString("maxId");
        }
        // The load starts right away only for the activity's current fragment; other fragments
        // load when loadInitial is called on them later.
        tracker = ((TalnetraApplication) getActivity().getApplication()).getTracker();
        if (activity.getCurrentFragment() == this) {
            loadInitial();
        }
    }

    /**
     * To oznacza żądanie refresh
     *
     * @param requested
     */
    protected void setRefreshRequested(boolean requested)
    {
        refreshRequested = requested;
    }

    /**
     * Pobieranie strony z podanego endpointa
     *
     * @param force
     * @param displayRefresh
     */
    public void fetchPage(final boolean force, final boolean displayRefresh)
    {
        // A refresh before the first load has finished only stops the spinner.
        if (!loaded) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // force lets a fetch start while another is still in flight; its newer request id then
        // makes the older reply be dropped.
        if (loading && !force) {
            return;
        }
        if (!ApiUrls.isNetworkAvailable(getContext())) {
            refreshLayout.setRefreshing(false);
            // The retry action repeats the call with the same force and displayRefresh values.
            activity.showNoConnectionSnackbar(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    fetchPage(force, displayRefresh);
                }
            });

            return;
        }
        refreshLayout.setRefreshing(displayRefresh);
        loading = true;
        refreshRequested = false;
        // Taking a new id makes any pending reply of an earlier loadInitial or fetchPage stale.
        final int requestId = ++requestCounter;
        HttpClient httpClient = new HttpClient(getContext(), new HttpClient.ResponseCallback()
        {
            @Override
            public void onError(VolleyError error)
            {
                loading = false;
                // After an error the list is cleared but marked loaded, so a later pull to refresh
                // can run.
                loaded = true;
                adapter.resetItems();
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                if (activity != null) {
                    activity.showApiError();
                }
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                if (getActivity() == null) {
                    return;
                }
                if (requestId != requestCounter) {
                    return;
                }
                new Thread(new ResponseHandler(response)).start();
            }
        });
        // Always requests the first page, and ResponseHandler resets the items, so a refresh
        // rebuilds the list from the start.
        httpClient.get(getFirstPageUrl());
    }

    /**
     * Parsowanie danych na wstępnym ładaniu
     *
     * @param response
     * @throws JSONException
     */
    protected void parseData(JSONObject response) throws JSONException
    {

    }

    /**
     * Subclasses may override this, but the layout must keep the structure that onCreateView
     * casts.
     */
    protected int getLayoutResId()
    {
        return R.layout.fragment_recycler_view;
    }

    protected int getEmptyLayoutResId()
    {
        return R.layout.viewholder_empty;
    }

    /**
     * Przewija listę na początek
     */
    public void scrollToTop()
    {
        // Does nothing before the view exists.
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        if (scrollHelper != null) {
            scrollHelper.show();
        }
    }

    /**
     * Inicjalne ładowanie
     */
    public void loadInitial()
    {
        // No list yet: remember the request and let onCreateView run it.
        if (recyclerView == null) {
            pendingLoad = true;

            return;
        }
        if (loaded) {
            return;
        }

        String url = getFirstPageUrl();
        if (url == null) {
            // With no URL nothing is sent; the same parse pipeline runs with a null response, so
            // subclasses without remote data still end up loaded.
            new Thread(new ResponseHandler(null)).start();

            return;
        }
        if (loading) {
            return;
        }
        if (!ApiUrls.isNetworkAvailable(getContext())) {
            activity.showNoConnectionSnackbar(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    loadInitial();
                }
            });

            return;
        }
        loading = true;
        if (shouldClearOnLoad()) {
            // The progress row is shown only when the subclass allows clearing on load;
            // ResponseHandler resets the items later.
            adapter.addProgressItem();
            adapter.notifyDataSetChanged();
        }
        final int requestId = ++requestCounter;
        // Stored so cancelLoad can cancel it; only this first-page request is kept.
        apiRequest = new HttpClient(getContext(), new HttpClient.ResponseCallback()
        {
            @Override
            public void onError(VolleyError error)
            {
                loading = false;
                loaded = true;
                adapter.resetItems();
                adapter.notifyDataSetChanged();
                if (activity != null) {
                    activity.showApiError();
                }
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                if (getActivity() == null) {
                    return;
                }
                if (requestId != requestCounter) {
                    return;
                }

                new Thread(new ResponseHandler(response)).start();
            }
        });
        apiRequest.get(url);
    }

    /**
     * Ładowanie bazowych wiadomości po wysunięciu w dół
     */
    public void refresh()
    {
        // Not forced, so a swipe while a load runs is ignored.
        fetchPage(false, true);
    }

    /**
     * Ładowanie kolejnej strony
     */
    public void loadMore()
    {
        // A null cursor means the last page was reached.
        if (maxId == null) {
            return;
        }
        if (loading) {
            return;
        }
        if (!ApiUrls.isNetworkAvailable(getContext())) {
            activity.showNoConnectionSnackbar(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    loading = false;
                    loadMore();
                }
            });

            return;
        }
        // The loading-more row stands in while the page loads. It is removed on both success and
        // error.
        adapter.addLoadingMoreItem();
        adapter.notifyDataSetChanged();
        loading = true;
        HttpClient httpClient = new HttpClient(getContext(), new HttpClient.ResponseCallback()
        {
            @Override
            public void onError(VolleyError error)
            {
                adapter.removeLastItem();
                adapter.notifyDataSetChanged();
                loading = false;
                if (activity != null) {
                    activity.showApiError();
                }
            }

            @Override
            public void onSuccess(final JSONObject response)
            {
                if (getActivity() == null) {
                    return;
                }
                // The loading row is removed before the new page is appended, so new items follow
                // the real ones.
                adapter.removeLastItem();

                // Calling run() rather than start() executes this on the current thread, so
                // parsing and the list end row are done before notifyDataSetChanged below.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try {
                            parseResponse(response);
                            // parseResponse is expected to update maxId through setMaxId; null
                            // after parsing marks the last page.
                            if (maxId == null) {
                                adapter.addListEndItem();
                            }
                        } catch (JSONException e) {
                            Logger.error(TAG, "Error on more loaded", e);
                        }
                    }
                }).run();

                adapter.notifyDataSetChanged();
                loading = false;
            }
        });
        // Subclasses that page must override buildUrl, because the default returns null.
        httpClient.get(RecyclerFragment.this.buildUrl(maxId));
    }

    protected boolean shouldClearOnLoad()
    {
        return true;
    }

    protected boolean isLoaded()
    {
        return loaded;
    }

    public TalnetraApplication getTalnetraApplication()
    {
        return (TalnetraApplication) activity.getApplication();
    }

    protected Tracker getTracker()
    {
        return tracker;
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    public int getPosition()
    {
        return position;
    }

    protected void updateAdapterState()
    {
        // Set by subclasses when a response had no items. It adds the empty state item once per update.
        if (refreshRequested) {
            adapter.addEmptyStateItem();
        }
        // This is the same as !hasMorePages() || maxId == null. The list end item is added whenever
        // no further page can be requested.
        if (hasMorePages() && maxId == null || !hasMorePages()) {
            adapter.addListEndItem();
        }
    }

    /**
     * Buduje stronę odnośnie id
     *
     * @param id
     */
    protected String buildUrl(String id)
    {
        return null;
    }

    /**
     * Przetworzenie odpowiedzi
     *
     * @param response
     * @throws JSONException
     */

    protected void parseResponse(JSONObject response) throws JSONException
    {

    }

    public abstract BaseAdapter createAdapter();

    protected void setMaxId(String maxId)
    {
        this.maxId = maxId;
    }

    protected boolean hasMorePages()
    {
        return false;
    }

    protected String getFirstPageUrl()
    {
        return null;
    }

    public final void setHeaderHeight(final int headerHeight)
    {
        // An unchanged height does nothing.
        if (this.headerHeight == headerHeight) {
            return;
        }
        this.headerHeight = headerHeight;
        // The spinner offset changes only for a positive height and an existing view; before that,
        // onCreateView reads the stored value.
        if (refreshLayout != null && headerHeight > 0) {
            refreshLayout.setProgressViewOffset(false, this.headerHeight - 128, this.headerHeight + 20);
        }
        if (adapter != null) {
            adapter.updateHeader(headerHeight);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate(Bundle) and during view creation.
        outState.putBoolean("loaded", loaded);
        outState.putInt("position", position);
        outState.putInt("headerViewHeight", headerHeight);
        outState.putString("maxId", maxId);
        outState.putParcelableArray("items", adapter.toParcelableArray());
        LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
        // This is -1 when no row is visible, and it is written as it is.
        int position = layout.findFirstVisibleItemPosition();
        outState.putInt("firstVisibleItemPosition", position);
        if (recyclerView.getChildCount() > 0) {
            // The top of the first child, which is negative when that row is partly scrolled off.
            int offset = recyclerView.getChildAt(0).getTop();
            outState.putInt("offset", offset);
        }
        if (activity.getCurrentFragment() == this && scrollHelper != null) {
            scrollHelper.saveState(outState);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so pending callbacks and ResponseHandler steps stop touching the activity.
        activity = null;

        handler.removeCallbacks(updateViewsRunnable);
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * Cancels only the stored first-page request, then clears the list and flags so the next
     * loadInitial starts over.
     */
    public void cancelLoad()
    {
        if (apiRequest != null) {
            apiRequest.cancel();
        }
        if (adapter != null) {
            adapter.resetItems();
            adapter.notifyDataSetChanged();
        }
        loaded = false;
        loading = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Visible match rows are refreshed at once on resume, then the timed cycle restarts.
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);

            if (holder instanceof MatchViewHolder) {
                ((MatchViewHolder) holder).updateViews();
            }
        }

        scheduleRefreshPost();
    }

    /**
     * Planuje ponowne odświeżenie widoków na następny dzień (w czasie uptime)
     */
    private void scheduleRefreshPost()
    {
        final org.joda.time.DateTime now = org.joda.time.DateTime.now();
        // The target time is converted to the uptime clock: time = uptime + (midnight.getMillis() -
        // now.getMillis()) + 200. For example, with uptime 10,000 and a gap of 3,600,000, the post lands
        // at 3,610,200.
        final long offset = now.getMillis() - SystemClock.uptimeMillis() - 200;
        // Despite its name, this is the start of the next whole minute: at 30.5 s past a minute
        // the gap is 29,500 ms, and the post runs at uptime + 29,700.
        final org.joda.time.DateTime midnight = now.plusMinutes(1).withSecondOfMinute(0).withMillisOfSecond(0);
        final long time = midnight.getMillis() - offset;

        // updateViewsRunnable calls this method again when it runs, so one post keeps the cycle
        // going until onPause() or onDetach() removes the callbacks.
        handler.postAtTime(updateViewsRunnable, time);
    }

    /**
     * Carries one response from the network callback through a background step and then a
     * main-thread step.
     */
    private class ResponseHandler implements Runnable
    {
        private JSONObject response;

        ResponseHandler(JSONObject response)
        {
            this.response = response;
        }

        /**
         * Runs on a background thread. The activity reads the response here; the data is reset,
         * parsed and shown in the step posted to the activity handler.
         */
        @Override
        public void run()
        {
            try {
                if (activity == null) {
                    return;
                }
                // Runs off the main thread; a JSONException thrown here is caught below.
                activity.updateFromJson(RecyclerFragment.this, response);
                // onDetach() can clear activity while updateFromJson is running or before the posted step
                // runs, so it is checked again before posting and in that step.
                if (activity == null) {
                    return;
                }

                activity.getHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (activity == null) {
                            return;
                        }
                        try {
                            // the list is rebuilt on the main thread, so no layout pass sees it half built
                            adapter.resetItems();
                            parseData(response);
                            activity.applyChangeFromJson(RecyclerFragment.this, response);
                            updateAdapterState();
                            adapter.notifyDataSetChanged();
                            if (scrollHelper != null) {
                                // Zero deltas make the scroll helper re-evaluate its state for the
                                // new content.
                                scrollHelper.onScrolled(recyclerView, 0, 0);
                            }
                            // for a reply read without error, loading and loaded change only on the
                            // posted main-thread step, so a second load stays blocked until the UI is updated.
                            loading = false;
                            loaded = true;
                            // Re-enables pull to refresh after a completed load.
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            Logger.logError(TAG, e.getMessage());
                            // a reply that fails to parse ends the load as an error does, so later loads can run
                            loading = false;
                            loaded = true;
                            adapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            } catch (JSONException e) {
                // An error from updateFromJson ends the load on this background thread; the
                // adapter and spinner are left as they were.
                Logger.logError(TAG, e.getMessage());
                loading = false;
                loaded = true;
            }
        }
    }
}
