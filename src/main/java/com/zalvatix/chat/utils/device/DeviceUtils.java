/*
 * Registers the device for push notifications and keeps the server's device record in step.
 * registerGCMIfNotRegistered asks GCMRegistrar for a registration id when notifications are
 * enabled. It then posts the id to the server through createDevice and relays progress to a
 * RegistrationListener. clearGCMInstances looks up the saved id and, when asked, deletes the
 * server record before running a follow-up. The isRegistering flag stops a second registration
 * request on the same instance from starting while one is running.
 */
package com.zalvatix.chat.utils.device;

import android.content.Context;
import android.util.Log;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.model.device.DeviceJson;
import com.zalvatix.chat.model.device.DeviceRequest;
import com.zalvatix.chat.notifications.gcm.GCMRegistrar;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceUtils {

    @Inject
    Context context;

    @Inject
    TinyDB db;

    @Inject
    ChatApiClient chatApi;

    private String TAG = getClass().getSimpleName();

    /**
     * Set when a registration starts or the registrar reports progress, and cleared on success or
     * error. The factory makes a new instance on each get, so the flag only guards calls on the
     * same object.
     */
    private boolean isRegistering = false;

    @Inject
    public DeviceUtils() {

    }

    private void createDevice(String regId) {
        // Errors are only logged and the response body is ignored, so a failed upload never
        // reaches the registration listener.
        chatApi.createDevice(createDeviceObject(regId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceRequest>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "createDevice: onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d(TAG, "createDevice error: " + throwable.getMessage());
                    }

                    @Override
                    public void onNext(DeviceRequest deviceRequest) {

                    }
                });
    }

    private void deleteDevice(String regId, Runnable afterwards) {
        chatApi.deleteDevice(createDeviceObject(regId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "deleteDevice success");
                        afterwards.run();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d(TAG, "deleteDevice error: " + throwable.getMessage());
                        afterwards.run();
                    }

                    @Override
                    public void onNext(Void message) {

                    }
                });
    }

    /**
     * Builds the same payload for create and delete. It sets the registration id as uuid, a fixed
     * platform, client type and payload version, and leaves the account and record ids null.
     */
    private DeviceRequest createDeviceObject(String regId) {
        DeviceRequest device = new DeviceRequest();
        DeviceJson deviceJson = new DeviceJson();

        deviceJson.setUuid(regId);
        deviceJson.setPlatform("gcm");
        deviceJson.setAccountId(null);
        deviceJson.setId(null);
        deviceJson.setClientType("chat");
        deviceJson.setPayloadVersion("1.0");

        device.setDevice(deviceJson);

        return device;
    }

    public void registerGCMIfNotRegistered(final RegistrationListener registrationListener) {
        // The display_notifications preference defaults to true when unset, so registration is
        // tried unless notifications were turned off.
        if (db.getBoolean("display_notifications", true) && !isRegistering) {
            isRegistering = true;
            GCMRegistrar.RegisterIfNotRegistered(context, "YOUR_GCM_SENDER_ID", new GCMRegistrar.GCMRegistrarListener() {
                @Override
                public void registrationDone(String regId) {
                    isRegistering = false;
                    Log.d(TAG, "Reg id " + regId);
                    // The listener hears that registration is done as soon as the upload starts,
                    // not after the server answers.
                    createDevice(regId);
                    registrationListener.registrationDone(regId);
                }

                @Override
                public void registering() {
                    isRegistering = true;
                    registrationListener.registering();
                }

                @Override
                public void errorWhileRegistering(Throwable throwable) {
                    isRegistering = false;
                    Log.e(TAG, "Error while registering", throwable);
                    registrationListener.errorWhileRegistering(throwable);
                }
            });
        }
    }

    public void clearGCMInstances(boolean clearLocal) {
        clearGCMInstances(clearLocal, () -> {});
    }

    /** As above; afterwards runs once the server has answered (at once when nothing is sent). */
    public void clearGCMInstances(boolean clearLocal, Runnable afterwards) {
        if (GCMRegistrar.deviceIsRegistered(context)) {
            String regId = GCMRegistrar.getSavedRegId(context);
            Log.d(TAG, "Reg id " + regId);
            if (clearLocal) deleteDevice(regId, afterwards);
        }
        // Covers the cases where nothing is sent: with clearLocal false, or with no registered
        // device, afterwards runs here. Otherwise deleteDevice runs it when the server answers.
        if (!clearLocal || !GCMRegistrar.deviceIsRegistered(context)) afterwards.run();
    }

    public interface RegistrationListener {

        void registrationDone(String regId);
        void registering();
        void errorWhileRegistering(Throwable throwable);
    }
}
