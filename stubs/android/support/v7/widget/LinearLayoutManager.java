// Stand-in for the v7 support library's LinearLayoutManager: a one-column vertical list.
package android.support.v7.widget;

import android.content.Context;

/**
 * Has no HORIZONTAL constant, unlike the library class.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int VERTICAL = 1;

	public LinearLayoutManager(Context context) {
	}

	// Only vertical lists are laid out.
	public void setOrientation(int orientation) {
	}
}
