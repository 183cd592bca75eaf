/*
 * Lets ActPostMessagePresenter read and replace the screen's state (selected organization,
 * channels, roles, file Uri, direct-message flag) and trigger its actions: sending, switching
 * mode, handling shared text, images, video and files, and showing the loading or network-retry
 * states.
 */
package com.zalvatix.chat.ui.views;

import android.content.Intent;
import android.net.Uri;

import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.model.role.Roles;
import com.zalvatix.chat.ui.activities.ActPostMessage;
import com.zalvatix.chat.utils.account.AccountUtils;

/**
 * The post screen as ActPostMessagePresenter drives it.
 */
public interface ActPostMessageView {

    void sendMessage();

    void setSelectedChannel(Channel channel);

    /**
     * Called once per finished load after resetItemsLoaded; the second call ends the loading.
     */
    void checkDoneLoading();

    void handleAttachImage();

    /**
     * Receives the Intent itself, while handleSendImage and handleSendVideo take no arguments.
     */
    void handleSendText(Intent intent);

    void handleSendImage();

    void handleSendVideo();

    void handleGeneralFileByType(Intent intent);

    void switchModes(ActPostMessage.viewMode mode);

    AccountJson getAccount(int id);

    void showLoading();

    void hideLoading();

    void showRetryNetwork();

    void hideRetryNetwork();

    void setOrgLoading(boolean orgLoading);

    Channels getCurrentChannels();

    void setCurrentChannels(Channels currentChannels);

    Roles getCurrentRoles();

    void setCurrentRoles(Roles currentRoles);

    Organization getSelectedOrg();

    void setSelectedOrg(Organization selectedOrg);

    /**
     * Starts a new count before the loads whose ends are reported through checkDoneLoading.
     */
    void resetItemsLoaded();

    AccountUtils getAccountUtils();

    void setFileUri(Uri fileUri);

    void setShouldMakeNewDm(boolean shouldMakeNewDm);
}
