/*
 * Supplies the Dagger graph with one AuthUtils and one DeviceUtils per component, both built
 * around the Application passed to this module's constructor.
 */
package com.zalvatix.chat.internal.di.modules;

import android.app.Application;

import com.zalvatix.chat.oauth.utils.AuthUtils;
import com.zalvatix.chat.utils.device.DeviceUtils;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AccountServicesModule {

    private final Application application;

    /**
     * The Application stored here is the only input to both providers, so it must be passed when
     * the module is created.
     */
    public AccountServicesModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    AuthUtils provideAuthUtils() { return new AuthUtils(application);}

    @Provides
    @Singleton
    DeviceUtils provideDeviceUtils() { return new DeviceUtils(application);}

}
