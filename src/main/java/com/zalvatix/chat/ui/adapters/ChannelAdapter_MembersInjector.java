/*
 * Fills a ChannelAdapter's db, unreadUtils and roleUtils fields from their providers, after first
 * handing the instance to the injector for its BaseAdapter part. create builds an injector from
 * the four dependencies, which are null-checked only when assertions are enabled. injectMembers
 * rejects a null target before it injects anything.
 */
package com.zalvatix.chat.ui.adapters;

import android.widget.BaseAdapter;

import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelAdapter_MembersInjector implements MembersInjector<ChannelAdapter> {
  private final MembersInjector<BaseAdapter> supertypeInjector;
  private final Provider<TinyDB> dbProvider;
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<RoleUtils> roleUtilsProvider;

  public ChannelAdapter_MembersInjector(MembersInjector<BaseAdapter> supertypeInjector, Provider<TinyDB> dbProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<RoleUtils> roleUtilsProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
  }

  @Override 
  public void injectMembers(ChannelAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype is injected before the subclass fields. Each field then receives a new get
    // from its provider, so the three fields must stay assignable from this package.
    supertypeInjector.injectMembers(instance);
    instance.db = dbProvider.get();
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
  }

  public static MembersInjector<ChannelAdapter> create(MembersInjector<BaseAdapter> supertypeInjector, Provider<TinyDB> dbProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<RoleUtils> roleUtilsProvider) {  
    return new ChannelAdapter_MembersInjector(supertypeInjector, dbProvider, unreadUtilsProvider, roleUtilsProvider);
  }
}
