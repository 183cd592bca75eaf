/*
 * Dagger members injector that sets the interceptor's package-visible accountManager field from a
 * provider; the factory calls it right after construction.
 */
package com.zalvatix.chat.api;

import android.accounts.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OkHttpHeadersInterceptor_MembersInjector implements MembersInjector<OkHttpHeadersInterceptor> {
  private final Provider<AccountManager> accountManagerProvider;

  public OkHttpHeadersInterceptor_MembersInjector(Provider<AccountManager> accountManagerProvider) {
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(OkHttpHeadersInterceptor instance) {
    // A null instance fails here at once rather than later inside intercept.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried again on every injection.
    instance.accountManager = accountManagerProvider.get();
  }

  public static MembersInjector<OkHttpHeadersInterceptor> create(Provider<AccountManager> accountManagerProvider) {
    return new OkHttpHeadersInterceptor_MembersInjector(accountManagerProvider);
  }
}
