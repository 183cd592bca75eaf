/*
 * Maps an organization's id and name, and turns it into JSON text with serialize() and back with
 * create(), so it can be stored as a string and rebuilt later.
 */
package com.zalvatix.chat.model.organization;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class Organization {

    //    ======== FIELDS ========

    @Expose
    private int id;

    @Expose
    private String name;

    //    ======== GETTER / SETTER ========

    public int getId() {
        // 0 when the JSON had no id, since the field is a primitive int.
        return id;
    }

    public String getName() {
        return name;
    }

    //    ===== PUBLIC METHODS =====

    public String serialize() {
        // Plain Gson ignores @Expose and skips null fields, so a null name is left out of the
        // text.
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Plain Gson: null or an empty string gives null.
     */
    public static Organization create(final String serializedData) {
        final Gson gson = new Gson();
        return gson.fromJson(serializedData, Organization.class);
    }
}
