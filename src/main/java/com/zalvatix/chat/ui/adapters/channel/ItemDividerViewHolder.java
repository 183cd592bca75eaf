/*
 * Shows a divider row between messages, driven by the type of the Message it wraps. A date divider
 * shows the message content as a caption-colored label. A pagination divider hides the label and
 * animates in a progress circle. Any other message type throws.
 */
package com.zalvatix.chat.ui.adapters.channel;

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
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.IndeterminateAnimator;
import com.zalvatix.chat.utils.viewanimations.Techniques;

public class ItemDividerViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.rl_divider)
    RelativeLayout rlDivider;
    @Bind(R.id.tv_message_separator)
    TextView tvSeparator;
    @Bind(R.id.cpv_divider)
    CircleProgressView cpvDivider;
    private Context context;

    public ItemDividerViewHolder(View v) {
        super(v);
        // Fills the @Bind fields through the matching ViewBinder, so they are usable as soon as
        // the constructor returns.
        ButterKnife.bind(this, v);
        context = v.getContext();
    }

    public static ItemDividerViewHolder create(Context context, ViewGroup viewGroup) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return new ItemDividerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_divider, viewGroup, false));
    }

    @SuppressWarnings("unchecked")
    public void onBind(ChannelAdapterItem<Message> item, ChannelAdapter.ChannelListener listener) {
        Message message = item.getObject();

        if (message.getType().equals(Message.TYPE_DATE_DIVIDER)) {
            // Both views are set here because a reused holder may come from a pagination row with
            // the label hidden.
            cpvDivider.setVisibility(View.GONE);
            tvSeparator.setVisibility(View.VISIBLE);
            if (ColorManager.darkTheme(context)) {
                tvSeparator.setTextColor(ContextCompat.getColor(context, R.color.caption_dark_theme));
            } else {
                tvSeparator.setTextColor(ContextCompat.getColor(context, R.color.caption_light_theme));
            }
            tvSeparator.setTypeface(FontFactory.getMedium(context));
            tvSeparator.setText(message.getContent());
        } else if (message.getType().equals(Message.TYPE_PAGINATION_DIVIDER)) {
            tvSeparator.setVisibility(View.GONE);
            // Only the label is hidden here; the progress circle is handed to
            // IndeterminateAnimator.show.
            IndeterminateAnimator.show(cpvDivider, Techniques.FadeInDown);
        } else
            throw new IllegalStateException("Invalid type onBind ItemDividerViewHolder: " + message.getType());
    }
}
