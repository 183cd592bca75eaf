/*
 * Models one conversation, either a chat or a direct message. Its @Expose fields map JSON keys,
 * while isChat and position are kept locally. createFromChat copies the ChatJson inside a
 * ChatResponse into a Channel flagged as a chat, and getType turns that flag into TYPE_CHAT or
 * TYPE_DM. filterDeletedExisting prunes subscribers against a Roles object. equals and hashCode
 * cover all nine instance fields, the local ones included.
 */
package com.zalvatix.chat.model.channel;

import com.zalvatix.chat.model.role.Role;
import com.zalvatix.chat.model.role.Roles;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Channel {
    public static String TYPE_DIVIDER = "divider";
    public static String TYPE_CHAT = "chats";
    public static String TYPE_DM = "direct_messages";

    @Expose
    private String id;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("organization_id")
    private int organizationId;

    @Expose
    private String name;

    @Expose
    private String topic;

    @Expose
    @SerializedName("invite_only")
    private boolean inviteOnly;

    @Expose
    @SerializedName("subscriber_ids")
    private List<Integer> subscriberIds = new ArrayList<>();

    private boolean isChat;
    /**
     * Starts at 0 and counts in equals and hashCode, so two channels that differ only in position
     * are not equal.
     */
    private Integer position = 0;

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * Lowercases on each read, while setId and equals use the raw string: after setId("AbC"),
     * getId returns "abc" but equals still compares "AbC". A null id throws NullPointerException
     * here.
     */
    public String getId() {
        return id.toLowerCase();
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopic() {
        return topic;
    }

    public void setInviteOnly(boolean inviteOnly) {
        this.inviteOnly = inviteOnly;
    }

    public boolean getInviteOnly() {
        return inviteOnly;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<Integer> getSubscriberIds() {
        return subscriberIds;
    }

    public void setSubscriberIds(List<Integer> subscriberIds) {
        this.subscriberIds = subscriberIds;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIsChat(boolean isChat) {
        this.isChat = isChat;
    }

    public boolean getIsChat() {
        return isChat;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Channel create(String serializedData) {
        Gson gson = new Gson();
        return gson.fromJson(serializedData, Channel.class);
    }

    public String getType() {
        return isChat ? TYPE_CHAT : TYPE_DM;
    }

    /**
     * Needs chat.getChat() to be non-null. createdAt stays null and position stays 0 because they
     * are not copied from the ChatJson.
     */
    public static Channel createFromChat(ChatResponse chat) {
        Channel channel = new Channel();
        channel.setId(chat.getChat().getId());
        channel.setOrganizationId(chat.getChat().getOrganizationId());
        channel.setName(chat.getChat().getName());
        channel.setTopic(chat.getChat().getTopic());
        channel.setInviteOnly(chat.getChat().isInviteOnly());
        channel.setSubscriberIds(chat.getChat().getSubscriberIds());
        channel.setIsChat(true);

        return channel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Channel)) return false;

        Channel channel = (Channel) o;

        return organizationId == channel.organizationId
                && inviteOnly == channel.inviteOnly
                && isChat == channel.isChat
                && (id != null ? id.equals(channel.id) : channel.id == null)
                && (createdAt != null ? createdAt.equals(channel.createdAt) : channel.createdAt == null)
                && (name != null ? name.equals(channel.name) : channel.name == null)
                && (topic != null ? topic.equals(channel.topic) : channel.topic == null)
                && (subscriberIds != null ? subscriberIds.equals(channel.subscriberIds) : channel.subscriberIds == null)
                && (position != null ? position.equals(channel.position) : channel.position == null);

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + organizationId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (topic != null ? topic.hashCode() : 0);
        result = 31 * result + (inviteOnly ? 1 : 0);
        result = 31 * result + (subscriberIds != null ? subscriberIds.hashCode() : 0);
        result = 31 * result + (isChat ? 1 : 0);
        result = 31 * result + (position != null ? position.hashCode() : 0);

        return result;
    }

    /**
     * Edits the passed channel's subscriber list in place. It then returns null if exactly one id
     * remains, and otherwise returns the same channel, even when the list became empty.
     */
    public static Channel filterDeletedExisting(Channel channel, Roles roles) {
        // When getAccounts() is null the list is left as it is and only the single-subscriber
        // check runs.
        if (roles.getAccounts() != null) {
            for (int i = 0; i < channel.getSubscriberIds().size(); i++) {
                boolean isExists = false;

                // An id is kept only if at least one role has that account id and no role with
                // that id has a non-null disabledAt.
                for (Role role : roles.getRoles()) {
                    if (channel.getSubscriberIds().get(i).intValue() == role.getAccountId()) {
                        isExists = true;
                    }
                }

                boolean isDeleted = false;

                if(isExists) {
                    for (Role role : roles.getRoles()) {
                        if (channel.getSubscriberIds().get(i).intValue() == role.getAccountId() && role.getDisabledAt() != null)
                            isDeleted = true;
                    }
                } else
                    isDeleted = true;

                // remove(int) drops by index, and i-- makes the next pass look at the id that
                // shifted into slot i. For ids [5, 7, 9] with 7 unknown to roles, index 1 is
                // removed and 9 is checked next, at index 1.
                if (isDeleted) {
                    channel.getSubscriberIds().remove(i);
                    i--;
                }
            }
        }

        return channel.getSubscriberIds().size() == 1 ? null : channel;
    }
}
