/*
 * Draws and reports the pop menu icon while the pedometer feature is activated. The constructor
 * looks up the unit's PopConfig and its PedometerConfig, then creates one PedometerPopIconView
 * bound to PedometerPopIconParams that is reused for every later render. On a state change, IDLE
 * and REWARD_READY render that view into a bitmap and other states use popConfig resources.
 * updatePopEventState then records the chosen icon value in popEventState. When the pedometer is
 * not activated, the base PopMenu handling applies.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageButton;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopMenu;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;

public class PedometerIcon extends PopMenu {
    private PedometerPopIconParams popIconParams;

    private PedometerPopIconView popIconView;

    public PedometerIcon(Context context, String unitId, PopMessageView messageView) {
        super(context, unitId, messageView);
        // Throwing here means a PedometerIcon never exists without both configs. Later methods use
        // popIconParams and popIconView without null checks.
        PopConfig popConfig = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(unitId, PopConfig.class);
        if(popConfig == null) {
            throw new IllegalStateException("PopConfig must be set");
        }

        PedometerConfig pedometerConfig = popConfig.getPedometerConfig();
        if(pedometerConfig == null) {
            throw new IllegalStateException("PedometerConfig must be set");
        }
        popIconParams = new PedometerPopIconParams(pedometerConfig);
        popIconView = new PedometerPopIconView(context);
        popIconView.setPedometerPopIconParams(popIconParams);
    }

    /**
     * Gives the view square bounds of bz_pop_icon_size before drawing it onto a canvas. For
     * example, a size of 48 px yields a 48×48 ARGB_8888 bitmap of 9216 bytes, allocated anew on
     * each call.
     */
    private Bitmap createIconBitmap(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.bz_pop_icon_size);

        popIconView.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        popIconView.draw(canvas);
        return bitmap;
    }

    @Override
    protected void updatePopEventState(HoverViewInteractor.PopState popState) {
        // With no event state object there is nothing to record, and setPopState is skipped as
        // well.
        if(popEventState == null) {
            return;
        }

        switch (popState) {
            case IDLE:
            case REWARD_READY:
                // The same field receives either a drawable id, when rewardable, or the background
                // color from the pedometer component's config.
                if (popIconParams.isRewardable()) {
                    popEventState.setPopCurrentIconValue(
                            BuzzAdPopInternal.getPedometerComponent()
                            .pedometerConfig()
                            .getPopIconRewardIconResId());
                } else{
                    popEventState.setPopCurrentIconValue(BuzzAdPopInternal.getPedometerComponent().pedometerConfig().getPopIconBackgroundColor());
                }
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

    @Override
    public void onPopStateChanged(HoverViewInteractor.PopState state) {
        ImageButton imageButton = section.getTabView();
        Context context = imageButton.getContext();
        // Activation is checked on every state change. Once the pedometer is off, the next change
        // falls back to the base icon handling without rebuilding this object.
        if(BuzzAdPopPedometer.isActivated()) {
            switch (state) {
                case IDLE:
                case REWARD_READY:
                    popIconView.setPedometerPopIconParams(popIconParams);
                    Bitmap bitmap = createIconBitmap(context);
                    imageButton.setImageBitmap(bitmap);
                    break;
                case REMOVE_PREVIEW:
                    imageButton.setImageResource(popConfig.getRemovePreviewIconResId());
                    break;
                default:
                    imageButton.setImageResource(popConfig.getIconResId());
                    break;
            }
            updatePopEventState(state);
        } else {
            super.onPopStateChanged(state);
        }
    }
}
