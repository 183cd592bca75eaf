/*
 * Connects the recipient picker dialog's view fields to views in its inflated layout: bind looks
 * up each id under the given source, casts it to the field's type and assigns it, and unbind
 * clears the same fields so the dialog holds no views after teardown.
 */
package com.zalvatix.chat.ui.dialogs.act_post_message;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class PostRecipientPickerDialog$$ViewBinder<T extends com.zalvatix.chat.ui.dialogs.act_post_message.PostRecipientPickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout missing any of these ids fails here with the quoted
    // field description instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.pager_post_recipient, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager_post_recipient, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tab_layout_post_recipient, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout_post_recipient, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tvDialogCancel'");
    target.tvDialogCancel = finder.castView(view, R.id.tv_dialog_cancel, "field 'tvDialogCancel'");
    view = finder.findRequiredView(source, R.id.ll_dialog_cancel_button, "field 'llDialogCancelButton'");
    target.llDialogCancelButton = finder.castView(view, R.id.ll_dialog_cancel_button, "field 'llDialogCancelButton'");
    view = finder.findRequiredView(source, R.id.dialog_shadow_top, "field 'dialogShadowTop'");
    // The shadow fields are declared as plain View, so no cast is needed.
    target.dialogShadowTop = view;
    view = finder.findRequiredView(source, R.id.dialog_shadow_bottom, "field 'dialogShadowBottom'");
    target.dialogShadowBottom = view;
  }

  @Override public void unbind(T target) {
    // Clears every field that bind set, so the old view hierarchy can be collected.
    target.viewPager = null;
    target.tabLayout = null;
    target.tvDialogCancel = null;
    target.llDialogCancelButton = null;
    target.dialogShadowTop = null;
    target.dialogShadowBottom = null;
  }
}
