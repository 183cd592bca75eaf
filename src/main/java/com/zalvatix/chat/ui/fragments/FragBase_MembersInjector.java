/*
 * Fills FragBase's seven package-private fields from Dagger providers. The constructor and create
 * take a supertype injector plus one provider per field. injectMembers checks for null and runs
 * the supertype injector for inherited members. It then assigns networkUtil, unreadUtils, db,
 * organizationUtils, accountUtils, channelStore and roleUtils in declaration order. The fields are
 * package-private, so this class must sit in FragBase's package to write them.
 */
package com.zalvatix.chat.ui.fragments;

import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragBase_MembersInjector implements MembersInjector<FragBase> {
  /**
   * Fills members declared above FragBase, before this class assigns FragBase's own fields.
   */
  private final MembersInjector<FragBase> supertypeInjector;
  private final Provider<NetworkUtil> networkUtilProvider;
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<TinyDB> dbProvider;
  private final Provider<OrganizationUtils> organizationUtilsProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<ChannelStore> channelStoreProvider;
  private final Provider<RoleUtils> roleUtilsProvider;

  public FragBase_MembersInjector(MembersInjector<FragBase> supertypeInjector, Provider<NetworkUtil> networkUtilProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<TinyDB> dbProvider, Provider<OrganizationUtils> organizationUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<RoleUtils> roleUtilsProvider) {
    // Each assert runs only when assertions are enabled; in a normal run a null provider surfaces
    // as a NullPointerException on its first get in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert organizationUtilsProvider != null;
    this.organizationUtilsProvider = organizationUtilsProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
  }

  @Override
  public void injectMembers(FragBase instance) {
    // A null fragment fails here with a clear message instead of failing inside the supertype
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection calls get anew on every provider; whether the same object comes back depends
    // on that provider's binding.
    instance.networkUtil = networkUtilProvider.get();
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.db = dbProvider.get();
    instance.organizationUtils = organizationUtilsProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.channelStore = channelStoreProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
  }

  /**
   * Same as the constructor with its eight arguments, with the result typed as a MembersInjector.
   */
  public static MembersInjector<FragBase> create(MembersInjector<FragBase> supertypeInjector, Provider<NetworkUtil> networkUtilProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<TinyDB> dbProvider, Provider<OrganizationUtils> organizationUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<RoleUtils> roleUtilsProvider) {
    return new FragBase_MembersInjector(supertypeInjector, networkUtilProvider, unreadUtilsProvider, dbProvider, organizationUtilsProvider, accountUtilsProvider, channelStoreProvider, roleUtilsProvider);
  }
}
