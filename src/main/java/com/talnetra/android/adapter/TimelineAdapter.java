/*
 * Timeline list that adds a comment row holder to the base rows, reads Post items from those rows
 * and compares season labels of neighbouring comments to mark where a new label begins.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.Post;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.viewholder.TimelineCommentViewHolder;

/**
 * Timeline adapter. Comment rows hold Post items. displaySeason turns day-change detection on and off.
 */
public class TimelineAdapter extends BaseAdapter {
    private boolean displaySeason;

    public TimelineAdapter(RecyclerFragment f) {
        super(f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEMTYPE_TIMELINE_COMMENT) {
            return new TimelineCommentViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_timeline_comment, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    public void setDisplaySeason(boolean displaySeason) {
        this.displaySeason = displaySeason;
    }

    public boolean isDisplaySeason() {
        return displaySeason;
    }

    /**
     * Compares this comment's season label with that of the nearest comment row above, skipping
     * other row types; with no comment above, the row counts as a change. The item at position
     * must be a Post for the cast.
     */
    public boolean isDayChanged(int position) {
        if (!displaySeason) return false;

        String prevDate = null;
        for (int i = position-1; i >= 0; i--) {
            if (getItemViewType(i) == ITEMTYPE_TIMELINE_COMMENT) {
                prevDate = ApiUrls.getSeasonLabel(getContext(), ((Post)getItem(i)).getCreatedAt());
                break;
            }
        }
        if (prevDate == null) return true;

        String date = ApiUrls.getSeasonLabel(getContext(), ((Post)getItem(position)).getCreatedAt());
        return !prevDate.equals(date);
    }

    public Post getComment(int position) {
        return (Post)getItem(position);
    }

    public boolean hasNoComments() {
        // A list holding only the header or other non-comment rows also gives true.
        for (int i = 0,l=getItemCount(); i < l; i++) {
            if (getItemViewType(i) == ITEMTYPE_TIMELINE_COMMENT) {
                return false;
            }
        }
        return true;
    }

    public void removeCommentPair(int index) {
        // After the first removal the next row moves into index, so the second call removes what
        // was at index+1. Example: index 3 removes the rows first at 3 and 4.
        removeItem(index);
        removeItem(index);
    }
}
