/*
 * Receives subscribe and unsubscribe envelopes routed from the mail room; its handler body is
 * empty, so these envelopes cause no state change or event and the payload is never inspected.
 */
package com.zalvatix.chat.utils.parsing;

import android.content.Context;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.model.Envelope;

import org.json.JSONObject;

public class SubscriptionEnvelopeHandler extends BaseParser {

    private String TAG = this.getClass().getSimpleName();

    private Context context;

    public SubscriptionEnvelopeHandler (Context context) {
        this.context = context;
        BaseParser_MembersInjector.create(ChatApplication.appComponent(context)::provideUnreadUtils,
                ChatApplication.appComponent(context)::provideChannelStore).injectMembers(this);
    }

    public void processSubscriptionEnvelope(Envelope envelope, JSONObject payloadObject) {
        // subscribe and unsubscribe events are currently ignored
    }
}
