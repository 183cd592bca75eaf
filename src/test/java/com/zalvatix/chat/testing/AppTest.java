package com.zalvatix.chat.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.database.mapper.NotificationPreferencesMapper;
import com.zalvatix.chat.database.model.NotificationPreferencesModel;
import com.zalvatix.chat.internal.di.AppComponent;
import com.zalvatix.chat.model.notification.NotificationPreferencesListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;
import rx.schedulers.Schedulers;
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
     * Each test is a fresh start of the app's process: ColorManager's static TinyDB would still read the last
     * test's preferences, and the default EventBus would still hand this test's events to the screens a
     * former test left started (such an ActMain answers a lost socket by stopping and starting the socket
     * service, in this test's records).
     */
    @Before
    public void clearProcessStatics() throws Exception {
        Field colorManagerDb = ColorManager.class.getDeclaredField("db");
        colorManagerDb.setAccessible(true);
        colorManagerDb.set(null, null);
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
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

    /**
     * Stores the signed-in user's account and the organizations as the main screen's first load leaves them
     * (OrganizationUtils.getOrganizations and the account refresh), for screens opened on their own.
     */
    protected void storeAccountAndOrganizations() throws Exception {
        AppComponent app = ChatApplication.appComponent(RuntimeEnvironment.getApplication());
        Thread load = new Thread(() -> {
            app.provideOrganizationUtils().getOrganizations();
            try {
                app.provideTinyDb().putString("user_account",
                        app.provideFlowApiClient().getAccountSync().execute().body().serialize());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        load.start();
        load.join();
    }

    /** Stores the organization's notification preferences as the main screen's first load saves them. */
    protected void storeNotificationPreferences(int orgId) {
        NotificationPreferencesListResponse response = ChatApplication.appComponent(RuntimeEnvironment.getApplication())
                .provideChatApiClient().getNotificationPreferences(orgId).subscribeOn(Schedulers.io()).toBlocking().first();
        NotificationPreferencesModel model = NotificationPreferencesMapper.transform(response);
        model.setOrganizationId(orgId);
        model.save();
    }

    /** The organization's notification preferences as the app stored them, or null. */
    protected static NotificationPreferencesModel storedNotificationPreferences(int orgId) {
        return new Select().from(NotificationPreferencesModel.class)
                .where(Condition.column("organizationId").eq(orgId)).querySingle();
    }

    /**
     * Creates and starts the service with the intent the app handed to startService, and lists it among the
     * running services as Android does (Ion checks that list before it runs a service's request).
     */
    protected static <T extends Service> ServiceController<T> startService(Class<T> type, Intent intent) {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), type);
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setServices(Collections.singletonList(running));
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Runs the main looper until the condition holds (background threads post to it), or fails after 10 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(condition, true);
    }

    /** waitUntil; without runLooper, what background threads post stays queued on the main looper. */
    protected static void waitUntil(Callable<Boolean> condition, boolean runLooper) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            if (runLooper) shadowOf(Looper.getMainLooper()).idle();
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
