/*
 * Fills the dependencies of an ActCropAvatar. injectMembers first lets the ActBase injector fill
 * the inherited fields, then sets context from its provider, and throws NullPointerException for a
 * null instance. create is a factory around the constructor.
 */
package com.zalvatix.chat.ui.activities;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActCropAvatar_MembersInjector implements MembersInjector<ActCropAvatar> {
  private final MembersInjector<ActBase> supertypeInjector;
  private final Provider<Context> contextProvider;

  public ActCropAvatar_MembersInjector(
      MembersInjector<ActBase> supertypeInjector, Provider<Context> contextProvider) {
    // These null checks run only when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(ActCropAvatar instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.context = contextProvider.get();
  }

  public static MembersInjector<ActCropAvatar> create(
      MembersInjector<ActBase> supertypeInjector, Provider<Context> contextProvider) {
    return new ActCropAvatar_MembersInjector(supertypeInjector, contextProvider);
  }
}
