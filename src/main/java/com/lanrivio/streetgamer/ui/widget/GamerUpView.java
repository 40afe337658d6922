/*
 * A one-shot overlay that counts repeated taps and then flies a rocket carrying the user's
 * thumbnail up off the screen. Each updateCount raises the count, shows it in a TextSwitcher and
 * reposts a delayed message, so the launch happens 500 ms after the last call. The handler then
 * runs showRocketAnim, which sets a flag that blocks further counting, animates the visible rocket
 * upward, reports the final count through Callback and removes the view from its parent. The view
 * adds itself to the parent passed in at construction.
 */
package com.lanrivio.streetgamer.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;

public class GamerUpView extends RelativeLayout {
	/* 태그 */
	private static final String TAG = "GGOMA_" + GamerUpView.class.getSimpleName();
	/**
	 * Extra count added on a booster tap on top of the normal one, so each booster tap adds 6.
	 */
	private final static int ROCKET_BOOST_MODE_PULS_VLAUE = 5;
	private ViewGroup mTargetView; //업카운팅 뷰 부모
	private Callback mCallback;
	private VideoData mCurrentVideoDatat;

	private AppCompatImageView mImageView;
	private AppCompatImageView mBoosterImageView;

	private RoundedAppCompatImageView mImgviewUserThumb;
	private RoundedAppCompatImageView mBoosterImgviewUserThumb;

	private TextSwitcher mTextSwitcer;
	private RequestManager mGlideRequestManager;
	private  RequestOptions mUserRequestOptions;
	private int mCount = 0;
	/**
	 * Set when the launch starts and never cleared, so the view takes no more counts after that.
	 */
	private boolean mIsRocketFlying = false;
	private Activity mAct;

	public interface Callback {
		void onFinish(int count);
	}

	/* Handler Const*/
	private static final int HANDLER_ROCKET_ANIM = 0;

