/*
 * Holds the roles and accounts lists, serializes them with a default Gson and offers a lookup from
 * account id to first name. The lists start empty but create() can replace them with whatever the
 * JSON holds.
 */
package com.zalvatix.chat.model.role;

import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class Roles {

    //    ===== FIELDS =====
    @Expose
    private ArrayList<Role> roles = new ArrayList<>();

    @Expose
    private ArrayList<AccountJson> accounts = new ArrayList<>();

    //    ===== GETTER/SETTER =====
    public ArrayList<Role> getRoles() {
        return roles;
    }

    public void setRoles(final ArrayList<Role> roles) {
        this.roles = roles;
    }

    public ArrayList<AccountJson> getAccounts() {
        return accounts;
    }

    public void setAccounts(final ArrayList<AccountJson> accounts) {
        this.accounts = accounts;
    }

    //    ===== PUBLIC METHODS =====
    public String serialize() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Roles create(final String serializedData) {
        final Gson gson = new Gson();
        return gson.fromJson(serializedData, Roles.class);
    }

    /**
     * Scans every account with no early exit, so when ids repeat the last match wins: accounts [7
     * "Ann Lee", 7 "Bo Kim"] and id 7 give the first name of "Bo Kim". If no id matches, the
     * result stays the empty string.
     */
    public static String getAccountFirstNameFromId(final Roles roles, final int accountId) {
        String result = "";
        for (int i = 0; i < roles.getAccounts().size(); i++) {
            if (roles.getAccounts().get(i).getId() == accountId) {
                result = AccountUtils.getFirstName(roles.getAccounts().get(i).getName());
            }
        }
        return result;
    }

}
