/*
 * Walks the app from its launcher intent to the first screen that stays open, under Robolectric
 * with native graphics and against a local ChatServer whose URL is put in the chat.server system
 * property. Each started intent is built into an activity, the main looper is idled, and that
 * activity's next started intent is followed until none is left. The last activity that did not
 * finish itself is rendered: its decor view is drawn into a bitmap and written as a PNG under
 * target/.
 */
package com.zalvatix.chat.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.ChatServer;

/**
 * The start: Robolectric plays the device. Starts the chat server stand-in, launches the manifest's launcher
 * activity through the manifest's application, follows each activity that one starts, prints the screen that
 * shows and saves a PNG of it under target/. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (ChatServer server = new ChatServer().start()) {
            // Set before any activity is built, so anything reading chat.server during setup sees
            // this server's URL.
            System.setProperty("chat.server", server.url());
            System.out.println("chat server stand-in at " + server.url());
            Application application = RuntimeEnvironment.getApplication();
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            Activity shown = null;
            while (intent != null) {
                // asSubclass throws ClassCastException if the intent's component is not an
                // Activity.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("starting " + screen.getSimpleName());
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                // Running what setup posted to the main looper lets activities that start their
                // successor from a posted task record that intent before it is read below.
                shadowOf(Looper.getMainLooper()).idle();
                // A screen that forwards and finishes is skipped: if the launcher starts X and
                // finishes, while X stays, shown ends as X.
                if (!activity.isFinishing()) {
                    shown = activity;
                }
                // This takes the oldest intent the activity started, so only that one is followed;
                // null ends the walk.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("screen shown: " + shown.getClass().getSimpleName());
            View root = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", "start-" + shown.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 is ignored by the compressor.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getAbsolutePath());
        }
    }
}
