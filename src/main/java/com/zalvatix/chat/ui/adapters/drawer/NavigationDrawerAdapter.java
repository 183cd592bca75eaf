package com.zalvatix.chat.ui.adapters.drawer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.model.notification.UnreadChannelState;
import com.zalvatix.chat.model.role.Roles;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.drawer.ChannelSortUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Rows of the navigation drawer: the divided channel list (chat divider, chat rooms, direct
 * message divider, direct messages). The lists live in one Channels object that is also the
 * ChannelStore's, so positions here and in the store's divided list are the same. Each channel
 * row shows its unread badge (an UnreadChannelState drawn on unread_circle); muted channels are
 * drawn with the caption colour.
 */
public class NavigationDrawerAdapter extends BaseAdapter {
    public static String TAG = NavigationDrawerAdapter.class.getSimpleName();

    /**
     * ListView uses these as indices, so they must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_CHAT = 0;
    private static final int TYPE_DM = 1;
    private static final int TYPE_SEPARATOR = 2;

    private static final String STATE_CHANNELS = "nav_drawer_channels";
    private static final String STATE_SELECTED_POSITION = "nav_drawer_selected_position";

    @Inject UnreadUtils unreadUtils;
    @Inject ChannelStore channelStore;
    @Inject RoleUtils roleUtils;

    private Context context;
    private LayoutInflater inflater;
    private NavigationDrawerAdapterInterface mCallbacks;

    private Channels channels = new Channels();
    private int selectedPosition = -1;
    private Map<String, Integer> unreadMentions = new HashMap<>();
    private Map<String, Integer> unreadMessages = new HashMap<>();

    public interface NavigationDrawerAdapterInterface {
        /**
         * Ids of the channels to draw as muted.
         */
        List<String> getMutedChannels();
    }

    public NavigationDrawerAdapter(Context context, Activity activity, NavigationDrawerAdapterInterface mCallbacks) {
        this.context = context;
        this.mCallbacks = mCallbacks;
        inflater = LayoutInflater.from(activity);
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }

    /* Content */

    public void addChatItems(ArrayList<Channel> chats) {
        addSpecificItemSet(chats, true);
    }

    /**
     * Drops members that left or were disabled (a direct message left with one member is not
     * shown) and names each direct message after its other members, as far as the roles know them.
     */
    public void addDmItems(ArrayList<Channel> directMessages) {
        Roles roles = roleUtils.getRoles();
        ArrayList<Channel> result = new ArrayList<>();
        for (Channel directMessage : directMessages) {
            if (roles != null) {
                directMessage = Channel.filterDeletedExisting(directMessage, roles);
                if (directMessage == null) continue;
                String name = getDmName(directMessage.getSubscriberIds(), roles, getCurrentAccountId());
                if (!name.isEmpty()) directMessage.setName(name);
            }
            result.add(directMessage);
        }
        addSpecificItemSet(result, false);
    }

    /**
     * Replaces the chat rooms (sorted by name) or the direct messages (kept in the given order)
     * and rebuilds the divided list.
     */
    public void addSpecificItemSet(ArrayList<Channel> items, boolean isChat) {
        if (isChat) {
            channels.setChats(ChannelSortUtils.sortAlphabetically(items));
        } else {
            channels.setDirectMessages(items);
        }
        rebuild();
    }

    /**
     * Empties every list, dividers included, until the next load fills them again.
     */
    public void clear() {
        channels.getChannels().clear();
        channels.getDividedChannels().clear();
        channels.getChats().clear();
        channels.getDirectMessages().clear();
        selectedPosition = -1;
        channelStore.setChannels(channels);
        notifyDataSetChanged();
    }

    private void rebuild() {
        ArrayList<Channel> all = new ArrayList<>();
        all.addAll(channels.getChats());
        all.addAll(channels.getDirectMessages());
        channels.setChannels(all);
        channels.setDividedChannels(ChannelSortUtils.addDmChatDividers(all, context));
        channelStore.setChannels(channels);
        notifyDataSetChanged();
    }

    /**
     * First names of the members other than the given account, as far as the roles know them,
     * joined by ", ".
     */
    public static String getDmName(List<Integer> subscriberIds, Roles roles, int currentAccountId) {
        String name = "";
        for (Integer subscriberId : subscriberIds) {
            if (subscriberId == currentAccountId) continue;
            String firstName = Roles.getAccountFirstNameFromId(roles, subscriberId);
            if (firstName.isEmpty()) continue;
            name = name.isEmpty() ? firstName : name + ", " + firstName;
        }
        return name;
    }

    private int getCurrentAccountId() {
        Account account = AccountUtils.getCurrentAccount(context);
        return account == null ? -1 : account.getAccount().getId();
    }

    /* State */

    public Bundle saveState(Bundle outState) {
        outState.putString(STATE_CHANNELS, channels.serialize());
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
        return outState;
    }

    public void restoreState(Bundle savedState) {
        String serialized = savedState.getString(STATE_CHANNELS);
        if (serialized != null) {
            channels = Channels.create(serialized);
            selectedPosition = savedState.getInt(STATE_SELECTED_POSITION, -1);
            channelStore.setChannels(channels);
            notifyDataSetChanged();
        }
    }

    /* Selection */

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedPositionFromId(String channelId) {
        setSelectedPosition(getPositionFromId(channelId));
    }

    /**
     * The selected row's channel; null when nothing or a divider is selected.
     */
    public Channel getSelectedChannel() {
        Channel channel = getItem(selectedPosition);
        if (channel == null || channel.getId().equals(Channel.TYPE_DIVIDER)) {
            return null;
        }
        return channel;
    }

    /**
     * The last matching index, or -1 when nothing matches.
     */
    public int getPositionFromId(String channelId) {
        int pos = -1;
        for (int i = 0; i < channels.getDividedChannels().size(); i++) {
            if (channels.getDividedChannels().get(i).getId().equals(channelId)) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * The first row that is not a divider; 0 (the chat divider) when there is none.
     */
    public int getFirstChannelPosition() {
        for (int i = 0; i < channels.getDividedChannels().size(); i++) {
            if (!channels.getDividedChannels().get(i).getId().equals(Channel.TYPE_DIVIDER)) {
                return i;
            }
        }
        return 0;
    }

    /* Unread badges */

    public void setUnreadMentions(String channelId, int mentions) {
        unreadMentions.put(channelId, mentions);
    }

    public void setUnreadMessages(String channelId, int messages) {
        unreadMessages.put(channelId, messages);
    }

    public int getUnreadMentions(String channelId) {
        Integer mentions = unreadMentions.get(channelId);
        return mentions == null ? 0 : mentions;
    }

    public int getUnreadMessages(String channelId) {
        Integer messages = unreadMessages.get(channelId);
        return messages == null ? 0 : messages;
    }

    /**
     * Sets both counts of a channel and redraws its badge.
     */
    public void updateChannelState(String channelId, int mentions, int messages) {
        setUnreadMentions(channelId, mentions);
        setUnreadMessages(channelId, messages);
        notifyDataSetChanged();
    }

    /**
     * NOTHING without unread messages; HOLLOW for unread in a muted channel; SOLID for mentions
     * only, SPLIT for mentions and other messages; DOT for messages without mentions.
     */
    public UnreadChannelState getChannelState(String channelId) {
        int mentions = getUnreadMentions(channelId);
        int messages = getUnreadMessages(channelId);
        if (mentions <= 0 && messages <= 0) {
            return UnreadChannelState.NOTHING;
        } else if (isMuted(channelId)) {
            return UnreadChannelState.HOLLOW;
        } else if (mentions > 0 && messages > mentions) {
            return UnreadChannelState.SPLIT;
        } else if (mentions > 0) {
            return UnreadChannelState.SOLID;
        } else {
            return UnreadChannelState.DOT;
        }
    }

    private boolean isMuted(String channelId) {
        return mCallbacks.getMutedChannels().contains(channelId);
    }

    /* BaseAdapter */

    @Override
    public int getCount() {
        return channels.getDividedChannels().size();
    }

    /**
     * Positions outside the list give null instead of throwing.
     */
    @Override
    public Channel getItem(int position) {
        if (position >= 0 && position < channels.getDividedChannels().size()) {
            return channels.getDividedChannels().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Channel channel = getItem(position);
        return channel.getId().equals(Channel.TYPE_DIVIDER) ? TYPE_SEPARATOR : channel.getIsChat() ? TYPE_CHAT : TYPE_DM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Channel channel = getItem(position);
        boolean darkTheme = ColorManager.darkTheme(context);
        int type = getItemViewType(position);
        View view = convertView;

        if (type == TYPE_SEPARATOR) {
            if (view == null) {
                view = inflater.inflate(R.layout.nav_drawer_item_divider, parent, false);
            }
            TextView tvDividerTitle = ButterKnife.findById(view, R.id.tv_divider_title);
            ImageView ivAdd = ButterKnife.findById(view, R.id.iv_add);
            tvDividerTitle.setText(channel.getName());
            tvDividerTitle.setTypeface(FontFactory.getMedium(context));
            tvDividerTitle.setTextColor(ContextCompat.getColor(context,
                    darkTheme ? R.color.caption_dark_theme : R.color.caption_light_theme));
            // The plus sign tells that the divider opens the join / new message dialog.
            ivAdd.setVisibility(View.VISIBLE);
            return view;
        }

        if (view == null) {
            if (type == TYPE_CHAT) {
                view = inflater.inflate(R.layout.item_chat_room, parent, false);
            } else {
                view = inflater.inflate(darkTheme ? R.layout.item_direct_message_dark
                        : R.layout.item_direct_message_light, parent, false);
            }
        }

        TextView tvTitle = ButterKnife.findById(view, R.id.tv_title_nav_item);
        View unreadCircle = ButterKnife.findById(view, R.id.unread_circle);

        // Selected row
        if (position == selectedPosition) {
            view.setBackgroundColor(ContextCompat.getColor(context,
                    darkTheme ? R.color.drawer_selected_dark : R.color.drawer_selected_light));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        // Title, in the caption colour when muted
        int titleColor;
        if (isMuted(channel.getId())) {
            titleColor = darkTheme ? R.color.caption_dark_theme : R.color.caption_light_theme;
        } else {
            titleColor = darkTheme ? R.color.title_dark_theme : R.color.title_light_theme;
        }
        tvTitle.setText(channel.getName());
        tvTitle.setTypeface(FontFactory.getMedium(context));
        tvTitle.setTextColor(ContextCompat.getColor(context, titleColor));

        // Unread badge
        switch (getChannelState(channel.getId())) {
            case DOT:
                unreadCircle.setVisibility(View.VISIBLE);
                unreadCircle.setBackgroundResource(R.drawable.drawer_unread_dot);
                break;
            case SOLID:
                unreadCircle.setVisibility(View.VISIBLE);
                unreadCircle.setBackgroundResource(R.drawable.drawer_unread_solid);
                break;
            case HOLLOW:
                unreadCircle.setVisibility(View.VISIBLE);
                unreadCircle.setBackgroundResource(R.drawable.drawer_unread_hollow);
                break;
            case SPLIT:
                unreadCircle.setVisibility(View.VISIBLE);
                unreadCircle.setBackgroundResource(R.drawable.drawer_unread_split);
                break;
            default:
                unreadCircle.setVisibility(View.GONE);
                break;
        }

        if (type == TYPE_DM) {
            bindDmAvatars(view, channel);
        }
        return view;
    }

    /**
     * Up to three avatars of the members other than the current account.
     */
    private void bindDmAvatars(View view, Channel channel) {
        SimpleDraweeView[] avatars = {
                ButterKnife.findById(view, R.id.iv_dm1),
                ButterKnife.findById(view, R.id.iv_dm2),
                ButterKnife.findById(view, R.id.iv_dm3)
        };
        int currentAccountId = getCurrentAccountId();
        int loaded = 0;
        for (Integer subscriberId : channel.getSubscriberIds()) {
            if (loaded == avatars.length) break;
            if (subscriberId == currentAccountId) continue;
            AccountJson account = roleUtils.getAccount(subscriberId);
            if (account != null && account.getAvatarMedium2xUrl() != null) {
                avatars[loaded].setVisibility(View.VISIBLE);
                avatars[loaded].setImageURI(Uri.parse(account.getAvatarMedium2xUrl()));
                loaded++;
            }
        }
        // The first avatar keeps its place even when no member is known.
        for (int i = Math.max(loaded, 1); i < avatars.length; i++) {
            avatars[i].setVisibility(View.GONE);
        }
    }
}
