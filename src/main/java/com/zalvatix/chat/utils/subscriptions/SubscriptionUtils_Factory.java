/*
 * Dagger factory that creates a SubscriptionUtils with its no-argument constructor and injects
 * chatApi and resources before returning it.
 */
package com.zalvatix.chat.utils.subscriptions;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class SubscriptionUtils_Factory implements Factory<SubscriptionUtils> {
  private final MembersInjector<SubscriptionUtils> membersInjector;

  public SubscriptionUtils_Factory(MembersInjector<SubscriptionUtils> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  /**
   * Every call builds a new instance; nothing is cached here.
   */
  @Override
  public SubscriptionUtils get() {
    SubscriptionUtils instance = new SubscriptionUtils();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SubscriptionUtils> create(MembersInjector<SubscriptionUtils> membersInjector) {
    return new SubscriptionUtils_Factory(membersInjector);
  }
}
