package com.lorretra.xysdk.view;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.api.SdkConfig;

/**
 * Handles the events that the SDK's own screens send when they close.
 */
public class SdkViewManager {

    /**
     * A tap on the float icon removes the small float window before it opens the center, so when
     * the center closes the small window is shown again over the game's current activity.
     * showFloatWindow does nothing when no float window was created or it is already shown.
     */
    public static void handleEvent(int event) {
        if (event == SdkConfig.EVENT_SDK_CENTER_CLOSED) {
            if (SdkConfig.currentActivity != null) {
                XYSDK.showFloatWindow(SdkConfig.currentActivity);
            }
        }
    }
}
