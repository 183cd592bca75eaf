/*
 * Gson wrapper for a response whose top-level "mute" key holds one MuteJson; getMute() returns
 * null when the key is absent.
 */
package com.zalvatix.chat.model.mute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MuteResponse {

    //    ===== FIELDS =====
    @Expose
    @SerializedName("mute")
    private MuteJson mute;

    //    ===== CONSTRUCTOR =====
    public MuteResponse() {
    }

    //    ===== GETTER/SETTER =====
    public MuteJson getMute() {
        return mute;
    }

    public void setMute(final MuteJson mute) {
        this.mute = mute;
    }

}
