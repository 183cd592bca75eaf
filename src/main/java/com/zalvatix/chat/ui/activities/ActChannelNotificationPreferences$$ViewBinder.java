/*
 * Binds ActChannelNotificationPreferences' toolbar and rvPreferences to the views with ids toolbar
 * and rv_preferences. A missing view makes findRequiredView fail with the quoted field name, and
 * unbind sets both fields back to null.
 */
package com.zalvatix.chat.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ActChannelNotificationPreferences$$ViewBinder<T extends ActChannelNotificationPreferences> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rv_preferences, "field 'rvPreferences'");
    target.rvPreferences = finder.castView(view, R.id.rv_preferences, "field 'rvPreferences'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.rvPreferences = null;
  }
}
