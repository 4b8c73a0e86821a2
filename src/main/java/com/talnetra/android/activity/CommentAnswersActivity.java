/*
 * Shows the answers to one comment, whose id comes from the launching intent, in an
 * AnswersFragment, and lets the user post a new answer. The send button and the keyboard Done
 * action both call submitAnswer, which posts the text to that comment's URL. A success refreshes
 * the fragment, and an error goes through onRequestError, which re-enables the field and shows the
 * API error. The send icon is tinted white while the field has text and in a disabled colour
 * otherwise.
 */
package com.talnetra.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.fragment.AnswersFragment;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.support.HttpClient;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentAnswersActivity extends MatchUpdateActivity {

  private EditText answerEdit;
  private ImageView answerButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment_answers);
    answerEdit = (EditText) findViewById(R.id.add_answer_edit_text);
    answerButton = (ImageView) findViewById(R.id.add_answer_button);
    // An "addComment" extra focuses the answer field as soon as the screen opens.
    if(getIntent().getBooleanExtra("addComment", false)) answerEdit.requestFocus();

    Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(tb);

    if(getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(R.string.comment_answers_activity_title);
    }

    Bundle bundle = new Bundle();
    // The comment id defaults to 0 when the extra is missing; the same lookup builds the post URL
    // and the screen name.
    bundle.putInt("id", getIntent().getIntExtra("id", 0));
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    currentFragment = new AnswersFragment();
    transaction.add(R.id.content, currentFragment);
    transaction.commit();
    currentFragment.setArguments(bundle);
    currentFragment.loadInitial();

    updateButtonColor();
    // The activity itself is the click listener; onClick sends the answer button to submitAnswer
    // and every other view to super.
    answerButton.setOnClickListener(this);
    answerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits; other actions return false so they keep their default
        // handling.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
          submitAnswer();
          return true;
        }
        return false;
      }
    });
    answerEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { updateButtonColor(); }

      @Override
      public void afterTextChanged(Editable s) { }
    });
  }

  private void updateButtonColor() {
    int color;
    // Any character, even a single space, tints the button white.
    if(answerEdit.getText().length() > 0) color = R.color.mdtp_white;
    else color = R.color.activity_comment_answers_add_answer_button_disabled;
    answerButton.setColorFilter(ContextCompat.getColor(CommentAnswersActivity.this, color));
  }

  private void submitAnswer() {
    String text = answerEdit.getText().toString();
    // Empty text does nothing. Whitespace-only text is not empty, so it is sent.
    if(org.apache.commons.lang3.StringUtils.isEmpty(text) || !answerEdit.isEnabled()) return;
    Map<String, String> params = new HashMap<String, String>();
    params.put("action", "answer");
    params.put("answer", text);
    // The field stays disabled while the request is in flight, and a disabled field is not sent, so
    // the answer cannot be submitted twice. applyChangeFromJson re-enables and clears it.
    answerEdit.setEnabled(false);
    answerButton.setColorFilter(ContextCompat.getColor(CommentAnswersActivity.this, R.color.activity_comment_answers_add_answer_button_disabled));
    // On success the list is refreshed and the field loses focus; this callback does not re-enable
    // the field.
    new HttpClient(this, new HttpClient.ResponseCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        currentFragment.refresh();
        answerEdit.clearFocus();
      }

      @Override
      public void onError(VolleyError error) {
        onRequestError();
      }
    }).post(ApiUrls.buildUrl("comment/" + getIntent().getIntExtra("id", 0)), params);
  }

  /**
   * The answer was not saved: the field can be used again and the user is told.
   */
  private void onRequestError() {
    answerEdit.setEnabled(true);
    updateButtonColor();
    showApiError();
  }

  @Override
  protected Collection<RecyclerFragment> getMatchFragments() { return Collections.emptyList(); }

  @Override
  public void onResume() {
    super.onResume();
    // The screen name carries the comment id; for example, id 57 gives "Comment_answers_57".
    getTracker().setScreenName("Comment_answers_" + getIntent().getIntExtra("id", 0));
    getTracker().send(new HitBuilders.ScreenViewBuilder().build());
  }

  @Override
  public BaseScrollListener getScrollListener(RecyclerFragment fragment) { return null; }

  @Override
  public void updateFromJson(RecyclerFragment fragment, JSONObject json) { }

  @Override
  public void applyChangeFromJson(RecyclerFragment fragment, JSONObject json) {
    answerEdit.setEnabled(true);
    answerEdit.setText("");
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.add_answer_button) submitAnswer();
    else super.onClick(v);
  }
}
