/*
 * Root singleton component that combines AppModule and ApiModuleRelease and exposes the bindings
 * listed in AppProviders.
 */
package com.zalvatix.chat.internal.di;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, ApiModuleRelease.class})
public interface AppComponent extends AppProviders {
}
