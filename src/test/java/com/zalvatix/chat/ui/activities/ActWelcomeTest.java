/*
 * Checks that opening the welcome screen clears the stored user statuses: a status row saved
 * beforehand must be gone once ActWelcome has been set up.
 */
package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertNull;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.ChatServer;

/** The login button's way to sign-in is SignInTest's. */
public class ActWelcomeTest extends AppTest {

    @Test
    public void opensWithoutStoredStatuses() {
        Status status = new Status();
        status.setId(ChatServer.USER_ID);
        status.setStatus("away");
        status.save();

        // Creating the screen is all it takes; no click is needed before the query.
        Robolectric.setupActivity(ActWelcome.class);
        assertNull(new Select().from(Status.class).querySingle());
    }
}
