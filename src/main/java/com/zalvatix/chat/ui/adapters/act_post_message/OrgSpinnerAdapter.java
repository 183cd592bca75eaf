/*
 * Supplies organization rows to an Android spinner: a collapsed header with a loading indicator,
 * and a styled drop-down list. Both view methods recycle rows through holders kept in the view
 * tag, read the same Organizations list, and restyle the text from the current theme on every
 * bind. Callers replace the data with addItems, map an organization id to a position with
 * getPositionFromId, and toggle spinnerLoading, which getView reads each time it redraws the
 * header.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.model.organization.Organizations;
import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.IndeterminateAnimator;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;

public class OrgSpinnerAdapter extends BaseAdapter {

    private Activity activity;
    private Context context;

    // the inflater for the view
    private static LayoutInflater inflater = null;

    /**
     * getView reads this on each header redraw, so a change shows only when the spinner rebuilds
     * its header, for example after notifyDataSetChanged.
     */
    public boolean spinnerLoading = false;

    /*
     * Stores the organization objects
     * */
    public Organizations organizations = new Organizations();

    /**
     * The inflater is static, so all instances share one, and each constructor replaces it with
     * the service from its own activity.
     */
    public OrgSpinnerAdapter(Activity activity) {

        this.activity = activity;

        // The base context is what the theme check, colors and fonts read in both view methods.
        this.context = activity.getBaseContext();

        // the inflater for views
        inflater =
                (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Empties the current list in place without notifying observers; because addItems keeps the
     * caller's object rather than a copy, the caller's list is emptied too.
     */
    public void clear() {
        organizations.getOrganizations().clear();
    }

    public void addItems(Organizations organizations) {

        // Keeps the given reference, so the adapter and the caller share one Organizations object.
        this.organizations = organizations;

        notifyDataSetChanged();
    }

    /**
     * Scans the whole list without stopping, so with duplicate ids the last match wins: ids [5, 7,
     * 5] with orgId 5 give 2. Returns -1 when nothing matches or the inner list is null.
     */
    public int getPositionFromId(int orgId) {
        int pos = -1;
        if(organizations.getOrganizations() != null) {
            for (int i = 0; i < organizations.getOrganizations().size(); i++) {
                if (organizations.getOrganizations().get(i).getId() == orgId)
                    pos = i;
            }
        }
        return pos;
    }

    /*
     * Returns the size of the organization list
     * */
    @Override
    public int getCount() {
        // Guards only against a null Organizations object; its inner list is assumed non-null
        // here.
        return (organizations == null)?0:organizations.getOrganizations().size();
    }

    /*
     * Fetch the organization at the current adapter item
     * index.
     * */
    @Override
    public Organization getItem(int position) {
        return organizations.getOrganizations().get(position);
    }

    /*
     * Returns item id in position
     * */
    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever the list is replaced.
        return position;
    }

    /*
     * Returns view for the drop-down list item.
     * */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        final Organization curOrg = getItem(position);

        DropDownViewHolder dropDownViewHolder;

        // for saving processing time (recycling)
        if (convertView != null) {
            // A recycled row already carries the holder stored in its tag below, so no new view
            // lookups are needed.
            dropDownViewHolder = (DropDownViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the layout parameters on the row's root are ignored.
            convertView = inflater.inflate(R.layout.item_spinner_org_dropdown, null);
            dropDownViewHolder = new DropDownViewHolder(convertView);
            convertView.setTag(dropDownViewHolder);
        }

        // Color is set on every bind because a recycled row keeps whatever color it was last
        // given.
        if (ColorManager.darkTheme(context)) {
            dropDownViewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.title_dark_theme));
        } else {
            dropDownViewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.title_light_theme));
        }

        dropDownViewHolder.tvTitle.setTypeface(FontFactory.getMedium(context));
        dropDownViewHolder.tvTitle.setText(curOrg.getName());//will show name

        return convertView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final Organization curOrg = getItem(i);

        // Final so that the animation listener below can still reach it after getView has
        // returned.
        final HeaderViewHolder headerViewHolder;

        // for saving processing time (recycling)
        if (view != null) {
            headerViewHolder = (HeaderViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.item_spinner_org, null);
            headerViewHolder = new HeaderViewHolder(view);
            view.setTag(headerViewHolder);
        }


        if (ColorManager.darkTheme(context)) {
            headerViewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.title_dark_theme));
        } else {
            headerViewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.title_light_theme));
        }

        headerViewHolder.tvTitle.setTypeface(FontFactory.getMedium(context));
        headerViewHolder.tvTitle.setText(curOrg.getName());

        // while loading, show the progress view instead of the arrow;
        // otherwise zoom the progress view out and reveal the arrow
        if(spinnerLoading) {
            headerViewHolder.ivDropDownArrow.setVisibility(View.GONE);
            IndeterminateAnimator.show(headerViewHolder.cpvSpinnerOrg, Techniques.ZoomIn);
        } else {
            // Only onAnimationEnd does any work, so the arrow appears after the zoom-out finishes
            // rather than when it starts; start, cancel and repeat do nothing.
            YoYo.with(Techniques.ZoomOut)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            headerViewHolder.cpvSpinnerOrg.setVisibility(View.GONE);
                            headerViewHolder.ivDropDownArrow.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(headerViewHolder.cpvSpinnerOrg);
        }

        return view;
    }

    static class HeaderViewHolder {

        @Bind(R.id.spinner_drop_down_arrow)
        ImageView ivDropDownArrow;

        @Bind(R.id.tv_organization_name)
        TextView tvTitle;

        @Bind(R.id.cpv_spinner_org)
        CircleProgressView cpvSpinnerOrg;

        public HeaderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Drop-down rows bind only the name because they have no arrow or progress view.
     */
    static class DropDownViewHolder {

        @Bind(R.id.tv_organization_name)
        TextView tvTitle;

        public DropDownViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
