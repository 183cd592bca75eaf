/*
 * String keys for the fields of a notification preference item, such as its title, checkboxes and
 * muted flag. getValue returns the lowercase key text, which for the two disabled keys differs
 * from the constant name.
 */
package com.zalvatix.chat.utils.preferences;

public enum NotificationPreferencesKeys {
    TITLE("title"),
    DESCRIPTION("description"),
    HAS_DIVIDER("has_divider"),
    CHECKBOX_PHONE("checkbox_phone"),
    PHONE_DISABLED("checkbox_phone_disabled"),
    CHECKBOX_MAIL("checkbox_mail"),
    MAIL_DISABLED("checkbox_mail_disabled"),
    CHECKBOX("checkbox"),
    SECTION_TITLE("section_title"),
    ID("id"),
    MUTED("muted");

    private final String id;
    NotificationPreferencesKeys(String id) { this.id = id;}
    public String getValue() {
        return id;
    }
}
