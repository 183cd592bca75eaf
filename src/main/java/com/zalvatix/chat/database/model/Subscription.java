package com.zalvatix.chat.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the subscriptions table: the account's subscription to a channel of an organization.
 * Fields are package-private so the adapter in this package reads and writes them directly.
 */
public class Subscription extends BaseModel {

    Integer id;

    Integer organizationId;

    Integer accountId;

    String channelId;

    String channelType;

    /**
     * Stored as an integer column through the Boolean type converter.
     */
    Boolean visible;

    Integer position;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
