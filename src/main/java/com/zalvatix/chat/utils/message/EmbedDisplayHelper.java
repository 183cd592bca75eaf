/*
 * Decides how a chat Message is displayed and opened: whether it gets an image or file embed,
 * which preview Uri, name and type apply, and what FileJson describes it for an intent. Each
 * method branches the same way. A file-shared message is read through a FileJson rebuilt from its
 * serialized file, a plain message with embeds uses only its first Embed, and anything else yields
 * false or null. openEmbedLinkIntent opens a URL directly, or, for a download link on the chat
 * server, runs GetRedirectUrlTask to find where an authenticated request ends up. The task and its
 * interceptor share the redirectedUrl field.
 */
package com.zalvatix.chat.utils.message;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zalvatix.chat.base.CommonConstants;
import com.zalvatix.chat.model.file.FileJson;
import com.zalvatix.chat.model.file.FileResponse;
import com.zalvatix.chat.model.message.Embed;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.oauth.AccountConstants;
import com.zalvatix.chat.utils.files.NameGenerator;
import com.zalvatix.chat.utils.ui.Toasty;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class EmbedDisplayHelper {

    private String TAG = getClass().getSimpleName();

    private String redirectedUrl = "";
    private Context context;

    public EmbedDisplayHelper(Context context) {
        this.context = context;
    }

    /**
     * True for shared files whose content type Fresco can render, or when the first embed is a
     * photo or a .gif video.
     */
    public boolean shouldShowImageEmbed(@NonNull Message curMessage) {
        if (curMessage.getType().equals(Message.MSG_TYPE_FILE_SHARED)) {
            FileJson uploadedFile = FileJson.create(curMessage.getFile().serialize());
            if (imageTypeIsFrescoCompat(uploadedFile.getContentType())) {
                return true;
            }
        } else if (hasEmbeds(curMessage)) {
            Embed curEmbed = curMessage.getEmbeds().get(0);
            if (imageEmbedIsDisplayable(curEmbed)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every file-shared message gets a file embed whatever its type, while embed messages qualify
     * only under the same displayable test the image embed uses.
     */
    public boolean shouldShowFileEmbed(@NonNull Message curMessage) {
        boolean result;
        if (curMessage.getType().equals(Message.MSG_TYPE_FILE_SHARED)) {
            result = true;
        } else if (hasEmbeds(curMessage)) {
            Embed curEmbed = curMessage.getEmbeds().get(0);
            if (imageEmbedIsDisplayable(curEmbed)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    public Uri getInlinePreviewUri(@NonNull Message curMessage) {
        if (curMessage.getType().equals(Message.MSG_TYPE_FILE_SHARED)) {
            FileJson uploadedFile = FileJson.create(curMessage.getFile().serialize());
            // This substring test is broader than imageTypeIsFrescoCompat, so an svg file also
            // gets a preview Uri here.
            if (uploadedFile.getContentType().contains("image")) {
                String previewUrl = uploadedFile.getPreviewUrl();
                if (previewUrl != null && !TextUtils.isEmpty(previewUrl)) {
                    Log.d(TAG, "previewUrl: " + previewUrl);
                    // Fills the size placeholder, so ".../{preview_size}" becomes ".../600"; when
                    // there is no preview URL the full download URL is used instead.
                    return Uri.parse(previewUrl.replace("{preview_size}", "600"));
                } else {
                    Log.d(TAG, "previewUrl is null: " + previewUrl);
                    return Uri.parse(uploadedFile.getDownloadUrl());
                }
            }
        } else if (hasEmbeds(curMessage)) {
            Embed curEmbed = curMessage.getEmbeds().get(0);
            if (imageEmbedIsDisplayable(curEmbed)) {
                return Uri.parse(curEmbed.getUrl());
            }
        }

        // Null for non-image files, for embeds that are not displayable, and for plain messages.
        return null;
    }

    public String getFileName(@NonNull Message curMessage) {
        if (curMessage.getType().equals(Message.MSG_TYPE_FILE_SHARED)) {
            FileJson uploadedFile = FileJson.create(curMessage.getFile().serialize());
            return uploadedFile.getName();
        } else if (hasEmbeds(curMessage)) {
            Embed curEmbed = curMessage.getEmbeds().get(0);
            return curEmbed.getTitle();
        } else {
            return null;
        }
    }

    public String getFileMimeType(@NonNull Message curMessage) {
        if (curMessage.getType().equals(Message.MSG_TYPE_FILE_SHARED)) {
            FileJson uploadedFile = FileJson.create(curMessage.getFile().serialize());
            return uploadedFile.getContentType();
        } else if (hasEmbeds(curMessage)) {
            Embed curEmbed = curMessage.getEmbeds().get(0);
            // Returns the embed's own type string, such as "photo" or "video", rather than a MIME
            // type.
            return curEmbed.getType();
        } else {
            return null;
        }
    }

    public FileJson getEmbedFileForIntent(@NonNull Message curMessage) {
        FileJson json;
        if (curMessage.getType().equals(Message.MSG_TYPE_FILE_SHARED)) {
            json = FileJson.create(curMessage.getFile().serialize());
        } else if (hasEmbeds(curMessage)) {
            Embed curEmbed = curMessage.getEmbeds().get(0);
            json = new FileJson();
            json.setDownloadUrl(curEmbed.getUrl());
            // The name comes from the embed title when present; otherwise it is the provider name
            // joined by an underscore to NameGenerator.getRandomName(4), or, failing both,
            // getRandomName(8).
            if (!TextUtils.isEmpty(curEmbed.getTitle())) {
                json.setName(curEmbed.getTitle());
            } else if (TextUtils.isEmpty(json.getName()) && !TextUtils.isEmpty(curEmbed.getProviderName())) {
                json.setName(curEmbed.getProviderName() + "_" + NameGenerator.getRandomName(4));
            } else {
                json.setName(NameGenerator.getRandomName(8));
            }
        } else {
            json = null;
        }
        return json;
    }

    private boolean imageTypeIsFrescoCompat(String contentType) {
        // "image/png" passes, while "image/svg+xml" and any type containing "eps" fail.
        if (contentType.contains("image") && !contentType.contains("svg") && !contentType.contains("eps")) {
            return true;
        }

        return false;
    }

    /**
     * Embeds count only on MSG_TYPE_MESSAGE messages with a non-null, non-empty list.
     */
    private boolean hasEmbeds(Message curMessage) {
        if (curMessage.getType().equals(Message.MSG_TYPE_MESSAGE)
                && curMessage.getEmbeds() != null
                && curMessage.getEmbeds().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPlainTextMessage(Message curMessage) {
        // True only for MSG_TYPE_MESSAGE messages whose embed list is null or empty.
        if (!curMessage.getType().equals(Message.MSG_TYPE_FILE_SHARED)
                && curMessage.getType().equals(Message.MSG_TYPE_MESSAGE)
                && (curMessage.getEmbeds() == null || curMessage.getEmbeds().size() == 0)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean imageEmbedIsDisplayable(Embed curEmbed) {
        // A photo qualifies, and so does a video whose URL ends with ".gif".
        if (curEmbed.getType().equals("photo") ||
                (curEmbed.getType().equals("video") && curEmbed.getUrl() != null && curEmbed.getUrl().endsWith(".gif"))) {
            return true;
        } else {
            return false;
        }
    }

    public void openEmbedLinkIntent(FileResponse curFileResponse) {
        String downloadUrl = curFileResponse.getFile().getDownloadUrl();
        // Only URLs ending "/download" on the chat server's host go through the token-bearing
        // redirect lookup; every other URL is opened directly with ACTION_VIEW.
        if (downloadUrl.endsWith("/download") && Uri.parse(CommonConstants.serverUrl()).getHost().equals(Uri.parse(downloadUrl).getHost())) {
            Toasty.show(context, "Grabbing url...", Toasty.LENGTH_SHORT);
            // Only params[0] is read by the task; the two nulls are ignored.
            new GetRedirectUrlTask().execute(downloadUrl, null, null);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(downloadUrl));
            context.startActivity(i);
        }
    }

    class GetRedirectUrlTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Cleared at the start of each run, so a URL recorded by an earlier run cannot be
            // returned.
            redirectedUrl = "";

            OkHttpClient client = new OkHttpClient();
            // Adds auth headers and records the final URL when the server redirects or denies
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    String mAuthToken = "";
                    AccountManager mgr = AccountManager.get(context);
                    Account[] accts = mgr.getAccountsByType("com.zalvatix");
                    if (accts.length != 0) {
                        // Uses the cached full-access token of the first account of that type.
                        mAuthToken = mgr.peekAuthToken(accts[0], AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS);
                    }

                    Request newRequest = chain.request().newBuilder()
                            .addHeader("Authorization", "Bearer " + mAuthToken)
                            .addHeader("Connection", "Keep-Alive")
                            .addHeader("Accept-Charset", "UTF-8")
                            .addHeader("User-Agent", "Chat-Android")
                            .addHeader("Accept", "application/json")
                            .addHeader("Content-Type", "application/json")
                            .build();

                    Response response = chain.proceed(newRequest);
                    Log.d(TAG, "response code: " + response.code());
                    // OkHttp follows redirects before an application interceptor sees the
                    // response, so response.request() is the last request made; its URL is kept
                    // only when the final status is 403 or 302.
                    if (response.code() == 403 || response.code() == 302) {
                        redirectedUrl = response.request().urlString();
                        Log.d(TAG, "redirect url: " + redirectedUrl);
                    }
                    return response;
                }
            };
            client.interceptors().add(interceptor);
            Request request = new Request.Builder()
                    .url(params[0])
                    .build();
            try {
                // Only the interceptor's side effect on redirectedUrl matters, so the body is
                // closed unread; an IOException leaves the result empty.
                client.newCall(request).execute().body().close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            return redirectedUrl;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String redirectUrl) {
            Log.d(TAG, "redirectedUrl: " + redirectUrl);
            // An empty result opens nothing. FLAG_ACTIVITY_NEW_TASK lets startActivity run from a
            // context that is not an Activity.
            if (!TextUtils.isEmpty(redirectUrl)) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(redirectUrl));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
}
