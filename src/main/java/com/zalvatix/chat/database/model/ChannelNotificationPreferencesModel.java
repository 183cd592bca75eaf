/*
 * Holds one row of the channelpreferences table as a DBFlow BaseModel with plain getters and
 * setters. ChannelNotificationPreferencesModel_Adapter reads and assigns its fields directly,
 * column by column. Every field uses a boxed type so it can be null, which the adapter stores as
 * SQL NULL.
 */
package com.zalvatix.chat.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ChannelNotificationPreferencesModel extends BaseModel {

    /**
     * Package-private so the adapter in the same package can read and set it without accessors. id
     * is both the table's primary key and its cache key.
     */
    String id;

    String type;

    Integer channelEverything;

    Integer channelMention;

    Boolean channelMute;

    Integer organizationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getChannelEverything() {
        return channelEverything;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public void setChannelEverything(Integer channelEverything) {
        this.channelEverything = channelEverything;
    }

    public Integer getChannelMention() {
        return channelMention;
    }

    public void setChannelMention(Integer channelMention) {
        this.channelMention = channelMention;
    }

    public Boolean getChannelMute() {
        return channelMute;
    }

    public void setChannelMute(Boolean channelMute) {
        this.channelMute = channelMute;
    }

    public void setOrganizationId(Integer organisationId) {
        this.organizationId = organisationId;
    }
}
