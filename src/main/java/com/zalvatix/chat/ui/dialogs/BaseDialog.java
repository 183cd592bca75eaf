/*
 * Gives the dialog classes four shared helpers: channelStore, accountUtils, networkUtil and
 * roleUtils. The constructor builds an activity component from the application's component and
 * injects into itself, so the fields are set once super(context) returns.
 */
package com.zalvatix.chat.ui.dialogs;

import android.content.Context;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.roles.RoleUtils;

import javax.inject.Inject;

/**
 * The injected helpers of the plain dialog classes, filled as soon as it is built.
 */
public class BaseDialog {

    @Inject public ChannelStore channelStore;
    @Inject public AccountUtils accountUtils;
    @Inject public NetworkUtil networkUtil;
    @Inject public RoleUtils roleUtils;

    public BaseDialog(Context context) {
        // A new component is built for every dialog that is constructed.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }
}
