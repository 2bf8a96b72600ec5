/*
 * Lists the device's image folders in a two-column grid, lets the user pick images across them,
 * and turns the picks into numbered JPEG slides. A background scan of the media store fills both
 * the grid's album list and Utils.buckets, where each image starts with imgPos -1. When the album
 * screen opened by openAlbum returns, the per-bucket counts are summed into the total. Next
 * gathers every image with imgPos >= 0 into Utils.selectImageList and then works through them one
 * at a time. prepareImageForSave decodes an image at reduced size, and SaveScaleBitmap writes it
 * to the temp folder and records its path. Each step starts the next from its onPostExecute, so
 * steps never overlap, and they share cnt, length, pd and Utils.bitmap.
 */
package tellador.photo.slideshow.musicc.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import love.photo.slideshow.musicc.R;

import tellador.photo.slideshow.musicc.adapter.RecyclerGallaryAlbumAdapter;
import tellador.photo.slideshow.musicc.dbhelper.AssetsDataBaseHelper;
import tellador.photo.slideshow.musicc.model.AlbumImages;
import tellador.photo.slideshow.musicc.model.GallaryAlbum;
import tellador.photo.slideshow.musicc.model.ImageSelect;
import tellador.photo.slideshow.musicc.model.SelectBucketImage;

