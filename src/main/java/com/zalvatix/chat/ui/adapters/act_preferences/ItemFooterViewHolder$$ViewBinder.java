/*
 * Binds the footer holder's version-name TextView and bottom-divider LinearLayout by id with
 * findRequiredView, which fails naming the field if an id is missing, and with castView. unbind
 * nulls both fields. ButterKnife.bind finds this class by the holder's name followed by
 * $$ViewBinder.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ItemFooterViewHolder$$ViewBinder<T extends com.zalvatix.chat.ui.adapters.act_preferences.ItemFooterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_version_name, "field 'tvVersionName'");
    target.tvVersionName = finder.castView(view, R.id.tv_version_name, "field 'tvVersionName'");
    view = finder.findRequiredView(source, R.id.ll_bottom_divider, "field 'llBottomDivider'");
    target.llBottomDivider = finder.castView(view, R.id.ll_bottom_divider, "field 'llBottomDivider'");
  }

  @Override public void unbind(T target) {
    target.tvVersionName = null;
    target.llBottomDivider = null;
  }
}
