/*
 * Builds a NotifyBar for dependency injection: get calls the empty constructor, then the members
 * injector fills its injected fields before returning it, so each call yields a new instance with
 * context and resources set.
 */
package com.zalvatix.chat.ui.widgets.notifybar;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class NotifyBar_Factory implements Factory<NotifyBar> {
  private final MembersInjector<NotifyBar> membersInjector;

  public NotifyBar_Factory(MembersInjector<NotifyBar> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public NotifyBar get() {  
    NotifyBar instance = new NotifyBar();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<NotifyBar> create(MembersInjector<NotifyBar> membersInjector) {
    return new NotifyBar_Factory(membersInjector);
  }
}
