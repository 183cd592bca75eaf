/*
 * Keeps the local Subscription table in step with the chat API and sends subscription changes back
 * to it. refreshSubscriptions replaces one organization's rows with the server's list, either
 * through an Rx stream or a blocking call. setChannelVisibility finds the local row for a channel
 * and hands a request to updateSubscription, which reports the outcome through an
 * UpdateSubListener. Errors never reach the caller: they are logged, printed or passed to the
 * listener.
 */
package com.zalvatix.chat.utils.subscriptions;

import android.content.res.Resources;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.database.mapper.SubscriptionMapper;
import com.zalvatix.chat.database.model.Subscription;
import com.zalvatix.chat.model.subscriptions.SubscriptionJson;
import com.zalvatix.chat.model.subscriptions.SubscriptionRequest;
import com.zalvatix.chat.model.subscriptions.SubscriptionResponse;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import javax.inject.Inject;

import retrofit2.Call;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubscriptionUtils {

    private final String TAG = getClass().getSimpleName();

    @Inject
    ChatApiClient chatApi;
    @Inject
    Resources resources;

    @Inject
    public SubscriptionUtils(){

    }

    /**
     * With async true the method returns at once and the table changes later; with false it blocks
     * on the network and must not run on the main thread.
     */
    public void refreshSubscriptions(final int orgId, boolean async) {
        if(async) {
            chatApi.getSubscriptions(orgId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SubscriptionResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError: "+e.getMessage());
                        }

                        @Override
                        public void onNext(SubscriptionResponse subsResponse) {
                            // Old rows for this organization are removed first so subscriptions
                            // gone from the server disappear locally; rows of other organizations
                            // stay.
                            Delete.table(Subscription.class, Condition.column("organizationId")
                                    .eq(orgId));

                            for (SubscriptionJson subscriptionJson : subsResponse.getSubscriptions()) {
                                Subscription subscription = SubscriptionMapper.transform(subscriptionJson);
                                subscription.save();
                            }
                        }
                    });
        } else {
            try {
                Call<SubscriptionResponse> subscriptionsCall = chatApi.getSubscriptionsSync(orgId);
                SubscriptionResponse subsResponse = subscriptionsCall.execute().body();
                Delete.table(Subscription.class, Condition.column("organizationId").eq(orgId));

                for (SubscriptionJson subscriptionJson : subsResponse.getSubscriptions()) {
                    Subscription subscription = SubscriptionMapper.transform(subscriptionJson);
                    subscription.save();
                }
            } catch(Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void setChannelVisibility(int orgId, String channelId, boolean isVisible, final UpdateSubListener listener) {
        Subscription channelSub = new Select().from(Subscription.class).where(Condition.column("channelId").eq(channelId))
                .querySingle();

        // A missing row is reported with a null throwable and a message string, the opposite shape
        // to updateSubscription's errors.
        if(channelSub == null) {
            listener.onError(null, resources.getString(R.string.error_finding_subscription_refresh));
        } else {
            SubscriptionRequest subscriptionRequest = new SubscriptionRequest();
            SubscriptionJson subscriptionJson = new SubscriptionJson();
            subscriptionJson.setVisible(isVisible);
            // The stored position goes into the request with the new visibility; the local row
            // itself is not changed here.
            subscriptionJson.setPosition(channelSub.getPosition());
            subscriptionRequest.setSubscription(subscriptionJson);

            updateSubscription(orgId, channelSub.getId(), subscriptionRequest, listener);
        }
    }

    public void updateSubscription(int orgId, int subscriptionId, SubscriptionRequest body,
                                   final UpdateSubListener listener) {
        chatApi.updateSubscription(orgId, subscriptionId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        listener.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e, null);
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    /**
     * On the paths in this class, exactly one of onError's throwable and message is non-null.
     */
    public interface UpdateSubListener {
        void onCompleted();

        void onError(Throwable throwable, String message);
    }
}
