/*
 * Fills a NetworkUtil's connectivity manager and context fields from two providers. The factory
 * calls injectMembers right after construction, so these fields are not yet set while the
 * NetworkUtil constructor runs.
 */
package com.zalvatix.chat.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkUtil_MembersInjector implements MembersInjector<NetworkUtil> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;
  private final Provider<Context> contextProvider;

  public NetworkUtil_MembersInjector(
      Provider<ConnectivityManager> connectivityManagerProvider, Provider<Context> contextProvider) {
    assert connectivityManagerProvider != null;
    this.connectivityManagerProvider = connectivityManagerProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(NetworkUtil instance) {
    // A null target fails with a NullPointerException before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are asked again on each call, so whether objects share one manager and context
    // depends on how those providers are scoped.
    instance.connectivityManager = connectivityManagerProvider.get();
    instance.context = contextProvider.get();
  }

  public static MembersInjector<NetworkUtil> create(
      Provider<ConnectivityManager> connectivityManagerProvider, Provider<Context> contextProvider) {
    return new NetworkUtil_MembersInjector(connectivityManagerProvider, contextProvider);
  }
}
