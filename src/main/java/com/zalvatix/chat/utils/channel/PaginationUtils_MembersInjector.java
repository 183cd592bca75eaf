/*
 * Fills the injected context and chatApi fields of a PaginationUtils from two providers. The
 * factory calls injectMembers right after construction, so those fields are unset until then.
 */
package com.zalvatix.chat.utils.channel;

import android.content.Context;

import com.zalvatix.chat.api.ChatApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaginationUtils_MembersInjector implements MembersInjector<PaginationUtils> {
  private final Provider<Context> contextProvider;
  private final Provider<ChatApiClient> chatApiProvider;

  public PaginationUtils_MembersInjector(
      Provider<Context> contextProvider, Provider<ChatApiClient> chatApiProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
  }

  @Override
  public void injectMembers(PaginationUtils instance) {
    // Fails fast with a clear message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether these objects are shared is decided by the
    // providers.
    instance.context = contextProvider.get();
    instance.chatApi = chatApiProvider.get();
  }

  public static MembersInjector<PaginationUtils> create(
      Provider<Context> contextProvider, Provider<ChatApiClient> chatApiProvider) {
    return new PaginationUtils_MembersInjector(contextProvider, chatApiProvider);
  }
}
