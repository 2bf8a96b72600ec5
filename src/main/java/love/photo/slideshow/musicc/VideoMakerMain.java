/*
 * Previews and renders a photo slideshow video. The slide_00* photos in the app folder on external
 * storage are decoded into bArr, and animate() chains fade animations through them at usersec
 * seconds each while the MediaPlayer plays the chosen track from seekTime. The bottom buttons open
 * panels for music, filters, frames, interval and stickers. Each choice is stored in Utils static
 * fields (filterIndex, framePostion, audioSelected, clgstickerviewsList), which both the preview
 * and the renderer read. Create runs ProcessImage, which draws each photo with its filter, frame
 * and stickers onto a square canvas in a temp folder. ProcessVideo then hands encoder arguments to
 * PhotoSlideMakerCmd.vidMaker, cleans up and opens the result in VideoViewActivity.
 */
package love.photo.slideshow.musicc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norratec.DownloadData;
import com.norratec.HsItem;
import com.norratec.PrefetchData;
import com.norratec.MyDownloadListener;
import com.norratec.onDataLoad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage.ResponseListener;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import tellador.photo.slideshow.musicc.act.VideoViewActivity;
import tellador.photo.slideshow.musicc.adapter.RecyclerMusicAdapter;
import tellador.photo.slideshow.musicc.filter.IF1977Filter;
import tellador.photo.slideshow.musicc.filter.IFAmaroFilter;
import tellador.photo.slideshow.musicc.filter.IFHefeFilter;
import tellador.photo.slideshow.musicc.filter.IFHudsonFilter;
import tellador.photo.slideshow.musicc.filter.IFInkwellFilter;
import tellador.photo.slideshow.musicc.filter.IFLomoFilter;
import tellador.photo.slideshow.musicc.filter.IFLordKelvinFilter;
import tellador.photo.slideshow.musicc.filter.IFNashvilleFilter;
import tellador.photo.slideshow.musicc.filter.IFRiseFilter;
import tellador.photo.slideshow.musicc.filter.IFSierraFilter;
import tellador.photo.slideshow.musicc.filter.IFToasterFilter;
import tellador.photo.slideshow.musicc.filter.IFValenciaFilter;
import tellador.photo.slideshow.musicc.filter.IFWaldenFilter;
import tellador.photo.slideshow.musicc.filter.IFXprollFilter;
import tellador.photo.slideshow.musicc.model.FramePointSet;
import tellador.photo.slideshow.musicc.model.MusicModel;
import tellador.photo.slideshow.musicc.sticker.StickerData;
import tellador.photo.slideshow.musicc.sticker.StickerListActivity;
import tellador.photo.slideshow.musicc.sticker.StickerSingleFingerView;
import tellador.photo.slideshow.musicc.sticker.StickerTagView;

import photo.slideshow.musicc.PhotoSlideMakerCmd;
import photo.slideshow.utils.BitmapCompression;
import photo.slideshow.utils.PreferenceManager;
import photo.slideshow.utils.Utils;

/**
 * One activity serves as the listener for both seek bars (interval and music), for the frame list
 * and download callbacks, and for the filtered bitmaps that GPUImage returns when it builds filter
 * thumbnails.
 */
