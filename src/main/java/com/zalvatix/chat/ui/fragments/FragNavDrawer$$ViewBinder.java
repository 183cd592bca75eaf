/*
 * Connects a FragNavDrawer's fields and click handlers to its inflated layout. bind looks up each
 * required view by resource id in the source, casts it to the field's declared type and stores it
 * on the target. It also attaches click listeners that forward to the target's handler methods.
 * unbind clears the same view fields. bind must run after the layout is inflated and before any of
 * these fields are read.
 */
package com.zalvatix.chat.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvatix.chat.R;

public class FragNavDrawer$$ViewBinder<T extends FragNavDrawer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source layout, and the quoted
    // description names the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.ll_drawer, "field 'llDrawer'");
    target.llDrawer = finder.castView(view, R.id.ll_drawer, "field 'llDrawer'");
    view = finder.findRequiredView(source, R.id.lv_nav_drawer, "field 'lvDrawer'");
    target.lvDrawer = finder.castView(view, R.id.lv_nav_drawer, "field 'lvDrawer'");
    view = finder.findRequiredView(source, R.id.iv_drawer_header, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_drawer_header, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.cpv_drawer_header, "field 'cpvDrawerHeader'");
    target.cpvDrawerHeader = finder.castView(view, R.id.cpv_drawer_header, "field 'cpvDrawerHeader'");
    view = finder.findRequiredView(source, R.id.status_circle, "field 'circleStatus'");
    // circleStatus is declared as a plain View, so it is stored without a castView call.
    target.circleStatus = view;
    view = finder.findRequiredView(source, R.id.tv_online_status, "field 'tvOnlineStatus'");
    target.tvOnlineStatus = finder.castView(view, R.id.tv_online_status, "field 'tvOnlineStatus'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatusMessage'");
    target.tvStatusMessage = finder.castView(view, R.id.tv_status, "field 'tvStatusMessage'");
    view = finder.findRequiredView(source, R.id.ll_drawer_header, "field 'llHeader'");
    target.llHeader = finder.castView(view, R.id.ll_drawer_header, "field 'llHeader'");
    // This one view backs both a field and a click method, so the description names both.
    view = finder.findRequiredView(source, R.id.tv_settings, "field 'tvSettings' and method 'openSettingsClicked'");
    target.tvSettings = finder.castView(view, R.id.tv_settings, "field 'tvSettings'");
    // DebouncingOnClickListener ignores further clicks on bound views until the current click has
    // been handled and the main thread runs again, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openSettingsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tasks, "field 'tvTasks' and method 'openTasks'");
    target.tvTasks = finder.castView(view, R.id.tv_tasks, "field 'tvTasks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openTasks();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_focus_mode_title_textview, "field 'textViewFocusModeTitle'");
    target.textViewFocusModeTitle = finder.castView(view, R.id.drawer_focus_mode_title_textview, "field 'textViewFocusModeTitle'");
    view = finder.findRequiredView(source, R.id.drawer_focus_mode_switch, "field 'switchFocusMode'");
    target.switchFocusMode = finder.castView(view, R.id.drawer_focus_mode_switch, "field 'switchFocusMode'");
    // item_status, ll_avatar and iv_footer are bound only for clicks and no field holds them,
    // which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.item_status, "method 'onStatusClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStatusClicked();
      }
    });
    // ll_avatar and tv_settings both route to openSettingsClicked.
    view = finder.findRequiredView(source, R.id.ll_avatar, "method 'openSettingsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openSettingsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_footer, "method 'onFooterIconClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFooterIconClick();
      }
    });
  }

  /**
   * Only the view fields are nulled; the listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.llDrawer = null;
    target.lvDrawer = null;
    target.ivAvatar = null;
    target.cpvDrawerHeader = null;
    target.circleStatus = null;
    target.tvOnlineStatus = null;
    target.tvStatusMessage = null;
    target.llHeader = null;
    target.tvSettings = null;
    target.tvTasks = null;
    target.textViewFocusModeTitle = null;
    target.switchFocusMode = null;
  }
}
