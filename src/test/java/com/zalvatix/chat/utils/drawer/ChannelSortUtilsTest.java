/*
 * Checks ChannelSortUtils. The alphabetical sort ignores case and sorts the list in place, and the
 * position sort puts lower positions first. addDmChatDividers returns a new list: a Chat Rooms
 * divider, then the chats, then a Direct Messages divider, then the direct messages. Channels are
 * built with their name as their id, and names() renders a list as one string, so each assertion
 * compares a whole order at once.
 */
package com.zalvatix.chat.utils.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalvatix.chat.model.channel.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChannelSortUtilsTest {

    /**
     * The id equals the name, so no test channel's id can collide with Channel.TYPE_DIVIDER unless
     * it is given that name; isChat picks the section the channel lands in.
     */
    private static Channel channel(String name, boolean isChat, int position) {
        Channel channel = new Channel();
        channel.setId(name);
        channel.setName(name);
        channel.setIsChat(isChat);
        channel.setPosition(position);
        return channel;
    }

    /**
     * A mutable ArrayList, because the sorts work on ArrayList and change it in place.
     */
    private static ArrayList<Channel> list(Channel... channels) {
        ArrayList<Channel> list = new ArrayList<>();
        for (Channel channel : channels) {
            list.add(channel);
        }
        return list;
    }

    /** Names in order, dividers as "[Chat Rooms]" / "[Direct Messages]". */
    private static String names(ArrayList<Channel> channels) {
        StringBuilder names = new StringBuilder();
        for (Channel channel : channels) {
            // Dividers are told apart only by their id, which is Channel.TYPE_DIVIDER; their name
            // holds the label text.
            boolean divider = channel.getId().equals(Channel.TYPE_DIVIDER);
            names.append(divider ? "[" + channel.getName() + "]" : channel.getName()).append(' ');
        }
        // Trimming drops the final space, so an empty list renders as an empty string.
        return names.toString().trim();
    }

    private static String divided(Channel... channels) {
        // The divider labels come from the application context, which is why the Robolectric
        // application is passed.
        return names(ChannelSortUtils.addDmChatDividers(list(channels), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void alphabeticalSortIgnoresCaseInPlace() {
        // Inputs that differ only in case test case-insensitive order: ignoring case, "alpha" is a
        // prefix of "alpha2", so Alpha comes first even though alpha2 was given first.
        ArrayList<Channel> chats = list(channel("beta", true, 0), channel("Gamma", true, 0),
                channel("alpha2", true, 0), channel("Alpha", true, 0));

        // The same list comes back, already sorted, so callers may use either the argument or the
        // return value.
        assertSame(chats, ChannelSortUtils.sortAlphabetically(chats));
        assertEquals("Alpha alpha2 beta Gamma", names(chats));
    }

    @Test
    public void positionSortPutsLowerPositionsFirst() {
        // Positions 3, 1 and 2 go in; the ascending sort yields a (1), b (2), c (3).
        ArrayList<Channel> channels = list(channel("c", false, 3), channel("a", false, 1), channel("b", false, 2));

        assertEquals("a b c", names(ChannelSortUtils.sortBasedOnPosition(channels)));
    }

    @Test
    public void directMessageDividerSitsBetweenChatsAndDirectMessages() {
        Channel general = channel("general", true, 0);
        Channel random = channel("random", true, 0);
        Channel bob = channel("bob", false, 0);
        Channel carol = channel("carol", false, 0);

        // Each divider appears even when its section is empty, down to an empty input that yields
        // just the two labels.
        assertEquals("[Chat Rooms] general random [Direct Messages] bob carol", divided(general, random, bob, carol));
        assertEquals("[Chat Rooms] general [Direct Messages]", divided(general));
        assertEquals("[Chat Rooms] [Direct Messages] bob carol", divided(bob, carol));
        assertEquals("[Chat Rooms] [Direct Messages]", divided());
    }

    @Test
    public void dividersAreMarkedAndInputStaysUntouched() {
        // One chat and one direct message, so the Direct Messages divider lands at index 2.
        ArrayList<Channel> init = list(channel("general", true, 0), channel("bob", false, 0));

        ArrayList<Channel> divided = ChannelSortUtils.addDmChatDividers(init, RuntimeEnvironment.getApplication());

        // The input keeps its two channels in their order; the dividers exist only in the returned
        // list.
        assertEquals("general bob", names(init));
        // Both dividers share the id TYPE_DIVIDER; their type tells which section each one heads:
        // TYPE_CHAT first, TYPE_DM second.
        assertEquals(Channel.TYPE_DIVIDER, divided.get(0).getId());
        assertEquals(Channel.TYPE_CHAT, divided.get(0).getType());
        assertEquals(Channel.TYPE_DIVIDER, divided.get(2).getId());
        assertEquals(Channel.TYPE_DM, divided.get(2).getType());
    }
}
