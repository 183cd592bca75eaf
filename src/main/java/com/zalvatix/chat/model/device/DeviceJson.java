/*
 * Describes a push device for the server: the app fills it through setters only, since the class
 * has no getters, and the fields are then written out as JSON under their snake_case names.
 */
package com.zalvatix.chat.model.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A push device as registered with the server, inside {"device": ...}.
 */
public class DeviceJson {

    //    ===== FIELDS =====

    @Expose
    private String uuid;

    @Expose
    private String platform;

    /**
     * Boxed, so an account id that was never set stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("account_id")
    private Integer accountId;

    /**
     * Boxed like accountId; null until setId is called.
     */
    @Expose
    private Integer id;

    @Expose
    @SerializedName("client_type")
    private String clientType;

    @Expose
    @SerializedName("payload_version")
    private String payloadVersion;

    //    ===== CONSTRUCTOR =====

    public DeviceJson() {
    }

    //    ===== GETTER/SETTER =====

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setPayloadVersion(String payloadVersion) {
        this.payloadVersion = payloadVersion;
    }
}
