/*
 * Holds one DeviceJson under the key "device" and turns the wrapper into JSON or back, using a new
 * Gson each time.
 */
package com.zalvatix.chat.model.device;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

@SuppressWarnings("unused")
public class Device {

    /**
     * A plain new Gson() serializes all non-transient fields, so this annotation has no effect on
     * serialize or create.
     */
    @Expose
    private DeviceJson device;

    /**
     * 
     * @return
     *     The device
     */
    public DeviceJson getDevice() {
        return device;
    }

    /**
     * 
     * @param device
     *     The device
     */
    public void setDevice(DeviceJson device) {
        this.device = device;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Device create(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Device.class);
    }

}
