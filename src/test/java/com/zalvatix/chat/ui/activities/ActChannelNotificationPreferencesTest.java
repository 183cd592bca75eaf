package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.database.model.ChannelNotificationPreferencesModel;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rx.schedulers.Schedulers;
import server.ChatServer;

public class ActChannelNotificationPreferencesTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void channelMuteIsStored() throws Exception {
        signIn();
        storeAccountAndOrganizations();
        storeNotificationPreferences(ChatServer.ORG_ID);
        Channel general = null;
        for (Channel chat : ChatApplication.appComponent(app).provideChatApiClient().getChats(ChatServer.ORG_ID)
                .subscribeOn(Schedulers.io()).toBlocking().first().getChats()) {
            if (chat.getName().equals("general")) {
                general = chat;
            }
        }
        general.setIsChat(true);
        Intent intent = new Intent(app, ActChannelNotificationPreferences.class)
                .putExtra(ActChannelNotificationPreferences.EXTRA_CHANNEL, general.serialize())
                .putExtra(ActChannelNotificationPreferences.EXTRA_ORGANIZATION, ChatApplication.appComponent(app)
                        .provideOrganizationUtils().getCurrentOrg().serialize());
        ActChannelNotificationPreferences prefs = Robolectric.buildActivity(ActChannelNotificationPreferences.class, intent)
                .setup().get();
        waitUntil(() -> prefs.rvPreferences.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        View muteRow = prefs.rvPreferences.findViewHolderForAdapterPosition(0).itemView;
        muteRow.findViewById(R.id.switch_mute).performClick();

        String id = general.getId();
        waitUntil(() -> server.channelPreferences(ChatServer.USER_ID, id) != null
                && server.channelPreferences(ChatServer.USER_ID, id).get("mute").getAsBoolean());
        waitUntil(() -> {
            ChannelNotificationPreferencesModel stored = new Select().from(ChannelNotificationPreferencesModel.class)
                    .where(Condition.column("id").eq(id)).querySingle();
            return stored != null && stored.getChannelMute();
        });
        assertTrue(((Switch) prefs.rvPreferences.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.switch_mute)).isChecked());
    }
}
