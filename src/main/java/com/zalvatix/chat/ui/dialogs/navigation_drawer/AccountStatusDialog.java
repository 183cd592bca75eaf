/*
 * Shows a dialog where the user switches between an available and an away status and edits a
 * status message, then hands the result to a caller-supplied callback. displayDialog copies the
 * given status into a new working Status, then builds and shows the dialog. Only after that does
 * it look up and style the views inside the custom layout. The switch and its surrounding row both
 * lead to toggleOnlineChecked, which keeps the status circle, the label and the working status
 * string in step. The positive button copies the typed message into the working status, passes it
 * to the callback and dismisses the dialog.
 */
package com.zalvatix.chat.ui.dialogs.navigation_drawer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.rengwuxian.materialedittext.MaterialEditText;

public class AccountStatusDialog {
    
    private Context context;
    private MaterialDialog dialog;
    private AccountStatusInterface mCallbacks;
    
    private String TAG = getClass().getSimpleName();
    
    private View circleStatus;
    private LinearLayout llStatusRow;
    private MaterialEditText etStatusText;
    private Switch switchOnlineStatus;

    private TextView tvOnlineStatus;
    private View divider1;
    
    /**
     * Working copy built fresh in displayDialog from the caller's values; the switch and the
     * positive button change this object, not the one passed in.
     */
    private Status mStatus;

    DialogThemeUtils dialogThemeUtils;
    
    public interface AccountStatusInterface {
        
        /**
         * Set the user's status depending on user input.
         * @param status the status chosen in the dialog
         */
        void setStatus(Status status);
    }

    /**
     * Constructor.
     * @param context context
     * @param mCallbacks interface callbacks for handling the user's status choice
     */
    public AccountStatusDialog(Context context, AccountStatusInterface mCallbacks) {
        this.context = context;
        this.mCallbacks = mCallbacks;
        dialogThemeUtils = new DialogThemeUtils(context);
    }

    /**
     * Creates a new status dialog and lets the user switch between available and away
     * and edit their status message.
     * @param currentStatus Status
     */
    public void displayDialog(Status currentStatus) {
        // With a null currentStatus no fields are copied, so the switch starts from whatever
        // isAvailable returns for the new Status's default status value.
        mStatus = new Status();
        if (currentStatus != null) {
            mStatus.setId(currentStatus.getId());
            mStatus.setStatus(currentStatus.getStatus());
            mStatus.setStatusMessage(currentStatus.getStatusMessage());
        }

        Theme t = dialogThemeUtils.getTheme();
        int bgColor = dialogThemeUtils.getBackgroundColor();

        dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_edit_status, false)
                .backgroundColorRes(bgColor)
                .title(R.string.hint_set_status)
                .positiveText(R.string.set)
                .negativeText(R.string.cancel)
                .onPositive((materialDialog, dialogAction) -> checkSetStatus())
                .theme(t)
                .build();
        
        dialog.show();
        
        // The custom view comes from the built dialog, and every later step uses the fields
        // findViews sets, so this must run after build and before any styling or value setting.
        findViews(dialog.getCustomView());
        beautifyViews();
        etStatusText.setText(mStatus.getStatusMessage());
        switchOnlineStatus.setChecked(mStatus.isAvailable(mStatus.getStatus()));
        // setChecked runs before any listener is attached, so this explicit call is what sets the
        // circle and label for the initial state; it also rewrites the working status to exactly
        // "available" or "away".
        toggleOnlineChecked();
        
        setStatusInteractionListeners();
    }
    
    private void findViews(View rootView) {
        circleStatus = ButterKnife.findById(rootView, R.id.status_circle);
        divider1 = ButterKnife.findById(rootView, R.id.divider_1);
        tvOnlineStatus = ButterKnife.findById(rootView, R.id.tv_online_status);
        etStatusText = ButterKnife.findById(rootView, R.id.et_status_text);
        switchOnlineStatus = ButterKnife.findById(rootView, R.id.switch_online_status);
        llStatusRow = ButterKnife.findById(rootView, R.id.ll_status_row);
    }
    
    private void beautifyViews() {
        
        tvOnlineStatus.setTypeface(FontFactory.getRegular(context));
        etStatusText.setTypeface(FontFactory.getRegular(context));
        
        int bodyColor = ContextCompat.getColor(context, R.color.body_light_theme);
        int dividerColor = ContextCompat.getColor(context, R.color.divider_light_theme);
        int captionColor = ContextCompat.getColor(context, R.color.caption_light_theme);
        
        // Light-theme colors are the defaults, and all three are replaced together when the dark
        // theme is on.
        if (ColorManager.darkTheme(context)) {
            bodyColor = ContextCompat.getColor(context, R.color.body_dark_theme);
            dividerColor = ContextCompat.getColor(context, R.color.divider_dark_theme);
            captionColor = ContextCompat.getColor(context, R.color.caption_dark_theme);
        }
        
        tvOnlineStatus.setTextColor(bodyColor);
        divider1.setBackgroundColor(dividerColor);
        etStatusText.setTextColor(bodyColor);
        etStatusText.setHintTextColor(captionColor);
    }

    private void setStatusInteractionListeners() {
        // Tapping anywhere on the row flips the switch, which fires the checked-change listener
        // below, so both paths update the view the same way.
        llStatusRow.setOnClickListener(v -> switchOnlineStatus.toggle());
        switchOnlineStatus.setOnCheckedChangeListener((buttonView, isChecked) -> toggleOnlineChecked());
    }

    /**
     * Checked gives a green circle, the available label and the status "available"; unchecked
     * gives an orange circle, the away label and the status "away".
     */
    private void toggleOnlineChecked() {
        if (switchOnlineStatus.isChecked()) {
            circleStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_green));
            tvOnlineStatus.setText(R.string.available);
            mStatus.setStatus("available");
        } else {
            circleStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_orange));
            tvOnlineStatus.setText(R.string.away);
            mStatus.setStatus("away");
        }
    }
    
    /**
     * displayDialog must have run first, because it is the only place the dialog field is
     * assigned.
     */
    public void closeDialog() {
        dialog.dismiss();
    }
    
    /**
     * Takes the entered status message, passes the status to the callbacks and closes
     * the dialog.
     */
    private void checkSetStatus() {
        
        // The message is read when the button is pressed, so it holds the last edit; the status
        // string was already set by the switch.
        mStatus.setStatusMessage(etStatusText.getText().toString());
        mCallbacks.setStatus(mStatus);
        closeDialog();
    }
}
