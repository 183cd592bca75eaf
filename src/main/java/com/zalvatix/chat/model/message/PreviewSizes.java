/*
 * Maps the JSON keys "600" and "1200" to two fields named _600 and _1200, because a Java
 * identifier cannot begin with a digit.
 */
package com.zalvatix.chat.model.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreviewSizes {

    @Expose
    @SerializedName("600")
    private prev_600 _600;

    @Expose
    @SerializedName("1200")
    private prev_1200 _1200;

    public prev_600 get600() {
        return _600;
    }

    public void set600(prev_600 _600) {
        this._600 = _600;
    }

    public prev_1200 get1200() {
        return _1200;
    }

    public void set1200(prev_1200 _1200) {
        this._1200 = _1200;
    }

}
