/*
 * Connects ActAuthenticator's wvSignIn field to the R.id.wv_sign_in view when binding, and clears
 * that field again when unbinding.
 */
package com.zalvatix.chat.oauth;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class ActAuthenticator$$ViewBinder<T extends ActAuthenticator> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no such view, and its message names the field.
    view = finder.findRequiredView(source, R.id.wv_sign_in, "field 'wvSignIn'");
    target.wvSignIn = finder.castView(view, R.id.wv_sign_in, "field 'wvSignIn'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the reference lets the WebView be released with the activity.
    target.wvSignIn = null;
  }
}
