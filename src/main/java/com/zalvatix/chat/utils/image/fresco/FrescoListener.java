/*
 * Adapts Fresco controller-listener callbacks to the three no-argument methods of FrescoInterface,
 * dropping the id, image info, animation and throwable. Callers only learn that a final image, an
 * intermediate image or a failure occurred.
 */
package com.zalvatix.chat.utils.image.fresco;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class FrescoListener {

    /**
     * Each call builds a new listener that keeps the given interface and forwards each callback to
     * it.
     */
    public static ControllerListener getListener(final FrescoInterface frescoInterface) {
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                frescoInterface.onFinalImageSet();
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                frescoInterface.onIntermediateImageSet();
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                frescoInterface.onFailure();
            }
        };

        return listener;
    }

    public interface FrescoInterface {
        void onFinalImageSet();

        void onIntermediateImageSet();

        void onFailure();
    }
}
