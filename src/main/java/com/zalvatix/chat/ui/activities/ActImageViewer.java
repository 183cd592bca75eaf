/*
 * Full-screen viewer for one image file that is passed as a serialized FileResponse. onCreate
 * takes that string from saved state or from the FILE_EXTRA intent extra, builds a uri from the
 * file's preview or download url, and loads it into the zoomable view through a Fresco controller
 * with a progress bar. It also sets the toolbar title to the file name. The toolbar's navigation
 * button goes back, and its save item starts FileDownloadService with the serialized file when the
 * network is connected. onSaveInstanceState writes the file back under FILE_EXTRA so a recreated
 * activity shows the same image.
 */
package com.zalvatix.chat.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalvatix.chat.R;
import com.zalvatix.chat.model.file.FileResponse;
import com.zalvatix.chat.utils.files.FileDownloadService;
import com.zalvatix.chat.utils.image.fresco.zoom.ZoomableDraweeView;
import com.zalvatix.chat.utils.ui.DisplayMetricsUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ActImageViewer extends ActBase {

    /**
     * Key for the serialized FileResponse in both the launching intent and the saved instance
     * state.
     */
    public static String FILE_EXTRA = "file_extra";

    private String TAG = this.getClass().getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Not bound by annotation, because it sits inside the toolbar; onCreate looks it up after
     * bind.
     */
    TextView tvTitle;

    @Bind(R.id.iv_viewer)
    ZoomableDraweeView ivViewer;

    /**
     * Stays null when neither saved state nor intent extras supply a file, and then no image or
     * title is set.
     */
    private FileResponse mFileResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_viewer);
        ButterKnife.bind(this);
        tvTitle = ButterKnife.findById(toolbar, R.id.tv_title);

        // Uses tvTitle, so it must follow the lookup above.
        beautifyViews();

        // Saved state takes precedence over the intent, so a recreated activity reuses the file
        // that onSaveInstanceState stored.
        if (savedInstanceState != null) {
            mFileResponse = FileResponse.create(savedInstanceState.getString(FILE_EXTRA));
        } else {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                String intentFileExtra = intent.getExtras().getString(FILE_EXTRA);
                Log.d(TAG, "intent FILE_EXTRA: " + intentFileExtra);
                mFileResponse = FileResponse.create(intentFileExtra);
            }
        }

        if (mFileResponse != null) {

            String previewUrl = mFileResponse.getFile().getPreviewUrl();

            if (previewUrl != null && !TextUtils.isEmpty(previewUrl)) {
                Log.d(TAG, "previewUrl: " + previewUrl);
                // The url carries a {preview_size} placeholder that becomes 1200, so
                // 'a/{preview_size}/b' turns into 'a/1200/b'.
                Uri uri = Uri.parse(previewUrl.replace("{preview_size}", "1200"));
                loadImageIntoView(uri);
            } else {
                Log.d(TAG, "previewUrl is null: " + previewUrl);
                // Without a preview url the file's download url is loaded instead.
                Uri uri = Uri.parse(mFileResponse.getFile().getDownloadUrl());
                loadImageIntoView(uri);
            }

            tvTitle.setText(mFileResponse.getFile().getName());

            Uri uri = Uri.parse(mFileResponse.getFile().getDownloadUrl());

            loadImageIntoView(uri);
        }

        toolbar.inflateMenu(R.menu.menu_act_image_viewer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActImageViewer.this.onBackPressed();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {

                    case R.id.action_save_image:
                        // Without a connection the user only sees the no-connection toast, and no
                        // download starts.
                        if (!networkUtil.isConnected()) {
                            networkUtil.toastNoConnection();
                        } else {
                            Intent downloadIntent = new Intent(ActImageViewer.this, FileDownloadService.class);
                            // The service gets the same serialized form that FILE_EXTRA carries,
                            // under its own FILE_KEY.
                            downloadIntent.putExtra(FileDownloadService.FILE_KEY, mFileResponse.serialize());
                            startService(downloadIntent);
                        }
                        break;
                }
                // Reports every item as handled, including any that the switch does not match.
                return true;
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate reads back from savedInstanceState.
        outState.putString(FILE_EXTRA, mFileResponse.serialize());
        super.onSaveInstanceState(outState);
    }

    /**
     * A light gray bar on a transparent track, inset by 16dp converted to pixels and hidden while
     * progress is zero, so nothing shows before any data arrives.
     */
    private ProgressBarDrawable getProgDrawable() {
        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        progressBarDrawable.setColor(getResources().getColor(R.color.light_gray));
        progressBarDrawable.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        progressBarDrawable.setPadding(DisplayMetricsUtils.dpToPx(16));
        progressBarDrawable.setHideWhenZero(true);
        return progressBarDrawable;
    }

    /**
     * Each call builds a new controller and hierarchy and sets them on the view, replacing any
     * earlier load.
     */
    private void loadImageIntoView(Uri uri) {
        Log.d(TAG, "loadImageIntoView uri: " + uri.toString());
        // Animated images play on their own, and a failed load can be retried by tapping the
        // image.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .build();

        // FIT_CENTER shows the whole image inside the view without cropping, keeping its aspect
        // ratio.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(getProgDrawable())
                .build();

        ivViewer.setController(controller);
        ivViewer.setHierarchy(hierarchy);

    }

    private void beautifyViews() {

        tvTitle.setTypeface(FontFactory.getRegular(this));

        // setStatusBarColor exists only from Android 5.0, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(android.R.color.black));
        }
    }

}
