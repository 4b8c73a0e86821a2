package com.talnetra.android.state;

import com.talnetra.android.model.Answer;

import java.util.List;

/**
 * Immutable change of the answers of a post: its id, the answers and their count.
 */
public class CommentEvent
{
   private final int postId;
   private final List<Answer> answers;
   private final int answerCount;

   public CommentEvent(int postId, List<Answer> answers, int answerCount)
   {
      this.postId = postId;
      this.answers = answers;
      this.answerCount = answerCount;
   }

   public int getPostId()
   {
      return postId;
   }

   public List<Answer> getAnswers()
   {
      return answers;
   }

   public int getAnswerCount()
   {
      return answerCount;
   }
}
