/*
 * Connects the settings screen's view fields to the views in its inflated layout, then releases
 * them again. bind looks up each id in source through the finder, casts the view to the field's
 * type and assigns it to target. unbind sets the same fields back to null. The two methods must
 * stay in step: every field that bind assigns is cleared in unbind, so a field added to
 * ActSettings needs a line in each.
 */
package com.zalvatix.chat.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

/**
 * Typed on T extends ActSettings, so it can write straight into the activity's package-visible
 * fields for ActSettings and any subclass.
 */
public class ActSettings$$ViewBinder<T extends ActSettings> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, with the quoted field description in its message, when an id is absent
   * from source. A layout missing any of these views therefore stops binding at that id instead of
   * leaving a field null. Each lookup is followed by castView, which checks the view against the
   * declared field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.contentScrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.contentScrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.rl_item_theme, "field 'rlItemTheme'");
    target.rlItemTheme = finder.castView(view, R.id.rl_item_theme, "field 'rlItemTheme'");
    view = finder.findRequiredView(source, R.id.rl_item_rich_content, "field 'rlItemRich'");
    target.rlItemRich = finder.castView(view, R.id.rl_item_rich_content, "field 'rlItemRich'");
    view = finder.findRequiredView(source, R.id.rl_item_notifications, "field 'rlItemNotifications'");
    target.rlItemNotifications = finder.castView(view, R.id.rl_item_notifications, "field 'rlItemNotifications'");
    view = finder.findRequiredView(source, R.id.rl_item_logout, "field 'rlItemLogout'");
    target.rlItemLogout = finder.castView(view, R.id.rl_item_logout, "field 'rlItemLogout'");
    // The id and the field name differ here: cb_privacy fills cbTheme, and tv_privacy_title below
    // fills tvThemeTitle. Renaming an id therefore means editing these lines, not searching for a
    // matching field name.
    view = finder.findRequiredView(source, R.id.cb_privacy, "field 'cbTheme'");
    target.cbTheme = finder.castView(view, R.id.cb_privacy, "field 'cbTheme'");
    view = finder.findRequiredView(source, R.id.cb_notifications, "field 'cbNotifications'");
    target.cbNotifications = finder.castView(view, R.id.cb_notifications, "field 'cbNotifications'");
    view = finder.findRequiredView(source, R.id.cb_rich_content, "field 'cbRich'");
    target.cbRich = finder.castView(view, R.id.cb_rich_content, "field 'cbRich'");
    view = finder.findRequiredView(source, R.id.tv_privacy_title, "field 'tvThemeTitle'");
    target.tvThemeTitle = finder.castView(view, R.id.tv_privacy_title, "field 'tvThemeTitle'");
    view = finder.findRequiredView(source, R.id.tv_theme_description, "field 'tvThemeDescription'");
    target.tvThemeDescription = finder.castView(view, R.id.tv_theme_description, "field 'tvThemeDescription'");
    view = finder.findRequiredView(source, R.id.tv_rich_content_title, "field 'tvRichTitle'");
    target.tvRichTitle = finder.castView(view, R.id.tv_rich_content_title, "field 'tvRichTitle'");
    view = finder.findRequiredView(source, R.id.tv_rich_content_description, "field 'tvRichDescription'");
    target.tvRichDescription = finder.castView(view, R.id.tv_rich_content_description, "field 'tvRichDescription'");
    view = finder.findRequiredView(source, R.id.tv_logout_title, "field 'tvLogout'");
    target.tvLogout = finder.castView(view, R.id.tv_logout_title, "field 'tvLogout'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvSettingsTitle'");
    target.tvSettingsTitle = finder.castView(view, R.id.tv_toolbar_title, "field 'tvSettingsTitle'");
    view = finder.findRequiredView(source, R.id.tv_notifications_title, "field 'tvNotificationsTitle'");
    target.tvNotificationsTitle = finder.castView(view, R.id.tv_notifications_title, "field 'tvNotificationsTitle'");
    view = finder.findRequiredView(source, R.id.tv_notifications_description, "field 'tvNotificationsDescription'");
    target.tvNotificationsDescription = finder.castView(view, R.id.tv_notifications_description, "field 'tvNotificationsDescription'");
    // The divider fields are plain View, so the found view is assigned as is, with no castView
    // step.
    view = finder.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider1 = view;
    view = finder.findRequiredView(source, R.id.divider2, "field 'divider2'");
    target.divider2 = view;
    view = finder.findRequiredView(source, R.id.divider3, "field 'divider3'");
    target.divider3 = view;
    view = finder.findRequiredView(source, R.id.divider4, "field 'divider4'");
    target.divider4 = view;
  }

  /**
   * Clearing each reference drops the activity's hold on its views. Nothing may use these fields
   * after this until bind runs again.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.scrollView = null;
    target.rlItemTheme = null;
    target.rlItemRich = null;
    target.rlItemNotifications = null;
    target.rlItemLogout = null;
    target.cbTheme = null;
    target.cbNotifications = null;
    target.cbRich = null;
    target.tvThemeTitle = null;
    target.tvThemeDescription = null;
    target.tvRichTitle = null;
    target.tvRichDescription = null;
    target.tvLogout = null;
    target.tvVersion = null;
    target.tvSettingsTitle = null;
    target.tvNotificationsTitle = null;
    target.tvNotificationsDescription = null;
    target.divider1 = null;
    target.divider2 = null;
    target.divider3 = null;
    target.divider4 = null;
  }
}
