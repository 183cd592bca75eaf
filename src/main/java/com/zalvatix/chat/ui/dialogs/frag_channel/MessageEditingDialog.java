/*
 * Lets the user edit or delete a message in a dialog that only its buttons can close.
 * displayDialog works on a serialized copy of the message. After showing the dialog it themes the
 * message field, sets up autocomplete with roles and chat channels, and loads the copy's text into
 * the field. Update checks for non-empty text and a network connection, writes the autocomplete
 * text and content references into the copy, and passes it to updateMessage. Delete passes the
 * copy to deleteMessage, and Cancel only closes the dialog. autoCompleteUtils and etMessageField
 * are replaced on each displayDialog call and read by the button handlers.
 */
package com.zalvatix.chat.ui.dialogs.frag_channel;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.MultiAutoCompleteTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.ui.dialogs.BaseDialog;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.ui.Toasty;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;

public class MessageEditingDialog {

    private Activity activity;
    private Context context;

    private MessageDialogCallbacks mCallbacks;
    private Message mMessage;

    private BaseDialog baseDialog;

    private AutoCompleteUtils autoCompleteUtils;
    private MultiAutoCompleteTextView etMessageField;

    public MessageEditingDialog(Activity activity, MessageDialogCallbacks messageEditingCallbacks){
        this.activity = activity;
        // The dialog is built on the activity, while this base context is used for colors, toasts
        // and helper objects.
        this.context = activity.getBaseContext();
        this.mCallbacks = messageEditingCallbacks;
        // BaseDialog supplies the networkUtil, channelStore and roleUtils used by the handlers and
        // by autocomplete.
        this.baseDialog = new BaseDialog(context);
    }

    public void displayDialog(Message message, Channel channel){
        // A fresh autocomplete helper is created for each display.
        this.autoCompleteUtils = new AutoCompleteUtils();
        // Edit a copy so the original message stays untouched until updated
        this.mMessage = Message.create(message.serialize());

        DialogThemeUtils dialogThemeUtils = new DialogThemeUtils(context);
        Theme theme = dialogThemeUtils.getTheme();
        int bgColor = dialogThemeUtils.getBackgroundColor();

        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_edit_message, false)
                .backgroundColorRes(bgColor)
                .cancelable(false)
                // Each button closes the dialog itself, so a rejected Update leaves it open.
                .autoDismiss(false)
                .negativeText(R.string.delete)
                .positiveText(R.string.update)
                .negativeColor(ContextCompat.getColor(context, R.color.red))
                .neutralText(R.string.cancel)
                .onPositive((materialDialog, dialogAction) -> {
                    // Empty text shakes the field for 1000 ms and leaves the dialog open for
                    // another try.
                    if (etMessageField.getText().toString().isEmpty()) {
                        YoYo.with(Techniques.Shake).duration(1000).playOn(etMessageField);
                    }
                    else if (baseDialog.networkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED){
                        Toasty.show(context, R.string.error_no_internet, Toasty.LENGTH_LONG);
                    }
                    else {
                        // With no callbacks set, tapping Update does nothing and the dialog stays
                        // open.
                        if (mCallbacks != null) {
                            // The new content and its references come from the autocomplete
                            // helper, not from the raw field text.
                            mMessage.setContent(autoCompleteUtils.getText());
                            mMessage.setContentReferences(autoCompleteUtils.getContentReferences().getReferences());
                            mCallbacks.updateMessage(mMessage, channel);
                            materialDialog.dismiss();
                        }
                    }
                })
                .onNegative((materialDialog, dialogAction) -> {
                    // Delete sends the unedited copy. The dialog closes whether or not callbacks
                    // are set.
                    if (mCallbacks != null) {
                        mCallbacks.deleteMessage(mMessage, channel);
                    }
                    materialDialog.dismiss();
                })
                .onNeutral((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();
                })
                .theme(theme)
                .build();
        dialog.show();

        // The field is looked up only after show and build, so the button lambdas must not run
        // before this point.
        etMessageField = (MultiAutoCompleteTextView) dialog.getCustomView().findViewById(R.id.et_message_field);

        if (ColorManager.darkTheme(context)){
            etMessageField.setTextColor(ContextCompat.getColor(context, R.color.body_dark_theme));
            etMessageField.setHintTextColor(ContextCompat.getColor(context, R.color.caption_dark_theme));
            etMessageField.setDropDownBackgroundResource(R.drawable.popup_dark);
        }
        else {
            etMessageField.setTextColor(ContextCompat.getColor(context, R.color.body_light_theme));
            etMessageField.setHintTextColor(ContextCompat.getColor(context, R.color.caption_light_theme));
            etMessageField.setDropDownBackgroundResource(R.drawable.popup_light);
        }

        // Autocomplete is initialized on the field before the copy's text and references are
        // loaded into it.
        initializeAutoComplete();
        autoCompleteUtils.setMessageText(mMessage);
    }

    private void initializeAutoComplete(){
        // Only chats are offered as channel suggestions
        Channels channels = baseDialog.channelStore.getChannels();
        channels.setChannels(channels.getChats());

        // Suggestions come from the current roles and the chat-only channel list.
        autoCompleteUtils.init(context,
                etMessageField,
                baseDialog.roleUtils.getRoles(),
                channels);
    }
}
