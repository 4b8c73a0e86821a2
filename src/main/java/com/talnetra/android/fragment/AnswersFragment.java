/*
 * Lists the answers to one comment, whose id comes from the "id" argument, and loads pages from
 * that comment's URL with action load-answers and a maxId cursor. Both parse paths append answers
 * to the CommentAdapter, and parseData also pushes adapter.getAnswers(4) and the server's
 * nbAnswers to the application. Removing an answer goes through ConfirmDialogFragment.
 * showConfirmDialog stores the row position in the dialog arguments, and the shared listener reads
 * it back in onPrepare before onClick removes the row locally and posts remove-answer.
 */
package com.talnetra.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.CommentAdapter;
import com.talnetra.android.model.Answer;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.support.HttpClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswersFragment extends RecyclerFragment {

    /**
     * One listener instance serves every confirm dialog this fragment shows, including a dialog
     * restored after recreation. ConfirmDialogFragment calls onPrepare before onClick, so position
     * holds the row chosen for the click being handled.
     */
    private ConfirmDialogFragment.ConfirmListener listener = new ConfirmDialogFragment.ConfirmListener() {

        private int position;

        @Override
        public void onPrepare(Bundle args) {
            position = args.getInt("position");
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.positive_button) {
                final Answer answer = (Answer) adapter.getItem(position);
                // If getItem yields null for the stored position, nothing is removed and no
                // request is sent.
                if (answer == null) return;
                // The row is removed locally before the request is sent. When no answers remain,
                // the list is reset to its empty state and a refresh is flagged.
                adapter.removeItem(position);
                if (adapter.hasNoAnswers()) {
                    setRefreshRequested(true);
                    adapter.resetItems();
                    updateAdapterState();
                }
                adapter.notifyDataSetChanged();

                HashMap<String, String> params = new HashMap<>();
                params.put("action", "remove-answer");
                // The answer id goes into the form as a string, and the POST targets the parent
                // comment's URL rather than a per-answer one.
                params.put("answer-id", "" + answer.getAnswerId());
                HttpClient client = new HttpClient(
                        getContext(),
                        new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject json) throws JSONException {
                                // The reply carries the new nbAnswers total, which is stored
                                // together with the adapter's remaining answers under the comment
                                // id.
                                getTalnetraApplication().setAnswers(
                                    getArguments().getInt("id"),
                                    adapter.getAnswers(4),
                                    json.getInt("nbAnswers")
                                );
                            }

                            @Override
                            public void onError(VolleyError error) {}
                        }
                );
                client.post(ApiUrls.buildUrl("comment/" + getArguments().getInt("id")), params);
            }
        }

    };

    private CommentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CommentAdapter(this);
        adapter.setAnswersFragment(this);
        // The fragment manager restores a shown dialog after recreation, but not its listener
        // field. A dialog found under the tag used in showConfirmDialog therefore gets this
        // listener again.
        ConfirmDialogFragment confirmDialog = (ConfirmDialogFragment)
                getActivity().getSupportFragmentManager().findFragmentByTag("confirm_fragment_tag");
        if (confirmDialog != null) {
            confirmDialog.setListener(listener);
        }
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // Unlike parseResponse, this also updates the application's copy of the answers for this
        // comment.
        addAnswers(json);
        getTalnetraApplication().setAnswers(
                getArguments().getInt("id"),
                adapter.getAnswers(4),
                json.getInt("nbAnswers")
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_comment_answers;
    }

    @Override
    protected String getFirstPageUrl() {
        // This URL carries the action in its query string and no maxId; buildUrl adds the maxId
        // cursor as a parameter.
        return ApiUrls.buildUrl("comment/" + getArguments().getInt("id") + "?action=load-answers");
    }

    @Override
    protected String buildUrl(String maxId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "load-answers");
        params.put("maxId", maxId);
        return ApiUrls.buildUrl("comment/" + getArguments().getInt("id"), params);
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected boolean hasMorePages() {
        return true;
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.viewholder_comment_answers_empty;
    }

    @Override
    protected void parseResponse(JSONObject json) throws JSONException {
        addAnswers(json);
    }

    private void addAnswers(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("answers");
        int len = array.length();
        // An empty page flags a refresh request. A JSON null maxId clears the cursor instead of
        // storing the text "null" that getString would return.
        setRefreshRequested(len == 0);
        for (int i = 0; i < len; i++) {
            adapter.addItem(new Answer(getContext(), array.getJSONObject(i)));
        }
        setMaxId(json.isNull("maxId") ? null : json.getString("maxId"));
    }

    public void showConfirmDialog(int position) {
        Bundle args = new Bundle();
        args.putInt("confirm_text", R.string.comment_answers_activity_confirm_remove_message);
        args.putInt("negative_text", R.string.comment_answers_activity_confirm_remove_negative_button);
        args.putInt("positive_text", R.string.comment_answers_activity_confirm_remove_positive_button);
        // The listener's onPrepare reads this position back when a button is clicked, and the tag
        // must stay equal to the one onCreate looks up.
        args.putInt("position", position);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        fragment.show(getActivity().getSupportFragmentManager(), "confirm_fragment_tag");
    }

}
