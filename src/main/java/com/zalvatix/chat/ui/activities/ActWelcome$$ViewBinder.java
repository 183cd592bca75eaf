/*
 * Wires the welcome screen's views to its fields and its login button to a handler. bind finds
 * each required view by id in source, casts it to the field's type and stores it on target. A
 * missing view fails with the quoted description. unbind nulls the same four fields so the
 * activity stops holding its views.
 */
package com.zalvatix.chat.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvatix.chat.R;

public class ActWelcome$$ViewBinder<T extends ActWelcome> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_chat, "field 'tvChat'");
    target.tvChat = finder.castView(view, R.id.tv_chat, "field 'tvChat'");
    view = finder.findRequiredView(source, R.id.tv_by_flow, "field 'tvByFlow'");
    target.tvByFlow = finder.castView(view, R.id.tv_by_flow, "field 'tvByFlow'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLoginClick'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    // Debounced, so a quick double tap on the login button runs onLoginClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivIcon = null;
    target.tvChat = null;
    target.tvByFlow = null;
    target.btnLogin = null;
  }
}
