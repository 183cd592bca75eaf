/*
 * Shows a cancelable dialog with a three-column grid of focus mode durations taken from a string
 * array resource, and reports the outcome to the caller's listener.
 * showFocusModeDurationSelectionDialog stores the listener, builds the dialog, wires the grid
 * adapter to call back into this object, and shows the dialog. onClick then forwards the tapped
 * position and dismisses the dialog. Cancelling the dialog reports onCancel instead.
 */
package com.zalvatix.chat.ui.dialogs.focus_mode;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvatix.chat.R;
import com.zalvatix.chat.ui.adapters.act_preferences.FocusModeDurationSelectionAdapter;

public class FocusModeDurationSelectionDialog implements FocusModeDurationSelectionAdapter.FocusModeDurationClickListener {

    private Context context;
    private static final int GRID_COLUMN_LENGTH = 3;
    private MaterialDialog dialog;
    private FocusModeDurationSelectionListener listener;

    public FocusModeDurationSelectionDialog(Context context){
        this.context = context;
    }

    public void showFocusModeDurationSelectionDialog(final FocusModeDurationSelectionListener listener){
        this.listener = listener;
        // The custom view is created together with the dialog, which is why the recycler view can
        // be looked up right after build().
        dialog = new MaterialDialog.Builder(context)
                .title(context.getString(R.string.dialog_focus_mode_title))
                .customView(R.layout.dialog_focus_mode_duration_selection, false)
                .cancelable(true)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        listener.onCancel();
                    }
                })
                .build();

        RecyclerView recyclerViewDateSelection = (RecyclerView) dialog.getCustomView().findViewById(R.id.dialog_focus_mode_duration_selection_recyclerview);
        recyclerViewDateSelection.setLayoutManager(new GridLayoutManager(context,GRID_COLUMN_LENGTH));
        recyclerViewDateSelection.setAdapter(new FocusModeDurationSelectionAdapter(
                context.getResources().getStringArray(R.array.focus_mode_date_selection_array),
                this
        ));

        dialog.show();
    }

    @Override
    public void onClick(int position) {
        // The value passed on is the grid position, an index into the duration string array,
        // rather than a duration itself; for example, tapping the fourth cell reports 3.
        listener.onDurationSelection(position);
        dialog.dismiss();
    }

    public interface FocusModeDurationSelectionListener{
        void onDurationSelection(int duration);
        void onCancel();
    }
}
