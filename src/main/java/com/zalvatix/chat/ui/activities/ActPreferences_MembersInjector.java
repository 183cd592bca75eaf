/*
 * Fills the injected fields of an ActPreferences instance: the ActBase injector runs first for the
 * inherited fields, then prefsAdapter is taken from its provider. create and the constructor take
 * the same two dependencies, and injecting into null throws NullPointerException.
 */
package com.zalvatix.chat.ui.activities;

import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActPreferences_MembersInjector implements MembersInjector<ActPreferences> {
  private final MembersInjector<ActBase> supertypeInjector;
  private final Provider<PrefsAdapter> prefsAdapterProvider;

  public ActPreferences_MembersInjector(MembersInjector<ActBase> supertypeInjector,
      Provider<PrefsAdapter> prefsAdapterProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert prefsAdapterProvider != null;
    this.prefsAdapterProvider = prefsAdapterProvider;
  }

  @Override
  public void injectMembers(ActPreferences instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is called on each injection, so whether instances share one adapter depends on
    // that provider.
    instance.prefsAdapter = prefsAdapterProvider.get();
  }

  public static MembersInjector<ActPreferences> create(MembersInjector<ActBase> supertypeInjector, 
      Provider<PrefsAdapter> prefsAdapterProvider) {  
      return new ActPreferences_MembersInjector(supertypeInjector, prefsAdapterProvider);
  }
}
