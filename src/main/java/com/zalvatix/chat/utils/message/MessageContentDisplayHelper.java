/*
 * Turns chat message data into display text for the UI. parseMessage wraps the message content in
 * a SpannableString and attaches a click span for each url, email, account or everyone content
 * reference. Those spans launch intents through the injected context, or hand the clicked account
 * to the callbacks set by setCallbacks. The name, title and likes helpers build the message
 * header, and the like count selects a tier color and icon, with shouldColorLikes gating the color
 * span at three or more likers. The injected fields stay null until member injection runs, so
 * these methods need an injected instance.
 */
package com.zalvatix.chat.utils.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import com.zalvatix.chat.R;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.message.ContentReference;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.time.TimeFactory;
import com.zalvatix.chat.utils.ui.CustomTypefaceSpan;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.Toasty;

import javax.inject.Inject;

import org.threeten.bp.ZonedDateTime;

public class MessageContentDisplayHelper {
    private static String TAG = "MessageContentParser";
    /**
     * Receives account mention clicks; it is set through setCallbacks and may stay null, in which
     * case account clicks do nothing.
     */
    private SpannableMessageCallbacks mCallbacks;
    @Inject ChannelStore channelStore;
    /**
     * Resolves a mention's numeric id to an account when an account span is clicked.
     */
    @Inject RoleUtils roleUtils;
    /**
     * Used to start activities, show toasts and load colors, drawables and fonts; intents started
     * through it carry FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
     * Activity.
     */
    @Inject Context context;

    /**
     * Implemented by whatever shows account details; called only from the account span's click
     * handler.
     */
    public interface SpannableMessageCallbacks {
        public void accountClicked(AccountJson account);
    }


    /**
     * Fields are filled after construction by the members injector, so the constructor does
     * nothing.
     */
    @Inject
    public MessageContentDisplayHelper() {

    }

    /**
     * Sets the callbacks used to show account details when an account mention is clicked
     */
    public void setCallbacks(SpannableMessageCallbacks callback) {
        // Replaces any earlier callback; passing null turns account clicks into no-ops.
        mCallbacks = callback;
    }

