/*
 * Gson model for a response listing subscriptions under the "subscriptions" key. The getter
 * returns the list Gson created, or null when that key is absent.
 */
package com.zalvatix.chat.model.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionResponse {

    //    ===== FIELDS =====
    @Expose
    @SerializedName("subscriptions")
    private ArrayList<SubscriptionJson> subscriptions;

    //    ===== CONSTRUCTOR =====
    public SubscriptionResponse() {
    }

    //    ===== GETTER/SETTER =====
    public ArrayList<SubscriptionJson> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(final ArrayList<SubscriptionJson> subscriptions) {
        this.subscriptions = subscriptions;
    }


}
