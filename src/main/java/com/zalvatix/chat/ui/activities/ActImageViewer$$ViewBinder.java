/*
 * Binds the image viewer's toolbar and zoomable image view from the source by id, failing if
 * either id is missing; unbind sets both fields back to null.
 */
package com.zalvatix.chat.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.utils.image.fresco.zoom.ZoomableDraweeView;

public class ActImageViewer$$ViewBinder<T extends ActImageViewer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.iv_viewer, "field 'ivViewer'");
    target.ivViewer = finder.castView(view, R.id.iv_viewer, "field 'ivViewer'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ivViewer = null;
  }
}