	private Handler mHandler = null;
	/**
	 * Passed to StaticHandlerFactory.create in the constructor to build mHandler; its only case
	 * starts the rocket.
	 */
	private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_ROCKET_ANIM:
					showRocketAnim();
					break;
			}
		}
	};

	/**
	 * videoData must be non-null, since setup reads its user thumbnail; if targetVG is null the
	 * view is not attached.
	 */
	public GamerUpView(Activity act, ViewGroup targetVG, VideoData videoData, Callback callback) {
		super(act);
		mAct = act;
		mCallback = callback;

		mCurrentVideoDatat = videoData;

		mHandler = StaticHandlerFactory.create(newHandler);
		mTargetView = targetVG;
		mGlideRequestManager = Glide.with(mAct).setDefaultRequestOptions(new RequestOptions().dontAnimate());
		mUserRequestOptions = new RequestOptions();
		mUserRequestOptions = mUserRequestOptions.error(R.drawable.ic_profile_none);

		setup();
	}

	private void setup() {
		inflate(getContext(), R.layout.view_gamer_up_rocket, this);

		mImageView = findViewById(R.id.imgview);
		mBoosterImageView = findViewById(R.id.imgview_booster);
		mImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		//업카운팅 시 프로필
		mImgviewUserThumb = findViewById(R.id.gamer_thumb_imageview);
		mBoosterImgviewUserThumb = findViewById(R.id.gamer_thumb_imageview_booster);

		// The same thumbnail goes into the normal and booster thumb views, with a profile
		// placeholder if loading fails, so switching modes needs no reload.
		mGlideRequestManager.setDefaultRequestOptions(mUserRequestOptions).load(mCurrentVideoDatat.getUserThumb()).into(mImgviewUserThumb);
		mGlideRequestManager.setDefaultRequestOptions(mUserRequestOptions).load(mCurrentVideoDatat.getUserThumb()).into(mBoosterImgviewUserThumb);

		// init text up count
		mTextSwitcer = findViewById(R.id.textswitcher);
		Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_controller_zoom_in);
		Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_out);
		mTextSwitcer.setInAnimation(animIn);
		mTextSwitcer.setOutAnimation(animOut);
		mTextSwitcer.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				return (TextView) LayoutInflater.from(getContext()).inflate(R.layout.txtview_textswitcher_up_count, null);
			}
		});

		if (mTargetView != null) {
			mTargetView.addView(this);
		}
		
	}

	/**
	 * Detaches from the parent and drops any pending launch message; the removal is wrapped so a
	 * failure is only logged.
	 */
	private void hide() {
		try {
			mTargetView.removeView(GamerUpView.this);
		} catch (Exception e) {
			LogUtils.d(TAG, e.toString());
		}

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 갯수 증가
	 *
	 * @param isBoosterMode
	 */
	@SuppressLint("SetTextI18n")
	public void updateCount(final boolean isBoosterMode) {
		if (mIsRocketFlying) {
			return;
		}

		// Cancelling the pending launch before reposting it below debounces taps: with taps 200 ms
		// apart the rocket waits until 500 ms after the last one.
		mHandler.removeMessages(HANDLER_ROCKET_ANIM);

		String addString = "";

		mCount = mCount + 1;
		// Booster mode swaps which rocket and thumb pair is shown; e.g. from 3, a booster tap
		// gives 3 + 1 + 5 = 9, shown as 9!!.
		if (isBoosterMode) {
			mCount = mCount + ROCKET_BOOST_MODE_PULS_VLAUE;
			mBoosterImageView.setVisibility(View.VISIBLE);
			mBoosterImgviewUserThumb.setVisibility(View.VISIBLE);

			mImageView.setVisibility(View.GONE);
			mImgviewUserThumb.setVisibility(View.GONE);

			addString = "!!";
		} else {

			mBoosterImageView.setVisibility(View.GONE);
			mBoosterImgviewUserThumb.setVisibility(View.GONE);

			mImageView.setVisibility(View.VISIBLE);
			mImgviewUserThumb.setVisibility(View.VISIBLE);
			addString = "";
		}

		mTextSwitcer.setText(mCount + addString);

		Message msg = mHandler.obtainMessage(HANDLER_ROCKET_ANIM);
		mHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * 로켓 애니메이션 보여주기
	 */
	private void showRocketAnim() {
		mIsRocketFlying = true;

		// The animation runs only above API 18; on older systems the count is reported and the
		// view removed at once.
		if (DeviceUtils.getSdkInt() > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			DisplayMetrics metrics = new DisplayMetrics();
			mAct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int height = metrics.heightPixels;

			// start animation
			ValueAnimator va = ValueAnimator.ofFloat(0f, -height);

			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// ValueAnimator의 수치가 변동될 때마다 호출된다.
					float fl = (Float) animation.getAnimatedValue();

					// Only the pair left visible by the last updateCount call is moved.
					if (mImageView.getVisibility() == View.VISIBLE) {
						mImageView.setTranslationY(fl);
						mImgviewUserThumb.setTranslationY(fl);
					} else {
						mBoosterImageView.setTranslationY(fl);
						mBoosterImgviewUserThumb.setTranslationY(fl);
					}

				}
			});

			va.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					LogUtils.v(TAG, "onAnimationStart");
				}

				// Reports the count before hide removes the view, so the caller gets the final
				// total.
				@Override
				public void onAnimationEnd(Animator animator) {
					LogUtils.v(TAG, "onAnimationEnd");
					if (mCallback != null) {
						mCallback.onFinish(mCount);
					}
					hide();
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					LogUtils.v(TAG, "onAnimationCancel");
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
					LogUtils.v(TAG, "onAnimationRepeat");
				}
			});

			// 가속 interporator
			va.setInterpolator(new AccelerateInterpolator(1.5f));

			// Higher counts fly faster: e.g. 150 gives 500 ms, 1000 is not over 1000 so it gets
			// 300 ms, 6000 gives 30 ms, and up to 100 takes a full second.
			int duration = 100;
			if (mCount > 5000) {
				duration = 30;
			} else if (mCount > 3000) {
				duration = 40;
			} else if (mCount > 2000) {
				duration = 50;
			} else if (mCount > 1000) {
				duration = 100;
			} else if (mCount > 500) {
				duration = 300;
			} else if (mCount > 100) {
				duration = 500;
			} else {
				duration = 1000;
			}

			va.setDuration(duration);
			va.start();
		} else {
			if (mCallback != null) {
				mCallback.onFinish(mCount);
			}
			hide();
		}

	}
}
