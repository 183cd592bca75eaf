/*
 * Gson request body that nests one SubscriptionJson under the "subscription" key. The object is
 * built empty and the payload is set through the setter before sending.
 */
package com.zalvatix.chat.model.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionRequest {

    //    ===== FIELDS =====
    @Expose
    @SerializedName("subscription")
    private SubscriptionJson subscription;

    //    ===== CONSTRUCTOR =====
    public SubscriptionRequest() {
    }

    //    ===== GETTER/SETTER =====
    public SubscriptionJson getSubscription() {
        return subscription;
    }

    public void setSubscription(final SubscriptionJson subscription) {
        this.subscription = subscription;
    }

}
