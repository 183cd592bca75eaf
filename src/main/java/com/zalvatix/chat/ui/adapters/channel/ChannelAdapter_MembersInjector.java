/*
 * Fills a ChannelAdapter's injected fields from five providers, after first running the injector
 * for its RecyclerView.Adapter supertype. The constructor and the static create only store the
 * providers. Each injectMembers call asks every provider for a value and writes it straight into
 * the adapter's package-visible fields.
 */
package com.zalvatix.chat.ui.adapters.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper;
import com.zalvatix.chat.utils.roles.RoleUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelAdapter_MembersInjector implements MembersInjector<ChannelAdapter> {
  private final MembersInjector<RecyclerView.Adapter<RecyclerView.ViewHolder>> supertypeInjector;
  private final Provider<Context> contextProvider;
  private final Provider<TinyDB> dbProvider;
  private final Provider<RoleUtils> roleUtilsProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<MessageContentDisplayHelper> msgDisplayHelperProvider;

  public ChannelAdapter_MembersInjector(MembersInjector<RecyclerView.Adapter<RecyclerView.ViewHolder>> supertypeInjector, Provider<Context> contextProvider, Provider<TinyDB> dbProvider, Provider<RoleUtils> roleUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<MessageContentDisplayHelper> msgDisplayHelperProvider) {  
    // These asserts only run when the JVM has assertions enabled; otherwise a null argument is
    // stored and shows up as a NullPointerException during injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert msgDisplayHelperProvider != null;
    this.msgDisplayHelperProvider = msgDisplayHelperProvider;
  }

  @Override public void injectMembers(ChannelAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first, then this class's own fields in declaration order.
    supertypeInjector.injectMembers(instance);
    // Every injection calls get on each provider, so whether two adapters share a helper depends
    // on how that provider is bound.
    instance.context = contextProvider.get();
    instance.db = dbProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.msgDisplayHelper = msgDisplayHelperProvider.get();
  }

  public static MembersInjector<ChannelAdapter> create(MembersInjector<RecyclerView.Adapter<RecyclerView.ViewHolder>> supertypeInjector, Provider<Context> contextProvider, Provider<TinyDB> dbProvider, Provider<RoleUtils> roleUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<MessageContentDisplayHelper> msgDisplayHelperProvider) {  
    return new ChannelAdapter_MembersInjector(supertypeInjector, contextProvider, dbProvider, roleUtilsProvider, accountUtilsProvider, msgDisplayHelperProvider);
  }
}
