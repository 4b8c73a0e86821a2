package com.talnetra.android;

import android.support.multidex.MultiDexApplication;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.gms.analytics.Tracker;
import com.talnetra.android.model.Answer;
import com.talnetra.android.model.Match;
import com.talnetra.android.model2.MatchDetail;
import com.talnetra.android.model2.MatchState;
import com.talnetra.android.state.CommentEvent;
import com.talnetra.android.state.MatchCheckinEvent;
import com.talnetra.android.state.LikeEvent;
import com.talnetra.android.state.IndexHolder;
import com.talnetra.android.state.ClubFollowEvent;
import com.talnetra.android.state.MatchFollowEvent;
import com.talnetra.android.state.VenueCheckinEvent;
import com.talnetra.android.support.AnalyticsTrackerHolder;

import rx.subjects.PublishSubject;

import java.util.List;

/**
 * Android Application class, holding the State Bus
 */
public class TalnetraApplication extends MultiDexApplication {

    /**
     * Each bus stays null until its getter first creates it, so always reach a bus through its
     * getter.
     */
    private PublishSubject<MatchFollowEvent> followBus;
    private PublishSubject<MatchCheckinEvent> matchCheckinBus;
    private PublishSubject<ClubFollowEvent> clubFollowBus;
    private PublishSubject<VenueCheckinEvent> venueCheckinBus;
    private PublishSubject<LikeEvent> likeBus;
    private PublishSubject<CommentEvent> answersBus;
    private PublishSubject<IndexHolder> removeBus;
    /**
     * Per-id state lives only in these in-memory maps and is gone when the process ends. Getters
     * return the caller's default for ids never set.
     */
    private SparseBooleanArray followed = new SparseBooleanArray();
    private SparseBooleanArray matchCheckins = new SparseBooleanArray();
    private SparseBooleanArray followedClubs = new SparseBooleanArray();
    private SparseBooleanArray venueCheckins = new SparseBooleanArray();
    private SparseBooleanArray liked = new SparseBooleanArray();
    private SparseIntArray likeCounts = new SparseIntArray();
    private SparseArray<List<Answer>> answerLists = new SparseArray<>();
    private SparseIntArray answerCounts = new SparseIntArray();
    private SparseBooleanArray removedPosts = new SparseBooleanArray();
    private SparseArray<MatchState> matchStates = new SparseArray<>();
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Indicates whether a user is following a match or not
     */
    public boolean isFollowed(int matchId, boolean defaultValue) {
        return followed.get(matchId, defaultValue);
    }

    /**
     * Returns the like count stored by setLiked, or defaultValue if none was stored.
     */
    public int getLikeCount(int postId, int defaultValue) {
        return likeCounts.get(postId, defaultValue);
    }

    /**
     * Created on the first call and reused after that.
     */
    public Tracker getTracker() {
        if (tracker == null) {
            tracker = AnalyticsTrackerHolder.getTracker(this);
        }
        return tracker;
    }

    /**
     * Obtains previously stored data about a match
     */
    public MatchState getMatchState(int id) {
        return matchStates.get(id);
    }

    public List<Answer> getAnswers(int postId, List<Answer> defaultValue) {
        return answerLists.get(postId, defaultValue);
    }

    /**
     * Saves a post's answers together with its answer count
     */
    public void setAnswers(int postId, List<Answer> answers, int answerCount) {
        // Both values are stored before the event goes out, so a listener can read them back
        // through getAnswers and getAnswerCount.
        answerLists.put(postId, answers);
        answerCounts.put(postId, answerCount);
        getAnswersBus().onNext(new CommentEvent(postId, answers, answerCount));
    }

    public PublishSubject<MatchFollowEvent> getFollowBus() {
        if (followBus == null) {
            followBus = PublishSubject.create();
        }
        return followBus;
    }

    /**
     * As with every setter here, the value is stored before the event goes on the bus, so
     * listeners that read it back see the new value.
     */
    public void setFollowed(int matchId, boolean isFollowed) {
        followed.put(matchId, isFollowed);
        getFollowBus().onNext(new MatchFollowEvent(matchId, isFollowed));
    }

    /**
     * Stores like data and puts it on the State Bus
     */
    public void setLiked(int postId, boolean isLiked, int likeCount) {
        // The flag goes into liked, which isLiked reads; isVenueCheckedIn reads a separate map that
        // only setVenueCheckedIn writes.
        liked.put(postId, isLiked);
        likeCounts.put(postId, likeCount);
        getLikeBus().onNext(new LikeEvent(postId, isLiked, likeCount));
    }

