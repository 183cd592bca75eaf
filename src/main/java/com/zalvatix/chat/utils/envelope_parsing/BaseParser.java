/*
 * Base class holding the unread tracker and channel store that subclasses receive through field
 * injection.
 */
package com.zalvatix.chat.utils.envelope_parsing;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import javax.inject.Inject;

public class BaseParser {

    @Inject
    public UnreadUtils unreadUtils;
    @Inject public ChannelStore channelStore;


}
