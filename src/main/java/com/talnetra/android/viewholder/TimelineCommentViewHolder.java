/*
 * Displays one timeline post with its author, optional image and text, a like summary, a preview
 * of its answers and a tag link, and handles taps on it. bind pulls the Post from the
 * TimelineAdapter and stores it together with its position. onClick, the clickable spans and the
 * private helpers act on that stored post and position, so they follow whatever the holder was
 * last bound to. Likes are toggled optimistically and then reconciled with the server reply.
 * Deleting and opening answers are handed to the adapter's fragment when it is a WallFragment.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnetra.android.R;
import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.activity.UserActivity;
import com.talnetra.android.activity.VenueActivity;
import com.talnetra.android.adapter.TimelineAdapter;
import com.talnetra.android.fragment.WallFragment;
import com.talnetra.android.image.RoundedCornersTransformation;
import com.talnetra.android.model.Answer;
import com.talnetra.android.model.Post;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.android.support.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineCommentViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * One transformation shared by every instance of this holder and applied to each avatar.
     */
    private static RoundedCornersTransformation imageOptions = new RoundedCornersTransformation(15, 0);

    private final TextView seasonText;
    private final ImageView avatarImage;
    private final TextView displayNameText;
    private final TextView tagText;
    private final TextView createdAtText;
    private final ImageView deleteButton;
    private final TextView likesInfoText;
    private final TextView contentText;
    private final LinearLayout answersLayout;
    /**
     * Parallel slots: answerTexts[i] sits inside answerLayouts[i], and bind fills them in the
     * order of the post's answers.
     */
    private final TextView[] answerTexts;
    private final LinearLayout[] answerLayouts;
    private final ImageView postImage;
    private final ImageView likeButton;
    private final TextView addAnswerText;
    private final TextView viewAllCommentsText;

    /**
     * Character length of the like-this string, used in bind to place the clickable span at the
     * end of the be-the-first message.
     */
    private final int likeThisLength;

    private TimelineAdapter timelineAdapter;
    /**
     * Post and position of the last bind, read by onClick, the spans and the private helpers when
     * the user taps.
     */
    private Post comment;
    private int position;

    /**
     * Takes a TimelineAdapter rather than any BaseAdapter because bind and the helpers call
     * isDayChanged and getFragment on it.
     */
    public TimelineCommentViewHolder(TimelineAdapter adapter, View view) {
        super(adapter, view);
        this.timelineAdapter = adapter;

        this.seasonText = (TextView) view.findViewById(R.id.season);
        this.avatarImage = (ImageView) view.findViewById(R.id.avatar);
        this.displayNameText = (TextView) view.findViewById(R.id.displayName);
        this.tagText = (TextView) view.findViewById(R.id.tag);
        this.createdAtText = (TextView) view.findViewById(R.id.createdAt);
        this.deleteButton = (ImageView) view.findViewById(R.id.delete);
        this.likesInfoText = (TextView) view.findViewById(R.id.likes_infos);
        this.contentText = (TextView) view.findViewById(R.id.content);
        this.answersLayout = (LinearLayout) view.findViewById(R.id.answers);
        this.postImage = (ImageView) view.findViewById(R.id.image);
        this.likeButton = (ImageView) view.findViewById(R.id.like_button);
        this.addAnswerText = (TextView) view.findViewById(R.id.add_answer);
        this.viewAllCommentsText = (TextView) view.findViewById(R.id.view_all_comments);

        this.answerLayouts = new LinearLayout[4];
        this.answerLayouts[0] = (LinearLayout) view.findViewById(R.id.answer_1);
        this.answerLayouts[1] = (LinearLayout) view.findViewById(R.id.answer_2);
        this.answerLayouts[2] = (LinearLayout) view.findViewById(R.id.answer_3);
        this.answerLayouts[3] = (LinearLayout) view.findViewById(R.id.answer_4);

        this.answerTexts = new TextView[4];
        this.answerTexts[0] = (TextView) view.findViewById(R.id.answer_1_text);
        this.answerTexts[1] = (TextView) view.findViewById(R.id.answer_2_text);
        this.answerTexts[2] = (TextView) view.findViewById(R.id.answer_3_text);
        this.answerTexts[3] = (TextView) view.findViewById(R.id.answer_4_text);

        // Measured once here rather than on every bind, since the string does not depend on the
        // item.
        this.likeThisLength = getContext().getString(R.string.viewholder_timeline_comment_like_this).length();

        this.deleteButton.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.timeline_comment_grey));

        // Each of these views uses this holder as its listener, and onClick tells them apart by
        // view id.
        this.contentText.setOnClickListener(this);
        this.avatarImage.setOnClickListener(this);
        this.displayNameText.setOnClickListener(this);
        this.tagText.setOnClickListener(this);

        this.likeButton.setOnClickListener(this);
        this.viewAllCommentsText.setOnClickListener(this);
        this.addAnswerText.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        this.answerTexts[0].setOnClickListener(this);
        this.answerTexts[1].setOnClickListener(this);
        this.answerTexts[2].setOnClickListener(this);
        this.answerTexts[3].setOnClickListener(this);
    }

    private void openUser() {
        Intent intent = new Intent(this.getContext(), UserActivity.class);
        intent.putExtra("userId", this.comment.getCreatorId());

        this.getContext().startActivity(intent);
    }

    private void deleteComment() {
        // Without a connection a snackbar is shown whose action calls this same method, so the
        // check runs again on retry.
        if (!ApiUrls.isNetworkAvailable(this.getContext())) {
            this.getActivity().showNoConnectionSnackbar(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteComment();
                }
            });
            return;
        }

        // Removal is left to the fragment's confirmation, keyed by adapter position; outside a
        // WallFragment the tap does nothing.
        if (this.timelineAdapter.getFragment() instanceof WallFragment) {
            ((WallFragment)this.timelineAdapter.getFragment()).showRemoveConfirm(this.position);
        }
    }

    private void toggleLike() {
        // The same endpoint is used in both directions: the request sends action=like, and the
        // server reply reports the resulting state.
        Map<String, String> params = new HashMap<>();
        params.put("action", "like");

        // Optimistic update, reverted if the request fails
        final Post post = this.comment;
        if (post.isLiked()) {
            post.setLiked(false);
            post.setLikeCount(post.getLikeCount() - 1);
        } else {
            post.setLiked(true);
            post.setLikeCount(post.getLikeCount() + 1);
        }

        // The new state is handed to the application with the post id, the liked flag and the
        // count before any reply arrives.
        this.getTalnetraApplication().setLiked(post.getPostId(), post.isLiked(), post.getLikeCount());

        new HttpClient(this.getContext(), new HttpClient.ResponseCallback() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                // A failure flips the state once more, undoing the optimistic step. Example: a
                // count of 4 with no like becomes 5 liked, then goes back to 4 with no like.
                if (post.isLiked()) {
                    post.setLiked(false);
                    post.setLikeCount(post.getLikeCount() - 1);
                } else {
                    post.setLiked(true);
                    post.setLikeCount(post.getLikeCount() + 1);
                }

                // The change is broadcast as the optimistic one was, even when this holder shows
                // another post by now.
                getTalnetraApplication().setLiked(post.getPostId(), post.isLiked(), post.getLikeCount());
            }

            @Override
            public void onSuccess(JSONObject jsonResult) throws JSONException {
                // On success the server's liking flag and nbLikes replace the local guess, which
                // also corrects any drift in the count.
                post.setLiked(jsonResult.getBoolean("liking"));
                post.setLikeCount(jsonResult.getInt("nbLikes"));

                getTalnetraApplication().setLiked(post.getPostId(), post.isLiked(), post.getLikeCount());
            }
        }).post(ApiUrls.buildUrl("comment/" + post.getPostId()), params);
    }

    /**
     * Opens the post through WallFragment.openAnswers. A true replyForm asks for the answer form.
     * Does nothing outside a WallFragment.
     */
    private void openAnswers(boolean replyForm) {
        if (this.timelineAdapter.getFragment() instanceof WallFragment) {
            ((WallFragment)this.timelineAdapter.getFragment()).openAnswers(this.position, replyForm);
        }
    }

    @Override
    public void bind(int position) {
        final Post comment = (Post) this.timelineAdapter.getItem(position);
        this.comment = comment;
        this.position = position;

        // Date header
        if (this.timelineAdapter.isDayChanged(position)) {
            this.seasonText.setVisibility(View.VISIBLE);
            this.seasonText.setText(ApiUrls.getSeasonLabel(this.getContext(), comment.getCreatedAt()));
        } else {
            this.seasonText.setVisibility(View.GONE);
        }

        // The delete button shows only on posts created by the signed-in user.
        this.deleteButton.setVisibility((AuthHelper.getUserId(this.getContext()) == comment.getCreatorId()) ? View.VISIBLE : View.GONE);

        // Avatar
        Picasso.with(this.getContext())
                .load(comment.getCreatorPictureUrl())
                .transform(imageOptions)
                .into(this.avatarImage);

        // The image height is set to the display width in pixels, so a 1080-pixel-wide screen gets
        // a 1080-pixel-tall image area before Picasso loads into it.
        if (comment.getMediaUrl() != null) {
            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.postImage.getLayoutParams();
            params.height = size.x;
            this.postImage.setLayoutParams(params);
            this.postImage.setVisibility(View.VISIBLE);

            Picasso.with(this.getContext())
                    .load(comment.getMediaUrl())
                    .into(this.postImage);
        } else {
            this.postImage.setVisibility(View.GONE);
        }

        // Null and empty content both hide the text view.
        if (comment.getContent() != null && !"".equals(comment.getContent())) {
            this.contentText.setVisibility(View.VISIBLE);
            // From API level 24 fromHtml takes a mode flag; older levels only have the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                this.contentText.setText(Html.fromHtml(comment.getContent(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                this.contentText.setText(Html.fromHtml(comment.getContent()));
            }

            // Plain web addresses in the rendered text become tappable links as well.
            Linkify.addLinks(this.contentText, Linkify.WEB_URLS);
        } else {
            this.contentText.setVisibility(View.GONE);
        }

        if (comment.getLikeCount() != 0) { // At least one person likes this post
            if (comment.getLikeCount() == 1) { // The current user or someone else like this
                if (comment.isLiked()) {
                    this.likesInfoText.setText(this.getContext().getString(R.string.viewholder_timeline_comment_you_like_this));
                } else if (comment.getOulId() != null && comment.getOulId() != 0) {
                    ClickableSpan redSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), UserActivity.class);
                            // Reads the holder's current post at tap time, not the one that was
                            // bound when the span was built.
                            intent.putExtra("userId", TimelineCommentViewHolder.this.comment.getOulId());

                            getContext().startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    };

                    SpannableString spanString = new SpannableString(this.getContext().getString(R.string.viewholder_timeline_comment_x_like_this, comment.getOulName()));
                    // The three spans cover the first name-length characters, so the x_like_this
                    // string must begin with the name. Example: a 5-character name gets spans on 0
                    // to 5.
                    spanString.setSpan(new StyleSpan(Typeface.BOLD),0, comment.getOulName().length(), 0);
                    spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.getContext(), R.color.primary)), 0, comment.getOulName().length(), 0);
                    spanString.setSpan(redSpan, 0, comment.getOulName().length(), 0);
                    this.likesInfoText.setText(spanString);
                    // LinkMovementMethod is needed for a ClickableSpan to receive taps inside the
                    // TextView.
                    this.likesInfoText.setMovementMethod(LinkMovementMethod.getInstance());
                } else { // Someone else like this anonymously
                    this.likesInfoText.setText(this.getContext().getString(R.string.viewholder_timeline_comment_1_person_like_this));
                }
            } else { // Several persons like this
                this.likesInfoText.setText(this.getContext().getString(R.string.viewholder_timeline_comment_x_persons_like_this, comment.getLikeCount()));
            }
        } else { // Be the first to like this
            // With no likes, the tail of the message acts as a like button and calls toggleLike
            // directly.
            ClickableSpan redSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    toggleLike();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            String msg = this.getContext().getString(R.string.viewholder_timeline_comment_be_the_first_to_like_this);

            SpannableString spanString = new SpannableString(msg);
            // The span covers the last likeThisLength characters, so the message must end with the
            // like-this text. Example: a 30-character message with a 9-character like-this string
            // is clickable from 21 to 30.
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.getContext(), R.color.primary)), msg.length() - this.likeThisLength, msg.length(), 0);
            spanString.setSpan(redSpan, msg.length() - this.likeThisLength, msg.length(), 0);
            this.likesInfoText.setText(spanString);
            this.likesInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The filled or outlined heart and its tint mirror the post's liked flag.
        if (comment.isLiked()) {
            this.likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
            this.likeButton.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.viewholder_timeline_comment_liked));
        } else {
            this.likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            this.likeButton.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.viewholder_timeline_comment_not_liked));
        }

        // The answer block and the four rows are hidden before filling, so rows left from a
        // previously bound post with more answers don't stay visible.
        this.answersLayout.setVisibility(View.GONE);
        if (comment.getAnswerCount() > 0)        {
            for (int i = 0; i < 4; i++) {
                this.answerLayouts[i].setVisibility(View.GONE);
            }

            this.answersLayout.setVisibility(View.VISIBLE);
            // The view-all link appears only when the answer count is above four, the number of
            // preview rows.
            this.viewAllCommentsText.setVisibility(comment.getAnswerCount() > 4 ? View.VISIBLE : View.GONE);
            this.viewAllCommentsText.setText(this.getContext().getString(R.string.viewholder_timeline_comment_view_all_comments, this.comment.getAnswerCount()));

            int i = 0;
            // Spans are built for each answer and each captures its own answer, so the profile
            // opened is that answer's creator.
            for (final Answer answer: comment.getAnswers()) {
                ClickableSpan openUserSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TimelineCommentViewHolder.this.getContext(), UserActivity.class);
                        intent.putExtra("userId", answer.getCreatorId());

                        TimelineCommentViewHolder.this.getContext().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };

                ClickableSpan clearSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        openAnswers(false);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };

                // The author name and the content are joined by one space. The name part opens the
                // author's profile, and the rest, from the space on, opens the answers list.
                String html = answer.getCreatorName() + " " + answer.getContent();
                SpannableString spanString = new SpannableString(html);
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, answer.getCreatorName().length(), 0);
                spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.getContext(), R.color.primary)), 0, answer.getCreatorName().length(), 0);
                spanString.setSpan(openUserSpan, 0, answer.getCreatorName().length(), 0);
                spanString.setSpan(clearSpan, answer.getCreatorName().length(), html.length(), 0);
                this.answerLayouts[i].setVisibility(View.VISIBLE);
                this.answerTexts[i].setText(spanString);
                this.answerTexts[i].setMovementMethod(LinkMovementMethod.getInstance());

                i++;
            }
        }

        // The tag is hidden first and shown again only when the post has a tag value, which clears
        // any tag left from an earlier bind.
        this.tagText.setVisibility(View.GONE);
        this.displayNameText.setText(comment.getCreatorName());
        if (comment.getTagValue() != null) {
            this.tagText.setVisibility(View.VISIBLE);
            this.tagText.setText(comment.getTagValue());
        }

        this.createdAtText.setText(ApiUrls.formatDate(this.getContext(), comment.getCreatedAt(), "hi"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avatar || v.getId() == R.id.displayName) {
            this.openUser();
        } else if (v.getId() == R.id.like_button) {
            this.toggleLike();
        } else if (v.getId() == R.id.view_all_comments || v.getId() == R.id.content || v.getId() == R.id.add_answer) {
            // Content, view-all and add-answer taps all open the answers; only add-answer asks for
            // the reply form.
            this.openAnswers(v.getId() == R.id.add_answer);
        } else if (v.getId() == R.id.tag) {
            Intent intent;
            String param;
            // The tag name picks the target screen and extra key: m for a match, c for a club, v
            // for a venue; any other name ignores the tap.
            if ("m".equals(this.comment.getTagName())) {
                intent = new Intent(this.getContext(), MatchActivity.class);
                param = "matchId";
            } else if ("c".equals(this.comment.getTagName())) {
                intent = new Intent(this.getContext(), ClubActivity.class);
                param = "clubId";
            } else if ("v".equals(this.comment.getTagName())) {
                intent = new Intent(this.getContext(), VenueActivity.class);
                param = "venueId";
            } else {
                return;
            }

            // The tag id goes under the key chosen above, for example matchId when the tag name is
            // m.
            intent.putExtra(param, this.comment.getTagId());

            this.getContext().startActivity(intent);
        } else if (v.getId() == R.id.delete) {
            this.deleteComment();
        }
    }
}
