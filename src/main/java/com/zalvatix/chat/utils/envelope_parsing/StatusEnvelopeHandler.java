/*
 * Decodes a status envelope's JSON array into StatusJson objects. On the main thread it then
 * queues a database save for each mapped status and announces the change. Parsing runs on the
 * calling thread; only the saves and the event post go to the main looper.
 */
package com.zalvatix.chat.utils.envelope_parsing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.database.mapper.StatusMapper;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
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

    Handler uiThreadHandler;
    private Context context;

    public StatusEnvelopeHandler(Context context) {
        this.context = context;
        uiThreadHandler = new Handler(Looper.getMainLooper());
        //init DaggerActivityComponent
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }

    public void processStatusEnvelope(Envelope mEnvelope, JSONArray payloadArray) {
        // Checks the event name again and skips a null array, which is what arrives when the
        // payload was an object.
        if (mEnvelope.getEvent().equals("status") && payloadArray != null) {
            Log.d(TAG, "payloadArray: " + payloadArray.toString());
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // StatusJson items instead of generic maps.
            Type listType = new TypeToken<ArrayList<StatusJson>>() {
            }.getType();

            final ArrayList<StatusJson> statuses = new Gson().fromJson(payloadArray.toString(), listType);

            // The lambda captures the already-parsed list. Each status is queued as its own save
            // transaction rather than in one batch, and StatusChangedEvent is posted once all are
            // queued.
            uiThreadHandler.post(() -> {
                for (StatusJson curStatus : statuses) {
                    TransactionManager.getInstance().addTransaction(new SaveModelTransaction<>(ProcessModelInfo
                            .withModels(StatusMapper.transform(curStatus))));
                }
                EventBus.getDefault().post(new StatusChangedEvent());
            });
        }
    }

}
