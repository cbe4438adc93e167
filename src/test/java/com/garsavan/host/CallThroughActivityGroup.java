package com.garsavan.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host part: a group finishes through its parent too, and asks its own manager for its child. */
@Implements(ActivityGroup.class)
public class CallThroughActivityGroup extends CallThroughActivity {
}
