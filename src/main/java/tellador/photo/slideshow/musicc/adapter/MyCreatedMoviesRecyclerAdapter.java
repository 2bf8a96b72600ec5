/*
 * Shows a list of image paths as thumbnail rows, loading each one through the supplied
 * ImageLoader. Taps are reported back as adapter positions through a listener that is set after
 * construction. The click handler gets the position from the RecyclerView passed in, so that view
 * must be the one hosting this adapter.
 */
package tellador.photo.slideshow.musicc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import love.photo.slideshow.musicc.R;

import photo.slideshow.utils.Utils;

public class MyCreatedMoviesRecyclerAdapter extends RecyclerView.Adapter<MyCreatedMoviesRecyclerAdapter.ViewHolder> {

	/**
	 * Null until setOnItemClickListener is called; the click handler calls it directly, so it must
	 * be set before any row can be tapped.
	 */
	onItemClickedListener mOnItemClickListener;
	ImageLoader imageLoader;
	ArrayList<String> listPAths;
	RecyclerView rv;

	public MyCreatedMoviesRecyclerAdapter(ImageLoader imgLoader,
			ArrayList<String> listPaths, RecyclerView rv) {
		this.imageLoader = imgLoader;
		// The caller's list is kept by reference, and the count and binding read it live, so
		// changes to it need a notify call to show.
		this.listPAths = listPaths;
		this.rv = rv;
	}

	@Override
	public int getItemCount() {
		return listPAths.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		imageLoader.displayImage(listPAths.get(position),
				holder.ivThumb);

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_video_list, parent, false);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is looked up at click time rather than captured when the view is
				// created, because one created view is reused across many positions.
				int itemPosition = rv.getChildPosition(v);
				mOnItemClickListener.itemClicked(itemPosition);
			}
		});
		return new ViewHolder(v);
	}

	public void setOnItemClickListener(
			onItemClickedListener mItemClickedListener) {
		this.mOnItemClickListener = mItemClickedListener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		ImageView ivThumb;

		public ViewHolder(View itemView) {
			super(itemView);

			ivThumb = itemView.findViewById(R.id.ivVideolistImage);
			// The thumbnail height is one third of the stored screen width less 15 pixels; for
			// example, 1080 gives 345.
			ivThumb .setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					(Utils.width / 3) - 15));

		}

	}

	public interface onItemClickedListener {
		public void itemClicked(int itempostion);
	}
}
