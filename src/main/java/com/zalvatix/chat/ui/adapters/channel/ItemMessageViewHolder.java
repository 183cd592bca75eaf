/*
 * Renders one chat message row in a RecyclerView. create inflates the row layout, the constructor
 * binds the annotated view fields, and onBind fills them from a Message each time the row is
 * reused. onBind first restores base fonts and theme colors through beautifyViews. It then sets up
 * the unread divider, the grouped or titled layout, the like marker, the body text with tappable
 * spans, and an image or file embed card, and last it overrides the avatar for mute notices.
 * Parsed spans and the embed file response are cached on the Message, while the current account id
 * is cached on the holder.
 */
package com.zalvatix.chat.ui.adapters.channel;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.file.FileResponse;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.files.FileUtils;
import com.zalvatix.chat.utils.message.EmbedDisplayHelper;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.ui.DisplayMetricsUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ItemMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Compared with message.getType() at the end of onBind; rows that match lose their title and
     * get a fixed avatar resource.
     */
    private static final String TYPE_MUTE_NOTICE = "mute_notice";
    private static final String TAG = "ItemMessageViewHolder";

    @Bind(R.id.rl_message) RelativeLayout rlMessage;
    @Bind(R.id.tv_message) TextView tvMessage; // message body
    @Bind(R.id.tv_message_title) TextView tvMessageTitle; // message heading / description
    @Bind(R.id.iv_message) SimpleDraweeView dvAvatar; // user avatar
    @Bind(R.id.tv_grouped_caption) TextView tvGroupedCaption; // caption when message shown in group
    /**
     * Spacer that is shown and hidden together with the avatar, so grouped rows drop the whole
     * avatar column.
     */
    @Bind(R.id.padding_for_iv) View paddingIv;
    @Bind(R.id.iv_liker_icon_title) ImageView ivLikerTitle; // liked / mentioned icon
    @Bind(R.id.iv_liker_icon_grouped) ImageView ivLikerGrouped; // liked / mentioned icon (grouped)

    @Bind(R.id.layout_unread_divider) View layoutUnreadDivider;
    @Bind(R.id.tv_unread_divider) TextView tvUnreadDivider; // caption on the unread divider

    // File embeds
    @Bind(R.id.holder_embed_file) LinearLayout holderEmbedFile;
    @Bind(R.id.card_container) CardView cardContainer;
    @Bind(R.id.dv_attachment) SimpleDraweeView dvFileAttachment;
    @Bind(R.id.tv_title) TextView tvFileTitle;
    @Bind(R.id.tv_caption) TextView tvFileCaption;

    private static final String PREFIX_RESOURCES = "res:///";
    private Context context;
    /**
     * -1 means the current account id is not known yet. onBind fills it the first time a current
     * account exists and keeps it for the life of this holder.
     */
    private int curAccountId = -1;

    /**
     * Binds the annotated fields before anything reads them and keeps the row's context, which
     * fonts, colors and the progress drawable need.
     */
    public ItemMessageViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
        context = v.getContext();
    }

    /**
     * Inflates item_message with attachToRoot false because RecyclerView attaches rows itself; the
     * parent is still passed so the row's layout params resolve against it.
     */
    public static ItemMessageViewHolder create(Context context, ViewGroup viewGroup) {
        return new ItemMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, viewGroup, false));
    }

    /**
     * Binds the viewholder to a new message.
     */
    public void onBind(int position, final ChannelAdapterItem<Message> item,
                       final ChannelAdapter.ChannelListener listener,
                       EmbedDisplayHelper embedDisplayHelper, RoleUtils roleUtils,
                       MessageContentDisplayHelper msgDisplayHelper, TinyDB db,
                       AccountUtils accountUtils, FileUtils fileUtils) {
        final Message message = item.getObject();
        // Runs on every bind so that fonts, body size and theme colors start from a known base.
        // This also removes a ChocoCooky typeface or like color that a previous message left on
        // this recycled row.
        beautifyViews();

        // The lambda captures this bind's item and position and replaces any listener from an
        // earlier bind.
        rlMessage.setOnClickListener(view -> listener.onMessageClick(item, position));

        // The id is looked up only while the field is still -1 and a current account exists, so a
        // bind with no account leaves -1 and the next bind tries again.
        if (curAccountId == -1 && accountUtils.getCurrentAccount() != null)
            curAccountId = accountUtils.getCurrentAccountId();

        // Determine how this message is displayed
        ivLikerTitle.setVisibility(View.GONE);
        // Both like icons start hidden and become visible below only when shouldColorLikes holds.
        // The grouped icon uses INVISIBLE, so it keeps its space in the layout.
        ivLikerGrouped.setVisibility(View.INVISIBLE);

        // Display unread divider
        if (message.getHoldsUnreadDivider()) {
            layoutUnreadDivider.setVisibility(View.VISIBLE);
        } else {
            layoutUnreadDivider.setVisibility(View.GONE);
        }

        // Display this message either grouped or not
        if (message.getShouldGroup()) {
            // Grouped rows hide the title, avatar and spacer and show only the caption; ungrouped
            // rows do the reverse.
            tvMessageTitle.setVisibility(View.GONE);
            dvAvatar.setVisibility(View.GONE);
            paddingIv.setVisibility(View.GONE);
            tvGroupedCaption.setVisibility(View.VISIBLE);
        } else {
            tvGroupedCaption.setVisibility(View.GONE);
            tvMessageTitle.setVisibility(View.VISIBLE);
            dvAvatar.setVisibility(View.VISIBLE);
            paddingIv.setVisibility(View.VISIBLE);
        }

        // Set up account data (user avatar and name) and determine like color
        AccountJson curAccount = roleUtils.getAccount(message.getAccountId());

        if (!message.getShouldGroup()) { // title
            // When the account cannot be resolved, the literal text "null" is passed to the title
            // builder and the avatar is cleared of the image a recycled row may still show.
            String acctName = "null";
            if (curAccount != null) {
                acctName = msgDisplayHelper.getDisplayAccountName(curAccount);

                dvAvatar.setImageURI(Uri.parse(curAccount.getAvatarLarge2xUrl()));
            } else {
                dvAvatar.setController(null);
            }

            // If we should color this title as liked, do so
            if (msgDisplayHelper.shouldColorLikes(message)) {
                ivLikerTitle.setVisibility(View.VISIBLE);
                ivLikerTitle.setImageDrawable(msgDisplayHelper.getLikerDisplayIcon(message));
            }

            tvMessageTitle.setText(msgDisplayHelper.getTitleDescription(message, acctName));
        } else { // grouped caption
            // The caption keeps the theme caption color from beautifyViews unless shouldColorLikes
            // switches it to the like color.
            tvGroupedCaption.setText(msgDisplayHelper.getGroupedLikesDescription(message));
            if (msgDisplayHelper.shouldColorLikes(message)) {
                tvGroupedCaption.setTextColor(msgDisplayHelper.getLikerDisplayColor(message));
                ivLikerGrouped.setVisibility(View.VISIBLE);
                ivLikerGrouped.setImageDrawable(msgDisplayHelper.getLikerDisplayIcon(message));
            }
        }

        // Set up message content
        if (message.getType().equals(Message.MSG_TYPE_FILE_SHARED)) {
            // File-shared messages show no body text; their content appears only in the embed card
            // below.
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);

            if (msgDisplayHelper.userLikesOwnMessage(message, curAccountId)) {
                // Applied only when the user likes their own message. It needs curAccountId, which
                // is still -1 if no account has been found yet.
                tvMessage.setTypeface(FontFactory.getChocoCooky(context));
            }

            // Parsing runs once per Message and the spans are stored on it, so later binds of the
            // same message reuse them.
            if (message.getSpannableContent() == null) {
                message.setSpannableContent(msgDisplayHelper.parseMessage(message));
            }

            // Points the helper's account-click callback at this bind's listener before the text
            // is shown.
            msgDisplayHelper.setCallbacks(accountJson -> listener.accountClicked(accountJson));

            tvMessage.setText(message.getSpannableContent());

            // makes the clickable spans in the message respond to touches
            tvMessage.setOnTouchListener((view, event) -> {
                boolean ret = false;
                CharSequence text = ((TextView) view).getText();
                // Wraps the current text in a Spannable so getSpans can be queried whatever
                // CharSequence type the view holds.
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                TextView widget = (TextView) view;
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        ret = true;
                    }
                }
                return ret;
            });
        }

        // Build the embed file response if the message doesn't have one yet
        if (!embedDisplayHelper.isPlainTextMessage(message)
                && message.getEmbedFileResponse() == null) {
            FileResponse embedFileResponse = new FileResponse();
            embedFileResponse.setFile(embedDisplayHelper.getEmbedFileForIntent(message));
            message.setEmbedFileResponse(embedFileResponse);
        }

        // Records whether the image preview was shown, so the file-card block below does not
        // replace it.
        boolean hasShownEmbed = false;

        // Show an image preview if setting wants
        if (db.getBoolean("should_display_rich_content", true)
                && embedDisplayHelper.shouldShowImageEmbed(message)) {
            holderEmbedFile.setVisibility(View.VISIBLE);
            tvFileTitle.setText(embedDisplayHelper.getFileName(message));

            if (message.getEmbedFileResponse() != null) {
                Long fileSizeLong = message.getEmbedFileResponse().getFile().getSize();
                // A missing size gives an empty caption, which also clears text left over from a
                // recycled row.
                if (fileSizeLong != null) {
                    tvFileCaption.setText(fileUtils.getFileSizeStringB(fileSizeLong));
                } else {
                    tvFileCaption.setText("");
                }
            } else {
                tvFileCaption.setText("");
            }

            // CENTER_CROP fills the card with the preview, unlike the CENTER_INSIDE used for
            // file-type icons below.
            loadImageIntoView(embedDisplayHelper.getInlinePreviewUri(message),
                    dvFileAttachment, ScalingUtils.ScaleType.CENTER_CROP);

            cardContainer.setOnClickListener(view -> listener.onImageEmbedClick(message));

            hasShownEmbed = true;
        } else { // should not show
            holderEmbedFile.setVisibility(View.GONE);
        }

        // If this isn't an image or we cant show an image preview, try to show something
        if (!hasShownEmbed && embedDisplayHelper.shouldShowFileEmbed(message)) {
            holderEmbedFile.setVisibility(View.VISIBLE);
            tvFileTitle.setText(embedDisplayHelper.getFileName(message));

            Long fileSizeLong = message.getEmbedFileResponse().getFile().getSize();
            if (fileSizeLong != null) {
                tvFileCaption.setText(fileUtils.getFileSizeStringB(fileSizeLong));
            } else {
                tvFileCaption.setText("");
            }

            loadImageIntoView(getIconForMimeType(embedDisplayHelper.getFileMimeType(message))
                            .getSourceUri(), dvFileAttachment,
                    ScalingUtils.ScaleType.CENTER_INSIDE);

            if (embedDisplayHelper.shouldShowImageEmbed(message)) {
                cardContainer.setOnClickListener(view -> listener.onImageEmbedClick(message));
            } else {
                cardContainer.setOnClickListener(view -> listener.onFileEmbedClick(message));
            }
        } else if (!hasShownEmbed) { // should not show
            holderEmbedFile.setVisibility(View.GONE);
        }

        // Handle mute notices
        if (message.getType().equals(TYPE_MUTE_NOTICE)) {
            tvMessageTitle.setVisibility(View.GONE);
            dvAvatar.setImageURI(Uri.parse("res:///2130837666"));
        }
    }

    /**
     * Picks an icon by substring of the MIME type: "pdf" is checked first, then "image", and
     * anything else, including null, gets the generic file icon. For example, "application/pdf"
     * gets the PDF icon and "image/png" gets the photo icon.
     */
    private ImageRequest getIconForMimeType(String mimeType) {
        ImageRequest imageRequest;

        if (mimeType != null && mimeType.contains("pdf")) {
            imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_picture_as_pdf_grey_600_24dp).build();
        } else if (mimeType != null && mimeType.contains("image")) {
            imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_photo_grey_600_24dp).build();
        } else {
            imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_insert_drive_file_grey_600_24dp).build();
        }

        return imageRequest;
    }

    /**
     * Each call builds a new controller and hierarchy, so the scale type and progress bar match
     * this use of the view rather than a previous bind. Animated images start playing on their
     * own.
     */
    private void loadImageIntoView(Uri uri, SimpleDraweeView draweeView, ScalingUtils.ScaleType scaleType) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(itemView.getContext().getResources())
                .setActualImageScaleType(scaleType)
                .setProgressBarImage(getProgDrawable())
                .build();

        draweeView.setController(controller);
        draweeView.setHierarchy(hierarchy);
    }

    /**
     * An accent-colored bar on a transparent background with 16dp padding; it stays hidden while
     * progress is zero.
     */
    private ProgressBarDrawable getProgDrawable() {
        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        progressBarDrawable.setColor(ContextCompat.getColor(context, R.color.accent_selected));
        progressBarDrawable.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        progressBarDrawable.setPadding(DisplayMetricsUtils.dpToPx(16));
        progressBarDrawable.setHideWhenZero(true);
        return progressBarDrawable;
    }

    /**
     * Sets the baseline font, a 15sp body size and the theme colors, which later steps in onBind
     * may override for likes.
     */
    private void beautifyViews() {
        tvMessageTitle.setTypeface(FontFactory.getRegular(context));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvMessage.setTypeface(FontFactory.getRegular(context));
        tvGroupedCaption.setTypeface(FontFactory.getRegular(context));
        tvFileTitle.setTypeface(FontFactory.getRegular(context));
        tvFileCaption.setTypeface(FontFactory.getRegular(context));
        tvUnreadDivider.setTypeface(FontFactory.getMedium(context));

        // Set the colors based on whether we have a dark or light theme
        if (ColorManager.darkTheme(context)) {
            cardContainer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.attachment_item_bg_dark));
            dvFileAttachment.setBackgroundColor(ContextCompat.getColor(context, R.color.attachment_image_bg_dark));
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.body_dark_theme));
            tvMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.caption_dark_theme));
            tvGroupedCaption.setTextColor(ContextCompat.getColor(context, R.color.caption_dark_theme));
            tvFileTitle.setTextColor(ContextCompat.getColor(context, R.color.body_dark_theme));
            tvFileCaption.setTextColor(ContextCompat.getColor(context, R.color.caption_dark_theme));
        } else { // Light theme
            cardContainer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.attachment_item_bg_light));
            dvFileAttachment.setBackgroundColor(ContextCompat.getColor(context, R.color.attachment_image_bg_light));
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.body_light_theme));
            tvMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.caption_light_theme));
            tvGroupedCaption.setTextColor(ContextCompat.getColor(context, R.color.caption_light_theme));
            tvFileTitle.setTextColor(ContextCompat.getColor(context, R.color.body_light_theme));
            tvFileCaption.setTextColor(ContextCompat.getColor(context, R.color.caption_light_theme));
        }
    }
}
