package com.zalvatix.chat.model.membership;

/**
 * Element of Memberships; nothing in the app reads its fields.
 */
public class Membership {
}
