package com.zalvatix.chat.model.message;

/**
 * The "600" entry of PreviewSizes; nothing in the app reads its fields.
 */
public class prev_600 {
}
