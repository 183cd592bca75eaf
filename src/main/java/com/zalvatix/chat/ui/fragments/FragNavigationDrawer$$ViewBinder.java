/*
 * ButterKnife binder for FragNavigationDrawer. bind finds the required view lv_nav_drawer inside
 * source, casts it and stores it in target.lvDrawer, and unbind sets that field back to null.
 */
package com.zalvatix.chat.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class FragNavigationDrawer$$ViewBinder<T extends FragNavigationDrawer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_nav_drawer, "field 'lvDrawer'");
    target.lvDrawer = finder.castView(view, R.id.lv_nav_drawer, "field 'lvDrawer'");
  }

  @Override public void unbind(T target) {
    target.lvDrawer = null;
  }
}
