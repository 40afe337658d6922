/*
 * Shows one interstitial ad from a real-time-bidding response. The ad is either a cached video
 * played on a SurfaceView or a downloaded image, followed by a header with icon, title and rating,
 * and a description panel when there is room. loadAd parses the JSON into adItem and prepares the
 * media view. It then calls buildLayout right away for video, or from the image loader's
 * completion callback for images. Attaching to a window sends impression and tracking requests,
 * and detaching calls release. Video playback starts in surfaceCreated, and surfaceChanged
 * overlays a small play-icon surface whose clicks are handled like clicks on the video content.
 */
package com.rentanix.adlib.platform.interstitial.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentanix.adlib.AdlibInterstitialView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rentanix.adlib.nativead.aditem.AdItem;
import com.rentanix.adlib.nativead.aditem.ImageAdItem;
import com.rentanix.adlib.nativead.aditem.VideoAdItem;
import com.rentanix.adlib.nativead.MediaPlayerManager;
import com.rentanix.adlib.platform.AdPlatformHelper;
import com.rentanix.adlib.rtb.RtbAdParser;
import com.rentanix.adlib.util.HttpRequest;
import com.rentanix.adlib.util.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Lint's NewApi check is silenced for the whole class; the API 16 setBackground calls below are
 * guarded by explicit SDK_INT checks instead.
 */
@SuppressLint("NewApi")
public class AdlibAdInterstitialRtb extends AdlibInterstitialView implements SurfaceHolder.Callback {
	/**
	 * Holds the video surface or the image, plus the play button overlay for video. It is created
	 * in the constructor so loadAd can add to it before buildLayout places it in contentLayout.
	 */
	FrameLayout mediaContainer = null;
	private LinearLayout contentLayout = null;
	/**
	 * Set by loadAd. It picks the click type code (2 for video, 1 for image) and decides which
	 * media view's height buildLayout subtracts from viewHeight.
	 */
	private boolean isVideo = false;
	/**
	 * The remote video URL from the ad item; MediaPlayerManager maps it to a locally cached file,
	 * and playback only proceeds when that file exists.
	 */
	private String videoPath = null;
	Context context = null;

	AdItem adItem = null;
	private JSONObject adJson = null;
	
	/**
	 * Created fresh for each image load and cleared in release, so its pending runnable cannot
	 * fire after the view is torn down.
	 */
	private Handler timeoutHandler = null;
	private MediaPlayer mediaPlayer = null;
	private SurfaceView videoSurface = null;
	private ImageView imageView = null;
	/**
	 * Recreated on every surfaceChanged; the previous instance is removed from mediaContainer
	 * first so only one overlay exists.
	 */
	ButtonSurface playButton = null;
	String zoneId = null;
	
