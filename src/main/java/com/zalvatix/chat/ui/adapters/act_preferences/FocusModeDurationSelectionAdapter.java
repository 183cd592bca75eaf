/*
 * Lists focus-mode duration labels from a string array, one text row per entry, and reports a
 * tapped row to the listener by its index in that array. The array and listener are fixed at
 * construction, so the caller maps the index back to a duration itself.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvatix.chat.R;
import com.zalvatix.chat.utils.ui.FontFactory;

public class FocusModeDurationSelectionAdapter extends RecyclerView.Adapter<FocusModeDurationSelectionAdapter.ViewHolder> {
    private String[] durationList;
    private final FocusModeDurationClickListener listener;

    public FocusModeDurationSelectionAdapter(String[] durationList, FocusModeDurationClickListener focusModeDurationClickListener) {
        this.durationList = durationList;
        this.listener = focusModeDurationClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duration_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textViewDuration.setTypeface(FontFactory.getMedium(holder.textViewDuration.getContext()));
        holder.textViewDuration.setText(durationList[position]);
        // The lambda captures the position at bind time, so tapping the second label calls
        // onClick(1) with no later adapter-position lookup.
        holder.textViewDuration.setOnClickListener(v -> listener.onClick(position));
    }

    @Override
    public int getItemCount() {
        return durationList.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast requires the view with this id in the layout to be a TextView.
            textViewDuration = (TextView) itemView.findViewById(R.id.focus_mode_duration_item_textview);
        }
    }

    public interface FocusModeDurationClickListener {
        void onClick(int position);
    }
}
