// Stand-in for the v7 support library's RecyclerView: a FrameLayout holding a GridView whose
// adapter bridges to a RecyclerView.Adapter (one column for a LinearLayoutManager, the span count
// for a GridLayoutManager).
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

public class RecyclerView extends FrameLayout {

	private final GridView mGrid;
	private Adapter mAdapter;
	private LayoutManager mLayout;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGrid = new GridView(context);
		mGrid.setNumColumns(1);
		mGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setLayoutManager(LayoutManager layout) {
		mLayout = layout;
		layout.mRecyclerView = this;
		mGrid.setNumColumns(layout.mSpanCount);
		applyPendingScroll();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mGrid.setAdapter(new Bridge(adapter));
		applyPendingScroll();
	}

	/**
	 * Ignores the flag; the real RecyclerView keeps it and skips some relayouts when the adapter's
	 * content changes.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public int getChildPosition(View child) {
		return mGrid.getPositionForView(child);
	}

	void applyPendingScroll() {
		if (mLayout != null && mAdapter != null && mLayout.mPendingPosition >= 0) {
			mGrid.setSelection(mLayout.mPendingPosition);
			mLayout.mPendingPosition = -1;
		}
	}

	private static class Bridge extends BaseAdapter {
		private final Adapter adapter;

		Bridge(Adapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getItemCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressWarnings("unchecked")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Always passes view type 0, whereas the real RecyclerView passes
				// getItemViewType(position), which this stub's Adapter does not offer.
				holder = adapter.onCreateViewHolder(parent, 0);
				holder.itemView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			adapter.onBindViewHolder(holder, position);
			return holder.itemView;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.mObservable.unregisterObserver(observer);
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		final DataSetObservable mObservable = new DataSetObservable();

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public final void notifyDataSetChanged() {
			mObservable.notifyChanged();
		}
	}

	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class LayoutManager {
		RecyclerView mRecyclerView;
		int mSpanCount = 1;
		int mPendingPosition = -1;

		public void scrollToPosition(int position) {
			mPendingPosition = position;
			if (mRecyclerView != null) {
				mRecyclerView.applyPendingScroll();
			}
		}
	}
}
