/*
 * Feeds a RecyclerView with a channel's rows, each a ChannelAdapterItem whose view type picks a
 * message, divider or header holder. The item list is held by reference and replaced through init
 * or setMessages. Row clicks pass through an internal listener that forwards to the
 * ChannelListener set last. Message holders get the injected helpers and the embed and file
 * helpers built in init on each bind.
 */
package com.zalvatix.chat.ui.adapters.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.files.FileUtils;
import com.zalvatix.chat.utils.message.EmbedDisplayHelper;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper;
import com.zalvatix.chat.utils.roles.RoleUtils;

import java.util.List;

import javax.inject.Inject;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Inject Context context;
    @Inject TinyDB db;
    @Inject RoleUtils roleUtils;
    @Inject AccountUtils accountUtils;
    @Inject MessageContentDisplayHelper msgDisplayHelper;

    /**
     * The caller's list itself is stored, not a copy, so clear empties the caller's list too, and
     * edits made through getMessages show up here without a notification.
     */
    private List<ChannelAdapterItem> adapterItemList;
    private FileUtils fileUtils;
    private ChannelAdapter.ChannelListener parentListener;
    private EmbedDisplayHelper embedDisplayHelper;

    /**
     * Empty because every dependency arrives by field injection after construction; init must
     * still follow.
     */
    @Inject
    public ChannelAdapter() {
    }

    /**
     * Call after injection: the embed and file helpers are built from the injected context. Until
     * this or setMessages runs, the list is null, and getItemCount and binding throw.
     */
    public void init(List<ChannelAdapterItem> adapterItemList) {
        this.adapterItemList = adapterItemList;
        embedDisplayHelper = new EmbedDisplayHelper(context);
        fileUtils = new FileUtils(context);
    }

    /**
     * Empties the current list in place, so the list object stays the same; with no list yet only
     * the refresh runs.
     */
    public void clear() {
        if (adapterItemList != null) {
            adapterItemList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 0 = message, 1 = divider, 2 = channel header
        switch (viewType) {
            case 0:
                holder = ItemMessageViewHolder.create(parent.getContext(), parent);
                break;
            case 1:
                holder = ItemDividerViewHolder.create(parent.getContext(), parent);
                break;
            case 2:
                holder = ItemHeaderViewHolder.create(parent.getContext(), parent);
                break;
            default:
                throw new IllegalStateException("Incorrect ViewType found");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelAdapterItem currentItem = adapterItemList.get(position);
        // The holder's class, not the item's view type, picks the bind call; each gets the
        // forwarding listener, so setListener can run after rows are bound and still take effect.
        if (holder instanceof ItemMessageViewHolder)
            ((ItemMessageViewHolder) holder).onBind(position, currentItem, listener, embedDisplayHelper,
                    roleUtils, msgDisplayHelper, db, accountUtils, fileUtils);
        else if (holder instanceof ItemDividerViewHolder)
            ((ItemDividerViewHolder) holder).onBind(currentItem, listener);
        else if (holder instanceof ItemHeaderViewHolder)
            ((ItemHeaderViewHolder) holder).onBind(currentItem, listener, accountUtils, roleUtils);
    }

    @Override
    public int getItemViewType(int position) {
        return adapterItemList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return adapterItemList.size();
    }

    /**
     * With notify false the RecyclerView is not told about the new list, so the caller has to send
     * its own change notification before the next layout.
     */
    public void setMessages(List<ChannelAdapterItem> messages, boolean notify) {
        this.adapterItemList = messages;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public List<ChannelAdapterItem> getMessages() {
        return adapterItemList;
    }

    public void setListener(ChannelAdapter.ChannelListener listener) {
        this.parentListener = listener;
    }

    /**
     * Linear scan of view type 0 items only, each cast to Message; returns the first index whose
     * id matches, or -1. For items [header, date divider, message "a"], the id "a" gives 2.
     */
    public int getMessagePositionFromId(String messageId) {
        for (int i = 0; i < adapterItemList.size(); i++) {
            ChannelAdapterItem channelAdapterItem = adapterItemList.get(i);
            if (channelAdapterItem.getViewType() == 0) {
                Message message = (Message) channelAdapterItem.getObject();
                if (message.getId().equals(messageId)) return i;
            }
        }
        return -1;
    }

    /**
     * Each callback is forwarded to parentListener at call time, so a ChannelListener must be set
     * before the first click arrives.
     */
    private final ChannelListener listener = new ChannelAdapter.ChannelListener() {
        @Override
        public void onMessageClick(ChannelAdapterItem message, int position) {
            parentListener.onMessageClick(message, position);
        }

        @Override
        public void onImageEmbedClick(Message message) {
            parentListener.onImageEmbedClick(message);
        }

        @Override
        public void onFileEmbedClick(Message message) {
            parentListener.onFileEmbedClick(message);
        }

        @Override
        public void accountClicked(AccountJson accountJson) {
            parentListener.accountClicked(accountJson);
        }
    };

    /**
     * Receives row clicks, relayed through the forwarding listener above.
     */
    public interface ChannelListener {
        void onMessageClick(ChannelAdapterItem currentItem, int position);

        void onImageEmbedClick(Message message);

        void onFileEmbedClick(Message message);

        void accountClicked(AccountJson accountJson);
    }
}