    /**
     * Builds the message content with clickable spans for its content references
     */
    public SpannableString parseMessage(Message message){
        // Spans are attached in the list order of the references, and overlapping references stack
        // spans on the same text.
        final SpannableString result = new SpannableString(message.getContent());
        if (!message.getContentReferences().isEmpty()){
            for (int i = 0; i < message.getContentReferences().size(); i++){
                final ContentReference contentReference = message.getContentReferences().get(i);
                int end = contentReference.getEnd();
                // Only the end is clamped. A reference starting at or past that end gets no span,
                // as setSpan would throw IndexOutOfBoundsException for it.
                if (end > result.length()) {
                    // the reference may end past the content, so clamp it to the content length
                    end = result.length();
                }
                String type = contentReference.getType();
                // A null or unrecognised type leaves that range as plain text.
                if (contentReference != null && type != null && contentReference.getStart() < end){
                    if (type.equals("url")){
                        result.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                //open up URL
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentReference.getId()));
                                // The reference id is the URL to open.
                                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(browserIntent);
                            }
                        }, contentReference.getStart(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (type.equals("email")) {
                        //email intent from chat
                        result.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The reference id is used as the address; ACTION_SENDTO with a
                                // mailto URI limits the choices to email apps.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto",contentReference.getId(), null));
                                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The chooser is the intent actually started, so it needs NEW_TASK
                                // as well; the flag on the inner intent alone does not carry over.
                                context.startActivity(Intent.createChooser(emailIntent, "Send email...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }, contentReference.getStart(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (type.equals("account")) {
                        // This is the one branch that catches IndexOutOfBoundsException, logging
                        // the serialized message instead of crashing.
                        try {
                            // The id is parsed as an int only when clicked, so a non-numeric id
                            // throws NumberFormatException at click time, not while building the
                            // spans.
                            result.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // Without callbacks the click is ignored entirely, including
                                    // the unavailable-account toast.
                                    if (mCallbacks != null) {
                                        AccountJson account = roleUtils.getAccount(Integer.valueOf(contentReference.getId()));
                                        if (account != null) {
                                            mCallbacks.accountClicked(account);
                                        } else {
                                            Toasty.show(context, "Account info is unavailable :(", Toasty.LENGTH_MEDIUM);
                                        }
                                    }
                                }
                            }, contentReference.getStart() , end, 0);

                            // A second span over the same range, built from the reference's simple
                            // label.
                            result.setSpan(new URLSpan(contentReference.getSimpleLabel()), contentReference.getStart(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                            // Logs the whole message so the reference ranges that failed can be
                            // inspected.
                            Log.i(TAG, "msg = " + message.serialize());
                        }
                    } else if (type.equals("everyone")) {
                        // Everyone mentions ignore the reference id and only show a toast.
                        result.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Toasty.show(context, "Mentioned everyone in channel", Toasty.LENGTH_MEDIUM);
                            }
                        }, contentReference.getStart(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // A message with no references comes back as its plain content.
        return result;
    }

    /**
     * Returns the account name in a display friendly format: "You" for the
     * current user's account, otherwise the account's first name.
     */
    public String getDisplayAccountName(AccountJson curAccount) {
        // A null account yields the literal text "null", not a null reference.
        String acctName = "null";

        if (curAccount != null) {
            //set name
            if (curAccount.getId() ==  AccountUtils.getCurrentAccount(context).getAccount().getId()) {
                acctName = "You";
            } else {
                acctName = AccountUtils.getFirstName(curAccount.getName());
            }
        }

        return acctName;
    }

    /**
     * Formatted title of username, time, and amount of likes
     */
    public SpannableString getTitleDescription(Message curMessage, String acctName) {
        // createdAt is parsed and then shown as hour, minute and period.
        ZonedDateTime dt = TimeFactory.convertStringToZonedDateTime(curMessage.getCreatedAt());
        String time = TimeFactory.getHourMinutePeriod(dt);
        String likes = "";
        if (!curMessage.getLikerIds().isEmpty()) {
            if (curMessage.getLikerIds().size() == 1){
                //singular
                likes = "— 1 like";
            } else {
                //plural
                likes = "— " + String.valueOf(curMessage.getLikerIds().size()) + " likes";
            }
        }

        // Layout is name, space, time, space, likes; with no likes the title ends in a trailing
        // space.
        SpannableString title = new SpannableString(acctName + " " + time + " " + likes);
        // The medium font covers only the first acctName.length() characters, so it relies on the
        // name being first.
        title.setSpan(new CustomTypefaceSpan("", FontFactory.getMedium(context)), 0, acctName.length(), 0);

        if (shouldColorLikes(curMessage)) {
            // The color span starts after the dash and space: with 5 likers, likes is "— 5 likes"
            // (9 chars) and the span covers the last 7, "5 likes". It is set only at three or more
            // likers, so likes is never empty here and the range stays valid.
            title.setSpan(new ForegroundColorSpan(getLikerDisplayColor(curMessage)), title.length() - (likes.length() - 2), title.length(), 0);
        }

        return title;
    }

    /**
     * Determines whether or not the current user likes their own messages
     */
    public boolean userLikesOwnMessage(Message curMessage, int userAcctId) {
        boolean likesOwnMessage = false;
        // Only the author's own messages can count; for any other author the method returns false
        // before scanning.
        if (curMessage.getAccountId() != userAcctId) {
            return false;
        }

        if (curMessage.getLikerIds() != null && curMessage.getLikerIds().size() > 0) {
            // Linear scan that stops at the first match, so a duplicated liker id changes nothing.
            for(int likerId : curMessage.getLikerIds()) {
                if (likerId == userAcctId) {
                    return true;
                }
            }
        }

        return likesOwnMessage;
    }

    /**
     * Grouped description for likes
     */
    public String getGroupedLikesDescription(Message curMessage) {
        String likes = "";
        // For three or more likers only the bare count is returned, e.g. 7 likers give "7" with no
        // word after it.
        if (!curMessage.getLikerIds().isEmpty()) {
            if (curMessage.getLikerIds().size() == 1) {
                //singular
                likes = "1 like";
            } else if (curMessage.getLikerIds().size() == 2) {
                //plural
                likes = "2 likes";
            } else {
                //just use numbers
                likes = String.valueOf(curMessage.getLikerIds().size());
            }
        }

        return likes;
    }

    /**
     * Three is the lowest tier in getLikerDisplayColor; below it that method returns 0, so callers
     * check this first.
     */
    public boolean shouldColorLikes(Message message) {
        return message.getLikerIds().size() >= 3;
    }

    /**
     * Tiers are tested from highest down, so each count lands in the first matching range; 42 is
     * tested before the 20 tier, giving it its own color while 41 falls into the 20 to 41 tier.
     * Fewer than three likers give 0.
     */
    public int getLikerDisplayColor(Message message) {
        int likeAmt = message.getLikerIds().size();
        int color = 0;

        if (likeAmt >= 100) {
            // infinity color
            color = ContextCompat.getColor(context, R.color.like_tier_100_infinity);
        } else if (likeAmt >= 43) {
            color = ContextCompat.getColor(context, R.color.like_tier_43_99);
        } else if (likeAmt == 42) {
            color = ContextCompat.getColor(context, R.color.like_tier_42);
        } else if (likeAmt >= 20) {
            color = ContextCompat.getColor(context, R.color.like_tier_20_41);
        } else if (likeAmt >= 10) {
            color = ContextCompat.getColor(context, R.color.like_tier_10_19);
        } else if (likeAmt >= 6) {
            color = ContextCompat.getColor(context, R.color.like_tier_6_9);
        } else if (likeAmt >= 3) {
            color = ContextCompat.getColor(context, R.color.like_tier_3_5);
        }

        return color;
    }

    /**
     * Uses the same tier boundaries as getLikerDisplayColor; fewer than three likers return null,
     * so callers must handle a missing icon.
     */
    public Drawable getLikerDisplayIcon(Message message) {
        int likeAmt = message.getLikerIds().size();
        Drawable drawable = null;

        if (likeAmt >= 100) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_cake_18dp);
        } else if (likeAmt >= 43) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whatshot_red_18dp);
        } else if (likeAmt == 42) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_dolphin_18dp);
        } else if (likeAmt >= 20) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_money_green_18dp);
        } else if (likeAmt >= 10) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_crown_18dp);
        } else if (likeAmt >= 6) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_heart_pink_outline_18dp);
        } else if (likeAmt >= 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_smile_18dp);
        }

        return drawable;
    }
}
