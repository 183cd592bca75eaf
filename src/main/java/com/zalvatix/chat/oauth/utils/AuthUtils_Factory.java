/*
 * Dagger factory that builds AuthUtils with its no-argument constructor and then runs the members
 * injector on it.
 */
package com.zalvatix.chat.oauth.utils;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class AuthUtils_Factory implements Factory<AuthUtils> {
  private final MembersInjector<AuthUtils> membersInjector;

  
  public AuthUtils_Factory(MembersInjector<AuthUtils> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public AuthUtils get() {  
    // A new AuthUtils is made on every get(); this factory does not cache it.
    AuthUtils instance = new AuthUtils();
    // Until this call the accountManager field is still null.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<AuthUtils> create(MembersInjector<AuthUtils> membersInjector) {  
      return new AuthUtils_Factory(membersInjector);
  }
}
