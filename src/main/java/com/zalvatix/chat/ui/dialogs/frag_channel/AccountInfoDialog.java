/*
 * Shows a themed dialog with an account's name, email and large avatar, plus a button that starts
 * a direct message with that account. displayDialog builds and shows the dialog, then looks up and
 * fills the views from its custom layout. The avatar load feeds a chain that runs later: the
 * Fresco listener turns the final image into a bitmap, getPallete extracts colors from it
 * asynchronously, and the result recolors the header and both text views. The view fields are
 * shared state that lets that later callback reach the views. Tapping the DM button either shows a
 * toast for the user's own account or posts a CreateDmEvent on the default EventBus.
 */
package com.zalvatix.chat.ui.dialogs.frag_channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.event_bus.CreateDmEvent;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.image.DrawableUtils;
import com.zalvatix.chat.utils.image.fresco.FrescoListener;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.Toasty;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AccountInfoDialog {

    private String TAG = getClass().getSimpleName();

    private Context context;

    /**
     * These view fields are set by displayDialog and read afterwards by the palette listener, so
     * they always point at the views of the most recently displayed dialog.
     */
    private TextView tvAccountName;
    private TextView tvAccountEmail;
    private TextView tvSendDm;
    private RelativeLayout rlHeader;
    private SimpleDraweeView ivAvatar;

    public AccountInfoDialog(Context context) {
        this.context = context;
    }

    public void displayDialog(final AccountJson account) {
        DialogThemeUtils dialogThemeUtils = new DialogThemeUtils(context);
        Theme theme = dialogThemeUtils.getTheme();
        int bgColor = dialogThemeUtils.getBackgroundColor();

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_account_information, false)
                .backgroundColorRes(bgColor)
                .theme(theme)
                .build();

        dialog.show();

        rlHeader = (RelativeLayout) dialog.getCustomView().findViewById(R.id.rl_dialog_header);

        tvAccountName = (TextView) dialog.getCustomView().findViewById(R.id.tv_account_name);
        tvAccountName.setTypeface(FontFactory.getMedium(context));
        tvAccountName.setText(account.getName());

        // The email is placed in the layout's tv_organization_name view.
        tvAccountEmail = (TextView) dialog.getCustomView().findViewById(R.id.tv_organization_name);
        tvAccountEmail.setTypeface(FontFactory.getRegular(context));
        tvAccountEmail.setText(account.getEmail());

        ivAvatar = (SimpleDraweeView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        // The avatar is loaded from the account's large 2x URL; the header keeps its layout color
        // until a palette arrives.
        Uri uri = Uri.parse(account.getAvatarLarge2xUrl());

        // Once the avatar is loaded, tint the header from its colors
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(FrescoListener.getListener(new FrescoListener.FrescoInterface() {
                    @Override
                    public void onFinalImageSet() {
                        // Only the final image triggers recoloring. The drawable currently shown
                        // is converted to a bitmap for Palette; intermediate images and failures
                        // leave the header and text colors as they are.
                        getPallete(DrawableUtils.drawableToBitmap(ivAvatar.getDrawable()));
                    }

                    @Override
                    public void onIntermediateImageSet() {

                    }

                    @Override
                    public void onFailure() {

                    }
                }))
                .setUri(uri)
                .build();
        ivAvatar.setController(controller);

        tvSendDm = (TextView) dialog.getCustomView().findViewById(R.id.tv_send_dm);
        tvSendDm.setTypeface(FontFactory.getMedium(context));
        tvSendDm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped account's id is compared with the signed-in account's id; a match
                // means the user tapped themselves, so a toast is shown and the dialog stays open.
                if (account.getId() == AccountUtils.getCurrentAccount(context).getAccount().getId()){
                    Toasty.show(context, "As much as we want you to, you can't message yourself.", Toasty.LENGTH_LONG);
                }
                else {
                    // The DM subscriber list holds only the other account's id, for example [42]
                    // for account 42.
                    ArrayList<Integer> subscribers = new ArrayList<>();
                    subscribers.add(account.getId());

                    EventBus.getDefault().post(new CreateDmEvent(subscribers, false));
                    // The dialog closes only after the event has been posted; the self-message
                    // branch keeps it open.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Generates a Palette from the avatar bitmap off the main thread, and onGenerated applies it.
     * A dark theme uses the dark vibrant color and a light theme uses the muted color. If the
     * palette lacks that color, the header falls back to navdrawer_header_dark.
     */
    private void getPallete(Bitmap bitmap){
        Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int defaultColor = ContextCompat.getColor(context, R.color.navdrawer_header_dark);
                if (ColorManager.darkTheme(context)){
                    rlHeader.setBackgroundColor(palette.getDarkVibrantColor(defaultColor));

                    Palette.Swatch swatch = palette.getDarkVibrantSwatch();
                    // When the swatch is missing, the text views keep their layout colors even
                    // though the header has already been set to the fallback color.
                    if (swatch != null){
                        tvAccountName.setTextColor(swatch.getBodyTextColor());
                        tvAccountEmail.setTextColor(swatch.getTitleTextColor());
                    }
                }
                else {
                    rlHeader.setBackgroundColor(palette.getMutedColor(defaultColor));

                    Palette.Swatch swatch = palette.getMutedSwatch();
                    if (swatch != null){
                        tvAccountName.setTextColor(swatch.getBodyTextColor());
                        tvAccountEmail.setTextColor(swatch.getTitleTextColor());
                    }
                }
            }
        });
    }
}
