/*
 * Declares the singleton-scoped dependency graph assembled from the system, account and
 * environment service modules, exposing every inject method inherited from ChatGraph.
 */
package com.zalvatix.chat.internal.di;

import com.zalvatix.chat.internal.di.modules.AccountServicesModule;
import com.zalvatix.chat.internal.di.modules.EnvironmentServicesModule;
import com.zalvatix.chat.internal.di.modules.SystemServicesModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        SystemServicesModule.class,
        AccountServicesModule.class,
        EnvironmentServicesModule.class
})
public interface ChatComponent extends ChatGraph {

}
