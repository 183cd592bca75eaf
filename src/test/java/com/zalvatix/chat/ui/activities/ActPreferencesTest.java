/*
 * Runs the organization preferences screen under Robolectric against the in-process chat server.
 * Each test first calls openSettings, which signs in, stores the account, organizations and
 * notification preferences, opens ActPreferences for ChatServer.ORG_ID and waits for the list
 * adapter. Rows are reached by adapter position through row(), which scrolls and runs the main
 * looper so the row's view exists. Screen work finishes asynchronously, so results are polled with
 * waitUntil. Checks compare the server's notification masks, the locally stored preferences and
 * the views, and also cover focus mode, renaming, the avatar picker and crop flow, the theme and
 * the support link.
 */
package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.model.event_bus.mute.MuteStatusChangedEvent;
import com.zalvatix.chat.notifications.storage.StorageHelper;
import com.zalvatix.chat.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Instant;

import de.greenrobot.event.EventBus;
import rx.schedulers.Schedulers;
import server.ChatServer;

public class ActPreferencesTest extends AppTest {

    // rows of the list, in the order the presenter builds it
    private static final int HEADER = 0, FOCUS = 1, ALL_CHAT = 4, MENTIONS = 5, LIKES = 6, RESET = 7, THEME = 10, SUPPORT_CENTER = 15;

    /**
     * The test application context, used for strings, storage and building intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openSettings; row() and checkbox() read it, so a test that uses them must call
     * openSettings first.
     */
    private ActPreferences prefs;

    @Test
    public void toggledPreferenceIsStoredOnServerAndInDatabaseAndResetGivesTheDefaultsBack() throws Exception {
        openSettings();
        // From a stored mask of 0, the phone checkbox on the all-chat row turns the mask into 6.
        checkbox(ALL_CHAT, R.id.cb_sms).performClick();

        // Both the server copy and the database copy must show the new mask before the checkbox is
        // checked.
        waitUntil(() -> serverMask("chats_everything") == 6
                && storedNotificationPreferences(ChatServer.ORG_ID).getChatEverything() == 6);
        assertTrue(checkbox(ALL_CHAT, R.id.cb_sms).isChecked());

        // Reset must bring chats_everything back to 0 on both sides and uncheck the view.
        row(RESET).findViewById(R.id.textview_reset).performClick();
        waitUntil(() -> serverMask("chats_everything") == 0
                && storedNotificationPreferences(ChatServer.ORG_ID).getChatEverything() == 0
                && !checkbox(ALL_CHAT, R.id.cb_sms).isChecked());
        // After reset the mentions mask reads 7, with all three bits set.
        assertEquals(7, serverMask("chats_mention"));
    }

    @Test
    public void phoneFlipsFourAndTwoEmailFlipsOneAndAllChatActivityLocksTheMentionRow() throws Exception {
        openSettings();
        // e-mail for all activity forces (and locks) e-mail for mentions
        checkbox(ALL_CHAT, R.id.cb_email).performClick();
        // E-mail sets bit 1, so the mask goes from 0 to 1, and the mentions e-mail box becomes
        // locked.
        waitUntil(() -> storedChatEverything() == 1 && !checkbox(MENTIONS, R.id.cb_email).isEnabled());
        // Only the e-mail box of the mentions row is locked at this point; its phone box stays
        // usable.
        assertTrue(checkbox(MENTIONS, R.id.cb_sms).isEnabled());

        // Phone adds 6, so 1 becomes 7, which also locks the mentions phone box and checks it.
        checkbox(ALL_CHAT, R.id.cb_sms).performClick();
        waitUntil(() -> storedChatEverything() == 7 && !checkbox(MENTIONS, R.id.cb_sms).isEnabled());
        assertTrue(checkbox(MENTIONS, R.id.cb_sms).isChecked());

        // A second phone click takes the 6 off again, so 7 becomes 1 and the mentions phone box
        // unlocks.
        checkbox(ALL_CHAT, R.id.cb_sms).performClick();
        waitUntil(() -> storedChatEverything() == 1 && checkbox(MENTIONS, R.id.cb_sms).isEnabled());

        // mentions carry the direct message values along
        checkbox(MENTIONS, R.id.cb_sms).performClick();
        // Clearing the phone bits on the mentions row leaves 1. The direct message masks follow
        // that value, while the like mask is checked at 6.
        waitUntil(() -> serverMask("chats_mention") == 1);
        assertEquals(1, serverMask("direct_messages_everything"));
        assertEquals(1, serverMask("direct_messages_mention"));
        assertEquals(6, serverMask("like"));
    }

    @Test
    public void failedUpdateAndLoadAreToldWithoutCrashing() throws Exception {
        openSettings();
        // Closing the server makes every later request from the screen fail.
        server.close();
        // The prefix is compared with startsWith because the real message carries the failure text
        // after it.
        String failed = app.getString(R.string.error_request, "");

        checkbox(ALL_CHAT, R.id.cb_sms).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(failed));
        // Clears the first toast so the next wait only passes on the load failure.
        ShadowToast.reset();

