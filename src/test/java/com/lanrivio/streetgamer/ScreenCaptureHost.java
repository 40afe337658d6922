package com.lanrivio.streetgamer;

import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the device's screen capture host (a host that can't run here): a granted consent
 * (RESULT_OK) gives a media projection, whose virtual display is a plain one of the display
 * manager. Set for the tests in robolectric.properties.
 */
@Implements(MediaProjectionManager.class)
public class ScreenCaptureHost {

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        return resultCode == android.app.Activity.RESULT_OK ? Shadow.newInstanceOf(MediaProjection.class) : null;
    }

    @Implements(MediaProjection.class)
    public static class Projection {

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                    .createVirtualDisplay(name, width, height, dpi, surface, 0);
        }

        @Implementation
        protected void stop() {
        }
    }
}