public class VideoMakerMain extends Activity implements
		OnSeekBarChangeListener, onDataLoad, MyDownloadListener,
		ResponseListener<Bitmap> {
	/**
	 * Set to the current instance in onCreate and used as the Context for dialogs, toasts, the
	 * music adapter and the post-encode runnable.
	 */
	public static Activity mContext;

	/**
	 * Request code for the sticker picker; onActivityResult checks it first, before any other
	 * result.
	 */
	public static final int RESULT_FROM_STICKER = 4;
	public static final int BACK_FROM_MUSIC = 99;

	HorizontalScrollView HsList, HsFrameList;
	LinearLayout llFrameList, llHsList, llSeek;
	ArrayList<LinearLayout> ivThumbEffect, ivFilterEffect;
	TextView tvTrackDuration, tvMusicTrackName, tvStartVideo, tvEndVideo;
	RelativeLayout llSelectedMusic;
	/**
	 * Kept in a field so onclickFilterList can cancel it; both its doInBackground loop and
	 * onlistLoaded stop adding frame thumbnails once it is cancelled.
	 */
	addFrameThumbToHs framesHsTask;

	SeekBar seekMusic;
	private int filterThumbCount;
	/**
	 * selectedFrame and selectedFilter are indices into the thumbnail rows, where entry 0 is the
	 * no-frame or Default entry.
	 */
	int selectedFrame, selectedFilter, selectedTrans;
	private boolean isFilterClicked;
	/**
	 * Movie length in seconds, equal to the photo count times the seconds per photo; for example,
	 * 6 photos at 3.5 s give 21. Play sets sbvideo's max to this value times 1000, and the encoder
	 * compares it with the remaining track time.
	 */
	float MovieLength;
	TextView tvseekUserSec;
	TextView txtMovieLentgh;
	TextView txtInterval;
	FrameLayout flRec, flPreview;
	String startTime;
	/**
	 * Number of tracks getMusic kept; the music panel height is derived from it at 80 px per row.
	 */
	int audioCount;

	private ImageLoader imageLoader;
	DisplayImageOptions optsFull, optsThumb;
	Button btnFilter, btnFrame, btnSecond, btnSticker, btnCloseMusic;

	ImageView slide_0, slide_frame;
	SeekBar sbvideo, sbInterval;
	/**
	 * Stays null until a track is chosen; closing the music bar stops, releases and nulls it
	 * again, so every use checks for null first.
	 */
	MediaPlayer mp = null;
	Button slidePlay, selectmusic, recordButton;
	/**
	 * Seconds per photo held as text, for example "2" or "3.5". animate parses it into the slide
	 * duration, and the encoder receives it as the input rate "1/" + usersec.
	 */
	String usersec = "2", mExtension;
	/**
	 * lastImageIndex is the slide animate last finished, with -1 meaning stopped or reset.
	 * seekTime is the start position in the track, in milliseconds, taken from the music seek bar.
	 */
	int lastImageIndex = -1, seekTime = 0;
	public String ext = ".jpg";
	/**
	 * handler delays the post-encode runnable; hv drives the 100 ms preview progress ticker.
	 */
	Handler handler = new Handler(), hv = new Handler();
	RecyclerView recyclerView;
	/**
	 * True from the Create tap until encoding finishes; the back button does nothing while it is
	 * set.
	 */
	boolean isProcessing = false;
	/**
	 * When set, the end branch of animate that runs when the index is unchanged resets
	 * lastImageIndex to -1, so the preview shows the first slide.
	 */
	boolean isBackFromMusic = false;
	boolean isPlay = false;
	/**
	 * Decides whether ProcessVideo builds arguments with an audio input.
	 */
	boolean addMusic = false;
	String userVideoName = "";

	Animation slide_out;
	int duration = 0, screenwidth, screenheight, frameWidth;
	Button btnBack;

	/**
	 * Decoded preview bitmaps in sorted file-name order, without slide_00000; ProcessImage does
	 * not use them and Create clears them to free memory.
	 */
	ArrayList<Bitmap> bArr = new ArrayList<Bitmap>();
	String[] names;
	/**
	 * True while filter thumbnails are being built; response() ignores incoming bitmaps when it is
	 * false, and the frame task sets it false.
	 */
	private boolean addEffectThumbsAsync;
	private boolean isMusicLoading = true;
	/**
	 * hsViewsList and hsViewsFilterList hold the thumbnail backgrounds that the apply listeners
	 * recolor to mark the selection, in the same order as ivThumbEffect and ivFilterEffect.
	 */
	ArrayList<FrameLayout> hsViewsList = new ArrayList<FrameLayout>();
	ArrayList<FrameLayout> hsViewsFilterList = new ArrayList<FrameLayout>();
	/**
	 * One download badge per frame thumbnail, appended in list order by both the asset loop and
	 * onlistLoaded, so Utils.framePostion also indexes this list.
	 */
	ArrayList<ImageView> listDownloadIV = new ArrayList<ImageView>();

	private RecyclerMusicAdapter mAdapter;

	/**
	 * Full paths of the source photos for ProcessImage, in the same sorted order
	 * getSelectionListtoDisplay uses for bArr.
	 */
	ArrayList<String> fileList;

	View.OnClickListener onclickbtnback = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isProcessing) {
				onBackPressed();
			}

		}
	};
	/**
	 * Toggles preview playback. Starting loads bArr if it is empty, shows the first slide, chains
	 * animate, starts the track and runs a ticker that adds 100 to sbvideo every 100 ms. Stopping
	 * ends the chain, resets the bar and stores the track position.
	 */
	View.OnClickListener onclickPlaySlide = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				isBackFromMusic = false;
				if (isPlay == false) {
					slidePlay
							.setBackgroundResource(R.drawable.pause_btn);
					// bArr can still be empty if onResume found no photos; the retry here covers
					// photos that appeared since.
					if (bArr.size() <= 0) {
						getSelectionListtoDisplay();
					}
					if (bArr.size() > 0) {
						slide_0.setImageBitmap(bArr.get(0));
						// When stopped lastImageIndex is -1, so the chain starts at slide 0.
						animate(slide_0, lastImageIndex + 1, false);
						if (mp != null) {
							mp.start();
						}
						// For example, 5 photos at 2 s give MovieLength 10, so the max is 10000
						// and the ticker reaches it after 100 ticks.
						sbvideo.setMax(Math.round(MovieLength * 1000));
						sbvideo.setProgress(0);
						hv.postDelayed(imgVideoPlayUpdatetion, 100);
					} else {
						Toast.makeText(getApplicationContext(),
								"image copy failed", Toast.LENGTH_SHORT).show();
					}

				} else {
					if (bArr.size() > 0) {
						slidePlay
								.setBackgroundResource(R.drawable.play_unpresed);
						// Passing the current index, rather than the next one, makes the end
						// listener take its no-advance branch, so the chain stops after this
						// animation.
						animate(slide_0, lastImageIndex, false);
						hv.removeCallbacks(imgVideoPlayUpdatetion);
						sbvideo.setProgress(0);
						if (mp != null && mp.isPlaying()) {
							// The position is saved into the static currentSeek before the pause.
							currentSeek = mp.getCurrentPosition();

							mp.pause();

						}
					}
				}
				// Runs after either branch; if an exception is thrown earlier, the catch skips
				// this line and isPlay keeps its old value.
				isPlay = !isPlay;
			} catch (Exception ex) {
			}
		}
	};
	/**
	 * With a track already chosen this only shows the selected-track bar. Otherwise it stops any
	 * preview and toggles the music list panel, once the background task in onCreate has built
	 * mAdapter.
	 */
	OnClickListener onclickbtnAddMusic = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			slidePlay.setBackgroundResource(R.drawable.play_unpresed);
			HsFrameList.setVisibility(View.GONE);
			HsList.setVisibility(View.GONE);
			llSeek.setVisibility(View.GONE);
			if (addMusic) {
				llSelectedMusic.setVisibility(View.VISIBLE);
			} else {
				isFilterClicked = false;
				// isMusicLoading stays true until the onPostExecute of the loader task in
				// onCreate, so mAdapter may not exist before that.
				if (isMusicLoading) {
					Toast.makeText(mContext,
							"Music list is loading..try again afater some seconds",
							Toast.LENGTH_LONG).show();
				} else {
					btnFrame.setClickable(true);
					try {
						if (mp != null) {
							mp.pause();
						}
						if (isPlay == true) {
							lastImageIndex = -1;
							animate(slide_0, lastImageIndex, false);
							isPlay = false;
							hv.removeCallbacks(imgVideoPlayUpdatetion);
							sbvideo.setProgress(0);
						}
					} catch (Exception ex) {

					}
					// If the panel is hidden it is shown with the music button highlighted; if it
					// is already showing, only the button icon is reset.
					if (flRec.getVisibility() != View.VISIBLE) {
						resetBottomClick();
						selectmusic
								.setBackgroundResource(R.drawable.music_presed);
						hideAllHS();

						mAdapter.notifyDataSetChanged();
						flRec.setVisibility(View.VISIBLE);
						if (isMusicLoading) {
							ArrayList<MusicModel> tlist = new ArrayList<MusicModel>();
							tlist.add(new MusicModel("", ""));
							recyclerView.setAdapter(new RecyclerMusicAdapter(
									mContext, tlist));
							recyclerView.setAdapter(mAdapter);
						}

					} else {
						selectmusic
								.setBackgroundResource(R.drawable.music_normal);

					}
				}
			}

		}
	};

	/**
	 * Opens the filter row and stops any preview. The filter thumbnails are built only on the
	 * first open, while the row is still empty, so later opens reuse them.
	 */
	OnClickListener onclickFilterList = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			slidePlay.setBackgroundResource(R.drawable.play_unpresed);
			btnFrame.setClickable(true);
			// Cancelling the frame task stops it and onlistLoaded from appending more frame
			// thumbnails.
			framesHsTask.cancel(true);
			HsFrameList.setVisibility(View.GONE);
			HsList.setVisibility(View.VISIBLE);
			llHsList.setVisibility(View.VISIBLE);
			llSeek.setVisibility(View.GONE);
			flRec.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.GONE);

			if (isPlay == true) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;
				hv.removeCallbacks(imgVideoPlayUpdatetion);
				sbvideo.setProgress(0);
			}
			if (mp != null) {
				mp.pause();
				// Returns the track to the user's chosen start so the next play begins there.
				mp.seekTo(seekTime);
			}
			resetBottomClick();
			btnFilter.setBackgroundResource(R.drawable.filter_presed);

			// Both conditions prevent addThumbToHs from adding a second set of filter thumbnails
			// to the row.
			if (isFilterClicked == false && llHsList.getChildCount() < 1) {

				new addThumbToHs().execute();
			}
			isFilterClicked = true;

		}
	};

	/**
	 * Lists the asset subfolders under stickers and opens the picker on the first one; the picked
	 * bitmap comes back through onActivityResult with RESULT_FROM_STICKER.
	 */
	OnClickListener onclickSticker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// On IOException the array keeps its previous value, which is null on the first
				// tap.
				StickerFolder = getAssets().list("stickers");
			} catch (IOException e) {
			}
			Intent it = new Intent(VideoMakerMain.this,
					StickerListActivity.class);
			it.putExtra("folderName", StickerFolder[0]);
			startActivityForResult(it, RESULT_FROM_STICKER);

		}
	};
	String[] StickerFolder;

	/**
	 * Opens the frame row and stops any preview. The frame button disables itself until another
	 * panel's handler makes it clickable again, so repeated taps have no effect.
	 */
	View.OnClickListener onclickFrameList = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			slidePlay.setBackgroundResource(R.drawable.play_unpresed);
			// v is btnFrame here; the music, filter and seconds handlers call
			// btnFrame.setClickable(true) to re-enable it.
			v.setClickable(false);
			HsFrameList.setVisibility(View.VISIBLE);
			HsList.setVisibility(View.GONE);
			flRec.setVisibility(View.GONE);
			llSeek.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.GONE);

			if (isPlay == true) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;
				hv.removeCallbacks(imgVideoPlayUpdatetion);
				sbvideo.setProgress(0);
			}

			if (mp != null) {
				mp.pause();
				mp.seekTo(seekTime);
			}
			resetBottomClick();
			isFilterClicked = false;
			btnFrame.setBackgroundResource(R.drawable.frame_presed);

		}
	};
	/**
	 * Opens the seconds-per-photo bar after stopping any preview and rewinding the track to
	 * seekTime.
	 */
	OnClickListener onclickSecond = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			slidePlay.setBackgroundResource(R.drawable.play_unpresed);
			isFilterClicked = false;
			HsList.setVisibility(View.GONE);
			HsFrameList.setVisibility(View.GONE);
			btnFrame.setClickable(true);
			llSeek.setVisibility(View.VISIBLE);
			llSelectedMusic.setVisibility(View.GONE);
			flRec.setVisibility(View.GONE);

			if (isPlay == true) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;
				hv.removeCallbacks(imgVideoPlayUpdatetion);
				sbvideo.setProgress(0);
			}
			if (mp != null) {
				mp.pause();
				mp.seekTo(seekTime);
			}
			resetBottomClick();
			btnSecond.setBackgroundResource(R.drawable.time_presed);

		}
	};

	/**
	 * Finds the tapped thumbnail's position in ivFilterEffect, highlights it and stores the choice
	 * in Utils.filterIndex, then resets the preview to slide 0 with the track rewound.
	 */
	OnClickListener onclickFilterApply = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < ivFilterEffect.size(); i++) {
				if (v == ivFilterEffect.get(i)) {
					selectedFilter = i;
					for (int j = 0; j < hsViewsFilterList.size(); j++) {
						if (j == selectedFilter) {

							hsViewsFilterList.get(j).setBackgroundResource(
									R.drawable.selected_frame);
						} else {

							hsViewsFilterList.get(j).setBackgroundResource(
									R.drawable.filter_border);
						}
					}
					// Entry 0 is the Default thumbnail, so -1 turns filtering off in both animate
					// and ProcessImage.
					if (i == 0) {
						Utils.filterIndex = -1;
						if (mp != null) {
							mp.pause();
							mp.seekTo(seekTime);
						}
						lastImageIndex = -1;
						animate(slide_0, lastImageIndex, false);
						isPlay = false;
						return;
					}
					if (mp != null) {
						mp.pause();
						mp.seekTo(seekTime);
					}
					// Filter thumbnails sit one place after their fList entry because Default
					// comes first; for example, tapping position 2 selects fList.get(1), the
					// second filter added in addFilters.
					Utils.filterIndex = i - 1;
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					isPlay = false;
					return;
				}
			}

		}
	};

	/**
	 * Finds the tapped frame thumbnail's index, highlights it, resets the preview and stores the
	 * index in Utils.framePostion. It then fits slide_0 inside the frame and draws the frame image
	 * over it, or downloads the frame first if it is not yet stored.
	 */
	OnClickListener onclickFrameApply = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < ivThumbEffect.size(); i++) {
				if (v == ivThumbEffect.get(i)) {
					selectedFrame = i;
					for (int j = 0; j < hsViewsList.size(); j++) {
						if (j == selectedFrame) {
							hsViewsList.get(j).setBackgroundResource(
									R.drawable.selected_frame);
						} else {
							hsViewsList.get(j).setBackgroundResource(
									R.drawable.filter_border);
						}
					}
					if (mp != null) {
						mp.pause();
						mp.seekTo(seekTime);
					}
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					isPlay = false;

					// Entry 0 clears the frame: slide_0 goes back to filling the preview and the
					// overlay is emptied.
					if (i == 0) {
						Utils.framePostion = -1;
						LayoutParams params = new
								LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						slide_0.setLayoutParams(params);
						slide_0.setScaleType(ScaleType.FIT_CENTER);
						slide_frame.setImageBitmap(null);
					} else {

						Utils.framePostion = i;
						// ivThumbEffect was filled in the same order as list, so i is also the
						// list index.
						HsItem item = list.get(i);
						if (item.isAvailable) {

							int layoutwidth = flPreview.getWidth();
							int layoutheight = flPreview.getHeight();
							// mapFrame reads Utils.framePostion, so it must be set above before
							// this call; a null result means no inner rectangle, and the photo is
							// centered.
							FramePointSet point = mapFrame(layoutwidth,
									layoutheight);
							if (point == null) {
								LayoutParams params = new
										LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								slide_0.setLayoutParams(params);
								slide_0.setScaleType(ScaleType.FIT_CENTER);
							} else {

								LayoutParams params = new
										LayoutParams(
										point.width, point.height);
								params.setMargins(point.left, point.top, 0, 0);
								slide_0.setLayoutParams(params);
								slide_0.setScaleType(ScaleType.FIT_XY);
							}
							try {
								// If loading from assets throws IOException, setOfflineFrame()
								// loads the frame as a local file and applies the insets from
								// dimen.txt.
								slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""), Utils.width, Utils.width));

							} catch (IOException e) {
								setOfflineFrame();
							}

						} else {
							// Removes "/<filename>.png" to get the folder path for the download;
							// for example, "base/rose.png" with filename "rose" becomes "base".
							// Completion comes back through onDownloadCompleted.
							DownloadData down = new DownloadData(
									VideoMakerMain.this, item.path.replace(
											"/" + item.filename + ".png", ""),
									item.filename);
							down.execute();
						}
					}
					return;
				}
			}

		}
	};

	ProgressDialog pd = null;

	/**
	 * Starts rendering: stops the preview, shows a dialog that cannot be dismissed, pauses the
	 * track, frees the preview bitmaps, reads the screen size and runs ProcessImage, which chains
	 * into ProcessVideo.
	 */
	OnClickListener onclickBtnCreate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (isPlay == true) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				hv.removeCallbacks(imgVideoPlayUpdatetion);
				isPlay = false;
			}

			pd = new ProgressDialog(mContext);
			pd.setMessage("Please wait for creating Love slideshow..");
			pd.setIndeterminate(true);
			pd.setProgress(0);
			pd.setCancelable(false);
			pd.show();

			try {
				isProcessing = true;
				if (mp != null) {
					mp.pause();
				}
			} catch (Exception ex) {

			}
			// ProcessImage decodes from the files again, so the preview bitmaps can be released
			// before rendering.
			if (bArr != null && bArr.size() > 0) {
				bArr.clear();

			}

			// screenwidth becomes the side of the square canvas in createScaledImage, so it must
			// be current before ProcessImage runs.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenheight = metrics.heightPixels;
			screenwidth = metrics.widthPixels;
			new ProcessImage().execute();

		}
	};

	String videoname = "", tmpvideoname = "";

	/**
	 * Runs 2 s after encoding finishes: closes the dialog, opens the viewer with the video path
	 * and then ends the process.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Toast.makeText(mContext, "Video Created...",
					Toast.LENGTH_LONG).show();
			handler.removeCallbacks(runnable);
			Intent in = new Intent(mContext,
					VideoViewActivity.class);
			in.putExtra("videourl", videoname);
			in.putExtra("fromList", true);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(in);
			// Runs right after startActivity; the rest of this activity's state is discarded with
			// the process.
			System.exit(0);
		}
	};

	/**
	 * Drops the chosen track: releases the player, clears musicFile and the selection index, and
	 * sets addMusic false so the next encode has no audio input.
	 */
	OnClickListener onclickclosemusic = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			addMusic = false;
			lastImageIndex = -1;
			Utils.audioSelected = -1;
			animate(slide_0, lastImageIndex, false);
			isPlay = false;
			if (mp != null) {
				mp.stop();
				mp.release();
			}
			mp = null;
			musicFile = null;
			llSelectedMusic.setVisibility(View.GONE);
			selectmusic.setVisibility(View.VISIBLE);
			PreferenceManager.setisMusic(false);

		}
	};

	String musicFile = null;
	/**
	 * Advances the preview bar by 100 ms of progress every 100 ms; the SeekBar keeps progress
	 * within its max, and the stop paths remove the callback.
	 */
	Runnable imgVideoPlayUpdatetion = new Runnable() {
		@Override
		public void run() {

			int p = sbvideo.getProgress();
			Log.d("p", p + "");
			p = p + 100;
			sbvideo.setProgress(p);
			hv.postDelayed(this, 100);
		}
	};

	/**
	 * Fourteen labels, one per filter added in addFilters and in the same order.
	 */
	String[] thumbName = { "1977", "Amaro", "Hefe", "Hadson",
			"Inkwell", "Lomo", "Lord Kelvin", "Nashville", "Rise", "Sierra",
			"Toaster", "Valencia", "Walden", "Xp roll" };
	/**
	 * Frame entries: asset frames first, then the optional online frame, then remote themes from
	 * onlistLoaded; Utils.framePostion and thumbnail tags index this list.
	 */
	ArrayList<HsItem> list = new ArrayList<HsItem>();
	/**
	 * The order filters are added here is what Utils.filterIndex refers to.
	 */
	List<GPUImageFilter> fList = new ArrayList<GPUImageFilter>();
	/**
	 * A single instance shared by the preview and the renderer; each use sets the filter, then the
	 * image, then reads the filtered bitmap, so that order has to be kept.
	 */
	GPUImage mGpuImage;

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Resets the Utils selection fields so no filter, frame, track or sticker carries over from an
	 * earlier session. It then fills the filter list, measures the screen and binds the views
	 * before starting the frame thumbnail task and the music list loader.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while previewing and rendering; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PreferenceManager.setisMusic(false);
		isProcessing = false;
		setContentView(R.layout.lay_create_movie);
		// These statics outlive the activity, so without this reset a new session would start with
		// the last session's filter, frame and track.
		Utils.filterIndex = -1;
		Utils.framePostion = -1;
		Utils.audioSelected = -1;
		Utils.clgstickerviewsList.clear();
		mContext = this;
		addFilters();
		mGpuImage = new GPUImage(mContext);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Utils.width = metrics.widthPixels;
		Utils.height = metrics.heightPixels;
		flRec = findViewById(R.id.flRecycle);

		initImageLoader();
		FindByID();

		slide_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
		slide_out.setAnimationListener(outListener);

		// Shows the first photo as a placeholder before onResume decodes the full set into bArr.
		String firstfilepath = Environment.getExternalStorageDirectory()
				.getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/"
				+ "/slide_00001.jpg";
		File ffile = new File(firstfilepath);
		if (ffile.exists()) {
			slide_0.setImageBitmap(BitmapFactory.decodeFile(ffile
					.getAbsolutePath()));
		}

		// Frame size for local frames: the screen width less 15/480 of it; for example, a width of
		// 1080 gives 1080 - 33 = 1047.
		frameWidth = Utils.width - (Utils.width * 15 / 480);
		framesHsTask = new addFrameThumbToHs();
		framesHsTask.execute();

		recyclerView = findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.scrollToPosition(0);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(false);

		// Reads the audio library off the UI thread; isMusicLoading tells the music button to wait
		// until the adapter exists.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				isMusicLoading = true;
				mAdapter = new RecyclerMusicAdapter(VideoMakerMain.this, getMusic());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				isMusicLoading = false;
				ViewGroup.LayoutParams ll = flRec.getLayoutParams();
				ll.width = Utils.width;

				Log.d("Size of array", audioCount + "");
				// Allows 80 px per track, capped at half the screen height; with a height of 1920,
				// 10 tracks give 800 and 20 tracks hit the cap of 960.
				if (audioCount * 80 >= Utils.height / 2) {
					ll.height = Utils.height / 2;
				} else {
					ll.height = (audioCount * 80);
				}
				flRec.setLayoutParams(ll);

				recyclerView.setAdapter(mAdapter);
			}
		}.execute();

	}

	/**
	 * Queries MediaStore for each audio item's display name and file path, sorted by lower-cased
	 * title. It keeps entries whose extension contains "mp3" or the letter "a", so "song.m4a" and
	 * "tone.wav" pass and "clip.ogg" does not, and records how many were kept in audioCount.
	 */
	private ArrayList<MusicModel> getMusic() {
		ArrayList<MusicModel> list = new ArrayList<MusicModel>();
		Cursor mCursor = managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.MediaColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.DATA }, null,
				null, "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");

		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				do {
					String musicname = mCursor
							.getString(mCursor
									.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
					if (musicname != null) {

						String ext = getFileExt(musicname);
						// getFileExt returns the whole name when there is no dot, so a name with
						// no extension passes if it contains an "a".
						if ((ext != null && ext.contains("mp3"))
								|| ext.contains("a")) {
							list.add(new MusicModel(musicname, mCursor
									.getString(mCursor
											.getColumnIndex(MediaStore.MediaColumns.DATA))));
						}
					}
				} while (mCursor.moveToNext());

			}
			// Set only when the query returned a cursor; otherwise audioCount keeps its previous
			// value.
			audioCount = list.size();
		}

		return list;
	}

	/**
	 * Returns the text after the last dot for names longer than 3 characters, for example
	 * "track.mp3" gives "mp3". A name without a dot comes back whole, since lastIndexOf gives -1
	 * and the substring starts at 0. Any exception is swallowed and the input is returned
	 * unchanged.
	 */
	public static String getFileExt(String fileName) {
		try {
			if (fileName.length() > 3) {
				fileName = fileName.substring(fileName.lastIndexOf(".") + 1,
						fileName.length());
			}
		} catch (Exception ex) {

		}
		return fileName;
	}

	/**
	 * Binds the views and attaches listeners; it needs Utils.width to be set first, because an
	 * online frame is scaled to that width here.
	 */
	private void FindByID() {
		tvseekUserSec = findViewById(R.id.tvSeekUserSec);
		txtMovieLentgh = findViewById(R.id.tvEndVideo1);
		txtHeader = findViewById(R.id.tvHeader);
		sbvideo = findViewById(R.id.sbVideo);
		txtInterval = findViewById(R.id.tvInterval);
		sbInterval = findViewById(R.id.sbInterval);
		// The listener is attached before setProgress(20), so onProgressChanged runs at once and
		// shows 2.0 s per photo; bArr is still empty, so the movie length reads 0 until
		// getSelectionListtoDisplay runs.
		sbInterval.setOnSeekBarChangeListener(this);
		sbInterval.setProgress(20);
		sbInterval.setMax(100);
		slide_0 = findViewById(R.id.slide_1);
		slide_frame = findViewById(R.id.slide_frame);

		// When the screen was opened with an online frame, its frame.png is drawn at once, scaled
		// to a width-by-width square.
		if (Utils.isFromOnlineFrame) {
			slide_frame.setImageBitmap(BitmapCompression.getResizedBitmap(
					BitmapFactory.decodeFile(Utils.onlineFramePath + "/frame.png"), Utils.width,
					Utils.width));
		}
		slidePlay = findViewById(R.id.btnPlay);

		slide_0.setOnClickListener(onclickPlaySlide);
		slidePlay.setOnClickListener(onclickPlaySlide);

		flPreview = findViewById(R.id.flPreview);
		flPreview.setBackgroundColor(PreferenceManager.getBackColor());
		recordButton = findViewById(R.id.RecordButton);
		recordButton.setOnClickListener(onclickBtnCreate);
		selectmusic = findViewById(R.id.selectmusic);
		selectmusic.setOnClickListener(onclickbtnAddMusic);
		tvMusicTrackName = findViewById(R.id.tvMusicTrackName);
		tvTrackDuration = findViewById(R.id.tvTrackDuration);
		llSelectedMusic = findViewById(R.id.llSelctedMusic);
		btnCloseMusic = findViewById(R.id.btnCloseMusic);
		btnCloseMusic.setOnClickListener(onclickclosemusic);
		btnBack = findViewById(R.id.btnCreateBack);
		btnBack.setOnClickListener(onclickbtnback);
		btnFilter = findViewById(R.id.btnFilter);
		btnFilter.setOnClickListener(onclickFilterList);
		btnFrame = findViewById(R.id.btnFrame);
		btnFrame.setOnClickListener(onclickFrameList);
		btnSecond = findViewById(R.id.btnSecond);

		btnSecond.setOnClickListener(onclickSecond);

		btnSticker = findViewById(R.id.btnSticker);
		btnSticker.setOnClickListener(onclickSticker);

		llHsList = findViewById(R.id.llhsList);
		HsList = findViewById(R.id.hsFilterList);
		llFrameList = findViewById(R.id.llFrameList);
		HsFrameList = findViewById(R.id.hsFrameList);

		seekMusic = findViewById(R.id.sbMusic);
		seekMusic.setOnSeekBarChangeListener(this);

		tvStartVideo = findViewById(R.id.tvStartVideo);
		tvEndVideo = findViewById(R.id.tvEndVideo);

		llSeek = findViewById(R.id.llSeekbar);

	}

	private void hideAllHS() {
		llHsList.setVisibility(View.GONE);
		llSeek.setVisibility(View.GONE);
		llSelectedMusic.setVisibility(View.GONE);

	}

	/**
	 * Applies a locally stored frame at Utils.framePostion: draws its image and places slide_0
	 * inside insets read from the dimen.txt beside it. It can be called from the frame task's
	 * background thread, so view changes go through runOnUiThread.
	 */
	private void setOfflineFrame() {
		HsItem item = list.get(Utils.framePostion);
		final String path = item.path.replace("file://", "");
		// The bitmap is decoded inside the UI runnable, after the path has been captured in a
		// final local.
		runOnUiThread(new Runnable() {

			public void run() {
				slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, path, Utils.width, Utils.width));

			}
		});
		File parent = new File(item.path).getParentFile();
		String textFilePath = parent.getPath() + "/dimen.txt";

		// The file path keeps the scheme text after File parsing, so it is removed here as well.
		textFilePath = textFilePath.replace("file:", "");
		FramePointSet fps = new FramePointSet();
		fps.left = 0;
		fps.top = 0;
		fps.width = Utils.width;
		fps.height = Utils.height;
		Log.d("word", "fps w: " + Utils.width);
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath)));
			int values[] = toIntArray(br.readLine());
			Log.d("word", "flpreview width: " + flPreview.getHeight());
			// The four numbers are percentages of frameWidth; with frameWidth 1047 and "10 10 10
			// 10", left and top are 104 and width and height are 1047 - 208 = 839. If the file is
			// missing, the full-screen defaults set above are kept.
			fps.left = (frameWidth * values[0]) / 100;
			fps.top = (frameWidth * values[1]) / 100;
			int right = (frameWidth * values[2]) / 100;
			int bottom = (frameWidth * values[3]) / 100;
			fps.width = frameWidth - (fps.left + right);
			fps.height = frameWidth - (fps.top + bottom);
			Log.d("word", "fps w: " + fps.width);
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final LayoutParams params = new LayoutParams(
				fps.width, fps.height);
		params.setMargins(fps.left, fps.top, 0, 0);
		runOnUiThread(new Runnable() {

			public void run() {
				slide_0.setLayoutParams(params);
				slide_0.setScaleType(ScaleType.FIT_XY);

			}
		});

	}

	/**
	 * Handles a finished download: marks the entry available, hides its badge, points it at the
	 * saved frame.png, draws it and fits slide_0 inside the insets from the saved dimen.txt.
	 */
	private void setOfflineFrame(String destPath) {
		// destPath is the folder the download was saved to, and frame.png and dimen.txt are read
		// from inside it.
		String folderPath = destPath.replace("/file:", "");
		String framePath = folderPath + "/frame.png";
		String textFilePath = folderPath + "/dimen.txt";
		HsItem item = list.get(Utils.framePostion);
		item.isAvailable = true;
		// Works because the badge list and the frame list share indices.
		listDownloadIV.get(Utils.framePostion).setVisibility(View.GONE);
		item.path = framePath;
		slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, framePath, Utils.width, Utils.width));
		FramePointSet fps = new FramePointSet();
		fps.left = 0;
		fps.top = 0;
		fps.width = Utils.width;
		fps.height = Utils.height;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath)));
			int values[] = toIntArray(br.readLine());
			// Unlike the other overload, width percentages use the preview's measured width and
			// height percentages its height; for example, a 1000×900 preview with "5 5 5 5" gives
			// left 50, top 45, width 900, height 810.
			fps.left = (flPreview.getWidth() * values[0]) / 100;
			fps.top = (flPreview.getHeight() * values[1]) / 100;
			int right = (flPreview.getWidth() * values[2]) / 100;
			int bottom = (flPreview.getHeight() * values[3]) / 100;
			fps.width = flPreview.getWidth() - (fps.left + right);
			fps.height = flPreview.getHeight() - (fps.top + bottom);
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LayoutParams params = new LayoutParams(
				fps.width, fps.height);
		params.setMargins(fps.left, fps.top, 0, 0);
		slide_0.setLayoutParams(params);
		slide_0.setScaleType(ScaleType.FIT_XY);
	}

	/**
	 * Splits on each single whitespace character and parses each token, turning anything
	 * non-numeric into -1. "5 5 10 10" gives [5, 5, 10, 10], while "5  5" (two spaces) gives [5,
	 * -1, 5] because of the empty token between them.
	 */
	public int[] toIntArray(String stringFromFile) {
		String[] allStrings = stringFromFile.split("\\s");
		int[] intArray = new int[allStrings.length];
		for (int i = 0; i < allStrings.length; i++) {
			try {
				intArray[i] = Integer.parseInt(allStrings[i]);
			} catch (NumberFormatException nFE) {
				intArray[i] = -1;
			}
		}
		return intArray;
	}

	/**
	 * Uses the same filter, sort and exclusion of slide_00000 as getSelectionListtoDisplay, so
	 * fileList order matches the preview order.
	 */
	private void getFileList(String tmppath) {
		fileList = new ArrayList<String>();
		File appimages = new File(tmppath);
		if (appimages.exists()) {
			File[] files = appimages.listFiles(new MyFileNameFilter());

			if (files != null) {
				// File sorts by path, and the zero padding in the names puts slide_00002 before
				// slide_00010.
				Arrays.sort(files);
				int fileslength = files.length;
				if (fileslength > 0) {

					for (int i = 0; i < fileslength; i++) {
						if (!files[i].getName().equals("slide_00000.jpg")) {
							fileList.add(files[i].getAbsolutePath());
						}
					}
				}
			}
		}

	}

	/**
	 * Draws Utils.bitmap onto a screenwidth square filled with the background color. The filter is
	 * applied first; then the photo is stretched into the frame's inner rectangle, or resized and
	 * centered when there is none; the frame image is drawn over the whole square; stickers go on
	 * top. The four branches cover each filter and frame combination.
	 */
	private Bitmap createScaledImage(boolean isframe, boolean isfilter) {
		FramePointSet point;
		int layoutwidth = flPreview.getWidth();
		int layoutheight = flPreview.getHeight();
		Paint colorPaint = new Paint();
		colorPaint.setColor(PreferenceManager.getBackColor());

		// A square output: every slide has the same size, whatever the photo's shape.
		Bitmap overlay = Bitmap.createBitmap(screenwidth, screenwidth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.drawRect(0, 0, screenwidth, screenwidth, colorPaint);

		point = null;
		HsItem item = null;
		// Only read when a frame is chosen; item stays null otherwise and is used only in the
		// frame branches.
		if (isframe) {
			item = list.get(Utils.framePostion);
			// Paths containing the package name are stored frames whose insets come from
			// dimen.txt; other entries use the fixed percentages in mapFrame.
			if (item.path.contains(getPackageName())) {
				point = getOfflineFramePoint(item);
			} else {
				point = mapFrame(screenwidth, screenwidth);
			}

		}
		// Utils.bitmap is overwritten with the filtered result here, so the drawing below uses the
		// filtered photo.
		if (isfilter && isframe) {
			mGpuImage.setFilter(fList.get(Utils.filterIndex));
			mGpuImage.setImage(Utils.bitmap);
			Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();

			// A null point means the frame has no inner rectangle, so the photo is resized and
			// centered instead of stretched.
			if (point == null) {
				Bitmap resized = BitmapCompression.getResizedBitmap(Utils.bitmap);

				int x = (canvas.getWidth() / 2) - resized.getWidth() / 2;
				int y = (canvas.getHeight() / 2) - resized.getHeight() / 2;

				canvas.drawBitmap(resized, x, y, null);
			} else {
				canvas.drawBitmap(Bitmap.createScaledBitmap(Utils.bitmap,
						point.width, point.height, false), point.left,
						point.top, null);
			}

			// A frame that fails to load with IOException is skipped, and the slide keeps the
			// photo without an overlay.
			try {
				if (!item.path.contains(getPackageName())) {
					canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""), Utils.width, Utils.width),
							screenwidth, screenwidth, false), 0, 0, null);
				} else {
					final String path = item.path.replace("file://", "");
					canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, path, Utils.width, Utils.width), screenwidth, screenwidth, false), 0, 0, null);

				}
			} catch (IOException e) {

			}
			// Sticker positions and sizes come from preview pixels; both axes are scaled by
			// screenwidth over the preview's width or height, because the canvas is square. For
			// example, x = 500 in a 1047-wide preview becomes 515 on a 1080 canvas.
			for (StickerData sticker : Utils.clgstickerviewsList) {
				StickerSingleFingerView sfv = sticker.singlefview;

				// The multiplication happens before the division in int arithmetic, so the result
				// rounds down only once.
				int x = (int) (sfv.getImageX() * screenwidth) / (layoutwidth);
				int y = (int) (sfv.getImageY() * screenwidth) / (layoutheight);
				int width = ((sfv.getImageWidth() * screenwidth) / (layoutwidth));
				int height = ((sfv.getImageHeight() * screenwidth) / (layoutheight));
				int rotation = (int) sfv.getRotation();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) sfv
						.getBitmapDrawable();
				if (bitmapDrawable.getBitmap() != null) {

					Bitmap bmp = bitmapDrawable.getBitmap();

					canvas.drawBitmap(scaleAndRotateSticker(bmp, rotation, width, height), x,
							y, null);

				}
			}

		} else if (isfilter) {
			mGpuImage.setFilter(fList.get(Utils.filterIndex));
			mGpuImage.setImage(Utils.bitmap);
			Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();

			Bitmap resized = BitmapCompression.getResizedBitmap(Utils.bitmap);

			int x = (canvas.getWidth() / 2) - resized.getWidth() / 2;
			int y = (canvas.getHeight() / 2) - resized.getHeight() / 2;

			canvas.drawBitmap(resized, x, y, null);

			for (StickerData sticker : Utils.clgstickerviewsList) {
				StickerSingleFingerView sfv = sticker.singlefview;

				int x1 = (int) (sfv.getImageX() * screenwidth) / (layoutwidth);
				int y1 = (int) (sfv.getImageY() * screenwidth) / (layoutheight);
				int width = ((sfv.getImageWidth() * screenwidth) / (layoutwidth));
				int height = ((sfv.getImageHeight() * screenwidth) / (layoutheight));
				int rotation = (int) sfv.getRotation();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) sfv
						.getBitmapDrawable();
				if (bitmapDrawable.getBitmap() != null) {

					Bitmap bmp = bitmapDrawable.getBitmap();

					canvas.drawBitmap(scaleAndRotateSticker(bmp, rotation, width, height), x1,
							y1, null);

				}
			}

		} else if (isframe) {
			if (point == null) {
				Bitmap resized = BitmapCompression.getResizedBitmap(Utils.bitmap);

				int x = (canvas.getWidth() / 2) - resized.getWidth() / 2;
				int y = (canvas.getHeight() / 2) - resized.getHeight() / 2;

				canvas.drawBitmap(resized, x, y, null);
			} else {
				canvas.drawBitmap(Bitmap.createScaledBitmap(Utils.bitmap,
						point.width, point.height, false), point.left,
						point.top, null);
			}

			try {
				if (!item.path.contains(getPackageName())) {
					canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""), Utils.width, Utils.width),
							screenwidth, screenwidth, false), 0, 0, null);
				} else {
					final String path = item.path.replace("file://", "");
					canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, path, Utils.width, Utils.width), screenwidth, screenwidth, false), 0, 0, null);

				}
			} catch (IOException e) {

			}
			for (StickerData sticker : Utils.clgstickerviewsList) {
				StickerSingleFingerView sfv = sticker.singlefview;

				int x = (int) (sfv.getImageX() * screenwidth) / (layoutwidth);
				int y = (int) (sfv.getImageY() * screenwidth) / (layoutheight);
				int width = ((sfv.getImageWidth() * screenwidth) / (layoutwidth));
				int height = ((sfv.getImageHeight() * screenwidth) / (layoutheight));
				int rotation = (int) sfv.getRotation();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) sfv
						.getBitmapDrawable();
				if (bitmapDrawable.getBitmap() != null) {

					Bitmap bmp = bitmapDrawable.getBitmap();

					canvas.drawBitmap(scaleAndRotateSticker(bmp, rotation, width, height), x,
							y, null);

				}
			}

		} else {
			Bitmap resized = BitmapCompression.getResizedBitmap(Utils.bitmap);

			int x = (canvas.getWidth() / 2) - resized.getWidth() / 2;
			int y = (canvas.getHeight() / 2) - resized.getHeight() / 2;
			canvas.drawBitmap(resized, x, y, null);

			for (StickerData sticker : Utils.clgstickerviewsList) {
				StickerSingleFingerView sfv = sticker.singlefview;

				int x1 = (int) (sfv.getImageX() * screenwidth) / (layoutwidth);
				int y1 = (int) (sfv.getImageY() * screenwidth) / (layoutheight);
				int width = ((sfv.getImageWidth() * screenwidth) / (layoutwidth));
				int height = ((sfv.getImageHeight() * screenwidth) / (layoutheight));
				int rotation = (int) sfv.getRotation();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) sfv
						.getBitmapDrawable();
				if (bitmapDrawable.getBitmap() != null) {

					Bitmap bmp = bitmapDrawable.getBitmap();

					canvas.drawBitmap(scaleAndRotateSticker(bmp, rotation, width, height), x1,
							y1, null);

				}
			}
		}

		return overlay;

	}

	/**
	 * Scales the sticker to width×height first and then rotates it by angle degrees. With a
	 * rotation the returned bitmap grows to the rotated bounds, so it can be larger than
	 * width×height and is drawn from its top-left corner.
	 */
	public Bitmap scaleAndRotateSticker(Bitmap bitmap, int angle, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
				true);
		return Bitmap.createBitmap(scaledBitmap, 0, 0,
				scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
	}

	/**
	 * Reads insets for a stored frame from the dimen.txt in its folder, as percentages of
	 * Utils.width on both axes, and returns screen-width and screen-height defaults at 0,0 if the
	 * file cannot be read.
	 */
	private FramePointSet getOfflineFramePoint(HsItem item) {
		File dirPath = new File(item.path);
		File parent = dirPath.getParentFile();
		String textFilePath = parent.getPath() + "/dimen.txt";
		textFilePath = textFilePath.replace("file:", "");
		FramePointSet point = new FramePointSet();
		point.left = 0;
		point.top = 0;
		point.width = Utils.width;
		point.height = Utils.height;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath.replace("file:", ""))));
			int values[] = toIntArray(br.readLine());
			// With Utils.width 1080 and "10 5 10 5", left is 108, top 54, width 1080 - 216 = 864
			// and height 1080 - 108 = 972.
			point.left = (Utils.width * values[0]) / 100;
			point.top = (Utils.width * values[1]) / 100;
			int right = (Utils.width * values[2]) / 100;
			int bottom = (Utils.width * values[3]) / 100;
			point.width = Utils.width - (point.left + right);
			point.height = Utils.width - (point.top + bottom);
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return point;
	}

	/**
	 * Returns the inner photo rectangle for an asset frame at Utils.framePostion, using fixed
	 * inset percentages per position on the given size. Width is the size minus the left and right
	 * insets, height likewise. Position 0 and any position without a case return null.
	 */
	private FramePointSet mapFrame(int swidth, int shieght) {
		FramePointSet point = new FramePointSet();
		switch (Utils.framePostion) {
		case 0:
			point = null;
			break;
		case 1:
			// right and bottom are declared in case 1 and reused by the later cases, since a
			// switch body is a single scope; removing or moving this case would break compilation.
			point.left = (swidth * 5) / 100;
			point.top = (shieght * 5) / 100;
			int right = (swidth * 5) / 100;
			int bottom = (shieght * 5) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		// For example, at 1080×1080, top is 54 and bottom 108, so the rectangle is 1080 wide and
		// 918 tall.
		case 2:
			point.left = (swidth * 0) / 100;
			point.top = (shieght * 5) / 100;
			right = (swidth * 0) / 100;
			bottom = (shieght * 10) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 3:
			point.left = (swidth * 0) / 100;
			point.top = (shieght * 0) / 100;
			right = (swidth * 0) / 100;
			bottom = (shieght * 0) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 4:
			point.left = (swidth * 5) / 100;
			point.top = (shieght * 5) / 100;
			right = (swidth * 5) / 100;
			bottom = (shieght * 5) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 5:
			point.left = (swidth * 0) / 100;
			point.top = (shieght * 3) / 100;
			right = (swidth * 0) / 100;
			bottom = (shieght * 5) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 6:
			point.left = (swidth * 2) / 100;
			point.top = (shieght * 3) / 100;
			right = (swidth * 2) / 100;
			bottom = (shieght * 3) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 7:
			point.left = (swidth * 3) / 100;
			point.top = (shieght * 3) / 100;
			right = (swidth * 3) / 100;
			bottom = (shieght * 3) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 8:
			point.left = (swidth * 3) / 100;
			point.top = (shieght * 3) / 100;
			right = (swidth * 3) / 100;
			bottom = (shieght * 3) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 9:
			point.left = (swidth * 5) / 100;
			point.top = (shieght * 5) / 100;
			right = (swidth * 5) / 100;
			bottom = (shieght * 5) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 10:
			point.left = (swidth * 5) / 100;
			point.top = (shieght * 5) / 100;
			right = (swidth * 5) / 100;
			bottom = (shieght * 5) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 11:
			point.left = (swidth * 3) / 100;
			point.top = (shieght * 3) / 100;
			right = (swidth * 3) / 100;
			bottom = (shieght * 3) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 12:
			point.left = (swidth * 5) / 100;
			point.top = (shieght * 5) / 100;
			right = (swidth * 5) / 100;
			bottom = (shieght * 5) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 13:
			point.left = (swidth * 0) / 100;
			point.top = (shieght * 0) / 100;
			right = (swidth * 0) / 100;
			bottom = (shieght * 0) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 14:
			point.left = (swidth * 3) / 100;
			point.top = (shieght * 3) / 100;
			right = (swidth * 3) / 100;
			bottom = (shieght * 3) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 15:
			point.left = (swidth * 2) / 100;
			point.top = (shieght * 2) / 100;
			right = (swidth * 2) / 100;
			bottom = (shieght * 2) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 17:
			point.left = (swidth * 3) / 100;
			point.top = (shieght * 3) / 100;
			right = (swidth * 3) / 100;
			bottom = (shieght * 3) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 18:
			point.left = (swidth * 0) / 100;
			point.top = (shieght * 0) / 100;
			right = (swidth * 0) / 100;
			bottom = (shieght * 0) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 19:
			point.left = (swidth * 0) / 100;
			point.top = (shieght * 0) / 100;
			right = (swidth * 0) / 100;
			bottom = (shieght * 0) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		// Callers treat null as no inner rectangle and center the photo.
		default:
			point = null;
			break;
		}
		return point;
	}

	/**
	 * Writes Utils.bitmap as a quality-100 JPEG named slide_ plus a five-digit position, for
	 * example pos 7 gives slide_00007.jpg. It writes to the temp subfolder when isoutputpath is
	 * true, creating it if needed, and does nothing unless the app folder exists.
	 */
	private void saveImage(int pos, boolean isoutputpath) {
		String path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);
		File f = new File(path);

		// The temp folder is created with mkdir, which needs this parent folder to exist already.
		if (f.exists()) {
			String outputpath;
			if (isoutputpath) {
				outputpath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/temp";
			} else {
				outputpath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name);
			}

			File file = new File(outputpath);
			if (!file.exists()) {
				file.mkdir();
			}
			// Locale.US keeps ASCII digits, so the names match the %05d pattern the encoder reads.
			File file1 = new File(outputpath, "slide_"
					+ String.format(Locale.US, "%05d", pos) + ".jpg");
			try (FileOutputStream fos = new FileOutputStream(file1)) {
				Log.d("bitmp w", Utils.bitmap.getWidth() + "");
				Log.d("bitmp h", Utils.bitmap.getHeight() + "");
				Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Formats milliseconds as minutes:seconds, for example 75000 gives "01:15"; minutes are not
	 * wrapped at an hour, so 3725000 gives "62:05".
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		return String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));
	}

	/**
	 * For the interval bar, progress is tenths of a second, snapped to a whole or half second:
	 * remainders 0–1 round down, 2–7 give .5 and 8–9 round up. So 31 gives 3.0, 34 gives 3.5 and
	 * 38 gives 4. It then updates the per-photo text and the movie length. For the music bar,
	 * progress is the start time in milliseconds.
	 */
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		if (seekbar == sbInterval) {

			float p = progress / 10f;
			// Progress 0 to 4 rounds to 0, so the bar is moved to 5; that call runs this method
			// again and gives 0.5 s per photo.
			if ((Math.round(p) < 0.2)) {
				seekbar.setProgress(5);
			} else {

				if (progress % 10 < 2) {
					p = (float) Math.floor(p);
					Log.i("Progres val", "" + Math.floor(p));
				} else if (progress % 10 <= 7) {
					p = (float) (Math.floor(p) + 0.5);
					Log.i("Progres val", "" + (Math.floor(p) + 0.5));
				} else {
					p = Math.round(p);
					Log.i("Progres val", "" + Math.round(p));
				}

				Log.d("file size", bArr.size() + "");
				usersec = p + "";
				txtInterval.setText(p + " Sec. per Photos");
				// For example, 6 photos at 3.5 s show 21.0 seconds here and "00:21" below.
				tvseekUserSec.setText("Movie Length : " + (bArr.size() * p)
						+ " Sec.");
				long movieLength = (long) (bArr.size() * p) * 1000;
				txtMovieLentgh.setText((formatTimeUnit(movieLength) + ""));
				MovieLength = bArr.size() * p;
			}
		} else {
			// seekTime is the start offset used when previewing and when the encoder trims the
			// track.
			seekTime = progress;
			try {
				tvStartVideo.setText("" + formatTimeUnit((seekTime)));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Dragging the music bar stops the preview and pauses the track; the interval bar leaves
	 * playback alone.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar != sbInterval) {

			if (mp != null) {
				mp.pause();

			}
			lastImageIndex = -1;
			animate(slide_0, lastImageIndex, false);
			isPlay = false;
		}

	}

	/**
	 * Briefly starts the player so seekTo takes effect, then pauses it at seekTime without leaving
	 * the track playing.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar != sbInterval) {
			// mp is null until a track is chosen, so the bar can move without a player behind it.
			if (mp != null) {
				mp.start();
				mp.seekTo(seekTime);
				mp.pause();
			}
		}

	}

	/**
	 * Decodes the photos when bArr is empty, which includes the first resume after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (bArr.size() <= 0) {
			// onResume already runs on the UI thread, so the runnable runs at once.
			runOnUiThread(new Runnable() {

				public void run() {
					getSelectionListtoDisplay();
				}
			});

		}

	}

	/**
	 * Stops the ticker and the player and frees the shared bitmap and the preview list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hv.removeCallbacks(imgVideoPlayUpdatetion);
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}
		if (Utils.bitmap != null) {
			try {
				Utils.bitmap.recycle();
			} catch (Exception ex) {

			}
		}
		if (bArr != null) {
			bArr.clear();
		}
		System.gc();
	}

	/**
	 * A sticker result adds a sticker view to the preview, registers it in
	 * Utils.clgstickerviewsList and gives it the picked bitmap. A music result prepares the
	 * returned track paused at 0. A cancelled non-sticker result clears addMusic.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_FROM_STICKER) {
			if (resultCode == RESULT_OK) {

				LayoutInflater inflater = LayoutInflater.from(this);
				// With a root given, inflate attaches the row to flPreview and returns flPreview,
				// so its last child is the sticker view just added.
				FrameLayout frame = (FrameLayout) inflater.inflate(
						R.layout.row_image_sticker, flPreview);
				StickerSingleFingerView sfv = (StickerSingleFingerView) frame
						.getChildAt(frame.getChildCount() - 1);

				// The tag position is the preview's child count after the sticker has been added.
				StickerTagView tag = new StickerTagView(
						flPreview.getChildCount(), "");
				sfv.setTag(tag);

				Utils.clgstickerviewsList.add(new StickerData(sfv,
						tag.getPos()));
				Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
				if (requestCode == RESULT_FROM_STICKER) {
					sfv.setDrawable(new BitmapDrawable(StickerListActivity.bmp));
				} else {
					StickerListActivity.bmp = null;
				}
				// Only the new sticker keeps its handles visible; the handles on every earlier
				// sticker are hidden.
				for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
					Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
				}
				sfv.showPushView();
				resetBottomClick();
			} else {
				resetBottomClick();
			}
		} else {
			// Only BACK_FROM_MUSIC is handled among the other request codes.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {

				case BACK_FROM_MUSIC:
					isBackFromMusic = true;
					try {
						if (bArr.size() > 0) {
							animate(slide_0, lastImageIndex, true);
							slide_0.setImageBitmap(bArr.get(0));

						}
					} catch (Exception ex) {

					}
					isPlay = false;
					slide_0.setVisibility(View.VISIBLE);
					tvMusicTrackName.setText("" + Utils.audioName);

					tvTrackDuration.setText("Duration: " + Utils.audioDuration
							+ "s");
					llSelectedMusic.setVisibility(View.VISIBLE);
					selectmusic.setVisibility(View.GONE);

					PreferenceManager.setisMusic(true);
					// The returned URI's text is used as the player's data source and later as the
					// encoder's music input.
					musicFile = data.getData().toString();

					try {

						if (mp == null) {
							mp = new MediaPlayer();
							mp.setDataSource(musicFile);
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mp.prepare();
						} else {
							// a player that already has a source must be reset before reuse
							mp.reset();
							mp.setDataSource(musicFile);
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mp.prepare();
						}
						// Starting, seeking to 0 and then pausing leaves the player ready at the
						// start, with the seek bar sized to the track.
						mp.start();
						seekMusic.setMax(mp.getDuration());
						seekMusic.setProgress(0);
						seekTime = 0;
						mp.seekTo(0);
						mp.pause();
						tvStartVideo.setText("00:00");
						try {
							tvEndVideo.setText("" + formatTimeUnit((mp.getDuration())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						addMusic = true;
					} catch (IOException e) {

					}

					break;

				default:
					break;
				}
			}
		}
		// Runs after both branches, so a cancelled music pick turns audio off even if a track was
		// chosen earlier.
		if (requestCode != RESULT_FROM_STICKER && resultCode == RESULT_CANCELED) {

			addMusic = false;
		}
	}

	/**
	 * Decodes every slide_00* photo except slide_00000 into bArr, bounded by screenwidth - 200 by
	 * screenwidth. It resets the display to 2 s per photo and sizes sbvideo to match; for example,
	 * 6 photos show "Movie Length : 12 Sec.", "00:12" and a bar max of 12000.
	 */
	private void getSelectionListtoDisplay() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenheight = metrics.heightPixels;
		screenwidth = metrics.widthPixels;

		String tmppath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name);

		if (bArr != null && bArr.size() > 0) {
			bArr.clear();
		}
		File appimages = new File(tmppath);
		if (appimages.exists()) {
			File[] files = appimages.listFiles(new MyFileNameFilter());
			if (files != null) {
				Arrays.sort(files);
				int fileslength = files.length;
				if (fileslength > 0) {

					for (int i = 0; i < fileslength; i++) {
						if (!files[i].getName().equals("slide_00000.jpg")) {
							// The displayed values are recomputed after each photo, so the last
							// pass leaves the totals for the full set.
							bArr.add(BitmapCompression.decodeFile(new File(
									files[i].getAbsolutePath()),
									screenwidth - 200, screenwidth));
							tvseekUserSec.setText("Movie Length : "
									+ (bArr.size() * 2) + " Sec.");
							txtInterval.setText("2 Sec. per Photos");
							txtMovieLentgh.setText(formatTimeUnit(bArr.size() * 2 * (1000)) + "");
							usersec = "2";
							MovieLength = bArr.size() * 2;
							sbvideo.setProgress(0);
							sbvideo.setMax(bArr.size() * 2 * 1000);
						}
					}

				}
			}
			// Only runs when the folder exists; the header shows the count of decoded photos.
			txtHeader.setText("Preview(" + bArr.size() + " photos)");
			Typeface tf = Typeface.createFromAsset(getAssets(), "avenir.otf");

			txtHeader.setTypeface(tf);
		}
	}

	/**
	 * Runs the preview as a chain of animations. Each call shows the bitmap for imageIndex,
	 * filtered if a filter is chosen, and keeps it up for usersec seconds. The end listener then
	 * calls again with the next index, loops when forever is set, or stops and resets at the last
	 * slide.
	 */
	private void animate(final ImageView imageView, final int imageIndex,
			final boolean forever) {
		if (usersec.equals("")) {
			usersec = "2";
		}
		// For example, "1.5" gives a slide time of 1500 ms.
		float userseconds = (Float.parseFloat(usersec)) * 1000;
		final int timeBetween = (int) userseconds;
		int fadeInDuration = 0;

		int fadeOutDuration = 1;

		imageView.setVisibility(ImageView.INVISIBLE);
		// A normal step shows bArr[imageIndex]. A reset or stop call passes imageIndex equal to
		// lastImageIndex and shows the following slide, which is slide 0 when both are -1.
		if (lastImageIndex != imageIndex) {
			if (bArr.size() > 0) {
				if (Utils.filterIndex == -1) {
					imageView.setImageBitmap((bArr.get(imageIndex)));
				} else {
					mGpuImage.setFilter(fList.get(Utils.filterIndex));
					mGpuImage.setImage(bArr.get(imageIndex));
					imageView.setImageBitmap(mGpuImage
							.getBitmapWithFilterApplied());
				}
			}
		} else {
			if (bArr.size() > 0) {
				if (Utils.filterIndex == -1) {
					imageView.setImageBitmap(bArr.get(imageIndex + 1));
				} else {
					mGpuImage.setFilter(fList.get(Utils.filterIndex));
					mGpuImage.setImage(bArr.get(imageIndex + 1));
					imageView.setImageBitmap(mGpuImage
							.getBitmapWithFilterApplied());
				}
			}
		}

		// The fade-in lasts 0 ms and the fade-out 1 ms, so each slide appears at once and
		// disappears at once after timeBetween.
		Animation fadeIn = new AlphaAnimation(0, 1);

		fadeIn.setInterpolator(new DecelerateInterpolator());

		fadeIn.setDuration(fadeInDuration);

		Animation fadeOut = new AlphaAnimation(1, 0);

		fadeOut.setInterpolator(new AccelerateInterpolator());

		// The fade-out starts after the slide time, and that timing is what paces the slide
		// changes.
		fadeOut.setStartOffset(fadeInDuration + timeBetween);

		fadeOut.setDuration(fadeOutDuration);

		AnimationSet animation = new AnimationSet(false);

		animation.addAnimation(fadeIn);

		animation.addAnimation(fadeOut);

		animation.setRepeatCount(1);

		imageView.setAnimation(animation);

		// The listener decides the next step only when the animation ends, so its timing sets the
		// pace of the whole chain.
		animation.setAnimationListener(new AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				// Indices differ only for advancing calls; stop and reset calls fall through to
				// the else branch below.
				if (lastImageIndex != imageIndex) {
					// More slides remain: the finished index is recorded and the chain moves to
					// the next slide.
					if (bArr.size() - 1 > imageIndex) {
						lastImageIndex = imageIndex;
						animate(imageView, imageIndex + 1, forever);
					} else {
						// At the last slide, a forever chain restarts from 0; otherwise the track
						// rewinds to seekTime and the play controls reset.
						if (forever == true) {
							animate(imageView, 0, forever);
						}
						if (mp != null) {
							mp.pause();
							mp.seekTo(seekTime);
						}
						lastImageIndex = -1;
						isPlay = false;
						slide_0.setVisibility(View.VISIBLE);
						slidePlay
								.setBackgroundResource(R.drawable.play_unpresed);
						hv.removeCallbacks(imgVideoPlayUpdatetion);
						sbvideo.setProgress(0);

						if (bArr.size() > 0) {
							if (Utils.filterIndex == -1) {
								slide_0.setImageBitmap(bArr.get(0));
							} else {
								mGpuImage.setFilter(fList
										.get(Utils.filterIndex));
								mGpuImage.setImage(bArr.get(0));
								slide_0.setImageBitmap(mGpuImage
										.getBitmapWithFilterApplied());
							}
						}
					}
				} else {
					// Reset branch: with isBackFromMusic set, lastImageIndex goes back to -1 so
					// slide 0 is shown.
					slide_0.setVisibility(View.VISIBLE);
					if (isBackFromMusic) {
						lastImageIndex = -1;
					}
					if (bArr.size() > 0) {
						if (Utils.filterIndex == -1) {
							slide_0.setImageBitmap(bArr
									.get(lastImageIndex + 1));
						} else {
							mGpuImage.setFilter(fList.get(Utils.filterIndex));
							mGpuImage.setImage(bArr.get(lastImageIndex + 1));
							slide_0.setImageBitmap(mGpuImage
									.getBitmapWithFilterApplied());
						}
					}
				}
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

			}
		});
	}

	/**
	 * Empties the temp folder, where the slides screen keeps its working copies, so the encoder
	 * reads these slides alone. Renders every selected photo into it as slide_00001 and up. It then writes the
	 * first photo again as slide_00000 so the encoder's %05d sequence starts at 0. After that it
	 * starts the encoding.
	 */
	class ProcessImage extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Runs off the UI thread; it reads the source photos from the app folder and writes the
		 * rendered slides into its temp folder.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			String tmppath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);

			deleteTempFile();
			getFileList(tmppath);

			int length = fileList.size();
			for (int i = 0; i < length; i++) {
				// The first decode reads only the bounds, so the sample size can be chosen before
				// the full decode.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileList.get(i), options);
				// Calculate inSampleSize
				options.inSampleSize = BitmapCompression.calculateInSampleSize(options, screenwidth, screenwidth);
				options.inJustDecodeBounds = false;

				Utils.bitmap = BitmapFactory.decodeFile(fileList.get(i), options);
				// Utils.bitmap is both the input and the output of createScaledImage, so the
				// decoded photo must be assigned before the call.
				if (Utils.framePostion > -1 && Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(true, true);
				} else if (Utils.framePostion > -1) {
					Utils.bitmap = createScaledImage(true, false);
				} else if (Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(false, true);
				} else {
					Utils.bitmap = createScaledImage(false, false);
				}
				// The rendered photos are saved from position 1, leaving slide_00000 for the copy
				// below.
				saveImage((i + 1), true);

			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(fileList.get(0), options);
			// Calculate inSampleSize
			options.inSampleSize = BitmapCompression.calculateInSampleSize(options, screenwidth, screenwidth);
			options.inJustDecodeBounds = false;
			Utils.bitmap = BitmapFactory.decodeFile(fileList.get(0), options);
			if (Utils.framePostion > -1 && Utils.filterIndex > -1) {
				Utils.bitmap = createScaledImage(true, true);
			} else if (Utils.framePostion > -1) {
				Utils.bitmap = createScaledImage(true, false);
			} else if (Utils.filterIndex > -1) {
				Utils.bitmap = createScaledImage(false, true);
			} else {
				Utils.bitmap = createScaledImage(false, false);
			}
			saveImage(0, true);

			return null;
		}

		/**
		 * Runs on the UI thread after every slide is written, so encoding starts only when the
		 * temp folder is complete.
		 */
		@Override
		protected void onPostExecute(Boolean result) {

			new ProcessVideo().execute();

		}

	}

	/**
	 * Builds the encoder arguments from usersec, the temp slide sequence and, when addMusic is
	 * set, the track trimmed at seekTime. After encoding it cleans up and schedules the hand-off
	 * to the viewer.
	 */
	class ProcessVideo extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			isProcessing = true;

		}

		@Override
		@SuppressLint("SdCardPath")
		protected Void doInBackground(Void... params) {
			// The day-month-year-hour-minute-second stamp gives each run a distinct output name,
			// down to the second.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
			String formattedDate = df.format(c.getTime());
			String inputpath;
			if (Utils.filterIndex <= -1 && Utils.framePostion <= -1) {
				inputpath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + getResources().getString(R.string.app_folder_name)+ "/temp";
			} else {
				inputpath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + getResources().getString(R.string.app_folder_name)+ "/temp";

			}

			// The output goes to the app folder itself, so removeSlideImages, which deletes only
			// .jpg files there, leaves it in place.
			videoname = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name)
					+ "/" + "video_" + formattedDate + ".mp4";

			String tmpvideoname = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name)
					+ "/tempmusic" + mExtension;
			// Without music the arguments carry only the image sequence at one image per usersec
			// seconds.
			if (!addMusic) {
				String[] args = {
						"ve",
						"-y",
						"-r",
						("1/" + usersec),
						"-i",
						inputpath + "/slide_%05d.jpg",
						"-vcodec",
						"libx264",
						"-r",
						"2",
						"-pix_fmt",
						"yuv420p",
						"-preset",
						"ultrafast",
						videoname };
				Log.d("Command", args.toString());
				PhotoSlideMakerCmd.vidMaker(args);
			} else {

				// duration is the movie length in ms; mDuration becomes the track time left after
				// seekTime.
				int duration = (Math.round(MovieLength) * 1000);
				int mDuration = mp.getDuration();

				// For example, a 180000 ms track started at 30000 leaves 150000 ms of audio.
				mDuration = mDuration - seekTime;
				// When the remaining audio is shorter than the movie, -shortest is omitted. When
				// it is longer, -shortest is added, the flag by which the output ends with its
				// shorter stream. With a 20 s movie and 150000 ms of audio left, the second branch
				// runs.
				if (mDuration < duration) {
					String[] args = {
							"ve",
							"-y",
							"-r",
							("1/" + usersec),
							"-i",
							inputpath + "/slide_%05d.jpg",
							"-ss",
							(seekTime / 1000) + "",
							"-i",
							musicFile,
							"-map",
							"0:0",
							"-map",
							"1:0",
							"-vcodec",
							"libx264",
							"-acodec",
							"aac",
							"-r",
							"2",
							"-pix_fmt",
							"yuv420p",
							"-strict",
							"experimental",
							"-preset",
							"ultrafast",
							videoname };
					Log.d("Command", args.toString());
					PhotoSlideMakerCmd.vidMaker(args);
				} else {
					String[] args = {
							"ve",
							"-y",
							"-r",
							("1/" + usersec),
							"-i",
							inputpath + "/slide_%05d.jpg",
							"-ss",
							(seekTime / 1000) + "",
							"-i",
							musicFile,
							"-map",
							"0:0",
							"-map",
							"1:0",
							"-vcodec",
							"libx264",
							"-acodec",
							"aac",
							"-r",
							"2",
							"-pix_fmt",
							"yuv420p",
							"-strict",
							"experimental",
							"-shortest",
							"-preset",
							"ultrafast",
							videoname };
					Log.d("Command", args.toString());
					PhotoSlideMakerCmd.vidMaker(args);
				}
			}

			return null;
		}

		/**
		 * Removes the temp slides, every .jpg in the app folder and temp folder, and any tempmusic
		 * file. It resets the counter, asks the media scanner to index the new video and starts
		 * the viewer runnable after 2 s.
		 */
		@Override
		protected void onPostExecute(Void result) {
			deleteTempFile();
			removeSlideImages();
			removeOnlyMusic();
			PreferenceManager.setCounter(0);
			isProcessing = false;
			// f is built from videoname, the field ProcessVideo set above.
			File f = new File(videoname);
			MediaScannerConnection.scanFile(mContext,
					new String[] { f.getAbsolutePath() },
					new String[] { "mp4" }, null);

			// The runnable dismisses the dialog and opens the viewer.
			handler.postDelayed(runnable, 2000);

		}
	}

	/**
	 * Lists an asset folder and prefixes each entry with the folder, so "a.png" in frame becomes
	 * "frame/a.png", a path the frame list can load from assets.
	 */
	private String[] getNames(String folderName) {
		String[] names = null;
		try {
			names = getAssets().list(folderName);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// If list throws IOException, names stays null and the loop throws on names.length.
		for (int i = 0; i < names.length; i++) {
			names[i] = folderName + "/" + names[i];
		}
		return names;
	}

	/**
	 * Returns every bottom button to its normal icon before the tapped one is highlighted.
	 */
	private void resetBottomClick() {
		selectmusic.setBackgroundResource(R.drawable.music_normal);
		btnFilter.setBackgroundResource(R.drawable.filter_normal);
		btnFrame.setBackgroundResource(R.drawable.frame_normal);
		btnSecond.setBackgroundResource(R.drawable.time_normal);
		btnSticker.setBackgroundResource(R.drawable.sticker_normal);

	}

	/**
	 * Deletes every .jpg in the app folder, which holds the selected photos, and in its temp
	 * subfolder, then removes the temp folder itself.
	 */
	private void removeSlideImages() {

		String imgpath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name);
		File appimages = new File(imgpath);
		if (appimages.exists()) {
			final String jpgPattern = ".jpg";
			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(jpgPattern))
						f.delete();
				}
			}
		}
		imgpath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/temp";
		appimages = new File(imgpath);
		if (appimages.exists()) {
			final String jpgPattern = ".jpg";
			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(jpgPattern))
						f.delete();
				}
			}
		}

		// A directory can be deleted only once it is empty, which the loop above ensures as far as
		// .jpg files go.
		if (appimages.exists()) {
			appimages.delete();
		}

	}

	/**
	 * Deletes files whose names start with tempmusic in the app folder.
	 */
	private void removeOnlyMusic() {
		String imgpath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name);
		File appmusic = new File(imgpath);
		if (appmusic.exists()) {
			final String musicPrefix = "tempmusic";
			File[] files = appmusic.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().startsWith(musicPrefix))
						f.delete();
				}
			}
		}
	}

	/**
	 * Deletes each file in the temp folder and tells the media scanner about it, then deletes the
	 * folder.
	 */
	private void deleteTempFile() {
		File tempFolder = new File(Environment.getExternalStorageDirectory()
				.getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/temp");
		if (tempFolder.exists()) {
			File[] files = tempFolder.listFiles();

			if (files != null) {

				for (File f : files) {
					f.delete();
					// From KitKat on, a scan request is broadcast for each deleted file's URI;
					// older versions receive a MEDIA_MOUNTED broadcast for the file instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(f);
						mediaScanIntent.setData(contentUri);
						sendBroadcast(mediaScanIntent);

					} else {
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://" + f.getAbsolutePath())));
					}
				}
			}
			// Fails silently if something in the folder could not be deleted.
			tempFolder.delete();

		}
	}

	/**
	 * Fills fList in the order that Utils.filterIndex uses and that the thumbName labels follow:
	 * index 0 is the 1977 filter and index 13 the Xproll filter.
	 */
	private void addFilters() {
		fList.add(new IF1977Filter(getApplicationContext()));
		fList.add(new IFAmaroFilter(getApplicationContext()));
		fList.add(new IFHefeFilter(getApplicationContext()));
		fList.add(new IFHudsonFilter(getApplicationContext()));
		fList.add(new IFInkwellFilter(getApplicationContext()));
		fList.add(new IFLomoFilter(getApplicationContext()));
		fList.add(new IFLordKelvinFilter(getApplicationContext()));
		fList.add(new IFNashvilleFilter(getApplicationContext()));
		fList.add(new IFRiseFilter(getApplicationContext()));
		fList.add(new IFSierraFilter(getApplicationContext()));
		fList.add(new IFToasterFilter(getApplicationContext()));
		fList.add(new IFValenciaFilter(getApplicationContext()));
		fList.add(new IFWaldenFilter(getApplicationContext()));
		fList.add(new IFXprollFilter(getApplicationContext()));
		// Counter used by response() to label thumbnails, starting from the first label.
		filterThumbCount = 0;
	}

	/**
	 * Hides the music panel when the slide-out animation loaded in onCreate ends.
	 */
	AnimationListener outListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			flRec.setVisibility(View.GONE);

		}
	};

	/**
	 * Selects the track at the given path: hides the music list, shows the selected-track bar,
	 * prepares the player paused at 0 and fills in the duration and end-time text.
	 */
	public void hideMusicList(String data) {
		flRec.setVisibility(View.GONE);
		isBackFromMusic = true;
		try {
			if (bArr.size() > 0) {

				slide_0.setImageBitmap(bArr.get(0));

			}
		} catch (Exception ex) {

		}
		isPlay = false;
		slide_0.setVisibility(View.VISIBLE);
		tvMusicTrackName.setText("" + Utils.audioName);

		llSelectedMusic.setVisibility(View.VISIBLE);
		PreferenceManager.setisMusic(true);
		addMusic = true;

		musicFile = data;

		try {

			if (mp == null) {
				mp = new MediaPlayer();
				mp.setDataSource(musicFile);
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.prepare();
			} else {
				mp.reset();
				mp.setDataSource(musicFile);
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.prepare();
			}
			// Starting and then pausing at 0 leaves the player ready, with the seek bar sized to
			// the track.
			mp.start();
			seekMusic.setMax(mp.getDuration());
			// Whole seconds of the track, for example 215000 ms gives 215 and an end time of
			// "03:35".
			Utils.audioDuration = mp.getDuration() / 1000;
			tvTrackDuration.setText("Duration: " + Utils.audioDuration + "s");
			seekMusic.setProgress(0);
			seekTime = 0;
			mp.seekTo(0);
			mp.pause();
			tvStartVideo.setText("00:00");
			try {
				tvEndVideo.setText("" + formatTimeUnit((mp.getDuration())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			HsList.setVisibility(View.GONE);
			HsFrameList.setVisibility(View.GONE);
			llSeek.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// A track the player can't open is dropped, so the movie is made without it.
			addMusic = false;
			llSelectedMusic.setVisibility(View.GONE);
			Toast.makeText(this, "This track can't be played", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The first back press closes an open music list; otherwise the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		if (flRec.getVisibility() == View.VISIBLE) {
			flRec.setVisibility(View.GONE);
			selectmusic.setBackgroundResource(R.drawable.music_normal);
		} else {
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Accepts names that start with slide_00 in any letter case, which covers slide_00000 through
	 * slide_00999.
	 */
	public static class MyFileNameFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.toLowerCase().startsWith("slide_00");
		}
	}

	/**
	 * Track position saved when the preview is paused from play.
	 */
	public static int currentSeek = 0;

	/**
	 * Sets up the image loader singleton. optsFull keeps images at their original size in
	 * ARGB_8888; optsThumb scales to the view exactly in ARGB_4444, half the memory per pixel.
	 * Both cache on disk, and a weak memory cache lets the runtime reclaim bitmaps.
	 */
	private void initImageLoader() {
		optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.loading)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// optsThumb is also the loader's default display option.
		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444).build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				VideoMakerMain.this).defaultDisplayImageOptions(optsThumb).memoryCache(new
				WeakMemoryCache());
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

	}

	/**
	 * Called when a frame download finishes; it applies the saved frame and its insets.
	 */
	@Override
	public void onDownloadCompleted(String destPath) {
		setOfflineFrame(destPath);
	}

	@Override
	public void isInternetNotAvailable() {

	}

	@Override
	public void onDownloadStarted(String srcLink) {

	}

	/**
	 * Shows a message; the tapped frame stays unavailable and can be tapped again.
	 */
	@Override
	public void onDownloadInterrupted() {
		Toast.makeText(this, "Download interrupted..", Toast.LENGTH_LONG).show();

	}

	TextView txtHeader;

	/**
	 * Adds a thumbnail for each remote theme name not already in the frame list. Each new entry
	 * gets a download badge and is marked unavailable, and index continues from list.size() so
	 * each thumbnail's tag and badge line up with its list position.
	 */
	@Override
	public void onlistLoaded(String[] themeNames) {
		boolean addItem = false;
		int index = list.size();
		// Work stops once the frame task is cancelled, which onclickFilterList does.
		for (String themeName : themeNames) {
			if (!framesHsTask.isCancelled()) {
				for (HsItem localItem : list) {
					// A theme is skipped when some existing entry's parent folder has that name;
					// addItem is set only inside this loop, so with an empty list it keeps its
					// value from the previous theme.
					if (new File(localItem.path).getParentFile().getName().equals(themeName)) {
						addItem = false;
						break;
					} else {
						addItem = true;
					}
				}

				if (addItem) {

					String path = "http://frames.example/slideshowmaker/themes/" + themeName + ".png";
					// Remote entries start unavailable; onclickFrameApply downloads them on the
					// first tap.
					list.add(new HsItem(path, themeName, false));
					LinearLayout layout = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					layout.setLayoutParams(lp);
					layout.setGravity(Gravity.CENTER);
					int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
					int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
					layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);
					View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);
					LinearLayout fl = child.findViewById(R.id.llThumb);

					ImageView iv = child.findViewById(R.id.ivThumb);
					ImageView iv_download = child.findViewById(R.id.ivDownload);
					TextView tvEffect = child.findViewById(R.id.tvEffectName);
					iv_download.setVisibility(View.VISIBLE);
					// The badge stays visible until setOfflineFrame(destPath) hides it after the
					// download.
					listDownloadIV.add(iv_download);
					tvEffect.setText("");
					tvEffect.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
					HsItem item = list.get(index);
					if (item.isAvailable) {
						imageLoader.displayImage(item.path, iv, optsFull);
					} else {
						imageLoader.displayImage(item.path, iv, optsThumb);
					}
					// The tag holds the list index as text; the apply handler compares the view
					// with ivThumbEffect instead of reading it.
					fl.setTag(index + "");
					fl.setOnClickListener(onclickFrameApply);
					ivThumbEffect.add(fl);
					layout.addView(child);
					llFrameList.addView(layout);
					hsViewsList.add(((FrameLayout) iv.getParent()));
					index++;
				}
			}
		}

	}

	/**
	 * Builds the filter row. onPreExecute adds the Default entry first, at position 0, and turns
	 * on addEffectThumbsAsync. doInBackground sends a 100×100 sample through every filter with
	 * this activity as the listener, so each result arrives in response().
	 */
	private class addThumbToHs extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh list, so the thumbnail positions match those in hsViewsFilterList.
			ivFilterEffect = new ArrayList<LinearLayout>();
			addEffectThumbsAsync = true;
			addDefaultThumb();

		}

		@Override
		protected void onPostExecute(Bitmap result) {

			filterThumbCount = 0;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The thumbnails go to response() one at a time; nothing is returned here.
			GPUImage.getBitmapForMultipleFilters(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.flower_img1), 100, 100), fList, VideoMakerMain.this);
			return null;

		}

	}

	/**
	 * Builds the frame row. It fills list with the asset frames and the optional online frame,
	 * then posts one UI runnable per entry to add its thumbnail. Afterwards it starts the remote
	 * theme fetch, whose list is handled in onlistLoaded.
	 */
	private class addFrameThumbToHs extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			addEffectThumbsAsync = false;
			ivThumbEffect = new ArrayList<LinearLayout>();
			// Cleared before the background work, so list indices start at 0 for the asset frames.
			list.clear();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			names = getNames("frame");
			for (String path : names) {
				list.add(new HsItem("assets://" + path, path, true));
			}
			if(Utils.isFromOnlineFrame){
				// The online frame's index is the list size before it is added, so it becomes the
				// selected frame; setOfflineFrame() reads list.get(Utils.framePostion) and so must
				// run after the add.
				selectedFrame = Utils.framePostion = list.size();
				list.add(new HsItem("file://" + Utils.onlineFramePath + "/frame.png", new File(Utils.onlineFramePath).getName(), true));
				setOfflineFrame();
				Utils.isFromOnlineFrame=false;
			}
			int len = list.size();
			for (int i = 0; i < len; i++) {
				// Stops posting thumbnails once the filter button has cancelled the task.
				if (!framesHsTask.isCancelled()) {
					final int pos = i;
					// Views can only be created on the UI thread, so each thumbnail is built in a
					// runnable.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LinearLayout layout = new LinearLayout(getApplicationContext());
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
							layout.setLayoutParams(lp);
								layout.setGravity(Gravity.CENTER);
							int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
							int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
							layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);
							View child = getLayoutInflater().inflate(
									R.layout.lay_thumb, null);
							LinearLayout fl = child
									.findViewById(R.id.llThumb);

							ImageView iv = child
									.findViewById(R.id.ivThumb);

							TextView tvEffect = child
									.findViewById(R.id.tvEffectName);
							ImageView ivdownload = child
									.findViewById(R.id.ivDownload);
							ivdownload.setVisibility(View.GONE);
							listDownloadIV.add(ivdownload);
							tvEffect.setText("");
							tvEffect.setTextColor(Color.parseColor("#A0A09E"));
							tvEffect.setLayoutParams(new LinearLayout.LayoutParams(1,
									1));
							HsItem item = list.get(pos);
							imageLoader.displayImage(item.path, iv, optsThumb);
							fl.setTag(pos + "");
							fl.setOnClickListener(onclickFrameApply);
							ivThumbEffect.add(fl);
							layout.addView(child);
							llFrameList.addView(layout);
							hsViewsList.add(((FrameLayout) iv.getParent()));
							// Marks the preselected frame, such as an online frame set above.
							if (pos == selectedFrame) {
								((FrameLayout) iv.getParent())
										.setBackgroundResource(R.drawable.select_filter_bg);
							}
						}
					});

				}
			}

			return true;
		}

		/**
		 * Starts the remote theme fetch only after every asset thumbnail has been posted, so
		 * remote entries follow them in list order.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// The fetch receives this activity, which implements onlistLoaded and the download
			// callbacks.
			new PrefetchData(VideoMakerMain.this, "n").execute();
		}

	}

	@Override
	public void isInternetAvailable(boolean isAvailble) {

	}

	/**
	 * Receives one filtered thumbnail per filter, in fList order. The shared counter
	 * filterThumbCount picks the label from thumbName, so thumbName must stay parallel to fList.
	 * addFilters and addThumbToHs.onPostExecute reset it to 0.
	 */
	@Override
	public void response(final Bitmap item) {

		// Bitmaps are accepted only while the filter task is active; any that arrive after the
		// frame task has reset the flag are ignored.
		if (addEffectThumbsAsync == true) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					LinearLayout layout = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					layout.setLayoutParams(lp);
					layout.setGravity(Gravity.CENTER);
					int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
					int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
					layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);
					View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);
					LinearLayout fl = child.findViewById(R.id.llThumb);

					ImageView iv = child.findViewById(R.id.ivThumb);

					iv.setImageBitmap(item);
					TextView tvEffect = child.findViewById(R.id.tvEffectName);
					tvEffect.setText(thumbName[filterThumbCount]);
					// The counter is raised before the tag is set, so the first filter thumbnail
					// is tagged 1, matching its position after Default.
					filterThumbCount++;
					fl.setTag(filterThumbCount);
					fl.setOnClickListener(onclickFilterApply);
					// Checked again inside the runnable, because the flag can change between
					// posting and running.
					if (addEffectThumbsAsync) {
						ivFilterEffect.add(fl);
						layout.addView(child);
						hsViewsFilterList.add(((FrameLayout) iv.getParent()));
						llHsList.addView(layout);

						// Because the count is 1-based here, thumbnail k is highlighted when
						// selectedFilter is k, the same index onclickFilterApply stores.
						if (filterThumbCount == selectedFilter) {
							((FrameLayout) iv.getParent())
									.setBackgroundResource(R.drawable.selected_frame);
						}
					}
				}
			});
		}
	}

	/**
	 * Adds the Default filter thumbnail, an unfiltered sample image, at position 0 of
	 * ivFilterEffect and hsViewsFilterList, and shows it selected.
	 */
	public void addDefaultThumb() {
		LinearLayout layout = new LinearLayout(
				getApplicationContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CENTER);
		int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
		int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
		layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);
		View child = getLayoutInflater().inflate(
				R.layout.lay_thumb, null);
		LinearLayout fl = child
				.findViewById(R.id.llThumb);

		ImageView iv = child.findViewById(R.id.ivThumb);

		iv.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory
				.decodeResource(getResources(), R.drawable.flower_img1),
				100, 100));
		TextView tvEffect = child
				.findViewById(R.id.tvEffectName);
		tvEffect.setText("Default");
		// Tag 0 is the Default position; onclickFilterApply maps position 0 to Utils.filterIndex
		// -1.
		fl.setTag(0);
		fl.setOnClickListener(onclickFilterApply);
		ivFilterEffect.add(fl);
		layout.addView(child);
		hsViewsFilterList.add(((FrameLayout) iv.getParent()));
		llHsList.addView(layout);
		((FrameLayout) iv.getParent())
				.setBackgroundResource(R.drawable.selected_frame);
	}

}
