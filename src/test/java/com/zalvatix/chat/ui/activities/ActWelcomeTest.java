package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.zalvatix.chat.R;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.oauth.ActAuthenticator;
import com.zalvatix.chat.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.ChatServer;

public class ActWelcomeTest extends AppTest {

    @Test
    public void opensWithoutStoredStatusesAndLoginStartsSignIn() {
        Status status = new Status();
        status.setId(ChatServer.USER_ID);
        status.setStatus("away");
        status.save();

        ActWelcome welcome = Robolectric.setupActivity(ActWelcome.class);
        assertNull(new Select().from(Status.class).querySingle());

        welcome.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActAuthenticator.class.getName(), next.getComponent().getClassName());
        assertEquals("com.zalvatix", next.getStringExtra(ActAuthenticator.ARG_ACCOUNT_TYPE));
        assertEquals("full_access", next.getStringExtra(ActAuthenticator.ARG_AUTH_TOKEN_TYPE));
    }
}
