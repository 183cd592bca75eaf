/*
 * Builds a PrefsAdapter for dependency injection. get calls the no-argument constructor and then
 * runs the members injector, so accountUtils is filled in before the adapter is returned, and each
 * call yields a new instance.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class PrefsAdapter_Factory implements Factory<PrefsAdapter> {
  private final MembersInjector<PrefsAdapter> membersInjector;

  public PrefsAdapter_Factory(MembersInjector<PrefsAdapter> membersInjector) {  
    // The assert only runs when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public PrefsAdapter get() {  
    PrefsAdapter instance = new PrefsAdapter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrefsAdapter> create(MembersInjector<PrefsAdapter> membersInjector) {  
    return new PrefsAdapter_Factory(membersInjector);
  }
}
