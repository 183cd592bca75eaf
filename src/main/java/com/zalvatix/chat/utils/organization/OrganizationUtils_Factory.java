/*
 * Creates OrganizationUtils for Dagger by calling the empty constructor and then letting the
 * members injector set its db and API client fields. Each get() makes a new object, so
 * single-instance behaviour depends on how this factory is wrapped.
 */
package com.zalvatix.chat.utils.organization;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class OrganizationUtils_Factory implements Factory<OrganizationUtils> {
  private final MembersInjector<OrganizationUtils> membersInjector;

  public OrganizationUtils_Factory(MembersInjector<OrganizationUtils> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public OrganizationUtils get() {
    OrganizationUtils instance = new OrganizationUtils();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<OrganizationUtils> create(MembersInjector<OrganizationUtils> membersInjector) {
    return new OrganizationUtils_Factory(membersInjector);
  }
}
