/*
 * Builds an AccountUtils for dependency injection: get calls the empty constructor, then the
 * members injector sets context, db and flowApi before returning it, so each call yields a new,
 * fully injected instance.
 */
package com.zalvatix.chat.utils.account;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class AccountUtils_Factory implements Factory<AccountUtils> {
  private final MembersInjector<AccountUtils> membersInjector;

  public AccountUtils_Factory(MembersInjector<AccountUtils> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public AccountUtils get() {  
    AccountUtils instance = new AccountUtils();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<AccountUtils> create(MembersInjector<AccountUtils> membersInjector) {
    return new AccountUtils_Factory(membersInjector);
  }
}
