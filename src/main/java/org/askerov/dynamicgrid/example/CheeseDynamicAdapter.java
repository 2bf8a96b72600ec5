/*
 * A grid adapter that shows each item's file path as a thumbnail through Universal Image Loader,
 * with an edit and a delete button on every cell. Edit clears the loader caches and starts the
 * image editor from the host SelectionListActivity, with request code 99. Delete asks for
 * confirmation, then removes the entry at the same index from Utils.createImageList, the adapter
 * items and Utils.selectedImagesUri. It also resets the matching bucket image and deletes the
 * file. Those three lists are addressed by the same position, so they must stay index-aligned.
 */
package org.askerov.dynamicgrid.example;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.escrow.editorpack.ImageEditorActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

import love.photo.slideshow.musicc.R;

import tellador.photo.slideshow.musicc.act.SelectionListActivity;
import tellador.photo.slideshow.musicc.model.AlbumImages;
import tellador.photo.slideshow.musicc.model.SelectBucketImage;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import photo.slideshow.utils.PreferenceManager;
import photo.slideshow.utils.Utils;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    public ImageLoader imageLoader;
    private DisplayImageOptions options;
    int imgWidth;

    public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached in memory and on disk and stretched to the target size. They are
        // decoded as RGB_565, which uses 2 bytes per pixel, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
        imgWidth = dp2px((int) mContext.getResources().getDimension(R.dimen.row_select_imgsize));

    }

    public void setScaleType(ImageView.ScaleType st) {
        scaleType = st;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        // Only a fresh cell is inflated and given a holder. Recycled cells reuse the holder stored
        // in their tag, and build() rebinds both buttons for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_lvselect_list, null);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }
        // The item's toString() is used as a local file path, so items must render as absolute
        // paths.
        holder.build(getItem(position).toString(),position);

        return convertView;
    }

    private class CheeseViewHolder {
        Button btnEdit, btnDelete;
        ImageView ivThumb;

        private CheeseViewHolder(View convertView) {
            ivThumb = convertView.findViewById(R.id.ivThumbImg);
            btnEdit = convertView.findViewById(R.id.btnEdit);
            btnDelete = convertView.findViewById(R.id.btnDelete);
        }

        void build(String path,int position) {
            Uri uri = Uri.parse("file://" + path);
            ivThumb.setScaleType(scaleType);
            imageLoader.displayImage(uri.toString(), ivThumb, options);

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int backColor = PreferenceManager.getBackColor();
                    // The editor writes its output to the same path it reads, so both caches are
                    // cleared. Otherwise the grid could keep showing the cached pre-edit thumbnail
                    // for that path.
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                    // The cast on the next lines requires mContext to be a SelectionListActivity,
                    // or the click throws ClassCastException. The editor's result comes back there
                    // with request code 99.
                    Intent intent = new Intent(mContext, ImageEditorActivity.class);
                    intent.putExtra("urltype", "gallerypath");
                    intent.putExtra("mpath", "" + path);
                    intent.putExtra("output", "" + path);
                    intent.putExtra("backcolor", backColor);
                    ((SelectionListActivity) mContext).startActivityForResult(intent, 99);
                }
            });


            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

                    alertDialogBuilder.setMessage("Delete this photo?");
                    alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The URI is read before any list is modified, because each remove()
                            // shifts later indices down by one.
                            String curPath = Utils.selectedImagesUri.get(position);
                            Uri mUri = Uri.parse(curPath);

                            // remove() returns the removed path. That file is deleted only after
                            // the bucket bookkeeping below.
                            File file = new File(Utils.createImageList.remove(position));
                            getItems().remove(position);

                            int selectedBucket=-1;
                            int selectedAlbum=0;

                            // The break leaves only the inner loop, so the last match over all
                            // buckets wins. With no match no album image is reset.
                            for(int i=0;i<Utils.buckets.size();i++){
                                SelectBucketImage bucket = Utils.buckets.get(i);
                                for(int j=0;j<bucket.images.size();j++){
                                    AlbumImages image = bucket.images.get(j);

                                    if(image.imgUri.equals(mUri)){
                                        selectedBucket = i;
                                        selectedAlbum = j;
                                        break;
                                    }
                                }
                            }

                            // Only a found image is reset. Its imgPos becomes -1 and its bucket's
                            // count drops by one.
                            if (selectedBucket >= 0) {
                                SelectBucketImage mselectedBucket = Utils.buckets.get(selectedBucket);
                                mselectedBucket.images.get(selectedAlbum).imgPos = -1;
                                mselectedBucket.count--;
                            }

                            file.delete();

                            // This list is trimmed last because it was still needed for the
                            // lookup. notifyDataSetChanged then rebinds the cells, so their
                            // listeners capture the shifted positions.
                            Utils.selectedImagesUri.remove(position);
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "Delete Successfully", Toast.LENGTH_SHORT).show();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialogBuilder.create().show();
                }
            });
        }
    }

    /**
     * Converts density-independent pixels to whole pixels with the display density. For example,
     * 10 dp at density 2.0 gives 20 px, and fractions are truncated.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                mContext.getResources().getDisplayMetrics());
    }

    protected void deleteImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the query yields no rows. The cursor
     * is closed in both cases.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }
}
