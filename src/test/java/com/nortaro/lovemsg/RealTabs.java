package com.nortaro.lovemsg;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): Robolectric's default TabHost shadow keeps tabs in a list
 * and adds no tab views, so these empty shadows let the real TabHost and TabSpec code run.
 */
public class RealTabs {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * TabSpec has its own default shadow too, so it needs an empty one as well.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
