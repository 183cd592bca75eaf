/*
 * Fills MessageContentDisplayHelper's injected fields from three providers. injectMembers reads
 * each provider once per call and assigns the channel store, role utilities and context straight
 * to the helper's fields. This direct assignment works because those fields are not private. The
 * factory in the same package calls it right after construction.
 */
package com.zalvatix.chat.utils.message;

import android.content.Context;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.roles.RoleUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageContentDisplayHelper_MembersInjector
    implements MembersInjector<MessageContentDisplayHelper> {
  private final Provider<ChannelStore> channelStoreProvider;
  private final Provider<RoleUtils> roleUtilsProvider;
  private final Provider<Context> contextProvider;

  public MessageContentDisplayHelper_MembersInjector(
      Provider<ChannelStore> channelStoreProvider,
      Provider<RoleUtils> roleUtilsProvider,
      Provider<Context> contextProvider) {
    // These null checks run only when assertions are enabled.
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(MessageContentDisplayHelper instance) {
    // A null instance fails fast with a clear message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.channelStore = channelStoreProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
    instance.context = contextProvider.get();
  }

  public static MembersInjector<MessageContentDisplayHelper> create(
      Provider<ChannelStore> channelStoreProvider,
      Provider<RoleUtils> roleUtilsProvider,
      Provider<Context> contextProvider) {
    return new MessageContentDisplayHelper_MembersInjector(
        channelStoreProvider, roleUtilsProvider, contextProvider);
  }
}
