/*
 * Holds one chat account as read from JSON, mapping snake_case keys onto camelCase fields. It
 * implements MultiSelectItem, so the account can appear in a multi-select widget through its
 * identifier, readable name and avatar. serialize and create convert between the object and JSON
 * with a default Gson, so a string made by one can be read back by the other. Apart from the
 * name-only constructor, fields are set only by Gson or the plain setters, and no method checks or
 * derives their values.
 */
package com.zalvatix.chat.model.account;

import com.zalvatix.chat.ui.widgets.autocompletebubble.MultiSelectItem;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Account_ implements MultiSelectItem{

    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String email;
    @Expose
    @SerializedName("api_key")
    private String apiKey;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: a string becomes
     * String, a number Double, an object a map, or null.
     */
    @Expose
    @SerializedName("time_zone")
    private Object timeZone;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("avatar_file_name")
    private String avatarFileName;
    @Expose
    @SerializedName("avatar_type")
    private String avatarType;
    /**
     * The empty list is only guaranteed for objects built with the constructor. The class has no
     * no-argument constructor, so Gson makes instances without running field initializers, and the
     * list stays null when the JSON lacks login_methods.
     */
    @Expose
    @SerializedName("login_methods")
    private List<String> loginMethods = new ArrayList<>();
    @Expose
    private boolean joined;

    /**
     * The avatar URLs come in four sizes, each at 1x and 2x, and are filled only from JSON or
     * setters; none is derived from avatarFileName.
     */
    @SerializedName("avatar_small_url")
    @Expose
    private String avatarSmallUrl;
    @SerializedName("avatar_small_2x_url")
    @Expose
    private String avatarSmall2xUrl;
    @SerializedName("avatar_medium_url")
    @Expose
    private String avatarMediumUrl;
    @SerializedName("avatar_medium_2x_url")
    @Expose
    private String avatarMedium2xUrl;
    @SerializedName("avatar_large_url")
    @Expose
    private String avatarLargeUrl;
    @SerializedName("avatar_large_2x_url")
    @Expose
    private String avatarLarge2xUrl;
    @SerializedName("avatar_extra_large_url")
    @Expose
    private String avatarExtraLargeUrl;
    @SerializedName("avatar_extra_large_2x_url")
    @Expose
    private String avatarExtraLarge2xUrl;

    /**
     * Only name is set; id stays 0 and the other fields stay null or false until setters are
     * called.
     */
    public Account_(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Object getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(Object timeZone) {
        this.timeZone = timeZone;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAvatarFileName() {
        return avatarFileName;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }

    public String getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(String avatarType) {
        this.avatarType = avatarType;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this account.
     */
    public List<String> getLoginMethods() {
        return loginMethods;
    }

    public void setLoginMethods(List<String> loginMethods) {
        this.loginMethods = loginMethods;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public String getAvatarSmallUrl() {
        return avatarSmallUrl;
    }

    public void setAvatarSmallUrl(String avatarSmallUrl) {
        this.avatarSmallUrl = avatarSmallUrl;
    }

    public String getAvatarSmall2xUrl() {
        return avatarSmall2xUrl;
    }

    public void setAvatarSmall2xUrl(String avatarSmall2xUrl) {
        this.avatarSmall2xUrl = avatarSmall2xUrl;
    }

    public String getAvatarMediumUrl() {
        return avatarMediumUrl;
    }

    public void setAvatarMediumUrl(String avatarMediumUrl) {
        this.avatarMediumUrl = avatarMediumUrl;
    }

    public String getAvatarMedium2xUrl() {
        return avatarMedium2xUrl;
    }

    public void setAvatarMedium2xUrl(String avatarMedium2xUrl) {
        this.avatarMedium2xUrl = avatarMedium2xUrl;
    }

    public String getAvatarLargeUrl() {
        return avatarLargeUrl;
    }

    public void setAvatarLargeUrl(String avatarLargeUrl) {
        this.avatarLargeUrl = avatarLargeUrl;
    }

    public String getAvatarLarge2xUrl() {
        return avatarLarge2xUrl;
    }

    public void setAvatarLarge2xUrl(String avatarLarge2xUrl) {
        this.avatarLarge2xUrl = avatarLarge2xUrl;
    }

    public String getAvatarExtraLargeUrl() {
        return avatarExtraLargeUrl;
    }

    public void setAvatarExtraLargeUrl(String avatarExtraLargeUrl) {
        this.avatarExtraLargeUrl = avatarExtraLargeUrl;
    }

    public String getAvatarExtraLarge2xUrl() {
        return avatarExtraLarge2xUrl;
    }

    public void setAvatarExtraLarge2xUrl(String avatarExtraLarge2xUrl) {
        this.avatarExtraLarge2xUrl = avatarExtraLarge2xUrl;
    }

    @Override
    public String getIdentifier() {
        // Decimal text of id, for example 42 gives "42"; an account made with the name-only
        // constructor gives "0".
        return Integer.toString(id);
    }

    @Override
    public String getReadableName() {
        return name;
    }

    @Override
    public String getAvatar() {
        // Only the medium 2x URL is used, with no fallback to another size, so this is null when
        // avatar_medium_2x_url was absent.
        return getAvatarMedium2xUrl();
    }

    public String serialize() {
        // Output keys follow the @SerializedName values, so the JSON has the same shape create
        // expects.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Account_ create(String json) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON.
        return gson.fromJson(json, Account_.class);
    }

}
