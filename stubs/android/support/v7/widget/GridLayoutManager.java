/* Stand-in for the support library RecyclerView (not served by Maven Central): a GridView that shows a RecyclerView.Adapter in the span count of its GridLayoutManager. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager {
	private final int spanCount;

	/**
	 * No check; the library throws for span counts below 1.
	 */
	public GridLayoutManager(Context context, int spanCount) {
		this.spanCount = spanCount;
	}

	public int getSpanCount() {
		return spanCount;
	}
}
