/*
 * Looks up each of the fragment's nine required views by id in the given source, casts it to the
 * type of the matching field and stores it on the target. The send button and the three attach
 * buttons also get a debounced click listener that calls the fragment's handler. unbind sets the
 * same nine fields back to null, which is why FragChannel tests its view fields for null before
 * using them.
 */
package com.zalvatix.chat.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvatix.chat.R;

public class FragChannel$$ViewBinder<T extends FragChannel> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is missing from the source, so every id used here must
   * exist in the layout the fragment inflates. The description string only names the field and
   * method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_channel, "field 'rlChannel'");
    target.rlChannel = finder.castView(view, R.id.rl_channel, "field 'rlChannel'");
    view = finder.findRequiredView(source, R.id.rv_channel, "field 'rvChannel'");
    target.rvChannel = finder.castView(view, R.id.rv_channel, "field 'rvChannel'");
    view = finder.findRequiredView(source, R.id.tv_zero_state, "field 'tvZeroState'");
    target.tvZeroState = finder.castView(view, R.id.tv_zero_state, "field 'tvZeroState'");
    view = finder.findRequiredView(source, R.id.cpv_channel, "field 'cpvChannel'");
    target.cpvChannel = finder.castView(view, R.id.cpv_channel, "field 'cpvChannel'");
    view = finder.findRequiredView(source, R.id.et_message_field, "field 'etMessageField'");
    target.etMessageField = finder.castView(view, R.id.et_message_field, "field 'etMessageField'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onSendClick'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
    // The listener captures the final target, so a click always reaches the fragment that was
    // bound. Debouncing ignores further clicks until the listener re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_attach, "field 'fabAttach' and method 'onAttachClick'");
    target.fabAttach = finder.castView(view, R.id.fab_attach, "field 'fabAttach'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAttachClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_file, "field 'fabFile' and method 'onAttachFileClick'");
    target.fabFile = finder.castView(view, R.id.fab_file, "field 'fabFile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAttachFileClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_image, "field 'fabImage' and method 'onAttachImageClick'");
    target.fabImage = finder.castView(view, R.id.fab_image, "field 'fabImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAttachImageClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the view objects.
   */
  @Override public void unbind(T target) {
    target.rlChannel = null;
    target.rvChannel = null;
    target.tvZeroState = null;
    target.cpvChannel = null;
    target.etMessageField = null;
    target.btnSend = null;
    target.fabAttach = null;
    target.fabFile = null;
    target.fabImage = null;
  }
}
