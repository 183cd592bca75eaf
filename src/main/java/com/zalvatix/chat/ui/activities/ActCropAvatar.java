/*
 * Screen that lets the user crop a picked image inside a circular frame and returns the saved
 * result to its caller. onCreate inflates and styles the views and builds the presenter. onStart
 * loads the image named by the launching intent's uri through the presenter, once, and shows it in
 * circle crop mode. Done crops, saves through the presenter and finishes with RESULT_OK and the
 * saved uri. Cancel, back and a failed load set cropCancelled, which onStop uses to release the
 * bitmaps and finish with RESULT_CANCELED; setCropCancelled lets other code set that flag too.
 */
package com.zalvatix.chat.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvatix.chat.R;
import com.zalvatix.chat.ui.presenters.ActCropAvatarPresenter;
import com.zalvatix.chat.ui.views.ActCropAvatarView;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.Toasty;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;

import javax.inject.Inject;

public class ActCropAvatar extends ActBase implements ActCropAvatarView {


    private String TAG = this.getClass().getSimpleName();

    @Bind(R.id.cropImageView)
    CropImageView cropImageView;

    @Bind(R.id.done_crop_button)
    TextView tvDoneCropButton;

    @Bind(R.id.cancel_crop_button)
    TextView tvCancelCropButton;

    @Bind(R.id.ll_act_crop_avatar)
    View actCropAvatarLayout;

    @Inject
    Context context;

    /**
     * Holds the loaded image shown in the crop view, while croppedBitmap holds the crop taken on
     * done; cleanBitmaps recycles and nulls both.
     */
    private Bitmap bitmap;
    private Bitmap croppedBitmap;
    private Uri imageUri;
    private Intent intent;

    private ActCropAvatarPresenter presenter;

    /**
     * Set true by back, cancel and failed loads, and false after a successful save; onStop acts
     * only when it is true.
     */
    private boolean cropCancelled = false;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.act_crop_avatar);
        ButterKnife.bind(this);
        beautifyViews();

        presenter = new ActCropAvatarPresenter(this);
        presenter.setView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        context = getApplicationContext();
        // Runs only while no image is loaded, so coming back after onStop does not reread the file
        // or reset a crop in progress.
        if (bitmap == null) {
            //Grab the image uri from the intent that launched the activity.
            intent = getIntent();
            if (intent != null) {
                imageUri = intent.getData();
            } else {
                Toasty.show(this, "No Image Selected", Toasty.LENGTH_MEDIUM);
                setResult(Activity.RESULT_CANCELED, getIntent());
                cropCancelled = true;
                finish();
            }

            // Read the file using the image uri
            try {
                bitmap = presenter.getThumbnail(imageUri);
            } catch (IOException e) {
                Toasty.show(this, "Unable to read image file.", Toasty.LENGTH_MEDIUM);
                setResult(Activity.RESULT_CANCELED, getIntent());
                cropCancelled = true;
                finish();
            }

            cropImageView.setImageBitmap(bitmap);

            // The done handler reads the result with getRectBitmap.
            cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);


        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // A stop with the flag false, such as switching apps mid-crop, keeps the bitmaps so
        // onStart can show them again when the user returns.
        if (cropCancelled) {
            cleanBitmaps();
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the exit as cancelled so that onStop releases the bitmaps and reports
        // RESULT_CANCELED.
        cropCancelled = true;
        super.onBackPressed();
    }

    @OnClick(R.id.done_crop_button)
    public void onDoneCrop(View v) {
        croppedBitmap = cropImageView.getRectBitmap();

        Intent resultIntent = new Intent();
        // After cleanBitmaps the view holds no bitmap, so a later tap saves nothing.
        Uri croppedImageUri = croppedBitmap != null ? presenter.saveBitmapToDevice(croppedBitmap) : null;
        // When saving yields no uri the activity stays open with no result set, so the user can
        // tap done again or cancel.
        if (croppedImageUri != null) {
            resultIntent.setData(croppedImageUri);
            setResult(Activity.RESULT_OK, resultIntent);
            // Recycling waits until the save has produced a uri, because saving reads
            // croppedBitmap.
            cleanBitmaps();
            // Cleared so onStop does not replace the RESULT_OK with a cancel.
            cropCancelled = false;
            finish();
        }
    }

    @OnClick(R.id.cancel_crop_button)
    public void onCancelCrop(View v) {
        cleanBitmaps();
        // The caller gets RESULT_CANCELED together with the intent that launched this screen.
        setResult(Activity.RESULT_CANCELED, getIntent());
        cropCancelled = true;
        finish();
    }

    /**
     * Recycled bitmaps cannot be drawn again, so this is called only on paths that finish the
     * activity, and the crop view lets go of the bitmap before it is recycled.
     */
    public void cleanBitmaps() {
        // The field is null once the views have been unbound, hence the check.
        if (cropImageView != null) {
            cropImageView.setImageBitmap(null);
        }
        // Nulling after recycling makes a second call harmless; onCancelCrop followed by onStop
        // runs this twice, and the second pass skips both bitmaps.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    @Override
    public void setCropCancelled(boolean cropCancelled) {
        this.cropCancelled = cropCancelled;
    }

    /**
     * Must run after ButterKnife.bind, since it styles the bound views.
     */
    private void beautifyViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when this flag is set on the window.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.navdrawer_header_dark));
        }

        Resources res = getResources();
        int bgColor = res.getColor(R.color.dark_bg_color);
        int textColor = res.getColor(R.color.body_dark_theme);

        tvDoneCropButton.setTypeface(FontFactory.getMedium(this));
        tvDoneCropButton.setTextColor(textColor);
        tvCancelCropButton.setTypeface(FontFactory.getMedium(this));
        tvCancelCropButton.setTextColor(textColor);

        cropImageView.setFrameColor(res.getColor(R.color.primary_dark));
        cropImageView.setHandleColor(res.getColor(R.color.primary));
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setHandleSizeInDp(8);
        cropImageView.setTouchPaddingInDp(16);

        // Painting the root view colors the whole window content behind the crop view.
        actCropAvatarLayout.getRootView().setBackgroundColor(bgColor);
    }
}
