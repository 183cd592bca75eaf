/*
 * Sends create and update requests for a chat room through the injected ChatApiClient on an IO
 * thread, and handles both results on the main thread with one subscriber class. setView must be
 * called before a response arrives, because the success and error paths both call the view. Two
 * small text checks help the preference form decide whether fields are empty or changed.
 */
package com.zalvatix.chat.ui.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.EditText;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.ChatResponse;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.ui.views.ActChatRoomPrefView;
import com.zalvatix.chat.utils.ui.Toasty;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Creates or updates a chat room through the API. On success the view gets the saved room back,
 * on failure its loading state is undone.
 */
public class ActChatRoomPrefPresenter {

    private String TAG = getClass().getSimpleName();

    @Inject TinyDB db;
    @Inject Resources resources;
    @Inject ChatApiClient chatApi;

    private ActChatRoomPrefView view;
    /**
     * The application context is kept rather than the activity; the error path uses it for its
     * toast.
     */
    private Context context;

    public ActChatRoomPrefPresenter(Activity activity) {
        this.context = activity.getApplicationContext();
        // Injection happens in the constructor, so the injected fields are ready as soon as the
        // presenter exists.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build().inject(this);
    }

    public void setView(ActChatRoomPrefView view) {
        this.view = view;
    }

    public void createChannel(ChatResponse chat, Organization organization) {
        // The organization supplies the id for the request. observeOn moves the result to the main
        // thread, so the subscriber can touch the view.
        chatApi.createChat(organization.getId(), chat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChatSubscriber());
    }

    public void updateChannel(ChatResponse chat, Organization organization, Channel channel) {
        // Also needs the room's id, and uses the same subscriber as createChannel.
        chatApi.updateChat(organization.getId(), channel.getId(), chat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChatSubscriber());
    }

    public boolean isEditTextEmpty(EditText editText) {
        // Text made only of spaces counts as not empty.
        return editText.getText().toString().isEmpty();
    }

    /**
     * A null original (a room without topic) counts as empty text.
     */
    public boolean stringChangedFromEditText(String original, String current) {
        // Example: original null with current "" gives false; original null with current "x" gives
        // true.
        if (original == null) original = "";
        return !original.equals(current);
    }

    /**
     * Each request gets its own subscriber. Success hands the saved room to the view; failure
     * shows a toast with the error message and ends the loading state.
     */
    private class ChatSubscriber extends Subscriber<ChatResponse> {
        @Override public void onCompleted() {
        }

        @Override public void onError(Throwable e) {
            // Logged at debug level; the user sees the error_request string with the same message
            // as its argument.
            Log.d(TAG, "chat room request error: " + e.getMessage());
            Toasty.show(context, resources.getString(R.string.error_request, e.getMessage()), Toasty.LENGTH_MEDIUM);
            view.hideLoading();
        }

        @Override public void onNext(ChatResponse chatResponse) {
            view.finishWithResult(chatResponse);
        }
    }
}
