/*
 * Connects a NotifyBar's view fields to views found by ID under a source, and later releases them.
 * bind looks up each of the eight views with findRequiredView and writes it straight into the
 * target's package-visible field, passing the RelativeLayout, TextView and ImageView ones through
 * castView first. unbind sets the same eight fields back to null.
 */
package com.zalvatix.chat.ui.widgets.notifybar;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class NotifyBar$$ViewBinder<T extends NotifyBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what the finder reports in its error if this ID is absent
    // from source.
    view = finder.findRequiredView(source, R.id.layout_notify_bar, "field 'layoutNotifyBar'");
    target.layoutNotifyBar = view;
    view = finder.findRequiredView(source, R.id.rl_notify_bar, "field 'rlNotifyBar'");
    target.rlNotifyBar = finder.castView(view, R.id.rl_notify_bar, "field 'rlNotifyBar'");
    view = finder.findRequiredView(source, R.id.layout_signifier, "field 'signifier'");
    target.signifier = view;
    view = finder.findRequiredView(source, R.id.layout_option, "field 'option'");
    target.option = view;
    view = finder.findRequiredView(source, R.id.tv_notify_bar, "field 'tvNotifyBar'");
    target.tvNotifyBar = finder.castView(view, R.id.tv_notify_bar, "field 'tvNotifyBar'");
    view = finder.findRequiredView(source, R.id.iv_notify_option, "field 'ivOption'");
    target.ivOption = finder.castView(view, R.id.iv_notify_option, "field 'ivOption'");
    view = finder.findRequiredView(source, R.id.iv_signifier, "field 'ivSignifier'");
    target.ivSignifier = finder.castView(view, R.id.iv_signifier, "field 'ivSignifier'");
    view = finder.findRequiredView(source, R.id.left_spacer, "field 'leftSpacer'");
    target.leftSpacer = view;
  }

  /**
   * Must clear every field bind assigns; a field bound but not cleared here keeps its view
   * referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.layoutNotifyBar = null;
    target.rlNotifyBar = null;
    target.signifier = null;
    target.option = null;
    target.tvNotifyBar = null;
    target.ivOption = null;
    target.ivSignifier = null;
    target.leftSpacer = null;
  }
}
