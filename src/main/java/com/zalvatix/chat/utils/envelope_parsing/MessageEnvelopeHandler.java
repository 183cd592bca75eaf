/*
 * Turns message envelopes into event-bus posts for new messages, deletions and like/unlike
 * changes. A new message that has a channel id also updates unread state. If that id belongs to a
 * direct-message channel, the handler also asks for DM positions to be reordered. The unread
 * tracker and channel store come from BaseParser fields that the constructor injects.
 */
package com.zalvatix.chat.utils.envelope_parsing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.Envelope;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.event_bus.channel.DestroyMessageEvent;
import com.zalvatix.chat.model.event_bus.channel.IncomingMessageEvent;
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

    private final String MESSAGE_EVENT = "message";
    private final String MESSAGE_DESTROY_EVENT = "message:destroy";
    private final String MESSAGE_LIKE_EVENT = "message:like";
    private final String MESSAGE_UNLIKE_EVENT = "message:unlike";

    Handler mainHandler;

    /**
     * Injection has to finish here because processMessageEnvelope reads unreadUtils and
     * channelStore.
     */
    public MessageEnvelopeHandler(Context context) {
        mainHandler = new Handler(context.getMainLooper());
        //init DaggerActivityComponent
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }

    public void processMessageEnvelope(Envelope mEnvelope, JSONObject jsonObject) {
        // The channel id is the lowercased segment after the last slash, so "/channels/AB12" gives
        // "ab12". With no slash, lastIndexOf returns -1 and the whole string is used.
        String channelId = mEnvelope.getChannel().substring(mEnvelope.getChannel().lastIndexOf("/") + 1).toLowerCase();
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();

        //event selector
        Log.d(TAG, "event = " + mEnvelope.getEvent());
        if (mEnvelope.getEvent().equals(MESSAGE_EVENT)) {
            Message tempMessage = gson.fromJson(jsonObject.toString(), Message.class);
            // A message without a channel id skips unread tracking and DM reordering but is still
            // posted.
            if (tempMessage.getChannelId() == null) {
                 EventBus.getDefault().post(new IncomingMessageEvent(tempMessage));
            } else {
                unreadUtils.newRecentMessage(tempMessage);

                boolean needUpdatePositions =false;
                // Scans every direct-message channel without stopping at a match. The flag turns
                // true only on an exact, case-sensitive match with the message's own channel id,
                // not with the lowercased channelId above.
                if(channelStore.getChannels().getDirectMessages()!=null) {
                    for (Channel curChannel : channelStore.getChannels().getDirectMessages()) {
                        if (curChannel.getId().equals(tempMessage.getChannelId())) {
                            needUpdatePositions = true;
                        }
                    }
                }
                // The reorder request is posted before the message event.
                if (needUpdatePositions) {
                    EventBus.getDefault().post(new UpdateDmPositionsEvent());
                }

                EventBus.getDefault().post(new IncomingMessageEvent(tempMessage));
            }
        } else {
            if (mEnvelope.getEvent().equals(MESSAGE_DESTROY_EVENT)) {
                try {
                    // The message id is lowercased for deletion. A missing "id" prints the
                    // exception and posts nothing.
                    final String messageId = jsonObject.getString("id").toLowerCase();
                    EventBus.getDefault().post(new DestroyMessageEvent(channelId, messageId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // isLike is true only for the like event. The id is passed as received, not
                // lowercased, together with the integer account_id.
                if (mEnvelope.getEvent().equals(MESSAGE_LIKE_EVENT) | mEnvelope.getEvent().equals(MESSAGE_UNLIKE_EVENT)) {
                    boolean isLike = false;
                    if (mEnvelope.getEvent().equals(MESSAGE_LIKE_EVENT)) {
                        isLike = true;
                    }
                    try {
                        // A missing id, or an account_id that is absent or not an integer, cancels
                        // the post.
                        EventBus.getDefault().post(new UpdateLikeEvent(isLike, channelId, jsonObject.getString("id"), jsonObject.getInt("account_id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


}
