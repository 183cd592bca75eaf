/*
 * Holds one chat message: its ids, author account id, type, text with ContentReference spans,
 * timestamps, liker and mentioned account ids, an attached file and embeds, all mapped to
 * snake_case JSON keys. Alongside these it keeps display state that has neither @Expose nor a key
 * name: a FileResponse for embeds, a grouping flag, an unread-divider flag and a SpannableString
 * of the content. The id and channel id getters lower-case their values, while setters and
 * serialize keep the stored case, so any id comparison should go through the getters.
 */
package com.zalvatix.chat.model.message;

import android.text.SpannableString;

import com.zalvatix.chat.model.file.FileJson;
import com.zalvatix.chat.model.file.FileResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Message {

    /**
     * These public marker strings are not read anywhere in this class.
     */
    public static String TYPE_PAGINATION_DIVIDER = "pagination_divider";
    public static String TYPE_DATE_DIVIDER = "date_divider";

    public static String MSG_TYPE_MESSAGE = "message";

    // ファイル共有
    public static String MSG_TYPE_FILE_SHARED = "file_shared";

	@Expose
	private String id;
	@Expose
    @SerializedName("channel_id")
	private String channelId;
	@Expose
    @SerializedName("account_id")
	private int accountId;
	@Expose
	private String type;

	@Expose
	private String content;
	@Expose
    @SerializedName("content_references")
	private ArrayList<ContentReference> contentReferences = new ArrayList<ContentReference>();
    @Expose
    @SerializedName("created_at")
	private String createdAt;
	@Expose
    @SerializedName("updated_at")
	private String updatedAt;
    @Expose
    @SerializedName("liker_ids")
	private List<Integer> likerIds = new ArrayList<Integer>();
    @Expose
    @SerializedName("mentioned_account_ids")
    private List<Integer> mentionedAccountIds = new ArrayList<Integer>();

    @Expose
    @SerializedName("file_id")
    private String fileId;

    @Expose
    @SerializedName("file")
    private FileJson fileJson;

	@Expose
    private List<Embed> embeds = new ArrayList<Embed>();

    private FileResponse embedFileResponse;

    // grouping用
    private boolean shouldGroup;

    /**
     * Reads false until setHoldsUnreadDivider(true) is called.
     */
    private boolean holdsUnreadDivider;

    /**
     * A styled copy of content; setContent does not update it, so each must be set on its own.
     */
    private SpannableString spannableContent;



    public FileResponse getEmbedFileResponse() {
        return embedFileResponse;
    }

    public void setEmbedFileResponse(FileResponse embedFileResponse) {
        this.embedFileResponse = embedFileResponse;
    }

    public boolean getShouldGroup() {
        return shouldGroup;
    }

    public void setShouldGroup(boolean shouldGroup) {
        this.shouldGroup = shouldGroup;
    }

    public boolean getHoldsUnreadDivider() {
        return holdsUnreadDivider;
    }

    public void setHoldsUnreadDivider(boolean holdsUnreadDivider) {
        this.holdsUnreadDivider = holdsUnreadDivider;
    }

    public SpannableString getSpannableContent() {
        return spannableContent;
    }

    public void setSpannableContent(SpannableString parsedContent) {
        this.spannableContent = parsedContent;
    }

    public String getId() {
        // Lower-cases the id, so "AB12" comes back as "ab12", and a null id stays null instead of
        // throwing.
        return id == null ? null : id.toLowerCase();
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

    public String getChannelId() {
        // Same rule as getId: a null channel id stays null and any other value is lower-cased,
        // while the stored value keeps its case.
        return channelId == null ? null : channelId.toLowerCase();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<ContentReference> getContentReferences() {
        return contentReferences;
    }

    public void setContentReferences(ArrayList<ContentReference> contentReferences) {
        this.contentReferences = contentReferences;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<Integer> getLikerIds() {
        return likerIds;
    }

    public void setLikerIds(List<Integer> likerIds) {
        this.likerIds = likerIds;
    }

    public List<Integer> getMentionedAccountIds() {
        return mentionedAccountIds;
    }

    public void setMentionedAccountIds(List<Integer> mentionedAccountIds) {
        this.mentionedAccountIds = mentionedAccountIds;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Returns the field that setFileJson writes.
     */
    public FileJson getFile() {
        return fileJson;
    }

    public void setFileJson(FileJson fileJson) {
        this.fileJson = fileJson;
    }

    public List<Embed> getEmbeds() {
        return embeds;
    }

    public void setEmbeds(List<Embed> embeds) {
        this.embeds = embeds;
    }

	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * A null or empty string makes Gson return null, not an empty message.
	 */
	public static Message create(String serializedData) {
		Gson gson = new Gson();
		return gson.fromJson(serializedData, Message.class);
	}

}