    /**
     * Updates a Match list item from previously stored query results
     */
    public void bindMatchState(Match item) {
        // Leaves item untouched when no state was stored for its id.
        MatchState state = matchStates.get(item.getId());
        if (state == null) return;

        item.setHomeScore(state.getHomeScore());
        item.setHomeExtraScore(state.getHomeExtraScore());
        item.setHomePenaltyScore(state.getHomePenaltyScore());
        item.setAwayScore(state.getAwayScore());
        item.setAwayExtraScore(state.getAwayExtraScore());
        item.setAwayPenaltyScore(state.getAwayPenaltyScore());
        item.setStatus(state.getStatus());
        item.setReadOnly(state.isReadOnly());
    }

    /**
     * Stores query data about a match
     */
    public void storeMatchState(MatchDetail match) {
        // Replaces any state stored earlier for the same id, as saveMatchState also does.
        matchStates.put(match.getId(), new MatchState(match));
    }

    public int getAnswerCount(int postId, int defaultValue) {
        return answerCounts.get(postId, defaultValue);
    }

    /**
     * Returns the live map, not a copy; changes made by callers alter the stored state.
     */
    public SparseArray<MatchState> getMatchStates() {
        return matchStates;
    }

    /**
     * Marks a post as removed and notifies anyone listening
     */
    public void markRemoved(int postId) {
        // Only ever stored as true; this class never clears it.
        removedPosts.put(postId, true);
        getRemoveBus().onNext(new IndexHolder(postId));
    }

    public void saveMatchState(Match match) {
        matchStates.put(match.getId(), new MatchState(match));
    }

    public PublishSubject<MatchCheckinEvent> getMatchCheckinBus() {
        if (matchCheckinBus == null) {
            matchCheckinBus = PublishSubject.create();
        }
        return matchCheckinBus;
    }

    public void setMatchCheckedIn(int matchId, boolean checkedIn) {
        matchCheckins.put(matchId, checkedIn);
        getMatchCheckinBus().onNext(new MatchCheckinEvent(matchId, checkedIn));
    }

    public boolean isMatchCheckedIn(int matchId, boolean defaultValue) {
        return matchCheckins.get(matchId, defaultValue);
    }

    public PublishSubject<ClubFollowEvent> getClubFollowBus() {
        if (clubFollowBus == null) {
            clubFollowBus = PublishSubject.create();
        }
        return clubFollowBus;
    }

    public void setClubFollowed(int clubId, boolean isFollowed) {
        followedClubs.put(clubId, isFollowed);
        getClubFollowBus().onNext(new ClubFollowEvent(clubId, isFollowed));
    }

    /**
     * Indicates whether a user is following a club or not
     */
    public boolean isClubFollowed(int clubId, boolean defaultValue) {
        return followedClubs.get(clubId, defaultValue);
    }

    public PublishSubject<VenueCheckinEvent> getVenueCheckinBus() {
        if (venueCheckinBus == null) {
            venueCheckinBus = PublishSubject.create();
        }
        return venueCheckinBus;
    }

    public PublishSubject<LikeEvent> getLikeBus() {
        if (likeBus == null) {
            likeBus = PublishSubject.create();
        }
        return likeBus;
    }

    /**
     * Indicates whether the user is checked in at a venue or not
     */
    public boolean isVenueCheckedIn(int venueId, boolean defaultValue) {
        return venueCheckins.get(venueId, defaultValue);
    }

    public void setVenueCheckedIn(int venueId, boolean checkedIn) {
        venueCheckins.put(venueId, checkedIn);
        getVenueCheckinBus().onNext(new VenueCheckinEvent(venueId, checkedIn));
    }

    public PublishSubject<CommentEvent> getAnswersBus() {
        if (answersBus == null) {
            answersBus = PublishSubject.create();
        }
        return answersBus;
    }

    /**
     * Indicates whether a post is liked
     */
    public boolean isLiked(int postId, boolean defaultValue) {
        return liked.get(postId, defaultValue);
    }

    public PublishSubject<IndexHolder> getRemoveBus() {
        if (removeBus == null) {
            removeBus = PublishSubject.create();
        }
        return removeBus;
    }
}
