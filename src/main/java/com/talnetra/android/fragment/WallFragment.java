/*
 * Timeline fragment that fills a TimelineAdapter from the "wall" object of both first-page and
 * next-page replies, always allowing paging through the maxId cursor. The adapter is built in
 * onCreate after the base onCreate, which works because the base loadInitial defers until
 * onCreateView asks createAdapter for it. Three application buses keep the likes, answers and
 * removals of loaded posts in sync while the fragment lives, and onDestroy releases those
 * subscriptions. Removing a post goes through a confirm dialog found again by tag after
 * recreation, whose listener sends the remove request.
 */
package com.talnetra.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.talnetra.android.R;
import com.talnetra.android.activity.CommentAnswersActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.TimelineAdapter;
import com.talnetra.android.model.Answer;
import com.talnetra.android.model.Post;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.state.CommentEvent;
import com.talnetra.android.state.LikeEvent;
import com.talnetra.android.state.IndexHolder;
import com.talnetra.android.support.HttpClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tylko i wyłącznie tablica
 *
 */
public abstract class WallFragment extends RecyclerFragment
{
    /**
     * Created in onCreate(Bundle) and returned by createAdapter, so it exists before the view is built.
     */
    private TimelineAdapter adapter;

    /**
     * Subscriptions made in onCreate; this one and the two below are released in onDestroy.
     */
    private rx.Subscription likeSubscription;

    private rx.Subscription answerSubscription;

    private rx.Subscription removeSubscription;

    @Override
    public void onDestroy()
    {
        // The three subscriptions made in onCreate(Bundle) are checked and released here. They must all
        // be non-null by this point.
        super.onDestroy();

        if (!likeSubscription.isUnsubscribed()) {
            likeSubscription.unsubscribe();
        }
        if (!answerSubscription.isUnsubscribed()) {
            answerSubscription.unsubscribe();
        }
        if (!removeSubscription.isUnsubscribed()) {
            removeSubscription.unsubscribe();
        }
    }

