/*
 * Sets the four public helper fields of a BaseDialog from Dagger providers when BaseDialog's
 * constructor calls inject. Unlike the adapter and fragment injectors, it takes no supertype
 * injector, and injectMembers assigns only BaseDialog's own fields.
 */
package com.zalvatix.chat.ui.dialogs;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.roles.RoleUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDialog_MembersInjector implements MembersInjector<BaseDialog> {
  private final Provider<ChannelStore> channelStoreProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<NetworkUtil> networkUtilProvider;
  private final Provider<RoleUtils> roleUtilsProvider;

  public BaseDialog_MembersInjector(Provider<ChannelStore> channelStoreProvider, Provider<AccountUtils> accountUtilsProvider, Provider<NetworkUtil> networkUtilProvider, Provider<RoleUtils> roleUtilsProvider) {
    // Null providers are caught here only when assertions are enabled; otherwise a null provider
    // shows up as a NullPointerException when injectMembers calls its get.
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
  }

  @Override
  public void injectMembers(BaseDialog instance) {
    // Rejects a null dialog before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.channelStore = channelStoreProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.networkUtil = networkUtilProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
  }

  /**
   * Same as the constructor, with the result typed as a MembersInjector.
   */
  public static MembersInjector<BaseDialog> create(Provider<ChannelStore> channelStoreProvider, Provider<AccountUtils> accountUtilsProvider, Provider<NetworkUtil> networkUtilProvider, Provider<RoleUtils> roleUtilsProvider) {
    return new BaseDialog_MembersInjector(channelStoreProvider, accountUtilsProvider, networkUtilProvider, roleUtilsProvider);
  }
}
