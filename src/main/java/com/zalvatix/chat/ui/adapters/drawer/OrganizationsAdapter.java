/*
 * Drives the drawer's organization list. addItems swaps in a new Organizations object and
 * setSelectedPosition marks one row. getView draws each name in the accent colour for the selected
 * row and in the theme's title colour otherwise. getCount treats a null list as empty, and getItem
 * returns null outside 0 to getCount() - 1, so lookups do not throw before any data arrives.
 * getPositionFromId walks that same range to turn an organization id into a row index.
 */
package com.zalvatix.chat.ui.adapters.drawer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.model.organization.Organizations;
import com.zalvatix.chat.utils.ui.FontFactory;

/**
 * Rows of the drawer's organization switcher; the current organization is drawn in the accent
 * colour.
 */
public class OrganizationsAdapter extends BaseAdapter {

    /**
     * Never null; its list is null until addItems gives one (the drawer shows a wait toast then).
     */
    public Organizations organizations;

    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 matches no row, since positions start at 0, so nothing is drawn in the accent colour.
     */
    private int selectedPosition = -1;

    public OrganizationsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        organizations = new Organizations();
        // Starts with a null list, which getCount reads as zero rows and getItem as no item.
        organizations.setOrganizations(null);
    }

    /**
     * A null argument keeps the current list.
     */
    public void addItems(Organizations organizations) {
        if (organizations != null) {
            this.organizations = organizations;
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Position of the organization with this id, or -1.
     */
    public int getPositionFromId(int orgId) {
        // A linear scan that returns the first match; for example, ids [4, 9] with orgId 9 give 1,
        // and an empty list gives -1.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() == orgId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return organizations.getOrganizations() == null ? 0 : organizations.getOrganizations().size();
    }

    /**
     * Positions outside the list (the list footer) give null.
     */
    @Override
    public Organization getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return organizations.getOrganizations().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_drawer_organization, parent, false);
        }
        TextView tvName = ButterKnife.findById(view, R.id.tv_organization_name);
        // getItem is non-null here because the list only asks for rows below getCount.
        tvName.setText(getItem(position).getName());
        tvName.setTypeface(FontFactory.getMedium(context));

        int color;
        // The selection is checked before the theme, so the selected row is accent-coloured in
        // both themes.
        if (position == selectedPosition) {
            color = R.color.accent;
        } else if (ColorManager.darkTheme(context)) {
            color = R.color.title_dark_theme;
        } else {
            color = R.color.title_light_theme;
        }
        tvName.setTextColor(ContextCompat.getColor(context, color));
        return view;
    }
}
