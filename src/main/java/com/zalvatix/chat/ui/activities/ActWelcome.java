/*
 * Shows the welcome screen that leads into sign-in. On creation it inflates the layout, binds the
 * views, deletes all stored Status rows, then styles the texts and the status bar. The login
 * button opens the authenticator screen with a fade. The view fields are only usable after
 * ButterKnife.bind, so the styling step has to follow it.
 */
package com.zalvatix.chat.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvatix.chat.R;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.oauth.ActAuthenticator;
import com.zalvatix.chat.oauth.AccountConstants;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.raizlabs.android.dbflow.sql.language.Delete;

public class ActWelcome extends ActBase {

    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_chat)
    TextView tvChat;
    @Bind(R.id.tv_by_flow)
    TextView tvByFlow;
    @Bind(R.id.btn_login)
    Button btnLogin;
    private String TAG = getClass().getSimpleName();

    public static Intent activityIntent(Context context) {
        return new Intent(context, ActWelcome.class);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.act_welcome);

        ButterKnife.bind(this);

        // The Status table is emptied every time this activity is created, including re-creation
        // from saved state, not just on first launch.
        clearData();
        beautifyViews();
    }

    @OnClick(R.id.btn_login)
    public void onLoginClick(View view) {
        // Passes the account type string and the full-access token type to the authenticator
        // screen; this activity is not finished, so it stays on the back stack.
        startActivity(ActAuthenticator.activityIntent(this, "com.zalvatix", AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS));
        // Must come right after startActivity to replace the default transition with a fade for
        // this switch.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void clearData() {
        Delete.tables(Status.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void beautifyViews() {
        tvChat.setTypeface(FontFactory.getMedium(this));
        tvByFlow.setTypeface(FontFactory.getRegular(this));
        btnLogin.setTypeface(FontFactory.getMedium(this));

        // setStatusBarColor exists only from Lollipop on, and the window paints the status bar
        // with that color only when the system-bar-backgrounds flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
    }
}
