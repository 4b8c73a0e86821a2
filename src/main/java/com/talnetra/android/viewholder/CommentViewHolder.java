/*
 * Displays one comment: an avatar with rounded corners, a text whose leading creator name is bold,
 * colored and clickable to open that user's profile, the date, and a remove icon shown only to the
 * comment's author. A tap on the avatar opens the same profile; a tap on remove asks the
 * CommentAdapter to confirm deletion of the bound position.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.UserActivity;
import com.talnetra.android.adapter.CommentAdapter;
import com.talnetra.android.image.RoundedCornersTransformation;
import com.talnetra.android.model.Answer;
import com.talnetra.android.service.AuthHelper;

public class CommentViewHolder extends BaseViewHolder implements View.OnClickListener {

	/**
	 * Static, so one transformation instance serves every holder.
	 */
	private static RoundedCornersTransformation avatarTransform = new RoundedCornersTransformation(15, 0);
	private CommentAdapter commentAdapter;
	private final ImageView avatarView;
	private final TextView contentView;
	private final TextView dateView;
	private final ImageView removeView;
	private Answer comment;
	/**
	 * Position from the last bind, handed to the adapter's confirm dialog.
	 */
	private int position;

	public CommentViewHolder(CommentAdapter adapter, View itemView) {
		super(adapter, itemView);
		
		this.commentAdapter = adapter;
		
		this.avatarView = (ImageView)itemView.findViewById(R.id.avatar);
		this.contentView = (TextView)itemView.findViewById(R.id.content);
		this.dateView = (TextView)itemView.findViewById(R.id.date);
		this.removeView = (ImageView)itemView.findViewById(R.id.remove);
		
		this.removeView.setColorFilter(ContextCompat.getColor(getContext(), R.color.mdtp_light_gray));
		
		this.avatarView.setOnClickListener(this);
		this.removeView.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		this.comment = (Answer)this.commentAdapter.getItem(position);
		this.position = position;
		
		com.squareup.picasso.Picasso.with(getContext()).load(this.comment.getCreatorPictureUrl()).transform(avatarTransform).into(this.avatarView);

		// The span reads the comment field when clicked, so it follows whatever comment the holder
		// was last bound to.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getContext(), UserActivity.class);
				intent.putExtra("userId", comment.getCreatorId());
				
				CommentViewHolder.this.getContext().startActivity(intent);
			}

		    @Override
		    public void updateDrawState(TextPaint ds) {
		        ds.setUnderlineText(false); // set to false to remove underline
		    }
		};
		
		
		// Name and content are joined by a space, so spans from 0 to the name length cover only
		// the name; for name "Ann" and text "hi", indices 0 to 3 cover "Ann".
		SpannableString ss = new SpannableString(this.comment.getCreatorName() + " " + this.comment.getContent());
		
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, this.comment.getCreatorName().length(), 0);
		ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primary)), 0, this.comment.getCreatorName().length(), 0);
		ss.setSpan(clickableSpan, 0, this.comment.getCreatorName().length(), 0);
		
		this.contentView.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		
		this.dateView.setText(this.comment.getDate());
		
		// Shows remove only when the logged-in user id equals the comment's creator id.
		this.removeView.setVisibility(AuthHelper.getUserId(this.getContext()) != this.comment.getCreatorId() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.avatar) {
			final Intent intent = new Intent(getContext(), UserActivity.class);
			intent.putExtra("userId", this.comment.getCreatorId());
			
			getContext().startActivity(intent);
		}
		else if (v.getId() == R.id.remove) {
			// Deletion itself is left to the adapter, which gets the stored position.
			this.commentAdapter.showConfirmDialog(this.position);
		}
		
	}
}
