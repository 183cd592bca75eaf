/*
 * Connects each view field of an ItemMessageViewHolder to its view in the row, and later releases
 * those references. bind looks up every id under source through the finder and casts the result to
 * the field's type. The text passed with each lookup names the field, so a missing view or a view
 * of the wrong type can be reported against that field. unbind clears the same fields, so it pairs
 * with an earlier bind once the holder no longer needs its views.
 */
package com.zalvatix.chat.ui.adapters.channel;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;

public class ItemMessageViewHolder$$ViewBinder<T extends ItemMessageViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Most fields take two steps: findRequiredView resolves the id against source, then castView
   * converts the view to the declared field type. The string argument only labels the field when a
   * lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_message, "field 'rlMessage'");
    target.rlMessage = finder.castView(view, R.id.rl_message, "field 'rlMessage'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tv_message, "field 'tvMessage'");
    view = finder.findRequiredView(source, R.id.tv_message_title, "field 'tvMessageTitle'");
    target.tvMessageTitle = finder.castView(view, R.id.tv_message_title, "field 'tvMessageTitle'");
    // The iv_message id fills the dvAvatar field, so the id and the field name differ here.
    view = finder.findRequiredView(source, R.id.iv_message, "field 'dvAvatar'");
    target.dvAvatar = finder.castView(view, R.id.iv_message, "field 'dvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_grouped_caption, "field 'tvGroupedCaption'");
    target.tvGroupedCaption = finder.castView(view, R.id.tv_grouped_caption, "field 'tvGroupedCaption'");
    // paddingIv is declared as a plain View, so the found view is assigned directly without
    // castView; layoutUnreadDivider below works the same way.
    view = finder.findRequiredView(source, R.id.padding_for_iv, "field 'paddingIv'");
    target.paddingIv = view;
    view = finder.findRequiredView(source, R.id.iv_liker_icon_title, "field 'ivLikerTitle'");
    target.ivLikerTitle = finder.castView(view, R.id.iv_liker_icon_title, "field 'ivLikerTitle'");
    view = finder.findRequiredView(source, R.id.iv_liker_icon_grouped, "field 'ivLikerGrouped'");
    target.ivLikerGrouped = finder.castView(view, R.id.iv_liker_icon_grouped, "field 'ivLikerGrouped'");
    view = finder.findRequiredView(source, R.id.layout_unread_divider, "field 'layoutUnreadDivider'");
    target.layoutUnreadDivider = view;
    view = finder.findRequiredView(source, R.id.tv_unread_divider, "field 'tvUnreadDivider'");
    target.tvUnreadDivider = finder.castView(view, R.id.tv_unread_divider, "field 'tvUnreadDivider'");
    // The file-embed card and its children are found under the same row root as the message views,
    // so they are bound in the same pass.
    view = finder.findRequiredView(source, R.id.holder_embed_file, "field 'holderEmbedFile'");
    target.holderEmbedFile = finder.castView(view, R.id.holder_embed_file, "field 'holderEmbedFile'");
    view = finder.findRequiredView(source, R.id.card_container, "field 'cardContainer'");
    target.cardContainer = finder.castView(view, R.id.card_container, "field 'cardContainer'");
    view = finder.findRequiredView(source, R.id.dv_attachment, "field 'dvFileAttachment'");
    target.dvFileAttachment = finder.castView(view, R.id.dv_attachment, "field 'dvFileAttachment'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvFileTitle'");
    target.tvFileTitle = finder.castView(view, R.id.tv_title, "field 'tvFileTitle'");
    view = finder.findRequiredView(source, R.id.tv_caption, "field 'tvFileCaption'");
    target.tvFileCaption = finder.castView(view, R.id.tv_caption, "field 'tvFileCaption'");
  }

  /**
   * Nulls the fifteen fields that bind set, in the same order, so the holder no longer holds
   * references to the row's views; any field read after this call is null.
   */
  @Override public void unbind(T target) {
    target.rlMessage = null;
    target.tvMessage = null;
    target.tvMessageTitle = null;
    target.dvAvatar = null;
    target.tvGroupedCaption = null;
    target.paddingIv = null;
    target.ivLikerTitle = null;
    target.ivLikerGrouped = null;
    target.layoutUnreadDivider = null;
    target.tvUnreadDivider = null;
    target.holderEmbedFile = null;
    target.cardContainer = null;
    target.dvFileAttachment = null;
    target.tvFileTitle = null;
    target.tvFileCaption = null;
  }
}
