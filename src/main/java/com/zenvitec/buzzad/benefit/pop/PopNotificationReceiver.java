/*
 * Handles taps on the pop notification. For the show-and-open-feed action with a non-empty unit
 * id, it asks the pop use case to show the pop and open the feed, using the POP_NOTI entry point.
 * A click event is tracked on every broadcast, whatever the action or unit id.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;

import java.util.Map;

import javax.inject.Inject;

public class PopNotificationReceiver extends BroadcastReceiver {

    public static final String ACTION_SHOW_POP_AND_OPEN_FEED = "com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver.ACTION_SHOW_POP_AND_OPEN_FEED";
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver.EXTRA_UNIT_ID";

    /**
     * Package-private so the members injector in this package can assign it.
     */
    @Inject
    PopEventTracker eventTracker;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs on every broadcast, before eventTracker is used at the end.
        BuzzAdPopInternal.getComponent().inject(this);
        // One new session per broadcast; the show request and the click event use the same
        // session.
        PopEventSession session = new PopEventSession();

        if (ACTION_SHOW_POP_AND_OPEN_FEED.equals(intent.getAction())) {
            String unitId = intent.getStringExtra(EXTRA_UNIT_ID);
            final EntryPoint entryPoint = new EntryPoint(EntryPoint.Type.POP_NOTI, null);
            if (isValidUnitId(unitId)) {
                ShowPopParam showPopParam = new ShowPopParam(session, intent.getData(), entryPoint, null);
                showPopAndOpenFeed(showPopParam);
            }
        }

        trackNotificationClick(session);
    }

    private boolean isValidUnitId(String unitId) {
        return unitId != null && !unitId.isEmpty();
    }

    private void showPopAndOpenFeed(ShowPopParam param) {
        BuzzAdPopInternal.getComponent().showPopUseCase().showPopAndOpenFeed(param);
    }

    private void trackNotificationClick(PopEventSession popEventSession) {
        Map<String, Object> attributes = popEventSession.buildAttributeMap();
        eventTracker.trackEvent(PopEventTracker.EventType.CLICK, PopEventTracker.EventName.NOTIFICATION, attributes);
    }
}
