/*
 * Fills PrefsAdapter's injected field. injectMembers first lets the supertype injector handle
 * RecyclerView.Adapter's members, then sets accountUtils from its provider. PrefsAdapter_Factory
 * calls it right after constructing each adapter.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.support.v7.widget.RecyclerView;

import com.zalvatix.chat.utils.account.AccountUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrefsAdapter_MembersInjector implements MembersInjector<PrefsAdapter> {
  private final MembersInjector<RecyclerView.Adapter<RecyclerView.ViewHolder>> supertypeInjector;
  private final Provider<AccountUtils> accountUtilsProvider;

  public PrefsAdapter_MembersInjector(MembersInjector<RecyclerView.Adapter<RecyclerView.ViewHolder>> supertypeInjector, Provider<AccountUtils> accountUtilsProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
  }

  @Override
  public void injectMembers(PrefsAdapter instance) {  
    // A null instance fails here, before the supertype step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on every injection, so whether adapters share one AccountUtils
    // depends on how that provider is scoped.
    instance.accountUtils = accountUtilsProvider.get();
  }

  public static MembersInjector<PrefsAdapter> create(MembersInjector<RecyclerView.Adapter<RecyclerView.ViewHolder>> supertypeInjector, Provider<AccountUtils> accountUtilsProvider) {  
    return new PrefsAdapter_MembersInjector(supertypeInjector, accountUtilsProvider);
  }
}
