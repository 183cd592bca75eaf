/*
 * Saves user statuses that arrive as a JSON array and announces the change. Gson maps the array
 * into StatusJson objects. Then, on the main thread, StatusMapper converts each one into a Status
 * model, which is handed to DBFlow's TransactionManager as a save transaction, and after that a
 * single StatusChangedEvent is posted.
 */
package com.zalvatix.chat.utils.parsing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.database.mapper.StatusMapper;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.model.Envelope;
import com.zalvatix.chat.model.event_bus.StatusChangedEvent;
import com.zalvatix.chat.model.status.StatusJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.runtime.TransactionManager;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.runtime.transaction.process.SaveModelTransaction;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class StatusEnvelopeHandler extends BaseParser {

    private String TAG = this.getClass().getSimpleName();

    Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    private Context context;

    public StatusEnvelopeHandler (Context context) {
        this.context = context;
        BaseParser_MembersInjector.create(ChatApplication.appComponent(context)::provideUnreadUtils,
                ChatApplication.appComponent(context)::provideChannelStore).injectMembers(this);
    }

    public void processStatusEnvelope(Envelope envelope, JSONArray payloadArray) {
        // payloadArray not being null means we have statuses to update
        if (envelope.getEvent().equals("status") && payloadArray != null) {
            Log.d(TAG, "payloadArray: " + payloadArray.toString());
            // The anonymous TypeToken subclass keeps the ArrayList<StatusJson> element type, which
            // a plain class literal would lose to erasure.
            Type statusJsonType = new TypeToken<ArrayList<StatusJson>>(){}.getType();
            Gson gson = new Gson();
            final ArrayList<StatusJson> statusList = gson.fromJson(payloadArray.toString(),
                    statusJsonType);
            // The work is posted to the main looper, so the saves and the event happen after this
            // method returns, in order with other main-thread work.
            uiThreadHandler.post(() -> {
                        for (StatusJson curStatus : statusList) {
                            // One transaction per status, each wrapping a single-element array.
                            TransactionManager.getInstance().addTransaction(
                                    new SaveModelTransaction<>(ProcessModelInfo
                                            .withModels(new Status[]{StatusMapper.transform(curStatus)})));
                        }
                        // Posted once per envelope after the loop, even when the array is empty.
                        EventBus.getDefault().post(new StatusChangedEvent());
                    });
        }
    }

}
