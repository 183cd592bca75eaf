/*
 * Wires the header row's views into an ItemHeaderViewHolder: bind looks up the account-name text
 * view and the avatar view by resource id in the source and stores each in the holder's
 * package-visible field, and unbind clears those same two fields.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;

public class ItemHeaderViewHolder$$ViewBinder<T extends ItemHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_account_name, "field 'tvAccountName'");
    target.tvAccountName = finder.castView(view, R.id.tv_account_name, "field 'tvAccountName'");
    view = finder.findRequiredView(source, R.id.dv_account_avatar, "field 'dvAccountAvatar'");
    target.dvAccountAvatar = finder.castView(view, R.id.dv_account_avatar, "field 'dvAccountAvatar'");
  }

  /**
   * Clears both fields that bind set, so the holder no longer holds references to the views.
   */
  @Override public void unbind(T target) {
    target.tvAccountName = null;
    target.dvAccountAvatar = null;
  }
}
