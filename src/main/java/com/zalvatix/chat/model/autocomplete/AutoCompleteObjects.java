/*
 * Wraps a list of AutoCompleteObject entries so the whole list can be written to a JSON string
 * with Gson and rebuilt from one by create.
 */
package com.zalvatix.chat.model.autocomplete;

import com.google.gson.Gson;

import java.util.ArrayList;

public class AutoCompleteObjects {
    /**
     * Starts empty, but setObjects or JSON holding a null value can replace it with null.
     */
    private ArrayList<AutoCompleteObject> objects = new ArrayList<>();

    public ArrayList<AutoCompleteObject> getObjects() {
        return objects;
    }

    public void setObjects(ArrayList<AutoCompleteObject> objects) {
        this.objects = objects;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static AutoCompleteObjects create(String serializedData) {
        Gson gson = new Gson();
        return gson.fromJson(serializedData, AutoCompleteObjects.class);
    }
}
