package com.zalvatix.chat.utils.message.autocomplete;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.autocomplete.AutoCompleteObject;
import com.zalvatix.chat.utils.ui.FontFactory;

import java.util.ArrayList;

/**
 * Suggestions for the message field. The filter text starts with a trigger token ("@" for people,
 * "#" for chat rooms); an object matches when its token is the same and its name, or a word of
 * it, starts with the rest of the text.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private AutoCompleteAdapterCallbacks mCallbacks;

    private ArrayList<AutoCompleteObject> items = new ArrayList<>();
    private ArrayList<AutoCompleteObject> filteredItems = new ArrayList<>();

    public AutoCompleteAdapter(Context context, AutoCompleteAdapterCallbacks callbacks) {
        this.context = context;
        this.mCallbacks = callbacks;
    }

    public interface AutoCompleteAdapterCallbacks {
        /**
         * Length of the filter text that a picked suggestion replaces.
         */
        void updateFilterCount(int newCount);
    }

    public void addItems(ArrayList<AutoCompleteObject> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public AutoCompleteObject getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_autocomplete, parent, false);
        }

        AutoCompleteObject item = getItem(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_autocomplete_name);
        tvName.setText(item.getTriggerToken() + item.toString());
        tvName.setTypeface(FontFactory.getRegular(context));
        if (ColorManager.darkTheme(context)) {
            tvName.setTextColor(ContextCompat.getColor(context, R.color.body_dark_theme));
        } else {
            tvName.setTextColor(ContextCompat.getColor(context, R.color.body_light_theme));
        }

        return convertView;
    }

    /**
     * A new filter on every call: the text field keeps the one it got from setAdapter, and the
     * filtering AutoCompleteUtils starts itself must not cancel the field's own request.
     */
    @Override
    public Filter getFilter() {
        return new SuggestionFilter();
    }

    private class SuggestionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<AutoCompleteObject> result = new ArrayList<>();

            if (constraint != null && constraint.length() > 0) {
                String text = constraint.toString().toLowerCase();
                for (AutoCompleteObject item : items) {
                    String token = item.getTriggerToken();
                    if (text.startsWith(token)) {
                        String query = text.substring(token.length());
                        String name = item.toString().toLowerCase();
                        if (name.startsWith(query) || name.contains(" " + query)) {
                            result.add(item);
                        }
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = result;
            filterResults.count = result.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredItems = (ArrayList<AutoCompleteObject>) results.values;
            mCallbacks.updateFilterCount(constraint == null ? 0 : constraint.length());

            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
