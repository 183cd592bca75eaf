/*
 * Turns message envelopes into app events on the default EventBus. A plain message is parsed into
 * a Message, recorded with the unread helper, checked against the stored direct-message channels
 * and posted for display. Destroy, like and unlike events read the message id, and for likes the
 * account id, from the payload and post matching events. Any other message-prefixed event name
 * falls through every branch and does nothing.
 */
package com.zalvatix.chat.utils.parsing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.model.Envelope;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.event_bus.channel.CheckAddMessageEvent;
import com.zalvatix.chat.model.event_bus.channel.DestroyMessageEvent;
import com.zalvatix.chat.model.event_bus.channel.UpdateLikeEvent;
import com.zalvatix.chat.model.event_bus.drawer.UpdateDmPositionsEvent;
import com.zalvatix.chat.model.message.Message;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEnvelopeHandler extends BaseParser {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Event names are compared exactly; the suffixed ones expand to message:destroy, message:like
     * and message:unlike.
     */
    private final String MESSAGE_EVENT = "message";
    private final String MESSAGE_DESTROY_EVENT = MESSAGE_EVENT + ":" + "destroy";
    private final String MESSAGE_LIKE_EVENT = MESSAGE_EVENT + ":" + "like";
    private final String MESSAGE_UNLIKE_EVENT = MESSAGE_EVENT + ":" + "unlike";

    Handler mainHandler;

    public MessageEnvelopeHandler (Context context) {
        mainHandler = new Handler(context.getMainLooper());
        // Fills unreadUtils and channelStore from the application component; each method reference
        // becomes a Provider whose get calls that component method.
        BaseParser_MembersInjector.create(ChatApplication.appComponent(context)::provideUnreadUtils,
                ChatApplication.appComponent(context)::provideChannelStore).injectMembers(this);
    }

    public void processMessageEnvelope(Envelope envelope, JSONObject payloadObject) {
        // The channel id is the text after the last slash, lower-cased: /channels/AbC12 gives
        // abc12, and a channel with no slash is lower-cased whole, since lastIndexOf returns -1.
        String channelId = envelope.getChannel().substring(envelope.getChannel()
                .lastIndexOf("/") + 1).toLowerCase();
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        // payloadObject contained in envelope means that this is a message that needs displaying
        Log.d(TAG, "event = " + envelope.getEvent());
        if (envelope.getEvent().equals(MESSAGE_EVENT)) {
            // parse into Message object
            Message msg = gson.fromJson(payloadObject.toString(), Message.class);
            unreadUtils.newRecentMessage(msg);
            boolean shouldUpdateDmPositions = false;
            // check if it's a DM and if it is, update nav drawer with new positions
            if (channelStore.getChannels().getDirectMessages() != null) {
                for (Channel curChannel : channelStore.getChannels().getDirectMessages()) {
                    if (curChannel.getId().equals(msg.getChannelId())) {
                        shouldUpdateDmPositions = true;
                    }
                }
            }
            if (shouldUpdateDmPositions) EventBus.getDefault().post(new UpdateDmPositionsEvent());
            // Posted for every plain message, after the unread helper has recorded it.
            EventBus.getDefault().post(new CheckAddMessageEvent(msg));
        }
        else if (envelope.getEvent().equals(MESSAGE_DESTROY_EVENT)) {
            try {
                String messageId = payloadObject.getString("id");
                // Only the message id is lower-cased; a payload without an id is printed and no
                // event is posted.
                EventBus.getDefault().post(new DestroyMessageEvent(channelId, messageId.toLowerCase()));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        else if (envelope.getEvent().equals(MESSAGE_LIKE_EVENT) | envelope.getEvent()
                .equals(MESSAGE_UNLIKE_EVENT)) {
            // True only for message:like, so an unlike gives false.
            boolean isLike = false;
            if (envelope.getEvent().equals(MESSAGE_LIKE_EVENT)) {
                isLike = true;
            }
            try {
                // account_id must be readable as an int; if it or id is missing, the exception
                // skips the post.
                EventBus.getDefault().post(new UpdateLikeEvent(isLike, channelId, payloadObject
                        .getString("id"), payloadObject.getInt("account_id")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

}
