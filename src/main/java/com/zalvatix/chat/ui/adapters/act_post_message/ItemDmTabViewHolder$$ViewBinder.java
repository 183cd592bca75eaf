/*
 * Connects the direct-message recipient row's views to the view holder: the row container, the
 * avatar container, the name text and three avatar image views. bind finds each view by id in
 * source, casts it to the field's type, and fails with the quoted description if one is missing.
 * unbind sets all six fields to null so the holder stops referencing the row's views.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;

public class ItemDmTabViewHolder$$ViewBinder<T extends ItemDmTabViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_person_container, "field 'rlPersonContainer'");
    target.rlPersonContainer = finder.castView(view, R.id.rl_person_container, "field 'rlPersonContainer'");
    view = finder.findRequiredView(source, R.id.dm_avatar_container, "field 'dmAvatarContainer'");
    target.dmAvatarContainer = finder.castView(view, R.id.dm_avatar_container, "field 'dmAvatarContainer'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    // The three avatar slots are filled in order by the holder, ivDm1 first, so a single-person
    // row uses only ivDm1.
    view = finder.findRequiredView(source, R.id.iv_dm1, "field 'ivDm1'");
    target.ivDm1 = finder.castView(view, R.id.iv_dm1, "field 'ivDm1'");
    view = finder.findRequiredView(source, R.id.iv_dm2, "field 'ivDm2'");
    target.ivDm2 = finder.castView(view, R.id.iv_dm2, "field 'ivDm2'");
    view = finder.findRequiredView(source, R.id.iv_dm3, "field 'ivDm3'");
    target.ivDm3 = finder.castView(view, R.id.iv_dm3, "field 'ivDm3'");
  }

  @Override
  public void unbind(T target) {
    target.rlPersonContainer = null;
    target.dmAvatarContainer = null;
    target.tvName = null;
    target.ivDm1 = null;
    target.ivDm2 = null;
    target.ivDm3 = null;
  }
}
