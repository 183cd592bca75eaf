package com.zalvatix.chat.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import server.ChatServer;

/**
 * Base of the app's tests: a fresh chat server stand-in on a loopback port for each test, with the app's
 * server setting pointed at it, and helpers to sign in and to wait for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer().start();
        System.setProperty("chat.server", server.url());
    }

    /**
     * ButterKnife's click debouncer is static: a click whose re-enabling post went with a former
     * test's main looper would swallow every @OnClick of the later tests.
     */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /** Adds the seeded user's system account with a bearer token, as a finished sign-in leaves it. */
    protected Account signIn() {
        AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("alice@example.com", "com.zalvatix");
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, "full_access", server.issueToken(ChatServer.USER_ID));
        return account;
    }

    /** Runs the main looper until the condition holds (background threads post to it), or fails after 10 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
