/*
 * Shared base for envelope handlers, giving each one injected fields for the unread helper and the
 * channel store.
 */
package com.zalvatix.chat.utils.parsing;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import javax.inject.Inject;

public class BaseParser {

    @Inject
    public UnreadUtils unreadUtils;
    @Inject
    public ChannelStore channelStore;

}
