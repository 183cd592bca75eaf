/*
 * Looks up the focus-mode row's title, description and switch by id with findRequiredView, which
 * fails naming the field when an id is missing, and casts each to its field type with castView.
 * unbind clears all three fields to null. ButterKnife.bind reaches this class through the holder's
 * name followed by $$ViewBinder.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ItemFocusModeViewHolder$$ViewBinder<T extends com.zalvatix.chat.ui.adapters.act_preferences.ItemFocusModeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prefs_focus_mode_title_textview, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.prefs_focus_mode_title_textview, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.prefs_focus_mode_description_textview, "field 'textViewDescription'");
    target.textViewDescription = finder.castView(view, R.id.prefs_focus_mode_description_textview, "field 'textViewDescription'");
    // The switch is cast to SwitchCompat, so the view with this id in the layout must be one.
    view = finder.findRequiredView(source, R.id.prefs_focus_mode_switch, "field 'switchFocusMode'");
    target.switchFocusMode = finder.castView(view, R.id.prefs_focus_mode_switch, "field 'switchFocusMode'");
  }

  @Override public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewDescription = null;
    target.switchFocusMode = null;
  }
}
