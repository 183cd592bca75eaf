/*
 * Wraps one DeviceJson under the JSON key "device" and turns the wrapper into a JSON string with
 * Gson, or builds it back from one.
 */
package com.zalvatix.chat.model.device;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class DeviceRequest {
	
	@Expose
	private DeviceJson device;

	public DeviceJson getDevice() {
		return device;
	}

	public void setDevice(DeviceJson device) {
		this.device = device;
	}

	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Gson returns null for a null or empty input string, so callers get null rather than a
	 * request with a null device.
	 */
	public static DeviceRequest create(String serializedData) {
		Gson gson = new Gson();
		return gson.fromJson(serializedData, DeviceRequest.class);
	}

}
