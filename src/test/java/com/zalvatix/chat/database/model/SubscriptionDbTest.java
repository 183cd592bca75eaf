package com.zalvatix.chat.database.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.zalvatix.chat.database.ChatDB_Database;
import com.zalvatix.chat.database.mapper.SubscriptionMapper;
import com.zalvatix.chat.model.subscriptions.SubscriptionJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptionDbTest {

    @Before
    public void openDatabase() {
        FlowManager.init(RuntimeEnvironment.getApplication(), new ChatDB_Database());
    }

    private static Subscription subscription(int id, int orgId, String channelId, boolean visible, int position) {
        String json = "{\"id\":" + id + ",\"organization_id\":" + orgId + ",\"account_id\":5,\"channel_id\":\""
                + channelId + "\",\"channel_type\":\"chats\",\"visible\":" + visible + ",\"position\":" + position + "}";
        return SubscriptionMapper.transform(new Gson().fromJson(json, SubscriptionJson.class));
    }

    private static Subscription byId(int id) {
        return new Select().from(Subscription.class).where(Condition.column("id").eq(id)).querySingle();
    }

    @Test
    public void subscriptionSavedThroughMapperReadsBackByChannelId() {
        subscription(11, 1, "chat-a", false, 3).save();

        Subscription stored = new Select().from(Subscription.class)
                .where(Condition.column("channelId").eq("chat-a")).querySingle();
        assertEquals(Integer.valueOf(11), stored.getId());
        assertEquals(Integer.valueOf(1), stored.organizationId);
        assertEquals(Integer.valueOf(5), stored.accountId);
        assertEquals("chats", stored.channelType);
        assertEquals(Boolean.FALSE, stored.visible);
        assertEquals(Integer.valueOf(3), stored.getPosition());
    }

    @Test
    public void savingAStoredSubscriptionUpdatesVisibilityAndPosition() {
        subscription(11, 1, "chat-a", false, 3).save();

        Subscription stored = byId(11);
        stored.setVisible(true);
        stored.setPosition(0);
        stored.save();

        Subscription updated = byId(11);
        assertEquals(Boolean.TRUE, updated.visible);
        assertEquals(Integer.valueOf(0), updated.getPosition());
        assertEquals("chat-a", updated.channelId);
    }

    @Test
    public void deleteByOrganizationRemovesOnlyThatOrgsSubscriptions() {
        subscription(1, 1, "chat-a", true, 0).save();
        subscription(2, 1, "chat-b", true, 1).save();
        subscription(3, 2, "chat-c", true, 0).save();

        Delete.table(Subscription.class, Condition.column("organizationId").eq(1));

        assertNull(byId(1));
        assertNull(byId(2));
        assertNotNull(byId(3));
    }
}
