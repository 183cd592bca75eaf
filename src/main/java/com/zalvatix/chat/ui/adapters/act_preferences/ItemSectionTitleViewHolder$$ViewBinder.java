/*
 * Connects ItemSectionTitleViewHolder's three annotated fields to views in its layout. bind finds
 * each id in the source and casts the view to the field's type, and unbind sets all three back to
 * null.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ItemSectionTitleViewHolder$$ViewBinder<T extends ItemSectionTitleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, with the quoted field name in the message.
    view = finder.findRequiredView(source, R.id.tv_section_title, "field 'tvSectionTitle'");
    target.tvSectionTitle = finder.castView(view, R.id.tv_section_title, "field 'tvSectionTitle'");
    // imageEmail and imageMobile must both be present in any layout bound to this holder, even
    // though onBind often hides them.
    view = finder.findRequiredView(source, R.id.imageEmail, "field 'imageEmail'");
    target.imageEmail = finder.castView(view, R.id.imageEmail, "field 'imageEmail'");
    view = finder.findRequiredView(source, R.id.imageMobile, "field 'imageMobile'");
    target.imageMobile = finder.castView(view, R.id.imageMobile, "field 'imageMobile'");
  }

  @Override public void unbind(T target) {
    target.tvSectionTitle = null;
    target.imageEmail = null;
    target.imageMobile = null;
  }
}
