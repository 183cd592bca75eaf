/*
 * Sets the three injected fields of an ActChatRoomPrefPresenter from their providers. Unlike the
 * fragment's injector it has no superclass step. create is a static factory over the constructor.
 */
package com.zalvatix.chat.ui.presenters;

import android.content.res.Resources;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.db.TinyDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActChatRoomPrefPresenter_MembersInjector implements MembersInjector<ActChatRoomPrefPresenter> {
  private final Provider<TinyDB> dbProvider;
  private final Provider<Resources> resourcesProvider;
  private final Provider<ChatApiClient> chatApiProvider;

  public ActChatRoomPrefPresenter_MembersInjector(
      Provider<TinyDB> dbProvider, Provider<Resources> resourcesProvider, Provider<ChatApiClient> chatApiProvider) {
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
  }

  @Override
  public void injectMembers(ActChatRoomPrefPresenter instance) {
    // A null instance is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on each injection, so whether the instances are shared depends on each
    // provider's scope.
    instance.db = dbProvider.get();
    instance.resources = resourcesProvider.get();
    instance.chatApi = chatApiProvider.get();
  }

  /**
   * Passes its arguments to the constructor in the same order.
   */
  public static MembersInjector<ActChatRoomPrefPresenter> create(
      Provider<TinyDB> dbProvider, Provider<Resources> resourcesProvider, Provider<ChatApiClient> chatApiProvider) {
    return new ActChatRoomPrefPresenter_MembersInjector(dbProvider, resourcesProvider, chatApiProvider);
  }
}
