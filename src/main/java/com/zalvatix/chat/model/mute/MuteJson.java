/*
 * Gson model for one mute record: the muted account's numeric id and the raw "ends_at" text. Both
 * fields are boxed or plain strings, so a missing JSON key leaves them null.
 */
package com.zalvatix.chat.model.mute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MuteJson {

    //    ===== FIELDS =====
    @Expose
    @SerializedName("account_id")
    private Integer accountId;

    /**
     * Kept as the raw JSON string; nothing in this class parses it into a time.
     */
    @Expose
    @SerializedName("ends_at")
    private String endsAt;

    //    ===== CONSTRUCTOR =====
    public MuteJson() {
    }

    //    ===== GETTER/SETTER =====
    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(final Integer accountId) {
        this.accountId = accountId;
    }

    public String getEndsAt() {
        return endsAt;
    }

    public void setEndsAt(final String endsAt) {
        this.endsAt = endsAt;
    }
}
