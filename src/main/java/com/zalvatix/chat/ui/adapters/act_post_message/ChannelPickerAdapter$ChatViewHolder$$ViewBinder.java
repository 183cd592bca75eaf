/*
 * Binds a chat row's title TextView and unread-marker View from the row by their ids, and fails
 * with a message naming the field when a required view is missing. unbind clears both references
 * again.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ChannelPickerAdapter$ChatViewHolder$$ViewBinder<T extends ChannelPickerAdapter.ChatViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_nav_item, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_nav_item, "field 'tvTitle'");
    // unreadCircle is declared as a plain View, so it is assigned directly without a cast.
    target.unreadCircle = finder.findRequiredView(source, R.id.unread_circle, "field 'unreadCircle'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.unreadCircle = null;
  }
}
