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
import com.zalvatix.chat.database.mapper.ChannelNotificationPreferencesMapper;
import com.zalvatix.chat.database.mapper.NotificationPreferencesMapper;
import com.zalvatix.chat.model.notification.ChannelNotificationPreferencesItem;
import com.zalvatix.chat.model.notification.NotificationPreferencesListResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationPreferencesDbTest {

    private static final String RESPONSE = "{\"preferences\":{\"chats_everything\":1,\"chats_mention\":2,"
            + "\"direct_messages_everything\":3,\"direct_messages_mention\":4,\"like\":5},\"channel_preferences\":[]}";

    @Before
    public void openDatabase() {
        FlowManager.init(RuntimeEnvironment.getApplication(), new ChatDB_Database());
    }

    private static ChannelNotificationPreferencesModel channel(String id, boolean mute) {
        String json = "{\"id\":\"" + id + "\",\"type\":\"chats\",\"preferences\":{\"everything\":0,\"mention\":1,\"mute\":" + mute + "}}";
        return ChannelNotificationPreferencesMapper.transform(new Gson().fromJson(json, ChannelNotificationPreferencesItem.class));
    }

    private static ChannelNotificationPreferencesModel channelById(String id) {
        return new Select().from(ChannelNotificationPreferencesModel.class).where(Condition.column("id").eq(id)).querySingle();
    }

    @Test
    public void globalPreferencesOfAnOrganizationReadBackByOrganizationId() {
        NotificationPreferencesModel model = NotificationPreferencesMapper.transform(
                new Gson().fromJson(RESPONSE, NotificationPreferencesListResponse.class));
        model.setOrganizationId(4);
        model.save();

        NotificationPreferencesModel stored = new Select().from(NotificationPreferencesModel.class)
                .where(Condition.column("organizationId").eq(4)).querySingle();
        assertEquals(Integer.valueOf(1), stored.getChatEverything());
        assertEquals(Integer.valueOf(2), stored.getChatMention());
        assertEquals(Integer.valueOf(3), stored.getDirectMessageEverything());
        assertEquals(Integer.valueOf(4), stored.getDirectMessageMention());
        assertEquals(Integer.valueOf(5), stored.getChatLike());
    }

    @Test
    public void channelPreferencesReadBackWithTheirMuteState() {
        channel("chat-a", true).save();
        channel("chat-b", false).save();

        ChannelNotificationPreferencesModel muted = channelById("chat-a");
        assertEquals("chats", muted.getType());
        assertEquals(Integer.valueOf(0), muted.getChannelEverything());
        assertEquals(Integer.valueOf(1), muted.getChannelMention());
        assertEquals(Boolean.TRUE, muted.getChannelMute());
        assertEquals(Boolean.FALSE, channelById("chat-b").getChannelMute());
    }

    @Test
    public void deleteByOrganizationRemovesOnlyThatOrgsChannelPreferences() {
        ChannelNotificationPreferencesModel first = channel("chat-a", false);
        first.setOrganizationId(1);
        first.save();
        ChannelNotificationPreferencesModel second = channel("chat-b", false);
        second.setOrganizationId(2);
        second.save();

        Delete.table(ChannelNotificationPreferencesModel.class, Condition.column("organizationId").eq(1));

        assertNull(channelById("chat-a"));
        assertNotNull(channelById("chat-b"));
    }
}
