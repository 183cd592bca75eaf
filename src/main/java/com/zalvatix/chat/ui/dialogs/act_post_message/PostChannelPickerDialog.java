/*
 * Shows a themed list dialog of channels from a caller-supplied adapter and reports the tapped
 * channel to a registered listener. A caller creates it with a context, registers a
 * ChannelPickerListener through setEventListener, then calls showDialog. The listener must be set
 * before a selection, because a tap calls it directly. Divider rows do nothing when tapped, and
 * since auto-dismiss is off the dialog closes only after a real channel is picked or Cancel is
 * pressed.
 */
package com.zalvatix.chat.ui.dialogs.act_post_message;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zalvatix.chat.R;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.ui.adapters.act_post_message.ChannelPickerAdapter;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.ui.DisplayMetricsUtils;

public class PostChannelPickerDialog {

    private String TAG = this.getClass().getSimpleName();

    private Context context;
    private Activity activity;

    ChannelPickerListener channelPickerListener;

    public PostChannelPickerDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setEventListener (ChannelPickerListener channelPickerListener) {
        this.channelPickerListener = channelPickerListener;
    }

    /**
     * Builds the dialog with the theme and background colour from DialogThemeUtils. It adds
     * horizontal padding to the list when one exists, then shows the dialog.
     */
    public void showDialog (final ChannelPickerAdapter channelPickerAdapter) {
        String title = context.getResources().getString(R.string.hint_send_to);

        DialogThemeUtils themeUtils = new DialogThemeUtils(context);
        Theme t = themeUtils.getTheme();
        int bgColor = themeUtils.getBackgroundColor();

        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .adapter(channelPickerAdapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        Channel channel = channelPickerAdapter.getItem(which);

                        // Rows whose id equals Channel.TYPE_DIVIDER are separators: tapping one
                        // leaves the dialog open and fires no callback.
                        if (!channel.getId().equals(Channel.TYPE_DIVIDER)) {
                            channelPickerListener.selectChannel(channel);
                            dialog.dismiss();
                        }
                    }
                })
                .backgroundColorRes(bgColor)
                .theme(t)
                .listSelector(R.drawable.selector_default)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // With autoDismiss(false) below, buttons do not close the dialog on their
                        // own, so Cancel has to dismiss it here.
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .build();

        // The list view may be absent, so the padding is applied only when the dialog has one.
        if (dialog.getListView() != null) {
            dialog.getListView().setPadding(DisplayMetricsUtils.dpToPx(8), 0, DisplayMetricsUtils.dpToPx(8), 0);
        }

        dialog.show();
    }

    public interface ChannelPickerListener {
        void selectChannel (Channel channel);
    }
}
