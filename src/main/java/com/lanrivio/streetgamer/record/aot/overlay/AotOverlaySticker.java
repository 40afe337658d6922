/*
 * Shows one movable, resizable sticker (an image or text) in its own floating overlay window on
 * top of other apps. createStickerView inflates a StickerView and adds it to the WindowManager,
 * and the window's size follows the sticker's current size. On touch-down the listener records the
 * raw touch point, the window position and the sticker size. Dragging then moves the window by the
 * finger's travel, and zooming resizes it within limits that are set when the sticker is added.
 * showDrawableSticker and showTextSticker need the view from createStickerView, the overlay
 * callback is told when the sticker is deleted, and the edit icons hide two seconds after each
 * interaction.
 */
package com.lanrivio.streetgamer.record.aot.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.widget.stickerview.BitmapStickerIcon;
import com.lanrivio.streetgamer.ui.widget.stickerview.DeleteIconEvent;
import com.lanrivio.streetgamer.ui.widget.stickerview.DrawableSticker;
import com.lanrivio.streetgamer.ui.widget.stickerview.SettingIconEvent;
import com.lanrivio.streetgamer.ui.widget.stickerview.Sticker;
import com.lanrivio.streetgamer.ui.widget.stickerview.StickerView;
import com.lanrivio.streetgamer.ui.widget.stickerview.TextSticker;
import com.lanrivio.streetgamer.ui.widget.stickerview.ZoomIconEvent;
import com.lanrivio.streetgamer.util.LogUtils;

import java.util.Arrays;

public class AotOverlaySticker {
    private static final String TAG = "GGOMA_" + AotOverlaySticker.class.getSimpleName();
    /**
     * Holds this instance so the anonymous listener can pass it to overlayCallback.onRemoveSticker
     * when the sticker is deleted.
     */
    private AotOverlaySticker self;

    /**
     * The window must move more than 10 px on either axis from its touch-down position before a
     * drag pushes a layout update to the WindowManager, so small jitter during a tap does not
     * reposition it.
     */
    private final float DEFAULT_SAFE_CLICK_VALUE = 10.0f;
    private final int MOVE_MIN_VALUE = 10;

    private WindowManager windowManager;
    private StickerView stickerView;
    private WindowManager.LayoutParams wmLayoutParams;

    private Context mContext;

