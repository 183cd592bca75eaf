/*
 * Fills the three header fields of OrgSpinnerAdapter.HeaderViewHolder from the inflated spinner
 * header: the organization name, the circular progress view and the drop-down arrow. Every lookup
 * is required, so the header layout must contain all three ids, and castView must agree with each
 * field's type.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;

public class OrgSpinnerAdapter$HeaderViewHolder$$ViewBinder<T extends OrgSpinnerAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_organization_name, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_organization_name, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.cpv_spinner_org, "field 'cpvSpinnerOrg'");
        target.cpvSpinnerOrg = finder.castView(view, R.id.cpv_spinner_org, "field 'cpvSpinnerOrg'");
        view = finder.findRequiredView(source, R.id.spinner_drop_down_arrow, "field 'ivDropDownArrow'");
        target.ivDropDownArrow = finder.castView(view, R.id.spinner_drop_down_arrow, "field 'ivDropDownArrow'");
    }

    /**
     * Clears exactly the fields bind set, so the holder no longer refers to those views.
     */
    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.cpvSpinnerOrg = null;
        target.ivDropDownArrow = null;
    }
}
