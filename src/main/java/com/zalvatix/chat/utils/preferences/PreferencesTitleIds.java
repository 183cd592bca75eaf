package com.zalvatix.chat.utils.preferences;

/**
 * Ordinals follow declaration order, so reordering changes the noted values.
 */
public enum PreferencesTitleIds {
    ALL_CHAT_ACTIVITY,                  //0 - All Chat Activity
    MENTIONS_DIRECT_MESSAGES,           //1 - @mentions and Direct Messages
    LIKES                               //2 - Likes
}
