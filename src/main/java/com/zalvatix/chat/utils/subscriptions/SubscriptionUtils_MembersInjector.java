/*
 * Dagger members injector that fills the chatApi and resources fields of an existing
 * SubscriptionUtils from two providers. Those fields stay null until injectMembers runs, so the
 * factory calls it right after construction.
 */
package com.zalvatix.chat.utils.subscriptions;

import android.content.res.Resources;

import com.zalvatix.chat.api.ChatApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionUtils_MembersInjector implements MembersInjector<SubscriptionUtils> {
  private final Provider<ChatApiClient> chatApiProvider;
  private final Provider<Resources> resourcesProvider;

  public SubscriptionUtils_MembersInjector(
      Provider<ChatApiClient> chatApiProvider,
      Provider<Resources> resourcesProvider) {
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public void injectMembers(SubscriptionUtils instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field assignment requires these fields to be non-private and in this injector's
    // package.
    instance.chatApi = chatApiProvider.get();
    instance.resources = resourcesProvider.get();
  }

  public static MembersInjector<SubscriptionUtils> create(
      Provider<ChatApiClient> chatApiProvider,
      Provider<Resources> resourcesProvider) {
    return new SubscriptionUtils_MembersInjector(chatApiProvider, resourcesProvider);
  }
}
