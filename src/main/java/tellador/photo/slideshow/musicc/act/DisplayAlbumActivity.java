/*
 * Shows the images of one album from Utils.buckets in a three-column grid and, on Back or Next,
 * stores in that album's count how many of its images are selected (imgPos >= 0) before closing.
 * It also holds a chain of two AsyncTasks that turns each entry of Utils.selectImageList into a
 * square JPEG. prepareImageForSave decodes and scales one image into the shared Utils.bitmap, and
 * SaveScaleBitmap writes it to a temp folder and records the path. The chain shares cnt, length,
 * pd, db and screenwidth, which must be set before it starts, and it ends by opening
 * SelectionListActivity.
 */
package tellador.photo.slideshow.musicc.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import love.photo.slideshow.musicc.R;

import tellador.photo.slideshow.musicc.adapter.RecyclerAlbumGridAdapter;
import tellador.photo.slideshow.musicc.dbhelper.AssetsDataBaseHelper;
import tellador.photo.slideshow.musicc.model.AlbumImages;

import photo.slideshow.utils.BitmapCompression;
import photo.slideshow.utils.PreferenceManager;
import photo.slideshow.utils.Utils;

public class DisplayAlbumActivity extends Activity
{
	RecyclerView recycView;
	RecyclerView.LayoutManager gridmanager;
	Context mContext;
	Button btnBack, btnNext;	
	RecyclerAlbumGridAdapter adapter;	
	TextView tvTotal;
	ProgressDialog pd;
	int length, screenwidth, screenheight;
	ArrayList<AlbumImages> data = new ArrayList<AlbumImages>();

	/**
	 * Position of this album in Utils.buckets, read from the "bucketid" extra and used for every
	 * bucket lookup.
	 */
	int bucketPos = 0;
	/**
	 * ImageLoader is a singleton, so initImageLoader configures this same instance.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	int count = 0;

	@Override
	public void onStop()
	{
		super.onStop();
		// The loader's disk and memory caches are cleared each time the screen leaves view, and
		// again in onDestroy.
		if (imageLoader != null)
		{
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_grid_album);

		AdView adView = this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

		mContext = this;
		
		TextView tv = findViewById(R.id.tvHeader);
		tv.setTypeface(Utils.tf);

		recycView = findViewById(R.id.recycler_view);
		gridmanager = new GridLayoutManager(mContext, 3);
		recycView.setLayoutManager(gridmanager);
		
		// The extra is a position in Utils.buckets, not a media store bucket id. It defaults to
		// the first album.
		bucketPos=getIntent().getIntExtra("bucketid", 0);

		initImageLoader();
		// Must run after initImageLoader, because the adapter is handed the configured loader.
		findByID();		
	}
	
	private void findByID()
	{
		count = Utils.buckets.get(bucketPos).count;
		// The adapter receives the album's position, the shared loader and the count stored from
		// the last recount.
		adapter = new RecyclerAlbumGridAdapter(mContext, bucketPos, imageLoader, count);
		recycView.setAdapter(adapter);

		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickback);

		btnNext = findViewById(R.id.btnAlbumNext);
		btnNext.setOnClickListener(onclicknext);

		tvTotal = findViewById(R.id.tvTotal);
	}
	
	/**
	 * Shows the number in brackets, so 12 becomes "(12)".
	 */
	public void setTotalText(int count)
	{
		tvTotal.setText("(" + count + ")");
	}
	
	OnClickListener onclickback = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Recount the selected images of this album before leaving
			int length = Utils.buckets.get(bucketPos).images.size();
			int count = 0;
			for (int i = 0; i < length; i++)
			{
				int imgPos = Utils.buckets.get(bucketPos).images.get(i).imgPos;
				if (imgPos >= 0)
					count++;
			}

