/*
 * Stand-in for the com.zenvitec reward SDK's card view launcher (not in the tree): remembers the
 * container its cards go in and opens a landing page with the system's viewer.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvitec.buzzad.benefit.presentation.Launcher;

public class CardViewLauncher implements Launcher {

    private int mContainerId;

    public void setContainerId(int containerId) {
        mContainerId = containerId;
    }

    public int getContainerId() {
        return mContainerId;
    }

    @Override
    public void launch(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
