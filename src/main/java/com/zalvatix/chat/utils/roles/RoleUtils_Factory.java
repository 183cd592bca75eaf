/*
 * Dagger factory that builds a RoleUtils with its no-argument constructor, then fills its injected
 * fields through the members injector.
 */
package com.zalvatix.chat.utils.roles;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class RoleUtils_Factory implements Factory<RoleUtils> {
  private final MembersInjector<RoleUtils> membersInjector;

  public RoleUtils_Factory(MembersInjector<RoleUtils> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  /**
   * Each call returns a new, fully injected instance.
   */
  @Override
  public RoleUtils get() {
    RoleUtils instance = new RoleUtils();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RoleUtils> create(MembersInjector<RoleUtils> membersInjector) {
    return new RoleUtils_Factory(membersInjector);
  }
}
