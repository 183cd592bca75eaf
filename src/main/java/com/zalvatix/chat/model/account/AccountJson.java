package com.zalvatix.chat.model.account;

import com.zalvatix.chat.ui.widgets.autocompletebubble.MultiSelectItem;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountJson implements MultiSelectItem {
    /**
     * Only the name is set here. id stays null, so getId() and getIdentifier() throw
     * NullPointerException until setId() is called.
     */
    public AccountJson(String name) {
        this.name = name;
    }

    @Expose
    @SerializedName("avatar_medium_2x_url")
    private String avatarMedium2xUrl;

    @Expose
    private Integer id;

    @Expose
    private String name;

    @Expose
    private String email;

    @Expose
    @SerializedName("api_key")
    private String apiKey;

    /**
     * Typed as Object, so Gson keeps whatever JSON value arrives: a string stays a String, a
     * number becomes a Double and an object becomes a map.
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

    @Expose
    @SerializedName("login_methods")
    private List<String> loginMethods;

    @Expose
    @SerializedName("avatar_small_url")
    private String avatarSmallUrl;

    @Expose
    @SerializedName("avatar_small_2x_url")
    private String avatarSmall2xUrl;

    @Expose
    @SerializedName("avatar_medium_url")
    private String avatarMediumUrl;

    @Expose
    @SerializedName("avatar_large_url")
    private String avatarLargeUrl;

    @Expose
    @SerializedName("avatar_large_2x_url")
    private String avatarLarge2xUrl;

    @Expose
    @SerializedName("avatar_extra_large_url")
    private String avatarExtraLargeUrl;

    @Expose
    @SerializedName("avatar_extra_large_2x_url")
    private String avatarExtraLarge2xUrl;

    /**
     * Returns the id of the account
     * @return id of account
     */
    public int getId() {
        // Unboxes the Integer field, so this throws NullPointerException when "id" was absent from
        // the JSON or never set.
        return id;
    }

    /**
     * Set the account id
     * @param id account id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the account name
     * @return name of account
     */
    public String getName() {
        return name;
    }

    /**
     * Set the account name
     * @param name account name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the account email
     * @return email of account
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set the account email
     * @param email account email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the account api key
     * @return api key of account
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * Set the account api key
     * @param apiKey account api key
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Returns the account time zone
     * @return time zone of account
     */
    public Object getTimeZone() {
        return timeZone;
    }

    /**
     * Set the account time zone
     * @param timeZone account time zone
     */
    public void setTimeZone(Object timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Returns the account created at date
     * @return created at of account
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Set the account created at date
     * @param createdAt account created at date
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Returns the account avatar file name
     * @return avatar file name of account
     */
    public String getAvatarFileName() {
        return avatarFileName;
    }

    /**
     * Set the account avatar file name
     * @param avatarFileName account avatar file name
     */
    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }

    /**
     * Returns the account avatar type
     * @return avatar type of account
     */
    public String getAvatarType() {
        return avatarType;
    }

    /**
     * Set the account avatar type
     * @param avatarType account avatar type
     */
    public void setAvatarType(String avatarType) {
        this.avatarType = avatarType;
    }

    /**
     * Returns the account login methods
     * @return login methods of account
     */
    public List<String> getLoginMethods() {
        return loginMethods;
    }

    /**
     * Set the account login methods
     * @param loginMethods account login methods
     */
    public void setLoginMethods(List<String> loginMethods) {
        this.loginMethods = loginMethods;
    }

    /**
     * Where this field sits in the class has no effect on the JSON key, which comes from the field
     * name.
     */
    @Expose
    private Boolean joined;

    /**
     * Returns if account has joined
     * @return account has joined
     */
    public boolean isJoined() {
        // Unboxes the Boolean field, so this throws NullPointerException when "joined" was missing
        // from the parsed JSON.
        return joined;
    }

    /**
     * Set if account has joined
     * @param joined account has joined
     */
    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    /**
     * Returns account avatar small url
     * @return account avatar small url
     */
    public String getAvatarSmallUrl() {
        return avatarSmallUrl;
    }

    /**
     * Set account avatar small url
     * @param avatarSmallUrl account avatar small url to set
     */
    public void setAvatarSmallUrl(String avatarSmallUrl) {
        this.avatarSmallUrl = avatarSmallUrl;
    }

    /**
     * Returns account avatar small @2x url
     * @return account avatar small @2x url
     */
    public String getAvatarSmall2xUrl() {
        return avatarSmall2xUrl;
    }

    /**
     * Set account avatar small @2x url
     * @param avatarSmall2xUrl account avatar small @2x url to set
     */
    public void setAvatarSmall2xUrl(String avatarSmall2xUrl) {
        this.avatarSmall2xUrl = avatarSmall2xUrl;
    }

    /**
     * Returns account avatar medium url
     * @return account avatar medium url
     */
    public String getAvatarMediumUrl() {
        return avatarMediumUrl;
    }

    /**
     * Set account avatar medium url
     * @param avatarMediumUrl account avatar medium url to set
     */
    public void setAvatarMediumUrl(String avatarMediumUrl) {
        this.avatarMediumUrl = avatarMediumUrl;
    }

    /**
     * Returns account avatar medium @2x url
     * @return account avatar medium @2x url
     */
    public String getAvatarMedium2xUrl() {
        return avatarMedium2xUrl;
    }

    /**
     * Set account avatar medium @2x url
     * @param avatarMedium2xUrl account avatar medium @2x url to set
     */
    public void setAvatarMedium2xUrl(String avatarMedium2xUrl) {
        this.avatarMedium2xUrl = avatarMedium2xUrl;
    }

    /**
     * Returns account avatar large url
     * @return account avatar large url
     */
    public String getAvatarLargeUrl() {
        return avatarLargeUrl;
    }

    /**
     * Set account avatar large url
     * @param avatarLargeUrl account avatar large url
     */
    public void setAvatarLargeUrl(String avatarLargeUrl) {
        this.avatarLargeUrl = avatarLargeUrl;
    }

    /**
     * Returns account avatar large @2x url
     * @return account avatar large @2x url
     */
    public String getAvatarLarge2xUrl() {
        return avatarLarge2xUrl;
    }

    /**
     * Set account avatar large @2x url
     * @param avatarLarge2xUrl account avatar large @2x url
     */
    public void setAvatarLarge2xUrl(String avatarLarge2xUrl) {
        this.avatarLarge2xUrl = avatarLarge2xUrl;
    }

    /**
     * Returns account avatar extra large url
     * @return account avatar extra large url
     */
    public String getAvatarExtraLargeUrl() {
        return avatarExtraLargeUrl;
    }

    /**
     * Set account avatar extra large url
     * @param avatarExtraLargeUrl account avatar extra large url
     */
    public void setAvatarExtraLargeUrl(String avatarExtraLargeUrl) {
        this.avatarExtraLargeUrl = avatarExtraLargeUrl;
    }

    /**
     * Returns account avatar extra large @2x url
     * @return account avatar extra large @2x url
     */
    public String getAvatarExtraLarge2xUrl() {
        return avatarExtraLarge2xUrl;
    }

    /**
     * Set account avatar extra large @2x url
     * @param avatarExtraLarge2xUrl account avatar extra large @2x url
     */
    public void setAvatarExtraLarge2xUrl(String avatarExtraLarge2xUrl) {
        this.avatarExtraLarge2xUrl = avatarExtraLarge2xUrl;
    }

    /**
     * Returns the identifier (accountId in string format)
     * @return the identifier
     */
    @Override
    public String getIdentifier() {
        // Same null rule as getId(). An id of 42 gives "42".
        return Integer.toString(id);
    }

    /**
     * Returns the readable name (account name string)
     * @return readable name of the account
     */
    @Override
    public String getReadableName() {
        return name;
    }

    /**
     * Returns the medium 2x avatar url
     * @return avatar url string
     */
    @Override
    public String getAvatar() {
        // The picker always shows the medium @2x image. This returns null if the server sent no
        // "avatar_medium_2x_url".
        return getAvatarMedium2xUrl();
    }

    @Expose
    private Boolean demo;

    public void setDemo(Boolean demo) {
        this.demo = demo;
    }

    /**
     * Returns the boxed value, which stays null when "demo" was absent. Callers must null-check
     * before unboxing, unlike isJoined().
     */
    public Boolean isDemo() {
        return demo;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Malformed JSON throws JsonSyntaxException. Keys that are absent leave their fields null.
     */
    public static AccountJson create(String serializedData) {
        Gson gson = new Gson();
        return gson.fromJson(serializedData, AccountJson.class);
    }
}
