/*
 * Connects an ItemDividerViewHolder's three view fields to views found by id in the inflated row,
 * casting each to its field's type; unbind clears them so the holder drops its view references.
 */
package com.zalvatix.chat.ui.adapters.channel;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;

public class ItemDividerViewHolder$$ViewBinder<T extends com.zalvatix.chat.ui.adapters.channel.ItemDividerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the layout lacks one of these ids, binding fails rather than
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.rl_divider, "field 'rlDivider'");
    target.rlDivider = finder.castView(view, R.id.rl_divider, "field 'rlDivider'");
    view = finder.findRequiredView(source, R.id.tv_message_separator, "field 'tvSeparator'");
    target.tvSeparator = finder.castView(view, R.id.tv_message_separator, "field 'tvSeparator'");
    view = finder.findRequiredView(source, R.id.cpv_divider, "field 'cpvDivider'");
    target.cpvDivider = finder.castView(view, R.id.cpv_divider, "field 'cpvDivider'");
  }

  @Override public void unbind(T target) {
    target.rlDivider = null;
    target.tvSeparator = null;
    target.cpvDivider = null;
  }
}
