/*
 * Connects the crop screen's layout to its fields. bind looks up the crop view, the two buttons
 * and the root layout by id in the given source, casts each to its field's type and stores it on
 * the target. It also routes taps on the done and cancel buttons to onDoneCrop and onCancelCrop.
 * unbind nulls the same four fields, so they hold views only between the two calls.
 */
package com.zalvatix.chat.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvatix.chat.R;
import com.isseiaoki.simplecropview.CropImageView;

public class ActCropAvatar$$ViewBinder<T extends ActCropAvatar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent,
    // so the layout must contain every id used here.
    view = finder.findRequiredView(source, R.id.cropImageView, "field 'cropImageView'");
    target.cropImageView = finder.castView(view, R.id.cropImageView, "field 'cropImageView'");
    view = finder.findRequiredView(source, R.id.done_crop_button, "field 'tvDoneCropButton' and method 'onDoneCrop'");
    target.tvDoneCropButton = finder.castView(view, R.id.done_crop_button, "field 'tvDoneCropButton'");
    // The debouncing listener ignores a tap that follows too closely on an earlier one, so a quick
    // double tap does not crop and save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDoneCrop(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_act_crop_avatar, "field 'actCropAvatarLayout'");
    target.actCropAvatarLayout = view;
    view = finder.findRequiredView(source, R.id.cancel_crop_button, "field 'tvCancelCropButton' and method 'onCancelCrop'");
    target.tvCancelCropButton = finder.castView(view, R.id.cancel_crop_button, "field 'tvCancelCropButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelCrop(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.cropImageView = null;
    target.tvDoneCropButton = null;
    target.actCropAvatarLayout = null;
    target.tvCancelCropButton = null;
  }
}
