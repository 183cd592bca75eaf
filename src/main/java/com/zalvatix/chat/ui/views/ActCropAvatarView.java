package com.zalvatix.chat.ui.views;

/**
 * The crop screen as ActCropAvatarPresenter sees it.
 */
public interface ActCropAvatarView {

    /**
     * True makes the screen report RESULT_CANCELED when it stops.
     */
    void setCropCancelled(boolean cropCancelled);
}
