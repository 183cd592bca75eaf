/*
 * Wraps one FileJson under the key "file" and converts the wrapper to and from JSON, creating a
 * fresh Gson in both serialize and create.
 */
package com.zalvatix.chat.model.file;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

@SuppressWarnings("unused")
public class File {

    @Expose
    private FileJson file;

    /**
     * 
     * @return
     *     The file
     */
    public FileJson getFile() {
        return file;
    }

    /**
     * 
     * @param file
     *     The file
     */
    public void setFile(FileJson file) {
        this.file = file;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static File create(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, File.class);
    }

}
