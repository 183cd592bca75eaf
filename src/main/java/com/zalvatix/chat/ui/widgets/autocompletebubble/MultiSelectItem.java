/*
 * Declares the three string values an item must supply: a readable name, an identifier and an
 * avatar.
 */
package com.zalvatix.chat.ui.widgets.autocompletebubble;

public interface MultiSelectItem {
    /**
     * @return The object's name.
     */
    String getReadableName();
    String getIdentifier();
    String getAvatar();
}
