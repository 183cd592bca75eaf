/*
 * Finds the organization-name TextView in a drop-down row and stores it in the holder's tvTitle,
 * and unbind clears it. ButterKnife's findRequiredView fails when the row layout lacks that id.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;

public class OrgSpinnerAdapter$DropDownViewHolder$$ViewBinder<T extends OrgSpinnerAdapter.DropDownViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_organization_name, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_organization_name, "field 'tvTitle'");
    }

    @Override public void unbind(T target) {
        target.tvTitle = null;
    }
}
