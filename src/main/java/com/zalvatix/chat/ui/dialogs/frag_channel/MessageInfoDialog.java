/*
 * Shows a themed options dialog for one chat message, listing when it was created and who liked
 * it, and offering copy, like or unlike, and edit actions. displayDialog copies the message and
 * channel, builds and shows the dialog, then calls findViews before beautifyViews and the content
 * setters, because those read the view fields that findViews fills. A like tap changes the copied
 * message's liker list through updateLikeVariables, refreshes the likes text, reports the new
 * state through MessageDialogCallbacks and swaps the action label. Edit passes the copies to
 * MessageEditingDialog and closes this dialog.
 */
package com.zalvatix.chat.ui.dialogs.frag_channel;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.ui.dialogs.BaseDialog;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.time.TimeFactory;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.Toasty;

import org.threeten.bp.ZonedDateTime;

public class MessageInfoDialog
{
	private String TAG = getClass().getSimpleName();

	private Context          context;
	private Activity         activity;
	private MessageDialogCallbacks mCallbacks;
	private MaterialDialog   dialog;
	/**
	 * Supplies roleUtils, which getTvLikesContent uses to turn liker account ids into display
	 * names.
	 */
	private BaseDialog baseDialog;
	private View             rootView;

	// Views
	private View     divider;
	private TextView tvTitle;
	private TextView tvLikes;
	private TextView tvCreated;
	private TextView tvCreatedContent;
	private TextView tvLikesContent;
	private TextView tvCopyText;
	private TextView tvLikeMessage;
	private TextView tvEditMessage;

	public MessageInfoDialog(Activity activity, MessageDialogCallbacks mCallbacks)
	{
		this.activity = activity;
		// Resource, clipboard and account lookups use this base context, while the dialog builder
		// is given the activity itself.
		this.context = activity.getBaseContext();
		this.mCallbacks = mCallbacks;
		baseDialog = new BaseDialog(context);
	}

	public void displayDialog(Message inMessage, Channel inChannel)
	{
		// Copy both objects so we don't receive the same reference
		final Message mMessage = Message.create(inMessage.serialize());
		final Channel mChannel = Channel.create(inChannel.serialize());

		DialogThemeUtils dialogThemeUtils = new DialogThemeUtils(context);
		Theme t = dialogThemeUtils.getTheme();
		int bgColor = dialogThemeUtils.getBackgroundColor();

		dialog = new MaterialDialog.Builder(activity)
				.customView(R.layout.dialog_message_options, false)
				.backgroundColorRes(bgColor)
				.theme(t)
				.build();

		// findViews reads the custom view from this dialog instance, so the dialog must be built
		// before that call.
		dialog.show();

		// Retrieve Views
		findViews();

		// Beautify layout
		beautifyViews();

		// Set the `Created` textview content
		ZonedDateTime dt = TimeFactory.convertStringToZonedDateTime(mMessage.getCreatedAt());
		// The created text joins the month/day part and the hour/minute/period part with one
		// space, both taken from the same parsed timestamp.
		String createdContent = TimeFactory.getMonthDayFromCurrent(dt);
		createdContent += " " + TimeFactory.getHourMinutePeriod(dt);
		tvCreatedContent.setText(createdContent);

		// Set the `Likes` textview content
		tvLikesContent.setText(getTvLikesContent(mMessage));

		// Copy message text
		tvCopyText.setOnClickListener(v -> {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Message from Flow Chat", mMessage.getContent());
			clipboard.setPrimaryClip(clip);
			dialog.dismiss();
			Toasty.show(context, "Message copied to clipboard", Toasty.LENGTH_MEDIUM);
		});

		// Like or Unlike message
		if (userCurrentlyLikesMessage(mMessage))
		{
			tvLikeMessage.setText(R.string.unlike_message);
		}
		else
		{
			tvLikeMessage.setText(R.string.like_message);
		}
		tvLikeMessage.setOnClickListener(v -> {
			// The local liker list and likes text are updated before the callback runs, so the
			// dialog shows the new state whatever the callback does.
			if (userCurrentlyLikesMessage(mMessage))
			{
				updateLikeVariables(mMessage, false);
				mCallbacks.likeMessage(mMessage, false);
				tvLikeMessage.setText(R.string.like_message);
			}
			else
			{
				updateLikeVariables(mMessage, true);
				mCallbacks.likeMessage(mMessage, true);
				tvLikeMessage.setText(R.string.unlike_message);

			}
		});

		// Edit message
		int accountId = AccountUtils.getCurrentAccount(context).getAccount().getId();
		if (mMessage.getAccountId() == accountId)
		{
			tvEditMessage.setVisibility(View.VISIBLE);
			tvEditMessage.setOnClickListener(v -> {
				MessageEditingDialog mDialog = new MessageEditingDialog(activity, mCallbacks);
				// The editor gets the same callbacks and the copied objects, and this dialog
				// closes once the editor has been shown.
				mDialog.displayDialog(mMessage, mChannel);
				dialog.dismiss();
			});
		}
		else
		{
			tvEditMessage.setVisibility(View.GONE);
		}

	}

