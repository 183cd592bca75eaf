package com.zalvatix.chat.model.account;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * Wrapper {"account": AccountJson}, as the server sends and takes the current user's account.
 */
public class Account {

    @Expose
    private AccountJson account;

    public Account() {
    }

    public AccountJson getAccount() {
        return account;
    }

    public void setAccount(AccountJson account) {
        this.account = account;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Plain Gson: an empty or null string gives null.
     */
    public static Account create(String serializedData) {
        Gson gson = new Gson();
        return gson.fromJson(serializedData, Account.class);
    }
}
