/*
 * Wraps one FileJson under the JSON key "file" and turns the wrapper into a JSON string with Gson,
 * or builds it back from one.
 */
package com.zalvatix.chat.model.file;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileResponse {

	@Expose
    @SerializedName("file")
	private FileJson file;

	public FileJson getFile() {
		return file;
	}

	public void setFile(FileJson file) {
		this.file = file;
	}

	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * A null or empty input string makes Gson return null, not an empty response.
	 */
	public static FileResponse create(String serializedData) {
		Gson gson = new Gson();
		return gson.fromJson(serializedData, FileResponse.class);
	}

}
