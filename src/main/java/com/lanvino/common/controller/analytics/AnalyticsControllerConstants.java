package com.lanvino.common.controller.analytics;

/** Names of the analytics events. */
public final class AnalyticsControllerConstants {

    private AnalyticsControllerConstants() {
    }

    public enum EAnalyticsEvents {
        /** A screen was shown by the screen manager. */
        ScreenShown
    }
}
