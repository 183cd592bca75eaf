/*
 * Connects ActPostMessage's sixteen view fields to the views in its layout and later lets go of
 * them. bind looks up each view by resource id in the given source, casts it to the field's
 * declared type and stores it on the target. unbind sets the same sixteen fields back to null.
 * Both methods list the fields in the same order, so adding or removing a bound view means editing
 * both lists.
 */
package com.zalvatix.chat.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

/**
 * T is bounded by ActPostMessage so the binder can write that class's package-private view fields
 * directly, which is also why it must stay in the same package.
 */
public class ActPostMessage$$ViewBinder<T extends ActPostMessage> implements ButterKnife.ViewBinder<T> {

  /**
   * source is the object searched for views and finder decides how that search is done. After this
   * returns, every listed field on target holds a live view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for each lookup before it is cast into its field.
    View view;
    // findRequiredView fails right here, with the description text naming the field, when the id
    // is missing from the layout. A layout without any of these ids therefore stops binding
    // instead of leaving a null field behind.
    view = finder.findRequiredView(source, R.id.rl_background, "field 'rlBackground'");
    // castView converts the found view to the field's declared type. A view of the wrong class
    // under this id fails here with the same field description.
    target.rlBackground = finder.castView(view, R.id.rl_background, "field 'rlBackground'");
    view = finder.findRequiredView(source, R.id.et_message_field, "field 'etMessageField'");
    target.etMessageField = finder.castView(view, R.id.et_message_field, "field 'etMessageField'");
    view = finder.findRequiredView(source, R.id.attachment_layout, "field 'rlAttachmentLayout'");
    target.rlAttachmentLayout = finder.castView(view, R.id.attachment_layout, "field 'rlAttachmentLayout'");
    view = finder.findRequiredView(source, R.id.iv_attachment_thumb, "field 'ivAttachmentThumb'");
    target.ivAttachmentThumb = finder.castView(view, R.id.iv_attachment_thumb, "field 'ivAttachmentThumb'");
    view = finder.findRequiredView(source, R.id.tv_attachment_name, "field 'tvAttachmentName'");
    target.tvAttachmentName = finder.castView(view, R.id.tv_attachment_name, "field 'tvAttachmentName'");
    view = finder.findRequiredView(source, R.id.tv_attachment_caption, "field 'tvAttachmentCaption'");
    target.tvAttachmentCaption = finder.castView(view, R.id.tv_attachment_caption, "field 'tvAttachmentCaption'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.spinner_org, "field 'spinnerOrg'");
    target.spinnerOrg = finder.castView(view, R.id.spinner_org, "field 'spinnerOrg'");
    view = finder.findRequiredView(source, R.id.tv_organization_caption, "field 'tvOrgCaption'");
    target.tvOrgCaption = finder.castView(view, R.id.tv_organization_caption, "field 'tvOrgCaption'");
    view = finder.findRequiredView(source, R.id.tv_channel_caption, "field 'tvChannelCaption'");
    target.tvChannelCaption = finder.castView(view, R.id.tv_channel_caption, "field 'tvChannelCaption'");
    view = finder.findRequiredView(source, R.id.rl_channel_picker, "field 'rlChannelPicker'");
    target.rlChannelPicker = finder.castView(view, R.id.rl_channel_picker, "field 'rlChannelPicker'");
    view = finder.findRequiredView(source, R.id.tv_channel, "field 'tvChannel'");
    target.tvChannel = finder.castView(view, R.id.tv_channel, "field 'tvChannel'");
    view = finder.findRequiredView(source, R.id.btn_retry_network, "field 'btnRetryNetwork'");
    target.btnRetryNetwork = finder.castView(view, R.id.btn_retry_network, "field 'btnRetryNetwork'");
    view = finder.findRequiredView(source, R.id.bg_network_error, "field 'bgNetworkError'");
    target.bgNetworkError = finder.castView(view, R.id.bg_network_error, "field 'bgNetworkError'");
    view = finder.findRequiredView(source, R.id.tv_network_error_title, "field 'tvNetworkErrorTitle'");
    target.tvNetworkErrorTitle = finder.castView(view, R.id.tv_network_error_title, "field 'tvNetworkErrorTitle'");
    view = finder.findRequiredView(source, R.id.tv_network_error_body, "field 'tvNetworkErrorBody'");
    target.tvNetworkErrorBody = finder.castView(view, R.id.tv_network_error_body, "field 'tvNetworkErrorBody'");
  }

  /**
   * Clears every field set in bind so the target no longer references the old view tree. Any code
   * in the activity that touches these fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.rlBackground = null;
    target.etMessageField = null;
    target.rlAttachmentLayout = null;
    target.ivAttachmentThumb = null;
    target.tvAttachmentName = null;
    target.tvAttachmentCaption = null;
    target.toolbar = null;
    target.spinnerOrg = null;
    target.tvOrgCaption = null;
    target.tvChannelCaption = null;
    target.rlChannelPicker = null;
    target.tvChannel = null;
    target.btnRetryNetwork = null;
    target.bgNetworkError = null;
    target.tvNetworkErrorTitle = null;
    target.tvNetworkErrorBody = null;
  }
}
