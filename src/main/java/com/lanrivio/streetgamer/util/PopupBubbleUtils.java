/*
 * Builds, without starting, the show and hide animators for a bubble view. popup fades and scales
 * the view up from nothing with an overshoot. popout runs the reverse, then hides the view and
 * forwards the end event; callers must call start() on what they get back.
 */
package com.lanrivio.streetgamer.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

public class PopupBubbleUtils {

	public static ObjectAnimator popup(final View view, long duration)
	{
		// Alpha is zeroed before the view is made visible, so the view does not flash at full
		// opacity before the animator's first frame.
		view.setAlpha(0f);
		view.setVisibility(View.VISIBLE);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("alpha", 0.f, 1.f),
				PropertyValuesHolder.ofFloat("scaleX", 0.f, 1.f),
				PropertyValuesHolder.ofFloat("scaleY", 0.f, 1.f));
		anim.setDuration(duration);
		anim.setInterpolator(new OvershootInterpolator());
		return anim;
	}

	public static ObjectAnimator popout(final View view, long duration, final AnimatorListenerAdapter lisAdapter)
	{
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("alpha", 1.f, 0.f),
				PropertyValuesHolder.ofFloat("scaleX", 1.f, 0.f),
				PropertyValuesHolder.ofFloat("scaleY", 1.f, 0.f));
		anim.setDuration(duration);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// GONE rather than INVISIBLE, so the hidden bubble takes no layout space; the
				// caller's listener runs only after this.
				view.setVisibility(View.GONE);
				if(lisAdapter != null) lisAdapter.onAnimationEnd(animation);
			}
		});
		anim.setInterpolator(new AnticipateOvershootInterpolator());
		return anim;
	}
}
