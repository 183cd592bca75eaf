/*
 * Binds four PageFragment views from the page's root view: the empty-list caption, the recipient
 * RecyclerView, the create-button container and its title. All four are required, so the
 * fragment_page layout must define every id, and castView must agree with each field's declared
 * type. unbind nulls the same fields.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class PostRecipientPagerAdapter$PageFragment$$ViewBinder<T extends PostRecipientPagerAdapter.PageFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_empty_list, "field 'tvEmptyList'");
        target.tvEmptyList = finder.castView(view, R.id.tv_empty_list, "field 'tvEmptyList'");
        view = finder.findRequiredView(source, R.id.rv_recipient_tab, "field 'rvRecipientTab'");
        target.rvRecipientTab = finder.castView(view, R.id.rv_recipient_tab, "field 'rvRecipientTab'");
        // The button_create id is bound to a RelativeLayout field, so that view must be a
        // RelativeLayout.
        view = finder.findRequiredView(source, R.id.button_create, "field 'rlButtonCreate'");
        target.rlButtonCreate = finder.castView(view, R.id.button_create, "field 'rlButtonCreate'");
        view = finder.findRequiredView(source, R.id.tv_button_create_title, "field 'tvCreateTitle'");
        target.tvCreateTitle = finder.castView(view, R.id.tv_button_create_title, "field 'tvCreateTitle'");
    }

    @Override public void unbind(T target) {
        target.tvEmptyList = null;
        target.rvRecipientTab = null;
        target.rlButtonCreate = null;
        target.tvCreateTitle = null;
    }
}
