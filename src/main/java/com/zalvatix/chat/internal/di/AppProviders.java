/*
 * Lists the application-wide objects AppComponent exposes through provision methods, plus two
 * injection entry points. Components that depend on AppComponent, such as ActivityComponent, can
 * resolve only these types from it.
 */
package com.zalvatix.chat.internal.di;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.ui.presenters.ChannelPresenter;
import com.zalvatix.chat.utils.envelope_parsing.ReadEnvelopeHandler;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public interface AppProviders {

    Resources provideResources();

    Context context();

    Gson provideGson();

    TinyDB provideTinyDb();

    AccountManager provideAccountManager();

    ConnectivityManager provideConnectivityManager();

    // APIs
    ChatApiClient provideChatApiClient();

    FlowApiClient provideFlowApiClient();

    /**
     * Backed by ApiModuleRelease's singleton provider, so all callers share one client configured
     * with the headers interceptor.
     */
    OkHttpClient provideOkHttpClient();

    // Store
    ChannelStore provideChannelStore();

    RoleUtils provideRoleUtils();

    OrganizationUtils provideOrganizationUtils();

    UnreadUtils provideUnreadUtils();

    ChannelPresenter provideChannelPresenter();

    /**
     * Dagger ignores method names here: it treats a method with no arguments that returns a type
     * as a provision, and a method that takes one argument as an injection.
     */
    void inject(ChatApplication chatApplication);

    void inject(ReadEnvelopeHandler readEnvelopeHandler);
}
