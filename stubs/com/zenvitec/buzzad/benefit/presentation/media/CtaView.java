/*
 * Stand-in for the com.zenvitec reward SDK's call-to-action view (the SDK's core is not in the
 * tree): a plain FrameLayout that layouts can hold and CtaPresenter binds.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CtaView extends FrameLayout {

    public CtaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum ImageType {
        Default,
        Participated
    }

    private TextView mTextView;

    private Drawable mDefaultImage;

    private Drawable mParticipatedImage;

    private TextView textView() {
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            addView(mTextView);
        }
        return mTextView;
    }

    public void setCallToActionText(CharSequence text) {
        textView().setText(text);
    }

    public void setRewardImageDrawable(Drawable defaultImage, Drawable participatedImage) {
        mDefaultImage = defaultImage;
        mParticipatedImage = participatedImage;
    }

    /**
     * Shows the image of the given type before the text; null shows none.
     */
    public void showRewardImage(ImageType imageType) {
        Drawable image = imageType == ImageType.Default ? mDefaultImage
                : imageType == ImageType.Participated ? mParticipatedImage : null;
        textView().setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
    }

    /**
     * The text shown next to the reward image.
     */
    public void setRewardText(CharSequence text) {
        textView().setText(text);
    }
}
