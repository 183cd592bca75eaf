/*
 * Wires an ActChatRoomPref screen to its layout: bind looks up each required view by id in the
 * source, casts it to the target field's type and stores it, then attaches a click handler to the
 * privacy row, while unbind clears the stored view references afterwards. bind must run before the
 * target touches any of these fields.
 */
package com.zalvatix.chat.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvatix.chat.R;

public class ActChatRoomPref$$ViewBinder<T extends ActChatRoomPref> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so an id absent from the layout makes binding fail with the quoted
    // field description rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.sv_content, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.sv_content, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.et_chat_name, "field 'etChatName'");
    target.etChatName = finder.castView(view, R.id.et_chat_name, "field 'etChatName'");
    view = finder.findRequiredView(source, R.id.et_chat_topic, "field 'etChatTopic'");
    target.etChatTopic = finder.castView(view, R.id.et_chat_topic, "field 'etChatTopic'");
    view = finder.findRequiredView(source, R.id.cb_privacy, "field 'cbPrivacy'");
    target.cbPrivacy = finder.castView(view, R.id.cb_privacy, "field 'cbPrivacy'");
    view = finder.findRequiredView(source, R.id.tv_privacy_title, "field 'tvPrivacyTitle'");
    target.tvPrivacyTitle = finder.castView(view, R.id.tv_privacy_title, "field 'tvPrivacyTitle'");
    view = finder.findRequiredView(source, R.id.tv_privacy_description, "field 'tvPrivacyDescription'");
    target.tvPrivacyDescription = finder.castView(view, R.id.tv_privacy_description, "field 'tvPrivacyDescription'");
    view = finder.findRequiredView(source, R.id.divider1, "field 'divider1'");
    // No cast is needed here because the divider field is declared as a plain View.
    target.divider1 = view;
    view = finder.findRequiredView(source, R.id.cpv_toolbar, "field 'cpvToolbar'");
    target.cpvToolbar = finder.castView(view, R.id.cpv_toolbar, "field 'cpvToolbar'");
    view = finder.findRequiredView(source, R.id.rl_item_privacy, "method 'onClickPrivacy'");
    // The debouncing listener drops a repeated tap that arrives before clicks are re-enabled, so a
    // quick double tap on the row reaches onClickPrivacy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPrivacy();
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listener set on the privacy row stays attached to
   * that view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.scrollView = null;
    target.etChatName = null;
    target.etChatTopic = null;
    target.cbPrivacy = null;
    target.tvPrivacyTitle = null;
    target.tvPrivacyDescription = null;
    target.divider1 = null;
    target.cpvToolbar = null;
  }
}
