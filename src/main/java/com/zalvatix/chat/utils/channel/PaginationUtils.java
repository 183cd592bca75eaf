/*
 * Loads older chat history one page at a time as the user scrolls to the top. A caller first
 * registers a PaginationCallbacks, then asks shouldLoadOnScroll whether to fetch, then calls
 * loadNextPage. loadNextPage requests messages on an IO thread and reports back on the main thread
 * through onFinishedLoading, with either an error or a successful response.
 */
package com.zalvatix.chat.utils.channel;

import android.content.Context;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.message.Messages;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * There is one shared instance per component, so the callbacks field belongs to whichever caller
 * ran setCallbacks last.
 */
@Singleton
public class PaginationUtils {

    private String TAG = getClass().getSimpleName();

    @Inject
    ChatApiClient chatApi;

    @Inject
    Context context;

    private PaginationCallbacks callbacks;

    @Inject
    public PaginationUtils() {

    }

    public void setCallbacks(PaginationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Returns true only when the callbacks allow more, no load is running, the top row is visible
     * and the list holds more than one item; e.g. first 0 with total 30 loads, but total 1 does
     * not. It calls callbacks, so setCallbacks must run first.
     */
    public boolean shouldLoadOnScroll(int firstVisibleItem, int totalItemCount) {
        return callbacks.getCanLoadMore() && !callbacks.getIsLoading() && firstVisibleItem == 0 & totalItemCount != 1;
    }

    public void loadNextPage(final boolean fromInitial, Channel channel, Message oldestMessage) {
        // Asks for up to 50 messages created before the oldest loaded one, so the next page starts
        // where the current list ends.
        chatApi.getMessageHistoryBefore(channel.getOrganizationId(), channel.getId(), oldestMessage.getCreatedAt(), 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Messages>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // fromInitial passes through unchanged, so the caller can tell a first
                        // load from a later page.
                        callbacks.onFinishedLoading(throwable, null, fromInitial);
                    }

                    @Override
                    public void onNext(Response<Messages> messagesResponse) {
                        // A non-successful HTTP response is passed on as an HttpException with a
                        // null response, as transport failures arrive through onError.
                        if (messagesResponse.isSuccess()) {
                            callbacks.onFinishedLoading(null, messagesResponse, fromInitial);
                        } else {
                            callbacks.onFinishedLoading(new HttpException(messagesResponse), null, fromInitial);
                        }
                    }
                });
    }

    public interface PaginationCallbacks {

        boolean getCanLoadMore();
        boolean getIsLoading();
        void onFinishedLoading(Throwable throwable, Response<Messages> messages, boolean fromInitial);

    }
}
