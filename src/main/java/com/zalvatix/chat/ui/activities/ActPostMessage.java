/*
 * Screen for posting either a text message or a shared file to a channel of the user's
 * organizations. The presenter reads the launching intent and calls back into handlers here that
 * pick text or file mode and fill in the attachment preview. It then reloads organization data,
 * and checkDoneLoading counts two completion calls before enabling the screen and autocomplete.
 * The send menu item checks network, input, organization and channel, then either asks the
 * presenter for a new direct message or builds a Message and hands it to MessageUploadService.
 * Selections and loaded data survive recreation as serialized strings in the saved Bundle and are
 * rebuilt in onCreate.
 */
package com.zalvatix.chat.ui.activities;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvatix.chat.R;
import com.zalvatix.chat.api.services.MessageUploadService;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.model.organization.Organizations;
import com.zalvatix.chat.model.role.Roles;
import com.zalvatix.chat.ui.adapters.act_post_message.OrgSpinnerAdapter;
import com.zalvatix.chat.ui.adapters.act_post_message.PostRecipientPagerAdapter;
import com.zalvatix.chat.ui.dialogs.act_post_message.PostRecipientPickerDialog;
import com.zalvatix.chat.ui.dialogs.navigation_drawer.OpenDmDialog;
import com.zalvatix.chat.ui.presenters.ActPostMessagePresenter;
import com.zalvatix.chat.ui.views.ActPostMessageView;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.files.FileUtils;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.ui.DisplayMetricsUtils;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.Toasty;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;

import java.util.ArrayList;

import lombok.SneakyThrows;

