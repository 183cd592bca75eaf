/*
 * Dagger members injector that sets the accountManager field of AuthUtils from a provider, which
 * is given at construction.
 */
package com.zalvatix.chat.oauth.utils;

import android.accounts.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthUtils_MembersInjector implements MembersInjector<AuthUtils> {
  private final Provider<AccountManager> accountManagerProvider;

  
  public AuthUtils_MembersInjector(Provider<AccountManager> accountManagerProvider) {  
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(AuthUtils instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites any existing value with the provider's result, even on an instance that was
    // injected before.
    instance.accountManager = accountManagerProvider.get();
  }

  public static MembersInjector<AuthUtils> create(Provider<AccountManager> accountManagerProvider) {  
      return new AuthUtils_MembersInjector(accountManagerProvider);
  }
}
