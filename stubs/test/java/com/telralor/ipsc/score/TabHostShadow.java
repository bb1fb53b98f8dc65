// Host stand-in: Robolectric's TabHost shadow records tabs but never starts a tab's activity. This
// shadow does what a device's TabHost does: the indicator goes into the TabWidget, the first tab
// added becomes current, and setCurrentTab starts the tab's activity the first time (pausing the
// previous one, resuming a started one) and shows its window in the tabcontent frame.
package com.telralor.ipsc.score;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;

@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
	@RealObject TabHost host;
	private final Map<Integer, ActivityController<? extends Activity>> started = new HashMap<>();
	private ActivityController<? extends Activity> current;

	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		View indicator = Shadows.shadowOf(spec).getIndicatorAsView();
		host.removeView(indicator);
		getTabWidget().addView(indicator);
		if (getCurrentTab() == -1) {
			setCurrentTab(0);
		}
	}

	@Implementation
	protected void setCurrentTab(int index) {
		boolean same = index == getCurrentTab() && current != null;
		super.setCurrentTab(index);
		getTabWidget().setCurrentTab(index);
		if (same) {
			return;
		}
		if (current != null) {
			current.pause();
		}
		ActivityController<? extends Activity> child = started.get(index);
		TabActivity parent = (TabActivity) host.getContext();
		if (child == null) {
			Intent intent = Shadows.shadowOf(getCurrentTabSpec()).getContentAsIntent();
			try {
				child = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			Shadows.shadowOf(child.get()).setParent(parent);
			started.put(index, child);
			((ShadowActivityGroup) Shadow.extract(parent)).setCurrentActivity(child.get());
			child.create().start().postCreate(null).resume();
		} else {
			((ShadowActivityGroup) Shadow.extract(parent)).setCurrentActivity(child.get());
			child.resume();
		}
		current = child;
		FrameLayout content = (FrameLayout) host.findViewById(android.R.id.tabcontent);
		content.removeAllViews();
		content.addView(child.get().getWindow().getDecorView());
	}
}