public class ActPostMessage extends ActBase implements
        ActPostMessageView,
        PostRecipientPagerAdapter.OnArticleSelectedListener {
    /**
     * Public action strings exposed for callers; neither is read in this class.
     */
    public static final String ACTION_ATTACH_IMAGE = "attach_image";
    public static final String ACTION_ATTACH_FILE = "attach_file";
    /**
     * The following keys name the entries written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String SELECTED_CHANNEL = "current_selected_channel";
    private static final String CURRENT_CHANNELS = "current_channels";
    private static final String CURRENT_ROLES = "current_roles";
    private static final String CURRENT_ORGANIZATIONS = "current_organizations";
    private static final String SELECTED_ORG = "current_selected_organization";
    /**
     * Fragment tag used to find the recipient picker dialog again after the activity is recreated.
     */
    private static final String DIALOG_RECIPIENT_TAG = "dialog_recipient_picker";
    private static final String FILE_MODE_KEY = "is_currently_file_mode";
    private static final String FILE_URI_KEY = "current_file_uri";
    private static final String FILE_NAME_KEY = "current_file_name";
    private static final String SHOULD_MAKE_DM = "should_make_dm";

    /**
     * Modes passed to switchModes: FILE shows the attachment preview, TEXT shows the message
     * field.
     */
    public enum viewMode {
        FILE, TEXT
    }

    String TAG = getClass().getSimpleName();

    @Bind(R.id.bg_network_error) RelativeLayout bgNetworkError;
    @Bind(R.id.rl_channel_picker) RelativeLayout rlChannelPicker;
    @Bind(R.id.rl_background) RelativeLayout rlBackground;
    @Bind(R.id.tv_organization_caption) TextView tvOrgCaption;
    @Bind(R.id.tv_channel_caption) TextView tvChannelCaption;
    @Bind(R.id.tv_network_error_title) TextView tvNetworkErrorTitle;
    @Bind(R.id.tv_network_error_body) TextView tvNetworkErrorBody;
    @Bind(R.id.tv_channel) TextView tvChannel;
    @Bind(R.id.btn_retry_network) Button btnRetryNetwork;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.et_message_field) MultiAutoCompleteTextView etMessageField;
    @Bind(R.id.attachment_layout) RelativeLayout rlAttachmentLayout;
    @Bind(R.id.iv_attachment_thumb) ImageView ivAttachmentThumb;
    @Bind(R.id.tv_attachment_name) TextView tvAttachmentName;
    @Bind(R.id.tv_attachment_caption) TextView tvAttachmentCaption;

    @Bind(R.id.spinner_org) Spinner spinnerOrg;
    /**
     * True while organization data is reloading; the channel picker only shakes instead of opening
     * while it is set.
     */
    private boolean orgLoading = false;
    /**
     * Gates the spinner listener: the first selection event only sets this to true, and later
     * events count as user choices.
     */
    boolean spinnerInitiallyFired = false;

    private Uri fileUri;
    private FileUtils fileUtils;
    private String fileName;
    /**
     * Counts completion calls since the last resetItemsLoaded; the screen finishes loading when it
     * reaches 2.
     */
    private int itemsLoaded = 0;

    Channel selectedChannel;
    Organization selectedOrg;

    OrgSpinnerAdapter orgSpinnerAdapter;

    ActPostMessagePresenter presenter;

    AutoCompleteUtils autoCompleteUtils;

    private Channels currentChannels;
    private Roles currentRoles;
    private Organizations organizations;

    /**
     * Starts as true and is only changed by switchModes or a restored Bundle; it decides both the
     * layout shown and the message type sent.
     */
    boolean isFileMode = true;
    /**
     * When set, the send action creates a direct message from the selected channel's subscribers
     * instead of posting.
     */
    private boolean shouldMakeNewDM = false;

    /**
     * Edge length of the attachment preview, 72 dp converted to pixels by DisplayMetricsUtils.
     */
    private int thumbSize = DisplayMetricsUtils.dpToPx(72);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before beautifyViews and every handler below, because all of them write
        // to the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_post_message);
        ButterKnife.bind(this);

        beautifyViews();

        // fileUtils and the presenter with its view must exist before handleIntent, since the
        // intent handlers reached from it read file names, sizes and types through fileUtils.
        fileUtils = new FileUtils(this);

        presenter = new ActPostMessagePresenter(this);
        presenter.setView(this);

        setupToolbar();
        presenter.handleIntent(getIntent());

        // This runs after handleIntent, so the helper only exists when the intent already switched
        // to text mode. initializeAutoComplete replaces it later.
        if(!isFileMode) {
            autoCompleteUtils = new AutoCompleteUtils();
        }

        if(savedInstanceState == null) {
            // A session that should log out clears the local store and device registrations, then
            // opens the welcome screen instead of loading.
            if (authUtils.shouldLogout()) {
                Toasty.show(this, R.string.error_not_logged_in, Toasty.LENGTH_LONG);
                db.clear();
                deviceUtils.clearGCMInstances(false);
                Intent i = new Intent(this, ActWelcome.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
                finish();
                // The store is cleared, so there is nothing to fill the screen with.
                return;
            } else {
                presenter.reload();
            }
        } else {
            // Restoration rebuilds each model from its serialized string. A key that was never
            // saved yields a null string, and the create methods decide what that becomes.
            shouldMakeNewDM = savedInstanceState.getBoolean(SHOULD_MAKE_DM);
            isFileMode = savedInstanceState.getBoolean(FILE_MODE_KEY);
            selectedOrg = Organization.create(savedInstanceState.getString(SELECTED_ORG));
            selectedChannel = Channel.create(savedInstanceState.getString(SELECTED_CHANNEL));
            // Going through setSelectedChannel updates the channel label as well as the field.
            if(selectedChannel != null)
                setSelectedChannel(selectedChannel);

            currentChannels = Channels.create(savedInstanceState.getString(CURRENT_CHANNELS));
            currentRoles = Roles.create(savedInstanceState.getString(CURRENT_ROLES));
            organizations = Organizations.create(savedInstanceState.getString(CURRENT_ORGANIZATIONS));

            // In text mode the autocomplete helper restores its own state into the message field.
            // In file mode the saved URI, if there is one, refills the attachment name and size.
            if (!isFileMode) {
                autoCompleteUtils.restoreState(savedInstanceState, etMessageField, this);
            } else if (savedInstanceState.containsKey(FILE_URI_KEY)) {
                fileUri = Uri.parse(savedInstanceState.getString(FILE_URI_KEY));
                setFileName(savedInstanceState.getString(FILE_NAME_KEY));
                setFileSize();
            }
        }

        // The presenter needs the fragment manager both to show the recipient dialog and to find
        // it again.
        presenter.fragmentManager = getSupportFragmentManager();

        // A picker dialog that survived recreation is reattached and given the restored roles and
        // channels so it can keep working.
        if(presenter.fragmentManager.findFragmentByTag(DIALOG_RECIPIENT_TAG) != null) {
            presenter.postRecipientPickerDialog = (PostRecipientPickerDialog) presenter.fragmentManager.findFragmentByTag(DIALOG_RECIPIENT_TAG);
            presenter.postRecipientPickerDialog.init(this, currentRoles, currentChannels);
        }

        // The spinner starts with the organizations saved on the device; the restored selection is
        // applied before the listener is attached.
        orgSpinnerAdapter = new OrgSpinnerAdapter(this);
        spinnerOrg.setAdapter(orgSpinnerAdapter);
        orgSpinnerAdapter.addItems(organizationUtils.getSavedOrganizations());

        if(selectedOrg != null) {
            spinnerOrg.setSelection(orgSpinnerAdapter.getPositionFromId(selectedOrg.getId()));
        }

        // Picking another organization drops the selected channel and reloads. If the text already
        // holds mentions, a dialog asks first, because switching clears them.
        spinnerOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // the first selection event comes from setting up the spinner, not from the user
                if(spinnerInitiallyFired) {
                    // Switching is immediate in file mode, or when the helper reports no
                    // references or an empty list.
                    if (isFileMode || autoCompleteUtils.getContentReferences() == null || autoCompleteUtils.getContentReferences().getReferences().size() <= 0) {
                        Log.d(TAG, "onItemSelected pos: " + position);
                        selectedOrg = orgSpinnerAdapter.getItem(position);
                        selectedChannel = null;
                        presenter.reload();
                    } else {
                        // Mentions exist, so the switch waits for the user's answer in the dialog.
                        new MaterialDialog.Builder(ActPostMessage.this)
                                .title(R.string.remove_mentions_title)
                                .content(R.string.remove_mentions_description)
                                .theme(new DialogThemeUtils(ActPostMessage.this).getTheme())
                                .backgroundColorRes(new DialogThemeUtils(ActPostMessage.this).getBackgroundColor())
                                .positiveText(R.string.remove_and_switch)
                                .negativeText(R.string.cancel)
                                .onPositive((dialog, action) -> {
                                    // Clears the references, then resets the text to its plain
                                    // string and puts the cursor at the end.
                                    autoCompleteUtils.clearReferences();
                                    etMessageField.setText(etMessageField.getText().toString());
                                    etMessageField.setSelection(etMessageField.getText().length());
                                    selectedOrg = orgSpinnerAdapter.getItem(position);
                                    selectedChannel = null;
                                    // The field stays disabled until loading completes, where
                                    // initializeAutoComplete enables it again.
                                    etMessageField.setEnabled(false);
                                    presenter.reload();
                                })
                                .onNegative((dialog, action) ->
                                    spinnerOrg.post(new Runnable() {
                                        // Posting after the dialog lets the spinner settle before
                                        // the old organization is selected again.
                                        @Override
                                        public void run() {
                                            // Resetting the flag first means the selection event
                                            // caused by restoring the old position is ignored, not
                                            // taken as a new user choice.
                                            spinnerInitiallyFired = false;
                                            spinnerOrg.setSelection(orgSpinnerAdapter.getPositionFromId(selectedOrg.getId()));
                                        }
                                    })).show();
                    }
                } else
                    spinnerInitiallyFired = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // While organizations are loading, tapping the channel row shakes the label instead of
        // opening the picker.
        rlChannelPicker.setOnClickListener(view -> {
            if(!orgLoading) {
                presenter.showRecipientDialog(ActPostMessage.this);
            } else
                YoYo.with(Techniques.Shake).duration(1000).playOn(tvChannel);
        });

        // Retry shakes the button when the device is still offline and otherwise asks the
        // presenter to reload.
        btnRetryNetwork.setOnClickListener(view -> {
            if (networkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
                YoYo.with(Techniques.Shake).duration(1000).playOn(btnRetryNetwork);
            } else {
                presenter.onNetworkStatusChanged();
            }
        });
    }

    /**
     * Back in the toolbar behaves like the system back key. The only handled menu item is send,
     * and each failed check ends with break, so nothing is sent.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_act_post_message);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_send:
                    // Checks run in this order: connection, non-empty text in text mode, a loaded
                    // organization, then a chosen channel. File mode skips the text check.
                    if (!networkUtil.isConnected()) { //no network connection
                        networkUtil.toastNoConnection();
                        break;
                    }
                    if (!isFileMode && etMessageField.getText().toString().isEmpty()) {
                        YoYo.with(Techniques.Shake).duration(1000).playOn(etMessageField);
                        break;
                    }
                    if(selectedOrg == null) {
                        Toasty.show(this, R.string.organization_not_loaded, Toasty.LENGTH_MEDIUM);
                        break;
                    }
                    if (selectedChannel == null) {
                        Toasty.show(this, R.string.must_select_channel, Toasty.LENGTH_MEDIUM);
                        break;
                    }
                    // In direct-message mode the subscriber ids are copied into a fresh list for
                    // the presenter, and no message is sent from this branch.
                    if(shouldMakeNewDM) {
                        ArrayList<Integer> nSubs = new ArrayList<>();
                        for(int i = 0; i < selectedChannel.getSubscriberIds().size(); i++) {
                            nSubs.add(selectedChannel.getSubscriberIds().get(i));
                        }

                        presenter.createNewDm(nSubs);
                        break;
                    }
                    sendMessage();
                    break;
                default:
                    break;
            }
            // Returning true marks every menu click as handled, including items other than send.
            return true;

        });
    }

    /**
     * The connectivity receiver is registered only when the session is still valid.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!authUtils.shouldLogout())
            registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume may have skipped registration, and unregistering a receiver that is not
        // registered throws IllegalArgumentException, which is caught here.
        try {
            unregisterReceiver(mConnReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Turns the spinner's loading state off when the activity pauses in the middle of loading.
        if (orgLoading && orgSpinnerAdapter != null) {
            orgSpinnerAdapter.spinnerLoading = false;
            orgSpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any connectivity broadcast is passed to the presenter, which decides what to show.
     */
    private final BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(presenter != null)
                presenter.onNetworkStatusChanged();
        }
    };

    @Override
    public void sendMessage() {
        // The message carries the current account and the selected channel. Callers reach this
        // only after the send checks, so selectedChannel and selectedOrg are set.
        Message postMessage = new Message();
        postMessage.setAccountId(accountUtils.getCurrentAccount().getAccount().getId());
        postMessage.setChannelId(selectedChannel.getId());
        // A file message has only its type set here; a text message takes its text and mention
        // references from the autocomplete helper.
        if(isFileMode) {
            postMessage.setType(Message.MSG_TYPE_FILE_SHARED);
        }else {
            postMessage.setType(Message.MSG_TYPE_MESSAGE);
            postMessage.setContent(autoCompleteUtils.getText());
            postMessage.setContentReferences(autoCompleteUtils.getContentReferences().getReferences());
        }

        // Message and organization travel to MessageUploadService as serialized strings. The file
        // URI is added only in file mode and only when one was set.
        Intent msgIntent = new Intent(this, MessageUploadService.class);
        msgIntent.putExtra(MessageUploadService.MESSAGE_KEY, postMessage.serialize());
        msgIntent.putExtra(MessageUploadService.ORGANIZATION_KEY, selectedOrg.serialize());
        if(fileUri != null && isFileMode)
            msgIntent.putExtra(MessageUploadService.FILE_URI_KEY, fileUri.toString());

        startService(msgIntent);

        if(isFileMode)
            Toasty.show(this, R.string.file_upload_started, Toasty.LENGTH_SHORT);
        else
            Toasty.show(this, R.string.message_upload_started, Toasty.LENGTH_SHORT);

        // The screen closes as soon as the service has been started.
        onBackPressed();
    }

    /**
     * A null channel shows the placeholder text. A chat-type channel has its name inserted into
     * the chat format string, and any other type shows its name as is.
     */
    @Override
    public void setSelectedChannel(Channel channel) {
        selectedChannel = channel;
        if(channel == null) {
            tvChannel.setText(R.string.placeholder_no_channels);
        } else if(channel.getType().equals(Channel.TYPE_CHAT)) {
            tvChannel.setText(resources.getString(R.string.channel_name_chat, selectedChannel.getName()));
        } else {
            tvChannel.setText(selectedChannel.getName());
        }
    }

    @Override
    public void checkDoneLoading() {
        // Example: after resetItemsLoaded the first call moves the count to 1 and changes nothing,
        // and the second call moves it to 2 and runs the completion. A third call makes 3 and does
        // nothing until the count is reset.
        itemsLoaded++;
        if(itemsLoaded == 2) {
            hideLoading();

            // The default channel comes from the divided channel list, skipping null entries and
            // entries whose id equals the divider marker. The loop has no break, so the last such
            // entry is the one kept.
            if(selectedChannel == null) {
                for (Channel curChannel : currentChannels.getDividedChannels()) {
                    if (curChannel != null && !curChannel.getId().equals(Channel.TYPE_DIVIDER)){
                        setSelectedChannel(curChannel);
                    }
                }
            }

            // Autocomplete is rebuilt from the freshly loaded channels and roles.
            initializeAutoComplete(currentChannels, currentRoles);
        }
    }

    /**
     * Only text mode builds a helper. Its init runs against the field, so the typed text is saved
     * first and then written back.
     */
    private void initializeAutoComplete( Channels channels, Roles roles) {
        if(!isFileMode) {
            String origText = etMessageField.getText().toString();
            autoCompleteUtils = new AutoCompleteUtils();
            autoCompleteUtils.init(this, etMessageField, roles, channels);
            // Rewriting the text and moving the cursor to its end keeps what the user typed.
            // Enabling the field undoes the disable from the organization switch.
            etMessageField.setText(origText);
            etMessageField.setSelection(etMessageField.getText().length());
            etMessageField.setEnabled(true);
        }
    }

    @Override
    @SneakyThrows
    public void handleAttachImage() {
        setFileName(fileUtils.getFileName(fileUri));
        setFileSize();

        Bitmap imageBitmap;
        // On KitKat and later the document provider supplies an 80 by 80 thumbnail; older versions
        // decode the whole file from its path and crop it to 80 by 80.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Point point = new Point(80, 80);
            imageBitmap = DocumentsContract.getDocumentThumbnail(getContentResolver(), fileUri, point, new CancellationSignal());
        } else {
            imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(fileUtils.getFile(fileUri).getAbsolutePath()), 80, 80);
        }

        // The preview is then centre-cropped to thumbSize on each side.
        ivAttachmentThumb.setImageBitmap(ThumbnailUtils.extractThumbnail(imageBitmap, thumbSize, thumbSize));
    }

    /**
     * Only text passed as EXTRA_TEXT is used; without it the field keeps its contents.
     */
    @Override
    public void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            etMessageField.setText(sharedText);
        }
    }

    /**
     * Without a file URI there is nothing to preview, so nothing happens.
     */
    @Override
    public void handleSendImage(){
        if(fileUri != null) {
            handleAttachImage();
        }
    }
    /**
     * A video's preview comes from a frame thumbnail at the file's real path, cropped to
     * thumbSize.
     */
    @Override
    public void handleSendVideo(){
        setFileName(fileUtils.getFileName(fileUri));
        setFileSize();

        if(fileUri != null) {
            Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(fileUtils.getRealPathFromURI(fileUri), MediaStore.Images.Thumbnails.MINI_KIND);
            ivAttachmentThumb.setImageBitmap(ThumbnailUtils.extractThumbnail(videoBitmap, thumbSize, thumbSize));
        }
    }
    /**
     * Files with no preview get a generic attachment icon in a grey shade chosen by the theme.
     */
    private void handleSendFile(){
        setFileName(fileUtils.getFileName(fileUri));
        setFileSize();
        // The dark theme uses the 600 grey icon and the light theme the 500 one.
        if(ColorManager.darkTheme(this)) {
            ivAttachmentThumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach_file_grey_600_36dp));
        } else
            ivAttachmentThumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach_file_grey_500_36dp));
    }

    /**
     * Routes a shared file by MIME type. Plain text goes to the text handler, image and video
     * types to their preview handlers, and null or any other type to the generic file handler.
     */
    @Override
    public void handleGeneralFileByType(Intent intent) {
        // When fileUtils rejects the file, the user sees a size message and the screen closes.
        if(fileUtils.isFileValid(fileUri)) {
            String type = fileUtils.getMimeType(fileUri);
            Log.d(TAG, "handleGeneralFileByType: " + type);
            if (type == null) {
                handleSendFile();
            } else if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(); // Handle single image being sent
            } else if (type.startsWith("video/")) {
                handleSendVideo();
            } else {
                handleSendFile();
            }
        }else {
            Toasty.show(this, "File is too large, must be under 100mb", Toasty.LENGTH_LONG);
            onBackPressed();
        }
    }

    /**
     * The name is kept as well as shown because onSaveInstanceState saves it.
     */
    private void setFileName(String fileName) {
        this.fileName = fileName;
        tvAttachmentName.setText(fileName);
    }

    /**
     * The caption shows the size text fileUtils gives for the current URI.
     */
    private void setFileSize() {
        tvAttachmentCaption.setText(fileUtils.getFileSize(fileUri));
    }

    /**
     * Each mode shows one of the message field or the attachment preview and hides the other.
     */
    @Override
    public void switchModes(viewMode mode) {
        switch (mode) {
            case FILE:
                isFileMode = true;
                etMessageField.setVisibility(View.GONE);
                rlAttachmentLayout.setVisibility(View.VISIBLE);
                break;
            case TEXT:
                isFileMode = false;
                etMessageField.setVisibility(View.VISIBLE);
                rlAttachmentLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Linear search over the accounts in the loaded roles; returns null when the roles are not
     * loaded or no id matches.
     */
    @Override
    public AccountJson getAccount(int id) {
        if(currentRoles != null) {
            for (int i = 0; i < currentRoles.getAccounts().size(); i++) {
                if (currentRoles.getAccounts().get(i).getId() == id)
                    return currentRoles.getAccounts().get(i);
            }
        }

        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Optional values are written only when set, so their keys are missing after restore; the
        // file name, mode and DM flag are always written.
        if(fileUri != null)
            outState.putString(FILE_URI_KEY, fileUri.toString());
        outState.putString(FILE_NAME_KEY, fileName);
        outState.putBoolean(FILE_MODE_KEY, isFileMode);
        // The helper's saveState result replaces outState, so what it returns is what gets saved.
        if(autoCompleteUtils != null)
            outState = autoCompleteUtils.saveState(outState);
        if(selectedOrg != null)
            outState.putString(SELECTED_ORG, selectedOrg.serialize());
        if(selectedChannel != null)
            outState.putString(SELECTED_CHANNEL, selectedChannel.serialize());
        if(currentChannels != null)
            outState.putString(CURRENT_CHANNELS, currentChannels.serialize());
        if(currentRoles != null)
            outState.putString(CURRENT_ROLES, currentRoles.serialize());
        if(organizations != null)
            outState.putString(CURRENT_ORGANIZATIONS, organizations.serialize());
        outState.putBoolean(SHOULD_MAKE_DM, shouldMakeNewDM);

        // The superclass call comes last so it saves the Bundle that already holds these entries.
        super.onSaveInstanceState(outState);
    }

    /**
     * Loading blocks the channel picker, dims the send icon to alpha 128 of 255, fades the channel
     * label and disables the spinner.
     */
    @Override
    public void showLoading() {
        orgLoading = true;
        Drawable drawableSend = toolbar.getMenu().findItem(R.id.action_send).getIcon();
        drawableSend.setAlpha(128);
        toolbar.getMenu().findItem(R.id.action_send).setIcon(drawableSend);

        tvChannel.setTextColor(ContextCompat.getColor(this, R.color.body_faded_text));

        // The spinner adapter may not exist yet, because the presenter can start loading before
        // onCreate builds it.
        spinnerOrg.setEnabled(false);

        if (orgSpinnerAdapter != null) {
            orgSpinnerAdapter.spinnerLoading = true;
            orgSpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverses showLoading. The channel label gets the theme's body colour back and the send icon
     * is fully opaque again.
     */
    @Override
    public void hideLoading() {
        orgLoading = false;

        if(ColorManager.darkTheme(this))
            tvChannel.setTextColor(ContextCompat.getColor(this, R.color.body_dark_theme));
        else
            tvChannel.setTextColor(ContextCompat.getColor(this, R.color.body_light_theme));

        Drawable drawableSend = toolbar.getMenu().findItem(R.id.action_send).getIcon();
        drawableSend.setAlpha(255);
        toolbar.getMenu().findItem(R.id.action_send).setIcon(drawableSend);

        spinnerOrg.setEnabled(true);

        // The adapter is used here without a null check, so this must not run before onCreate
        // creates it.
        orgSpinnerAdapter.spinnerLoading = false;
        orgSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the error background with a 300 ms fade-in together with the retry button.
     */
    @Override
    public void showRetryNetwork() {
        btnRetryNetwork.setVisibility(View.VISIBLE);
        bgNetworkError.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn).duration(300).playOn(bgNetworkError);
    }

    @Override
    public void hideRetryNetwork() {
        // The button hides at once, but the background is only hidden when the fade-out ends, so
        // the fade stays visible.
        btnRetryNetwork.setVisibility(View.GONE);
        YoYo.with(Techniques.FadeOut).duration(300).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                bgNetworkError.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).playOn(bgNetworkError);
    }

    @Override
    public void setOrgLoading(boolean orgLoading) {
        this.orgLoading = orgLoading;
    }

    @Override
    public Channels getCurrentChannels() {
        return currentChannels;
    }

    @Override
    public void setCurrentChannels(Channels currentChannels) {
        this.currentChannels = currentChannels;
    }

    @Override
    public Roles getCurrentRoles() {
        return currentRoles;
    }

    @Override
    public void setCurrentRoles(Roles currentRoles) {
        this.currentRoles = currentRoles;
    }

    @Override
    public Organization getSelectedOrg() {
        return selectedOrg;
    }

    @Override
    public void setSelectedOrg(Organization selectedOrg) {
        this.selectedOrg = selectedOrg;
    }

    /**
     * Called before a reload so that checkDoneLoading counts two fresh completions.
     */
    @Override
    public void resetItemsLoaded() {
        itemsLoaded = 0;
    }

    /**
     * On Lollipop and later the status bar gets the dark primary colour. Fonts are set first, then
     * colours, which start as the light theme's values and switch to the dark set when the dark
     * theme is on.
     */
    private void beautifyViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        tvAttachmentName.setTypeface(FontFactory.getCondensedRegular(this));
        tvAttachmentCaption.setTypeface(FontFactory.getCondensedRegular(this));

        etMessageField.setTypeface(FontFactory.getRegular(this));
        tvOrgCaption.setTypeface(FontFactory.getRegular(this));
        tvChannelCaption.setTypeface(FontFactory.getRegular(this));
        tvChannel.setTypeface(FontFactory.getMedium(this));
        btnRetryNetwork.setTypeface(FontFactory.getMedium(this));
        tvNetworkErrorTitle.setTypeface(FontFactory.getMedium(this));
        tvNetworkErrorBody.setTypeface(FontFactory.getRegular(this));

        int chipBgColor = ContextCompat.getColor(this, R.color.chip_bg_color_light);
        int bgColor = ContextCompat.getColor(this, R.color.light_bg_color);
        int bodyColor = ContextCompat.getColor(this, R.color.body_light_theme);
        int captionColor = ContextCompat.getColor(this, R.color.caption_light_theme);
        int popupDrawable = R.drawable.popup_light;

        if (ColorManager.darkTheme(this)) {
            chipBgColor = ContextCompat.getColor(this, R.color.chip_bg_color_dark);
            bgColor = ContextCompat.getColor(this, R.color.dark_bg_color);
            bodyColor = ContextCompat.getColor(this, R.color.body_dark_theme);
            captionColor = ContextCompat.getColor(this, R.color.caption_dark_theme);
            popupDrawable = R.drawable.popup_dark;
        }

        // The dropdowns of the autocomplete field and the spinner use the theme's popup
        // background.
        etMessageField.setDropDownBackgroundResource(popupDrawable);
        spinnerOrg.setPopupBackgroundDrawable(ContextCompat.getDrawable(this, popupDrawable));

        rlAttachmentLayout.setBackgroundColor(chipBgColor);
        rlBackground.setBackgroundColor(bgColor);
        etMessageField.setTextColor(bodyColor);

        tvAttachmentName.setTextColor(bodyColor);
        tvAttachmentCaption.setTextColor(captionColor);

        tvChannel.setTextColor(bodyColor);
    }

    @Override
    public AccountUtils getAccountUtils() {
        return accountUtils;
    }

    @Override
    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    /**
     * Set by the presenter; it switches the send action to direct-message creation.
     */
    @Override
    public void setShouldMakeNewDm(boolean shouldMakeNewDm) {
        shouldMakeNewDM = shouldMakeNewDm;
    }

    /**
     * Handles a pick from the recipient picker; the picker is dismissed whatever kind of item came
     * in.
     */
    @Override
    public void onArticleSelected(Object item) {
        // no item means a new direct message should be opened
        if (item == null) {
            // The direct-message dialog hands back the chosen subscribers, closes itself and asks
            // the presenter to check the group.
            OpenDmDialog parentDialog = new OpenDmDialog(this,
                    currentRoles, (subscribers, dialog, toggleDrawer) -> {
                        dialog.dismiss();
                        presenter.validateGroupDM(subscribers);
            });
            parentDialog.displayDialog();
        } else if (item instanceof Channel) {
            // Choosing a channel only changes the selection and label; nothing is loaded.
            setSelectedChannel((Channel) item);
        } else if (item instanceof AccountJson) {
            // Choosing an account asks the presenter to check a direct message with that account.
            presenter.validateSingleDM(item);
        }
        // Runs for every kind of item, after the matching branch.
        presenter.dismissDialog();
    }
}
