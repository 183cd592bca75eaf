/*
 * Builds MessageContentDisplayHelper instances for Dagger: get() calls the empty constructor and
 * then runs the members injector, so the returned instance has its fields set before use. The
 * static create wraps a given injector in a new factory.
 */
package com.zalvatix.chat.utils.message;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class MessageContentDisplayHelper_Factory implements Factory<MessageContentDisplayHelper> {
  private final MembersInjector<MessageContentDisplayHelper> membersInjector;

  public MessageContentDisplayHelper_Factory(
      MembersInjector<MessageContentDisplayHelper> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public MessageContentDisplayHelper get() {
    MessageContentDisplayHelper instance = new MessageContentDisplayHelper();
    // Injection must follow construction; skipping it leaves context and roleUtils null.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MessageContentDisplayHelper> create(
      MembersInjector<MessageContentDisplayHelper> membersInjector) {
    return new MessageContentDisplayHelper_Factory(membersInjector);
  }
}
