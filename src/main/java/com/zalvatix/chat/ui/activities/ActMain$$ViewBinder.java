/*
 * Looks up the main screen's toolbar, title switcher and drawer layout by resource id and stores
 * them in the matching ActMain fields; findRequiredView fails with the quoted field name when a
 * view is missing, and unbind nulls the same three fields.
 */
package com.zalvatix.chat.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ActMain$$ViewBinder<T extends com.zalvatix.chat.ui.activities.ActMain> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.switcher_title, "field 'switcherTitle'");
    target.switcherTitle = finder.castView(view, R.id.switcher_title, "field 'switcherTitle'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
  }

  /**
   * Drops the three view references so the activity no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.switcherTitle = null;
    target.mDrawerLayout = null;
  }
}
