package com.zalvatix.chat.model.organization;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The organizations of the current user: {"organizations": [...]}.
 */
public class OrganizationsResponse {

    //    ======== FIELDS ========

    @Expose
    private ArrayList<Organization> organizations = new ArrayList<>();

    //    ======== GETTER / SETTER ========

    public ArrayList<Organization> getOrganizations() {
        return organizations;
    }
}
