/*
 * Turns a pop menu tab into an icon drawn from a progress view. The constructor asks the subclass
 * for its config, then wires a fresh params object and a ProgressPopIconView to it. On each pop
 * state change, the tab button's image is replaced. IDLE and REWARD_READY get a bitmap rendered
 * from the view, and other states get a resource id from popConfig. The same state is then
 * mirrored into popEventState for tracking.
 */
package com.zenvitec.buzzad.benefit.pop.popmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageButton;

import com.zenvitec.buzzad.benefit.pop.PopMenu;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;

/**
 * Abstract class for progress based pop icon.
 * 
 */
public abstract class ProgressPopIcon extends PopMenu {
    private ProgressPopIconView view;
    private ProgressPopIconParams params;
    private ProgressPopIconConfig config;

    public ProgressPopIcon(Context context, String unitId, PopMessageView messageView) {
        super(context, unitId, messageView);
        // getProgressPopIconConfig is abstract and runs inside this constructor, before the
        // subclass's own field initializers, so an implementation must not rely on its instance
        // fields.
        config = getProgressPopIconConfig(context);
        params = new ProgressPopIconParams();
        view = new ProgressPopIconView(context);
        view.init(config);
        // The view and this class hold the same params object, and setProgressPopIconParams swaps
        // both together. This keeps the drawn progress and the rewardable check in
        // updatePopEventState in agreement.
        view.setProgressPopIconParams(params);
    }

    protected abstract ProgressPopIconConfig getProgressPopIconConfig(Context context);

    @Override
    public void onPopStateChanged(HoverViewInteractor.PopState popState) {
        // The tab view is cast to ImageButton, so a section with any other tab view type throws
        // ClassCastException here.
        ImageButton button = (ImageButton) section.getTabView();
        Context context = button.getContext();

        switch (popState) {
            case IDLE:
            case REWARD_READY:
                // A new bitmap is rendered on every IDLE or REWARD_READY change, so it shows the
                // params current at that moment.
                button.setImageBitmap(createIconBitmap(context));
                break;
            case REMOVE_PREVIEW:
                button.setImageResource(popConfig.getRemovePreviewIconResId());
                break;
            default:
                button.setImageResource(popConfig.getIconResId());

                break;
        }
        // Tracking is updated only after the button image, using the same state.
        updatePopEventState(popState);
    }

    public void setProgressPopIconParams(ProgressPopIconParams params) {
        this.params = params;
        view.setProgressPopIconParams(params);
    }

    // Renders the progress view into a bitmap of the pop icon size.
    private Bitmap createIconBitmap(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.bz_pop_icon_size);
        // The view is laid out at the origin with size by size bounds before drawing, because draw
        // uses the view's current bounds.
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);
        return bitmap;
    }

    @Override
    protected void updatePopEventState(HoverViewInteractor.PopState popState) {
        // Nothing is recorded when no event state is attached, and the state itself is not stored
        // either.
        if (popEventState == null) {
            return;
        }
        int iconResId = 0;
        switch (popState) {
            case IDLE:
            case REWARD_READY:
                // The tracked icon follows the rewardable flag: reward icon when rewardable and
                // set, default icon otherwise.
                if (params.isRewardable() && config.getRewardIconResId() != null) {
                    // getRewardIconResId is a boxed value that may be null, so it is checked above
                    // before being unboxed into the int.
                    iconResId = config.getRewardIconResId();
                } else {
                    iconResId = config.getDefaultIconResId();
                }
                popEventState.setPopCurrentIconValue(iconResId);
                break;
            case REMOVE_PREVIEW:
                popEventState.setPopCurrentIconValue(popConfig.getRemovePreviewIconResId());
                break;
            default:
                popEventState.setPopCurrentIconValue(popConfig.getIconResId());

                break;
        }
        popEventState.setPopState(popState);
    }
}
