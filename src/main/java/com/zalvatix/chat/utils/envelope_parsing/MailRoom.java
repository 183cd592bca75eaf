/*
 * Takes raw envelope strings from the event bus, decodes each into an Envelope, and routes it by
 * channel and event name to one of four handlers. Mute-channel envelopes become a mute-status
 * event at once. Any other envelope must carry a "payload" that is a JSON object or array; that
 * payload is kept in static fields and handed to the chosen handler. The constructor registers
 * with the default EventBus, so unregisterEventBus must be called to stop delivery.
 */
package com.zalvatix.chat.utils.envelope_parsing;

import android.content.Context;
import android.util.Log;

import com.zalvatix.chat.model.Envelope;
import com.zalvatix.chat.model.event_bus.mute.MuteStatusChangedEvent;
import com.zalvatix.chat.model.event_bus.websocket.EnvelopeReceivedEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailRoom {

    private static String TAG = MailRoom.class.getSimpleName();

    private static final String TYPE_PAYLOAD = "payload";
    private static final String CHANEL_MUTE = "mute";

    /**
     * These are shared by all instances and reset at the start of every parse, so after a
     * successful payload read at most one of them is non-null.
     */
    private static JSONObject payloadObject = null;
    private static JSONArray payloadArray = null;

    private MessageEnvelopeHandler messageEnvelopeHelper;
    private SubscriptionEnvelopeHandler subscriptionEnvelopeHelper;
    private ReadEnvelopeHandler readEnvelopeHelper;
    private StatusEnvelopeHandler statusEnvelopeHandler;

    public MailRoom(Context context) {

        readEnvelopeHelper = new ReadEnvelopeHandler(context);
        messageEnvelopeHelper = new MessageEnvelopeHandler(context);
        subscriptionEnvelopeHelper = new SubscriptionEnvelopeHandler(context);
        statusEnvelopeHandler = new StatusEnvelopeHandler(context);
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each EnvelopeReceivedEvent. Any parse or handler exception is
     * printed and swallowed, so one bad envelope does not stop later ones.
     */
    public void onEvent(EnvelopeReceivedEvent event) {
        try {
            parseEnvelopeToJSON(event.envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseEnvelopeToJSON(String envelopeString) throws Exception {

        Log.d(TAG, "envelope: " + envelopeString);

        // The string is parsed twice: this JSONObject reads the raw payload, and Gson below fills
        // the typed Envelope fields.
        JSONObject jsonObject = new JSONObject(envelopeString);
        payloadObject = null;
        payloadArray = null;

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();

        Envelope mEnvelope = gson.fromJson(envelopeString, Envelope.class);

        if (mEnvelope.getChannel().equals(CHANEL_MUTE)) {
            EventBus.getDefault().post(new MuteStatusChangedEvent(mEnvelope.getEvent()));
        } else {
            try {
                // A missing payload throws JSONException and ends the parse. A payload that is
                // neither an object nor an array, such as a string or number, returns without
                // dispatch.
                Object o = jsonObject.get(TYPE_PAYLOAD);
                if (o instanceof JSONObject) {
                    payloadObject = jsonObject.getJSONObject(TYPE_PAYLOAD);
                } else if (o instanceof JSONArray) {
                    payloadArray = jsonObject.getJSONArray(TYPE_PAYLOAD);
                } else {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Order matters here. contains("message") is tested first, so "message:destroy" goes
            // to the message handler. "read" and "status" need exact matches, while any event
            // containing "subscription" is routed on. Events that match none of these are dropped.
            if (mEnvelope.getEvent().contains("message")) {
                messageEnvelopeHelper.processMessageEnvelope(mEnvelope, payloadObject);
            } else {
                if (mEnvelope.getEvent().equals("read")) {
                    readEnvelopeHelper.processReadEnvelope(mEnvelope, payloadObject);
                } else {
                    if (mEnvelope.getEvent().contains("subscription")) {
                        subscriptionEnvelopeHelper.processSubscriptionEnvelope(mEnvelope, payloadObject);
                    } else {
                        if (mEnvelope.getEvent().equals("status")) {
                            statusEnvelopeHandler.processStatusEnvelope(mEnvelope, payloadArray);
                        }
                    }
                }
            }
        }
    }
}
