package com.garsavan.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host part: lets TabActivity find the TabHost of its own layout. */
@Implements(TabActivity.class)
public class CallThroughTabActivity extends CallThroughActivityGroup {
}
