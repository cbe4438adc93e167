package com.garsavan.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part: an embedded activity's finish() goes to its parent's finishFromChild, as on a
 * device; a top-level activity finishes as Robolectric's own shadow has it.
 */
@Implements(Activity.class)
public class CallThroughActivity extends ShadowActivity {

	@Implementation
	@Override
	protected void finish() {
		if (reflector(ActivityFields.class, realActivity).getParent() != null) {
			reflector(ActivityFields.class, realActivity).finish();
		} else {
			super.finish();
		}
	}

	@ForType(Activity.class)
	interface ActivityFields {
		@Direct
		void finish();

		@Direct
		Activity getParent();
	}
}
