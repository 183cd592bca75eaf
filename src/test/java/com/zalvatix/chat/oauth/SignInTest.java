/*
 * Covers sign-in through the app's web sign-in screen and its authenticator against the test
 * server. openSignIn reaches ActAuthenticator the way a user does, from the welcome screen's login
 * button. The test then fetches the authorize URL itself without following redirects and hands the
 * returned Location to the screen's WebViewClient, standing in for the browser. Other tests cover
 * a refused code, a stored token the server rejects, and the FlowAuthenticator's answers when
 * adding an account or asking for a token.
 */
package com.zalvatix.chat.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.testing.AppTest;
import com.zalvatix.chat.ui.activities.ActMain;
import com.zalvatix.chat.ui.activities.ActWelcome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ChatServer;

public class SignInTest extends AppTest {

    private final AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
    private final TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());

    /** Opens the sign-in screen from the welcome screen's login button. */
    private ActAuthenticator openSignIn() {
        ActWelcome welcome = Robolectric.setupActivity(ActWelcome.class);
        welcome.findViewById(R.id.btn_login).performClick();
        // Under Robolectric the login click only records the started intent; building an activity
        // from that intent is what brings up the sign-in screen.
        return Robolectric.buildActivity(ActAuthenticator.class, shadowOf(welcome).getNextStartedActivity())
                .setup().get();
    }

    /** Plays the browser: hands the URL the server redirects to over to the screen's WebViewClient. */
    private boolean redirectTo(ActAuthenticator signIn, String url) {
        WebView webView = signIn.findViewById(R.id.wv_sign_in);
        // True means the client took over the URL instead of letting the WebView load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static Response get(String url, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // Redirects are not followed, so the caller can read the Location header; the bearer
        // header is sent only when a token is given.
        return new OkHttpClient.Builder().followRedirects(false).build().newCall(request.build()).execute();
    }

    @Test
    public void signInFromWelcomeStoresAccountTokenAndUserThenOpensMain() throws Exception {
        ActAuthenticator signIn = openSignIn();
        String authorizeUrl = shadowOf((WebView) signIn.findViewById(R.id.wv_sign_in)).getLastLoadedUrl();
        // The Location of the server's redirect is the URL a browser would go to next.
        String location = get(authorizeUrl, null).header("Location");

        assertTrue(redirectTo(signIn, location));
        // The sign-in completes after this call returns, so the test waits until the next activity
        // has been started.
        waitUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);

        assertEquals(ActMain.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        Account[] accounts = accountManager.getAccountsByType("com.zalvatix");
        assertEquals(1, accounts.length);
        // The token stored under full_access is then checked against the server's /account
        // endpoint, where 200 means it was accepted.
        String token = accountManager.peekAuthToken(accounts[0], "full_access");
        try (Response account = get(server.url() + "/account", token)) {
            assertEquals(200, account.code());
        }
        // The signed-in user is stored as JSON under user_account, with the id nested in its
        // account object.
        JsonObject stored = new JsonParser().parse(db.getString("user_account")).getAsJsonObject();
        assertEquals(ChatServer.USER_ID, stored.getAsJsonObject("account").get("id").getAsInt());
    }

    @Test
    public void refusedCodeLeavesNoAccountAndClosesSignIn() throws Exception {
        ActAuthenticator signIn = openSignIn();

        // The server does not know this code, so the screen must close without starting ActMain
        // and must show a toast.
        redirectTo(signIn, ActAuthenticator.REDIRECT_URI + "?code=unknown");
        waitUntil(signIn::isFinishing);

        assertEquals(0, accountManager.getAccountsByType("com.zalvatix").length);
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenTheServerRejectsLogsOutToWelcomeWithStoreCleared() throws Exception {
        Account account = new Account("alice@example.com", "com.zalvatix");
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, "full_access", "revoked-token");
        // A value placed in the store lets the test prove that logout clears it.
        db.putString("last_viewed_channel", "general");

        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        // ActMain uses the revoked token, and the test waits for the redirect to the welcome
        // screen that follows the server's refusal.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(ActWelcome.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", db.getString("last_viewed_channel"));
    }

    @Test
    public void authenticatorSignsInForNewAccountsAndAnswersStoredToken() throws Exception {
        FlowAuthenticator authenticator = new FlowAuthenticator(RuntimeEnvironment.getApplication());

        // addAccount answers with an intent for ActAuthenticator that carries the requested
        // account and token types.
        Intent add = authenticator.addAccount(null, "com.zalvatix", null, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        assertEquals(ActAuthenticator.class.getName(), add.getComponent().getClassName());
        assertEquals("com.zalvatix", add.getStringExtra(ActAuthenticator.ARG_ACCOUNT_TYPE));
        assertEquals("full_access", add.getStringExtra(ActAuthenticator.ARG_AUTH_TOKEN_TYPE));

        Account account = new Account("alice@example.com", "com.zalvatix");
        // With no token stored for this account, the answer is again an intent to sign in rather
        // than a token.
        Bundle none = authenticator.getAuthToken(null, account, "full_access", null);
        assertNotNull(none.getParcelable(AccountManager.KEY_INTENT));

        // After a real sign-in, the authenticator hands back the token the AccountManager holds.
        account = signIn();
        Bundle answer = authenticator.getAuthToken(null, account, "full_access", null);
        assertEquals(accountManager.peekAuthToken(account, "full_access"), answer.getString(AccountManager.KEY_AUTHTOKEN));
    }
}
