/*
 * Stand-in for the com.zenvitec reward SDK's article view (not in the tree): the frame a native
 * article is shown in; it keeps the article it is given.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeArticleView extends FrameLayout {

    private NativeArticle mNativeArticle;

    public NativeArticleView(Context context) {
        super(context);
    }

    public NativeArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeArticle(NativeArticle nativeArticle) {
        mNativeArticle = nativeArticle;
    }

    public NativeArticle getNativeArticle() {
        return mNativeArticle;
    }
}
