/*
 * Describes one reference span inside a message's text: its kind, the id of its target, where it
 * starts, how long it is, and a label. The label is stored without its prefix. getLabel adds ":"
 * or "@" by type, and trimLabel strips the first character of a prefixed label, so the two undo
 * each other. toJson writes the prefixed label, while serialize writes the stored field as it is.
 */
package com.zalvatix.chat.model.message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

public class ContentReference {

	@Expose
	private String type;
	@Expose
	private String id;
	@Expose
	private int start;
	@Expose
	private int length;
	@Expose
	private String label;

	public ContentReference(String type, String id, int start, int length, String label) {
		super();
		this.type = type;
		this.id = id;
		this.start = start;
		this.length = length;
		this.label = label;
	}

	public ContentReference() {
		super();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Exclusive end index; for example, start 4 and length 6 give 10.
	 */
	public int getEnd() {
		return this.start + this.length;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * チャンネルには「：」、アカウント・everyoneには「＠」を付けたlabel
	 */
	public String getLabel() {
		// Every branch calls type.equals, so type must not be null here.
		if (type.equals("chat")) {
			return ":" + label;
		} else if (type.equals("account")) {
			return "@" + label;
		} else if (type.equals("everyone")) {
			return "@" + label;
		} else {
			return label;
		}
	}

	/**
	 * chat・account・everyoneのlabelから先頭の「：，＠」を取り除く
	 */
	public void trimLabel() {
		if (label != null) {
			if (type.equals("chat") || type.equals("account") || type.equals("everyone")) {
				// Drops the first character whatever it is, so ":general" becomes "general". For
				// these types an empty label throws StringIndexOutOfBoundsException.
				label = label.substring(1); // removing the channel symbol and @ from label
			}
		}
	}

	/**
	 * 「：，＠」無しのlabelを返す
	 */
	public String getSimpleLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public static ContentReference create(String serializedData) {
		Gson gson = new Gson();
		return gson.fromJson(serializedData, ContentReference.class);
	}

	public JsonObject toJson() {
		JsonObject object = new JsonObject();
		object.addProperty("type", type);
		// Account ids go out as JSON numbers, so the id must parse as an int or
		// NumberFormatException is thrown; other types keep the id as a string.
		if (type.equals("account")) {
			object.addProperty("id", Integer.parseInt(id));
		} else {
			object.addProperty("id", id);
		}
		object.addProperty("start", start);
		object.addProperty("length", length);
		// Writes the prefixed form, so a chat reference with label "general" is sent as
		// ":general".
		object.addProperty("label", getLabel());
		return object;
	}

}
