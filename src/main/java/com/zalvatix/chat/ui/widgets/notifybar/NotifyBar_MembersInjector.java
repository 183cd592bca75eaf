/*
 * Fills the context and resources fields of a NotifyBar that has already been built. The providers
 * are stored at construction, by the constructor or by create. Each injectMembers call takes a
 * fresh value from both, context first. A null NotifyBar is refused with a NullPointerException
 * before any field is written.
 */
package com.zalvatix.chat.ui.widgets.notifybar;

import android.content.Context;
import android.content.res.Resources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotifyBar_MembersInjector implements MembersInjector<NotifyBar> {
  private final Provider<Context> contextProvider;
  private final Provider<Resources> resourcesProvider;

  public NotifyBar_MembersInjector(Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public void injectMembers(NotifyBar instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
    instance.resources = resourcesProvider.get();
  }

  public static MembersInjector<NotifyBar> create(Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    return new NotifyBar_MembersInjector(contextProvider, resourcesProvider);
  }
}
