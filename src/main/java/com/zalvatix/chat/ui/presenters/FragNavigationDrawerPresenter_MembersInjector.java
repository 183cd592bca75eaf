/*
 * Fills the presenter's three injected fields, taking one value from each of three providers. The
 * providers are stored once at construction or through create, and injectMembers copies their
 * current values into a given presenter instance.
 */
package com.zalvatix.chat.ui.presenters;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragNavigationDrawerPresenter_MembersInjector implements MembersInjector<FragNavigationDrawerPresenter> {
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<ChannelStore> channelStoreProvider;

  /**
   * The assert checks run only when assertions are enabled; otherwise a null provider is stored
   * and fails at injection.
   */
  public FragNavigationDrawerPresenter_MembersInjector(Provider<UnreadUtils> unreadUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<ChannelStore> channelStoreProvider) {  
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
  }

  @Override
  public void injectMembers(FragNavigationDrawerPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every provider at each injection; whether it returns a shared or a new
    // object depends on the provider.
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.channelStore = channelStoreProvider.get();
  }

  public static MembersInjector<FragNavigationDrawerPresenter> create(Provider<UnreadUtils> unreadUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<ChannelStore> channelStoreProvider) {  
      return new FragNavigationDrawerPresenter_MembersInjector(unreadUtilsProvider, accountUtilsProvider, channelStoreProvider);
  }
}
