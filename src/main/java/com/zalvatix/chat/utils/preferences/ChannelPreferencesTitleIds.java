/*
 * The two channel notification levels, all messages or mentions only, with ordinals 0 and 1.
 */
package com.zalvatix.chat.utils.preferences;

public enum ChannelPreferencesTitleIds {
    ALL_MESSAGES, //0
    MENTIONS_ONLY //1
}