import photo.slideshow.utils.BitmapCompression;
import photo.slideshow.utils.PreferenceManager;
import photo.slideshow.utils.Utils;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class AlbumListActivity extends Activity {

	/**
	 * Both static references are set in onCreate and keep pointing at the most recently created
	 * instance; mContext is the Context used throughout this class.
	 */
	public static AlbumListActivity act;
	public static int noofphotos;
	ListView llAlbumlist;
	private InterstitialAd iad;
	Button btnNext,btnBack;
	RecyclerView.LayoutManager gridmanager;
	RecyclerView recycView;
	ProgressDialog pd;
	/**
	 * Guards Next against repeated taps: it is set on the first tap, cleared two seconds later by
	 * a posted Runnable, and also cleared in onResume.
	 */
	boolean isClicked;
	RecyclerGallaryAlbumAdapter adapter;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Album tiles for the grid, one per distinct bucket id, in the order the media query returns
	 * them; getMedia fills this off the main thread, and it is bound to an adapter only
	 * afterwards.
	 */
	ArrayList<GallaryAlbum> data = null;
	/**
	 * Scan state for getMedia: selection and albumdata collect the current bucket's images until
	 * the bucket id read from the cursor differs from lastBucketID.
	 */
	SelectBucketImage selection=null;
	String lastBucketID="";
	ArrayList<AlbumImages> albumdata=null;
	TextView tvTotal;

	public static Activity mContext;
	/**
	 * length is the number of selected images, set by getSelection and read by SaveScaleBitmap to
	 * detect the last one; the screen sizes are read in getSelection before the export starts.
	 */
	int screenwidth, screenheight,length;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_album_list);
		act=this;
		mContext = this;
		
		TextView tv=findViewById(R.id.tvHeader);
		tv.setTypeface(Utils.tf);
		
		data = new ArrayList<GallaryAlbum>();
		findById();
		
	}
	
	
	private void findById() {
		recycView=findViewById(R.id.recycler_view);
		gridmanager=new GridLayoutManager(mContext, 2);
		recycView.setLayoutManager(gridmanager);
		
		// The total is reset before the scan starts, so the label shows "(0)" until the album
		// screen returns.
		Utils.totalCountSelection=0;
		new getMediaAsync().execute();
		
		
		btnNext=findViewById(R.id.btnNext);
		btnNext.setOnClickListener(onclicknext);
		
		btnBack=findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickback);
		
		tvTotal=findViewById(R.id.tvTotal);
		tvTotal.setText("("+Utils.totalCountSelection+")");
	}

	private void getMedia() {
		
		Uri mediaUri =MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		final String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		
		// skip the app's own output folder
		String[] selectionargs={getResources().getString(R.string.app_folder_name)};
		ArrayList<String> ids=new ArrayList<>();
		Utils.buckets.clear();
		// Sorting by folder name and then by newest id keeps each bucket's rows together unless
		// two buckets share a display name; the first row of a bucket is its highest id, which
		// becomes its cover.
		Cursor cursor = getContentResolver().query(mediaUri, projection,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" != ?" ,selectionargs, MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" ASC,"+
		 MediaStore.Images.Media._ID+" DESC");
		if(cursor.moveToFirst()){
			
			final int bucketDisplayNameIndex=cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			final int bucketIdIndex=cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			final int imageIdIndex=cursor.getColumnIndex(MediaStore.Images.Media._ID);
			// Seeding with the first row's bucket keeps that row from flushing an empty bucket.
			lastBucketID=cursor.getString(bucketIdIndex);
			selection=new SelectBucketImage();
			albumdata=new ArrayList<AlbumImages>();
			selection.bucketid=lastBucketID;
			do {
				
				GallaryAlbum gallBucket=new GallaryAlbum();
				gallBucket.bucketName=cursor.getString(bucketDisplayNameIndex);
				gallBucket.bucketId=cursor.getString(bucketIdIndex);
				int id = cursor.getInt(imageIdIndex);
				Uri thumbUri=Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""+id);
				// Only the first row of each bucket id becomes a grid tile, with that image as the
				// cover.
				if(!ids.contains(gallBucket.bucketId)){
					ids.add(gallBucket.bucketId);
					gallBucket.imgUri=thumbUri;
					gallBucket.imgId=id;
					data.add(gallBucket);
					
					// A new bucket id ends the previous run, which is copied into Utils.buckets
					// before the current row goes into a fresh list. For example, rows A1, A2, B1
					// flush A with [A1, A2] at B1, and B1 then starts the new list.
					if(!lastBucketID.equals(gallBucket.bucketId)){
						selection.bucketid=lastBucketID;
						selection.images=new ArrayList<AlbumImages>();
						selection.images.addAll(albumdata);
						Utils.buckets.add(selection);
						lastBucketID=gallBucket.bucketId;
						selection=new SelectBucketImage();
						albumdata=new ArrayList<AlbumImages>();
					}
				}
				AlbumImages albumimg=new AlbumImages();
				albumimg.imgUri=thumbUri;
				albumimg.imgId=id;
				// -1 marks an image as not picked; elsewhere in this class any imgPos >= 0 counts
				// as a selection.
				albumimg.imgPos=-1;
				albumdata.add(albumimg);
			} while (cursor.moveToNext());
			
			// The loop flushes a bucket only when the next one starts, so the last bucket is
			// flushed here. With no rows at all, nothing is added to Utils.buckets.
			selection.bucketid=lastBucketID;
			selection.images=new ArrayList<AlbumImages>();
			selection.images.addAll(albumdata);
			Utils.buckets.add(selection);
		}
		cursor.close();
	}
	
	
	View.OnClickListener onclicknext=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// While isClicked is set, a tap does nothing here but still schedules another reset
			// below.
			if(!isClicked){
				if (Utils.createImageList !=null && Utils.createImageList.size() > 0){
					// These lists are emptied so the export starts fresh. SaveScaleBitmap reads
					// createImageList at index cnt, which matches the path it just added only if
					// the list began empty.
					Utils.createImageList.clear();
				}
				if (Utils.selectedImagesUri !=null && Utils.selectedImagesUri.size() > 0){
					Utils.selectedImagesUri.clear();
					
			    }
				Utils.selectImageList.clear();
				new getSelection().execute();
				imageLoader.clearDiskCache();
				imageLoader.clearMemoryCache();
				isClicked=true;
			}
			new Handler().postDelayed(new Runnable() {            

	              @Override
	              public void run() {
	                  isClicked = false;
	              }
	          }, 2000);
		}
	};

	View.OnClickListener onclickback=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			onBackPressed();
			
		}
	};
	
	
	/**
	 * bucketPos is the tile position and is sent under the key "bucketid". Request code 0 makes
	 * onActivityResult recount the selections, and the interstitial shows only if it has already
	 * loaded.
	 */
	public void openAlbum(int bucketPos) {
		Intent in = new Intent(mContext, DisplayAlbumActivity.class);
		in.putExtra("bucketid", bucketPos);
		startActivityForResult(in, 0);
		if (iad.isLoaded()) {
			iad.show();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // Request 0 means the album screen returned, so the total is rebuilt from every bucket's
	    // count; for example, counts 2, 0 and 3 give "(5)". Request 69 is the return from
	    // SelectionListActivity and only redraws the grid.
	    if (adapter != null && requestCode == 0) {
	    	int length = Utils.buckets.size();
	    	Utils.totalCountSelection =0;
			if (length > 0) {
				for(int cnt=0;cnt<length;cnt++){
					if (Utils.buckets.get(cnt).count != 0) {
						Utils.totalCountSelection +=Utils.buckets.get(cnt).count;
					}
				}
			}
	    	tvTotal.setText("(" + Utils.totalCountSelection + ")");
	    	adapter.notifyDataSetChanged();
		}else if(adapter != null && requestCode == 69) {
			adapter.notifyDataSetChanged();
			
		}
	}
	   
	@SuppressWarnings("deprecation")
	private String getRealPathFromURI(final Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null, null);  
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// An image gone from the media store gives "", which fails as a file that can't be read.
		String path = cursor.moveToFirst() ? cursor.getString(column_index) : "";
		cursor.close();
		return path;
	}

	/**
	 * Writes Utils.bitmap as a JPEG at quality 70, naming the file from Utils.imgCount padded to
	 * five digits, then increments the counter; imgCount 7 gives slide_00007.jpg and leaves 8. A
	 * write IOException propagates to SaveScaleBitmap, which treats it as failure.
	 */
	private String saveImage() throws IOException {
		String path = Utils.getPath(mContext);
		File mFileTemp = new File(path + "/temp");
		if (!mFileTemp.exists()){
			mFileTemp.mkdirs();
		}
		// A .nomedia file makes the media scanner skip this folder, so the slides stay out of
		// getMedia's query; a failure to create it is only logged.
		File nomedia=new File(mFileTemp, ".nomedia");
		try {
			nomedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mFileTemp = new File(mFileTemp, "slide_"+String.format(Locale.US, "%05d", Utils.imgCount)+".jpg");
		Utils.imgCount++;
		try(FileOutputStream out = new FileOutputStream(mFileTemp)){
			Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
		}
		
		return mFileTemp.getAbsolutePath();
	}
	 @Override
	    public void onBackPressed() {
	    	// Gathers the picked images the same way getSelection does, to decide whether to warn;
	    	// each one takes a new index id from PreferenceManager and advances the stored
	    	// counter.
	    	int llength = Utils.buckets.size();
			for(int i=0;i<llength;i++) {
				int len = Utils.buckets.get(i).images.size();
				for(int j=0;j<len;j++) {
					int imgPos = Utils.buckets.get(i).images.get(j).imgPos;
					
					if(imgPos>= 0){
						
						ImageSelect selval = new ImageSelect();
						selval.indexId = PreferenceManager.getIndexId();
						PreferenceManager.setIndexId(PreferenceManager.getIndexId()+1);
						selval.imgId = Utils.buckets.get(i).images.get(j).imgId;
						selval.imgUri = Utils.buckets.get(i).images.get(j).imgUri.toString();
						selval.cropIndex = -1;
						selval.imgPos = imgPos;
						Utils.selectImageList.add(selval);
					}
				}
			}
			// The HashSet removes duplicates according to ImageSelect's equals and hashCode, and
			// the list loses its previous order.
			HashSet<ImageSelect> set=new HashSet<ImageSelect>();
	    	set.addAll(Utils.selectImageList);
	    	Utils.selectImageList.clear();
	    	Utils.selectImageList.addAll(set);
	    	HashSet<String> set1=new HashSet<String>();
	    	set1.addAll(Utils.selectedImagesUri);
	    	Utils.selectedImagesUri.clear();
	    	Utils.selectedImagesUri.addAll(set1);
	    	length=Utils.selectImageList.size();
	    	// With any picks the user must confirm first. In either case the activity finishes at
	    	// once if no interstitial is loaded, or when the ad closes through the listener.
	    	if(length>0){
	    		AlertDialog.Builder adb=new AlertDialog.Builder(this);
		        adb.setTitle("Alert!!!");
		        adb.setMessage("you are going to remove selection. Are you sure you want to back from gallery?");
		        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int id) {
		            	dialog.cancel();
		            	if (iad.isLoaded()) {
		    				iad.show();
		    			}else{
		    				finish();
		    			}
		            	iad.setAdListener(new AdListener(){
		    				@Override
		    				public void onAdOpened() {
		    					super.onAdOpened();
		    				}
		    				@Override
		    	            public void onAdClosed() { 
		    					finish();
		    	            }
		    			});
		            }
		        });
		        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int id) {
		                dialog.cancel();
		            }
		        });
		        adb.create().show();
	    	}else{
	    		if (iad.isLoaded()) {
					iad.show();
				}else{
					finish();
				}
	    	}
	    	iad.setAdListener(new AdListener(){
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
				@Override
	            public void onAdClosed() { 
					finish();
	            }
			});
	    }

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if(imageLoader!=null){
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		 
		// A new interstitial is created and loaded on every resume, so isLoaded reflects only the
		// load started here.
		iad = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        iad.setAdUnitId(getString(R.string.pswminterestial));
        iad.loadAd(new AdRequest.Builder().build());

        //banner ad
        AdView adView=findViewById(R.id.adView);

        // Start loading the ad in the background.
        adView.loadAd(new AdRequest.Builder().build());
		
		super.onResume();
		
		// Returning from another screen clears the Next guard straight away.
		isClicked = false;
		if (imageLoader == null) {
			initImageLoader();
		}
	}
	
	private void initImageLoader() {
		// Images are cached in memory and on disk, scaled exactly to their views, and faded in
		// over 200 ms; the memory cache holds bitmaps weakly.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(200)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	
	AssetsDataBaseHelper db=null;
	 private class getSelection extends AsyncTask<Void, Void, Boolean>{
		 
		int llength;
		 
		@Override
		 protected void onPreExecute() {
			// A failure here is only logged, and db stays null; SaveScaleBitmap then fails on the
			// first image.
			try {
				db=new AssetsDataBaseHelper(getApplicationContext());
			}catch(Exception e){
				e.printStackTrace();
			}
			// This non-cancelable horizontal dialog serves as the progress bar for the whole
			// export; it replaces the loading dialog in pd.
			pd = new ProgressDialog(AlbumListActivity.this);
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			 // The bucket count is read on the main thread before the background loop walks the
			 // buckets.
			 llength=Utils.buckets.size();
		 }
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
				for(int i=0;i<llength;i++) {
					int len = Utils.buckets.get(i).images.size();
					for(int j=0;j<len;j++) {
						int imgPos = Utils.buckets.get(i).images.get(j).imgPos;
						
						if(imgPos >= 0){
							
							ImageSelect selval = new ImageSelect();
							selval.indexId = PreferenceManager.getIndexId();
							PreferenceManager.setIndexId(PreferenceManager.getIndexId()+1);
							selval.imgId = Utils.buckets.get(i).images.get(j).imgId;
							selval.imgUri = Utils.buckets.get(i).images.get(j).imgUri.toString();
							selval.cropIndex = -1;
							selval.imgPos = imgPos;
							Utils.selectImageList.add(selval);
						}
					}
				}
				// The count is stored in the shared field so SaveScaleBitmap knows when the last
				// image is done.
				length=Utils.selectImageList.size();
				if(length<=0)
					return false;
				else
					return true;
			
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			if(result){
				// Numbering starts at the list size plus one; because Next emptied the list, the
				// first slide is slide_00001.jpg.
				Utils.imgCount=Utils.createImageList.size()+1;
				if(Utils.imgCount==0){
					Utils.imgCount=1;
				}
				// cnt starts the export at the first selected image; the screen width is read here
				// because prepareImageForSave sizes every image by it.
				cnt=0;
				DisplayMetrics outMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				screenwidth  = outMetrics.widthPixels;
				screenheight = outMetrics.heightPixels;
				new prepareImageForSave().execute();
				
			}else{
				if (pd != null) {
					 pd.dismiss();
				}
				Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}
		
	}
	 
	int cnt=0;
	/**
	 * One instance handles the image at index cnt of Utils.selectImageList.
	 */
	class prepareImageForSave extends AsyncTask<Boolean, Void, Boolean>{
		
		String path;boolean isDuplicate;String mLastPath="";
		 int newwidth, newheight, x, y;
		@Override
		protected void onPreExecute() {
			// mLastPath belongs to this instance and starts as "" in each new task. As a result,
			// isDuplicate is true only when the resolved path is "", and that case ends the export
			// with the error toast.
			path=getRealPathFromURI(Uri.parse(Utils.selectImageList.get(cnt).imgUri));
			if(!mLastPath.equals(path)){
				Utils.selectedImagesUri.add(Utils.selectImageList.get(cnt).imgUri);
	    		isDuplicate=false;
	    	}else{
	    		isDuplicate=true;
	    	}
			mLastPath=path;
			
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			if(isDuplicate){
				return false;
			}
			
			File f = new File(path);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass decodes only the bounds, so inSampleSize can be chosen against a
				// square of side screenwidth before any pixels load.
				options.inJustDecodeBounds = true;
				try (FileInputStream in = new FileInputStream(f)) {
					BitmapFactory.decodeStream(in, null, options);
				}
				options.inSampleSize = BitmapCompression.calculateInSampleSize(options, screenwidth, screenwidth);
				options.inJustDecodeBounds = false;
				// The previous image is recycled first, so only one full bitmap is held at a time.
				if (Utils.bitmap != null) {
					Utils.bitmap.recycle();
					Utils.bitmap = null;
				}
				try (FileInputStream in = new FileInputStream(f)) {
					Utils.bitmap = BitmapFactory.decodeStream(in, null, options);
				}
				BitmapCompression.adjustImageOrientationUri(mContext,Uri.parse(Utils.selectImageList.get(cnt).imgUri));
				// If the decode returned null, it is tried once more with the same options.
				if(Utils.bitmap == null)
				try (FileInputStream in = new FileInputStream(f)) {
					Utils.bitmap = BitmapFactory.decodeStream(in, null, options);
				}
			} catch (Exception e) {
				return false;
			}
			int imgwidth = Utils.bitmap.getWidth();
			int imgheight = Utils.bitmap.getHeight();
			// Fits the bitmap inside a square of side screenwidth, keeping its aspect ratio, and
			// centres it with x and y. For example, with width 1080 a 2000x1500 bitmap gives
			// 1080x810 and y=135, while 1500x2000 gives 810x1080 and x=135. Square images take the
			// else branch, and the divisions truncate.
			if (imgwidth > imgheight) {
				newwidth = screenwidth;
				newheight = (imgheight * screenwidth) / imgwidth;
				x = 0;
				y = (screenwidth - newheight) / 2;
			} else {
				newheight = screenwidth;
				newwidth = (imgwidth * screenwidth) / imgheight;
				y = 0;
				x = (screenwidth - newwidth) / 2;
			}
			return true;
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				new SaveScaleBitmap().execute();
			}else{
				if (pd != null) {
					 pd.dismiss();
				}
				Toast.makeText(mContext,"Error in Creating Image ", Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}
	}
	
	class SaveScaleBitmap extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			 try {
				 // The new path is appended and then recorded by index cnt, which matches because
				 // the list started empty. A null db or a failed write throws inside the try, and
				 // the task returns false.
				 Utils.createImageList.add(saveImage());
					db.addImageDetail(Utils.createImageList.get(cnt));
					return true;
			 }catch(Exception e){
				 
			 }
			 return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				// A slide that could not be stored or recorded stops the export, as a failed decode does.
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(mContext,"Error in Creating Image ", Toast.LENGTH_SHORT).show();
				finish();
			} else if (cnt < length-1) {

				pd.setProgress(cnt * 100 / (length));
				cnt++;
				new prepareImageForSave().execute();

			} else {
				// Last image: cnt is reset and the selection cleared, then SelectionListActivity
				// opens with code 69, so its return only redraws the grid.
				cnt=0;
				if (pd!=null && pd.isShowing()){
					pd.dismiss();
				}
				if(Utils.bitmap!=null){
					Utils.bitmap.recycle();
				}
				if(Utils.selectImageList.size()>0){
					Utils.selectImageList.clear();
				}
				Intent in = new Intent(AlbumListActivity.this, SelectionListActivity.class);
				startActivityForResult(in, 69);
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		
		}
	}
	
	
	
	class getMediaAsync extends AsyncTask<Void, Void, String>{
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(AlbumListActivity.this);
			pd.setMessage("Loading album...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// getMedia runs here off the main thread and fills data; the adapter is created only
			// in onPostExecute, so it never sees a partly filled list.
			getMedia();
			return null;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter= new RecyclerGallaryAlbumAdapter(mContext, data,imageLoader);
			recycView.setAdapter(adapter);
			pd.dismiss();
		}
		
	}
}
