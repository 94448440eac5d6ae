/*
 * Two checks that the code branches on: whether this is the multi-station build, read from a
 * boolean resource through the application context, and whether the device's UI mode type is car.
 * StreamTest replaces isRadiopup with a static mock to exercise that build.
 */
package com.quarotor.branded.helper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.R;

public class Utility {

    /**
     * True in the multi-station build, as set by the is_radiopup resource.
     */
    public static boolean isRadiopup() {
        return BrandedApplication.getContext().getResources().getBoolean(R.bool.is_radiopup);
    }

    /**
     * True while the device runs in car mode, as it does under Android Auto.
     */
    public static boolean isCarUiMode(Context context) {
        // Only the mode type is compared. PodcastTest switches car mode on with enableCarMode to
        // get logged Android Auto events.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }
}
