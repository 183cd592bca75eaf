/*
 * Backs a preferences screen: it builds the ordered list of PrefsAdapterItem rows, keeps the
 * organisation's notification preferences in step with the chat API and a local DBFlow row, and
 * runs account-name, avatar and focus-mode (mute) requests. Call setView and setOrganisationId
 * first, then requestNotificationPreferences; its success fills notificationPrefResponse and
 * options, which the toggle and reset methods dereference. Every list build ends in
 * getFocusModeStatus, and that mute lookup is the step that hands the list to the view on success
 * or failure. Notification values are small integers whose binary digits hold the mobile and email
 * switches; exchange, exchangeDependent and extendState edit those digits.
 */
package com.zalvatix.chat.ui.presenters;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import android.view.View;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.database.model.NotificationPreferencesModel;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.event_bus.mute.MuteStatusChangedEvent;
import com.zalvatix.chat.model.notification.NotificationPreferences;
import com.zalvatix.chat.model.notification.NotificationPreferencesListResponse;
import com.zalvatix.chat.notifications.storage.StorageHelper;
import com.zalvatix.chat.oauth.AccountConstants;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapterItem;
import com.zalvatix.chat.ui.views.ActPreferencesView;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.mute.MuteDuration;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.preferences.NotificationPreferencesKeys;
import com.zalvatix.chat.utils.preferences.PreferencesTitleIds;
import com.zalvatix.chat.utils.time.TimeFactory;
import com.zalvatix.chat.utils.ui.Toasty;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActPreferencesPresenter {
    private final static String TAG = ActPreferencesPresenter.class.getSimpleName();
    /**
     * Keys under which StorageHelper stores whether a mute is active and when it ends;
     * getFocusModeStatus and disableFocusMode write them.
     */
    private static final String FOCUS_MODE = "FOCUS_MODE";
    private static final String FOCUS_MODE_ENDS_AT = "FOCUS_MODE_ENDS_AT";
    /**
     * JSON keys of the createMute body, which getMuteRequestBody shapes as {"mute": {"ends_at":
     * ...}}.
     */
    private static final String KEY_MUTE = "mute";
    private static final String MUTE_ENDS_AT = "ends_at";
    /**
     * Separate from the injected API clients and used only for the avatar upload, which goes out
     * as a hand-built multipart PUT.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    @Inject
    FlowApiClient flowApi;
    @Inject
    ChatApiClient chatApi;
    @Inject
    AccountUtils accountUtils;
    @Inject
    NetworkUtil networkUtil;
    @Inject
    Resources resources;

    /**
     * Latest preferences from the server, edited in place by the toggle and reset methods before
     * being sent back; null until requestNotificationPreferences succeeds.
     */
    private NotificationPreferencesListResponse notificationPrefResponse;
    /**
     * Assigned only in updateNotificationModel, so it holds the row saved on the last successful
     * update.
     */
    private NotificationPreferencesModel notificationPreferencesModel;

    private Context context;

    private ActPreferencesView view;
    private int organisationId;

    /**
     * Rows shown by the view, rebuilt from scratch on each load or change; null until the first
     * successful preferences request.
     */
    private ArrayList<PrefsAdapterItem> options;

    public ActPreferencesPresenter(Activity activity) {
        context = activity.getApplicationContext();
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }

    /**
     * Pairs with onStop; while registered, MuteStatusChangedEvent posts reach onEventMainThread.
     */
    public void onStart() {
        EventBus.getDefault().register(this);
    }

    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    public void setView(ActPreferencesView view) {
        this.view = view;
    }

    public void setOrganisationId(int organisationId) {
        this.organisationId = organisationId;
    }

    /**
     * The request carries only the new name; the caller's account object is changed only after the
     * stream completes, so a failed request leaves the local name untouched.
     */
    public void updateAccountName(final Account flowAccount, final String newUsername) {
        Account updatedAccount = new Account();
        updatedAccount.setAccount(new AccountJson(newUsername));
        // The network call runs on the io scheduler and every callback below on the main thread,
        // where the view may be touched.
        flowApi.updateAccount(updatedAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Account>() {
                    // Runs after onNext; updates the passed-in account (not the server copy),
                    // persists it via accountUtils and refreshes the name row.
                    @Override
                    public void onCompleted() {
                        flowAccount.getAccount().setName(newUsername);
                        accountUtils.updateAccount(flowAccount);
                        view.setNameView(newUsername);
                        view.notifyDatasetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "updateAccount error: " + e.getMessage());
                        // IOException is taken as a connectivity problem and gets the dedicated
                        // toast; any other error shows its message.
                        if (e instanceof IOException) {
                            networkUtil.toastNoConnection();
                        } else {
                            Toasty.show(context, resources.getString(R.string.error_request, e.getMessage()), Toasty.LENGTH_MEDIUM);
                        }
                    }

                    // Hands the server's version of the account to the view; a null emission is
                    // ignored.
                    @Override
                    public void onNext(Account account) {
                        if (account != null) {
                            view.setFlowAccount(account);
                        }
                    }
                });
    }

    /**
     * Upload failures of any kind show the same toast; on success only the view's avatar-changed
     * flag is set.
     */
    public void onAvatarChange(File avatarImageFile) {
        try {
            putAvatarUpdateRequest(avatarImageFile, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Toasty.show(context, R.string.error_avatar_upload, Toasty.LENGTH_LONG);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Update Avatar Response worked");
                        Log.d(TAG, response.toString());
                        // The body is closed unread on success; on failure below it is read in
                        // full for the log.
                        response.body().close();
                        view.setAvatarChanged(true);
                    } else {
                        Log.d(TAG, "Update Avatar Response didn't work");
                        Log.d(TAG, response.toString());
                        Log.d(TAG, "--START OF RESPONSE BODY--\n" + response.body().string() + "\n--END OF RESPONSE BODY--");
                        Toasty.show(context, R.string.error_avatar_upload, Toasty.LENGTH_LONG);
                    }
                }
            });
        } catch (IOException err) {
            Log.d(TAG, "update avatar err: " + err);
            Toasty.show(context, R.string.error_avatar_upload, Toasty.LENGTH_LONG);
        }
    }

    /**
     * Sends a multipart form with one part, "account[avatar]", typed image/png and named after the
     * file, and enqueues it asynchronously; the returned Call is the one already enqueued.
     */
    private Call putAvatarUpdateRequest(final File avatarImageFile, final Callback callback) throws IOException {
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("account[avatar]", avatarImageFile.getName(), RequestBody.create(MEDIA_TYPE_PNG, avatarImageFile))
                .build();

        // The bearer token comes from the first account of this type found by AccountManager;
        // peekAuthToken reads a cached token without prompting, and with no matching account the
        // token stays null.
        String authToken = null;
        AccountManager am = AccountManager.get(context);
        android.accounts.Account[] accounts = am.getAccountsByType("com.zalvatix");
        if (accounts.length != 0) {
            authToken = am.peekAuthToken(accounts[0], AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS);
        }

        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + authToken)
                .addHeader("Accept", "application/json")
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept-Charset", "UTF-8")
                .addHeader("User-Agent", "Chat-Android")
                .addHeader("Content-Type", "multipart/form-data")
                .url(com.zalvatix.chat.base.CommonConstants.serverUrl() + "/account")
                .put(requestBody)
                .build();
        Log.d(TAG, request.toString());

        // enqueue returns at once; the callback is invoked later with the response or the
        // IOException.
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Fades a view's background from colorFrom to colorTo; both are packed ARGB ints.
     */
    public void animateBetweenColors(final View viewToAnimateItBackground, final int colorFrom, final int colorTo,
                                     final int durationInMs) {
        // ArgbEvaluator interpolates each of the four channels separately, so the in-between
        // colours stay on the line between the two.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // One drawable is reused for every frame and its colour is overwritten, instead of
            // allocating a new drawable per frame.
            private ColorDrawable colorDrawable = new ColorDrawable(colorFrom);

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                colorDrawable.setColor((int) animator.getAnimatedValue());
                viewToAnimateItBackground.setBackground(colorDrawable);
            }
        });
        // A negative duration keeps the animator's default length; zero jumps straight to colorTo.
        if (durationInMs >= 0)
            colorAnimation.setDuration(durationInMs);
        colorAnimation.start();
    }

    /**
     * Defaults are applied to the local copy and sent with reset set, so the list is rebuilt only
     * after the server answers, from its returned values.
     */
    public void resetNotificationsPreferences() {
        notificationPrefResponse.getNotificationPreferences().setDefaults();
        updateNotificationPreferences(true);
    }

    /**
     * Appends rows in a fixed order: header, focus-mode row, divider, notifications title, one row
     * per notification setting, then the extra sections from addExtraOptions; the caller supplies
     * an empty or cleared options list.
     */
    private void configureNotificationOptions() {
        options.add(new PrefsAdapterItem(new SimpleArrayMap<String, Object>(), PrefsAdapterItem.HEADER, PrefsAdapterItem.ID_NOTHING));

        // The focus-mode row carries no payload map; its state comes from the values
        // getFocusModeStatus stores.
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(null, PrefsAdapterItem.FOCUS_MODE, PrefsAdapterItem.ID_HEADER_SECTION));

        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(new SimpleArrayMap<String, Object>(), PrefsAdapterItem.SECTION_DIVIDER, PrefsAdapterItem.ID_NOTHING));
        // section title
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getSectionTitleOption(resources.getString(R.string.pref_notifications_header)), PrefsAdapterItem.SECTION_TITLE, PrefsAdapterItem.ID_HEADER_SECTION));

        // Without a server response the notification rows are skipped, but the other sections are
        // still added.
        if (notificationPrefResponse != null) {
            ArrayList<String> notificationPrefs = new ArrayList();

            /*READ FROM API*/
            NotificationPreferences preferences = notificationPrefResponse.getNotificationPreferences();
            // Positions 0 to 2 are chat-everything, chat-mention and chat-like; the loop below
            // reads them by the index of notifications_array, so that array must list its titles
            // in this order and have at most three entries.
            notificationPrefs.add(Integer.toBinaryString(preferences.getChatEverything()));
            notificationPrefs.add(Integer.toBinaryString(preferences.getChatMention()));
            notificationPrefs.add(Integer.toBinaryString(preferences.getChatLike()));

            boolean isEmailEnabled;
            boolean isPhoneEnabled;
            boolean isEmailDisable = false;
            boolean isPhoneDisable = false;

            String[] notificationSettings = this.resources.getStringArray(R.array.notifications_array);
            for (int i = 0; i < notificationSettings.length; i++) {
                String notifSetting = notificationSettings[i];
                // state bits: [0] and [1] mobile, [2] email
                String state = extendState(notificationPrefs.get(i));
                // After extendState, a value of 6 reads "110", giving phone on and email off; a
                // value of 1 reads "001", giving phone off and email on.
                isPhoneEnabled = state.charAt(1) == '1';
                isEmailEnabled = state.charAt(2) == '1';

                // The disable flags come from the previous iteration, so they act on the row right
                // after "all chat activity".
                if (isEmailDisable) isEmailEnabled = true;
                if (isPhoneDisable) isPhoneEnabled = true;
                options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getNotificationOptions(notifSetting, "id", true, isEmailEnabled, isEmailDisable, isPhoneEnabled, isPhoneDisable), PrefsAdapterItem.OPTION, PrefsAdapterItem.ID_CHAT_NOTIFICATIONS));

                // options following an enabled "all chat activity" are forced on and disabled
                if (notifSetting.equals(this.getTitle(PreferencesTitleIds.ALL_CHAT_ACTIVITY.ordinal()))) {
                    // The flags are raised only for channels that are on, so an off channel on
                    // that row leaves the next row editable.
                    if (isEmailEnabled) isEmailDisable = true;
                    if (isPhoneEnabled) isPhoneDisable = true;
                } else {
                    // Any other row clears both flags, so only the single row after "all chat
                    // activity" is forced on and locked.
                    isEmailDisable = false;
                    isPhoneDisable = false;
                }
            }
        }

        // Runs on every path, so the appearance and support sections and the final status lookup
        // happen even without a preferences response.
        addExtraOptions();
    }

    /**
     * Ends the list with the appearance and support sections and a footer, then calls
     * getFocusModeStatus, whose callbacks pass the finished list to the view.
     */
    private void addExtraOptions() {
        // The divider that closes the notification section carries ID_RESET, unlike the ID_NOTHING
        // dividers around it.
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(new SimpleArrayMap<String, Object>(), PrefsAdapterItem.SECTION_DIVIDER, PrefsAdapterItem.ID_RESET));
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(new SimpleArrayMap<String, Object>(), PrefsAdapterItem.SECTION_DIVIDER, PrefsAdapterItem.ID_NOTHING));

        /*Appearance Options*/
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getSectionTitleOption(context.getResources().getString(R.string.pref_section_ui)), PrefsAdapterItem.SECTION_TITLE, PrefsAdapterItem.ID_NOTHING));

        // add theme option
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getPrefsLongOption(resources.getString(R.string.pref_title_theme),
                resources.getString(R.string.pref_description_theme), true),
                PrefsAdapterItem.OPTION, PrefsAdapterItem.ID_NIGHT_MODE));

        // add rich content option
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getPrefsLongOption(resources.getString(R.string.pref_title_rich_content),
                resources.getString(R.string.pref_description_rich_content), false),
                PrefsAdapterItem.OPTION, PrefsAdapterItem.ID_RICH_CONTENT));


        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(new SimpleArrayMap<String, Object>(), PrefsAdapterItem.SECTION_DIVIDER, PrefsAdapterItem.ID_NOTHING));

        /*Support & Information Options*/
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getSectionTitleOption(context.getResources().getString(R.string.pref_section_support)), PrefsAdapterItem.SECTION_TITLE, PrefsAdapterItem.ID_NOTHING));

        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getPrefsShortOption(resources.getString(R.string.pref_title_ask), true), PrefsAdapterItem.OPTION, PrefsAdapterItem.ID_ASK_QUESTION));
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getPrefsShortOption(resources.getString(R.string.pref_title_support_center), true), PrefsAdapterItem.OPTION, PrefsAdapterItem.ID_SUPPORT_CENTER));
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getPrefsShortOption(resources.getString(R.string.pref_title_feedback), true), PrefsAdapterItem.OPTION, PrefsAdapterItem.ID_FEEDBACK));
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getPrefsShortOption(resources.getString(R.string.pref_title_privacy), true), PrefsAdapterItem.OPTION, PrefsAdapterItem.ID_PRIVACY));
        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(getPrefsShortOption(resources.getString(R.string.pref_title_rate), true), PrefsAdapterItem.OPTION, PrefsAdapterItem.ID_RATE));

        options.add(new PrefsAdapterItem<SimpleArrayMap<String, Object>>(new SimpleArrayMap<String, Object>(), PrefsAdapterItem.FOOTER, PrefsAdapterItem.ID_NOTHING));
        // Must stay last: the mute lookup is what delivers options to the view, so anything added
        // after it could miss that delivery.
        getFocusModeStatus();
    }

    /**
     * Short rows show only a title: description null and checkbox false.
     */
    private SimpleArrayMap<String, Object> getPrefsShortOption(String title, boolean hasDivider) {
        SimpleArrayMap<String, Object> prefsOption = new SimpleArrayMap<>();
        prefsOption.put(NotificationPreferencesKeys.TITLE.getValue(), title);
        prefsOption.put(NotificationPreferencesKeys.DESCRIPTION.getValue(), null);
        prefsOption.put(NotificationPreferencesKeys.CHECKBOX.getValue(), false);
        prefsOption.put(NotificationPreferencesKeys.HAS_DIVIDER.getValue(), hasDivider);
        return prefsOption;
    }

    /**
     * Long rows add a description and always show a checkbox, as the theme and rich-content rows
     * do.
     */
    private SimpleArrayMap<String, Object> getPrefsLongOption(String title, String description, boolean hasDivider) {
        SimpleArrayMap<String, Object> prefsOption = new SimpleArrayMap<>();
        prefsOption.put(NotificationPreferencesKeys.TITLE.getValue(), title);
        prefsOption.put(NotificationPreferencesKeys.DESCRIPTION.getValue(), description);
        prefsOption.put(NotificationPreferencesKeys.CHECKBOX.getValue(), true);
        prefsOption.put(NotificationPreferencesKeys.HAS_DIVIDER.getValue(), hasDivider);
        return prefsOption;
    }

    /**
     * Builds a notification row with separate email and phone checkbox states and their disabled
     * flags; the one call here passes the literal "id".
     */
    private SimpleArrayMap<String, Object> getNotificationOptions(String title, String id, boolean hasDivider, boolean isMail, boolean isMailDisabled, boolean isPhone, boolean isPhoneDisabled) {
        SimpleArrayMap<String, Object> prefsOption = new SimpleArrayMap<>();
        prefsOption.put(NotificationPreferencesKeys.TITLE.getValue(), title);
        prefsOption.put(NotificationPreferencesKeys.ID.getValue(), id);
        prefsOption.put(NotificationPreferencesKeys.CHECKBOX_MAIL.getValue(), isMail);
        prefsOption.put(NotificationPreferencesKeys.MAIL_DISABLED.getValue(), isMailDisabled);
        prefsOption.put(NotificationPreferencesKeys.CHECKBOX_PHONE.getValue(), isPhone);
        prefsOption.put(NotificationPreferencesKeys.PHONE_DISABLED.getValue(), isPhoneDisabled);
        prefsOption.put(NotificationPreferencesKeys.HAS_DIVIDER.getValue(), hasDivider);
        return prefsOption;
    }

    private SimpleArrayMap<String, Object> getSectionTitleOption(String sectionTitle) {
        SimpleArrayMap<String, Object> prefsOption = new SimpleArrayMap<>();
        prefsOption.put(NotificationPreferencesKeys.SECTION_TITLE.getValue(), sectionTitle);
        return prefsOption;
    }

    /**
     * Toggles one channel of the tapped row by matching its title against notifications_array
     * entries picked by PreferencesTitleIds ordinals; isMobile picks the phone digits, otherwise
     * the email digit. A title that matches none changes nothing but is still sent.
     */
    public void updateNotificationPreferences(PrefsAdapterItem<SimpleArrayMap<String, Object>> item, boolean isMobile) {
        NotificationPreferences notificPrefs = notificationPrefResponse.getNotificationPreferences();
        String preferenceToUpdate = (String) item.getObject().get(NotificationPreferencesKeys.TITLE.getValue());
        // Both new values are computed from the pre-toggle strings captured next, so the order of
        // the setters does not matter.
        if (preferenceToUpdate.equals(this.getTitle(PreferencesTitleIds.ALL_CHAT_ACTIVITY.ordinal()))) {
            String currentState = Integer.toBinaryString(notificPrefs.getChatEverything());
            String currentDependentState = Integer.toBinaryString(notificPrefs.getChatMention());

            notificPrefs.setChatEverything(exchange(currentState, isMobile));
            // Turning a channel of "all chat activity" off switches that channel on for mention
            // and both direct-message values; e.g. everything 6 ("110") and mention 0, mobile:
            // everything becomes 0 and the three others become 6.
            notificPrefs.setChatMention(exchangeDependent(currentState, currentDependentState, isMobile));
            notificPrefs.setDirectMessageEverything(exchangeDependent(currentState, currentDependentState, isMobile));
            notificPrefs.setDirectMessageMention(exchangeDependent(currentState, currentDependentState, isMobile));
        } else if (preferenceToUpdate.equals(this.getTitle(PreferencesTitleIds.MENTIONS_DIRECT_MESSAGES.ordinal()))) {
            String currentState = Integer.toBinaryString(notificPrefs.getChatMention());

            // All three values are derived from chat-mention's current state, so both
            // direct-message settings end up equal to the new chat-mention value.
            notificPrefs.setChatMention(exchange(currentState, isMobile));
            notificPrefs.setDirectMessageEverything(exchange(currentState, isMobile));
            notificPrefs.setDirectMessageMention(exchange(currentState, isMobile));
        } else if (preferenceToUpdate.equals(this.getTitle(PreferencesTitleIds.LIKES.ordinal()))) {
            String currentState = Integer.toBinaryString(notificPrefs.getChatLike());
            notificPrefs.setChatLike(exchange(currentState, isMobile));
        }

        // The false argument rebuilds the list from the edited local values before the request is
        // sent, so the screen changes without waiting for the server.
        this.updateNotificationPreferences(false);
    }

    /**
     * Loads preferences for organisationId; on success the response is stored and a fresh options
     * list is built. On failure doOnError logs first, then the toast is shown, and no list reaches
     * the view.
     */
    public void requestNotificationPreferences() {
        chatApi.getNotificationPreferences(organisationId)
                .doOnError(error -> Log.d(TAG, "request notifications preferences error: " + error.getMessage()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            notificationPrefResponse = response;
                            // A new list rather than clear(), because options is null before the
                            // first load.
                            options = new ArrayList<>();
                            configureNotificationOptions();
                        },
                        error -> Toasty.show(context, resources.getString(R.string.error_request, error.getMessage()), Toasty.LENGTH_MEDIUM)
                );
    }

    /**
     * With reset false the list is rebuilt before sending; with reset true only after the server
     * replies. In both cases the reply replaces notificationPrefResponse and is copied to the
     * local database.
     */
    private void updateNotificationPreferences(Boolean reset) {
        if (!reset) recreateOptions();
        chatApi.updateNotificationPreferences(organisationId, notificationPrefResponse)
                .doOnError(error -> Log.d(TAG, "update notifications preferences error: " + error.getMessage()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    notificationPrefResponse = response;
                    if (reset) recreateOptions();
                    updateNotificationModel();
                    Log.d(TAG, "update notifications preferences success");
                    return;
                }, error -> Toasty.show(context, resources.getString(R.string.error_request, error.getMessage()), Toasty.LENGTH_MEDIUM));

    }

    /**
     * Copies the five notification values from the server reply into the stored row for this
     * organisation; it expects that row to exist, since querySingle yields null when nothing
     * matches.
     */
    private void updateNotificationModel() {
        notificationPreferencesModel = new Select()
                .from(NotificationPreferencesModel.class)
                .where(Condition.column("organizationId").eq(organisationId))
                .querySingle();
        notificationPreferencesModel.setChatLike(notificationPrefResponse.getNotificationPreferences().getChatLike());
        notificationPreferencesModel.setDirectMessageEverything(notificationPrefResponse.getNotificationPreferences().getDirectMessageEverything());
        notificationPreferencesModel.setDirectMessageMention(notificationPrefResponse.getNotificationPreferences().getDirectMessageMention());
        notificationPreferencesModel.setChatMention(notificationPrefResponse.getNotificationPreferences().getChatMention());
        notificationPreferencesModel.setChatEverything(notificationPrefResponse.getNotificationPreferences().getChatEverything());
        notificationPreferencesModel.save();
    }

    /**
     * Clearing instead of replacing keeps the same list instance the view already holds.
     */
    private void recreateOptions() {
        options.clear();
        configureNotificationOptions();
    }

    /**
     * Flips one channel of a value and returns the new integer. Mobile sets digits 0 and 1
     * together from digit 0, so "001" (1) becomes "111" (7) and "110" (6) becomes "000" (0); email
     * flips digit 2, so 6 becomes 7.
     */
    private Integer exchange(String currentState, boolean isMobile) {
        currentState = extendState(currentState);
        char[] currentStateCharArray = currentState.toCharArray();
        if (isMobile) {
            if (currentStateCharArray[0] == '0') {
                currentStateCharArray[0] = '1';
                currentStateCharArray[1] = '1';
            } else {
                currentStateCharArray[0] = '0';
                currentStateCharArray[1] = '0';
            }
        } else {
            if (currentStateCharArray[2] == '0') {
                currentStateCharArray[2] = '1';
            } else {
                currentStateCharArray[2] = '0';
            }
        }

        // Parsing the digits in base 2 turns the padded string back into the stored number; the
        // padding zeros do not change it.
        return Integer.parseInt(String.valueOf(currentStateCharArray), 2);
    }

    /**
     * Returns the dependent value, raising its bits for the chosen channel only when that channel
     * is currently on in the primary value, i.e. about to be turned off by exchange; otherwise the
     * dependent is returned unchanged.
     */
    private Integer exchangeDependent(String currentState, String currentDependentState, boolean isMobile) {
        currentState = extendState(currentState);
        currentDependentState = extendState(currentDependentState);
        char[] currentStateCharArray = currentState.toCharArray();
        char[] currentDependentStateCharArray = currentDependentState.toCharArray();

        if (isMobile) {
            if (currentStateCharArray[0] == '1') {
                currentDependentStateCharArray[0] = '1';
                currentDependentStateCharArray[1] = '1';
            }

        } else {
            if (currentStateCharArray[2] == '1') {
                currentDependentStateCharArray[2] = '1';
            }
        }

        return Integer.parseInt(String.valueOf(currentDependentStateCharArray), 2);
    }

    /**
     * Left-pads a binary string to three digits: "1" becomes "001" and "10" becomes "010". Strings
     * of three or more digits are returned as is, so for values of 8 or more the indexes count
     * from a higher bit.
     */
    private String extendState(String currentState) {
        if (currentState.length() < 2) {
            currentState = "00" + currentState;
        } else if (currentState.length() < 3) {
            currentState = "0" + currentState;
        }
        return currentState;
    }

    /**
     * Assumes the PreferencesTitleIds ordinals follow the order of notifications_array.
     */
    private String getTitle(Integer titleId) {
        return this.resources.getStringArray(R.array.notifications_array)[titleId];
    }

    /**
     * Sends nothing for an index getMuteRequestBody does not know; the status is refreshed only
     * when the request completes, not after an error.
     */
    public void enableFocusMode(int muteDurationIndex) {
        JsonObject muteRequestBody = getMuteRequestBody(muteDurationIndex);
        if (muteRequestBody != null) {
            chatApi.createMute(muteRequestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createMuteResponse -> Log.d(TAG, "Create mute success"),
                            error -> Log.d(TAG, "Get Mute error: " + error.getMessage()),
                            this::getFocusModeStatus);
        }
    }

    public void disableFocusMode() {
        // The local flag is cleared before the server answers and is not restored if the delete
        // fails, since errors are only logged.
        StorageHelper.get(context).saveBoolean(FOCUS_MODE, false);
        chatApi.deleteMute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "Delete Mute error: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    /**
     * Any error, network failures included, is treated as having no mute. Both outcomes push the
     * current options to the view, which may still be null if no preferences load has succeeded
     * yet.
     */
    public void getFocusModeStatus() {
        chatApi.getMute()
                .doOnError(error -> Log.d(TAG, "Get Mute error: " + error.getMessage()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(muteResponse -> {
                            Log.d(TAG, "Mute available " + muteResponse.getMute().getEndsAt());
                            // Stores the end time as the server's string, without parsing it.
                            StorageHelper.get(context).saveBoolean(FOCUS_MODE, true);
                            StorageHelper.get(context).saveString(FOCUS_MODE_ENDS_AT, muteResponse.getMute().getEndsAt());
                            view.notificationPreferencesLoaded(options);
                        },
                        error -> {
                            Log.d(TAG, "No Mute available ");
                            // An empty string marks that no mute end time is known.
                            StorageHelper.get(context).saveBoolean(FOCUS_MODE, false);
                            StorageHelper.get(context).saveString(FOCUS_MODE_ENDS_AT, "");
                            view.notificationPreferencesLoaded(options);
                        });
    }

    /**
     * Builds the createMute body with an end time of now plus the chosen duration, formatted by
     * TimeFactory as ISO 8601; returns null for an index that is not a MuteDuration constant.
     */
    static JsonObject getMuteRequestBody(int muteDurationIndex) {
        JsonObject obj = new JsonObject();
        JsonObject mute = new JsonObject();

        Calendar ends_at = Calendar.getInstance();
        // indexes 0-1 are minute durations, 2-5 hour durations
        switch (muteDurationIndex) {
            // Each case adds the constant's getMuteDuration value to the current local time, in
            // minutes for the two shortest and in hours for the rest.
            case MuteDuration.FIFTEEN_MIN:
                ends_at.add(Calendar.MINUTE, MuteDuration.getMuteDuration(MuteDuration.FIFTEEN_MIN));
                break;
            case MuteDuration.THIRTY_MIN:
                ends_at.add(Calendar.MINUTE, MuteDuration.getMuteDuration(MuteDuration.THIRTY_MIN));
                break;
            case MuteDuration.ONE_HOUR:
                ends_at.add(Calendar.HOUR_OF_DAY, MuteDuration.getMuteDuration(MuteDuration.ONE_HOUR));
                break;
            case MuteDuration.TWO_HOURS:
                ends_at.add(Calendar.HOUR_OF_DAY, MuteDuration.getMuteDuration(MuteDuration.TWO_HOURS));
                break;
            case MuteDuration.FOUR_HOURS:
                ends_at.add(Calendar.HOUR_OF_DAY, MuteDuration.getMuteDuration(MuteDuration.FOUR_HOURS));
                break;
            case MuteDuration.EIGHT_HOURS:
                ends_at.add(Calendar.HOUR_OF_DAY, MuteDuration.getMuteDuration(MuteDuration.EIGHT_HOURS));
                break;
            // Returning null here is what makes enableFocusMode skip the request.
            default:
                return null;
        }
        mute.addProperty(MUTE_ENDS_AT, TimeFactory.getISO8601StringForDate(ends_at.getTime()));
        obj.add(KEY_MUTE, mute);
        return obj;
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted MuteStatusChangedEvent
     * while registered; it only refreshes the stored mute status and reposts the list.
     */
    public void onEventMainThread(MuteStatusChangedEvent event) {
        getFocusModeStatus();
    }
}
