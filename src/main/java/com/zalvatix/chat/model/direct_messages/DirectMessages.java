/*
 * Holds the list found under the JSON key "direct_messages", whose entries are parsed as Channel
 * objects, not as message objects.
 */
package com.zalvatix.chat.model.direct_messages;

import com.zalvatix.chat.model.channel.Channel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DirectMessages {

	@Expose
    @SerializedName("direct_messages")
	private ArrayList<Channel> directMessages = new ArrayList<Channel>();

	public ArrayList<Channel> getDirectMessages() {
		return directMessages;
	}

	public void setDirectMessages(ArrayList<Channel> directMessages) {
		this.directMessages = directMessages;
	}

}