        // the screen opened again can't load the preferences
        Robolectric.buildActivity(ActPreferences.class, new Intent(app, ActPreferences.class)
                .putExtra(ActPreferences.EXTRA_ORG_ID, ChatServer.ORG_ID)).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(failed));
    }

    @Test
    public void focusModeTurnsOnAndOff() throws Exception {
        openSettings();
        ((SwitchCompat) row(FOCUS).findViewById(R.id.prefs_focus_mode_switch)).setChecked(true);
        RecyclerView durations = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()
                .findViewById(R.id.dialog_focus_mode_duration_selection_recyclerview);
        // The dialog's list lays out its rows only after the looper runs, so getChildAt(0) would
        // otherwise find nothing.
        idle();
        durations.getChildAt(0).performClick();

        waitUntil(() -> server.mute(ChatServer.USER_ID) != null && StorageHelper.get(app).getBoolean("FOCUS_MODE"));
        // Only the first 19 characters are compared, which is the ISO timestamp down to whole
        // seconds, so finer precision on either side cannot make the test fail.
        assertEquals(server.mute(ChatServer.USER_ID).get("ends_at").getAsString().substring(0, 19),
                StorageHelper.get(app).getString("FOCUS_MODE_ENDS_AT").substring(0, 19));
        assertTrue(((SwitchCompat) row(FOCUS).findViewById(R.id.prefs_focus_mode_switch)).isChecked());

        ((SwitchCompat) row(FOCUS).findViewById(R.id.prefs_focus_mode_switch)).setChecked(false);
        // Turning the switch off must delete the server's mute and clear the local flag.
        waitUntil(() -> server.mute(ChatServer.USER_ID) == null);
        assertFalse(StorageHelper.get(app).getBoolean("FOCUS_MODE"));
    }

    @Test
    public void focusModeStartedOnAnotherDeviceTurnsTheSwitchOnWithoutAskingForADuration() throws Exception {
        openSettings();
        // Creates a mute ending one hour from now directly through the API client, as another
        // device would. The call blocks until the server answers.
        JsonObject mute = new JsonObject();
        mute.addProperty("ends_at", Instant.now().plusSeconds(3600).toString());
        JsonObject body = new JsonObject();
        body.add("mute", mute);
        ChatApplication.appComponent(app).provideChatApiClient().createMute(body)
                .subscribeOn(Schedulers.io()).toBlocking().first();
        // as the socket's mute envelope reports it
        EventBus.getDefault().post(new MuteStatusChangedEvent("mute:create"));

        waitUntil(() -> ((SwitchCompat) row(FOCUS).findViewById(R.id.prefs_focus_mode_switch)).isChecked());
        // No dialog of any kind was shown, so the switch turned on without asking for a duration.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void likesRowShowsOnlyThePhoneCheckbox() throws Exception {
        openSettings();
        assertEquals(View.VISIBLE, checkbox(MENTIONS, R.id.cb_email).getVisibility());
        // The e-mail box only has to be not visible; GONE and INVISIBLE both pass.
        assertNotEquals(View.VISIBLE, checkbox(LIKES, R.id.cb_email).getVisibility());
        assertEquals(View.VISIBLE, checkbox(LIKES, R.id.cb_sms).getVisibility());
    }

    @Test
    public void newNameReachesServerAndHeader() throws Exception {
        openSettings();
        row(HEADER).findViewById(R.id.tv_account_name).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Alice Morgan");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        waitUntil(() -> "Alice Morgan".equals(server.account(ChatServer.USER_ID).get("name").getAsString())
                && "Alice Morgan".equals(((TextView) row(HEADER).findViewById(R.id.tv_account_name)).getText().toString()));
        // The account stored under "user_account" must carry the new name too, not only the server
        // and the header.
        assertEquals("Alice Morgan", Account.create(new TinyDB(app).getString("user_account")).getAccount().getName());
    }

    @Test
    public void croppedAvatarIsUploadedAndTheAvatarUrlChanges() throws Exception {
        openSettings();
        String oldUrl = Account.create(new TinyDB(app).getString("user_account")).getAccount().getAvatarExtraLarge2xUrl();
        row(HEADER).findViewById(R.id.dv_account_avatar).performClick();
        // The avatar click starts a chooser, and the real GET_CONTENT request travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(prefs).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // the picker answers a 300x200 image
        shadowOf(prefs).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(pickedImage()));
        // Once the picked image arrives, the screen must start ActCropAvatar next.
        Intent cropIntent = shadowOf(prefs).getNextStartedActivity();
        assertEquals(ActCropAvatar.class.getName(), cropIntent.getComponent().getClassName());

        // Robolectric only records started activities, so the crop screen is built here from the
        // recorded intent and its result is fed back by hand.
        ActCropAvatar crop = Robolectric.buildActivity(ActCropAvatar.class, cropIntent).setup().get();
        crop.findViewById(R.id.done_crop_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(prefs).receiveResult(cropIntent, Activity.RESULT_OK, cropped);

        // The uploaded bytes must equal the cropped file. Decoding them shows that the 300x200
        // pick came out as 200x200.
        byte[] croppedBytes = Files.readAllBytes(new File(cropped.getData().getPath()).toPath());
        waitUntil(() -> java.util.Arrays.equals(croppedBytes, server.avatar(ChatServer.USER_ID)));
        Bitmap uploaded = BitmapFactory.decodeByteArray(croppedBytes, 0, croppedBytes.length);
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        // The stored account's extra-large avatar URL must differ from the one read before the
        // upload.
        waitUntil(() -> !oldUrl.equals(Account.create(new TinyDB(app).getString("user_account"))
                .getAccount().getAvatarExtraLarge2xUrl()));
    }

    @Test
    public void doneLeavesNoRecycledImageOnScreenAndASecondDoneKeepsTheCrop() throws Exception {
        ActCropAvatar crop = Robolectric.buildActivity(ActCropAvatar.class,
                new Intent(app, ActCropAvatar.class).setData(pickedImage())).setup().get();
        ImageView cropView = crop.findViewById(R.id.cropImageView);
        crop.findViewById(R.id.done_crop_button).performClick();
        // After the first done, the image view may hold no drawable, or one whose bitmap is still
        // usable. A recycled bitmap there would fail.
        Drawable shown = cropView.getDrawable();
        Bitmap bitmap = shown == null ? null : ((BitmapDrawable) shown).getBitmap();
        assertTrue(bitmap == null || !bitmap.isRecycled());

        idle(); // the click debouncer lets the next tap through
        crop.findViewById(R.id.done_crop_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The second tap must still deliver RESULT_OK and finish the screen.
        assertTrue(crop.isFinishing());
    }

    @Test
    public void darkThemeChangesTheColours() throws Exception {
        openSettings();
        // The test starts from the light theme, so the click must switch it on.
        assertFalse(ColorManager.darkTheme(app));
        row(THEME).findViewById(R.id.ll_prefs_option).performClick();

        assertTrue(ColorManager.darkTheme(app));
        // Lets the list rebind so the row shows the dark title colour.
        idle();
        assertEquals(ContextCompat.getColor(app, R.color.title_dark_theme),
                ((TextView) row(THEME).findViewById(R.id.tv_option_title)).getCurrentTextColor());
    }

    @Test
    public void supportCenterRowOpensItsPage() throws Exception {
        openSettings();
        row(SUPPORT_CENTER).findViewById(R.id.ll_prefs_option).performClick();

        Intent view = shadowOf(prefs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page address is the app's url_support_center string, sent as an ACTION_VIEW intent.
        assertEquals(app.getString(R.string.url_support_center), view.getDataString());
    }

    /** A 300x200 image file, as the picker answers it. */
    private Uri pickedImage() throws Exception {
        // Each call overwrites the same cache file, so every test gets a fresh 300x200 blue PNG.
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(picked);
    }

    /** Opens the settings of the first organization after the main screen's load stored the account and preferences. */
    private void openSettings() throws Exception {
        signIn();
        storeAccountAndOrganizations();
        storeNotificationPreferences(ChatServer.ORG_ID);

        prefs = Robolectric.buildActivity(ActPreferences.class, new Intent(app, ActPreferences.class)
                .putExtra(ActPreferences.EXTRA_ORG_ID, ChatServer.ORG_ID)).setup().get();
        // A non-null adapter means the preferences have loaded and the list has been built, so
        // rows can be looked up.
        waitUntil(() -> prefs.rvPreferences.getAdapter() != null);
    }

    private View row(int position) {
        // The holder only exists once the row is laid out. Without scrolling and idling,
        // findViewHolderForAdapterPosition returns null and the next call fails.
        prefs.rvPreferences.scrollToPosition(position);
        idle();
        return prefs.rvPreferences.findViewHolderForAdapterPosition(position).itemView;
    }

    private CheckBox checkbox(int position, int id) {
        // Looked up again on every call, because rows are rebound as the list updates.
        return row(position).findViewById(id);
    }

    /** Stored once the server's answer has replaced the screen's copy, so the next toggle starts from it. */
    private static int storedChatEverything() {
        return storedNotificationPreferences(ChatServer.ORG_ID).getChatEverything();
    }

    private int serverMask(String key) {
        // Reads one mask from the server's record for the test user and organization; getAsInt
        // fails if the key is missing.
        return server.notificationPreferences(ChatServer.USER_ID, ChatServer.ORG_ID).get(key).getAsInt();
    }

    private static void idle() {
        // Runs all queued main-looper work, such as layout and rebinding.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
