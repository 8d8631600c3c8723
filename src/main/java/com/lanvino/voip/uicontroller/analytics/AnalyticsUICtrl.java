/*
 * Keeps an in-memory count per analytics event and logs each report with its running count;
 * getUICtrlEvents returns this object itself.
 */
package com.lanvino.voip.uicontroller.analytics;

import com.lanvino.common.controller.analytics.AnalyticsControllerConstants.EAnalyticsEvents;
import com.lanvino.common.util.Log;

import java.util.EnumMap;

/** Counts the analytics events the UI reports and logs each one. */
public class AnalyticsUICtrl {

    private static final String TAG = AnalyticsUICtrl.class.getSimpleName();
    private final EnumMap<EAnalyticsEvents, Integer> mCounts = new EnumMap<EAnalyticsEvents, Integer>(EAnalyticsEvents.class);

    public AnalyticsUICtrl getUICtrlEvents() {
        return this;
    }

    public void collectAnalyticsData(EAnalyticsEvents event) {
        Integer count = mCounts.get(event);
        // A first report of an event stores 1, and its third report logs "#3".
        count = count == null ? 1 : count + 1;
        mCounts.put(event, count);
        Log.i(TAG, "Analytics event " + event + " #" + count);
    }
}
