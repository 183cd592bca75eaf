/*
 * Connects ItemOptionViewHolder's annotated fields to views in an item layout. bind looks up each
 * id in the source, casts the view to the field's type and stores it on the target. unbind sets
 * all six fields back to null, so the holder keeps no view references afterwards.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ItemOptionViewHolder$$ViewBinder<T extends ItemOptionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error, so every id here must exist in the layout the holder is bound to.
    view = finder.findRequiredView(source, R.id.tv_option_title, "field 'tvOptionTitle'");
    target.tvOptionTitle = finder.castView(view, R.id.tv_option_title, "field 'tvOptionTitle'");
    view = finder.findRequiredView(source, R.id.tv_option_description, "field 'tvOptionDescription'");
    target.tvOptionDescription = finder.castView(view, R.id.tv_option_description, "field 'tvOptionDescription'");
    view = finder.findRequiredView(source, R.id.cb_email, "field 'cbEmail'");
    target.cbEmail = finder.castView(view, R.id.cb_email, "field 'cbEmail'");
    // The cb_sms view is stored in the cbMobile field, so the phone checkbox in code is the SMS
    // box in the layout.
    view = finder.findRequiredView(source, R.id.cb_sms, "field 'cbMobile'");
    target.cbMobile = finder.castView(view, R.id.cb_sms, "field 'cbMobile'");
    view = finder.findRequiredView(source, R.id.ll_prefs_option, "field 'llPrefsOption'");
    target.llPrefsOption = finder.castView(view, R.id.ll_prefs_option, "field 'llPrefsOption'");
    // The divider is kept as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.tvOptionTitle = null;
    target.tvOptionDescription = null;
    target.cbEmail = null;
    target.cbMobile = null;
    target.llPrefsOption = null;
    target.divider = null;
  }
}
