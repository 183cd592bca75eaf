package com.zalvatix.chat.database.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.TransactionManager;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.runtime.transaction.process.SaveModelTransaction;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.zalvatix.chat.database.ChatDB_Database;
import com.zalvatix.chat.database.mapper.StatusMapper;
import com.zalvatix.chat.model.status.StatusJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusDbTest {

    @Before
    public void openDatabase() {
        FlowManager.init(RuntimeEnvironment.getApplication(), new ChatDB_Database());
    }

    private static Status status(int id, String status, String message) {
        String json = "{\"id\":" + id + ",\"status\":\"" + status + "\",\"status_message\":\"" + message + "\"}";
        return StatusMapper.transform(new Gson().fromJson(json, StatusJson.class));
    }

    @Test
    public void statusSavedThroughTransactionReadsBackByAccountId() {
        TransactionManager.getInstance().addTransaction(
                new SaveModelTransaction<>(ProcessModelInfo.withModels(status(7, "away", "at lunch"))));

        Status stored = new Select().from(Status.class).byIds(7).querySingle();
        assertEquals(7, stored.getId());
        assertEquals("away", stored.getStatus());
        assertEquals("at lunch", stored.getStatusMessage());
        assertFalse(stored.isAvailable(stored.getStatus()));
    }

    @Test
    public void savingStatusOfSameAccountReplacesItsRow() {
        status(7, "away", "at lunch").save();
        status(7, "available", "back").save();

        Status stored = new Select().from(Status.class).byIds(7).querySingle();
        assertTrue(stored.isAvailable(stored.getStatus()));
        assertEquals("back", stored.getStatusMessage());
        assertNull(new Select().from(Status.class).where(Condition.column("statusMessage").eq("at lunch")).querySingle());
    }

    @Test
    public void deleteTablesRemovesEveryStatus() {
        status(7, "away", "at lunch").save();
        status(8, "available", "here").save();

        Delete.tables(Status.class);

        assertNull(new Select().from(Status.class).querySingle());
    }
}
