/*
 * Fills the injectable fields of a FragChannel. It first runs the superclass's injector, then
 * calls get on each provider and assigns the result to the matching field. Besides the fragment's
 * own presenter, context, resources and notifyBar, it also sets networkUtil, unreadUtils,
 * channelStore and roleUtils directly on the instance. create is a static factory that passes its
 * nine arguments to the constructor in the same order.
 */
package com.zalvatix.chat.ui.fragments;

import android.content.Context;
import android.content.res.Resources;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.ui.presenters.ChannelPresenter;
import com.zalvatix.chat.ui.widgets.notifybar.NotifyBar;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragChannel_MembersInjector implements MembersInjector<FragChannel> {
  /**
   * Runs first in injectMembers, so if it set any of the fields assigned below, the providers'
   * values would replace it.
   */
  private final MembersInjector<FragChannel> supertypeInjector;
  /**
   * One provider per field. get is called on every injection, so whether instances are shared
   * depends on each provider's scope.
   */
  private final Provider<ChannelPresenter> presenterProvider;
  private final Provider<NetworkUtil> networkUtilProvider;
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<ChannelStore> channelStoreProvider;
  private final Provider<RoleUtils> roleUtilsProvider;
  private final Provider<Context> contextProvider;
  private final Provider<Resources> resourcesProvider;
  private final Provider<NotifyBar> notifyBarProvider;

  public FragChannel_MembersInjector(MembersInjector<FragChannel> supertypeInjector, Provider<ChannelPresenter> presenterProvider, Provider<NetworkUtil> networkUtilProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<RoleUtils> roleUtilsProvider, Provider<Context> contextProvider, Provider<Resources> resourcesProvider, Provider<NotifyBar> notifyBarProvider) {
    // Java asserts run only when enabled. Without them a null provider is stored here and fails
    // only when injectMembers calls get on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert notifyBarProvider != null;
    this.notifyBarProvider = notifyBarProvider;
  }

  @Override
  public void injectMembers(FragChannel instance) {
    // A null instance is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // presenter must be set by the time FragChannel.onCreate calls presenter.setView, right after
    // inject returns.
    instance.presenter = presenterProvider.get();
    instance.networkUtil = networkUtilProvider.get();
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.channelStore = channelStoreProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
    instance.context = contextProvider.get();
    instance.resources = resourcesProvider.get();
    instance.notifyBar = notifyBarProvider.get();
  }

  /**
   * Same arguments and order as the constructor; this only wraps the call.
   */
  public static MembersInjector<FragChannel> create(MembersInjector<FragChannel> supertypeInjector, Provider<ChannelPresenter> presenterProvider, Provider<NetworkUtil> networkUtilProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<ChannelStore> channelStoreProvider, Provider<RoleUtils> roleUtilsProvider, Provider<Context> contextProvider, Provider<Resources> resourcesProvider, Provider<NotifyBar> notifyBarProvider) {
    return new FragChannel_MembersInjector(supertypeInjector, presenterProvider, networkUtilProvider, unreadUtilsProvider, channelStoreProvider, roleUtilsProvider, contextProvider, resourcesProvider, notifyBarProvider);
  }
}
