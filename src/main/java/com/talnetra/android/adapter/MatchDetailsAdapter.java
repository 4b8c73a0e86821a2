/*
 * Match details list built on BaseAdapter, with holders for the score editor, match info, votes,
 * ranking, form, user result and tweet chart rows. It also finds and drops some of those rows by
 * view type: the topmost score editor or votes row, and the run of user result rows together with
 * the two rows above that run.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.RangeItem;
import com.talnetra.android.viewholder.ClubRankingViewHolder;
import com.talnetra.android.viewholder.FormHolder;
import com.talnetra.android.viewholder.MatchInfoHolder;
import com.talnetra.android.viewholder.ScoreEditorViewHolder;
import com.talnetra.android.viewholder.TweetsChartViewHolder;
import com.talnetra.android.viewholder.UserResultViewHolder;
import com.talnetra.android.viewholder.VotesViewHolder;

public class MatchDetailsAdapter extends BaseAdapter {

    public MatchDetailsAdapter(RecyclerFragment f) {
        super(f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEMTYPE_MATCH_SCOREEDITOR) {
            return new ScoreEditorViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_match_user_score, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_MATCH_INFO) {
            return new MatchInfoHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_match_infos, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_MATCH_VOTES) {
            return new VotesViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_match_votes, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_MATCH_RANKING) {
            return new ClubRankingViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_match_rank, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_MATCH_FORM) {
            return new FormHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_match_form, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_MATCH_USERRESULT) {
            return new UserResultViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_match_user_result, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_MATCH_TWEETSCHART) {
            return new TweetsChartViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_match_tweets, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    /**
     * removeUserScore runs first and drops the topmost score editor row. Index 2 places the new
     * RangeItem after the header and one more row; with fewer than two rows the insert throws
     * IndexOutOfBoundsException.
     */
    public void addUserScore(Integer score, Integer originalScore) {
        removeUserScore();
        insertItem(new RangeItem(score, originalScore), 2);
    }

    public void removeUserScore() {
        // Only the first matching row from the top is removed; -1 means none was found and the
        // list is left unchanged.
        int userScoreIndex = -1;
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (getItemViewType(i) == MatchDetailsAdapter.ITEMTYPE_MATCH_SCOREEDITOR) {
                userScoreIndex = i;
                break;
            }
        }
        if (userScoreIndex >= 0) {
            removeItem(userScoreIndex);
        }
    }

    public void removeVotes() {
        // Same top-down search as removeUserScore, here for the votes row.
        int votesIndex = -1;
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (getItemViewType(i) == MatchDetailsAdapter.ITEMTYPE_MATCH_VOTES) {
                votesIndex = i;
                break;
            }
        }
        if (votesIndex >= 0) {
            removeItem(votesIndex);
        }
    }

    public void removeUserResult() {
        // Walks from the bottom, skipping rows until the first user result row, then removes the
        // contiguous run and stops at the next other row. Example: header, A, B, R, R, X: both R
        // rows go, i stops at 2, then B and A are removed, leaving header and X.
        int i = getItemCount()-1;
        boolean foundPost = false;
        while (i >= 0) {
            if (getItemViewType(i) == ITEMTYPE_MATCH_USERRESULT) {
                removeItem(i);
                foundPost = true;
            }
            else if (foundPost) break;
            i--;
        }

        // Here i is the first non-result row above the run, so i and i-1 are the two rows just
        // before it, as far as the list has them.
        if (foundPost) {
            // Removing i before i-1 leaves index i-1 pointing at the same row. If the run reached
            // index 0, i is -1 and nothing more is removed.
            if (i >= 0) removeItem(i);
            if (i >= 1) removeItem(i-1);
        }
    }
}
