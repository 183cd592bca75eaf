/*
 * Names the two auth token types, full access and read-only, each paired with a label string.
 */
package com.zalvatix.chat.oauth;

public interface AccountConstants {

    String AUTHTOKEN_TYPE_FULL_ACCESS = "full_access";
    String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "full_access_to_flow_account";
    String AUTHTOKEN_TYPE_READ_ONLY = "read_only";
    String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "read_only_access_to_flow_account";
}
