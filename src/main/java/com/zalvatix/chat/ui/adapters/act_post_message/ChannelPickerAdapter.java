/*
 * Lists channels for picking as rows of three kinds: chat rooms, direct messages showing up to
 * three member avatars, and section dividers, all read from Channels.getDividedChannels. addItems
 * replaces the data with a copy made by a JSON round trip. getView picks a row kind for each
 * position, reuses or inflates a view that carries a tagged holder, and then restyles it for the
 * dark or light theme. Avatars for DM rows are looked up through AdapterCallbacks.getAccount, and
 * the current account is skipped.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ChannelPickerAdapter extends BaseAdapter {
    public static String TAG = ChannelPickerAdapter.class.getSimpleName();

    /**
     * These row kinds are what getItemViewType returns. They must stay between 0 and
     * getViewTypeCount() minus 1, because ListView uses them to index its pools of recycled views.
     */
    private static final int TYPE_CHAT = 0;
    private static final int TYPE_DM = 1;
    private static final int TYPE_SEPARATOR = 2;

    private LayoutInflater inflater = null;

    private Activity activity;
    private AdapterCallbacks adapterCallbacks;
    /**
     * This is the activity's base context. It is used for resources, theme checks and fonts.
     */
    Context context;

    /**
     * addItems replaces this object rather than filling it, so a reference taken earlier stops
     * following the adapter's data.
     */
    public Channels channels;

    public ChannelPickerAdapter(Activity activity, AdapterCallbacks adapterCallbacks) {
        this.adapterCallbacks = adapterCallbacks;

        this.activity = activity;
        context = activity.getBaseContext();

        // Starts with an empty Channels so that getCount and getItem have something to read before
        // addItems is first called.
        channels = new Channels();

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItems(Channels channels, boolean notify) {
        // The serialize-then-create round trip gives the adapter its own copy, so later changes to
        // the caller's Channels do not reach the rows. Passing notify as false lets a caller
        // refresh later.
        this.channels = Channels.create(channels.serialize());
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Empties all four lists of the current Channels in place and refreshes at once, after
        // which getCount returns 0.
        channels.getChannels().clear();
        channels.getDividedChannels().clear();
        channels.getChats().clear();
        channels.getDirectMessages().clear();
        notifyDataSetChanged();
    }

    public Channel getFirstItem() {
        // Returns the first non-null entry whose id is not the divider marker. For example,
        // [divider, chatA, dmB] yields chatA. It returns null when the list is empty or holds only
        // dividers.
        for (Channel channel : channels.getDividedChannels()) {
            if (channel != null && !channel.getId().equals(Channel.TYPE_DIVIDER)) {
                return channel;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Channel getItem(int pos) {
        // A null list, a position past the end, or -1 (getPositionFromId's not-found value) yields
        // null instead of an exception.
        if (channels.getDividedChannels() != null && pos < channels.getDividedChannels().size() && pos != -1) {
            return channels.getDividedChannels().get(pos);
        } else {
            return null;
        }
    }

    /**
     * Three matches TYPE_CHAT, TYPE_DM and TYPE_SEPARATOR, so adding a row kind means raising this
     * count as well.
     */
    @Override
    public int getViewTypeCount() {
        // get type count
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The divider id is checked first, so an item with that id is a separator whatever
        // getIsChat says. Otherwise getIsChat chooses between a chat row and a DM row.
        return getItem(position).getId().equals(Channel.TYPE_DIVIDER) ? TYPE_SEPARATOR : getItem(position).getIsChat() ? TYPE_CHAT : TYPE_DM;
    }

    public int getPositionFromId(String channelId) {
        // The loop does not stop at a match, so when an id occurs twice the later index is
        // returned. -1 means the id was not found.
        int pos = -1;
        if (channels != null) {
            for (int i = 0; i < channels.getDividedChannels().size(); i++) {
                if (channels.getDividedChannels().get(i).getId().equals(channelId)) {
                    pos = i;
                }
            }
        }
        return pos;
    }

    @Override
    public int getCount() {
        return channels.getDividedChannels().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ChatViewHolder chatViewHolder = null;
        DmViewHolder dmViewHolder = null;
        DividerViewHolder dividerViewHolder = null;
        // The type is found before recycling so that convertView's tag is cast to the matching
        // holder. ListView offers a convertView only from the pool of the same type, which keeps
        // these casts consistent.
        int type = getItemViewType(position);
        if (convertView != null) {
            //We have a view already at this position so lets get the possible view tags
            switch (type) {
                case TYPE_CHAT:
                    chatViewHolder = (ChatViewHolder) view.getTag();
                    break;
                case TYPE_DM:
                    dmViewHolder = (DmViewHolder) view.getTag();
                    break;
                case TYPE_SEPARATOR:
                    dividerViewHolder = (DividerViewHolder) view.getTag();
                    break;
            }
        } else {
            //We need to inflate a new view
            switch (type) {
                case TYPE_CHAT:
                    view = inflater.inflate(R.layout.item_chat_room, null);
                    chatViewHolder = new ChatViewHolder(view);
                    view.setTag(chatViewHolder);
                    break;
                case TYPE_DM:
                    // The theme is read only when a DM row is inflated. A recycled DM row keeps
                    // the layout it was first inflated with.
                    if (ColorManager.darkTheme(context)) {
                        view = inflater.inflate(R.layout.item_direct_message_dark, null);
                    } else {
                        view = inflater.inflate(R.layout.item_direct_message_light, null);
                    }
                    dmViewHolder = new DmViewHolder(view);
                    view.setTag(dmViewHolder);
                    break;
                case TYPE_SEPARATOR:
                    view = inflater.inflate(R.layout.nav_drawer_item_divider, null);
                    dividerViewHolder = new DividerViewHolder(view);
                    view.setTag(dividerViewHolder);
                    break;
            }
        }

        // Every visible attribute is set again on each call, because a recycled row still shows
        // the state of the position it last displayed.
        switch (type) {
            case TYPE_CHAT:
                // Default background
                view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                // Chat rows always hide the unread marker here.
                chatViewHolder.unreadCircle.setVisibility(View.GONE);
                if (ColorManager.darkTheme(context)) {
                    chatViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.title_dark_theme));
                } else {
                    chatViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.title_light_theme));
                }
                // Title
                chatViewHolder.tvTitle.setText(getItem(position).getName());
                chatViewHolder.tvTitle.setTypeface(FontFactory.getMedium(context));
                // Padding is reset to zero on every bind, so a recycled chat row cannot keep
                // padding from earlier use.
                chatViewHolder.tvTitle.setPadding(0, 0, 0, 0);
                break;
            case TYPE_DM:
                // Default background
                view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                // Title
                if (ColorManager.darkTheme(context)) {
                    dmViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.title_dark_theme));
                } else {
                    dmViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.title_light_theme));
                }
                dmViewHolder.tvTitle.setText(getItem(position).getName());
                dmViewHolder.tvTitle.setTypeface(FontFactory.getMedium(context));

                // Avatars; the first is cleared, as a recycled row may still show another one
                dmViewHolder.ivDm1.setController(null);
                dmViewHolder.ivDm2.setVisibility(View.GONE);
                dmViewHolder.ivDm3.setVisibility(View.GONE);

                // The current account is read so that the user's own id can be left out of the
                // avatars.
                AccountJson mAccount = AccountUtils.getCurrentAccount(context).getAccount();

                // loaded counts only subscribers whose account was resolved, so a missing account
                // leaves no gap. For example, with subscribers [me, 7, 9, 12] and 9 unknown, 7
                // goes to ivDm1 and 12 goes to ivDm2.
                int loaded = 0;
                for (int i = 0; i < getItem(position).getSubscriberIds().size(); i++) {
                    int subscriberId = getItem(position).getSubscriberIds().get(i);
                    if (mAccount.getId() != subscriberId) {
                        AccountJson curAccount = adapterCallbacks.getAccount(subscriberId);
                        if (curAccount != null) {
                            // Only the first three resolved accounts are drawn. The loop still
                            // runs through every subscriber, but later ones change nothing on
                            // screen.
                            if (loaded == 0) {
                                dmViewHolder.ivDm1.setImageURI(Uri.parse(curAccount.getAvatarMedium2xUrl()));
                            } else if (loaded == 1) {
                                dmViewHolder.ivDm2.setVisibility(View.VISIBLE);
                                dmViewHolder.ivDm2.setImageURI(Uri.parse(curAccount.getAvatarMedium2xUrl()));
                            } else if (loaded == 2) {
                                dmViewHolder.ivDm3.setVisibility(View.VISIBLE);
                                dmViewHolder.ivDm3.setImageURI(Uri.parse(curAccount.getAvatarMedium2xUrl()));
                            }
                            loaded++;
                        }
                    }
                }
                break;
            case TYPE_SEPARATOR:
                // Divider rows show only their title in the caption color for the theme.
                dividerViewHolder.tvDividerTitle.setText(getItem(position).getName());
                dividerViewHolder.tvDividerTitle.setTypeface(FontFactory.getMedium(context));
                // Add button
                dividerViewHolder.ivAdd.setVisibility(View.GONE);
                if (ColorManager.darkTheme(context)) {
                    dividerViewHolder.tvDividerTitle.setTextColor(context.getResources().getColor(R.color.caption_dark_theme));
                } else {
                    dividerViewHolder.tvDividerTitle.setTextColor(context.getResources().getColor(R.color.caption_light_theme));
                }
                break;
        }
        return view;
    }

    /**
     * Supplies account data for a subscriber id. A null result makes getView skip that subscriber.
     */
    public interface AdapterCallbacks {
        AccountJson getAccount(int id);
    }

    /**
     * The holders are kept as the row's tag, and ButterKnife binds them by the ids in their
     * annotations. Their fields stay package-visible so that the binder classes in this package
     * can assign them.
     */
    static class ChatViewHolder {
        @Bind(R.id.tv_title_nav_item)
        TextView tvTitle;
        @Bind(R.id.unread_circle)
        View unreadCircle;

        public ChatViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class DmViewHolder {
        @Bind(R.id.tv_title_nav_item)
        TextView tvTitle;
        @Bind(R.id.iv_dm1)
        SimpleDraweeView ivDm1;
        @Bind(R.id.iv_dm2)
        SimpleDraweeView ivDm2;
        @Bind(R.id.iv_dm3)
        SimpleDraweeView ivDm3;
        @Bind(R.id.unread_circle)
        View unreadCircle;

        public DmViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class DividerViewHolder {
        @Bind(R.id.tv_divider_title)
        TextView tvDividerTitle;
        @Bind(R.id.iv_add)
        ImageView ivAdd;

        public DividerViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
