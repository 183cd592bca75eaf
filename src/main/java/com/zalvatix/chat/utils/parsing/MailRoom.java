/*
 * Receives raw envelope strings from the EventBus, parses each as JSON and routes it by its event
 * name to one of four handlers built in the constructor. The type of the payload field decides
 * what a handler gets: an object goes to the message, read and subscription handlers, and an array
 * goes to the status handler. The constructor registers the instance on the default EventBus, so
 * unregisterEventBus must be called to stop delivery.
 */
package com.zalvatix.chat.utils.parsing;

import android.content.Context;
import android.util.Log;

import com.zalvatix.chat.model.Envelope;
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

    private ReadEnvelopeHandler readEnvelopeHelper;
    private MessageEnvelopeHandler messageEnvelopeHelper;
    private SubscriptionEnvelopeHandler subscriptionEnvelopeHelper;
    private StatusEnvelopeHandler statusEnvelopeHandler;

    /**
     * Hold the payload of the envelope being parsed; after the type check at most one of them is
     * non-null, depending on whether the payload was an object or an array.
     */
    private static JSONObject payloadObject = null;
    private static JSONArray payloadArray = null;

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

    //EventBus listeners
    public void onEvent(EnvelopeReceivedEvent objectReceivedEvent) {
        // Any failure, such as an envelope that is not valid JSON, is printed and the envelope is
        // dropped.
        try {
            parseEnvelopeToJSON(objectReceivedEvent.envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //private methods
    private void parseEnvelopeToJSON(String envelope) throws Exception {
        Log.d(TAG, "envelope: " + envelope);
        JSONObject envelopeObject = new JSONObject(envelope);
        //reset payload objects
        payloadObject = null;
        payloadArray = null;
        Object payloadFilterObj;
        try {
            payloadFilterObj = envelopeObject.get(TYPE_PAYLOAD);
            if (payloadFilterObj instanceof JSONObject) {
                payloadObject = envelopeObject.getJSONObject(TYPE_PAYLOAD);
            } else if (payloadFilterObj instanceof JSONArray) {
                payloadArray = envelopeObject.getJSONArray(TYPE_PAYLOAD);
            } else {
                // A payload that is neither an object nor an array, such as a string or JSON null,
                // ends parsing; a missing payload key throws and ends in the catch below.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gsonEnvelope = gsonBuilder.create();
        Envelope objectEnv = gsonEnvelope.fromJson(envelope, Envelope.class);
        // Matched with contains, so message, message:destroy, message:like and message:unlike all
        // go to the message handler; the other branches need an exact name, and unknown events are
        // ignored.
        if (objectEnv.getEvent().contains("message")) {
            messageEnvelopeHelper.processMessageEnvelope(objectEnv, payloadObject);
        } else if (objectEnv.getEvent().equals("read")) {
            readEnvelopeHelper.processReadEnvelope(objectEnv, payloadObject);
        } else if (objectEnv.getEvent().equals("subscribe") | objectEnv.getEvent().equals("unsubscribe")) {
            subscriptionEnvelopeHelper.processSubscriptionEnvelope(objectEnv, payloadObject);
        } else if (objectEnv.getEvent().equals("status")) {
            statusEnvelopeHandler.processStatusEnvelope(objectEnv, payloadArray);
        }
    }
}
