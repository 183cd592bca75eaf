/*
 * Supplies NetworkUtil objects for Dagger. Each get() builds a new one with the no-argument
 * constructor and then passes it to the members injector, which fills its injected fields before
 * it is returned.
 */
package com.zalvatix.chat.utils.network;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class NetworkUtil_Factory implements Factory<NetworkUtil> {
  private final MembersInjector<NetworkUtil> membersInjector;

  public NetworkUtil_Factory(MembersInjector<NetworkUtil> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public NetworkUtil get() {
    NetworkUtil instance = new NetworkUtil();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<NetworkUtil> create(MembersInjector<NetworkUtil> membersInjector) {
    return new NetworkUtil_Factory(membersInjector);
  }
}