			Utils.buckets.get(bucketPos).count = count;
			finish();
		}
	};

	OnClickListener onclicknext = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Next takes the same path as the system back key, so it also recounts, clears the
			// keep-screen-on flag and finishes.
			onBackPressed();
		}
	};
	
	AssetsDataBaseHelper db = null;
	/**
	 * Index into Utils.selectImageList of the image the chain is handling now, shared by both
	 * tasks.
	 */
	int cnt = 0;
	
	private String getRealPathFromURI(Uri contentUri)
	{
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null, null);
		// loadInBackground is called directly, so the query runs on the calling thread.
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// The column is the file path for the given content URI. An image gone from the media
		// store gives "", which fails as a file that can't be read.
		String path = cursor.moveToFirst() ? cursor.getString(column_index) : "";
		cursor.close();
		return path;
	}

	// Draws the scaled bitmap onto a square canvas filled with the background color
	private Bitmap createScaledImage(int x, int y)
	{
		Bitmap bitm = null;
		Paint colorPaint = new Paint();
		// Any preferred color other than black gives a white background.
		if (PreferenceManager.getBackColor() == Color.BLACK)
			colorPaint.setColor(Color.BLACK);
		else
			colorPaint.setColor(Color.WHITE);

		// The canvas is screenwidth by screenwidth, and the scaled bitmap is drawn at the offsets
		// worked out in prepareImageForSave.
		bitm = Bitmap.createBitmap(screenwidth, screenwidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitm);

		canvas.drawRect(0, 0, screenwidth, screenwidth, colorPaint);
		canvas.drawBitmap(Utils.bitmap, x, y, null);
		return bitm;
	}

	private String saveImage() throws IOException
	{
		String path = Utils.getPath(mContext);
		File file = new File(path + "/temp");
		if (!file.exists())
		{
			file.mkdirs();
		}

		// The counter is padded to five digits, so an imgCount of 7 gives slide_00007.jpg.
		File fileNew = new File(file, "slide_" + String.format(Locale.US, "%05d", Utils.imgCount) + ".jpg");
		// The counter is global and advances even if the write below fails; the failure is thrown,
		// which stops the chain.
		Utils.imgCount++;
		try (FileOutputStream mFileOutStream = new FileOutputStream(fileNew))
		{
			// JPEG at quality 70; the stream is closed by try-with-resources even if compress
			// throws.
			Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, mFileOutStream);
			mFileOutStream.flush();
		}

		return fileNew.getAbsolutePath();
	}
	
	class SaveScaleBitmap extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{
			Boolean b = false;
			try
			{
				Utils.createImageList.add(saveImage());
				// Reads back the entry at cnt, so createImageList is expected to hold exactly cnt
				// paths before this step appends one.
				db.addImageDetail(Utils.createImageList.get(cnt));
				b = true;
			}
			catch (Exception e)
			{
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// Each step prepares and saves one image, then starts the next pair of tasks, so the
			// images are handled one at a time and in order. The last index or a failure ends the
			// chain.
			if (!result)
			{
				if (pd != null)
					pd.dismiss();
				Toast.makeText(DisplayAlbumActivity.this, "Error in Creating Image ", Toast.LENGTH_SHORT).show();
			}
			else if (cnt < length - 1)
			{
				// Progress is the share of images finished, for example cnt 2 of length 5 gives
				// 40.
				pd.setProgress(cnt * 100 / length);
				cnt++;
				new prepareImageForSave().execute();
			}
			else
			{
				cnt = 0;
				if (pd != null && pd.isShowing())
					pd.dismiss();

				if (Utils.bitmap != null)
					Utils.bitmap.recycle();

				// The selection is emptied only after the last image is saved.
				if (Utils.selectImageList.size() > 0)
					Utils.selectImageList.clear();
				
				Intent in = new Intent(DisplayAlbumActivity.this, SelectionListActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		}
	}

	class prepareImageForSave extends AsyncTask<Void, Void, Boolean>
	{
		String path;
		int newwidth, newheight, x, y;

		@Override
		protected void onPreExecute()
		{
			// The path lookup runs here, on the main thread, before doInBackground starts.
			path = getRealPathFromURI(Uri.parse(Utils.selectImageList.get(cnt).imgUri));
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			Boolean b = false;
			File f = new File(path);
			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image bounds, so calculateInSampleSize can pick a
				// downsampling factor from the real size and the screen size.
				options.inJustDecodeBounds = true;
				try (FileInputStream in = new FileInputStream(f))
				{
					BitmapFactory.decodeStream(in, null, options);
				}
				options.inSampleSize = BitmapCompression.calculateInSampleSize(options, screenwidth, screenheight);
				options.inJustDecodeBounds = false;

				// The previous image's bitmap is recycled before the new one is decoded, so only
				// one full bitmap is held at a time.
				if (Utils.bitmap != null)
				{
					Utils.bitmap.recycle();
					Utils.bitmap = null;
				}

				try (FileInputStream in = new FileInputStream(f))
				{
					Utils.bitmap = BitmapFactory.decodeStream(in, null, options);
				}

				BitmapCompression.adjustImageOrientationUri(mContext, Uri.parse(Utils.selectImageList.get(cnt).imgUri));

				// When the decode returns null, it is tried once more with the same options.
				if (Utils.bitmap == null)
					try (FileInputStream in = new FileInputStream(f))
					{
						Utils.bitmap = BitmapFactory.decodeStream(in, null, options);
					}
			}
			catch (Exception e)
			{
				b = false;
				return b;
			}

			if (Utils.bitmap == null)
				return b;

			int imgwidth = Utils.bitmap.getWidth();
			int imgheight = Utils.bitmap.getHeight();
			// The longer side is fitted to screenwidth and the image is centered on the other
			// axis. For 1200x900 with screenwidth 1080, newheight is 810 and y is (1080-810)/2 =
			// 135; a 900x1200 image gives newwidth 810 and x 135.
			if (imgwidth > imgheight)
			{
				newwidth = screenwidth;
				newheight = (imgheight * screenwidth) / imgwidth;
				x = 0;
				y = (screenwidth - newheight) / 2;
			}
			else
			{
				newheight = screenwidth;
				newwidth = (imgwidth * screenwidth) / imgheight;
				y = 0;
				x = (screenwidth - newwidth) / 2;
			}

			if (Utils.bitmap != null)
			{
				Utils.bitmap = Bitmap.createScaledBitmap(Utils.bitmap, newwidth, newheight, false);
				// createScaledImage reads the scaled Utils.bitmap and the square result replaces
				// it.
				Utils.bitmap = createScaledImage(x, y);
				b = true;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				// Saving starts only after this image is ready, so the two tasks alternate and
				// never overlap.
				new SaveScaleBitmap().execute();
			}
			else
			{
				if (pd != null)
					pd.dismiss();
				Toast.makeText(DisplayAlbumActivity.this, "Error in Creating Image ", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Go back to the album list if this album is no longer available
		try
		{
			// Any exception from this lookup, such as a position past the end of the list, sends
			// the user to AlbumListActivity with the activities above it cleared.
			String bucketid = Utils.buckets.get(bucketPos).bucketid;
		}
		catch (Exception e)
		{
			Intent in = new Intent(DisplayAlbumActivity.this, AlbumListActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The screen may sleep again once the user leaves, because onCreate set the keep-screen-on
		// flag.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		int length = Utils.buckets.get(bucketPos).images.size();
		int count = 0;
		for (int i = 0; i < length; i++)
		{
			int imgPos = Utils.buckets.get(bucketPos).images.get(i).imgPos;
			if (imgPos >= 0)
				count++;
		}

		Utils.buckets.get(bucketPos).count = count;
		finish();
	}

	@Override
	protected void onDestroy()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if (imageLoader != null)
		{
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}
	
	private void initImageLoader()
	{
		// Thumbnails are cached in memory and on disk, decoded as RGB_565, and faded in over 400
		// ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
		
		
		// WeakMemoryCache lets the memory cache's bitmaps be garbage-collected under memory
		// pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

}
