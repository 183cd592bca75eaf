/*
 * Base fragment that injects seven shared helpers each time onCreate runs: network, unread,
 * TinyDB, organization, account, channel store and role helpers. super.onCreate runs first; then a
 * new activity component is built from the application component found through getActivity(), and
 * it fills the fields.
 */
package com.zalvatix.chat.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import javax.inject.Inject;

/**
 * Base of the app's fragments: the shared helpers are injected in onCreate, so a subclass can use
 * them right after super.onCreate.
 */
public abstract class FragBase extends Fragment {

    @Inject NetworkUtil networkUtil;
    @Inject UnreadUtils unreadUtils;
    @Inject TinyDB db;
    @Inject OrganizationUtils organizationUtils;
    @Inject AccountUtils accountUtils;
    @Inject ChannelStore channelStore;
    @Inject RoleUtils roleUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any field read before this line, including by a subclass before it calls super.onCreate,
        // is still null.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(getActivity()))
                .build()
                .inject(this);
    }
}
