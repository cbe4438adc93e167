/*
 * Shows the "swipe" layout, looked up by name through AppPreference; the screen does nothing
 * beyond that.
 */
package com.garsavan.wt360weather.more;

import android.os.Bundle;

import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.utils.AppPreference;

public class Swipe extends Wt360BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppPreference.getResourceID("swipe", "layout",
				getApplicationContext()));
    }

}
