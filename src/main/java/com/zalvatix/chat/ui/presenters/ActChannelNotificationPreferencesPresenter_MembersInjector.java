/*
 * Fills the presenter's chatApi and resources fields with one value from each provider.
 */
package com.zalvatix.chat.ui.presenters;

import android.content.res.Resources;

import com.zalvatix.chat.api.ChatApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActChannelNotificationPreferencesPresenter_MembersInjector implements MembersInjector<ActChannelNotificationPreferencesPresenter> {
    private final Provider<ChatApiClient> chatApiProvider;
    private final Provider<Resources> resourcesProvider;

    /**
     * The asserts run only when JVM assertions are enabled; otherwise a null provider is stored
     * and fails at injectMembers.
     */
    public ActChannelNotificationPreferencesPresenter_MembersInjector(
            Provider<ChatApiClient> chatApiProvider, Provider<Resources> resourcesProvider) {
        assert chatApiProvider != null;
        this.chatApiProvider = chatApiProvider;
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public void injectMembers(ActChannelNotificationPreferencesPresenter instance) {
        // A null instance is rejected before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the providers afresh; whether instances repeat depends on their scope.
        instance.chatApi = chatApiProvider.get();
        instance.resources = resourcesProvider.get();
    }

    public static MembersInjector<ActChannelNotificationPreferencesPresenter> create(
            Provider<ChatApiClient> chatApiProvider, Provider<Resources> resourcesProvider) {
        return new ActChannelNotificationPreferencesPresenter_MembersInjector(
                chatApiProvider, resourcesProvider);
    }
}
