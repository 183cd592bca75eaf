/*
 * Shows and edits one channel's notification settings. It fetches the channel's preferences from
 * the chat API and fills any unset value from the global notification row read from the database.
 * It then turns them into a list of preference items for the view, sends each change back to the
 * API and saves the reply into a per-channel database row. Callers must set the view, organisation
 * id and channel before requestChannelNotificationPreferences, and that request must succeed
 * before any update call, since updates use the stored reply and the options list it creates. The
 * "all messages" and "mentions" values are three-digit binary numbers: the middle digit is read as
 * the mobile checkbox and the low digit as email.
 */
package com.zalvatix.chat.ui.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.database.model.ChannelNotificationPreferencesModel;
import com.zalvatix.chat.database.model.NotificationPreferencesModel;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.notification.ChannelNotificationPreferences;
import com.zalvatix.chat.model.notification.ChannelNotificationPreferencesResponse;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapterItem;
import com.zalvatix.chat.ui.views.ActChannelNotificationPreferencesView;
import com.zalvatix.chat.utils.preferences.ChannelPreferencesTitleIds;
import com.zalvatix.chat.utils.preferences.NotificationPreferencesKeys;
import com.zalvatix.chat.utils.ui.Toasty;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActChannelNotificationPreferencesPresenter {

    private String TAG = getClass().getSimpleName();

    @Inject
    ChatApiClient chatApi;
    @Inject
    Resources resources;

    /**
     * Sent with every API call and copied into a newly created channel row, so it must be set
     * before setChannel or that row keeps the int default of 0.
     */
    private int organisationId;
    private Channel channel;

    /**
     * The single global row, read once in the constructor; it supplies the default for any channel
     * value that is null.
     */
    private NotificationPreferencesModel notificationPreferencesModel;
    /**
     * Database copy of this channel's settings, rewritten from each successful update reply.
     */
    private ChannelNotificationPreferencesModel channelNotificationPreferencesModel;

    /**
     * Last reply from the API; updates edit this object in place and then send it whole.
     */
    private ChannelNotificationPreferencesResponse channelNotificationPreferencesResponse;
    /**
     * Created anew by each request and cleared and refilled on every rebuild; the same list
     * instance is handed to the view.
     */
    private ArrayList<PrefsAdapterItem> options;
    private ActChannelNotificationPreferencesView view;
    private Context context;

    /**
     * The global row is read only here, so later changes to that table are not seen by this
     * presenter.
     */
    public ActChannelNotificationPreferencesPresenter(Activity activity) {
        this.context = activity.getApplicationContext();
        notificationPreferencesModel = new Select().from(NotificationPreferencesModel.class).querySingle();

        // chatApi and resources stay null until this injection runs, so nothing above it may
        // use them.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build().inject(this);
    }

    public void setView(ActChannelNotificationPreferencesView view) {
        this.view = view;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;

        // Looks up the stored row whose id matches the channel id.
        channelNotificationPreferencesModel = new Select().from(ChannelNotificationPreferencesModel.class).where(Condition.column("id").eq(channel.getId())).querySingle();

        // With no stored row, a new one is built from the global defaults; it reaches the database
        // only on the first successful update.
        if (channelNotificationPreferencesModel == null) {
            channelNotificationPreferencesModel = new ChannelNotificationPreferencesModel();
            channelNotificationPreferencesModel.setId(channel.getId());
            channelNotificationPreferencesModel.setType(channel.getType());
            channelNotificationPreferencesModel.setChannelMention(notificationPreferencesModel.getChatMention());
            channelNotificationPreferencesModel.setChannelEverything(notificationPreferencesModel.getChatEverything());
            channelNotificationPreferencesModel.setOrganizationId(organisationId);
        }
    }

    public void setOrganisationId(int organisationId) {
        this.organisationId = organisationId;
    }

    /**
     * Clears both values to null and unmutes, then sends with reset true so the list is rebuilt
     * only after the server replies.
     */
    public void resetChannelNotificationsPreferences() {
        channelNotificationPreferencesResponse.getChannelNotificationPreferences().setChannelEverything(null);
        channelNotificationPreferencesResponse.getChannelNotificationPreferences().setChannelMention(null);
        channelNotificationPreferencesResponse.getChannelNotificationPreferences().setChannelMute(false);
        updateChannelNotificationPreferences(true);
    }

    private void configureChannelNotificationOptions() {

        if (channelNotificationPreferencesResponse != null) {

            ArrayList<String> notificationPrefs = new ArrayList<>();
            ChannelNotificationPreferences preferences = channelNotificationPreferencesResponse.getChannelNotificationPreferences();

            // Nulls are replaced on the reply object itself, so later sends carry these defaults
            // too.
            if (preferences.getChannelEverything() == null)
                preferences.setChannelEverything(notificationPreferencesModel.getChatEverything());
            if (preferences.getChannelMention() == null)
                preferences.setChannelMention(notificationPreferencesModel.getChatMention());
            if (preferences.getChannelMute() == null)
                preferences.setChannelMute(false);

            // List order: mute switch, divider, header, one row per notification setting, then a
            // closing divider.
            options.add(new PrefsAdapterItem<>(getChannelMuteOption(false, preferences.getChannelMute()), PrefsAdapterItem.OPTION_MUTE, PrefsAdapterItem.ID_CHAT_NOTIFICATIONS));
            options.add(new PrefsAdapterItem<>(new SimpleArrayMap<String, Object>(), PrefsAdapterItem.SECTION_DIVIDER, PrefsAdapterItem.ID_NOTHING));

            options.add(new PrefsAdapterItem<>(getSectionTitleOption(resources.getString(R.string.pref_channel_notifications_header)), PrefsAdapterItem.SECTION_TITLE, PrefsAdapterItem.ID_HEADER_SECTION));

            // Settings are matched by position: array entry 0 reads the everything value and entry
            // 1 the mention value, so the array may have at most two entries.
            notificationPrefs.add(Integer.toBinaryString(preferences.getChannelEverything()));
            notificationPrefs.add(Integer.toBinaryString(preferences.getChannelMention()));

            String[] notificationSettings = resources.getStringArray(R.array.channel_notifications_array);
            boolean isEmailDisable = false;
            boolean isMobileDisable = false;

            for (int i = 0; i < notificationSettings.length; i++) {
                String setting = notificationSettings[i];
                // For example, 1 gives "1", padded to "001": mobile off, email on; 6 gives "110":
                // mobile on, email off.
                String extendedState = extendState(notificationPrefs.get(i));
                boolean isMobile = extendedState.charAt(1) == '1';
                boolean isEmail = extendedState.charAt(2) == '1';

                // A row after an enabled "all messages" row is shown checked whatever its own
                // stored value is.
                if (isEmailDisable)
                    isEmail = true;
                if (isMobileDisable)
                    isMobile = true;

                options.add(new PrefsAdapterItem<>(getChannelNotificationOptions(setting, "id", true, isEmail, isEmailDisable, isMobile, isMobileDisable), PrefsAdapterItem.OPTION, PrefsAdapterItem.ID_CHAT_NOTIFICATIONS));

                // Options following an enabled "all messages" entry are forced on and disabled
                if (setting.equals(getTitle(ChannelPreferencesTitleIds.ALL_MESSAGES.ordinal()))) {
                    if (isEmail)
                        isEmailDisable = true;
                    if (isMobile)
                        isMobileDisable = true;
                } else {
                    // Any other title clears the flags, so only the row directly after "all
                    // messages" can be forced.
                    isEmailDisable = false;
                    isMobileDisable = false;
                }

            }
        }

        // Added even when there is no reply, so the view always gets a list ending with the
        // defaults divider.
        options.add(new PrefsAdapterItem<>(new SimpleArrayMap<String, Object>(), PrefsAdapterItem.SECTION_DIVIDER, PrefsAdapterItem.ID_DEFAULTS));
        view.notificationPreferencesLoaded(options);
    }

    /**
     * Indexes the same array by enum ordinal, so the enum order must match the array order; rows
     * are later identified by comparing this displayed text.
     */
    private String getTitle(Integer titleId) {
        return resources.getStringArray(R.array.channel_notifications_array)[titleId];
    }

    /**
     * Packs one row's title and checkbox states under the NotificationPreferencesKeys names; the
     * id passed here is always "id".
     */
    private SimpleArrayMap<String, Object> getChannelNotificationOptions(String title, String id, boolean hasDivider, boolean isMail, boolean isMailDisabled, boolean isPhone, boolean isPhoneDisabled) {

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

    /**
     * Only the mute state and divider flag; the mute row has no title.
     */
    private SimpleArrayMap<String, Object> getChannelMuteOption(boolean hasDivider, boolean isMuted) {

        SimpleArrayMap<String, Object> prefsOption = new SimpleArrayMap<>();
        prefsOption.put(NotificationPreferencesKeys.MUTED.getValue(), isMuted);
        prefsOption.put(NotificationPreferencesKeys.HAS_DIVIDER.getValue(), hasDivider);
        return prefsOption;
    }

    private SimpleArrayMap<String, Object> getSectionTitleOption(String sectionTitle) {

        SimpleArrayMap<String, Object> prefsOption = new SimpleArrayMap<>();
        prefsOption.put(NotificationPreferencesKeys.SECTION_TITLE.getValue(), sectionTitle);
        return prefsOption;
    }

    /**
     * The item's title decides which value changes and isMobile picks the digits. A title matching
     * neither still sends the unchanged preferences.
     */
    public void updateNotificationPreferences(PrefsAdapterItem<SimpleArrayMap<String, Object>> item, boolean isMobile) {
        ChannelNotificationPreferences channelPreferences = channelNotificationPreferencesResponse.getChannelNotificationPreferences();
        String preferenceToUpdate = (String) item.getObject().get(NotificationPreferencesKeys.TITLE.getValue());

        if (channelPreferences.getChannelEverything() == null)
            channelPreferences.setChannelEverything(notificationPreferencesModel.getChatEverything());
        if (channelPreferences.getChannelMention() == null)
            channelPreferences.setChannelMention(notificationPreferencesModel.getChatMention());

        if (preferenceToUpdate.equals(getTitle(ChannelPreferencesTitleIds.ALL_MESSAGES.ordinal()))) {
            String currentState = Integer.toBinaryString(channelPreferences.getChannelEverything());
            String currentDependentState = Integer.toBinaryString(channelPreferences.getChannelMention());
            // Mention is derived from the everything state before the toggle. With everything 7
            // and mention 0 and a mobile toggle, everything becomes 1 and mention becomes "110",
            // that is 6, so switching all messages off on mobile leaves mentions on there.
            channelPreferences.setChannelEverything(exchange(currentState, isMobile));
            channelPreferences.setChannelMention(exchangeDependent(currentState, currentDependentState, isMobile));
        } else if (preferenceToUpdate.equals(getTitle(ChannelPreferencesTitleIds.MENTIONS_ONLY.ordinal()))) {
            String currentState = Integer.toBinaryString(channelPreferences.getChannelMention());
            channelPreferences.setChannelMention(exchange(currentState, isMobile));
        }

        updateChannelNotificationPreferences(false);
    }

    /**
     * Relies on mute being non-null, which configureChannelNotificationOptions guarantees once a
     * request has succeeded.
     */
    public void updateMute() {
        ChannelNotificationPreferences preferences = channelNotificationPreferencesResponse.getChannelNotificationPreferences();
        preferences.setChannelMute(!preferences.getChannelMute());
        updateChannelNotificationPreferences(false);
    }

    /**
     * Failures are logged and shown as a toast; success replaces the stored reply and builds a
     * fresh list.
     */
    public void requestChannelNotificationPreferences() {
        chatApi.getChannelNotificationPreferences(organisationId, channel.getType(), channel.getId()).doOnError(throwable ->
                Log.d(TAG, "request channel notifications preferences error: " + throwable.getMessage()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    channelNotificationPreferencesResponse = response;
                    options = new ArrayList<>();
                    configureChannelNotificationOptions();
                }, throwable -> Toasty.show(context, resources.getString(R.string.error_request, throwable.getMessage()), Toasty.LENGTH_MEDIUM));
    }

    /**
     * Normal edits rebuild the list first from the local object, so the view changes before the
     * server answers; a reset waits for the reply.
     */
    private void updateChannelNotificationPreferences(Boolean reset) {

        if (!reset)
            recreateOptions();

        chatApi.updateChannelNotificationPreferences(organisationId, channel.getType(), channel.getId(), channelNotificationPreferencesResponse).doOnError(throwable ->
                Log.d(TAG, "update channel notifications preferences error: " + throwable.getMessage()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Later edits act on the server's copy, not the one that was sent.
                    channelNotificationPreferencesResponse = response;
                    // The row is saved before the rebuild fills the reply's nulls with defaults.
                    updateChannelNotificationModel();
                    if (reset)
                        recreateOptions();
                    Log.d(TAG, "update channel notifications preferences success");
                }, throwable -> Toasty.show(context, resources.getString(R.string.error_request, throwable.getMessage()), Toasty.LENGTH_MEDIUM));
    }

    private void recreateOptions() {
        options.clear();
        configureChannelNotificationOptions();
    }

    /**
     * Copies the reply's three values into the channel row and saves it, nulls included after a
     * reset.
     */
    private void updateChannelNotificationModel() {
        channelNotificationPreferencesModel.setChannelMention((channelNotificationPreferencesResponse.getChannelNotificationPreferences().getChannelMention()));
        channelNotificationPreferencesModel.setChannelEverything((channelNotificationPreferencesResponse.getChannelNotificationPreferences().getChannelEverything()));
        channelNotificationPreferencesModel.setChannelMute((channelNotificationPreferencesResponse.getChannelNotificationPreferences().getChannelMute()));
        channelNotificationPreferencesModel.save();
    }

    /**
     * Pads the state to three digits. Mobile switches the top two digits together, based on the
     * top one; email switches the lowest. Examples: 1 ("001") with mobile gives "111", 7; 7 with
     * mobile gives 1; 6 ("110") with email gives 7.
     */
    private Integer exchange(String currentState, boolean isMobile) {

        char[] currentStateCharArray = extendState(currentState).toCharArray();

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

        return Integer.parseInt(String.valueOf(currentStateCharArray), 2);
    }

    /**
     * Only turns dependent digits on, and only when the pre-toggle everything digit was on,
     * meaning it is being switched off.
     */
    private Integer exchangeDependent(String currentState, String currentDependentState, boolean isMobile) {

        char[] currentStateCharArray = extendState(currentState).toCharArray();
        char[] currentDependentStateCharArray = extendState(currentDependentState).toCharArray();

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
     * Left-pads to three digits, for example "1" to "001" and "10" to "010"; longer strings are
     * returned as they are.
     */
    private String extendState(String currentState) {

        if (currentState.length() < 2) {
            currentState = "00" + currentState;
        } else if (currentState.length() < 3) {
            currentState = "0" + currentState;
        }

        return currentState;
    }

}
