/*
 * Holds a direct message channel's id, organization and subscribers as Gson reads them; the id is
 * lower-cased on every read, and the subscriber list can be replaced through its setter.
 */
package com.zalvatix.chat.model.direct_messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A direct message channel inside {"direct_message": ...}.
 */
public class DirectMessage_ {

    //    ===== FIELDS =====

    @Expose
    private String id;

    /**
     * Primitive int, so a missing organization_id reads as 0.
     */
    @Expose
    @SerializedName("organization_id")
    private int organizationId;

    /**
     * Starts empty, so it is non-null when the key is missing from the JSON.
     */
    @Expose
    @SerializedName("subscriber_ids")
    private List<Integer> subscriberIds = new ArrayList<>();

    //    ===== CONSTRUCTOR =====

    public DirectMessage_() {
    }

    //    ===== GETTER/SETTER =====

    public String getId() {
        // lower-cased on read, as Channel does
        return id == null ? null : id.toLowerCase();
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public List<Integer> getSubscriberIds() {
        return subscriberIds;
    }

    public void setSubscriberIds(List<Integer> subscriberIds) {
        this.subscriberIds = subscriberIds;
    }
}