    /**
     * Wyświetl odpowiedzi - komentarze
     *
     * @param position
     */
    public void openAnswers(int position, boolean addComment)
    {
        // position must index a Post row, because the item is cast.
        Post post = (Post) adapter.getItem(position);
        Intent intent = new Intent(getContext(), CommentAnswersActivity.class);
        intent.putExtra("id", post.getPostId());
        intent.putExtra("addComment", addComment);
        getContext().startActivity(intent);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException
    {
        // Called on the main thread after the items were reset, so the first page rebuilds the
        // list.
        parseItems(response.getJSONObject("wall"));
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException
    {
        // Called for the next pages after the loading row was removed, so the posts are appended.
        parseItems(response.getJSONObject("wall"));
    }

    @Override
    public BaseAdapter createAdapter()
    {
        // Returns the adapter built in onCreate; onCreateView calls this after onCreate, so the
        // adapter exists by then.
        return adapter;
    }

    /**
     * Wyświetl o usuwaniu
     *
     * @param position
     */
    public void showRemoveConfirm(int position)
    {
        Bundle args = new Bundle();
        // The position goes into the dialog arguments so the listener can read it back, even after
        // the dialog is recreated.
        args.putInt("position", position);
        args.putInt("confirm_text", R.string.timeline_adapter_remove_message);
        args.putInt("negative_text", R.string.timeline_adapter_remove_message_negative_button);
        args.putInt("positive_text", R.string.timeline_adapter_remove_message_positive_button);

        ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
        confirmDialog.setArguments(args);
        confirmDialog.setListener(confirmListener);
        confirmDialog.show(getActivity().getSupportFragmentManager(), "confirm_fragment_tag");
    }

    @Override
    protected boolean hasMorePages()
    {
        // Makes the base class attach the load-more scroll listener.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Restored into the new adapter in onCreate.
        outState.putBoolean("displaySeason", adapter.isDisplaySeason());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only rows of type ITEMTYPE_TIMELINE_COMMENT are cast to Post. Each one is synced with the like, count and
        // answer values stored in the application.
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // Only post rows are synced; empty, progress and list end rows are skipped.
            if (adapter.getItemViewType(i) != BaseAdapter.ITEMTYPE_TIMELINE_COMMENT) {
                continue;
            }
            Post post = (Post) adapter.getItem(i);
            post.setLiked(getTalnetraApplication().isLiked(post.getPostId(), post.isLiked()));
            post.setLikeCount(getTalnetraApplication().getLikeCount(post.getPostId(), post.getLikeCount()));
            post.setAnswerCount(getTalnetraApplication().getAnswerCount(post.getPostId(), post.getAnswerCount()));
            List<Answer> answers = getTalnetraApplication().getAnswers(post.getPostId(), post.getAnswers());
            // The list held by the post is emptied and refilled, rather than being replaced.
            post.getAnswers().clear();
            post.getAnswers().addAll(answers);
        }
    }

    /**
     * An empty page sets refreshRequested, so updateAdapterState adds the empty state item. With items
     * present, an empty row comes first and another follows each post: three posts add seven rows.
     */
    private void parseItems(JSONObject wall) throws JSONException
    {
        JSONArray items = wall.getJSONArray("items");
        final int s = items.length();
        // An empty page sets refreshRequested so the empty state row is added.
        setRefreshRequested(s == 0);
        if (s > 0) {
            adapter.addEmptyItem();
        }
        // "ds" must be present as a boolean, or getBoolean throws and the load ends as a parse
        // failure.
        adapter.setDisplaySeason(wall.getBoolean("ds"));
        for (int i = 0; i < s; i++) {
            JSONObject object = items.getJSONObject(i);
            adapter.addItem(new Post(getContext(), object));
            adapter.addEmptyItem();
        }
        // isNull is true for both a missing key and a JSON null; either one ends paging.
        if (wall.isNull("maxId")) {
            setMaxId(null);
        } else {
            setMaxId(wall.getString("maxId"));
        }
    }

    private ConfirmDialogFragment.ConfirmListener confirmListener = new ConfirmDialogFragment.ConfirmListener()
    {
        @Override
        public void onPrepare(Bundle bundle)
        {
        }

        @Override
        public void onClick(View v)
        {
            // Only the positive button acts; any other click leaves the post in place.
            if (v.getId() == R.id.positive_button) {
                // The dialog is looked up by the tag it was shown with to read the stored
                // position.
                ConfirmDialogFragment fragment = (ConfirmDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("confirm_fragment_tag");
                Bundle bundle = fragment.getArguments();
                final int position = bundle.getInt("position");
                Post post = adapter.getComment(position);
                // No post at that position means nothing is sent.
                if (post == null) {
                    return;
                }
                final int id = post.getPostId();
                HttpClient request = new HttpClient(getContext(), new HttpClient.ResponseCallback()
                {
                    @Override
                    public void onError(VolleyError error)
                    {
                    }

                    @Override
                    public void onSuccess(JSONObject response)
                    {
                        // Only a successful reply marks the post removed in the application;
                        // errors are ignored.
                        getTalnetraApplication().markRemoved(id);
                    }
                });
                request.get(ApiUrls.buildUrl("comment/" + id + "/remove"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built after the base onCreate, which may call loadInitial; that call only defers,
        // because the view does not exist yet.
        adapter = new TimelineAdapter(this);
        if (savedInstanceState != null) {
            adapter.setDisplaySeason(savedInstanceState.getBoolean("displaySeason"));
        }
        // A confirm dialog that survived recreation gets this fragment's listener again.
        ConfirmDialogFragment confirmDialog = (ConfirmDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("confirm_fragment_tag");
        if (confirmDialog != null) {
            confirmDialog.setListener(confirmListener);
        }

        likeSubscription = getTalnetraApplication().getLikeBus().subscribe(new rx.functions.Action1<LikeEvent>()
        {
            @Override
            public void call(LikeEvent likeEvent)
            {
                final int count = adapter.getItemCount();

                // Only the first post with a matching id is updated, and the loop returns after
                // it.
                for (int index = 0; index < count; index++) {
                    if (adapter.getItemViewType(index) != BaseAdapter.ITEMTYPE_TIMELINE_COMMENT) {
                        continue;
                    }

                    Post post = (Post) adapter.getItem(index);
                    if (post.getPostId() == likeEvent.getPostId()) {
                        post.setLiked(likeEvent.isLiked());
                        post.setLikeCount(likeEvent.getLikeCount());
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        });

        // Answer events are delivered on the main thread before the adapter is touched.
        answerSubscription = getTalnetraApplication().getAnswersBus().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CommentEvent>()
        {
            @Override
            public void call(CommentEvent commentEvent)
            {
                int count = adapter.getItemCount();

                for (int index = 0; index < count; index++) {
                    if (adapter.getItemViewType(index) != BaseAdapter.ITEMTYPE_TIMELINE_COMMENT) {
                        continue;
                    }

                    Post post = (Post) adapter.getItem(index);
                    if (post.getPostId() == commentEvent.getPostId()) {
                        post.getAnswers().clear();
                        post.getAnswers().addAll(commentEvent.getAnswers());
                        post.setAnswerCount(commentEvent.getAnswerCount());
                        adapter.notifyDataSetChanged();

                        return;
                    }
                }
            }
        });

        removeSubscription = getTalnetraApplication().getRemoveBus().subscribe(new rx.functions.Action1<IndexHolder>()
        {
            @Override
            public void call(IndexHolder holder)
            {
                final int count = adapter.getItemCount();

                for (int index = 0; index < count; index++) {
                    if (adapter.getItemViewType(index) != BaseAdapter.ITEMTYPE_TIMELINE_COMMENT) {
                        continue;
                    }

                    Post post = (Post) adapter.getItem(index);
                    if (post.getPostId() == holder.getIndex()) {
                        // Removes the post found at this index together with its paired row.
                        adapter.removeCommentPair(index);
                        // When the last post is removed, the list is reset and marked
                        // refresh-requested, so the empty state item is shown instead of an empty list.
                        if (adapter.hasNoComments()) {
                            setRefreshRequested(true);
                            adapter.resetItems();
                            updateAdapterState();
                        }
                        adapter.notifyDataSetChanged();

                        return;
                    }
                }
            }
        });
    }
}