	private void findViews()
	{
		// Each lookup searches the view inflated from dialog_message_options, so every field stays
		// unset until the dialog has been built.
		rootView = dialog.getCustomView();
		divider = ButterKnife.findById(rootView, R.id.divider);
		tvTitle = ButterKnife.findById(rootView, R.id.tv_title);
		tvLikes = ButterKnife.findById(rootView, R.id.tv_likes);
		tvCreated = ButterKnife.findById(rootView, R.id.tv_created);
		tvCreatedContent = ButterKnife.findById(rootView, R.id.tv_created_content);
		tvLikesContent = ButterKnife.findById(rootView, R.id.tv_likes_content);
		tvCopyText = ButterKnife.findById(rootView, R.id.tv_copy_text);
		tvLikeMessage = ButterKnife.findById(rootView, R.id.tv_like_message);
		tvEditMessage = ButterKnife.findById(rootView, R.id.tv_edit_message);
	}

	private void beautifyViews()
	{
		// Set Typefaces
		tvTitle.setTypeface(FontFactory.getMedium(context));
		tvLikes.setTypeface(FontFactory.getMedium(context));
		tvCreated.setTypeface(FontFactory.getMedium(context));
		tvCreatedContent.setTypeface(FontFactory.getRegular(context));
		tvLikesContent.setTypeface(FontFactory.getRegular(context));
		tvCopyText.setTypeface(FontFactory.getMedium(context));
		tvLikeMessage.setTypeface(FontFactory.getMedium(context));
		tvEditMessage.setTypeface(FontFactory.getMedium(context));

		// Set Colors
		boolean darkTheme = ColorManager.darkTheme(context);

		// Light-theme colors are the defaults, and all four are overwritten when dark theme is on;
		// the local divider shadows the field, which is why the field is reached through
		// this.divider below.
		int title = ContextCompat.getColor(context, R.color.title_light_theme);
		int body = ContextCompat.getColor(context, R.color.body_light_theme);
		int caption = ContextCompat.getColor(context, R.color.caption_light_theme);
		int divider = ContextCompat.getColor(context, R.color.divider_light_theme);

		if (darkTheme)
		{
			title = ContextCompat.getColor(context, R.color.title_dark_theme);
			body = ContextCompat.getColor(context, R.color.body_dark_theme);
			caption = ContextCompat.getColor(context, R.color.caption_dark_theme);
			divider = ContextCompat.getColor(context, R.color.divider_dark_theme);
		}

		tvTitle.setTextColor(title);
		tvLikes.setTextColor(body);
		tvLikesContent.setTextColor(caption);
		tvCreated.setTextColor(body);
		tvCreatedContent.setTextColor(caption);
		this.divider.setBackgroundColor(divider);
	}

	private boolean userCurrentlyLikesMessage(Message message)
	{
		// The whole liker list is scanned with no early exit, and the current account is looked up
		// again for each entry; an empty list gives false.
		boolean userCurrentlyLikesMessage = false;
		if (!message.getLikerIds().isEmpty())
		{
			for (Integer likerId : message.getLikerIds())
			{
				if (likerId == AccountUtils.getCurrentAccount(context).getAccount().getId())
				{
					userCurrentlyLikesMessage = true;
				}
			}
		}
		return userCurrentlyLikesMessage;
	}

	private String getTvLikesContent(Message message)
	{
		// Builds the names in list order, separated by newlines, with the empty-string check
		// marking the first name; for example, ids [4, 9] give the name for 4, a newline, then the
		// name for 9.
		String tvLikesContent = "";

		if (message.getLikerIds().isEmpty())
		{
			// An empty liker list shows this fixed text instead of names.
			tvLikesContent = "No likes";
		}
		else
		{
			for (int i = 0; i < message.getLikerIds().size(); i++)
			{
				int likerId = message.getLikerIds().get(i);
				if (tvLikesContent.equals(""))
				{
					tvLikesContent = baseDialog.roleUtils.getAccount(likerId).getName();
				}
				else
				{
					tvLikesContent += "\n" + baseDialog.roleUtils.getAccount(likerId).getName();
				}
			}
		}

		return tvLikesContent;
	}

	private void updateLikeVariables(Message message, boolean like)
	{
		// Liking adds the current id only when it is not already present, so repeated likes add no
		// duplicates.
		int accountId = AccountUtils.getCurrentAccount(context).getAccount().getId();
		if (like)
		{
			if (!userCurrentlyLikesMessage(message))
			{
				message.getLikerIds().add(accountId);
			}
			tvLikesContent.setText(getTvLikesContent(message));
		}
		else
		{
			// Unliking removes entries that equal the current account id, removing by list index.
			for (int i = 0; i < message.getLikerIds().size(); i++)
			{
				if (message.getLikerIds().get(i) == accountId)
				{
					message.getLikerIds().remove(i);
				}
			}
			// Both branches rebuild the likes text from the updated list, so the shown names
			// follow each toggle.
			tvLikesContent.setText(getTvLikesContent(message));
		}
	}
}
