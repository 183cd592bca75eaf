/*
 * Handles read-receipt envelopes by passing the channel id and the payload's timestamp to the
 * unread tracker.
 */
package com.zalvatix.chat.utils.envelope_parsing;

import android.content.Context;
import android.util.Log;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.model.Envelope;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadEnvelopeHandler extends BaseParser {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Unlike the other handlers, this one injects directly through the application component.
     */
    public ReadEnvelopeHandler(Context context) {
        //inject through the application component
        ChatApplication.appComponent(context)
                .inject(this);
    }

    public void processReadEnvelope(Envelope envelope, JSONObject payloadObject) {
        Log.d(TAG, "processReadEnvelope: " + envelope);

        // The channel id is the lowercased text after the last slash. A missing timestamp is
        // printed and no read is recorded.
        String channelId = envelope.getChannel().substring(envelope.getChannel().lastIndexOf("/") + 1).toLowerCase();
        try {
            unreadUtils.newReadReceived(channelId, payloadObject.getString("timestamp"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
