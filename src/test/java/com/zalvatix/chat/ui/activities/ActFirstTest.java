/*
 * Checks how ActFirst routes: without an account it starts ActWelcome, and with the account signIn
 * adds it starts ActMain. In both cases it finishes itself.
 */
package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvatix.chat.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActFirstTest extends AppTest {

    @Test
    public void withoutAccountOpensWelcomeAndFinishes() {
        ActFirst first = Robolectric.setupActivity(ActFirst.class);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ActWelcome.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void withAccountOpensMain() {
        // The account must exist before setup, since the route has been chosen by the time
        // setupActivity returns.
        signIn();
        ActFirst first = Robolectric.setupActivity(ActFirst.class);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ActMain.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
