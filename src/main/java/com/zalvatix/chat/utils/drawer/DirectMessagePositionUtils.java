/*
 * Orders the direct-message channels so those with the most recent messages come first.
 * updateDmPositions gives each channel a position from the index of its latest message in the
 * date-sorted message list. It numbers channels without messages by creation date from a computed
 * base, then sorts all channels by position in descending order. The channel list and the message
 * list passed in are changed and sorted in place.
 */
package com.zalvatix.chat.utils.drawer;

import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.utils.time.TimeFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.threeten.bp.ZonedDateTime;

public class DirectMessagePositionUtils {

    public ArrayList<Channel> updateDmPositions(ArrayList<Channel> directMessages, ArrayList<Message> mostRecentMessages) {
        // With a null message list the channels come back untouched, in their current order.
        if (mostRecentMessages != null) {
            // Reset positions
            for (Channel channel : directMessages) channel.setPosition(null);

            // Sort by creation date
            mostRecentMessages = sortRecentMessagesByDate(mostRecentMessages);

            int i;

            // Step 1, position the channels of the most recent messages by the message index
            for (i = 0; i < mostRecentMessages.size(); i++) {
                Message curMessage = mostRecentMessages.get(i);
                for (Channel curChannel : directMessages) {
                    if (curChannel.getId().equals(curMessage.getChannelId())) {
                        // Messages are sorted oldest first, so a channel with several messages
                        // keeps the index of its newest one; e.g. messages for A, B, A give A
                        // position 2 and B position 1.
                        curChannel.setPosition(i);
                    }
                }
            }

            // Step 2, re-position those which still have positions null
            ArrayList<Channel> nullPositionItems = new ArrayList<>();
            for (Channel curChannel : directMessages) if (curChannel.getPosition() == null) nullPositionItems.add(curChannel);
            if (!nullPositionItems.isEmpty()) {
                // Example: 4 channels of which 3 have no message give base 4 - 3 - 1 = 0, so those
                // three get 0, 1 and 2 in creation order.
                int base = directMessages.size() - nullPositionItems.size() - 1;

                nullPositionItems = sortChannelsByCreatedAt(nullPositionItems);

                // Loop through the items with null positions and the directMessages list
                for (i = 0; i < nullPositionItems.size(); i++) {
                    Channel iterChannel = nullPositionItems.get(i);
                    for (int j = directMessages.size() - 1; j >= 0; j--) {
                        Channel curChannel = directMessages.get(j);
                        if (curChannel.getId().equals(iterChannel.getId())) {
                            curChannel.setPosition(base + i);
                        }
                    }
                }

            }

            // Finally, sort based on position
            directMessages = sortBasedOnPosition(directMessages);
        }

        return directMessages;
    }

    private ArrayList<Channel> sortBasedOnPosition(ArrayList<Channel> nChannels) {
        Collections.sort(nChannels, new Comparator<Channel>() {
            public int compare(Channel o1, Channel o2) {
                // Larger positions sort first, so the channel with the newest message leads. Every
                // channel has a position by now, so the Integer comparison sees no null.
                return o1.getPosition().equals(o2.getPosition()) ? 0 : o1.getPosition() < o2.getPosition() ? 1 : -1;
            }
        });
        return nChannels;
    }

    private ArrayList<Message> sortRecentMessagesByDate(ArrayList<Message> messages) {
        Collections.sort(messages, new Comparator<Message>() {
            public int compare(Message o1, Message o2) {
                // Both date comparators parse the createdAt strings through TimeFactory on every
                // comparison. Ties compare equal, and Collections.sort keeps tied items in their
                // prior order.
                ZonedDateTime d1 = TimeFactory.convertStringToZonedDateTime(o1.getCreatedAt());
                ZonedDateTime d2 = TimeFactory.convertStringToZonedDateTime(o2.getCreatedAt());
                return d1.isEqual(d2) ? 0 : d1.isBefore(d2) ? -1 : 1;
            }
        });
        return messages;
    }

    private ArrayList<Channel> sortChannelsByCreatedAt(ArrayList<Channel> channels) {
        Collections.sort(channels, new Comparator<Channel>() {
            public int compare(Channel o1, Channel o2) {
                ZonedDateTime d1 = TimeFactory.convertStringToZonedDateTime(o1.getCreatedAt());
                ZonedDateTime d2 = TimeFactory.convertStringToZonedDateTime(o2.getCreatedAt());
                return d1.isEqual(d2) ? 0 : d1.isBefore(d2) ? -1 : 1;
            }
        });
        return channels;
    }
}
