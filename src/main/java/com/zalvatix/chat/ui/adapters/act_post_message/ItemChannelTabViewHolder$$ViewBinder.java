/*
 * Connects the channel recipient row's container and title to the view holder's fields by id. Each
 * found view is cast to its field's type, and a missing view fails with the quoted description.
 * unbind sets both fields back to null.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ItemChannelTabViewHolder$$ViewBinder<T extends ItemChannelTabViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_channel_container, "field 'rlChannelContainer'");
    target.rlChannelContainer = finder.castView(view, R.id.rl_channel_container, "field 'rlChannelContainer'");
    view = finder.findRequiredView(source, R.id.tv_channel_title, "field 'tvChannelTitle'");
    target.tvChannelTitle = finder.castView(view, R.id.tv_channel_title, "field 'tvChannelTitle'");
  }

  @Override
  public void unbind(T target) {
    target.rlChannelContainer = null;
    target.tvChannelTitle = null;
  }
}
