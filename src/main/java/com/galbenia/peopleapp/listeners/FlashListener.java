package com.galbenia.peopleapp.listeners;

/**
 * Told the result of a like, dislike or read action on a news item: the reply's msg and the
 * item's like and dislike counts after it.
 */
public interface FlashListener {

    void onDefault(String data);

    void onLikeButtonLiked(String data, int likeCount, int dislikeCount);

    void onLikeButtonUnLiked(String data, int likeCount, int dislikeCount);

    void onDislikeButtonDislike(String data, int likeCount, int dislikeCount);

    void onDislikeButtonUnDislike(String data, int likeCount, int dislikeCount);

    void onReadButtonStatusChanged(String data);
}
