/*
 * Wires the mute option row's views into an ItemMuteViewHolder. bind resolves the title,
 * description, switch, clickable container and divider by id and casts each one to its field type.
 * unbind sets all five fields to null, so the holder keeps no references to the views.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ItemMuteViewHolder$$ViewBinder<T extends ItemMuteViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing, the lookup fails, and the quoted text names the
   * field in the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_option_title, "field 'textViewOptionTitle'");
    target.textViewOptionTitle = finder.castView(view, R.id.tv_option_title, "field 'textViewOptionTitle'");
    view = finder.findRequiredView(source, R.id.tv_option_description, "field 'textViewOptionDescription'");
    target.textViewOptionDescription = finder.castView(view, R.id.tv_option_description, "field 'textViewOptionDescription'");
    view = finder.findRequiredView(source, R.id.switch_mute, "field 'switchMute'");
    target.switchMute = finder.castView(view, R.id.switch_mute, "field 'switchMute'");
    view = finder.findRequiredView(source, R.id.ll_prefs_option, "field 'layoutPrefsOption'");
    target.layoutPrefsOption = finder.castView(view, R.id.ll_prefs_option, "field 'layoutPrefsOption'");
    // The divider field is a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.textViewOptionTitle = null;
    target.textViewOptionDescription = null;
    target.switchMute = null;
    target.layoutPrefsOption = null;
    target.divider = null;
  }
}
