// Stand-in for the v7 support library's GridLayoutManager: a vertical grid of spanCount columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

	/**
	 * No check here; the library throws for a span count below 1.
	 */
	public GridLayoutManager(Context context, int spanCount) {
		super(context);
		mSpanCount = spanCount;
	}
}
