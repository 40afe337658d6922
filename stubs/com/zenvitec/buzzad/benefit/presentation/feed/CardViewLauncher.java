/*
 * Stand-in for the com.zenvitec reward SDK's card view launcher (not in the tree): opens a landing
 * page as a card in its container of the screen it is launched from, or in the browser when that
 * screen has no such container.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.zenvitec.buzzad.benefit.presentation.Launcher;

public class CardViewLauncher implements Launcher {

    private int mContainerId;

    public void setContainerId(int containerId) {
        mContainerId = containerId;
    }

    @Override
    public void launch(Context context, Uri uri) {
        if (context instanceof FragmentActivity && ((FragmentActivity) context).findViewById(mContainerId) != null) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(mContainerId, CardViewLandingFragment.newInstance(uri.toString()))
                    .addToBackStack(null)
                    .commit();
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
