/*
 * Holds a list of organizations and stores it as JSON through a default Gson. The list starts
 * empty, so a fresh instance never returns null, but a JSON "organizations": null read by create()
 * sets it to null.
 */
package com.zalvatix.chat.model.organization;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Organizations {

    //    ======== FIELDS ========
    private ArrayList<Organization> organizations = new ArrayList<>();


    //    ======== GETTER / SETTER ========
    public ArrayList<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(final ArrayList<Organization> organizations) {
        this.organizations = organizations;
    }


    //    ===== PUBLIC METHODS =====
    public String serialize() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Organizations create(final String serializedData) {
        final Gson gson = new Gson();
        return gson.fromJson(serializedData, Organizations.class);
    }

}
