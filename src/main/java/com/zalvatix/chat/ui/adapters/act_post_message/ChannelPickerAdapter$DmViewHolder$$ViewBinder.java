/*
 * Binds a direct-message row's title, three avatar views and unread marker to the holder by their
 * ids. A missing view fails with the field's name in the message. unbind sets all five fields back
 * to null.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ChannelPickerAdapter$DmViewHolder$$ViewBinder<T extends ChannelPickerAdapter.DmViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_nav_item, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_nav_item, "field 'tvTitle'");
    // The three avatar ids must exist in both the dark and the light DM layouts, because each
    // inflated DM row is bound through this same binder.
    view = finder.findRequiredView(source, R.id.iv_dm1, "field 'ivDm1'");
    target.ivDm1 = finder.castView(view, R.id.iv_dm1, "field 'ivDm1'");
    view = finder.findRequiredView(source, R.id.iv_dm2, "field 'ivDm2'");
    target.ivDm2 = finder.castView(view, R.id.iv_dm2, "field 'ivDm2'");
    view = finder.findRequiredView(source, R.id.iv_dm3, "field 'ivDm3'");
    target.ivDm3 = finder.castView(view, R.id.iv_dm3, "field 'ivDm3'");
    // The unread marker needs no cast because its field is a plain View.
    target.unreadCircle = finder.findRequiredView(source, R.id.unread_circle, "field 'unreadCircle'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivDm1 = null;
    target.ivDm2 = null;
    target.ivDm3 = null;
    target.unreadCircle = null;
  }
}
