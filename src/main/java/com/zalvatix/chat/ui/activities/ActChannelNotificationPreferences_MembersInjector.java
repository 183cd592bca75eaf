/*
 * Fills the one injected field of ActChannelNotificationPreferences. injectMembers rejects a null
 * activity and runs the ActBase injector, so the shared helpers are set again. It then takes
 * prefsAdapter from its provider.
 */
package com.zalvatix.chat.ui.activities;

import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActChannelNotificationPreferences_MembersInjector implements MembersInjector<ActChannelNotificationPreferences> {
  private final MembersInjector<ActBase> supertypeInjector;
  private final Provider<PrefsAdapter> prefsAdapterProvider;

  public ActChannelNotificationPreferences_MembersInjector(MembersInjector<ActBase> supertypeInjector,
      Provider<PrefsAdapter> prefsAdapterProvider) {
    // As in ActBase_MembersInjector, these checks only run with JVM assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert prefsAdapterProvider != null;
    this.prefsAdapterProvider = prefsAdapterProvider;
  }

  @Override
  public void injectMembers(ActChannelNotificationPreferences instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Because the supertype injector runs here, an activity injected through this class also gets
    // all of ActBase's fields.
    supertypeInjector.injectMembers(instance);
    instance.prefsAdapter = prefsAdapterProvider.get();
  }

  public static MembersInjector<ActChannelNotificationPreferences> create(MembersInjector<ActBase> supertypeInjector,
      Provider<PrefsAdapter> prefsAdapterProvider) {
    return new ActChannelNotificationPreferences_MembersInjector(supertypeInjector, prefsAdapterProvider);
  }
}
