/*
 * Binds the seven view fields of an ItemHeaderViewHolder to views found by id in the header row,
 * and clears them again on unbind.
 */
package com.zalvatix.chat.ui.adapters.channel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;

public class ItemHeaderViewHolder$$ViewBinder<T extends com.zalvatix.chat.ui.adapters.channel.ItemHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each of these lookups is required, so a header layout missing one of the ids fails at bind
    // time.
    view = finder.findRequiredView(source, R.id.tv_channel_header_name, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_channel_header_name, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.item_header_avatars, "field 'itemAvatars'");
    // Stored without castView because the field is a plain View; the other fields are cast to
    // TextView or SimpleDraweeView and fail if the view has another type.
    target.itemAvatars = view;
    view = finder.findRequiredView(source, R.id.iv_dm1, "field 'ivDm1'");
    target.ivDm1 = finder.castView(view, R.id.iv_dm1, "field 'ivDm1'");
    view = finder.findRequiredView(source, R.id.iv_dm2, "field 'ivDm2'");
    target.ivDm2 = finder.castView(view, R.id.iv_dm2, "field 'ivDm2'");
    view = finder.findRequiredView(source, R.id.iv_dm3, "field 'ivDm3'");
    target.ivDm3 = finder.castView(view, R.id.iv_dm3, "field 'ivDm3'");
    view = finder.findRequiredView(source, R.id.tv_channel_creation_info, "field 'tvCreationInfo'");
    target.tvCreationInfo = finder.castView(view, R.id.tv_channel_creation_info, "field 'tvCreationInfo'");
    view = finder.findRequiredView(source, R.id.tv_channel_caption, "field 'tvCaption'");
    target.tvCaption = finder.castView(view, R.id.tv_channel_caption, "field 'tvCaption'");
  }

  @Override public void unbind(T target) {
    // Clears every field set in bind, so no view from this row stays reachable through the holder.
    target.tvTitle = null;
    target.itemAvatars = null;
    target.ivDm1 = null;
    target.ivDm2 = null;
    target.ivDm3 = null;
    target.tvCreationInfo = null;
    target.tvCaption = null;
  }
}
