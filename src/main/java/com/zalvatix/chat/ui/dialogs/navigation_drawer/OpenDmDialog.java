/*
 * Shows a dialog where the user picks one or more accounts in a multi-select field and asks the
 * caller to start a direct message with them. displayDialog takes roles from the constructor or
 * loads them from the role utilities, then builds the dialog with auto-dismiss turned off. Next it
 * looks up and styles the views, fills the picker with a filtered, alphabetically sorted account
 * list, and moves the picker's list view into the layout's container frame. On OK it either shakes
 * the field when nothing is chosen, or maps the chosen entries to account ids and passes them to
 * the callback along with the still-open dialog.
 */
package com.zalvatix.chat.ui.dialogs.navigation_drawer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.role.Roles;
import com.zalvatix.chat.ui.dialogs.BaseDialog;
import com.zalvatix.chat.ui.widgets.autocompletebubble.MultiSelectEditText;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;

import java.util.ArrayList;

public class OpenDmDialog {

    private Context context;
    private MaterialDialog dialog;
    private OpenDmInterface mCallbacks;

    private String TAG = getClass().getSimpleName();

    private MultiSelectEditText etDmMultiSelect;
    private ListView lvAccounts;
    private FrameLayout frameList;
    private View rootView;

    DialogThemeUtils dialogThemeUtils;
    private Roles roles;
    /**
     * Supplies the role and account utilities used to load, filter and sort the accounts shown in
     * the picker.
     */
    private BaseDialog baseDialog;

    public interface OpenDmInterface {

        /**
         * Create a new dm with a subscriber list.
         * @param subscriberIds List<Integer>
         * @param dialog MaterialDialog
         * @param toggleDrawer whether the drawer is toggled once the DM exists
         */

        void createNewDm(ArrayList<Integer> subscriberIds, MaterialDialog dialog,
                         boolean toggleDrawer);
    }

    /**
     * Use this constructor when roles are already at hand; displayDialog then skips loading them.
     */
    public OpenDmDialog(Context context, Roles roles, OpenDmInterface mCallbacks) {
        this.context = context;
        this.mCallbacks = mCallbacks;
        this.roles = roles;
        dialogThemeUtils = new DialogThemeUtils(context);
        baseDialog = new BaseDialog(context);
    }

    /**
     * Leaves roles null, so the first displayDialog call loads them from the role utilities.
     */
    public OpenDmDialog(Context context, OpenDmInterface mCallbacks) {
        this.context = context;
        this.mCallbacks = mCallbacks;
        dialogThemeUtils = new DialogThemeUtils(context);
        baseDialog = new BaseDialog(context);
    }

    /**
     * Display the dialog and allow the user to create a new direct message.
     */
    public void displayDialog() {

        Theme t = dialogThemeUtils.getTheme();
        int bgColor = dialogThemeUtils.getBackgroundColor();

        // Roles are loaded at most once per instance; later calls to displayDialog reuse them.
        if (roles == null) {
            roles = baseDialog.roleUtils.getRoles();
        }

        // With autoDismiss off, no button closes the dialog by itself, so the negative button
        // dismisses explicitly and OK leaves closing to the callback.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.direct_message)
                .customView(R.layout.dialog_create_dm, false)
                .backgroundColorRes(bgColor)
                .theme(t)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((materialDialog, dialogAction) -> {
                    // An empty checked map and empty field text both count as no selection; the
                    // field shakes for one second and the dialog stays open.
                    if (etDmMultiSelect.getCheckedItems().isEmpty() ||
                            etDmMultiSelect.getText().toString().isEmpty()) {
                        YoYo.with(Techniques.Shake)
                                .duration(1000)
                                .playOn(etDmMultiSelect);
                    } else {
                        ArrayList<Integer> subscribers = new ArrayList<>();
                        ArrayList<AccountJson> accounts = roles.getAccounts();
                        // Walks the full role account list, not the filtered one, and looks up
                        // each id as a string key among the checked items; for example, account id
                        // 42 matches the key "42". Subscriber order follows the roles order.
                        for (int i = 0; i < accounts.size(); i++) {
                            AccountJson account = etDmMultiSelect.getCheckedItems()
                                    .get(Integer.toString(accounts.get(i).getId()));
                            if (account != null) {
                                Log.i(TAG, "membership: " + account.getId() +
                                        " " + account.toString());
                                subscribers.add(account.getId());
                            }
                        }

                        // With no callback set, pressing OK does nothing visible and the dialog
                        // stays open.
                        if (mCallbacks != null) {
                                    // The dialog is not dismissed here. It is passed on with
                                    // toggleDrawer true so the callback can close it.
                                    mCallbacks.createNewDm(subscribers, dialog, true);
                        }
                    }
                })
                .onNegative((materialDialog, dialogAction) -> dialog.dismiss())
                .autoDismiss(false)
                .build();

        // Unlike the status dialog, views are looked up before show, which works because build
        // already created the custom view.
        findViews();
        beautifyViews();

        ArrayList<AccountJson> accounts;

        // Each filter takes the previous step's result: first disabled accounts are removed, then
        // the current user, then demo accounts, and finally the list is sorted.
        accounts = baseDialog.accountUtils.filterOutDisabledAccounts(roles);
        accounts = baseDialog.accountUtils.removeCurrentUserAccount(accounts);
        accounts = baseDialog.accountUtils.removeDemoAccounts(accounts);

        accounts = baseDialog.accountUtils.sortAlphabetically(accounts);
        etDmMultiSelect.addAllItems(accounts);
        // The picker's own list view is given match-parent size and placed in the container frame,
        // so its suggestions fill that area of the dialog.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        lvAccounts.setLayoutParams(params);
        frameList.addView(lvAccounts);
        dialog.show();
    }

    private void findViews() {
        rootView = dialog.getCustomView();
        etDmMultiSelect = ButterKnife.findById(rootView, R.id.et_dialog_dm_multiselect);
        // This list view belongs to the multi-select widget; displayDialog later adds it to the
        // frame.
        lvAccounts = etDmMultiSelect.getListView();
        frameList = ButterKnife.findById(rootView, R.id.fl_dm_container);
    }

    private void beautifyViews() {
        etDmMultiSelect.setHint(R.string.hint_new_dm);
        etDmMultiSelect.setTypeface(FontFactory.getRegular(context));
        int textColor = ContextCompat.getColor(context, R.color.body_light_theme);
        int textColorHint = ContextCompat.getColor(context, R.color.caption_light_theme);
        // Light-theme text and hint colors are the defaults; both are replaced when the dark theme
        // is on.
        if (ColorManager.darkTheme(context)) {
            textColor = ContextCompat.getColor(context, R.color.body_dark_theme);
            textColorHint = ContextCompat.getColor(context, R.color.caption_dark_theme);
        }
        etDmMultiSelect.setTextColor(textColor);
        etDmMultiSelect.setHintTextColor(textColorHint);
    }
}
