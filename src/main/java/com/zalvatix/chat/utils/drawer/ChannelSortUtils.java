package com.zalvatix.chat.utils.drawer;

import android.content.Context;

import com.zalvatix.chat.R;
import com.zalvatix.chat.model.channel.Channel;

import java.util.ArrayList;
import java.util.Collections;

public class ChannelSortUtils {

    /**
     * Sorts the caller's list in place and returns that same list; a channel with a null name
     * throws during comparison.
     */
    public static ArrayList<Channel> sortAlphabetically(ArrayList<Channel> channels) {
        Collections.sort(channels, (m1, m2) -> {
            String s1 = m1.getName();
            String s2 = m2.getName();

            return s1.compareToIgnoreCase(s2);
        });
        return channels;
    }

    /**
     * Lower positions come first; sorts the caller's list in place.
     */
    public static ArrayList<Channel> sortBasedOnPosition(ArrayList<Channel> nChannels) {
        Collections.sort(nChannels, (o1, o2) -> o1.getPosition().equals(o2.getPosition()) ? 0 : o1.getPosition() < o2.getPosition() ? -1 : 1);
        return nChannels;
    }

    /**
     * Returns a new list and leaves init unchanged. The chat divider is always first, and at least
     * one direct message divider is added.
     */
    public static ArrayList<Channel> addDmChatDividers(ArrayList<Channel> init, Context context) {
        ArrayList<Channel> result = new ArrayList<>();

        result.addAll(init);

        // Create the chat divider
        Channel chat_divider = new Channel();
        chat_divider.setId(Channel.TYPE_DIVIDER);
        chat_divider.setName(context.getResources().getString(R.string.chat_rooms));
        chat_divider.setTopic("chats");
        chat_divider.setIsChat(true);

        // Add it to the beginning
        result.add(0, chat_divider);

        // Create the direct message divider
        Channel dm_divider = new Channel();
        dm_divider.setId(Channel.TYPE_DIVIDER);
        dm_divider.setName(context.getResources().getString(R.string.direct_messages));
        dm_divider.setTopic("direct_messages");
        dm_divider.setIsChat(false);

        // Check if the first channel after the chat divider is a direct message
        if (result.size() > 1) {
            // A non-chat channel right after the chat divider means there are no chat rooms, so
            // the direct message divider goes directly below it.
            if (!result.get(1).getIsChat()) {
                result.add(1, dm_divider);
            } else {
                boolean addedDMDivider = false;
                // Otherwise, check to see if two following elements have a difference in chat/dm
                if (result.size() >= 1) {
                    for (int i = 0; i < result.size(); i++) {
                        if (result.size() == 2 && result.get(i).getType().equals(Channel.TYPE_DM)) {
                            // Insert the divider before the dm
                            addedDMDivider = true;
                            result.add(i, dm_divider);
                            i++;
                        } else if (i < init.size() - 1 && init.get(i).getIsChat() != init.get(i + 1).getIsChat()) {
                            addedDMDivider = true;
                            result.add(i + 2, dm_divider);
                            i += 2;
                        }
                    }
                }

                // Add it to the end if we didn't add it yet
                if (!addedDMDivider) {
                    result.add(result.size(), dm_divider);
                }
            }
        } else {
            // An empty input still gets both dividers: chat first, then direct messages.
            result.add(1, dm_divider);
        }

        return result;
    }
}
