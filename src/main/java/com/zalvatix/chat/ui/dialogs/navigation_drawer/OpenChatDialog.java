package com.zalvatix.chat.ui.dialogs.navigation_drawer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zalvatix.chat.R;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.ui.adapters.drawer.OpenChannelDialogAdapter;
import com.zalvatix.chat.ui.dialogs.BaseDialog;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.ui.DisplayMetricsUtils;

/**
 * Open dialog to view the chat rooms the user can join.
 */
public class OpenChatDialog {
    
    private Context context;
    private MaterialDialog dialog;
    private OpenChatInterface mCallbacks;
    
    private String TAG = getClass().getSimpleName();

    private OpenChannelDialogAdapter openChannelDialogAdapter;
    
    private Activity activity;
    
    DialogThemeUtils dialogThemeUtils;
    private BaseDialog baseDialog;
    
    public interface OpenChatInterface {
        
        /**
         * When the user clicks on an item in the dialog.
         * @param openChat {@link Channel}
         * @param toggleDrawer whether the drawer is toggled after opening the chat room
         */
        void onChatDialogItemClicked(Channel openChat, boolean toggleDrawer);

        /**
         * Intent to open create chat room activity.
         */
        void openCreateChatRoomIntent();
    }


    public OpenChatDialog(Activity activity, OpenChatInterface mCallbacks) {
        // The base context is used for resources and helpers. The dialog itself is built from the
        // activity, because a dialog window needs an Activity context.
        this.context = activity.getBaseContext();
        this.activity = activity;
        this.mCallbacks = mCallbacks;
        dialogThemeUtils = new DialogThemeUtils(context);
        openChannelDialogAdapter = new OpenChannelDialogAdapter(activity, context);
        baseDialog = new BaseDialog(context);
    }

    /**
     * Creates a dialog listing the chat rooms and lets the user open one or create a new one.
     */
    public void displayDialog() {
        
        Theme t = dialogThemeUtils.getTheme();
        int bgColor = dialogThemeUtils.getBackgroundColor();

        dialog = new MaterialDialog.Builder(activity)
                .title(R.string.chat_rooms)
                .adapter(openChannelDialogAdapter, new MaterialDialog.ListCallback() {

                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position,
                                                CharSequence text) {
                            // Item clicks tolerate a null callback, and the dialog is dismissed
                            // either way.
                            if (mCallbacks != null) {
                                // The flag passed with every clicked item is always true.
                                mCallbacks.onChatDialogItemClicked(
                                        openChannelDialogAdapter.getItem(position), true);
                            }
                            dialog.dismiss();
                        }
                    })
                .backgroundColorRes(bgColor)
                .theme(t)
                .listSelector(R.drawable.selector_default)
                .negativeText(R.string.cancel)
                    .positiveText(R.string.create_new)
                    .onPositive((materialDialog, dialogAction) -> {
                        // Opening the create screen requires a network connection. Without one,
                        // the user only gets a no-connection toast.
                        if (baseDialog.networkUtil.isConnected()) {
                                    mCallbacks.openCreateChatRoomIntent();
                            } else {
                                baseDialog.networkUtil.toastNoConnection();
                            }
                })
                .build();
        
        // add some padding to the side of the list view
        if (dialog.getListView() != null) {
            // Adds 8dp of horizontal padding on both sides. The list view can be null, so it is
            // checked first.
            dialog.getListView().setPadding(DisplayMetricsUtils.dpToPx(8), 0,
                    DisplayMetricsUtils.dpToPx(8), 0);
        }
        // The adapter is filled before show so the list appears already populated.
        populateAdapter();
        dialog.show();
    }
    
    /**
     * Populate the dialog adapter with the chat rooms the current user is not subscribed to.
     */
    private void populateAdapter() {
        // The list is rebuilt from the serialized store data, and the removals below act on that
        // rebuilt list.
        Channels channels = Channels.create(baseDialog.channelStore.getChannels().serialize());
        // keep only the chat rooms, not the dm channels
        channels.setChannels(channels.getChats());
        
        // Step i back after each removal because the later items shift left. For [A, B, C] where A
        // is removed at i=0, B moves to index 0, and i-- followed by i++ checks index 0 again
        // instead of skipping B.
        for (int i=0; i < channels.getChannels().size(); i++) {
            if (channels.getChannels().get(i).getSubscriberIds()
                    .contains(baseDialog.accountUtils.getCurrentAccount().getAccount().getId())) {
                channels.getChannels().remove(i);
                i--;
            }
        }
        
        openChannelDialogAdapter.addItems(channels);
    }

    public void closeDialog() {
        dialog.dismiss();
    }
}
