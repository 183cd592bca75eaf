/*
 * Fills the three injected fields of a NavigationDrawerAdapter from Dagger providers, and is
 * reached when the adapter's constructor calls the component's inject. injectMembers rejects a
 * null adapter, lets the supertype injector fill inherited members, then sets unreadUtils,
 * channelStore and roleUtils in that order, each from its own provider's get.
 */
package com.zalvatix.chat.ui.adapters.drawer;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationDrawerAdapter_MembersInjector implements MembersInjector<NavigationDrawerAdapter> {
  /**
   * Handles members declared above NavigationDrawerAdapter and runs before the adapter's own
   * fields are set.
   */
  private final MembersInjector<NavigationDrawerAdapter> supertypeInjector;
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<ChannelStore> channelStoreProvider;
  private final Provider<RoleUtils> roleUtilsProvider;

  public NavigationDrawerAdapter_MembersInjector(MembersInjector<NavigationDrawerAdapter> supertypeInjector, Provider<UnreadUtils> unreadUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<RoleUtils> roleUtilsProvider) {
    // These checks run only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
  }

  @Override
  public void injectMembers(NavigationDrawerAdapter instance) {
    // A null instance is rejected up front instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members go first, so the adapter's three fields are the last ones written.
    supertypeInjector.injectMembers(instance);
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.channelStore = channelStoreProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
  }

  /**
   * Same as the constructor, with the result typed as a MembersInjector.
   */
  public static MembersInjector<NavigationDrawerAdapter> create(MembersInjector<NavigationDrawerAdapter> supertypeInjector, Provider<UnreadUtils> unreadUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<RoleUtils> roleUtilsProvider) {
    return new NavigationDrawerAdapter_MembersInjector(supertypeInjector, unreadUtilsProvider, channelStoreProvider, roleUtilsProvider);
  }
}
