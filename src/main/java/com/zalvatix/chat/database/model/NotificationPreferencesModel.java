/*
 * Holds one row of the globalpreferences table: an integer id, five integer chat and
 * direct-message settings, and an organization id. It extends DBFlow's BaseModel.
 * NotificationPreferencesModel_Adapter reads and assigns its package-private fields directly when
 * it binds statements and loads cursors. Boxed Integers let any column be null.
 */
package com.zalvatix.chat.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class NotificationPreferencesModel extends BaseModel {

    /**
     * Primary key of globalpreferences. NotificationPreferencesMapper sets it to the same constant
     * every time, so every model it maps shares one row.
     */
    Integer id;

    Integer chatEverything;

    Integer chatMention;

    Integer directMessageEverything;

    Integer directMessageMention;

    Integer chatLike;

    /**
     * NotificationPreferencesMapper does not set this, so it stays null unless setOrganizationId
     * is called.
     */
    Integer organizationId;

    public Integer getId() {
        return id;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getChatEverything() {
        return chatEverything;
    }

    public void setChatEverything(Integer chatEverything) {
        this.chatEverything = chatEverything;
    }

    public Integer getChatMention() {
        return chatMention;
    }

    public void setChatMention(Integer chatMention) {
        this.chatMention = chatMention;
    }

    public Integer getDirectMessageEverything() {
        return directMessageEverything;
    }

    public void setDirectMessageEverything(Integer directMessageEverything) {
        this.directMessageEverything = directMessageEverything;
    }

    public Integer getDirectMessageMention() {
        return directMessageMention;
    }

    public void setDirectMessageMention(Integer directMessageMention) {
        this.directMessageMention = directMessageMention;
    }

    public Integer getChatLike() {
        return chatLike;
    }

    public void setChatLike(Integer chatLike) {
        this.chatLike = chatLike;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

}
