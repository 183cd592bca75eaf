/*
 * Assigns the four injected fields of an UnreadUtils from Dagger providers. The constructor or
 * create stores one provider per field. Each injectMembers call then asks every provider for a
 * value and writes it straight into the instance's fields, so those fields must stay reachable
 * from this package.
 */
package com.zalvatix.chat.utils.unread;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnreadUtils_MembersInjector implements MembersInjector<UnreadUtils> {
  private final Provider<TinyDB> dbProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<ChannelStore> channelStoreProvider;
  private final Provider<ChatApiClient> chatApiProvider;

  public UnreadUtils_MembersInjector(Provider<TinyDB> dbProvider, Provider<AccountUtils> accountUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<ChatApiClient> chatApiProvider) {
    // These asserts only run when assertions are enabled; without them a null provider is kept and
    // fails at its first get() inside injectMembers.
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
  }

  @Override
  public void injectMembers(UnreadUtils instance) {
    // A null instance is refused before any provider is asked, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.channelStore = channelStoreProvider.get();
    instance.chatApi = chatApiProvider.get();
  }

  public static MembersInjector<UnreadUtils> create(Provider<TinyDB> dbProvider, Provider<AccountUtils> accountUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<ChatApiClient> chatApiProvider) {
    return new UnreadUtils_MembersInjector(dbProvider, accountUtilsProvider, channelStoreProvider, chatApiProvider);
  }
}
