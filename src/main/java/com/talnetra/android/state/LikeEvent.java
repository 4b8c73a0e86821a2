package com.talnetra.android.state;

/**
 * Immutable like change of a post: its id, the liked flag and the new like count.
 */
public class LikeEvent
{
   private final int postId;
   private final boolean liked;
   private final int likeCount;

   public LikeEvent(int postId, boolean liked, int likeCount)
   {
      this.postId = postId;
      this.liked = liked;
      this.likeCount = likeCount;
   }

   public int getPostId()
   {
      return postId;
   }

   public boolean isLiked()
   {
      return liked;
   }

   public int getLikeCount()
   {
      return likeCount;
   }
}
