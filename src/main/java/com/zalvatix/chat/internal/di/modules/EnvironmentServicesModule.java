/*
 * Registers four singleton-scoped helpers with the Dagger graph, so each provide method runs at
 * most once per component and every injectee shares the result. OrganizationUtils, UnreadUtils and
 * AccountUtils are built around the Application held here, while ChannelStore is built with no
 * arguments.
 */
package com.zalvatix.chat.internal.di.modules;

import android.app.Application;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class EnvironmentServicesModule {

    private final Application application;

    public EnvironmentServicesModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    OrganizationUtils provideOrganizationUtils() { return new OrganizationUtils(application);}

    @Provides
    @Singleton
    UnreadUtils provideUnreadUtils() { return new UnreadUtils(application);}

    @Provides
    @Singleton
    AccountUtils provideAccountUtils() {
        return new AccountUtils(application);
    }

    /**
     * Unlike the other three providers, this one does not use application, so the store gets no
     * Application from this module.
     */
    @Provides
    @Singleton
    ChannelStore provideChannelStore() { return new ChannelStore();}

}
