/*
 * Shows gallery albums as a grid of covers with titles. When a bucket in Utils.buckets has the
 * same id, a badge shows that bucket's count. The album list is copied at construction, but the
 * counts are read from the shared buckets at every bind. Tapping a cover asks the static
 * AlbumListActivity.act to open the album at that position.
 */
package tellador.photo.slideshow.musicc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import love.photo.slideshow.musicc.R;

import tellador.photo.slideshow.musicc.act.AlbumListActivity;
import tellador.photo.slideshow.musicc.model.GallaryAlbum;

import photo.slideshow.utils.Utils;

public class RecyclerGallaryAlbumAdapter extends
		RecyclerView.Adapter<RecyclerGallaryAlbumAdapter.ViewHolder> {

	String bucket, id;
	private final Context mContext;
	/**
	 * A separate list filled in the constructor, so adding or removing albums in the caller's list
	 * does not change this adapter.
	 */
	ArrayList<GallaryAlbum> data = new ArrayList<GallaryAlbum>();
	ImageLoader imageLoader;

	public RecyclerGallaryAlbumAdapter(Context c, ArrayList<GallaryAlbum> albums,
			ImageLoader imgloader) {

		this.mContext = c;
		data.addAll(albums);
		this.imageLoader = imgloader;

	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// If the screen width has not been recorded yet (it is below 1), width and height are
		// filled in from the display metrics, because the cover size below depends on them.
		if (Utils.width < 1) {

			DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
			Utils.width = metrics.widthPixels;
			Utils.height = metrics.heightPixels;

		}

		String uri = data.get(position).imgUri.toString();
		Picasso.with(mContext).load(uri)
				.resize(Utils.width / 2, Utils.width / 2).into(holder.ivThumb);

		// Every bucket whose id matches sets the badge, so if several match, the last one decides.
		// A count of 0 hides the badge and any other count shows it.
		int length = Utils.buckets.size();

		if (length > 0) {
			for (int x = 0; x < length; ++x) {

				if (Utils.buckets.get(x).bucketid
						.equals(data.get(position).bucketId)) {
					if (Utils.buckets.get(x).count == 0) {
						holder.flCount.setVisibility(View.GONE);
					} else {
						holder.flCount.setVisibility(View.VISIBLE);

						holder.tvCount.setText("" + Utils.buckets.get(x).count);

					}
				}
			}

		}

		String bucketName = data.get(position).bucketName;
		// Titles longer than 15 characters are cut to their first 15 plus "..", so a 20-character
		// name shows as 17 characters.
		if (bucketName.length() > 15) {
			bucketName = bucketName.substring(0, 15) + "..";
		}
		holder.tvAlbumTitle.setText(bucketName);

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position captured at bind time is passed to openAlbum as the album index.
				AlbumListActivity.act.openAlbum(position);
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(
				R.layout.row_gallary_list, parent, false));
	}
	
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvAlbumTitle, tvCount;
		ImageView ivThumb;
		FrameLayout flCount;

		public ViewHolder(View convertView) {
			super(convertView);
			tvAlbumTitle = convertView
					.findViewById(R.id.tvAlbumTitle);
			flCount = convertView.findViewById(R.id.flCount);
			tvCount = convertView.findViewById(R.id.tvCount);

			tvCount.setTypeface(Utils.tf);
			tvAlbumTitle.setTypeface(Utils.tf);

			ivThumb = convertView.findViewById(R.id.ivThumb);

			// The cover height is half the stored screen width, matching the square resize done at
			// bind.
			ivThumb.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, Utils.width / 2));
		}
	}
}
