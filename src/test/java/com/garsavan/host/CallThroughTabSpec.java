package com.garsavan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host part: lets the real TabSpec keep its indicator and content. */
@Implements(TabHost.TabSpec.class)
public class CallThroughTabSpec {
}
