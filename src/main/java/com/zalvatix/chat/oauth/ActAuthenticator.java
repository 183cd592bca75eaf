/*
 * Runs OAuth sign-in with the authorization-code flow inside a WebView. onCreate injects
 * dependencies, binds the view and loads the authorize page, and SignInWebViewClient catches the
 * redirect and hands its code to exchangeCode. That method trades the code for a token, then
 * signIn runs on an IO thread to add the account, store the token and save the fetched user
 * account. Back on the main thread, the screen either returns the result and opens ActMain, or
 * removes the account and shows the error.
 */
package com.zalvatix.chat.oauth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.CommonConstants;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.oauth.utils.AuthUtils;
import com.zalvatix.chat.ui.activities.ActMain;

import java.io.IOException;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sign-in screen: shows the server's sign-in page, takes the code from its redirect, exchanges it
 * for a token, adds the account with that token, stores the user's account and opens ActMain.
 */
public class ActAuthenticator extends AccountAuthenticatorActivity {

    /**
     * Intent extra keys: activityIntent writes them and exchangeCode reads them back.
     */
    public static final String ARG_ACCOUNT_TYPE = "account_type";
    public static final String ARG_AUTH_TOKEN_TYPE = "auth_token_type";

    /**
     * This app as the server's sign-in knows it; the server redirects to REDIRECT_URI with ?code=.
     */
    public static final String CLIENT_ID = "chat-android";
    /**
     * Both the authorize URL and the token request use this constant, so the two always match.
     */
    public static final String REDIRECT_URI = "com.zalvatix.chat://oauth/callback";

    /**
     * Injected fields stay null until the inject() call in onCreate.
     */
    @Inject
    AuthUtils authUtils;
    @Inject
    TinyDB db;
    @Inject
    Resources resources;
    @Inject
    FlowApiClient flowApi;

    @Bind(R.id.wv_sign_in)
    WebView wvSignIn;

    private String TAG = getClass().getSimpleName();

    /**
     * Starting the screen through this method sets both extras; without them, exchangeCode reads
     * null.
     */
    public static Intent activityIntent(Context context, String accountType, String authTokenType) {
        return new Intent(context, ActAuthenticator.class)
                .putExtra(ARG_ACCOUNT_TYPE, accountType)
                .putExtra(ARG_AUTH_TOKEN_TYPE, authTokenType);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(this))
                .build().inject(this);
        setContentView(R.layout.act_authenticator);
        // Binding must follow setContentView, because the view is looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The client is set before loadUrl, so even the first redirect passes through
        // shouldOverrideUrlLoading.
        wvSignIn.setWebViewClient(new SignInWebViewClient());
        // Builds, for example,
        // <server>/oauth/authorize?response_type=code&client_id=chat-android&redirect_uri=com.zalvatix.chat%3A%2F%2Foauth%2Fcallback,
        // because appendQueryParameter percent-encodes each value.
        wvSignIn.loadUrl(Uri.parse(CommonConstants.serverUrl() + "/oauth/authorize").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .build().toString());
    }

    /**
     * Loads the sign-in pages and catches the redirect that carries the code.
     */
    private class SignInWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A prefix test: any URL that begins with the redirect URI counts as the callback,
            // whatever its query.
            if (url.startsWith(REDIRECT_URI)) {
                // getQueryParameter decodes the value and returns null when there is no code
                // parameter; that null is passed on as it is.
                exchangeCode(Uri.parse(url).getQueryParameter("code"));
                // Returning true keeps the WebView from trying to load the custom-scheme URL
                // itself.
                return true;
            }
            return false;
        }
    }

    private void exchangeCode(String code) {
        final String accountType = getIntent().getStringExtra(ARG_ACCOUNT_TYPE);
        final String authTokenType = getIntent().getStringExtra(ARG_AUTH_TOKEN_TYPE);

        // subscribeOn(io) runs both the token request and signIn off the main thread, and
        // observeOn(mainThread) brings the result or the error back for the Toast and activity
        // start. A missing access_token throws inside the callable and ends in onError.
        flowApi.getAccessToken("authorization_code", code, CLIENT_ID, REDIRECT_URI)
                .flatMap(tokenResponse -> Observable.fromCallable(() ->
                        signIn(tokenResponse.get("access_token").getAsString(), accountType, authTokenType)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure ends here, from the token request through the account fetch.
                        Log.e(TAG, "Sign in failed", throwable);
                        // No half sign-in: an account added before the failure is removed again.
                        authUtils.removeFlowAccount();
                        Toast.makeText(ActAuthenticator.this,
                                resources.getString(R.string.error_request, throwable.getMessage()),
                                Toast.LENGTH_LONG).show();
                        // With no result set, AccountAuthenticatorActivity reports the request as
                        // canceled when it finishes.
                        finish();
                    }

                    @Override
                    public void onNext(Bundle result) {
                        // This Bundle goes back to the AccountManager caller when finish() runs
                        // below.
                        setAccountAuthenticatorResult(result);
                        Intent intent = ActMain.activityIntent(ActAuthenticator.this);
                        // NEW_TASK with CLEAR_TASK starts ActMain in a fresh task, so Back cannot
                        // return to the sign-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Adds the account (or renews its token), then fetches the user's account with it and stores
     * it under "user_account". Runs off the main thread.
     */
    private Bundle signIn(String token, String accountType, String authTokenType) throws IOException {
        // The account name is always the app name, so a repeat sign-in finds the account already
        // there. addAccountExplicitly then returns false, that result is ignored, and setAuthToken
        // only replaces the token.
        Account account = new Account(resources.getString(R.string.app_name), accountType);
        AccountManager accountManager = authUtils.getAccountManager();
        accountManager.addAccountExplicitly(account, null, null);
        // If the account request below fails or gives no body, the exception leaves fromCallable
        // and reaches onError, which removes this account again.
        accountManager.setAuthToken(account, authTokenType, token);

        // The API client's interceptor sends the token just stored.
        db.putString("user_account", flowApi.getAccountSync().execute().body().serialize());

        // These three keys are what an AccountManager caller reads from an authenticator's result.
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }
}