	/**
	 * contentLayout is the single direct child: a centered vertical column that buildLayout fills
	 * with the media and text panels.
	 */
	public AdlibAdInterstitialRtb(Context context, String zone) {
		super(context);
		
		contentLayout = new LinearLayout(context);
		contentLayout.setBackgroundColor(Color.TRANSPARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		
		this.addView(contentLayout);
		
		mediaContainer = new FrameLayout(context);

		this.context = context;
		zoneId = zone;
		
		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The external listener runs first, then the platform click handler. The
				// second-to-last three arguments differ only in the media type code. This assumes
				// loadAd has already set adItem.
				if(clickListener != null) clickListener.onClick(v);
				if(isVideo){
					AdPlatformHelper.getInstance().handleClick(context, adItem.clickUrl, zoneId, 2, 2, 4);
				}else{
					AdPlatformHelper.getInstance().handleClick(context, adItem.clickUrl, zoneId, 1, 2, 4);
				}
			}
		});
	}
	
	/**
	 * Rebuilds contentLayout from scratch. The media is scaled to viewWidth, and the leftover
	 * height decides whether a header, and then a description panel, are added. It is safe to call
	 * repeatedly because both containers are emptied before views are re-added.
	 */
	private void buildLayout(){
		
		FrameLayout.LayoutParams params;
		// sizeMode 3 lets the content wrap; every other mode pins the column to viewWidth. The
		// height always wraps here, overriding the fixed viewHeight that loadAd set.
		if(sizeMode == 3){
			params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
		}else{
			params = new FrameLayout.LayoutParams(
					viewWidth,
					FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(params);
		
		if(adItem != null){
			if(adItem instanceof VideoAdItem){
				// Video is always shown at 16:9. For example, viewWidth 720 gives (720*9)/16 = 405
				// px. The cast relies on loadAd having given the surface FrameLayout params.
				int height = (viewWidth * 9 ) / 16;
				params = (FrameLayout.LayoutParams)videoSurface.getLayoutParams();
				params.width = viewWidth;
				params.height = height;
				videoSurface.setLayoutParams(params);
				mediaContainer.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, height));
			}else if(adItem instanceof ImageAdItem){
				// Keeps the image aspect ratio. For example, a 600x500 image at viewWidth 720
				// gives (720*500)/600 = 600 px, using integer division.
				int height = (viewWidth * adItem.imageHeight) / adItem.imageWidth;		
				if(imageView != null){
					params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
					params.width = viewWidth;
					params.height = height;
					imageView.setLayoutParams(params);
					mediaContainer.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, height));
				}
			}
			
			// loadAd already added the media view to mediaContainer, and relayout reruns this
			// method, so both containers are cleared to avoid adding a view twice.
			mediaContainer.removeAllViews();
			contentLayout.removeAllViews();

			if (adItem instanceof VideoAdItem) {
				mediaContainer.setBackgroundColor(Color.BLACK);
				mediaContainer.addView(videoSurface);
			} else if (adItem instanceof ImageAdItem) {
				mediaContainer.setBackgroundColor(Color.BLACK);
				mediaContainer.addView(imageView);
			}
		
			contentLayout.addView(mediaContainer);
			
			// Whatever height the media leaves is the budget for text. For example, viewHeight
			// 1280 minus 405 px of video leaves 875 px; with no room left, only the media is
			// shown.
			int availableHeight = 0;
			
			if(isVideo){
				if(videoSurface != null){
					LogUtil.getInstance().debug(getClass(), "video height:"+videoSurface.getLayoutParams().height);
					availableHeight = viewHeight - videoSurface.getLayoutParams().height;
				}
			}else{
				if(imageView != null){
					LogUtil.getInstance().debug(getClass(), "image height:"+imageView.getLayoutParams().height);
					availableHeight = viewHeight - imageView.getLayoutParams().height;
				}
			}

			if(availableHeight > 0){
				
				int padding = toPixels(10);
				
				//Text
				LinearLayout textFrame = new LinearLayout(getContext());

				textFrame.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				textFrame.setOrientation(LinearLayout.VERTICAL);
				textFrame.setPadding(padding, padding, padding, toPixels(10));

				RelativeLayout headerLayout = new RelativeLayout(getContext());
				headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
				
				
				ImageView favicon = new ImageView(getContext());
				// A fixed id is needed so the text column's RIGHT_OF rule can refer to the icon
				// inside the RelativeLayout.
				favicon.setId(1);
				RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(toPixels(45), toPixels(45));
				rlParam.addRule(RelativeLayout.CENTER_VERTICAL);
				favicon.setLayoutParams(rlParam);
				headerLayout.addView(favicon);
				AdPlatformHelper.getInstance().loadImage(adItem.iconUrl, favicon);

				LinearLayout textLayout = new LinearLayout(getContext());
				RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				textParam.addRule(RelativeLayout.RIGHT_OF,favicon.getId());
				textParam.leftMargin = toPixels(10);
				textParam.addRule(RelativeLayout.CENTER_VERTICAL);
				textLayout.setLayoutParams(textParam);
				textLayout.setOrientation(LinearLayout.VERTICAL);
				
				TextView ctaTextLabel = new TextView(getContext());
				ctaTextLabel.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				ctaTextLabel.setSingleLine(true);
				ctaTextLabel.setEllipsize(TextUtils.TruncateAt.END);
				ctaTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				ctaTextLabel.setTextColor(0xff222222);

				ctaTextLabel.setText(adItem.title);
				
				ctaTextLabel.setPaintFlags(ctaTextLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				
				textLayout.addView(ctaTextLabel);
				
				RatingBar rb = new RatingBar(getContext(),null,android.R.attr.ratingBarStyleSmall);
				rb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
				// The small rating bar's progress drawable is a three-layer LayerDrawable; the two
				// background layers are tinted gray and the progress layer amber.
				LayerDrawable stars = (LayerDrawable) rb.getProgressDrawable();
			    stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP); // for empty stars
			    stars.getDrawable(1).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP); // for empty stars
			    stars.getDrawable(2).setColorFilter(0xffffb22d, PorterDuff.Mode.SRC_ATOP); // for filled stars
				rb.setRating(adItem.rating);
				
				textLayout.addView(rb);
				
				
				headerLayout.addView(textLayout);
				textFrame.addView(headerLayout);
				
				// The header is measured with AT_MOST limits of viewWidth by availableHeight, so
				// its measured height can be compared against the remaining budget.
				textFrame.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST));

				LogUtil.getInstance().debug(getClass(), "textFrame.getMeasuredHeight():" + textFrame.getMeasuredHeight());
				LogUtil.getInstance().debug(getClass(), "availableHeight:" + availableHeight);
				
				// The header is kept only if it fits strictly. The description panel then gets the
				// rest; for example, 875 − 120 = 755 px.
				if(textFrame.getMeasuredHeight() < availableHeight){
					
					int textFrameAvailableHeight = availableHeight - textFrame.getMeasuredHeight();
			
					LinearLayout textFrame2 = new LinearLayout(getContext());
					textFrame2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					// setBackground exists only from API 16, so older devices use the deprecated
					// setBackgroundDrawable with the same drawable.
					if(Build.VERSION.SDK_INT < 16){
						textFrame2.setBackgroundDrawable(AdPlatformHelper.getBackgroundDrawable(context, 1));
					}else{
						textFrame2.setBackground(AdPlatformHelper.getBackgroundDrawable(context, 1));
					}
					
					textFrame2.setOrientation(LinearLayout.VERTICAL);
					textFrame2.setPadding(padding, padding, padding, toPixels(16));
		
					TextView textTextLabel = new TextView(getContext());
					textTextLabel.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
					textTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					textTextLabel.setTextColor(0xff222222);
					
					textTextLabel.setPadding(0, 0, 0, 0);
					
					textTextLabel.setText(adItem.description);
		
					textFrame2.addView(textTextLabel);
					
					textFrame2.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(textFrameAvailableHeight, View.MeasureSpec.AT_MOST));

					LogUtil.getInstance().debug(getClass(), "textFrame2.getMeasuredHeight():" + textFrame2.getMeasuredHeight());
					LogUtil.getInstance().debug(getClass(), "availableHeight:" + textFrameAvailableHeight);
					
					// The description fits, so both panels are added. Where the header goes
					// depends on sizeMode.
					if(textFrame2.getMeasuredHeight() < textFrameAvailableHeight){
						
						// For sizeMode values other than 0, 1 and 5, the header is inserted at
						// index 0, above the media, with background drawable 0. For those three
						// modes it follows the media.
						if(sizeMode != 0 && sizeMode != 1 && sizeMode != 5){
							if(Build.VERSION.SDK_INT < 16){
								textFrame.setBackgroundDrawable(AdPlatformHelper.getBackgroundDrawable(context, 0));
							}else{
								textFrame.setBackground(AdPlatformHelper.getBackgroundDrawable(context, 0));
							}
							if(Build.VERSION.SDK_INT < 16){
								textFrame2.setBackgroundDrawable(AdPlatformHelper.getBackgroundDrawable(context, 1));
							}else{
								textFrame2.setBackground(AdPlatformHelper.getBackgroundDrawable(context, 1));
							}
							contentLayout.addView(textFrame,0);
						}else{
							// Below the media, the header gets a solid white background while the
							// description keeps drawable 1.
							textFrame.setBackgroundColor(0xffffffff);
							if(Build.VERSION.SDK_INT < 16){
								textFrame2.setBackgroundDrawable(AdPlatformHelper.getBackgroundDrawable(context, 1));
							}else{
								textFrame2.setBackground(AdPlatformHelper.getBackgroundDrawable(context, 1));
							}
							contentLayout.addView(textFrame);
						}
						// The description panel always comes after the media, whichever position
						// the header took.
						contentLayout.addView(textFrame2);
					}else{
						
						// The description does not fit, so only the header is added, using the
						// same placement rule. Below the media it takes drawable 1, since nothing
						// follows it.
						if(sizeMode != 0 && sizeMode != 1 && sizeMode != 5){
							if(Build.VERSION.SDK_INT < 16){
								textFrame.setBackgroundDrawable(AdPlatformHelper.getBackgroundDrawable(context, 0));
							}else{
								textFrame.setBackground(AdPlatformHelper.getBackgroundDrawable(context, 0));
							}
							contentLayout.addView(textFrame,0);
						}else{
							if(Build.VERSION.SDK_INT < 16){
								textFrame.setBackgroundDrawable(AdPlatformHelper.getBackgroundDrawable(context, 1));
							}else{
								textFrame.setBackground(AdPlatformHelper.getBackgroundDrawable(context, 1));
							}
							contentLayout.addView(textFrame);
						}
					}
				}
			}
		}
	}

	/**
	 * Any exception, including a failed cast of json or a parse failure, is swallowed and reported
	 * as false. It also returns false when the item is neither video nor image.
	 */
	@Override
	public final boolean loadAd(Object json) {

		try {

			adJson = (JSONObject) json;

			RtbAdParser rtbParser = RtbAdParser.getInstance();

			adItem = rtbParser.parseAdItem(adJson);

			FrameLayout.LayoutParams params;
			if(sizeMode == 3){
				params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}else{
				// A fixed viewWidth x viewHeight box for non-wrapping modes; buildLayout later
				// replaces the height with WRAP_CONTENT.
				params = new FrameLayout.LayoutParams(
						viewWidth,
						this.viewHeight);
			}
			params.gravity = Gravity.CENTER;
			contentLayout.setLayoutParams(params);
			
			if (adItem instanceof VideoAdItem) {

				isVideo = true;
				videoPath = ((VideoAdItem) adItem).videoUrl;

				// Video ads succeed only when the file is cached and readable; otherwise
				// everything is released and false is returned.
				if (prepareMediaPlayer()) {
					int height = (viewWidth * 9 ) / 16;
					FrameLayout.LayoutParams mpparam = new FrameLayout.LayoutParams(
							viewWidth, height);
					mpparam.gravity = Gravity.CENTER;
					
					// The surface is created once and reused on later loads. setZOrderOnTop places
					// it above the window, and registering this class as its callback drives
					// playback in surfaceCreated.
					if(videoSurface == null){
						videoSurface = new SurfaceView(context);
						videoSurface.getHolder().addCallback(this);    
						videoSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
						videoSurface.setZOrderOnTop(true);
						videoSurface.setLayoutParams(mpparam);
						mediaContainer.addView(videoSurface);
					}
	
					// Video layout is built immediately, without waiting for the surface or player
					// to be ready.
					buildLayout();
					return true;
				}else{
					release();
					return false;	
				}
			} else if(adItem instanceof ImageAdItem) {
				// Image ads return true before the bitmap arrives; the layout is built only in
				// onLoadingComplete.
				isVideo = false;
				ImageView imageView = new ImageView(getContext());
				imageView.setBackgroundColor(Color.TRANSPARENT);
				int height = (viewWidth * adItem.imageHeight) / adItem.imageWidth;
				imageView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, height));
				this.imageView = imageView;
				
				// Reset per load so the 2 s timer can tell whether this load has finished; the
				// timer only logs.
				imageLoaded = false;
				
				if(imageView != null){
					
					mediaContainer.addView(imageView);
					
					timeoutHandler = new Handler();
					timeoutHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if(!imageLoaded){
								LogUtil.getInstance().debug(getClass(), "Imageview loading time is delayed.");
							}
						}
				    }, 2000);
					
					String requestImageUrl = null;
					if (isVideo)
						requestImageUrl = ((VideoAdItem) adItem).thumbnailUrl;
					else
						requestImageUrl = ((ImageAdItem) adItem).imageUrl; 
		
					AdPlatformHelper.getInstance().displayImage(requestImageUrl,
		
					imageView,
							new SimpleImageLoadingListener() {
		
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									LogUtil.getInstance().debug(getClass(), "onLoadingFailed - imagUri : " + imageUri+", failReason : " + failReason.getType());
								}
		
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									
									LogUtil.getInstance().debug(getClass(), "onLoadingComplete - imagUri : " + imageUri+", loadedImage : " + loadedImage);
									
									if(loadedImage != null){
										try {
											// The layout is rebuilt only if the loaded view is
											// still the current imageView. release sets the field
											// to null, and a later load replaces it, so stale
											// callbacks are ignored.
											if(AdlibAdInterstitialRtb.this.imageView != null && AdlibAdInterstitialRtb.this.imageView == view){
												imageLoaded = true;
												buildLayout();
												return;					
											}
										} catch (Exception e2) {
										}
									}
		
								}
		
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									LogUtil.getInstance().debug(getClass(), "onLoadingCancelled - imagUri : " + imageUri);
								}
							});
					
					return true;
				}
			}

		} catch (Exception e) {

		}

		// Reached only on an exception or an unknown ad item type.
		return false;
	}
	
	/**
	 * Impression and tracking URLs are requested with GET on each attach. Failures are swallowed
	 * so super.onAttachedToWindow still runs.
	 */
	@Override
	protected void onAttachedToWindow() {
		try {
			if(adItem != null){
				if(adItem.impressionUrl != null){
					new HttpRequest().request(adItem.impressionUrl, null ,HttpRequest.HttpMethod.GET);
				}
				if(adItem.trackingUrl != null){
					new HttpRequest().request(adItem.trackingUrl, null ,HttpRequest.HttpMethod.GET);
				}
			}
		} catch (Exception e2) {
			
		}
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Releasing on detach stops the player and the pending handler callbacks once the
		// interstitial leaves the screen.
		release();
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The layout is rebuilt before the superclass handles the new configuration, so the
		// content follows the rotated dimensions.
		relayout();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public final void relayout() {
		// refreshSize runs first because buildLayout reads sizeMode, viewWidth and viewHeight.
		refreshSize();
		buildLayout();
	}

	/**
	 * Tears down in order: handler callbacks, player, surface, content and image. Any exception
	 * aborts the remaining steps silently.
	 */
	@Override
	public final void release() {
		try {
			if(timeoutHandler != null){
				timeoutHandler.removeCallbacksAndMessages(null);
				timeoutHandler = null;
			}
			
			if(mediaPlayer != null){
				MediaPlayerManager.getInstance().releasePlayer(mediaPlayer);
			}
			
			AdPlatformHelper.getInstance().releaseView(videoSurface);
			AdPlatformHelper.getInstance().releaseView(contentLayout);

			if(imageView !=null){
				
				AdPlatformHelper.getInstance().releaseImageView(imageView);
				AdPlatformHelper.getInstance().releaseView((View)imageView);
				// Clearing the field makes any in-flight image callback fail its identity check,
				// so it will not rebuild a released view.
				imageView = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Acts as a readiness check. It returns false when no cached file exists, and true only if the
	 * cached file can be opened and set as the data source of a newly registered player. The
	 * stream is closed in finally either way.
	 */
	private boolean prepareMediaPlayer() {
		boolean prepared = false;

		if(videoPath == null || MediaPlayerManager.getInstance().getCachedFilePath(videoPath) == null){
			return prepared;
		}

		try {

			if (mediaPlayer != null) {
				// A previous player is handed back to MediaPlayerManager before being replaced, so
				// repeated loads don't leave players registered.
				MediaPlayerManager.getInstance().releasePlayer(mediaPlayer);
			}
			
			mediaPlayer = new MediaPlayer();
			MediaPlayerManager.getInstance().registerPlayer(mediaPlayer);
			
			FileInputStream fis = null;
			
			try {
				fis = new FileInputStream(MediaPlayerManager.getInstance().getCachedFilePath(videoPath));
				mediaPlayer.setDataSource(fis.getFD());
				prepared = true;
			} catch (Exception e) {
				LogUtil.getInstance().logException(getClass(), e);
			} finally{
				if(fis != null){
					try {
						fis.close();
					} catch (Exception e2) {
					}
				}
			}
		} catch (Exception e1) {

			LogUtil.getInstance().logException(getClass(), e1);
		}

		return prepared;
	}

	/**
	 * Each surface change schedules, 1 s later on the current thread's looper, a fresh 30x30 dp
	 * play button at the bottom-right of mediaContainer. Its clicks go to the same handler as a
	 * video tap.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		LogUtil.getInstance().debug(getClass(), "surfaceChanged");

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				
				if(playButton != null){
					try {
						mediaContainer.removeView(playButton);
					} catch (Exception e) {
					}
				}
				
				playButton = new ButtonSurface(context);
				playButton.setZOrderOnTop(true);
				
				int pbWidth = AdPlatformHelper.getInstance().dpToPx(context, 30);
				int pbHeight = AdPlatformHelper.getInstance().dpToPx(context, 30);
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pbWidth,pbHeight);
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				playButton.setLayoutParams(params);
				playButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						AdPlatformHelper.getInstance().handleClick(context, adItem.clickUrl, zoneId, 2, 2, 4);
					}
				});
				
				mediaContainer.addView(playButton);
			}
		}, 1000);

	}

	/**
	 * Replaces the player from prepareMediaPlayer with one bound to this holder. Playback loops
	 * and is prepared asynchronously, then starts muted when prepared.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		LogUtil.getInstance().debug(getClass(), "surfaceCreated");
		
		try {
			// The earlier player is released because a new surface needs a player with this
			// display attached before preparing.
			MediaPlayerManager.getInstance().releasePlayer(mediaPlayer);
			
			mediaPlayer = new MediaPlayer();
			MediaPlayerManager.getInstance().registerPlayer(mediaPlayer);
			mediaPlayer.setDisplay(holder);
			
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(MediaPlayerManager.getInstance().getCachedFilePath(videoPath));
				mediaPlayer.setDataSource(fis.getFD());
			} catch (Exception e) {
				LogUtil.getInstance().logException(getClass(), e);
			} finally{
				if(fis != null){
					try {
						fis.close();
					} catch (Exception e2) {
					}
				}
			}
			
			mediaPlayer.setLooping(true);
			mediaPlayer.prepareAsync();

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {

					LogUtil.getInstance().debug(getClass(), "MediaPlayer onPrepared");

					if (mediaPlayer != null) {
						// playback starts muted
						mediaPlayer.setVolume(0, 0);
					}

					mediaPlayer.start();
				}
			});

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					LogUtil.getInstance().error(getClass(), "MediaPlayer onError - what:" + what + ", extra:" + extra);

					// Returning false marks the error as unhandled, so MediaPlayer goes on to its
					// completion listener; none is set here.
					return false;
				}
			});

		} catch (Exception e1) {

			LogUtil.getInstance().logException(getClass(), e1);
		}
	}

	/**
	 * Nothing is stopped here; the player is released only through release().
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.getInstance().debug(getClass(), "surfaceDestroyed");
		
	}
	
	/**
	 * Shared between loadAd, the loader callback and the timeout runnable, all of which run on the
	 * thread that created the handler and listener.
	 */
	private boolean imageLoaded = false;
	
	/**
	 * A translucent surface that draws the play icon once, when its surface is created. It has no
	 * animation or redraw.
	 */
	public class ButtonSurface extends SurfaceView implements SurfaceHolder.Callback{

		private Context context;
		public ButtonSurface(Context ctx) {
			super(ctx);
			
			this.context = ctx;
			getHolder().addCallback(this);    
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			// Locks the holder so the canvas is held by one drawer at a time. A null canvas means
			// the surface is not ready, and nothing is drawn or unlocked.
			synchronized (holder) {
				
				Canvas canvas = holder.lockCanvas();
		
				if (canvas == null) {
					return;
				}
				
				InputStream in = null;
				
				try {
					// The CLEAR mode wipes the surface to fully transparent, so only the icon
					// shows over the video.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					
					// The destination spans 5–25 dp by 6–24 dp, which is 20x18 dp, matching the
					// scaled bitmap and sitting inside the 30x30 dp button.
					Rect rPlayDst = new Rect(AdPlatformHelper.getInstance().dpToPx(context, 5), 
											AdPlatformHelper.getInstance().dpToPx(context, 6), 
											AdPlatformHelper.getInstance().dpToPx(context, 25), 
											AdPlatformHelper.getInstance().dpToPx(context, 24));
													
					AssetManager aManager = context.getAssets();
			
					if(aManager != null){
						try {
							
							in = aManager.open("adlib/native_full_play.png");
							
							Bitmap rawPlay = BitmapFactory.decodeStream(in);
							int playW = AdPlatformHelper.getInstance().dpToPx(AdlibAdInterstitialRtb.this.context, 20);
							int playH = AdPlatformHelper.getInstance().dpToPx(AdlibAdInterstitialRtb.this.context, 18);
							Bitmap scaledPlay = Bitmap.createScaledBitmap(rawPlay, playW, playH, true);
							canvas.drawBitmap(scaledPlay, null , rPlayDst, null);
							scaledPlay.recycle();
						} catch (IOException e) {
							e.printStackTrace();
						} finally{
							if(in != null){
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}finally
				{
					// Unlocking in finally posts the canvas even if the asset load or scaling
					// throws, so the surface is never left locked.
					holder.unlockCanvasAndPost(canvas);
				}
				
				
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

	}

}
