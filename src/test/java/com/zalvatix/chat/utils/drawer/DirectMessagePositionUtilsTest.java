/*
 * Checks how updateDmPositions re-ranks direct-message channels. Without recent messages it
 * returns the list it was given, untouched. Otherwise channels with a recent message are ranked
 * first, by that message's time. The rest follow in creation order, and the result is sorted
 * highest position first. dm() and message() build bare models, and order() renders each channel
 * as id=position in list order.
 */
package com.zalvatix.chat.utils.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DirectMessagePositionUtilsTest {

    /**
     * Only id, creation time and position matter to the ranking, so nothing else is set.
     */
    private static Channel dm(String id, String createdAt, int position) {
        Channel channel = new Channel();
        channel.setId(id);
        channel.setCreatedAt(createdAt);
        channel.setPosition(position);
        return channel;
    }

    /**
     * A message is linked to its channel only by channel id and is ranked by its creation time.
     */
    private static Message message(String channelId, String createdAt) {
        Message message = new Message();
        message.setChannelId(channelId);
        message.setCreatedAt(createdAt);
        return message;
    }

    /**
     * Shows position next to id, so one string checks both the new numbers and the sorted order.
     */
    private static String order(ArrayList<Channel> channels) {
        StringBuilder order = new StringBuilder();
        for (Channel channel : channels) {
            order.append(channel.getId()).append('=').append(channel.getPosition()).append(' ');
        }
        return order.toString().trim();
    }

    @Test
    public void withoutRecentMessagesListStaysAsItIs() {
        ArrayList<Channel> dms = new ArrayList<>(Arrays.asList(
                dm("a", "2026-01-01T00:00:00.000Z", 5), dm("b", "2026-01-02T00:00:00.000Z", 9)));

        // A null message list returns the very same list instead of a copy.
        assertSame(dms, new DirectMessagePositionUtils().updateDmPositions(dms, null));
        // Neither the positions nor the order change when there are no messages.
        assertEquals("a=5 b=9", order(dms));
    }

    /**
     * All four channels start at position 7, so the old positions can't decide anything. A and B
     * share a creation time, which puts the ranking by message under test.
     */
    @Test
    public void positionsFollowNewestMessageThenCreationOrderHighestFirst() {
        // upper-case ids: the models lower-case them, so messages still find their channels
        ArrayList<Channel> dms = new ArrayList<>(Arrays.asList(
                dm("A", "2026-01-01T00:00:00.000Z", 7), dm("B", "2026-01-01T00:00:00.000Z", 7),
                dm("C", "2026-01-03T00:00:00.000Z", 7), dm("D", "2026-01-02T00:00:00.000Z", 7)));
        // out of date order: b's message is the older one
        ArrayList<Message> recent = new ArrayList<>(Arrays.asList(
                message("a", "2026-02-02T10:00:00.000Z"), message("b", "2026-02-01T10:00:00.000Z")));

        // The result is checked as returned; tied positions a=1 and d=1 come out as a before d,
        // their input order.
        ArrayList<Channel> result = new DirectMessagePositionUtils().updateDmPositions(dms, recent);

        // messages give b 0 and a 1; c and d have none and get base 1 (two positioned - 1) on in
        // creation order: d 1, c 2; then highest position first
        assertEquals("c=2 a=1 d=1 b=0", order(result));
    }
}
