package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;

/**
 * The message view shown to a user who has not signed in; it only counts down.
 */
public abstract class PopAnonymousMessageView extends PopMessageView {

    public PopAnonymousMessageView(Context context) {
        super(context);
    }
}
