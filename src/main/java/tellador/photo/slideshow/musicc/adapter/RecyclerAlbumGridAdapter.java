/*
 * Shows the images of one bucket in Utils.buckets as a picking grid. Tapping an image that is not
 * picked gives its imgPos the next number from the counter kept in PreferenceManager and raises
 * count. Tapping a picked image sets imgPos to -1 and lowers count. After every bind and every tap
 * the new total goes to the host DisplayAlbumActivity, so the context must be that activity.
 */
package tellador.photo.slideshow.musicc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import love.photo.slideshow.musicc.R;

import tellador.photo.slideshow.musicc.act.DisplayAlbumActivity;

import photo.slideshow.utils.PreferenceManager;
import photo.slideshow.utils.Utils;

/**
 * Grid for one bucket of Utils.buckets; the picked state lives in each image's imgPos, and the
 * static count is the running total shown.
 */
public class RecyclerAlbumGridAdapter extends
		RecyclerView.Adapter<RecyclerAlbumGridAdapter.ViewHolder> {

	private LayoutInflater infalter;
	String bucket, id;
	ImageLoader imageLoader;

	int bucketPos = 0;
	/**
	 * Static, so all instances share one total, and every constructor call overwrites it with the
	 * cnt passed in.
	 */
	public static int count = 0;
	int counter;
	int imgWidth;
	Context c;

	public RecyclerAlbumGridAdapter(Context c, int bucketPosition,
			ImageLoader imageloder, int cnt) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bucketPos = bucketPosition;
		this.imageLoader = imageloder;
		this.c = c;
		this.count = cnt;
		// Thumbnails are resized to a square one third of the screen width wide; for example, 1080
		// gives 360 by 360.
		imgWidth = Utils.width / 3;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivThumb;
		RelativeLayout ivImgSelection;

		public ViewHolder(View convertView) {
			super(convertView);
			ivThumb = convertView.findViewById(R.id.ivThumbImg);
			ivImgSelection = convertView
					.findViewById(R.id.ivImgSelection);

			// Each new holder raises the stored counter to at least the current total, so the next
			// pick numbers on from the highest number used.
			PreferenceManager.setCounter(Math.max(PreferenceManager.getCounter(), count));

			ivImgSelection.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, Utils.width / 3));

			ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					Utils.width / 3));
		}
	}

	@Override
	public int getItemCount() {
		int itemCount = 0;
		try {
			// The catch makes a bucket index that does not exist report zero items instead of
			// throwing.
			itemCount = Utils.buckets.get(bucketPos).images.size();
		} catch (Exception e) {

		}
		return itemCount;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		String uri = Utils.buckets.get(bucketPos).images.get(position).imgUri
				.toString();
		Picasso.with(c).load(uri).resize(imgWidth, imgWidth)
				.into(holder.ivThumb);


		// The mark is shown only for an imgPos above zero, so a value of 0 is shown as not picked.
		if (Utils.buckets.get(bucketPos).images.get(position).imgPos > 0) {
			holder.ivImgSelection.setVisibility(View.VISIBLE);
		} else {
			holder.ivImgSelection.setVisibility(View.GONE);
		}

		((DisplayAlbumActivity) c).setTotalText(count);
		holder.ivThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int imgPos = Utils.buckets.get(bucketPos).images.get(position).imgPos;
				counter = PreferenceManager.getCounter();
				// On tap, an imgPos of zero or more counts as picked and is cleared, and only a
				// negative value leads to a new pick.
				if (imgPos >= 0) {
					holder.ivImgSelection.setVisibility(View.GONE);
					Utils.buckets.get(bucketPos).images.get(position).imgPos = -1;
					count--;
				} else {
					holder.ivImgSelection.setVisibility(View.VISIBLE);
					// With a stored counter of 4, the image gets 5 and 5 is stored. Numbers keep
					// rising even after images are unpicked, while count tracks how many are
					// picked now.
					counter++;
					Utils.buckets.get(bucketPos).images.get(position).imgPos = counter;
					PreferenceManager.setCounter(counter);
					count++;
				}

				((DisplayAlbumActivity) c).setTotalText(count);

			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// Inflated without a parent, so the layout's root size attributes are not applied, and the
		// holder sets its heights itself.
		return new ViewHolder(infalter.inflate(R.layout.row_gvalbum_list, null));
	}

	

}
