/*
 * Gives every subclass nine helpers, injected by a fresh activity component that each onCreate
 * builds from the application's component.
 */
package com.zalvatix.chat.ui.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.oauth.utils.AuthUtils;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.device.DeviceUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import javax.inject.Inject;

/**
 * Base of the app's activities: the shared helpers are injected in onCreate, so a subclass can
 * use them right after super.onCreate.
 */
public abstract class ActBase extends AppCompatActivity {

    /**
     * The fields are package-visible because the injector assigns them directly; they stay null
     * until onCreate has run.
     */
    @Inject NetworkUtil networkUtil;
    @Inject AuthUtils authUtils;
    @Inject DeviceUtils deviceUtils;
    @Inject TinyDB db;
    @Inject OrganizationUtils organizationUtils;
    @Inject UnreadUtils unreadUtils;
    @Inject AccountUtils accountUtils;
    @Inject RoleUtils roleUtils;
    @Inject Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject(this) picks the overload for ActBase's static type, so only these fields are
        // filled; subclasses with fields of their own inject again after this call.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(this))
                .build()
                .inject(this);
    }
}
