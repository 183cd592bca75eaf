/*
 * Applies direct-message subscription updates from envelopes to the local Subscription table and
 * announces DMs that become hidden. Only "subscription:update" events whose channel_type is
 * exactly "direct_messages" are acted on; every other subscription event is ignored.
 */
package com.zalvatix.chat.utils.envelope_parsing;

import android.content.Context;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.database.model.Subscription;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.Envelope;
import com.zalvatix.chat.model.event_bus.channel.DMHiddenEvent;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionEnvelopeHandler extends BaseParser {

    private String TAG = this.getClass().getSimpleName();
    private Context context;

    public SubscriptionEnvelopeHandler(Context context) {
        this.context = context;
        //init DaggerActivityComponent
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }

    public void processSubscriptionEnvelope(Envelope envelope, JSONObject payloadObject) {
        try {

            if (envelope.getEvent().equals("subscription:update")) {
                if (payloadObject.getString("channel_type").equals("direct_messages")) {
                    // All four fields are read before any database work, so a missing or mistyped
                    // field aborts the whole update through the JSONException catch.
                    int subscriptionId = payloadObject.getInt("id");
                    int position = payloadObject.getInt("position");
                    boolean visible = payloadObject.getBoolean("visible");
                    String channelId = payloadObject.getString("channel_id");

                    // Looks up the row by numeric subscription id. If no row exists, the local
                    // update is skipped.
                    Subscription eventSub = new Select()
                            .from(Subscription.class)
                            .where(Condition.column("id").eq(subscriptionId))
                            .querySingle();
                    if (eventSub != null) {
                        eventSub.setVisible(visible);
                        eventSub.setPosition(position);
                        eventSub.save();
                    }
                    // Hiding is announced from the payload value even when no local row was found.
                    // Making a DM visible posts nothing.
                    if (!visible) {
                        DMHiddenEvent hiddenEvent = new DMHiddenEvent(channelId);
                        EventBus.getDefault().post(hiddenEvent);
                    }

                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
