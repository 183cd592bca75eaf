/*
 * Declares the chat endpoints as Retrofit methods, and ApiModule builds their implementation over
 * the app's OkHttpClient, Gson converter and RxJava call adapter. Each Observable method sends its
 * request only when subscribed, and the headers interceptor adds the bearer token to it. The paths
 * have no leading slash, so they resolve beneath the base URL, which ApiModule ends with a slash.
 * Most calls are scoped by the organization id in the path, while mute and devices belong to the
 * account. Observables typed on the body alone emit an error for a non-2xx answer; those typed on
 * Response hand back the status and headers instead.
 */
package com.zalvatix.chat.api;

import com.google.gson.JsonObject;
import com.zalvatix.chat.model.channel.ChatResponse;
import com.zalvatix.chat.model.channel.Chats;
import com.zalvatix.chat.model.device.DeviceRequest;
import com.zalvatix.chat.model.direct_messages.DirectMessage;
import com.zalvatix.chat.model.direct_messages.DirectMessages;
import com.zalvatix.chat.model.message.MessageJson;
import com.zalvatix.chat.model.message.Messages;
import com.zalvatix.chat.model.mute.MuteResponse;
import com.zalvatix.chat.model.notification.ChannelNotificationPreferencesResponse;
import com.zalvatix.chat.model.notification.NotificationPreferencesListResponse;
import com.zalvatix.chat.model.subscriptions.SubscriptionRequest;
import com.zalvatix.chat.model.subscriptions.SubscriptionResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The chat part of the server's REST API (channels, messages, subscriptions, notification
 * preferences, mutes, devices), relative to CommonConstants.serverUrl().
 */
public interface ChatApiClient {

    // region channels

    @GET("organizations/{org_id}/chats")
    Observable<Chats> getChats(@Path("org_id") int orgId);

    /**
     * The created chat comes back in the same ChatResponse type that was sent.
     */
    @POST("organizations/{org_id}/chats")
    Observable<ChatResponse> createChat(@Path("org_id") int orgId, @Body ChatResponse chat);

    /**
     * Unlike the integer organization id, the chat id is a string, and Retrofit inserts it as an
     * encoded path segment.
     */
    @PUT("organizations/{org_id}/chats/{chat_id}")
    Observable<ChatResponse> updateChat(@Path("org_id") int orgId, @Path("chat_id") String chatId, @Body ChatResponse chat);

    /**
     * Direct messages are listed under their own path, apart from chats, and createDm posts to
     * this same path.
     */
    @GET("organizations/{org_id}/direct_messages")
    Observable<DirectMessages> getDirectMessages(@Path("org_id") int orgId);

    /** Creates the DM, or answers the existing one with the same subscribers. */
    @POST("organizations/{org_id}/direct_messages")
    Observable<DirectMessage> createDm(@Path("org_id") int orgId, @Body DirectMessage directMessage);

    // endregion

    // region messages

    /** The newest messages, newest first; the Link header holds the prev/next pages. */
    @GET("organizations/{org_id}/channels/{channel_id}/messages")
    Observable<Response<Messages>> getMessageHistory(@Path("org_id") int orgId, @Path("channel_id") String channelId,
                                                     @Query("limit") int limit);

    /** The messages created at or before {@code before}, newest first. */
    @GET("organizations/{org_id}/channels/{channel_id}/messages")
    Observable<Response<Messages>> getMessageHistoryBefore(@Path("org_id") int orgId, @Path("channel_id") String channelId,
                                                           @Query("before") String before, @Query("limit") int limit);

    /**
     * The message is posted at organization level, so nothing in the URL names the channel it
     * belongs to.
     */
    @POST("organizations/{org_id}/messages")
    Observable<MessageJson> postMessage(@Path("org_id") int orgId, @Body MessageJson message);

    /** The newest message of each of the user's channels. */
    @GET("organizations/{org_id}/recent_messages")
    Observable<Messages> getRecentMessages(@Path("org_id") int orgId);

    /** The user's read receipts: channel id → timestamp of the last read message. */
    @GET("organizations/{org_id}/read_receipts")
    Observable<Map<String, String>> getReadReceipts(@Path("org_id") int orgId);

    // endregion

    // region subscriptions

    @GET("organizations/{org_id}/subscriptions")
    Observable<SubscriptionResponse> getSubscriptions(@Path("org_id") int orgId);

    /**
     * This is the same request as getSubscriptions but as a Call, so execute() blocks the calling
     * thread and must not run on the main thread; enqueue() runs it asynchronously instead.
     */
    @GET("organizations/{org_id}/subscriptions")
    Call<SubscriptionResponse> getSubscriptionsSync(@Path("org_id") int orgId);

    /**
     * Subscription ids are integers, unlike channel ids, and the Void type discards any response
     * body, so the caller only learns whether the request succeeded or failed.
     */
    @PUT("organizations/{org_id}/subscriptions/{subscription_id}")
    Observable<Void> updateSubscription(@Path("org_id") int orgId, @Path("subscription_id") int subscriptionId,
                                        @Body SubscriptionRequest subscription);

    // endregion

    // region notification preferences

    @GET("organizations/{org_id}/notification_preferences")
    Observable<NotificationPreferencesListResponse> getNotificationPreferences(@Path("org_id") int orgId);

    /**
     * Sends the whole preferences list and receives a list of the same type back.
     */
    @PUT("organizations/{org_id}/notification_preferences")
    Observable<NotificationPreferencesListResponse> updateNotificationPreferences(@Path("org_id") int orgId,
                                                                                 @Body NotificationPreferencesListResponse preferences);

    /**
     * The channel type fills a path segment, so one method covers every kind of channel the server
     * exposes at this shape of URL.
     */
    @GET("organizations/{org_id}/{channel_type}/{channel_id}/notification_preferences")
    Observable<ChannelNotificationPreferencesResponse> getChannelNotificationPreferences(@Path("org_id") int orgId,
                                                                                         @Path("channel_type") String channelType,
                                                                                         @Path("channel_id") String channelId);

    /**
     * Uses the same URL as the read above and sends and receives the same type.
     */
    @PUT("organizations/{org_id}/{channel_type}/{channel_id}/notification_preferences")
    Observable<ChannelNotificationPreferencesResponse> updateChannelNotificationPreferences(@Path("org_id") int orgId,
                                                                                            @Path("channel_type") String channelType,
                                                                                            @Path("channel_id") String channelId,
                                                                                            @Body ChannelNotificationPreferencesResponse preferences);

    // endregion

    // region mute (focus mode of the account)

    @POST("mute")
    Observable<MuteResponse> createMute(@Body JsonObject mute);

    /** 404 when no mute is running. */
    @GET("mute")
    Observable<MuteResponse> getMute();

    /**
     * Ends the running mute; any answer body is ignored.
     */
    @DELETE("mute")
    Observable<Void> deleteMute();

    // endregion

    // region devices

    @POST("devices")
    Observable<DeviceRequest> createDevice(@Body DeviceRequest device);

    @HTTP(method = "DELETE", path = "devices", hasBody = true)
    Observable<Void> deleteDevice(@Body DeviceRequest device);

    // endregion
}
