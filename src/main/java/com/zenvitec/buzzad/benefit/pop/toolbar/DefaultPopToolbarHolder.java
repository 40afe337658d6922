/*
 * Builds the default pop toolbar. getView creates a PopToolbar titled "Newsfeed" on a white
 * background and adds right-side menu buttons: pedometer and potto only when their visibility
 * flags are true at that moment, and inquiry every time. A click on pedometer or potto first logs
 * a FEED_CLICK event through the tracker, using attributes from the session, and then opens the
 * screen through PopNavigator; inquiry opens without tracking. The potto and pedometer views are
 * kept so that setNotificationDotVisibility can toggle their dots later, which means the flag
 * setters must run before getView and the session and tracker setters before any click.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator;
import com.zenvitec.lib.BuzzLog;

import java.util.Map;

public class DefaultPopToolbarHolder implements PopToolbarHolder {
    /**
     * Set by getView. The add*MenuItemView helpers throw IllegalStateException while it is null,
     * so a subclass that overrides getView without creating a toolbar cannot use them.
     */
    protected PopToolbar toolbar;
    private PopNavigator navigator = new PopNavigator();

    /**
     * These stay null when the matching item was hidden at getView time, and
     * setNotificationDotVisibility then only logs for that item.
     */
    private PopMenuImageView pottoMenuItem;
    private PopMenuImageView pedometerMenuItem;

    private PopEventSession popEventSession;
    private PopEventTracker popEventTracker;
    /**
     * Both default to false, so neither pedometer nor potto appears unless its setter is called
     * with true before getView.
     */
    private boolean pottoVisible;
    private boolean pedometerVisible;

    protected void addInquiryMenuItemView(final Activity activity, final String unitId) {
        if (toolbar == null) {
            throw new IllegalStateException("CustomPopToolbarHolder should implement it's own MenuItemView");
        }

        // Inquiry falls into the MenuType fallback branch for its icon and tint. It is not kept in
        // a field, so it cannot get a notification dot.
        PopMenuImageView inquiry = toolbar.buildDefaultMenuItemView(PopToolbar.MenuType.Inquiry, activity);

        inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInquiry(activity, unitId);
            }
        });

        toolbar.addRightMenuButton(inquiry);
    }

    protected void addPedometerMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        }

        // Reads the flag through the overridable shouldShowPedometer, so a subclass can decide
        // visibility without calling the setter.
        if (!shouldShowPedometer()) {
            BuzzLog.i("DefaultPopToolbarHolder", "Pedometer menu item is not visible");
            return;
        }

        pedometerMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.MenuType.Pedometer, activity);
        pedometerMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPedometer(activity);
            }
        });

        toolbar.addRightMenuButton(pedometerMenuItem);
    }

    protected void addPottoMenuItemView(final Activity activity, final String unitId) {
        if (toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        }

        if (!shouldShowPotto()) {
            BuzzLog.i("DefaultPopToolbarHolder", "Potto menu item is not visible");
            return;
        }

        pottoMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.MenuType.Potto, activity);
        pottoMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPotto(activity, unitId);
            }
        });

        toolbar.addRightMenuButton(pottoMenuItem);
    }

    @Override
    public View getView(Activity activity, String unitId) {
        // Each call builds a fresh toolbar, and dot updates then go to the menu views from the
        // most recent call that created them.
        toolbar = new PopToolbar(activity);
        toolbar.setTitle("Newsfeed");
        toolbar.setBackgroundColor(Color.WHITE);

        // The order of these calls is the order in which the buttons are appended to the right
        // menu layout: pedometer, potto, then inquiry.
        addPedometerMenuItemView(activity);
        addPottoMenuItemView(activity, unitId);
        addInquiryMenuItemView(activity, unitId);

        return toolbar;
    }

    @Override
    public void setNotificationDotVisibility(PopMenuItemType popMenuItemType, boolean visible) {
        PopMenuImageView popMenuImageView = null;

        if (popMenuItemType == PopMenuItemType.Potto) {
            popMenuImageView = pottoMenuItem;
        } else if (popMenuItemType == PopMenuItemType.Pedometer) {
            popMenuImageView = pedometerMenuItem;
        }

        // Reached when the item was hidden at getView time, when getView has not run yet, or when
        // the type is null.
        if (popMenuImageView == null) {
            BuzzLog.i("DefaultPopToolbarHolder", "NotificationDot only works with PopMenuItemView");
            return;
        }

        if (visible) {
            popMenuImageView.showNotificationDot();
        } else {
            popMenuImageView.hideNotificationDot();
        }
    }

    @Override
    public void onTotalRewardUpdated(int totalReward) {
        // Default implementation ignores the value
    }

    public void setPopEventSession(PopEventSession popEventSession) {
        this.popEventSession = popEventSession;
    }

    public void setPopEventTracker(PopEventTracker popEventTracker) {
        this.popEventTracker = popEventTracker;
    }

    public void setShouldShowPedometer(boolean shouldShow) {
        pedometerVisible = shouldShow;
    }

    public void setShouldShowPotto(boolean shouldShow) {
        pottoVisible = shouldShow;
    }

    /**
     * Overridable hook that by default returns the value given to setShouldShowPedometer;
     * addPedometerMenuItemView consults it.
     */
    protected boolean shouldShowPedometer() {
        return pedometerVisible;
    }

    protected boolean shouldShowPotto() {
        return pottoVisible;
    }

    public void showInquiry(Context context, String unitId) {
        navigator.launchInquiry(context, unitId);
    }

    public void showPedometer(Activity activity) {
        // Tracking is skipped when no tracker has been set. When a tracker is set, popEventSession
        // is read for the event attributes before navigation.
        if (popEventTracker != null) {
            Map<String, Object> eventParams = popEventSession.buildAttributeMap();
            popEventTracker.trackEvent(PopEventTracker.EventType.FEED_CLICK, PopEventTracker.EventName.PEDOMETER, eventParams);
        }

        // Navigation runs whether or not the event was tracked, and receives the same session.
        navigator.launchPedometer(activity, popEventSession);
    }

    public void showPotto(Activity activity, String unitId) {
        if (popEventTracker != null) {
            Map<String, Object> eventParams = popEventSession.buildAttributeMap();
            popEventTracker.trackEvent(PopEventTracker.EventType.FEED_CLICK, PopEventTracker.EventName.POTTO, eventParams);
        }

        // Same pattern as showPedometer, except that the unit id is also passed to the navigator.
        navigator.launchPotto(activity, unitId, popEventSession);
    }
}
