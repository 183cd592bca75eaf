/*
 * Carries one server file's metadata: Gson fills it from JSON, callers read the name, type, size
 * and URLs through getters, and serialize() and create() turn it into a JSON string and back, so a
 * FileJson can be kept as text and rebuilt.
 */
package com.zalvatix.chat.model.file;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalvatix.chat.model.message.PreviewSizes;

/**
 * A file on the server, inside {"file": ...} and as a message's "file". preview_url holds the
 * literal {preview_size}, which the client replaces.
 */
public class FileJson {

    //    ===== FIELDS =====

    @Expose
    private String id;

    @Expose
    private String name;

    @Expose
    @SerializedName("content_type")
    private String contentType;

    /**
     * Boxed, so a reply without size gives null rather than 0, and unboxing that null throws
     * NullPointerException.
     */
    @Expose
    private Long size;

    @Expose
    @SerializedName("download_url")
    private String downloadUrl;

    @Expose
    @SerializedName("preview_url")
    private String previewUrl;

    @Expose
    private String source;

    @Expose
    @SerializedName("source_id")
    private String sourceId;

    @Expose
    @SerializedName("preview_sizes")
    private PreviewSizes previewSizes;

    //    ===== CONSTRUCTOR =====

    public FileJson() {
    }

    //    ===== GETTER/SETTER =====

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * source, sourceId and previewSizes have setters only; the app writes them, and they are read
     * back only when the object is turned into JSON.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setPreviewSizes(PreviewSizes previewSizes) {
        this.previewSizes = previewSizes;
    }

    //    ===== PUBLIC METHODS =====

    public String serialize() {
        // A plain new Gson() ignores @Expose and leaves out null fields, so a FileJson with only
        // id and name set becomes an object with just those two keys.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Null or an empty string gives null; text that is not valid JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static FileJson create(String serializedData) {
        Gson gson = new Gson();
        return gson.fromJson(serializedData, FileJson.class);
    }
}
