/*
 * Handles read-receipt envelopes. It derives the channel id from the envelope's channel path with
 * the same rule as the message handler, the text after the last slash lower-cased, and passes it
 * with the payload's timestamp string to the unread helper.
 */
package com.zalvatix.chat.utils.parsing;

import android.content.Context;
import android.util.Log;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.model.Envelope;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadEnvelopeHandler extends BaseParser {

    private String TAG = this.getClass().getSimpleName();

    public ReadEnvelopeHandler(Context context) {
        BaseParser_MembersInjector.create(ChatApplication.appComponent(context)::provideUnreadUtils,
                ChatApplication.appComponent(context)::provideChannelStore).injectMembers(this);
    }

    public void processReadEnvelope(Envelope envelope, JSONObject payloadObject) {
        Log.d(TAG, "processReadEnvelope: " + envelope);
        String channelId = envelope.getChannel().substring(
                envelope.getChannel().lastIndexOf("/") + 1).toLowerCase();
        // payloadObject contained in envelope means that someone's read status has updated
        try {
            // The timestamp is passed on as the raw string; without it the JSONException is
            // printed and nothing is recorded.
            unreadUtils.newReadReceived(channelId, payloadObject.getString("timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
