/*
 * Shows a tabbed dialog for choosing post recipients by role and channel. The caller first passes
 * the current role and channel selections through init. onCreate injects the account and role
 * helpers. onCreateView inflates and binds the layout, hands the serialized selections and the
 * helpers to a pager adapter whose pages the tab strip mirrors, and then applies theme colors.
 * onDestroyView releases the view bindings.
 */
package com.zalvatix.chat.ui.dialogs.act_post_message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.model.role.Roles;
import com.zalvatix.chat.ui.adapters.act_post_message.PostRecipientPagerAdapter;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

import javax.inject.Inject;

public class PostRecipientPickerDialog extends DialogFragment{

    @Bind(R.id.pager_post_recipient)ViewPager viewPager;
    @Bind(R.id.tab_layout_post_recipient)TabLayout tabLayout;
    @Inject AccountUtils accountUtils;
    @Inject RoleUtils roleUtils;
    @Bind(R.id.tv_dialog_cancel)TextView tvDialogCancel;
    @Bind(R.id.ll_dialog_cancel_button)LinearLayout llDialogCancelButton;
    @Bind(R.id.dialog_shadow_top)View dialogShadowTop;
    @Bind(R.id.dialog_shadow_bottom)View dialogShadowBottom;

    /**
     * Set only by init; onCreateView serializes both, so init must run before the dialog is shown
     * or those calls hit null.
     */
    private Roles selectedRoles;
    private Channels selectedChannels;
    private PostRecipientPagerAdapter pagerAdapter;
    private View rootView;
    /**
     * Base context of the activity given to init, used to resolve colors and fonts in
     * beautifyViews.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The host activity's application must be a ChatApplication, whose app component supplies
        // the AccountUtils and RoleUtils fields.
        ChatApplication app = (ChatApplication)getActivity().getApplication();
        DaggerActivityComponent.builder()
                .appComponent(app.getAppComponent())
                .build()
                .inject(this);
    }

    public void init(Activity activity, Roles selectedRoles, Channels selectedChannels){
       context = activity.getBaseContext();
        this.selectedRoles = selectedRoles;
        this.selectedChannels = selectedChannels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_choose_recipient,container);
        // Binding has to happen before any of the annotated fields are used below.
        ButterKnife.bind(this, rootView);

        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pagerAdapter = new PostRecipientPagerAdapter(getChildFragmentManager());
        // The adapter receives the selections in serialized form rather than as the Roles and
        // Channels objects themselves.
        pagerAdapter.setSerializedValues(selectedRoles.serialize(),selectedChannels.serialize());
        pagerAdapter.init(accountUtils,roleUtils);
        viewPager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the tab layout can build one tab for each adapter page.
        tabLayout.setupWithViewPager(viewPager);

        // The colors are applied to the views bound above and resolved with the context set in
        // init.
        beautifyViews();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so the destroyed view hierarchy is not retained by this
        // fragment.
        ButterKnife.unbind(this);
    }

    public void beautifyViews(){

        // Light-theme colors are loaded first. In dark theme only the background, selected tab
        // text and divider colors are replaced, so the unselected tab text and the red cancel
        // button look the same in both themes.
        int bgColor = ContextCompat.getColor(context,R.color.light_bg_color);
        int tabNormal = ContextCompat.getColor(context,R.color.body_faded_text);
        int tabSelected = ContextCompat.getColor(context,R.color.title_light_theme);
        int buttonColor = ContextCompat.getColor(context,R.color.red);
        int dividerColor = ContextCompat.getColor(context,R.color.divider_light_theme);

        if(ColorManager.darkTheme(context)){
            bgColor = ContextCompat.getColor(context,R.color.dark_bg_color);
            tabSelected = ContextCompat.getColor(context,R.color.title_dark_theme);
            dividerColor = ContextCompat.getColor(context,R.color.divider_dark_theme);
        }

        tvDialogCancel.setTypeface(FontFactory.getMedium(context));
        tvDialogCancel.setTextColor(buttonColor);

        dialogShadowTop.setBackgroundColor(dividerColor);
        dialogShadowBottom.setBackgroundColor(dividerColor);

        rootView.setBackgroundColor(bgColor);
        tabLayout.setTabTextColors(tabNormal,tabSelected);
    }
}
