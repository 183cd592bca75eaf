/*
 * Wraps a single DirectMessage_ object, which Gson reads from and writes to the JSON key
 * "direct_message"; the class holds no other state.
 */
package com.zalvatix.chat.model.direct_messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DirectMessage {

	@Expose
    @SerializedName("direct_message")
	private DirectMessage_ directMessage;

	public DirectMessage_ getDirectMessage() {
		return directMessage;
	}

	public void setDirectMessage(DirectMessage_ directMessage) {
		this.directMessage = directMessage;
	}

}
