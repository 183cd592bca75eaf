/*
 * Sets the six dependency fields of a NavDrawerPresenter that was constructed elsewhere. The
 * constructor, or the static create factory that simply calls it, stores one Provider per field,
 * and nothing is fetched at that point. Each injectMembers call asks every provider for a value in
 * turn and writes it straight into the matching field of the given presenter. Those fields must
 * therefore be reachable from this package, and they are always filled in the same fixed order.
 */
package com.zalvatix.chat.ui.presenters;

import android.content.res.Resources;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavDrawerPresenter_MembersInjector implements MembersInjector<NavDrawerPresenter> {
  /**
   * Providers are kept rather than values, so whether two presenters share an object depends on
   * each provider's scope.
   */
  private final Provider<Resources> resourcesProvider;
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<ChannelStore> channelStoreProvider;
  private final Provider<ChatApiClient> chatApiProvider;
  private final Provider<TinyDB> dbProvider;

  public NavDrawerPresenter_MembersInjector(Provider<Resources> resourcesProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<ChatApiClient> chatApiProvider, Provider<TinyDB> dbProvider) {
    // These checks run only when assertions are enabled.
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  @Override
  public void injectMembers(NavDrawerPresenter instance) {
    // A null instance is rejected up front instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a provider throws, the fields written before it stay set and the later ones keep their
    // previous values.
    instance.resources = resourcesProvider.get();
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.channelStore = channelStoreProvider.get();
    instance.chatApi = chatApiProvider.get();
    instance.db = dbProvider.get();
  }

  /**
   * Same as calling the constructor; the result is returned as the interface type.
   */
  public static MembersInjector<NavDrawerPresenter> create(Provider<Resources> resourcesProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<ChatApiClient> chatApiProvider, Provider<TinyDB> dbProvider) {
    return new NavDrawerPresenter_MembersInjector(resourcesProvider, unreadUtilsProvider, accountUtilsProvider, channelStoreProvider, chatApiProvider, dbProvider);
  }
}
