/*
 * Stand-in for the com.zenvitec reward SDK's landing page launcher interface (the SDK's core is not
 * in the tree).
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.net.Uri;

public interface Launcher {
    void launch(Context context, Uri uri);
}
