/*
 * Holds one link preview from a message as Gson reads it: its URL, type, title and provider name,
 * with getters only and no setters.
 */
package com.zalvatix.chat.model.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A link preview attached to a message ("photo", "video", ...).
 */
public class Embed {

    //    ===== FIELDS =====

    @Expose
    private String url;

    @Expose
    private String type;

    @Expose
    private String title;

    /**
     * Filled from the snake_case key provider_name; null when the server leaves it out.
     */
    @Expose
    @SerializedName("provider_name")
    private String providerName;

    //    ===== GETTER/SETTER =====

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getProviderName() {
        return providerName;
    }
}