    /**
     * Captured in onStickerTouchedDown, in raw screen coordinates. Drag and zoom compute every
     * change as a delta from these values rather than from the previous event.
     */
    private float initTouchX, initTouchY;
    private float initWmX, initWmY;
    private int initWidth, initHeight;
    /**
     * Zoom limits, set in onStickerAdded to three times and one third of the sticker's size at the
     * moment it was added, and checked by checkVaildSize.
     */
    private int maxWidth, maxHeight;
    private int minWidth, minHeight;
    /**
     * Not focusable, so key input stays with the app underneath. Not touch-modal, so touches
     * outside the window pass through. No-limits lets the window extend past the screen edges.
     * Watch-outside-touch reports taps outside the window.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    private AotOverlayManager.AotOverlayCallback overlayCallback;


    /**
     * Only prepares the window parameters. Nothing is shown until createStickerView adds the view.
     */
    public AotOverlaySticker(Context context, WindowManager manager, AotOverlayManager.AotOverlayCallback callback) {
        self = this;
        mContext = context;
        windowManager = manager;
        overlayCallback = callback;
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O onward, so older releases
        // fall back to TYPE_PHONE.
        int layoutParamType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // 180 dp in pixels, for example 540 px on a 3.0-density screen. The window starts square
        // at x=0, y=0 and is resized once a sticker is added.
        int defaultSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, context.getResources().getDisplayMetrics());
        // A translucent pixel format lets transparent parts of the sticker show what lies beneath
        // the window.
        wmLayoutParams = new WindowManager.LayoutParams(defaultSize, defaultSize, 0, 0, layoutParamType, FLAG_LAYOUT_PARAMS_IN_SCREEN, PixelFormat.TRANSLUCENT);
        wmLayoutParams.flags = wmLayoutParams.flags | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
    }

    /// StickerView /////////////////////////////////////////////////////////////////////////////////////////////
    public void createStickerView(boolean isNeedAllIcons) {

        // A second call keeps the existing view, so each instance owns at most one overlay window.
        // After destoryStickerView clears the field, the view can be created again.
        if (stickerView != null) {
            return;
        }

        // Inflated without a parent. Its layout parameters come from the WindowManager.addView
        // call at the end of this method.
        stickerView = (StickerView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.aot_overlay_sticker_layout, null);

        Drawable deleteDrawable = ContextCompat.getDrawable(mContext, R.drawable.sticker_ic_close_white_18dp);
        final BitmapStickerIcon deleteIcon = new BitmapStickerIcon(deleteDrawable, BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable zoomDrawable = ContextCompat.getDrawable(mContext, R.drawable.sticker_ic_scale_white_18dp);
        final BitmapStickerIcon zoomIcon = new BitmapStickerIcon(zoomDrawable, BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        Drawable settingDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_settings_white_24dp);
        final BitmapStickerIcon settingIcon = new BitmapStickerIcon(settingDrawable, BitmapStickerIcon.RIGHT_TOP);
        settingIcon.setIconEvent(new SettingIconEvent(mContext));

        // Only the full set registers the settings icon, which opens the popup in
        // onStickerSettingClicked. Otherwise only delete and zoom are available.
        if (isNeedAllIcons) {
            stickerView.setSettingIcon(settingIcon);
            stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, settingIcon));
        } else {
            stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));
        }

        // Unlocked and unconstrained so the sticker can be moved and scaled freely. Icons start
        // visible until performHideIcons hides them.
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
        stickerView.setShowIcons(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull StickerView stickerView, @NonNull Sticker sticker) {
                // Shrinks or grows the window to the new sticker's size. The view's own layout
                // params are set to the same values so the view measures to fill the window
                // exactly.
                wmLayoutParams.width = (int)sticker.getCurrentWidth();
                wmLayoutParams.height = (int)sticker.getCurrentHeight();
                windowManager.updateViewLayout(AotOverlaySticker.this.stickerView, wmLayoutParams);

                ViewGroup.LayoutParams params = AotOverlaySticker.this.stickerView.getLayoutParams();
                params.width = wmLayoutParams.width;
                params.height = wmLayoutParams.height;
                AotOverlaySticker.this.stickerView.setLayoutParams(params);
                AotOverlaySticker.this.stickerView.invalidate();

                // Example: a 300x200 sticker gives a maximum of 900x600 and a minimum of 100x66,
                // because the int cast truncates 66.67.
                maxWidth = (int) (sticker.getCurrentWidth() * 3);
                maxHeight = (int) (sticker.getCurrentHeight() * 3);
                minWidth = (int) (sticker.getCurrentWidth() / 3);
                minHeight = (int) (sticker.getCurrentHeight() / 3);
                performHideIcons();
            }

            @Override
            public void onStickerDeleted(@NonNull StickerView stickerView, @NonNull Sticker sticker) {
                // Only reports the deletion. Removing the window is up to the callback's receiver.
                if (overlayCallback != null) {
                    overlayCallback.onRemoveSticker(self);
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull StickerView stickerView, @NonNull Sticker sticker, MotionEvent event) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull StickerView stickerView, @NonNull Sticker sticker, MotionEvent event) {
                // Raw screen coordinates are used because the window moves under the finger, so
                // view-local coordinates would shift during the drag.
                AotOverlaySticker.this.stickerView.setShowIcons(true);
                initTouchX = event.getRawX();
                initTouchY = event.getRawY();
                initWmX = wmLayoutParams.x;
                initWmY = wmLayoutParams.y;
                initWidth = (int)sticker.getCurrentWidth();
                initHeight = (int)sticker.getCurrentHeight();
                // Each touch-down queues another delayed hide, so icons disappear two seconds
                // after the latest one.
                performHideIcons();
            }

            @Override
            public void onStickerClicked(@NonNull StickerView stickerView, @NonNull Sticker sticker) {
                Log.d(TAG, "onStickerClicked: ");
                stickerView.setLocked(false);
            }

            @Override
            public void onStickerDoubleTapped(@NonNull StickerView stickerView, @NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDraging(@NonNull StickerView stickerView, @NonNull Sticker sticker, MotionEvent event) {
                stickerView.setShowIcons(true);
                // New position is the start position plus the finger's travel. Example: window at
                // x=100, touch-down at rawX 400, finger now at rawX 460, so x=160.
                wmLayoutParams.x = (int)(initWmX + (event.getRawX() - initTouchX));
                wmLayoutParams.y = (int)(initWmY + (event.getRawY() - initTouchY));

                // x and y are stored on every event, but the window is only updated once it has
                // moved past the threshold. The update is posted to the view's message queue
                // rather than applied inside touch handling, and any failure is logged.
                if ((Math.abs(initWmX - wmLayoutParams.x) > DEFAULT_SAFE_CLICK_VALUE) || (Math.abs(initWmY - wmLayoutParams.y) > DEFAULT_SAFE_CLICK_VALUE)) {
                    AotOverlaySticker.this.stickerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (windowManager != null) {
                                    windowManager.updateViewLayout(AotOverlaySticker.this.stickerView, wmLayoutParams);
                                }
                            } catch (Exception ignore) {
                                LogUtils.e(TAG, ignore.toString());
                            }
                        }
                    });
                }
            }


            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onStickerZooming(@NonNull final StickerView stickerView, @NonNull Sticker sticker, MotionEvent event) {
                stickerView.setShowIcons(true);
                // Finger travel since touch-down, divided by 1.2 so the window grows more slowly
                // than the finger moves. Example: initWidth 300 and +60 px of travel gives
                // newWidth 350.
                int mLastWidth = (int)(event.getRawX() - initTouchX);
                int mLastHeight = (int)(event.getRawY() - initTouchY);
                int absWidth = Math.abs(mLastWidth);
                int absHeight = Math.abs(mLastHeight);

                int newWidth = initWidth + (int) (mLastWidth / 1.2);
                int newHeight = initHeight + (int) (mLastHeight / 1.2);
                int last_adj_value_y = Math.abs(newHeight - initHeight);
                int last_adj_value_x = Math.abs(newWidth - initWidth);

                // Changes under 10 px on both axes are ignored, which keeps small jitter from
                // triggering a resize.
                if (last_adj_value_y < 10 && last_adj_value_x < 10) {

                } else {
                    if (AotOverlaySticker.this.stickerView != null && AotOverlaySticker.this.stickerView.getLayoutParams() != null) {
                        wmLayoutParams.width = newWidth;
                        wmLayoutParams.height = newHeight;
                        // When the new size leaves the allowed band, the stored size is set 10 px
                        // below the request and nothing is posted. onStickerZoomFinished later
                        // snaps the window back to the sticker's size.
                        if (!checkVaildSize()) {
                            wmLayoutParams.width = newWidth - 10;
                            wmLayoutParams.height = newHeight - 10;
                            return;
                        }
                        AotOverlaySticker.this.stickerView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (windowManager != null) {
                                        // The view's params are updated and the sticker refitted
                                        // before the window itself is updated, so the view and its
                                        // window get the same size.
                                        ViewGroup.LayoutParams params = AotOverlaySticker.this.stickerView.getLayoutParams();
                                        params.width = wmLayoutParams.width;
                                        params.height = wmLayoutParams.height;
                                        AotOverlaySticker.this.stickerView.setLayoutParams(params);
                                        AotOverlaySticker.this.stickerView.invalidate();
                                        AotOverlaySticker.this.stickerView.adjustFitSticker();
                                        windowManager.updateViewLayout(AotOverlaySticker.this.stickerView, wmLayoutParams);
                                    }
                                } catch (Exception ignore) {
                                    LogUtils.e(TAG, ignore.toString());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onStickerZoomFinished(@NonNull StickerView stickerView, @NonNull Sticker sticker) {
                // When zooming ends, the sticker is refitted if its width differs from the view's
                // measured width. The window is then set to the sticker's final size so window and
                // sticker agree.
                if (stickerView.getMeasuredWidth() != (int)sticker.getCurrentWidth()) {
                    AotOverlaySticker.this.stickerView.adjustFitSticker();
                }
                if (wmLayoutParams.width != sticker.getCurrentWidth() || wmLayoutParams.height != sticker.getCurrentHeight()) {
                    wmLayoutParams.width = (int)sticker.getCurrentWidth();
                    wmLayoutParams.height = (int)sticker.getCurrentHeight();
                    ViewGroup.LayoutParams params = AotOverlaySticker.this.stickerView.getLayoutParams();
                    params.width = wmLayoutParams.width;
                    params.height = wmLayoutParams.height;
                    AotOverlaySticker.this.stickerView.setLayoutParams(params);
                    AotOverlaySticker.this.stickerView.invalidate();
                    windowManager.updateViewLayout(AotOverlaySticker.this.stickerView, wmLayoutParams);
                }
                performHideIcons();
            }

            @Override
            public void onStickerFlipped(@NonNull StickerView stickerView, @NonNull Sticker sticker) {
            }

            @Override
            public void onStickerSettingClicked(@NonNull final StickerView view, @NonNull final Sticker sticker) {
                // The two text items are made visible only when the selected sticker is a
                // TextSticker.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext, R.style.MyPopupMenu);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_aot_overlay_sticker_setting, popupMenu.getMenu());
                if (sticker instanceof TextSticker) {
                    popupMenu.getMenu().findItem(R.id.menu_action_overlay_text_color).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.menu_action_overlay_text_modify).setVisible(true);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_action_overlay_bringfront:
                                // Removing the window and adding it again puts it above overlay
                                // windows that were added after it.
                                windowManager.removeView(view);
                                windowManager.addView(view, wmLayoutParams);
                                break;
                            case R.id.menu_action_overlay_text_color:
                                changeTextColor(view, sticker);
                                break;
                            case R.id.menu_action_overlay_text_modify:
                                showTextSticker((TextSticker) sticker);
                                break;
                        }
                        // Returning false reports the click as not consumed by this listener.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        windowManager.addView(stickerView, wmLayoutParams);
    }

    /**
     * Stickers and child views are cleared before the view is removed from the window. Nulling the
     * field then lets createStickerView build a new view, and makes posted runnables return early.
     */
    public void destoryStickerView() {

        if (stickerView == null) {
            return;
        }

        stickerView.removeAllStickers();
        stickerView.removeAllViews();
        windowManager.removeView(stickerView);
        stickerView = null;
    }

    /**
     * A null drawable or a missing view is silently ignored.
     */
    public void showDrawableSticker(final Drawable sourceDrawable) {
        if (sourceDrawable == null) {
            return;
        }

        if (stickerView == null) {
            return;
        }

        // The sticker is added through post so it lands after the view is attached. The runnable
        // checks again because destoryStickerView may clear the field before it runs.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                if (stickerView == null) { return; }
                stickerView.addSticker(new DrawableSticker(sourceDrawable));
            }
        });
    }

    /**
     * With a non-null sticker, the text typed is applied to the view's current sticker. With null,
     * a new TextSticker is created from the input. Either way the dialog closes when the
     * keyboard's Done action is pressed.
     */
    public void showTextSticker(final TextSticker sticker) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext, R.style.MaterialBaseTheme_Light_Dialog);
        LayoutInflater inflater = (LayoutInflater) wrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.aot_overlay_textinput_layout, null);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(wrapper);
        builder.customView(view, false);
        final MaterialDialog alert = builder.build();
        // The dialog is built from a themed application context, so its window has to be an
        // overlay type: TYPE_APPLICATION_OVERLAY from O onward, TYPE_SYSTEM_ALERT before.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        final EditText inputText = (EditText)view.findViewById(R.id.edittxt_overlay_text);
        // Input is capped at 24 characters and converted to upper case as it is typed.
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24), new InputFilter.AllCaps()});
        inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    alert.dismiss();

                    if (sticker != null) {
                        // 기존 스티커가 있으면 텍스트 수정
                        ((TextSticker) stickerView.getCurrentSticker()).setText(inputText.getText().toString());
                        ((TextSticker) stickerView.getCurrentSticker()).resizeText();
                        // Redraws so the new text and its recomputed size appear.
                        stickerView.invalidate();
                        return true;
                    }


                    // 텍스트 스티커 생성 후 stickerView 에 추가
                    InputMethodManager imm = (InputMethodManager) wrapper.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before building the sticker. Empty input creates nothing.
                    imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                    if (inputText.getText().length() <= 0) {
                        return true;
                    }
                    // The new sticker takes the edit field's current text colour and is centred,
                    // and resizeText sizes it to the text.
                    TextSticker textSticker = new TextSticker(mContext);
                    textSticker.setText(inputText.getText().toString());
                    textSticker.setTextColor(inputText.getCurrentTextColor());
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    textSticker.resizeText();
                    // Adding the sticker fires onStickerAdded, which resizes the overlay window to
                    // fit it.
                    stickerView.addSticker(textSticker);
                    return true;
                }
                return false;
            }
        });
        try {
            // The window type must be set before show. Any exception here is logged at debug level
            // and otherwise ignored.
            alert.getWindow().setType(type);
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Whenever the dialog closes with an empty field, the whole sticker view and
                    // its window are torn down, including when an existing sticker was being
                    // edited.
                    if (inputText.getText().toString().length() <= 0) {
                        destoryStickerView();
                    }
                }
            });
            alert.show();
        } catch (Exception ignore) {
            LogUtils.d(TAG, ignore.toString());
        }
    }

    /**
     * All bounds are strict, and the height band is narrowed by 5 px on each side. Example with
     * 300x200 at add time: width must be 101 to 899 and height 72 to 594.
     */
    private boolean checkVaildSize() {
        if ((wmLayoutParams.width < maxWidth) && (wmLayoutParams.width > minWidth)
                && (wmLayoutParams.height < maxHeight - 5) && (wmLayoutParams.height > minHeight + 5)) {
            return true;
        }
        return false;
    }

    /**
     * Expects stickerView to be non-null when called. The null check inside covers the view being
     * destroyed during the 2000 ms delay.
     */
    private void performHideIcons() {

        stickerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stickerView == null) {
                    return;
                }
                stickerView.setShowIcons(false);
                stickerView.invalidate();
            }
        }, 2000);
    }

    /**
     * Does nothing for non-text stickers. The picker starts at the sticker's current colour as a
     * circular wheel with density 12.
     */
    private void changeTextColor(final StickerView view, final Sticker selectSticker) {
        if (!(selectSticker instanceof TextSticker)) {
            return;
        }
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext, R.style.MaterialBaseTheme_Light_Dialog);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        try {
            AlertDialog colorDialog = ColorPickerDialogBuilder
                    .with(wrapper)
                    .initialColor(((TextSticker)selectSticker).getTextColor())
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton(mContext.getString(R.string.confirm), new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Only the confirm button applies the colour. Live selection and
                            // cancel change nothing.
                            String hexCode = Integer.toHexString(selectedColor);
                            ((TextSticker)selectSticker).setTextColor(selectedColor);
                            // Redraws the sticker view so the new colour is shown at once.
                            view.invalidate();
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build();
            // Overlay window type, as in showTextSticker. Any exception while building or showing
            // the picker is swallowed.
            colorDialog.getWindow().setType(type);
            colorDialog.show();
        } catch (Exception ignore) {

        }
    }

}
