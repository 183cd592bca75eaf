/*
 * Fills the context, db and chatApi fields of a DeviceUtils from three providers. The factory
 * calls injectMembers right after construction, so DeviceUtils cannot use those fields inside its
 * constructor.
 */
package com.zalvatix.chat.utils.device;

import android.content.Context;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.db.TinyDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceUtils_MembersInjector implements MembersInjector<DeviceUtils> {
  private final Provider<Context> contextProvider;
  private final Provider<TinyDB> dbProvider;
  private final Provider<ChatApiClient> chatApiProvider;

  public DeviceUtils_MembersInjector(
      Provider<Context> contextProvider,
      Provider<TinyDB> dbProvider,
      Provider<ChatApiClient> chatApiProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
  }

  @Override
  public void injectMembers(DeviceUtils instance) {
    // Throws with a clear message rather than failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked anew on every call, so whether these objects are shared is decided by
    // the providers.
    instance.context = contextProvider.get();
    instance.db = dbProvider.get();
    instance.chatApi = chatApiProvider.get();
  }

  public static MembersInjector<DeviceUtils> create(
      Provider<Context> contextProvider,
      Provider<TinyDB> dbProvider,
      Provider<ChatApiClient> chatApiProvider) {
    return new DeviceUtils_MembersInjector(contextProvider, dbProvider, chatApiProvider);
  }
}
