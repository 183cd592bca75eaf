/*
 * Shows a list of recipient tabs in a RecyclerView, choosing a channel-tab or DM-tab holder from
 * each item's view type and binding the item to it. Every holder gets the same internal listener,
 * which forwards clicks to whatever parent listener was last passed to setListener, so the parent
 * can be set or swapped after the adapter is built. setRecipients replaces the whole list and
 * redraws every row.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalvatix.chat.utils.roles.RoleUtils;

import java.util.List;

public class RecipientTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecipientTabItem> itemList;
    private RecipientTabListener parentListener;
    /**
     * Reads parentListener only when a click happens, so setListener must have run before the
     * first click, though not before binding.
     */
    private final RecipientTabListener listener;
    private RoleUtils roleUtils;

    public RecipientTabAdapter(List<RecipientTabItem> itemList, RoleUtils roleUtils) {
        this.roleUtils = roleUtils;
        this.itemList = itemList;
        this.listener = recipientTabItem -> {parentListener.onRecipientClick(recipientTabItem);};
    }

    @Override
    public int getItemViewType(int position) {
        // The item's view type drives onCreateViewHolder: 0 gives a channel tab, and 1 and 2 both
        // give a DM tab.
        return itemList.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            holder = ItemChannelTabViewHolder.create(parent.getContext(), parent);
        } else if (viewType == 1) {
            holder = ItemDmTabViewHolder.create(parent.getContext(), parent);
        } else if (viewType == 2) {
            holder = ItemDmTabViewHolder.create(parent.getContext(), parent);
        } else {
            // Any other view type, for example 3, stops here with an exception instead of
            // returning no holder.
            throw new IllegalStateException("Incorrect viewType in recipientTabAdapter");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecipientTabItem currentItem = itemList.get(position);
        // Dispatches on the holder's class, not the view type, and only DM tabs receive roleUtils.
        if (holder instanceof ItemChannelTabViewHolder) {
            ((ItemChannelTabViewHolder) holder).onBind(currentItem, listener);
        } else if (holder instanceof ItemDmTabViewHolder) {
            ((ItemDmTabViewHolder) holder).onBind(currentItem, listener, roleUtils);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setRecipients(List<RecipientTabItem> recipients) {
        this.itemList = recipients;
        // There is no per-item diff, so every visible row is rebound from the new list.
        notifyDataSetChanged();
    }

    public void setListener(RecipientTabAdapter.RecipientTabListener listener) {
        this.parentListener = listener;
    }

    public interface RecipientTabListener {
        void onRecipientClick(RecipientTabItem recipient);
    }
}
