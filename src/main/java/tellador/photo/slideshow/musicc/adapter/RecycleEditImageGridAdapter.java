/*
 * Lists the images in the shared Utils.createImageList as rows, each with an edit button and a
 * delete button. Edit clears the image loader's caches and starts ImageEditorActivity for result
 * with request code 99 from the hosting SelectionListActivity, passing the same path as input and
 * output. Delete asks for confirmation and then removes the file and the matching entries in
 * createImageList and Utils.selectedImagesUri. It also sets the found image's imgPos in
 * Utils.buckets to -1, lowers that bucket's count and rebinds every row. The context must be a
 * SelectionListActivity.
 */
package tellador.photo.slideshow.musicc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.escrow.editorpack.ImageEditorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import love.photo.slideshow.musicc.R;

import tellador.photo.slideshow.musicc.act.SelectionListActivity;
import tellador.photo.slideshow.musicc.model.AlbumImages;
import tellador.photo.slideshow.musicc.model.SelectBucketImage;

import photo.slideshow.utils.Utils;

public class RecycleEditImageGridAdapter extends
		RecyclerView.Adapter<RecycleEditImageGridAdapter.ViewHolder> {
	private LayoutInflater infalter;
	public ImageLoader imageLoader;
	Context mContext;

	public RecycleEditImageGridAdapter(Context c, ImageLoader imgloader) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = imgloader;
		mContext = c;
	}

	/**
	 * The file is removed only if it exists, and the result of delete is not checked, so the list
	 * entries are removed even if the file stays.
	 */
	protected void deleteImage(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}

	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivThumb;
		Button btnEdit, btnDelete;

		public ViewHolder(View convertView) {
			super(convertView);
			ivThumb = convertView.findViewById(R.id.ivThumbImg);
			btnEdit = convertView.findViewById(R.id.btnEdit);
			btnDelete = convertView.findViewById(R.id.btnDelete);
		}
	}

	@Override
	public int getItemCount() {

		// Reads the shared static list on every call, so changes made to it elsewhere appear only
		// after a notify call.
		return Utils.createImageList.size();

	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final Uri uri = Uri.parse("file://"
				+ Utils.createImageList.get(position));
		imageLoader.displayImage(uri.toString(), holder.ivThumb);

		holder.btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = Utils.createImageList.get(position);
				// Both caches are cleared before editing so that the thumbnail is loaded again
				// from the file afterwards instead of from a cached copy.
				imageLoader.clearDiskCache();
				imageLoader.clearMemoryCache();

				Intent in = new Intent(mContext, ImageEditorActivity.class);
				in.putExtra("urltype", "gallerypath");
				// The "" + prefix turns a null path into the string "null" instead of passing
				// null.
				in.putExtra("mpath", "" + path);
				in.putExtra("output", "" + path);

				((SelectionListActivity)mContext)
						.startActivityForResult(in,
								99);

			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("Delete")
						.setMessage("Delete this photo?")
						.setPositiveButton("Delete",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// position is the value captured at bind time;
										// notifyDataSetChanged after the removal rebinds all rows,
										// so their captured positions match the shorter lists.
										String curPath = Utils.selectedImagesUri
												.get(position);
										Uri mUri = Uri.parse(curPath);
										deleteImage(curPath);
										Utils.createImageList.remove(position);

										// Scans every bucket's images for the URI equal to the
										// deleted path; the break leaves only the inner loop, so
										// the outer loop keeps scanning and a later match
										// overwrites the indexes.
										int bucketIndex = 0, imageIndex = 0;
										
										for (int x = 0; x < Utils.buckets
												.size(); ++x) {
											SelectBucketImage bucket = Utils.buckets
													.get(x);
											for (int y = 0; y < bucket.images
													.size(); ++y) {
												AlbumImages image = bucket.images
														.get(y);
												if (image.imgUri
														.equals(mUri)) {
													bucketIndex = x;
													imageIndex = y;
													Log.d("main", "Bucket: "
															+ x
															+ "   Image: "
															+ imageIndex);
													break;
												}
											}
										}
										// An imgPos of -1 is the value the album grid uses for an
										// image that is not picked.
										Utils.buckets.get(bucketIndex).images
												.get(imageIndex).imgPos = -1;
										Utils.buckets.get(bucketIndex).count--;

										Utils.selectedImagesUri
												.remove(position);

										notifyDataSetChanged();
										Toast.makeText(
												mContext,
												"Delete Successfully",
												Toast.LENGTH_SHORT).show();

										dialog.dismiss();

									}
								})

						.setNegativeButton("cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								}).create();

				dialog.show();

			}
		});

	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(infalter.inflate(R.layout.row_lvselect_list, parent, false));
	}
	

}
