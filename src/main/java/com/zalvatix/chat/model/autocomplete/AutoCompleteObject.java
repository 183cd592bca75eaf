/*
 * Holds one autocomplete suggestion: type 0 means a channel and type 1 an account, and only the
 * field matching the type is read. The type chooses both the trigger token and the text that
 * toString returns.
 */
package com.zalvatix.chat.model.autocomplete;

import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;

public class AutoCompleteObject {
    private int type;
    private Channel channel;
    private AccountJson account;

    public AutoCompleteObject(int type, Channel channel, AccountJson account) {
        this.type = type;
        this.channel = channel;
        this.account = account;
    }

    /**
     * Only type 0 gets "#"; type 1 and any other value get "@".
     */
    public String getTriggerToken() {
        return type == 0 ? "#" : "@";
    }

    public Integer getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public AccountJson getAccount() {
        return account;
    }

    public void setAccount(AccountJson account) {
        this.account = account;
    }

    @Override
    public String toString() {
        String retVal = "";

        // Type 0 needs a non-null channel and type 1 a non-null account; any other type yields an
        // empty string.
        switch (type) {
            case 0:
                retVal = channel.getName();
                break;
            case 1:
                retVal = account.getName();
                break;
            default:
                break;
        }

        return retVal;
    }
}
