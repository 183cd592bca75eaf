/*
 * Adapts SystemServicesModule.provideNetworkStateManager to Dagger's Factory interface. Each get()
 * call pulls a ConnectivityManager and a Context from the held providers, passes them to the
 * module in that order, and returns the NetworkUtil it builds. Nothing is cached here, so the
 * module method runs again on every get(). A null result is turned into a NullPointerException
 * instead of being handed on.
 */
package com.zalvatix.chat.internal.di.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalvatix.chat.utils.network.NetworkUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SystemServicesModule_ProvideNetworkStateManagerFactory implements Factory<NetworkUtil> {

    private final SystemServicesModule module;

    private final Provider<ConnectivityManager> connectivityManagerCompatProvider;

    private final Provider<Context> contextProvider;

    public SystemServicesModule_ProvideNetworkStateManagerFactory(
            SystemServicesModule module,
            Provider<ConnectivityManager> connectivityManagerCompatProvider,
            Provider<Context> contextProvider) {
        // Java asserts only run when the JVM has assertions enabled; otherwise a null argument is
        // stored as is and fails later inside get().
        assert module != null;
        this.module = module;
        assert connectivityManagerCompatProvider != null;
        this.connectivityManagerCompatProvider = connectivityManagerCompatProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public NetworkUtil get() {
        NetworkUtil provided =
                module.provideNetworkStateManager(
                        connectivityManagerCompatProvider.get(),
                        contextProvider.get());
        // The binding is not marked @Nullable, so a null from the module is rejected here instead
        // of reaching injection sites.
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Builds the same object as the constructor, but returns it typed as Factory, so callers
     * depend only on get().
     */
    public static Factory<NetworkUtil> create(
            SystemServicesModule module,
            Provider<ConnectivityManager> connectivityManagerCompatProvider,
            Provider<Context> contextProvider) {
        return new SystemServicesModule_ProvideNetworkStateManagerFactory(
                module, connectivityManagerCompatProvider, contextProvider);
    }
}
