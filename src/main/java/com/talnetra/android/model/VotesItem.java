/*
 * Keeps the prediction tallies of one match plus the user's own vote, and updates both locally
 * when the user votes. Each vote method sets userVote to its code and adds one to that side's
 * count. Parcelling writes the three counts and then the vote, with a missing vote encoded as -1
 * and turned back into null on read.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Match prediction counts ("v1", "v2", "vx") and the user's own vote ("uv", null when the user
 * has not voted). Vote codes, as sent in "vote" and read back in "uv": 1 home, 0 draw, 2 away.
 */
public class VotesItem extends BaseItem {
    private static final int VOTE_HOME = 1;
    private static final int VOTE_DRAW = 0;
    private static final int VOTE_AWAY = 2;

    private int homeVotes;
    private int awayVotes;
    private int drawVotes;
    private Integer userVote;

    /**
     * The three counts are unboxed into int fields, so a null count throws NullPointerException
     * here; only userVote may be null.
     */
    public VotesItem(Integer homeVotes, Integer awayVotes, Integer drawVotes, Integer userVote) {
        this.homeVotes = homeVotes;
        this.awayVotes = awayVotes;
        this.drawVotes = drawVotes;
        this.userVote = userVote;
    }

    public VotesItem(Parcel in) {
        this.homeVotes = in.readInt();
        this.awayVotes = in.readInt();
        this.drawVotes = in.readInt();
        this.userVote = in.readInt();

        // -1 in the parcel stands for no vote.
        if (userVote == -1) {
            userVote = null;
        }
    }

    public int getHomeVotes() {
        return homeVotes;
    }

    public int getAwayVotes() {
        return awayVotes;
    }

    public int getDrawVotes() {
        return drawVotes;
    }

    public Integer getUserVote() {
        return userVote;
    }

    /**
     * Does not look at an earlier userVote: counts home 3, draw 2 with a prior draw vote become
     * home 4, draw 2 and userVote 1.
     */
    public void voteHome() {
        userVote = VOTE_HOME;
        homeVotes++;
    }

    public void voteDraw() {
        userVote = VOTE_DRAW;
        drawVotes++;
    }

    public void voteAway() {
        userVote = VOTE_AWAY;
        awayVotes++;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_MATCH_VOTES;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.homeVotes);
        out.writeInt(this.awayVotes);
        out.writeInt(this.drawVotes);
        // Null becomes -1 here, matching the -1 check in the Parcel constructor.
        out.writeInt(this.userVote == null ? -1 : this.userVote);
    }

    public static final Parcelable.Creator<VotesItem> CREATOR = new Parcelable.Creator<VotesItem>() {
        @Override
        public VotesItem createFromParcel(Parcel in) {
            return new VotesItem(in);
        }

        @Override
        public VotesItem[] newArray(int size) {
            return new VotesItem[size];
        }
    };
}
