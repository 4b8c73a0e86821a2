/*
 * Adds answer rows of view type 10040, shown with CommentViewHolder, to the shared BaseAdapter
 * list, and reads them back by scanning the current items by view type. Delete confirmations go
 * through the AnswersFragment given to setAnswersFragment.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.AnswersFragment;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.Answer;
import com.talnetra.android.viewholder.CommentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private AnswersFragment answersFragment;

    public CommentAdapter(RecyclerFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10040) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new CommentViewHolder(this, inflater.inflate(R.layout.viewholder_comment_answer, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Must be called before showConfirmDialog, which otherwise throws NullPointerException.
     */
    public void setAnswersFragment(AnswersFragment answersFragment) {
        this.answersFragment = answersFragment;
    }

    /**
     * Hands the request to the AnswersFragment with the position unchanged.
     */
    public void showConfirmDialog(int position) {
        answersFragment.showConfirmDialog(position);
    }

    /**
     * Returns true for an empty list and for a list whose rows are all of other types. It stops at
     * the first 10040 row.
     */
    public boolean hasNoAnswers() {
        int count = getItemCount();
        for (int index = 0; index < count; index++) {
            if (getItemViewType(index) == 10040) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the first number answer rows in list order. The size check runs before each row, so
     * a number of 0 or less gives an empty list, and a list with fewer answers returns all of
     * them. For example, with number 2 and answers at positions 1, 3 and 4, the result holds
     * positions 1 and 3.
     */
    public List<Answer> getAnswers(int number) {
        int count = getItemCount();
        List<Answer> answers = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            if (answers.size() >= number) return answers;

            if (getItemViewType(index) == 10040) {
                // Every 10040 item must be an Answer; any other item at that type throws
                // ClassCastException.
                answers.add((Answer) getItem(index));
            }
        }
        return answers;
    }
}
