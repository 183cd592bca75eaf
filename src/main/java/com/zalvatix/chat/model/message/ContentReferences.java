/*
 * Holds a list of ContentReference objects and turns it into JSON or reads it back with Gson,
 * using the field name "references" as the key.
 */
package com.zalvatix.chat.model.message;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ContentReferences {

	private ArrayList<ContentReference> references = new ArrayList<ContentReference>();

	public ArrayList<ContentReference> getReferences() {
		return references;
	}

	public void setReferences(ArrayList<ContentReference> references) {
		this.references = references;
	}

	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public static ContentReferences create(String serializedData) {
		Gson gson = new Gson();
		return gson.fromJson(serializedData, ContentReferences.class);
	}

}
