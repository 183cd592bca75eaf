/*
 * Connects a divider row's title TextView and add ImageView to the holder's fields by id. A
 * missing view raises an error that names the field. unbind drops both references so the holder no
 * longer keeps the row's views.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ChannelPickerAdapter$DividerViewHolder$$ViewBinder<T extends ChannelPickerAdapter.DividerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_divider_title, "field 'tvDividerTitle'");
    // castView turns the found View into the field's declared type, TextView here and ImageView
    // for ivAdd below.
    target.tvDividerTitle = finder.castView(view, R.id.tv_divider_title, "field 'tvDividerTitle'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
  }

  @Override public void unbind(T target) {
    target.tvDividerTitle = null;
    target.ivAdd = null;
  }
}
