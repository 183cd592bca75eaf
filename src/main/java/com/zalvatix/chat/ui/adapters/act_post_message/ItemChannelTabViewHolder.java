/*
 * Holds one channel row in the recipient tab list. create inflates the row layout, and the
 * constructor binds its views and keeps the row's context. onBind fills the title from the Channel
 * and styles it for the current theme. It also routes taps on the whole row to the listener with
 * the same tab item.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ItemChannelTabViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.tv_channel_title)
    TextView tvChannelTitle;

    @Bind(R.id.rl_channel_container)
    RelativeLayout rlChannelContainer;

    String TAG = getClass().getSimpleName();

    Context context;

    public ItemChannelTabViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
    }

    public static ItemChannelTabViewHolder create(Context context, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to parent itself; parent is
        // still passed so the row's layout params resolve against it.
        return new ItemChannelTabViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel_recipient, parent, false));
    }

    public void onBind(final RecipientTabItem<Channel> item, final RecipientTabAdapter.RecipientTabListener listener) {
        Channel currItem = item.getObject();

        tvChannelTitle.setText(currItem.getName());
        // Replaces any listener set by an earlier bind, so a recycled row always reports its
        // current item rather than the one it showed before.
        rlChannelContainer.setOnClickListener(view -> listener.onRecipientClick(item));
        tvChannelTitle.setTypeface(FontFactory.getMedium(context));
        if (ColorManager.darkTheme(context)) {
            tvChannelTitle.setTextColor(ContextCompat.getColor(context, R.color.title_dark_theme));
        } else {
            tvChannelTitle.setTextColor(ContextCompat.getColor(context, R.color.title_light_theme));
        }
    }
}
