package com.garsavan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: lets the real TabHost run, so a tab's intent content is started. */
@Implements(TabHost.class)
public class CallThroughTabHost extends ShadowViewGroup {
}
