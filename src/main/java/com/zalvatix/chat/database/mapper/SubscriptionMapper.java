/*
 * Copies a SubscriptionJson field by field into a new Subscription model. It copies the ids of the
 * subscription, organization, account and channel, plus the channel type, the visibility flag and
 * the position.
 */
package com.zalvatix.chat.database.mapper;

import android.support.annotation.NonNull;

import com.zalvatix.chat.database.model.Subscription;
import com.zalvatix.chat.model.subscriptions.SubscriptionJson;

public class SubscriptionMapper {

    public static Subscription transform(@NonNull SubscriptionJson subscriptionJson) {
        Subscription subscription = new Subscription();
        subscription.setId(subscriptionJson.getId());
        subscription.setOrganizationId(subscriptionJson.getOrganizationId());
        subscription.setAccountId(subscriptionJson.getAccountId());
        subscription.setChannelId(subscriptionJson.getChannelId());
        subscription.setChannelType(subscriptionJson.getChannelType());
        subscription.setVisible(subscriptionJson.isVisible());
        subscription.setPosition(subscriptionJson.getPosition());
        return subscription;
    }
}
