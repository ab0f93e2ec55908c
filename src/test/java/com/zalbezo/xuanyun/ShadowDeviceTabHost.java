package com.zalbezo.xuanyun;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's TabHost as on a device (named in robolectric.properties): TabHost and its TabSpec run their own code.
 * Robolectric's shadows keep the tab indicators out of the TabWidget, where the older home screen
 * (Main/MainActivity) colours them.
 */
@Implements(TabHost.class)
public class ShadowDeviceTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowDeviceTabSpec {
    }
}
