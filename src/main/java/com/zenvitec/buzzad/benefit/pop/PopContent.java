/*
 * Supplies the hover library with content that has no visible UI of its own. getView makes a plain
 * View lazily and then returns that same instance.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;
import android.view.View;

import io.eldavik.hover.Content;

/**
 * Fullscreen hover content backed by an empty placeholder view.
 */
public class PopContent implements Content {

    private final Context context;

    private View view;

    public PopContent(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        if (view == null) {
            view = new View(context);
        }

        return view;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    /**
     * There is nothing to react to on hide or show, because the view carries no state.
     */
    @Override
    public void onHidden() {

    }

    @Override
    public void onShown() {

    }
}
