/*
 * Lists chat rooms for a dialog. addItems swaps in a Channels object and asks the list to redraw.
 * getView then inflates or reuses an item_open_channel row and fills in its name and topic with
 * theme-dependent colours and fonts. The count, the items and the rows all read
 * channels.getChannels(), so they stay in step; the divided list of Channels is not used here.
 */
package com.zalvatix.chat.ui.adapters.drawer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.utils.ui.FontFactory;

/**
 * Rows of the open-chat dialog: the chat rooms given to addItems (those the user has not joined),
 * each with its name and topic.
 */
public class OpenChannelDialogAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by whatever addItems receives; getCount and getItem read only its channel list.
     */
    private Channels channels = new Channels();

    /**
     * The inflater comes from the activity, while colours and fonts are looked up through the
     * given context.
     */
    public OpenChannelDialogAdapter(Activity activity, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Shows channels.getChannels().
     */
    public void addItems(Channels channels) {
        // The object is held, not copied, so changes made to its list later show up at the next
        // redraw.
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.getChannels().size();
    }

    @Override
    public Channel getItem(int position) {
        // Unlike the drawer adapter, an index outside the list throws from List.get instead of
        // giving null.
        return channels.getChannels().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled again below: its name is set, and the topic's visibility is set
        // on both branches.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_open_channel, parent, false);
        }
        Channel channel = getItem(position);
        TextView tvName = ButterKnife.findById(view, R.id.tv_channel_name);
        TextView tvTopic = ButterKnife.findById(view, R.id.tv_channel_topic);

        boolean darkTheme = ColorManager.darkTheme(context);
        tvName.setText(channel.getName());
        tvName.setTypeface(FontFactory.getMedium(context));
        tvName.setTextColor(ContextCompat.getColor(context,
                darkTheme ? R.color.title_dark_theme : R.color.title_light_theme));

        // Rooms without a topic show the name alone.
        if (channel.getTopic() == null || channel.getTopic().isEmpty()) {
            tvTopic.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because a recycled row may have had its topic hidden.
            tvTopic.setVisibility(View.VISIBLE);
            tvTopic.setText(channel.getTopic());
            tvTopic.setTypeface(FontFactory.getRegular(context));
            tvTopic.setTextColor(ContextCompat.getColor(context,
                    darkTheme ? R.color.caption_dark_theme : R.color.caption_light_theme));
        }
        return view;
    }
}
