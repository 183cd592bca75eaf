/*
 * Fills the divider holder's five view fields from its layout and clears them again on unbind.
 * ButterKnife.bind finds this class by the holder's name followed by $$ViewBinder.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ItemDividerViewHolder$$ViewBinder<T extends com.zalvatix.chat.ui.adapters.act_preferences.ItemDividerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.prefs_section_divider, "field 'llSectionDivider'");
    target.llSectionDivider = finder.castView(view, R.id.prefs_section_divider, "field 'llSectionDivider'");
    view = finder.findRequiredView(source, R.id.textview_reset, "field 'reset'");
    target.reset = finder.castView(view, R.id.textview_reset, "field 'reset'");
    view = finder.findRequiredView(source, R.id.view_section_divider, "field 'sectionDivider'");
    // Plain View fields take the found view as is, while the LinearLayout and TextView fields go
    // through castView.
    target.sectionDivider = view;
    view = finder.findRequiredView(source, R.id.top_shadow_divider, "field 'topShadowDivider'");
    target.topShadowDivider = view;
    view = finder.findRequiredView(source, R.id.bottom_shadow_divider, "field 'bottomShadowDivider'");
    target.bottomShadowDivider = view;
  }

  @Override public void unbind(T target) {
    target.llSectionDivider = null;
    target.reset = null;
    target.sectionDivider = null;
    target.topShadowDivider = null;
    target.bottomShadowDivider = null;
  }
}
