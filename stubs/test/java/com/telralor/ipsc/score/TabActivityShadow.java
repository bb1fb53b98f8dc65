// Host stand-in: Robolectric's TabActivity shadow answers getTabHost()/getTabWidget() with a
// detached TabHost of its own. This shadow hands both calls on to the real TabActivity, so the app
// gets the TabHost of its own layout, as on a device.
package com.telralor.ipsc.score;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowTabActivity {
	@RealObject TabActivity realTabActivity;

	@Implementation
	protected TabHost getTabHost() {
		return reflector(TabActivityReflector.class, realTabActivity).getTabHost();
	}

	@Implementation
	protected TabWidget getTabWidget() {
		return reflector(TabActivityReflector.class, realTabActivity).getTabWidget();
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct TabHost getTabHost();
		@Direct TabWidget getTabWidget();
	}
}
