/*
 * Shows the focus-mode preference row and turns the user's switch toggles into enable or disable
 * calls on the adapter's click listener. Turning the switch on opens a duration dialog with this
 * holder as its callback. A chosen duration goes to onEnableFocusMode, while cancelling flips the
 * switch back off without reporting anything. Turning it off restores the default description and
 * calls onDisableFocusMode. onBind must run before any toggle, since it stores the listener those
 * paths use.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.ui.dialogs.focus_mode.FocusModeDurationSelectionDialog;
import com.zalvatix.chat.utils.mute.DurationTextUtil;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ItemFocusModeViewHolder extends RecyclerView.ViewHolder implements FocusModeDurationSelectionDialog.FocusModeDurationSelectionListener {
    @Bind(R.id.prefs_focus_mode_title_textview)
    TextView textViewTitle;
    @Bind(R.id.prefs_focus_mode_description_textview)
    TextView textViewDescription;
    @Bind(R.id.prefs_focus_mode_switch)
    SwitchCompat switchFocusMode;
    /**
     * Set by onBind and used later from dialog callbacks, so it belongs to the most recent bind.
     */
    private PrefsAdapter.ClickListener listener;

    public ItemFocusModeViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public static ItemFocusModeViewHolder create(Context context, ViewGroup viewGroup) {
        return new ItemFocusModeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_focus_mode, viewGroup, false));
    }

    public void onBind(PrefsAdapter.ClickListener clickListener, boolean isFocusModeEnabled, String muteTime) {
        this.listener = clickListener;
        textViewTitle.setTypeface(FontFactory.getMedium(itemView.getContext()));
        // A null or empty muteTime leaves the description text as it already is.
        if (!TextUtils.isEmpty(muteTime)) {
            textViewDescription.setText(Html.fromHtml(DurationTextUtil.getMuteEndingTimeText(textViewDescription.getContext(), muteTime)));
        }
        // Detached while the bound state is set, so only the user's own toggle reaches the listener.
        switchFocusMode.setOnCheckedChangeListener(null);
        switchFocusMode.setChecked(isFocusModeEnabled);
        switchFocusMode.setOnCheckedChangeListener(switchOnCheckListener);
    }

    @Override
    public void onDurationSelection(int duration) {
        listener.onEnableFocusMode(duration);
    }

    @Override
    public void onCancel() {
        // The listener is detached so that switching off here is not treated as a user toggle and
        // does not call onDisableFocusMode.
        switchFocusMode.setOnCheckedChangeListener(null);
        switchFocusMode.setChecked(false);
        switchFocusMode.setOnCheckedChangeListener(switchOnCheckListener);
    }

    /**
     * As a field initializer it exists before the constructor body runs, and it reads
     * switchFocusMode and listener only when a change fires.
     */
    private final CompoundButton.OnCheckedChangeListener switchOnCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                FocusModeDurationSelectionDialog focusModeDurationSelectionDialog = new FocusModeDurationSelectionDialog(switchFocusMode.getContext());
                focusModeDurationSelectionDialog.showFocusModeDurationSelectionDialog(ItemFocusModeViewHolder.this);
            } else {
                textViewDescription.setText(textViewDescription.getContext().getString(R.string.pref_focus_mode_description));
                listener.onDisableFocusMode();
            }
        }
    };
}
