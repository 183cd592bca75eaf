/*
 * Builds a fresh PaginationUtils on each get call and fills its injected fields through the given
 * MembersInjector before returning it.
 */
package com.zalvatix.chat.utils.channel;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class PaginationUtils_Factory implements Factory<PaginationUtils> {
  private final MembersInjector<PaginationUtils> membersInjector;

  public PaginationUtils_Factory(MembersInjector<PaginationUtils> membersInjector) {
    // The assert only checks when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public PaginationUtils get() {
    PaginationUtils instance = new PaginationUtils();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PaginationUtils> create(MembersInjector<PaginationUtils> membersInjector) {
    return new PaginationUtils_Factory(membersInjector);
  }
}
