package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that holds stickers and frames the selected one with icons at its corners (delete, zoom,
 * flip, setting). The view is the sticker's frame: a new sticker is scaled to fit the view at its
 * top-left corner, and adjustFitSticker fits the stickers to whatever size the view is given.
 * Moving and resizing are left to the owner through the listener (onStickerDraging,
 * onStickerZooming), which moves and resizes the view itself, for example a floating window.
 * Taps, double taps, drags and icon touches are reported to the OnStickerOperationListener.
 */
public class StickerView extends FrameLayout {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    private static final float ICON_RADIUS_DP = 14f;
    private static final float BORDER_WIDTH_DP = 1f;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private BitmapStickerIcon settingIcon;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;

    private boolean locked;
    private boolean constrained;
    private boolean showIcons = true;

    private int currentMode = MODE_NONE;
    private float downRawX;
    private float downRawY;
    /**
     * Time of the last tap that did not complete a double tap, or -1 when there is none.
     */
    private long lastClickTime = -1;

    private final int touchSlop;
    private final float iconRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF stickerBounds = new RectF();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        iconRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_RADIUS_DP, getResources().getDisplayMetrics());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH_DP, getResources().getDisplayMetrics()));
        iconBackgroundPaint.setColor(0x99000000);
    }

    /**
     * Callbacks for everything done to a sticker; each names the view and the sticker concerned.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull StickerView stickerView, @NonNull Sticker sticker);

        void onStickerDeleted(@NonNull StickerView stickerView, @NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull StickerView stickerView, @NonNull Sticker sticker, MotionEvent event);

        void onStickerTouchedDown(@NonNull StickerView stickerView, @NonNull Sticker sticker, MotionEvent event);

        void onStickerClicked(@NonNull StickerView stickerView, @NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull StickerView stickerView, @NonNull Sticker sticker);

        void onStickerDraging(@NonNull StickerView stickerView, @NonNull Sticker sticker, MotionEvent event);

        void onStickerZooming(@NonNull StickerView stickerView, @NonNull Sticker sticker, MotionEvent event);

        void onStickerZoomFinished(@NonNull StickerView stickerView, @NonNull Sticker sticker);

        void onStickerFlipped(@NonNull StickerView stickerView, @NonNull Sticker sticker);

        void onStickerSettingClicked(@NonNull StickerView stickerView, @NonNull Sticker sticker);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * Marks the icon that opens the sticker's settings. It is the one icon still drawn and usable
     * while the view is locked.
     */
    public void setSettingIcon(BitmapStickerIcon settingIcon) {
        this.settingIcon = settingIcon;
    }

    /**
     * A locked view reports taps but does not drag or zoom, and only its setting icon works.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * Constrained stickers keep their proportions when fitted to the view (letter-boxed and
     * centred); unconstrained ones are stretched to fill it.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /**
     * Scales the sticker down or up to fit the view, keeping its proportions, puts it at the
     * view's top-left corner, selects it and reports it added.
     */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(getFitWidth() / (float) sticker.getWidth(), getFitHeight() / (float) sticker.getHeight());
        sticker.setPlacement(0, 0, scale, scale);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(this, sticker);
        }
    }

    public void removeCurrentSticker() {
        if (handlingSticker == null) {
            return;
        }
        Sticker removed = handlingSticker;
        stickers.remove(removed);
        handlingSticker = null;
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(this, removed);
        }
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /**
     * direction: 1 horizontal, 2 vertical, 3 both.
     */
    public void flipCurrentSticker(int direction) {
        if (handlingSticker == null) {
            return;
        }
        handlingSticker.flip(direction);
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(this, handlingSticker);
        }
    }

    /**
     * One step of a zoom-icon drag. The sticker fills this view, so the owner resizes the view in
     * onStickerZooming and then fits the sticker to it with adjustFitSticker; the view adds no
     * rotation, which a view sized to the sticker would clip.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerZooming(this, handlingSticker, event);
        }
    }

    /**
     * Fits every sticker to the size the view has been given (its layout params when they hold an
     * exact size, else its current size), as setConstrained describes.
     */
    public void adjustFitSticker() {
        float viewWidth = getFitWidth();
        float viewHeight = getFitHeight();
        for (Sticker sticker : stickers) {
            float scaleX = viewWidth / sticker.getWidth();
            float scaleY = viewHeight / sticker.getHeight();
            if (constrained) {
                float scale = Math.min(scaleX, scaleY);
                sticker.setPlacement((viewWidth - sticker.getWidth() * scale) / 2f, (viewHeight - sticker.getHeight() * scale) / 2f, scale, scale);
            } else {
                sticker.setPlacement(0, 0, scaleX, scaleY);
            }
        }
        invalidate();
    }

    private int getFitWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.width > 0 ? params.width : getWidth();
    }

    private int getFitHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.height > 0 ? params.height : getHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!showIcons || handlingSticker == null) {
            return;
        }
        handlingSticker.getBounds(stickerBounds);
        canvas.drawRect(stickerBounds, borderPaint);
        for (BitmapStickerIcon icon : getActiveIcons()) {
            placeIcon(icon);
            icon.draw(canvas, iconRadius, iconBackgroundPaint);
        }
    }

    /**
     * Icons sit just inside the sticker's corners so that a view sized to the sticker shows them
     * whole.
     */
    private void placeIcon(BitmapStickerIcon icon) {
        switch (icon.getPosition()) {
            case BitmapStickerIcon.LEFT_TOP:
                icon.setCenter(stickerBounds.left + iconRadius, stickerBounds.top + iconRadius);
                break;
            case BitmapStickerIcon.RIGHT_TOP:
                icon.setCenter(stickerBounds.right - iconRadius, stickerBounds.top + iconRadius);
                break;
            case BitmapStickerIcon.RIGHT_BOTOM:
                icon.setCenter(stickerBounds.right - iconRadius, stickerBounds.bottom - iconRadius);
                break;
        }
    }

    private List<BitmapStickerIcon> getActiveIcons() {
        List<BitmapStickerIcon> active = new ArrayList<>();
        for (BitmapStickerIcon icon : icons) {
            if (!locked || icon == settingIcon) {
                active.add(icon);
            }
        }
        return active;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentMode = MODE_NONE;
                return true;
        }
        return false;
    }

    /**
     * An icon is hit first (only while icons are shown), else the topmost sticker under the
     * finger becomes the current one. Touches on neither are not taken.
     */
    private boolean onTouchDown(MotionEvent event) {
        currentMode = MODE_NONE;
        downRawX = event.getRawX();
        downRawY = event.getRawY();

        currentIcon = findIconTouched(event.getX(), event.getY());
        if (currentIcon != null) {
            currentMode = MODE_ICON;
            currentIcon.onActionDown(this, event);
        } else {
            handlingSticker = findStickerTouched(event.getX(), event.getY());
            if (handlingSticker != null && !locked) {
                currentMode = MODE_DRAG;
            }
        }

        if (handlingSticker == null) {
            return false;
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(this, handlingSticker, event);
        }
        invalidate();
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (currentMode == MODE_ICON) {
            currentIcon.onActionMove(this, event);
        } else if (currentMode == MODE_DRAG && handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDraging(this, handlingSticker, event);
        }
    }

    /**
     * Raw screen positions tell a tap from a drag, since the owner may move the view with the
     * finger. Two taps within the double-tap timeout also report a double tap.
     */
    private void onTouchUp(MotionEvent event) {
        int mode = currentMode;
        currentMode = MODE_NONE;

        if (mode == MODE_ICON) {
            currentIcon.onActionUp(this, event);
            currentIcon = null;
            return;
        }
        if (handlingSticker == null || onStickerOperationListener == null) {
            return;
        }

        boolean moved = Math.abs(event.getRawX() - downRawX) >= touchSlop || Math.abs(event.getRawY() - downRawY) >= touchSlop;
        if (moved) {
            if (mode == MODE_DRAG) {
                onStickerOperationListener.onStickerDragFinished(this, handlingSticker, event);
            }
            return;
        }

        onStickerOperationListener.onStickerClicked(this, handlingSticker);
        long now = event.getEventTime();
        if (lastClickTime >= 0 && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
            onStickerOperationListener.onStickerDoubleTapped(this, handlingSticker);
            // A third quick tap starts a new pair rather than making a second double tap.
            lastClickTime = -1;
        } else {
            lastClickTime = now;
        }
    }

    private BitmapStickerIcon findIconTouched(float x, float y) {
        if (!showIcons || handlingSticker == null) {
            return null;
        }
        handlingSticker.getBounds(stickerBounds);
        for (BitmapStickerIcon icon : getActiveIcons()) {
            placeIcon(icon);
            if (icon.contains(x, y, iconRadius)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findStickerTouched(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
