package com.zalvatix.chat.model.role;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member's role in an organization; disabled_at is set for a deactivated member.
 */
public class Role {

    //    ===== FIELDS =====

    @Expose
    @SerializedName("account_id")
    private int accountId;

    @Expose
    @SerializedName("disabled_at")
    private String disabledAt;

    //    ===== GETTER/SETTER =====

    public int getAccountId() {
        return accountId;
    }

    public String getDisabledAt() {
        return disabledAt;
    }
}
