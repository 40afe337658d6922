/*
 * Stand-in for the com.zenvitec reward SDK's landing page launcher interface (the SDK's core is not
 * in the tree).
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.net.Uri;

import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface;

import java.util.List;

public interface Launcher {
    /**
     * A launcher implements this or the landing request form below; each passes to the other.
     */
    default void launch(Context context, Uri uri) {
        launch(context, new LaunchInfo(uri, null));
    }

    /**
     * Told of the landing's progress; no caller here listens for any event.
     */
    interface LauncherEventListener {
    }

    default void launch(Context context, LaunchInfo launchInfo) {
        launch(context, launchInfo, null);
    }

    default void launch(Context context, LaunchInfo launchInfo, LauncherEventListener listener) {
        launch(context, launchInfo, listener, null);
    }

    default void launch(Context context, LaunchInfo launchInfo, LauncherEventListener listener,
                        List<Class<? extends BuzzAdJavascriptInterface>> javascriptInterfaces) {
        launch(context, launchInfo.getUri());
    }
}
